/*
 * Static string names for a preferences file and keys labelled ssid, security, password and
 * relection_status.
 */
package com.calrevel.wififinder.map.common;

public class Constants {

	public static String PREFS_KEY = "com.calrevel.wififinder.map";
	public static String PREFS_SSID = "ssid";
	public static String PREFS_SECURITY = "security";
	public static String PREFS_PASSWORD = "password";
	public static String PREFS_REFLECT_STATUS = "relection_status";

}
