package com.android.dazhihui.trade.util;

import java.util.ArrayList;

import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;

/**
 * A typed frame of the account services (cloud watchlist 1902, account info 1903), sent to the
 * market-data server in its packet framing: '{', then per frame u16 type, u16 flags, u16 length and
 * the body (flags bit 3: a u32 length), ':' between frames, '}'.
 */
public class TradeFrame {
	private final int type;
	private final byte[] data;

	public TradeFrame(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public static byte[] encode(TradeFrame[] frames) {
		PacketWriter writer = new PacketWriter();
		writer.writeByte('{');
		for (int i = 0; i < frames.length; i++) {
			if (i > 0) {
				writer.writeByte(':');
			}
			writer.writeShort(frames[i].type);
			boolean longBody = frames[i].data.length > 0xFFFF;
			writer.writeShort(longBody ? 8 : 0);
			writer.writeLengthPrefixedBytes(frames[i].data, longBody ? 1 : 0);
		}
		writer.writeByte('}');
		return writer.toByteArray();
	}

	public static TradeFrame[] decode(byte[] bytes) {
		ArrayList<TradeFrame> frames = new ArrayList<TradeFrame>();
		DataReader reader = new DataReader(bytes);
		int lead = reader.readByte();
		while (lead == '{' || lead == ':') {
			int type = reader.readUShort();
			int flags = reader.readUShort();
			frames.add(new TradeFrame(type, reader.readBlock(flags & 8)));
			lead = reader.readByte();
		}
		return frames.toArray(new TradeFrame[frames.size()]);
	}
}
