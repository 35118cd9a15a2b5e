package com.dralavia.kidsabc;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes for laying out the menu and scaling text.
 */
public class ScreenUtils {

	private static Point realSize = new Point();

	/** Reads the display's real size, which the other sizes here are taken from. */
	public static void setup(WindowManager windowManager) {
		windowManager.getDefaultDisplay().getRealSize(realSize);
	}

	public static int screenHeight() {
		return realSize.y;
	}

	public static int screenWidth() {
		return realSize.x;
	}

	/** The height the navigation bar takes from the real height, 0 when there is none. */
	public static int softButtonsHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return Math.max(0, realSize.y - metrics.heightPixels);
	}

	/**
	 * Scales size by the screen diagonal against 5.5 inches, as MoreGames scales its text: 30
	 * stays 30 on a 5.5 inch screen and becomes 60 on an 11 inch one.
	 */
	public static float scaledTextSize(WindowManager windowManager, int size) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		double inches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
		return (float) (size * inches / 5.5);
	}
}
