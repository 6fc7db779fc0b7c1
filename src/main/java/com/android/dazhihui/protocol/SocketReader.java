/*
 * Thread that owns one connected socket. It writes the manager's request once, then polls
 * readSocketBody every 20 ms until a full response arrives or an exception occurs. It passes the
 * response to ConnectionManager.notifyListener and then closes the socket and streams.
 */
package com.android.dazhihui.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SocketReader extends Thread
{
  final ConnectionManager owner;
  /**
   * True from construction until a response is delivered or an exception is caught; nothing else
   * ends the loop.
   */
  private boolean running = false;

  private boolean requestSent = false;
  private OutputStream output = null;
  private InputStream input = null;

  private Socket socket;

  public SocketReader(ConnectionManager owner, Socket socket)
  {
    super();
    this.owner = owner;
    this.socket = socket;
    this.running = true;
  }

  @Override
  public void run()
  {
    while (this.running){
      try{
    	  if (!this.requestSent)
    	      {
    	        byte[] reqData = this.owner.request.getData();
    	        // Buffer sizes and TCP_NODELAY are set before the first write, so the request is
    	        // not held back by Nagle's algorithm.
    	        this.socket.setSendBufferSize(1024);
    	        this.socket.setReceiveBufferSize(10240);
    	        this.socket.setTcpNoDelay(true);
    	        this.input = this.socket.getInputStream();
    	       this.output = this.socket.getOutputStream();
    	        this.output.write(reqData, 0, reqData.length);
    	        this.output.flush();
    	        // Set only after a complete write.
    	        this.requestSent = true;
    	      }
    	      // Null while nothing is available or the data does not parse, which keeps the loop
    	      // polling; non-null is a response ending in '}'.
    	      byte[] responseData = this.owner.readSocketBody(this.socket, this.input);
    	      if (responseData != null)
    	      {
    	        Response response = new Response();
    	        // Only receiveData is applied here; unlike requestHttp, the key, status and
    	        // command id are not set on this Response.
    	        response.receiveData(responseData);
    	        this.owner.notifyListener(response);
    	        this.running = false;
      
	        try
	        {
	          if (this.socket != null)
	          {
	            this.socket.close();
	            this.socket = null;
	          }
	          if (this.input != null)
	          {
	            this.input.close();
	          this.input = null;
	          }
	          if (this.output != null)
	        {
	           this.output.close();
	            this.output = null;
	         }
	        }
	          catch (Exception closeException)
	          {
	            closeException.printStackTrace();
	          }
	      }
      
    	  }catch (Exception e)
    	      {
    	        e.printStackTrace();
    	        this.running = false;
    	        try
    	        {
    	          if (this.socket != null)
    	          {
    	            this.socket.close();
    	            this.socket = null;
    	          }
    	        }
    	        catch (Exception closeException)
    	        {
    	          closeException.printStackTrace();
    	        }
    	        // Skips the sleep; the loop ends after a failure.
    	        continue;
    	      }
      try
      {
        Thread.sleep(20L);
      }
      catch (Exception e)
      {
      }
    }
  }
}
