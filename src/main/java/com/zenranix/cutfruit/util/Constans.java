/*
 * Holds identifier strings in public static fields that any class can read by name.
 */
package com.zenranix.cutfruit.util;

public class Constans {

    /**
     * These fields are not final, so code can reassign them at run time.
     */
    public static String VIVO_APPID = "YOUR_VIVO_APP_ID";
    public static String SPLASH_POSITION_ID = "YOUR_SPLASH_POSITION_ID";
    public static String VIVO_BANNER_ID = "";
    public static String VIVO_INTERSTIAL_ID = "";
    public static String NATIVE_POSITION_ID = "";
    public static String VIDEO_POSITION_ID = "YOUR_VIDEO_POSITION_ID";
}
