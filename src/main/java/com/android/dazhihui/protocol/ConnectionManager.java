/*
 * Races a socket connection and an HTTP POST to each candidate server and hands the first response
 * to an InitScreen listener at most once. start launches a ConnectTask and an HttpTask per
 * address. A winning ConnectTask passes its socket to a SocketReader, which sends the request,
 * parses the reply with readSocketBody and calls notifyListener, while an HttpTask gets its
 * Response from requestHttp. The package-visible connected flag decides which attempt wins.
 * notifyListener takes the listener and then calls cancel, which stops the stored tasks and leaves
 * the instance single-use.
 */
package com.android.dazhihui.protocol;

import com.android.dazhihui.ServerConstants;
import com.android.dazhihui.AppState;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.InitScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

public class ConnectionManager
{
  private final int timeout = 5100;
  private InitScreen listener;
  /**
   * Sized from ServerConstants.serverAddresses at construction; start puts the task for address i
   * in slot i, and cancel sets both arrays to null.
   */
  private ConnectTask[] socketTasks = new ConnectTask[ServerConstants.serverAddresses.length];
  private HttpTask[] httpTasks = new HttpTask[ServerConstants.serverAddresses.length];
  /**
   * ConnectTask, HttpTask and connectSocket read and set this without locking; once it is true,
   * new sockets are closed and HTTP results are ignored.
   */
  boolean connected = false;
  Request request = null;

