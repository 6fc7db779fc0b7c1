/*
 * Opens the handler's socket on its own thread and, when that succeeds, starts the handler's send
 * loop on another thread. The whole attempt runs inside the handler's cleanupLock, so cleanup()
 * waits for it, and nothing happens if connecting was already cleared. Connect type one picks
 * FramedSocketClient with the framed host and port; any other type picks SocketClient with the
 * primary host and port.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.util.Utils;

class PrimaryConnectThread extends Thread {
    final PrimarySocketHandler handler;
    PrimarySocketHandler runnable;

    public PrimaryConnectThread(PrimarySocketHandler handler, PrimarySocketHandler runnable) {
        this.runnable = null;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Checking connecting under the same lock that cleanup() takes means a cleanup that ran
        // first turns this thread into a no-op.
        synchronized (handler.cleanupLock) {
            if (handler.connecting) {
                try {
                    handler.socket = null;
                    if (runnable.isConnectTypeOne()) {
                        handler.socket = new FramedSocketClient();
                        handler.socket.setRunning(true);
                    } else {
                        handler.socket = new SocketClient();
                        handler.socket.setRunning(true);
                    }


                    if (!runnable.isConnectTypeOne()) {
                        handler.socket.connect(NetConfig.primaryHost, NetConfig.primaryPort);
                    } else {
                        handler.socket.connect(NetConfig.framedHost, NetConfig.framedPort);
                    }
                    Utils.log("Now end connect");
                    // Only the connecting state -1 set by start3() is promoted to ready; unless
                    // the state is already 0, the check below logs a failure and connected stays
                    // false.
                    if (handler.socketState == -1) {
                        Utils.log("Now Available");
                        handler.socketState = 0;
                    }

                } catch (Exception e) {
                    handler.socketState = -2;
                    handler.recordException(e, "SOCKET_ABNORMITY");
                    Utils.log("Socket Connect Failed!");
                    return;
                }

                Utils.log("socketState = " + handler.socketState);
                if (handler.socketState == 0) {
                    handler.connected = true;
                    // connected is set before the send loop starts because that loop and its reply
                    // reader exit as soon as they see it false.
                    new Thread(runnable).start();
                    Utils.log("Socket Connect OK.");
                } else {
                    Utils.log("Socket Connect Failed.");
                }
                handler.connectThread = null;
                handler.connecting = false;
            }
        }
    }
}
