/*
 * Holds a shared static code for the hot-game category.
 */
package com.xc.util;

public class GameTypeUtil {
	public static int HOTGAME = 1;//热门赛事
}
