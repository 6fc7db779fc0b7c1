// Stand-in for the brokerage trade server: one loopback port that speaks the app's trade frames
// (i32 CRC-32 of the rest, u8 zipped, u8 encrypted, i32 block type, i32 session, i32 plain length,
// i32 body length, body). A type 13 block is the handshake, proved with the key of the bound
// phone; it gives the connection its session key, with which every later body travels encrypted.
// Other blocks carry the function calls (TradeResponse text) that Functions answers from the
// account data (Accounts, trade.txt). Long replies go zipped. A frame whose checksum is wrong is
// dropped, as the app drops one.
package tradeserver;

import com.android.dazhihui.trade.protocol.Crypto;
import com.android.dazhihui.trade.protocol.Digest;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeChecksum;
import com.android.dazhihui.trade.util.TradeResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

public class TradeServer {
	public static final Path DATA = Paths.get("stubs/tradeserver/trade.txt");
	/** Replies longer than this go zipped. */
	static final int ZIP_FROM = 512;

	/** One connection: its session key once the handshake is done, and the login on it. */
	static class Conn {
		byte[] key;
		int session;
		String phone, token;
		Accounts.Account account;
	}

	final Accounts state;
	final Functions functions;
	private final ServerSocket socket;
	private int nextSession = 1;

	private TradeServer(int port, Path data) throws IOException {
		state = new Accounts(data);
		functions = new Functions(state);
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "trade-server");
		t.setDaemon(true);
		t.start();
	}

	/** Port 0 takes any free port. */
	public static TradeServer start(int port) throws IOException {
		return start(port, DATA);
	}

	public static TradeServer start(int port, Path data) throws IOException {
		return new TradeServer(port, data);
	}

	/** Arguments: port and data file. */
	public static void main(String[] args) throws Exception {
		System.out.println(start(Integer.parseInt(args[0]), Paths.get(args[1])).getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	/** The code last sent by SMS to a phone being bound (13002), or null. */
	public synchronized String smsCode(String phone) {
		return state.smsCodes.get(phone);
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				Thread t = new Thread(() -> serve(s), "trade-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		Conn conn = new Conn();
		try (Socket c = s) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			byte[] head;
			while ((head = in.readNBytes(22)).length == 22) {
				byte[] frame = Arrays.copyOf(head, 22 + new PacketBuffer(Arrays.copyOfRange(head, 18, 22)).readInt());
				if (in.readNBytes(frame, 22, frame.length - 22) < frame.length - 22) {
					return;
				}
				if (TradeChecksum.compute(Arrays.copyOfRange(frame, 4, frame.length)) != new PacketBuffer(frame).readInt()) {
					continue;
				}
				out.write(answer(conn, frame));
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The reply frame to one request frame. */
	synchronized byte[] answer(Conn conn, byte[] frame) {
		TradeBlock block;
		try {
			block = TradeBlock.decode(frame, conn.key)[0];
		} catch (RuntimeException e) {
			// an encrypted body without a session: the client's session is not this connection's
			return reply(TradeBlock.TYPE_DATA, error("", "会话已失效，请重新登录").toBytes(), null, 0);
		}
		if (block.getType() == TradeBlock.TYPE_HANDSHAKE) {
			return handshake(conn, block.getData());
		}
		TradeResponse call = TradeResponse.parse(block.getData());
		return reply(TradeBlock.TYPE_DATA, functions.call(conn, call, frame[5] == 1), conn.key, conn.session);
	}

	/**
	 * Body: 20 bytes, i32, 20 bytes phone, 16 bytes client nonce, i32 seed. Reply: ok flag, 16 bytes
	 * server hash, the hash encrypted with digest(hash, phone key, nonce), which is from now on the
	 * session key, and the session id. An unbound phone gets a refusal.
	 */
	private byte[] handshake(Conn conn, byte[] body) {
		PacketBuffer in = new PacketBuffer(body);
		in.readBytes(24);
		String phone = new String(in.readBytes(20), java.nio.charset.StandardCharsets.UTF_8).replace("\0", "");
		byte[] nonce = in.readBytes(16);
		String key = state.phoneKeys.get(phone);
		PacketBuffer out = new PacketBuffer();
		conn.key = null;
		conn.account = null;
		if (key == null) {
			out.writeBytes(new byte[37]);
			out.writeInt(0);
			return reply(TradeBlock.TYPE_HANDSHAKE, out.toBytes(), null, 0);
		}
		byte[] hash = TradeBlock.randomBytes(16);
		ByteArrayOutputStream proof = new ByteArrayOutputStream();
		proof.writeBytes(hash);
		proof.writeBytes(key.getBytes());
		proof.writeBytes(nonce);
		byte[] digest = Digest.hash(proof.toByteArray());
		conn.phone = phone;
		conn.session = nextSession++;
		out.writeBytes(new byte[] { 1 });
		out.writeBytes(hash);
		out.writeBytes(Crypto.encrypt(hash, digest));
		out.writeInt(conn.session);
		byte[] answer = reply(TradeBlock.TYPE_HANDSHAKE, out.toBytes(), null, conn.session);
		conn.key = digest;
		return answer;
	}

	/** A frame as TradeBlock.frame makes one, zipped first when long. */
	static byte[] reply(int type, byte[] plain, byte[] key, int session) {
		if (plain.length < ZIP_FROM) {
			return TradeBlock.frame(type, plain, key, session);
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			z.write(plain);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] body = zipped.toByteArray();
		if (key != null) {
			body = Crypto.encrypt(Arrays.copyOf(body, (body.length + 15) / 16 * 16), key);
		}
		PacketBuffer rest = new PacketBuffer();
		rest.writeBytes(new byte[] { 1, (byte) (key != null ? 1 : 0) });
		rest.writeInt(type);
		rest.writeInt(session);
		rest.writeInt(plain.length);
		rest.writeInt(body.length);
		rest.writeBytes(body);
		PacketBuffer out = new PacketBuffer();
		out.writeInt(TradeChecksum.compute(rest.toBytes()));
		out.writeBytes(rest.toBytes());
		return out.toBytes();
	}

	static TradeResponse error(String function, String message) {
		return new TradeResponse(function).put("ret", "-1").put("msg", message);
	}
}
