/*
 * Maps a touch point to a body part by dividing it by the display size and testing fixed
 * rectangles given as fractions, so the areas scale to any screen. The boxes are tested in order,
 * the first match wins, and their edges are inclusive. For example, on 320x470 a touch at 160,140
 * gives 0.5, 0.298, which falls inside the head box, so 1.
 */
package com.jallatix.bear.plush.main;

import android.util.DisplayMetrics;

/** Touch areas on the pet, as fractions of the screen. */
public class PointingStick {

	private final float width;
	private final float height;

	public PointingStick(DisplayMetrics dismetric) {
		width = dismetric.widthPixels;
		height = dismetric.heightPixels;
	}

	/** 1 head, 2 belly, 3 left foot, 4 right foot (as seen on the screen), 0 elsewhere. */
	public int touchLocale(int x, int y) {
		float fx = x / width;
		float fy = y / height;
		if (within(fx, fy, 0.33f, 0.67f, 0.20f, 0.42f)) {
			return 1;
		} else if (within(fx, fy, 0.33f, 0.67f, 0.45f, 0.70f)) {
			return 2;
		} else if (within(fx, fy, 0.25f, 0.50f, 0.72f, 0.87f)) {
			return 3;
		} else if (within(fx, fy, 0.50f, 0.75f, 0.72f, 0.87f)) {
			return 4;
		}
		return 0;
	}

	private static boolean within(float fx, float fy, float left, float right, float top, float bottom) {
		return fx >= left && fx <= right && fy >= top && fy <= bottom;
	}
}
