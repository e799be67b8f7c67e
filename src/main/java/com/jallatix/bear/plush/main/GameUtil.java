/*
 * Holds static display scale factors, written in MainActivity.onCreate before the pet view is
 * built.
 */
package com.jallatix.bear.plush.main;

/** Scale of the display against the art's base size of 480x800, set by MainActivity. */
public class GameUtil {
	public static float bitmpScaleX;
	public static float bitmpScaleY;
}
