package com.android.dazhihui.trade.protocol;

import java.security.MessageDigest;

/**
 * The 16-byte digest of the trade handshake (MD5).
 */
public class Digest {
	public static byte[] hash(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
