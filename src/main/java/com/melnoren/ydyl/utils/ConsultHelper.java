package com.melnoren.ydyl.utils;

public class ConsultHelper {
	/** What RadioGroup.getCheckedRadioButtonId() gives when nothing is checked. */
	public static int NotFound = -1;

}
