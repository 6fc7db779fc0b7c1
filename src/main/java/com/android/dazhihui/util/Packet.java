/*
 * Frames a PacketWriter's body for sending: the opcode as two little-endian bytes, two zero bytes,
 * the body length as two little-endian bytes, then the body. The second constructor puts a
 * four-byte little-endian userId between the length and the body. Example: opcode 0x0102 with a
 * 3-byte body starts 02 01 00 00 03 00. Lengths above 65535 keep only their low 16 bits, and an
 * exception leaves getData returning null.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.protocol.PacketWriter;

import java.io.ByteArrayOutputStream;

public class Packet {

	public Packet(PacketWriter pw) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(pw.getOpcode() & 0xFF);
			bos.write((pw.getOpcode() >>> 8) & 0xFF);
			bos.write(0);
			bos.write(0);

			bos.write(pw.toByteArray().length & 0xFF);
			bos.write((pw.toByteArray().length >>> 8) & 0xFF);

			bos.write(pw.toByteArray());
			this.data = bos.toByteArray();
			bos.close();
		} catch (Exception ee) {
		}
	}

	public Packet(PacketWriter pw, int userId) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(pw.getOpcode() & 0xFF);
			bos.write((pw.getOpcode() >>> 8) & 0xFF);
			bos.write(0);
			bos.write(0);

			bos.write(pw.toByteArray().length & 0xFF);
			bos.write((pw.toByteArray().length >>> 8) & 0xFF);

			bos.write((userId >>> 0) & 0xFF);
			bos.write((userId >>> 8) & 0xFF);
			bos.write((userId >>> 16) & 0xFF);
			bos.write((userId >>> 24) & 0xFF);

			bos.write(pw.toByteArray());
			this.data = bos.toByteArray();
			bos.close();
		} catch (Exception ee) {

		}
	}

	public byte[] getData() {
		return data;
	}

	private byte[] data = null;
}
