/*
 * Opens a TCP socket to one host/port pair off the main thread through
 * ConnectionManager.connectSocket. Then, on the main thread, it starts a SocketReader on that
 * socket unless another attempt has already set connected.
 */
package com.android.dazhihui.protocol;

import android.os.AsyncTask;

import com.android.dazhihui.view.InitScreen;

import java.io.IOException;
import java.net.Socket;

class ConnectTask extends AsyncTask
{
  final ConnectionManager owner;

  ConnectTask(ConnectionManager owner)
  {
    this.owner = owner;
  }

  protected Socket connect(String[]... addresses)
  {
	  Socket socket=this.owner.connectSocket(addresses[0]);
	  return socket;
	}

  protected void onConnected(Socket socket){
	  if (socket != null)
	  {
      if (!this.owner.connected)
      {
        // Type 4 is kept and any other value becomes 1; the proxy host and port are then cleared
        // and stored before reading starts.
        if (NetConfig.connectType == 4)
          NetConfig.connectType = 4;
        else
          NetConfig.connectType = 1;
        NetConfig.proxyPort = 0;
        NetConfig.proxyHost = "";
        InitScreen.rmsAdapter.putString("WIFI_PROXY", NetConfig.proxyHost);
        InitScreen.rmsAdapter.close();
        InitScreen.rmsAdapter.putInt("WIFI_PORT", NetConfig.proxyPort);
        InitScreen.rmsAdapter.close();
        new SocketReader(this.owner, socket).start();
      }else
        if (socket != null)
    	  try {
              socket.close();
            }catch (IOException e)
            {
              e.printStackTrace();
            }
        // Set for any non-null socket in either branch, so later sockets are closed and later HTTP
        // results are dropped.
        this.owner.connected = true;
	  }
      }

  @Override
  protected void onCancelled()
  {
    super.onCancelled();
  }

@Override
protected void onPreExecute() {
}

@Override
protected void onProgressUpdate(Object... values) {
	onProgress((Integer[]) values);
	
}

@Override
protected Object doInBackground(Object... params) {
	// execute is given a String[][], so params is that array itself and addresses[0] is the
	// host/port pair.
	return connect((String[][]) params);
}

@Override
protected void onPostExecute(Object result) {
	onConnected( (Socket)result);
}

protected void onProgress(Integer... values) {
	
	
}

}
