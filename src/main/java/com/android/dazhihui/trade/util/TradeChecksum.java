package com.android.dazhihui.trade.util;

import java.util.zip.CRC32;

/**
 * The checksum at the head of a trade frame: CRC-32 of everything after it.
 */
public class TradeChecksum {
	public static int compute(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return (int) crc.getValue();
	}
}
