/*
 * Reads replies from the handler's socket for as long as connected is true, pairs each with the
 * oldest request in sampleRequests, decodes it and appends it to responses for takeResponse().
 * Pairing goes by order alone: the third reply received is matched to the third request sent. Any
 * exception from receiving or decoding is queued with recordException and ends the thread.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;

class PrimaryResponseThread extends Thread {
    final PrimarySocketHandler handler;

    PrimaryResponseThread(PrimarySocketHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            while (handler.connected) {
                byte[] responseBytes = handler.receiveBytes();
                // A null read adds nothing; the loop just sleeps 20 ms and reads again.
                if (responseBytes != null) {
                    Response response = new Response();
                    synchronized (handler.sampleRequests) {
                        Request request = null;
                        try {
                            // Match the response with the oldest request still waiting
                            request = (Request) handler.sampleRequests.remove(0);
                        } catch (Exception e) {
                        }
                        // With no request waiting, remove(0) throws on the empty list, the catch
                        // swallows it, and the reply is decoded without those copied fields.
                        if (request != null) {
                            // The request's state becomes the error code; its command id (which
                            // receiveData decodes by), screen id and tag are copied too.
                            response.setErrorCode(request.getState());
                            response.setCommandId(request.getSubType());
                            response.setStatus(request.getScreenId());
                            response.setHeaderValue(request.getMark());
                        }
                    }

                    response.receiveData(responseBytes);
                    synchronized (handler.responses) {
                        handler.responses.add(response);
                    }
                }
                try {
                    Thread.sleep(20L);
                } catch (Exception ignored) {
                }
            }

        } catch (Exception e) {
            handler.recordException(e, "SOCKET_ABNORMITY");
        }
    }
}
