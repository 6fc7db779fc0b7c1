package com.android.dazhihui.trade.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

import com.android.dazhihui.trade.protocol.Crypto;

/**
 * One block of the trade protocol and its frame on the socket:
 * i32 checksum of what follows (TradeChecksum), u8 zipped, u8 encrypted, i32 block type,
 * i32 session, i32 plain length, i32 body length, body (all little-endian). After the handshake
 * the bodies are encrypted with the session key, padded with zeros to whole AES blocks; a zipped
 * body (from the server) is deflated before that.
 */
public class TradeBlock {
	public static final int TYPE_DATA = 0;
	public static final int TYPE_HANDSHAKE = 13;
	private static final SecureRandom random = new SecureRandom();
	private static byte[] sessionKey;
	private static int session;
	private final int type;
	private final byte[] data;

	public TradeBlock(byte[] data) {
		this(TYPE_DATA, data);
	}

	public TradeBlock(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public static void setSessionKey(byte[] key, int sessionId) {
		sessionKey = key;
		session = sessionId;
	}

	/** Forgets the session: the next blocks go in the clear until a new handshake. */
	public static void clear() {
		sessionKey = null;
		session = 0;
	}

	public static byte[] encode(TradeBlock[] blocks) {
		PacketBuffer out = new PacketBuffer();
		for (TradeBlock block : blocks) {
			out.writeBytes(frame(block.type, block.data, block.type == TYPE_HANDSHAKE ? null : sessionKey, session));
		}
		return out.toBytes();
	}

	/** One frame; a null key leaves the body in the clear. */
	public static byte[] frame(int type, byte[] plain, byte[] key, int sessionId) {
		byte[] body = plain;
		if (key != null) {
			body = Crypto.encrypt(Arrays.copyOf(body, (body.length + 15) / 16 * 16), key);
		}
		PacketBuffer head = new PacketBuffer();
		head.writeBytes(new byte[] { 0, (byte) (key != null ? 1 : 0) });
		head.writeInt(type);
		head.writeInt(sessionId);
		head.writeInt(plain.length);
		head.writeInt(body.length);
		head.writeBytes(body);
		byte[] rest = head.toBytes();
		PacketBuffer out = new PacketBuffer(rest.length + 4);
		out.writeInt(TradeChecksum.compute(rest));
		out.writeBytes(rest);
		return out.toBytes();
	}

	public static TradeBlock[] decode(byte[] bytes) {
		return decode(bytes, sessionKey);
	}

	public static TradeBlock[] decode(byte[] bytes, byte[] key) {
		ArrayList<TradeBlock> blocks = new ArrayList<TradeBlock>();
		PacketBuffer in = new PacketBuffer(bytes);
		while (in.remaining() >= 22) {
			in.skipChecksum();
			byte[] flags = in.readBytes(2);
			int type = in.readInt();
			in.readInt();
			int plainLength = in.readInt();
			byte[] body = in.readBytes(in.readInt());
			if (flags[1] == 1) {
				body = Crypto.decrypt(body, key);
			}
			blocks.add(new TradeBlock(type, flags[0] == 1 ? ByteInflater.inflate(body, plainLength)
					: Arrays.copyOf(body, plainLength)));
		}
		return blocks.toArray(new TradeBlock[blocks.size()]);
	}

	/** The string's bytes cut or padded with zeros to length. */
	public static byte[] toFixedBytes(String s, int length) {
		return Arrays.copyOf(PacketBuffer.encode(s == null ? "" : s), length);
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static byte[] randomBytes(int count) {
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}

	public static int getSeed() {
		return random.nextInt();
	}
}
