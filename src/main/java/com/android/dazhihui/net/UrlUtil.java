package com.android.dazhihui.net;

/** Page addresses compared as the same page: without fragment and without the keytime stamp. */
public class UrlUtil {
	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		int hash = url.indexOf('#');
		if (hash >= 0) {
			url = url.substring(0, hash);
		}
		// keytime is the cache-busting parameter Utils.buildUrl appends.
		return url.replaceAll("([?&])keytime=[^&]*&?", "$1").replaceAll("[?&]$", "");
	}
}
