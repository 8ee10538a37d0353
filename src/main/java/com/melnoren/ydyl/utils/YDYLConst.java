/*
 * Holds two string constants shared across the app.
 */
package com.melnoren.ydyl.utils;

public class YDYLConst {

	public static final String NOT_LOCATION = "340282350000000000000000000000000000000";

	public static final String ACTION_RONG_CONNECTION = "ACTION_RONG_CONNECTION";
}
