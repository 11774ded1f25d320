package com.mironia.activity.floats;

/**
 * Flags shared by the float account center and the pay page.
 */
public class HYGame_FloatConfig {
	/** Set to 1 after a paid order: the VIP info (心耀会员) has changed and is to be fetched again. */
	public static int isGetXinYaoVipInfo = 0;
}
