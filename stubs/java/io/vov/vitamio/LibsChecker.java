/*
 * Stand-in for Vitamio's LibsChecker: the real one unpacks ARM native decoders, which cannot load
 * on this host. The stand-in has nothing to unpack, so the libraries always count as ready.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
