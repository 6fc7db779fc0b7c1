package com.android.dazhihui.trade.util;

import java.io.ByteArrayInputStream;

import java.util.zip.InflaterInputStream;

public class ByteInflater {
	public static byte[] inflate(byte[] input, int factor) {
		byte[] result;
		try {
			// The whole inflated output is gathered in buf, sized factor * 2 bytes. Any exception
			// yields null, never partial data.
			byte[] buf = new byte[factor * 2];

			ByteArrayInputStream baos = new ByteArrayInputStream(input);
			InflaterInputStream ifstream = new InflaterInputStream(baos);

			int cur_cnt = 0;
			int cur_read;

			while ((cur_read = ifstream.read(buf, cur_cnt, buf.length - cur_cnt)) != -1) {
				cur_cnt += cur_read;
			}

			result = new byte[cur_cnt];
			System.arraycopy(buf, 0, result, 0, cur_cnt);

			ifstream.close();
			baos.close();

		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

}
