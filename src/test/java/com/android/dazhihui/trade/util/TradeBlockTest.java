/*
 * Checks the trade protocol's block framing: how a call is encoded before and after a session key
 * is set, how a deflated and encrypted reply is decoded, and how the socket client checks a
 * received frame's checksum. The session key lives in static state in TradeBlock, set by
 * setSessionKey and shared by encode and decode. The @After method clears it, so each test starts
 * with no key and a frame goes out in the clear until the test sets one.
 */
package com.android.dazhihui.trade.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.android.dazhihui.net.FramedSocketClient;
import com.android.dazhihui.trade.protocol.Crypto;
import com.android.dazhihui.trade.protocol.Digest;

@RunWith(RobolectricTestRunner.class)
public class TradeBlockTest {
	/**
	 * Runs after every test so that a key set by setSessionKey cannot leak into the next test;
	 * without it, the clear-text length check of the first test would depend on the order the
	 * tests run in.
	 */
	@After
	public void forgetSession() {
		TradeBlock.clear();
	}

	@Test
	public void aCallGoesOutInTheClearBeforeTheHandshakeAndEncryptedAfter() {
		// The value holds a tab and a newline, the same characters that separate fields in the
		// reply text below, so the round trip shows they come back intact inside a value.
		byte[] call = new TradeResponse("11100").put("1016", "880001").put("1030", "pa\tss\n").toBytes();
		byte[] clear = TradeBlock.encode(new TradeBlock[] { new TradeBlock(call) });
		// A single block sent in the clear adds 22 bytes of header to the call's bytes.
		assertEquals(22 + call.length, clear.length);
		// The first four bytes of the frame hold a checksum over every byte after them, and
		// readInt reads it back from offset 0.
		assertEquals(TradeChecksum.compute(java.util.Arrays.copyOfRange(clear, 4, clear.length)),
				new PacketBuffer(clear).readInt());

		byte[] key = Digest.hash("session".getBytes());
		TradeBlock.setSessionKey(key, 7);
		// Once a key is set, encode encrypts the same call, and byte 5 of the frame turns from 0
		// to 1.
		byte[] secret = TradeBlock.encode(new TradeBlock[] { new TradeBlock(call) });
		assertEquals(1, secret[5]);
		// decode uses the same static key to reverse the encryption, so the parsed function id and
		// the tricky value match the call.
		TradeResponse back = TradeResponse.parse(TradeBlock.decode(secret)[0].getData());
		assertEquals("11100", back.getFunctionId());
		assertEquals("pa\tss\n", back.getValue("1030"));
		// the handshake block itself always goes in the clear
		assertEquals(0, TradeBlock.encode(new TradeBlock[] { new TradeBlock(13, new byte[3]) })[5]);
	}

	@Test
	public void aZippedEncryptedReplyIsInflatedAndTrimmed() throws Exception {
		byte[] key = Digest.hash("k".getBytes());
		TradeBlock.setSessionKey(key, 1);
		byte[] plain = "12010\nret=0\tmsg=\n1021=SHA\n1021=SZA\n".getBytes("UTF-8");
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(zipped);
		out.write(plain);
		out.close();
		// The deflated bytes are zero-padded to a multiple of 16 before encryption, so 45 bytes
		// become (45 + 15) / 16 * 16 = 48. The decoder must inflate them and drop what lies past
		// the text.
		byte[] body = Crypto.encrypt(java.util.Arrays.copyOf(zipped.toByteArray(), (zipped.size() + 15) / 16 * 16), key);
		PacketBuffer frame = new PacketBuffer();
		// The frame is built by hand: a zero int in the checksum place, two flag bytes of 1, the
		// ints 0 and 1, the text's length before deflating, the encrypted body's length, and then
		// the body.
		frame.writeInt(0);
		frame.writeBytes(new byte[] { 1, 1 });
		frame.writeInt(0);
		frame.writeInt(1);
		frame.writeInt(plain.length);
		frame.writeInt(body.length);
		frame.writeBytes(body);
		TradeResponse reply = TradeResponse.parse(TradeBlock.decode(frame.toBytes())[0].getData());
		assertTrue(reply.isSuccess());
		// Two rows carry 1021, and row index 1 is the second of them.
		assertEquals(2, reply.getRowCount());
		assertEquals("SZA", reply.getValue(1, "1021"));
		// A row index past the last row gives an empty string rather than an exception.
		assertEquals("", reply.getValue(2, "1021"));
	}

	@Test
	public void theTradeSocketDropsAFrameWhoseChecksumIsWrong() {
		// The frame is built by TradeBlock.frame itself, so its checksum is right and the client
		// returns the same bytes unchanged.
		byte[] frame = TradeBlock.frame(TradeBlock.TYPE_DATA, "11104\nret=0\n1078=100.00\n".getBytes(), null, 3);
		assertArrayEquals(frame, receive(frame));
		// Flipping the low bit of the last byte breaks the checksum, and parsePacket then returns
		// null.
		frame[frame.length - 1] ^= 1;
		assertEquals(null, receive(frame));
	}

	/**
	 * Puts the frame bytes into the client's private input field and calls its private parsePacket
	 * by reflection. It returns what the client accepts, or null when the client drops the frame.
	 */
	private static byte[] receive(byte[] frame) {
		FramedSocketClient client = new FramedSocketClient();
		java.io.InputStream in = new java.io.ByteArrayInputStream(frame);
		ReflectionHelpers.setField(client, "input", in);
		return ReflectionHelpers.callInstanceMethod(client, "parsePacket", ClassParameter.from(java.io.InputStream.class, in));
	}
}
