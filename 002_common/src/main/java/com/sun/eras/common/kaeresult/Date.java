/*
 * Date interface carrying the two format patterns DateBean uses for its output.
 */
package com.sun.eras.common.kaeresult;

public interface Date
		extends
		BeanToXml {
	public static final String DATE_STRING_FORMAT =
			"yyyy.MM.dd 'at' kk:mm:ss zzz";
	
	public static final String DATE_DOTTED_FORMAT = "yyyy.MM.dd.kk.mm.ss";
	
	long getLongDate();
	
	String getStringDate();
	
}
