package com.melnoren.ydyl.utils;

public class ConsultHelper {
	/**
	 * Not final, so it is not a compile-time constant and is read at run time.
	 */
	public static int NotFound = -1;

}
