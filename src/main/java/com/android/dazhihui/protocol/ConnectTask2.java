/*
 * Runs a socket connection attempt off the UI thread for a TestConnectionManager owner.
 * doInBackground passes the first string array to owner.connectSocket, and onPostExecute hands the
 * Socket to onConnected on the UI thread. The owner's connected flag is also read and set by
 * RequestTask, so only a non-null result that arrives while it is false resets the proxy settings
 * and starts a SocketThread; later sockets are closed.
 */
package com.android.dazhihui.protocol;

import android.os.AsyncTask;

import com.android.dazhihui.view.InitScreen;

import java.io.IOException;
import java.net.Socket;

class ConnectTask2 extends AsyncTask {
    final TestConnectionManager owner;

    ConnectTask2(TestConnectionManager owner) {
        this.owner = owner;
    }

    /**
     * 执行之前
     */
    @Override
    protected void onPreExecute() {
    }

    protected void updateProgress(Integer... values) {
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        this.updateProgress((Integer[]) values);
    }

    protected Socket connect(String[]... params) {
        // Only the first array is passed on; a null Socket makes onConnected do nothing and leaves
        // owner.connected unchanged.
        return this.owner.connectSocket(params[0]);
    }

    protected void onConnected(Socket response) {
        if (response != null) {
            if (!this.owner.connected) {
                // keep connection type 4, otherwise mark it as 1
                if(NetConfig.connectType==4){
                    NetConfig.connectType = 4;
                }else {
                    NetConfig.connectType = 1;
                }
                // Port 0 and an empty host clear the proxy, and both values are written through
                // rmsAdapter under WIFI_PROXY and WIFI_PORT.
                NetConfig.proxyPort = 0;
                NetConfig.proxyHost = "";
                InitScreen.rmsAdapter.putString("WIFI_PROXY", NetConfig.proxyHost);
                InitScreen.rmsAdapter.close();
                InitScreen.rmsAdapter.putInt("WIFI_PORT", NetConfig.proxyPort);
                InitScreen.rmsAdapter.close();
                // The socket now belongs to the SocketThread, which sends the request and closes
                // the socket once a reply is read.
                new SocketThread(this.owner, response).start();
            } else {
                //已经进行尝试连接了，不执行连接操作
                if (response != null) {
                    try {
                        response.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Set for any non-null socket, whether used or closed, so results from later tasks are
            // dropped.
            this.owner.connected = true;
        }

    }

    protected Object doInBackground(Object... params) {
        return this.connect((String[][]) params);
    }

    /**
     *取消任务时
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    @Override
    protected void onPostExecute(Object o) {
        this.onConnected((Socket)o);
    }
}
