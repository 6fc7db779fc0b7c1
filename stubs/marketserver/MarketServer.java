// Stand-in for the market-data server (quotes, HK quotes, alert channel, account services): one
// loopback port that takes the app's framed requests over raw TCP or HTTP POST and its keyed
// URLs over HTTP GET, and answers each request from the data file and the clock.
package marketserver;

import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

public class MarketServer {
	public static final Path DATA = Paths.get("stubs/marketserver/market.txt");

	/** The packets of one request; key is the session key of its 2925 packet. */
	static class Req {
		final List<Integer> ops = new ArrayList<>();
		final List<byte[]> bodies = new ArrayList<>();
		long key;

		boolean has(int op) {
			return ops.contains(op);
		}
	}

	final Market market;
	final Quotes quotes;
	final Users users;
	private final ServerSocket socket;
	String tradeServer;

	private MarketServer(int port, Path data) throws IOException {
		market = new Market(data);
		quotes = new Quotes(market);
		users = new Users(this);
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		tradeServer = "127.0.0.1:" + (getPort() + 1);
		Thread t = new Thread(this::accept, "market-server");
		t.setDaemon(true);
		t.start();
	}

	public static MarketServer start(int port) throws IOException {
		return start(port, DATA);
	}

	/** Port 0 takes any free port. */
	public static MarketServer start(int port, Path data) throws IOException {
		return new MarketServer(port, data);
	}

	/** Arguments: port, data file, and optionally the trade server "host:port". */
	public static void main(String[] args) throws Exception {
		MarketServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		if (args.length > 2) {
			server.setTradeServer(args[2]);
		}
		System.out.println(server.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	/** The trade server the 1000 reply names. */
	public void setTradeServer(String address) {
		tradeServer = address;
	}

	/** The clock every answer is computed from (the system clock unless set). */
	public static void setClock(Clock clock) {
		Market.clock = clock;
	}

	/** Gives a user paid rights (LIMITS bits) for a year; until then the user has none. */
	public synchronized void grantRights(int userId, long limits) {
		users.grant(userId, limits);
	}

	/**
	 * The user id of an account name (made by its first login) or of a phone's system id (by its
	 * first start), or 0 if there is none.
	 */
	public synchronized int userId(String name) {
		return users.userId(name);
	}

	/** What an SMS from the phone carrying the app's random id does: binds the two. */
	public synchronized void bindPhone(String randomId, String phone) {
		users.bound.put(randomId, phone);
	}

	/** The verification code last sent to a phone by 2903, or null. */
	public synchronized String smsCode(String phone) {
		Integer code = users.codes.get(phone);
		return code == null ? null : code.toString();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				Thread t = new Thread(() -> serve(s), "market-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** '{' opens a framed request (a connection carries many); anything else is HTTP. */
	private void serve(Socket s) {
		try (Socket c = s) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			for (int b = in.read(); b >= 0; b = in.read()) {
				if (b != '{') {
					http(b, in, out);
					return;
				}
				out.write(answer(read(in)));
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private void http(int first, InputStream in, OutputStream out) throws IOException {
		String request = line(in, first), header;
		int length = 0;
		while (!(header = line(in, in.read())).isEmpty()) {
			if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring(15).trim());
			}
		}
		String[] f = request.split(" ");
		byte[] body = null;
		String type = "application/octet-stream";
		if (f[0].equals("POST")) {
			byte[] data = in.readNBytes(length);
			body = answer(read(new ByteArrayInputStream(data, 1, data.length - 1)));
		} else {
			String path = f[1].replaceFirst("^https?://[^/]+", "").replaceFirst("\\?.*", "");
			for (String[] g : market.rows("get", 3)) {
				if (g[1].equals(path)) {
					boolean file = g[2].startsWith("file:");
					body = file ? Files.readAllBytes(market.dir.resolve(g[2].substring(5)))
							: g[2].replace("{server}", "127.0.0.1:" + getPort()).getBytes(StandardCharsets.UTF_8);
					type = file ? "image/png" : "application/json; charset=utf-8";
				}
			}
			if (path.equals("/wap/data/ipad/csy/list.json")) {
				body = quotes.csyList().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
		}
		String status = body == null ? "404 Not Found" : "200 OK";
		body = body == null ? new byte[0] : body;
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static String line(InputStream in, int b) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (; b >= 0 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	/** The packets after '{': u16 opcode, u16 flags, u16 length (u32 with flag 8), body; ':' or '}'. */
	private static Req read(InputStream in) throws IOException {
		Req req = new Req();
		int sep;
		do {
			int op = le(in, 2), flags = le(in, 2);
			req.ops.add(op);
			req.bodies.add(in.readNBytes(le(in, (flags & 8) != 0 ? 4 : 2)));
			sep = in.read();
		} while (sep == ':');
		if (sep != '}') {
			throw new IOException("bad frame");
		}
		return req;
	}

	private static int le(InputStream in, int n) throws IOException {
		int v = 0;
		for (int i = 0; i < n; i++) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("end of stream");
			}
			v |= b << (8 * i);
		}
		return v;
	}

	/**
	 * One reply frame for the request, its packets in request order. A request that asks for
	 * nothing to be answered still gets one frame (its first opcode, empty), as the client pairs
	 * replies with requests in order.
	 */
	synchronized byte[] answer(Req req) {
		List<PacketWriter> out = new ArrayList<>();
		for (int i = 0; i < req.ops.size(); i++) {
			int op = req.ops.get(i);
			byte[] body = req.bodies.get(i);
			if (op == 2925) {
				req.key = new DataReader(body).readLong();
			} else if (!quotes.handle(op, body, users.limits(req), out)) {
				users.handle(op, new DataReader(body), body.length, req, out);
			}
		}
		if (out.isEmpty()) {
			out.add(new PacketWriter(req.ops.get(0)));
		}
		PacketWriter frame = new PacketWriter();
		for (int i = 0; i < out.size(); i++) {
			byte[] body = out.get(i).toByteArray();
			// 2942 goes out as the server's type 2: u32 plain length, then the body deflated
			boolean packed = out.get(i).getOpcode() == 2942;
			if (packed) {
				body = deflate(body);
			}
			int wide = body.length > 0xFFFF ? 1 : 0;
			frame.writeByte(i == 0 ? '{' : ':');
			frame.writeShort(out.get(i).getOpcode());
			frame.writeShort(wide * 8 + (packed ? 2 : 0));
			frame.writeLengthPrefixedBytes(body, wide);
		}
		frame.writeByte('}');
		return frame.toByteArray();
	}

	private static byte[] deflate(byte[] plain) {
		java.util.zip.Deflater deflater = new java.util.zip.Deflater();
		deflater.setInput(plain);
		deflater.finish();
		PacketWriter w = new PacketWriter();
		w.writeInt(plain.length);
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			w.writeBytes(java.util.Arrays.copyOf(buf, deflater.deflate(buf)));
		}
		deflater.end();
		return w.toByteArray();
	}

	/** An i32, or a u16 (at most 0xFFFF) in the narrow layouts. */
	static void writeInt(PacketWriter w, int v, boolean wide) {
		if (wide) {
			w.writeInt(v);
		} else {
			w.writeShort(Math.min(v, 0xFFFF));
		}
	}

	/** Adds an answer packet. */
	static PacketWriter add(List<PacketWriter> out, int op) {
		PacketWriter w = new PacketWriter(op);
		out.add(w);
		return w;
	}
}
