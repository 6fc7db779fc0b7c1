package com.android.dazhihui.protocol;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PrimarySocketHandler;
import com.android.dazhihui.net.SecondarySocketHandler;
import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * The network settings, and the request dispatcher ScreenTimer keeps. Requests go to persistent
 * sockets opened on demand (main server, its warning channel, HK server, trade server) or over
 * HTTP; replies and failures wait on those threads until process() hands them, on the timer's
 * thread, to the current screen or to the warning service.
 */
public class NetConfig implements NetworkListener {
	public static String serverAddress;
	public static String serverHost;
	public static int serverPort;
	public static String hkServerAddress;
	public static String hkServerHost;
	public static int hkServerPort;
	// Where the net/ connect threads go; set from the addresses above when a socket opens.
	public static String primaryHost;
	public static int primaryPort;
	public static String secondaryHost;
	public static int secondaryPort;
	public static String framedHost;
	public static int framedPort;
	public static String mainHost;
	// The trade server, "host:port".
	public static String tradeAddress;
	public static String proxyHost;
	public static int proxyPort;
	public static int connectionType;
	public static int connectType;
	public static int connectMode;
	public static int serverChoice;
	public static int sentBytes;
	public static int totalBytes;
	public static int requestCount;
	public static int responseCount;

	private static final int QUOTE = 0, WARN = 1, TRADE = 2;
	private final PrimarySocketHandler[] sockets = new PrimarySocketHandler[3];
	private SecondarySocketHandler hkSocket;
	private final LinkedList queue = new LinkedList();
	private final LinkedList warnQueue = new LinkedList();
	// Responses and exceptions of the HTTP threads.
	private final LinkedList inbox = new LinkedList();
	private WindowsManager screen;
	// The ids of the screens left, until a screen asks under one again: a reply still due for
	// one of them is not the current screen's.
	private final HashSet left = new HashSet();
	private WarningService service;
	private int timerId;
	private long timerDeadline;

	public static void setServer(String address) {
		tradeAddress = address;
	}

	public synchronized void setScreen(WindowsManager screen) {
		if (this.screen != null && this.screen != screen) {
			left.add(this.screen.screenId);
		}
		this.screen = screen;
		this.service = null;
	}

	public synchronized void setService(WarningService service) {
		this.service = service;
		this.screen = null;
	}

	/** Sends now, or with the next processQueue(). */
	public synchronized void send(Request request, boolean immediate) {
		left.remove(request.getScreenId());
		if (immediate) {
			sendDirect(request);
		} else {
			queue.add(request);
		}
	}

	/** The tag comes back as the response's header value. */
	public void send(Request request, int tag, boolean immediate) {
		request.setMark(tag);
		send(request, immediate);
	}

	/**
	 * Keyed requests are HTTP GETs; trade blocks go to the trade server, type 1 to the HK server,
	 * the rest to the main server, over HTTP POST once the start-up found only HTTP working.
	 */
	public synchronized void sendDirect(Request request) {
		requestCount++;
		if (request.getFormat() == 3) {
			sendHttp(request, request.getKey());
		} else if (request.getFormat() == 2) {
			socket(TRADE).addRequest(request);
		} else if (connectType == 2) {
			sendHttp(request, "http://" + (request.isType1() ? hkServerAddress : serverAddress));
		} else if (request.isType1()) {
			hkSocket().addRequest(request);
		} else {
			socket(QUOTE).addRequest(request);
		}
	}

	/** Warning traffic has its own connection to the main server. */
	public synchronized void sendWarning(Request request, boolean immediate) {
		if (!immediate) {
			enqueueWarning(request);
		} else if (connectType == 2) {
			sendHttpRequest(request);
		} else {
			requestCount++;
			getHandler().addRequest(request);
		}
	}

	public synchronized void enqueueWarning(Request request) {
		warnQueue.add(request);
	}

	/** Drops the warning connection, which has gone unanswered; the next warning reconnects. */
	public synchronized void clearWarningHandler() {
		drop(WARN);
	}

	/** The warning connection, opened if needed. */
	public synchronized PrimarySocketHandler getHandler() {
		return socket(WARN);
	}

	/** One POST of the request's bytes to the main server. */
	public synchronized void sendHttpRequest(Request request) {
		requestCount++;
		sendHttp(request, "http://" + serverAddress);
	}

	/** Starts waiting for a reply to screen screenId: none within 40 s reaches it as onError. */
	public synchronized void startTimer(int screenId) {
		timerId = screenId;
		timerDeadline = System.currentTimeMillis() + 40000L;
	}

	public synchronized void cancel(int screenId) {
		if (timerId == screenId) {
			timerDeadline = 0;
		}
	}

	/** Closes the connections; the next request opens them again. */
	public synchronized void close() {
		for (int i = 0; i < sockets.length; i++) {
			drop(i);
		}
		dropHk();
	}

	/** Forgets the requests still waiting to be sent, and the reply timer. */
	public synchronized void reset() {
		queue.clear();
		warnQueue.clear();
		timerDeadline = 0;
	}

