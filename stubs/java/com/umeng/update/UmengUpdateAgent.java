/*
 * Stand-in for the Umeng update SDK, which no registry serves. It only lets the app's call run;
 * the app checks its own version against its version server.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
