/*
 * Runs one request/response session over a socket. Callers queue requests with addRequest() and
 * call start3(), whose connect thread opens the socket and then runs run(); run() starts the reply
 * reader and loops sending queued requests, moving each into sampleRequests first. Replies and
 * error messages pile up in lists that callers drain with takeResponse() and takeException().
 * cleanup() closes the socket and clears connected, which ends both loops at their next check.
 * Each list is guarded by synchronizing on the list itself.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.protocol.NetworkListener;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;

import java.util.LinkedList;

public class PrimarySocketHandler implements Runnable {
    /**
     * Loop condition for the send loop and the reply reader; set by the connect thread and cleared
     * by cleanup().
     */
    boolean connected;
    PrimaryConnectThread connectThread;
    private int connectType;
    /**
     * True from start3() until the connect thread finishes or cleanup() runs.
     */
    volatile boolean connecting;
    private LinkedList exceptions;
    private NetworkListener listener;
    private Response response;
    LinkedList responses;
    private final String responseKey;
    // Requests already sent and still waiting for their response, in sending order
    LinkedList sampleRequests;
    // -2 closed, -1 connecting, 0 ready; raised by 4 while sending and by 2 while receiving
    int socketState;
    /**
     * Requests not yet sent, oldest first, capped at 30 by addRequest().
     */
    private LinkedList requests;
    SocketClient socket;

    /**
     * Shared by cleanup() and the connect thread, so cleanup() cannot close the socket while a
     * connect attempt holds the lock.
     */
    Object cleanupLock;

    public PrimarySocketHandler(NetworkListener listener) {
        listener = null;
        response = null;
        socket = null;
        requests = new LinkedList();
        responses = new LinkedList();
        sampleRequests = new LinkedList();
        exceptions = new LinkedList();
        connected = false;
        connecting = false;
        cleanupLock = new Object();
        connectThread = null;
        responseKey = "response_key";
        socketState = -2;
    }

    /**
     * Connect type 1 uses FramedSocketClient and sends with sendBytes(); any other value uses
     * SocketClient and sends with an explicit length.
     */
    public PrimarySocketHandler(NetworkListener listener, int i) {
        this(listener);
        connectType = i;
    }

    private boolean sendBytesWithLength(byte[] data, int length) {
        try {
            // From ready (0) a send lifts the state to 4, or to 6 while a read is also blocked; on
            // failure it becomes -2 and the finally block leaves it there.
            socketState += 4;
            socket.send(data, length);
            Utils.log("Socket sent data " + length + " bytes.");
            NetConfig.sentBytes = NetConfig.sentBytes + data.length;
            return true;
        } catch (Exception e) {
            socketState = -2;
            recordException(e, "EXCEPTION_SOCKET_SENDDATA_EXCEPTION");
            Utils.log("Socket send data failed.");
            e.printStackTrace();
            return false;
        } finally {
            if (socketState > -2)
                socketState -= 4;
        }
    }

    final byte[] receiveBytes() {
        socketState += 2;
        byte[] response = socket.receive();
        socketState -= 2;
        return response;
    }

    void recordException(Exception exception, String msg) {
        Utils.log("SocketHandlerException", exception.toString());
        synchronized (exceptions) {
            // Only the message tag is queued; the original exception is only logged.
            exceptions.add(new Exception(msg));
        }
    }

    public void addRequest(Request request) {
        if (request != null) {
            synchronized (requests) {
                // When 30 requests are waiting, the oldest unsent one is dropped to make room, so
                // after 31 calls requests 2 to 31 remain.
                if (requests.size() >= 30) {
                    requests.remove(0);
                }
                requests.add(request);
            }
        }
    }

    public void sendBytes(byte[] request) {
        if (request != null) {
            try {
                socketState += 4;

                socket.send(request);
                Utils.log("Socket sent data " + request.length + " bytes.");
            } catch (Exception e) {
                socketState = -2;
                recordException(e, "EXCEPTION_SOCKET_SENDDATA_EXCEPTION");
                Utils.log("Socket send data failed.");
            } finally {
                if (socketState > -2) {
                    socketState -= 4;
                }
            }
            // The byte count is added after the finally block, whichever way the send ended.
            NetConfig.sentBytes = NetConfig.sentBytes + request.length;
        }
    }


    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnectTypeOne() {
        return connectType == 1;
    }

    public Response takeResponse() {
        synchronized (responses) {
            Response temp = null;
            if (responses.size() > 0) {
                temp = (Response) responses.remove(0);
            }
            return temp;
        }
    }

    /**
     * State -1 is what the connect thread promotes to 0; the handler passes itself both as the
     * state holder and as the loop to run once connected.
     */
    public void start3() {
        connecting = true;
        socket = new SocketClient();
        socket.setRunning(true);

        socketState = -1;
        connectThread = new PrimaryConnectThread(this, this);
        connectThread.start();
    }


    public void cleanup() {
        synchronized (cleanupLock) {
            Utils.log("...Socket cleanup");
            // Clearing connecting under the lock makes a connect thread that has not yet taken the
            // lock do nothing.
            connecting = false;
            if (socket != null) {
                socket.close();
                socket = null;
            }
            connected = false;
            socketState = -2;
        }
    }

    public Exception takeException() {
        synchronized (exceptions) {
            Exception temp = null;
            if (exceptions.size() > 0) {
                temp = (Exception) exceptions.remove(0);
            }
            return temp;
        }
    }

    @Override
    public void run() {
        new PrimaryResponseThread(this).start();

        while (this.connected) {
            try {
                Request request = null;
                synchronized (requests) {
                    if (requests.size() > 0) {
                        request = (Request) requests.remove(0);
                    }
                }
                // Requests with null data are taken off the queue and dropped unsent.
                if (request != null && request.getData() != null) {
                    synchronized (sampleRequests) {
                        // The request is recorded before sending so the reader can pair it even if
                        // the reply arrives at once.
                        sampleRequests.add(request);
                    }
                    if (isConnectTypeOne()) {
                        sendBytes(request.getData());
                    } else {
                        sendBytesWithLength(request.getData(), request.getData().length);
                    }
                }
            } catch (Exception e) {
                recordException(e, "SOCKET_ABNORMITY");
                // continue skips the sleep, so the next request is tried at once.
                continue;
            }
            try {
                Thread.sleep(20L);
            } catch (Exception ignored) {
            }
        }
    }
}
