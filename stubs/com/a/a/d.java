/*
 * Stand-in for a bundled library known only by its shrunk name com.a.a.d, which StartActivity
 * initialises with d.a(this). Nothing is known of what it did, so this does nothing.
 */
package com.a.a;

import android.content.Context;

public final class d {
	public static void a(Context context) {
	}
}
