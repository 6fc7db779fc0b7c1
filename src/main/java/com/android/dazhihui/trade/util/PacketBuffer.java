package com.android.dazhihui.trade.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The byte buffer of trade bodies: written with the write methods, or read from the bytes it is made
 * from. Integers are little-endian, strings a u16 byte length and UTF-8, as in the quote packets.
 */
public class PacketBuffer {
	private ByteArrayOutputStream out;
	private byte[] data;
	private int pos;

	public PacketBuffer() {
		this(64);
	}

	public PacketBuffer(int capacity) {
		out = new ByteArrayOutputStream(capacity);
	}

	public PacketBuffer(byte[] data) {
		this.data = data;
	}

	/** The text a trade body carries. */
	public static String decode(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static byte[] encode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Hex of the bytes, for the log. */
	public static String dump(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b & 0xFF));
		}
		return sb.toString();
	}

	public void writeBytes(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	public void writeInt(int value) {
		for (int i = 0; i < 4; i++) {
			out.write(value >>> (8 * i));
		}
	}

	public void writeString(String s) {
		byte[] bytes = encode(s);
		out.write(bytes.length);
		out.write(bytes.length >>> 8);
		writeBytes(bytes);
	}

	public void writeStringArray(String[] strings) {
		out.write(strings.length);
		out.write(strings.length >>> 8);
		for (String s : strings) {
			writeString(s);
		}
	}

	public byte[] toBytes() {
		return out.toByteArray();
	}

	public int remaining() {
		return data.length - pos;
	}

	/** Steps over the 4-byte checksum at the head of a trade frame. */
	public void skipChecksum() {
		pos += 4;
	}

	public byte[] readBytes(int count) {
		byte[] bytes = new byte[count];
		System.arraycopy(data, pos, bytes, 0, count);
		pos += count;
		return bytes;
	}

	public boolean readBoolean() {
		return data[pos++] != 0;
	}

	/** The ok flag that opens a reply. */
	public boolean isSuccess() {
		return readBoolean();
	}

	public int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value |= (data[pos++] & 0xFF) << (8 * i);
		}
		return value;
	}

	private int readUShort() {
		int value = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
		pos += 2;
		return value;
	}

	public String readString() {
		return decode(readBytes(readUShort()));
	}

	public String[] getStringArray() {
		String[] strings = new String[readUShort()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = readString();
		}
		return strings;
	}
}
