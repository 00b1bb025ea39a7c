/*
 * Holds screen size and scale factors as shared static fields, which TVConstInit fills from
 * DisplayMetrics against a 1280x720 reference; before that call every factor stays 1.
 */
package net.dalmefen.view.feizhi;

import android.util.DisplayMetrics;

public class TVConst {

	//按照1280*720进行缩放
	public static final int SCREEN_WIDTH_DEFAULT = 1280;
	public static final int SCREEN_HEIGHT_DEFAULT = 720;
	//屏幕实际长宽（横向）
	public static int SCREEN_WIDTH_REAL = 1280;
	public static int SCREEN_HEIGHT_REAL = 720;	
	public static int SCREEN_HEIGHT_GAME = 720;
	//缩放系数
	public static float SCREEN_SCALE = 1.0f;
	public static float SCREEN_SCALE_DP = 1.0f;
	public static float SCREEN_SCALE_D9 = 1.0f;
	
	public static float SCREEN_DPI = 160.0f;
	
	public static void TVConstInit(DisplayMetrics dm){
		SCREEN_WIDTH_REAL = dm.widthPixels;
		SCREEN_HEIGHT_REAL = dm.heightPixels;	
		// Swapping keeps width as the longer side, so the values read as landscape in either
		// orientation.
		if(SCREEN_WIDTH_REAL<SCREEN_HEIGHT_REAL){
			int t = SCREEN_HEIGHT_REAL;
			SCREEN_HEIGHT_REAL = SCREEN_WIDTH_REAL;
			SCREEN_WIDTH_REAL = t;
		}
		SCREEN_DPI = dm.densityDpi;
		// For example, 1920 px wide gives 1920/1280 = 1.5.
		SCREEN_SCALE = SCREEN_WIDTH_REAL*1.0f/SCREEN_WIDTH_DEFAULT;
		// Needs SCREEN_DPI set above; at 1.5 and 320 dpi this is 1.5*160/320 = 0.75.
		SCREEN_SCALE_DP = SCREEN_SCALE*160.0f/SCREEN_DPI;
		SCREEN_SCALE_D9 = SCREEN_DPI/240.0f;
	}
}
