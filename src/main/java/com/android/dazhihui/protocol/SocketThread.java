/*
 * Carries one request and reply over a socket that is already connected, on its own thread. On the
 * first pass it sets the buffer sizes, sends owner.request's data and keeps the streams. Every
 * pass, the first included, asks owner.readSocketBody for a body. Once a body arrives, it is
 * wrapped in a Response tagged with the request's state, passed to owner.notifyListener, and the
 * socket and streams are closed. Any exception ends the loop and closes the socket; otherwise the
 * loop waits 20 ms between reads.
 */
package com.android.dazhihui.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SocketThread extends Thread {
    final TestConnectionManager owner;
    private Socket socket;
    /**
     * Cleared after a reply is delivered or on any exception; these are the only two ways out of
     * the run loop.
     */
    private boolean running = false;
    /**
     * True once the request has been written, so the data is sent only once per thread.
     */
    private boolean connected = false;
    private OutputStream output = null;
    private InputStream input = null;

    public SocketThread(TestConnectionManager andnServerBridge,
                        Socket socket) {
        this.owner = andnServerBridge;
        this.socket = socket;
        running = true;
    }

    @Override
    public void run() {
        while (running) {
            try {
                byte[] requestData= null;
                byte[] data1;
                if (!connected) {
                    requestData = owner.request.getData();

                    socket.setSendBufferSize(1024);
                    socket.setReceiveBufferSize(10240);
                    socket.setTcpNoDelay(true);
                    input = socket.getInputStream();
                    output = socket.getOutputStream();
                    output.write(requestData, 0, requestData.length);
                    output.flush();
                    connected = true;
                }
                // A null result means no body yet; the loop sleeps 20 ms and then tries again on
                // the same stream.
                if ((data1 = owner.readSocketBody(socket, input)) != null) {
                    Response response = new Response();
                    response.receiveData(data1);
                    if (owner.request != null) {
                        // When request is null, the response keeps whatever error code Response
                        // starts with.
                        response.setErrorCode(owner.request.getState());
                    }

                    owner.notifyListener(response);//回调监听
                    running = false;
                    try {
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                        if (input != null) {
                            input.close();
                            input = null;
                        }
                        if (output != null) {
                            output.close();
                            output = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // If write, flush or read throws, the socket is closed and the loop ends.
                e.printStackTrace();
                running = false;
                try {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                // end right away, without the pause below
                continue;
            }
            try {
                sleep(20);
            } catch (Exception e) {
            }
        }
    }
}