  public ConnectionManager(InitScreen initScreen, Request request)
  {
    this.listener = initScreen;
    this.request = request;
  }
  //http请求响应
  Response requestHttp(String address)
  {
    // Any failure is printed, and null comes back.
    OutputStream output = null;
    Response response = new Response();
    InputStream input = null;
    HttpURLConnection connection = null;
    try
    {
      URL url = new URL("http://" + address);
      // A non-empty NetConfig.proxyHost sends the POST through an HTTP proxy; a port of 0 or less
      // is replaced by 80 and written back to NetConfig.proxyPort.
      if ((NetConfig.proxyHost != null) && (NetConfig.proxyHost.length() > 0))
      {
        if (NetConfig.proxyPort <= 0)
          NetConfig.proxyPort = 80;
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort));
        connection = (HttpURLConnection)url.openConnection(proxy);
      }
      else
        connection = (HttpURLConnection)url.openConnection();
      if (connection == null)
        throw new IOException("URLConnection instance is null");
      connection.setConnectTimeout(10000);
      connection.setRequestProperty("accept", "*/*");
      connection.setRequestProperty("connection", "Keep-Alive");
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      connection.setRequestMethod("POST");
      Utils.log("conn over");
      connection.setUseCaches(false);
      connection.setDoInput(true);
      connection.setDoOutput(true);
      byte[] reqData = this.request.getData();
      Utils.log("getContent over");
      if (reqData != null)
        connection.setRequestProperty("Content-Length", String.valueOf(reqData.length));
      // The body is written only when getData returned bytes, using the same array that set
      // Content-Length.
      if (reqData != null)
      {
        output = connection.getOutputStream();
        output.write(reqData);
        output.flush();
      }
      Utils.log("send length = " + reqData.length);
      input = connection.getInputStream();
      Utils.log("finish = httpClient inputStream");
      String strContentLength = connection.getHeaderField("content-length");
      if (strContentLength != null)
      {
        // A content-length header that is not a number throws NumberFormatException, which the
        // catch turns into a null response.
        response.contentLength = Integer.parseInt(strContentLength);
        Utils.log("strContentLength=" + strContentLength);
      }
      // Key, status and command id come from the request's key, screen id and subtype; the
      // SocketReader path does not set them.
      response.key = this.request.getKey();
      response.setStatus(this.request.getScreenId());
      response.setCommandId(this.request.getSubType());
      byte[] responseData = readHttpBody(connection, input);
      response.receiveData(responseData);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
        if (output != null)
          output.close();
        if (connection != null)
          connection.disconnect();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return response;
  }
  
  

  Socket connectSocket(String[] hostAndPort)
  {
    // Expects host at index 0 and port text at index 1; a non-numeric port throws out of this
    // method before any socket exists.
    InetSocketAddress address = new InetSocketAddress(hostAndPort[0], Integer.parseInt(hostAndPort[1]));
    Socket socket = new Socket();
    Socket result = socket;
    try
    {
      // Blocks the background thread for up to 5100 ms; a timeout or refusal makes the result
      // null.
      socket.connect(address, 5100);
    }
    catch (IOException e)
    {
      result = null;
      e.printStackTrace();
    }
    finally
    {
      // another task has already connected, so this socket is not needed
      if (this.connected && result != null)
      {
        try
        {
          result.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        result = null;
      }
    }
    return result;
  }

  /**
   * Called from SocketReader's thread or from HttpTask's onPostExecute. cancel clears
   * listener, and the first call takes it, so only that call reaches handleResponse.
   */
  void notifyListener(Response response)
  {
    InitScreen first;
    synchronized (this)
    {
      first = this.listener;
      this.listener = null;
    }
    if (first != null)
      first.handleResponse(response);
    // Runs even when no listener was left; cancel's null checks make repeat calls find nothing to
    // stop.
    cancel();
  }

  byte[] readSocketBody(Socket socket, InputStream input)
  {
    byte[] data = null;
    if ((socket != null) && (input != null))
    {
      try
      {
        // Returns null at once when nothing has arrived yet, and SocketReader polls again after 20
        // ms.
        if (input.available() > 0)
        {
          Utils.log("do responsedata");
          DataReader reader = new DataReader(input);
          PacketWriter writer = new PacketWriter();
          while (true)
          {
            int tag = reader.readByte();
            writer.writeByte(tag);
            // '}' ends the response, '{' and ':' introduce another block
            if (tag == 125)
              return writer.toByteArray();
            // Any other tag returns null, discarding what the writer already holds; for example,
            // '{' block, ':' block, then '}' returns all of them, but '{' block then 'x' returns
            // null.
            if ((tag != 123) && (tag != 58))
              return data;
            int first = reader.readShort();
            int second = reader.readShort();
            writer.writeShort(first);
            writer.writeShort(second);
            int mode = 0;
            // Bit 3 of the type word, or packet 2956, gives the long length, as Response reads it.
            if ((second & 8) == 8 || first == 2956)
              mode = 1;
            // Example: second = 9 has bit 3 set, so mode 1; first = 100 with second = 4 gives mode
            // 0; first = 2956 gives mode 1 whatever second is.
            writer.writeLengthPrefixedBytes(reader.readBlock(mode), mode);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return data;
  }

  private byte[] readHttpBody(HttpURLConnection connection, InputStream input)
  {
    byte[] data = null;
    try
    {
      if ((connection != null) && (input != null))
      {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        while (true)
        {
          // Reads at most 2048 bytes per call until end of stream; a 5000-byte body adds 5000 to
          // AppState.cancelCount however the reads are split.
          int read = input.read(buffer, 0, 2048);
          if (read == -1)
            break;
          byteStream.write(buffer, 0, read);
          AppState.cancelCount += read;
        }
        data = byteStream.toByteArray();
        byteStream.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      data = null;
    }
    return data;
  }
  //连接服务器，主备选择
  public void start()
  {
    // Only NetConfig.serverAddress is tried. These tasks are not stored, so cancel cannot
    // cancel them.
    if (AppState.hasPendingRequest)
    {
      String[] ads = Utils.splitAddress(NetConfig.serverAddress);
      System.out.println("ads=" + ads);
      new ConnectTask(this).execute(new String[][] { ads });
      new HttpTask(this).execute(new String[] { NetConfig.serverAddress });
    }
    else
    {
      // Each address gets both a socket and an HTTP attempt, so N addresses start 2N tasks racing
      // for the one listener.
      for (int i = 0; i < ServerConstants.serverAddresses.length; i++)
      {
        String[] ads = Utils.splitAddress(ServerConstants.serverAddresses[i]);
        System.out.println("ads=" + ads);
        this.socketTasks[i] = new ConnectTask(this);
        this.socketTasks[i].execute(new String[][] { ads });
        this.httpTasks[i] = new HttpTask(this);
        this.httpTasks[i].execute(new String[] { ServerConstants.serverAddresses[i] });
      }
    }
  }
  

  /**
   * One-way: the arrays and listener become null, so the else branch of start cannot run
   * again on this instance.
   */
  public synchronized void cancel()
  {
    if (this.socketTasks != null)
    {
      // cancel(true) interrupts a running doInBackground, and a cancelled AsyncTask skips
      // onPostExecute, so its result never reaches onConnected or publishResult.
      for (int i = 0; i < this.socketTasks.length; i++)
      {
        if (this.socketTasks[i] != null)
        {
          this.socketTasks[i].cancel(true);
          this.socketTasks[i] = null;
        }
      }
      this.socketTasks = null;
    }
    if (this.httpTasks != null)
    {
      for (int i = 0; i < this.httpTasks.length; i++)
      {
        if (this.httpTasks[i] != null)
        {
          this.httpTasks[i].cancel(true);
          this.httpTasks[i] = null;
        }
      }
      this.httpTasks = null;
    }
    this.listener = null;
  }
}
