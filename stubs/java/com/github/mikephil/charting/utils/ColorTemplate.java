package com.github.mikephil.charting.utils;

/**
 * Small working replacement of MPAndroidChart 2.x (not served on Maven Central): the colour
 * template the app's bar sets use.
 */
public class ColorTemplate {
	public static final int[] VORDIPLOM_COLORS = {
			0xffc0ff8c, 0xfffff78c, 0xffffd08c, 0xff8ceaff, 0xffff8c9d
	};
}