	public synchronized void stop() {
		close();
		reset();
	}

	public synchronized void processQueue() {
		while (!queue.isEmpty()) {
			sendDirect((Request) queue.removeFirst());
		}
		while (!warnQueue.isEmpty()) {
			sendWarning((Request) warnQueue.removeFirst(), true);
		}
	}

	/** Hands over what arrived since the last call; a failed connection is dropped. */
	public synchronized void process() {
		LinkedList arrived = new LinkedList();
		for (int i = 0; i < sockets.length; i++) {
			PrimarySocketHandler socket = sockets[i];
			if (socket != null) {
				for (Response r = socket.takeResponse(); r != null; r = socket.takeResponse()) {
					arrived.add(r);
				}
				Exception e = socket.takeException();
				if (e != null) {
					drop(i);
					arrived.add(e);
				}
			}
		}
		if (hkSocket != null) {
			for (Response r = hkSocket.takeResponse(); r != null; r = hkSocket.takeResponse()) {
				arrived.add(r);
			}
			Exception e = hkSocket.takeException();
			if (e != null) {
				dropHk();
				arrived.add(e);
			}
		}
		synchronized (inbox) {
			arrived.addAll(inbox);
			inbox.clear();
		}
		if (timerDeadline != 0 && System.currentTimeMillis() > timerDeadline) {
			timerDeadline = 0;
			if (screen != null && screen.screenId == timerId) {
				arrived.add(new SocketTimeoutException());
			}
		}
		// Delivered after collecting, so a screen that stops the dispatcher meanwhile is safe.
		while (!arrived.isEmpty()) {
			Object o = arrived.removeFirst();
			if (o instanceof Response) {
				deliver((Response) o);
			} else {
				fail((Exception) o);
			}
		}
	}

	private void deliver(Response response) {
		responseCount++;
		if (response.getStatus() == timerId) {
			timerDeadline = 0;
		}
		if (screen != null) {
			screen.onPacketReceived(response);
			screen.handleWarnResponse(response);
			if (response.getStatus() == screen.screenId || !left.contains(response.getStatus())) {
				screen.handleResponse(response);
			}
		} else if (service != null) {
			service.handleWarnResponse(response);
		}
	}

	private void fail(Exception e) {
		if (screen != null) {
			screen.onError(e);
		}
	}

	private PrimarySocketHandler socket(int i) {
		if (sockets[i] == null) {
			if (i == TRADE) {
				String[] address = Utils.splitAddress(tradeAddress);
				framedHost = address[0];
				framedPort = Integer.parseInt(address[1]);
			} else {
				primaryHost = mainHost = serverHost;
				primaryPort = serverPort;
			}
			sockets[i] = new PrimarySocketHandler(this, i == TRADE ? 1 : 0);
			sockets[i].start3();
		}
		return sockets[i];
	}

	private SecondarySocketHandler hkSocket() {
		if (hkSocket == null) {
			secondaryHost = hkServerHost;
			secondaryPort = hkServerPort;
			hkSocket = new SecondarySocketHandler(this);
			hkSocket.start4();
		}
		return hkSocket;
	}

	private void drop(int i) {
		if (sockets[i] != null) {
			sockets[i].cleanup();
			sockets[i] = null;
		}
	}

	private void dropHk() {
		if (hkSocket != null) {
			hkSocket.cleanup();
			hkSocket = null;
		}
	}

	private void sendHttp(Request request, String url) {
		new Thread(() -> {
			Object result;
			try {
				result = fetch(request, url);
			} catch (Exception e) {
				result = e;
			}
			synchronized (inbox) {
				inbox.add(result);
			}
		}).start();
	}

	/**
	 * One exchange, through the proxy when one is set: a GET of a keyed request's URL (not
	 * following redirects: a 301/302 leaves its status in id and Location in errorMessage), else
	 * a POST of the request's bytes, whose reply body is framed as on the socket.
	 */
	private static Response fetch(Request request, String url) throws IOException {
		URL u = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) (proxyHost != null && proxyHost.length() > 0
				? u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort > 0 ? proxyPort : 80)))
				: u.openConnection());
		try {
		connection.setConnectTimeout(10000);
		connection.setInstanceFollowRedirects(false);
		if (request.getFormat() != 3) {
			byte[] data = request.getData();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setDoOutput(true);
			connection.getOutputStream().write(data);
			sentBytes += data.length;
		}
		Response response = new Response();
		response.id = connection.getResponseCode();
		response.errorMessage = connection.getHeaderField("Location");
		response.contentLength = connection.getContentLength();
		response.key = request.getKey();
		response.setErrorCode(request.getState());
		response.setCommandId(request.getSubType());
		response.setStatus(request.getScreenId());
		response.setHeaderValue(request.getMark());
		response.receiveData(StreamUtils.readAll(connection, connection.getInputStream()));
		return response;
		} finally {
			connection.disconnect();
		}
	}
}
