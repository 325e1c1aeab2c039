/*
 * Thin wrappers that read dimensions and colours from a Context's resources or its current theme.
 */
package com.quaronex.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class ResourceUtils {
	
	public static float getDimension(
			final Context context,
			final int id) {
		
		return context.getResources().getDimension(id);
		
	}
	
	@SuppressWarnings("deprecation")
	public static int getColor(
			final Context context,
			final int id) {
		
		// The single-argument getColor ignores the theme.
		return context.getResources().getColor(id);
		
	}

	public static int getThemeColor(
			final Context context,
			final int id) {
		
		TypedValue v = new TypedValue();
		TypedArray array = context.obtainStyledAttributes(
				v.data,
				new int[]{id});
		
		// Returns 0 when the attribute does not resolve. The array must be recycled after reading.
		int color = array.getColor(0, 0);
		array.recycle();
		
		return color;
		
	}
	
}
