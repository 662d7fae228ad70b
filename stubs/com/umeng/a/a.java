// Stand-in for the obfuscated analytics agent: page and session calls that record nothing.
package com.umeng.a;

import android.content.Context;

public class a {
	/** Page paused. */
	public static void a(Context context) {
	}

	/** Page resumed. */
	public static void b(Context context) {
	}

	/** Page created. */
	public static void c(Context context) {
	}
}
