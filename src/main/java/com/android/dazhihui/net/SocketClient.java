/*
 * Owns one TCP connection: connect opens it with retries, send writes raw bytes, receive pulls one
 * response if data is already waiting, and close tears it down. readResponse picks a parser by
 * comparing the connected "host:port" with NetConfig.tradeAddress: parsePacket for that address,
 * an inline head-byte frame reader for every other. send and receive update the shared
 * AppState.cancelCount and cancelTime, so the time receive records is measured from the last send
 * or connect. Subclasses may override parsePacket with their own framing.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppState;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeChecksum;
import com.android.dazhihui.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketClient {
    protected InputStream input;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Time of the last connect or send; receive measures elapsed time from here.
     */
    private long lastActive = 0;
    private OutputStream output;
    private Socket socket;
    private String host;
    /**
     * Set to "host:port" and compared with NetConfig.tradeAddress to choose the parser.
     */
    private String address;
    private int port;
    private int sentCount = 0;
    private int recvCount = 0;
    /**
     * Doubles as the retry-loop flag: a successful connect clears it, and setRunning(false) from
     * another thread stops further attempts.
     */
    private volatile boolean running = true;
    /**
     * Tries up to seven connects with a 5100 ms timeout each; the eighth pass clears running and
     * throws SocketTimeoutException. Only timeouts are retried, so other IOExceptions such as a
     * refused connection leave at once. The loop runs only while running is true, so it must be
     * true on entry for a socket to be created.
     */
    private void connectWithRetry(String host, int port) throws IOException {
        int thistry = 0;
        this.lastActive = System.currentTimeMillis();
        while (this.running) {
            thistry++;
            if (thistry > 7) {
                Utils.log("throw time out exception");
                this.running = false;
                throw new SocketTimeoutException();
            }
            try {
                this.socket = new Socket();
                InetSocketAddress socketaddr = new InetSocketAddress(host, port);
                Utils.log("socket new connection : " + host + ":" + port);
                this.socket.connect(socketaddr, 5100);
                this.running = false;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }
            this.address = new StringBuilder(String.valueOf(host)).append(":").append(port).toString();
            Utils.log("thisTry=" + thistry);
        }
        this.socket.setSendBufferSize(1024);
        this.socket.setReceiveBufferSize(10240);
        this.socket.setTcpNoDelay(true);
        this.input = this.socket.getInputStream();
        this.output = this.socket.getOutputStream();
        this.host = host;
        this.port = port;
    }

    private byte[] readResponse() {
        byte[] content = null;
        if (this.socket == null || this.input == null) {
            return content;
        }
        try {
            // Returns null at once when no bytes have arrived yet.
            if (this.input.available() > 0) {
                Utils.log(new StringBuilder(String.valueOf(this.address)).append("fdfs").toString());
                Utils.log(new StringBuilder(String.valueOf(NetConfig.tradeAddress)).append("fdfs").toString());
                if (this.address.equals(NetConfig.tradeAddress)) {
                    Utils.log(new StringBuilder(String.valueOf(this.address)).append(" -> ").toString());
                    content = parsePacket(this.input);
                } else {
                    AppState.cancelReason += "socket recieve begin. time = " + (System.currentTimeMillis() - this.lastActive) + "\n";
                    Utils.log("do responsedata");
                    DataReader dataReader = new DataReader(this.input);
                    PacketWriter writer = new PacketWriter();
                    while (true) {
                        // A head of 125 returns everything gathered so far; 123, 58 and 0 each
                        // carry two unsigned shorts and a length-prefixed block; any other head
                        // returns null and discards what was gathered.
                        int head = dataReader.readByte();
                        writer.writeByte(head);
                        if (head == 125) {
                            content = writer.toByteArray();
                            return content;
                        } else if (head != 123 && head != 58 && head != 0) {
                            return content;
                        } else {
                            int i;
                            int tag1 = dataReader.readUShort();
                            int tag2 = dataReader.readUShort();
                            writer.writeShort(tag1);
                            writer.writeShort(tag2);
                            // The block's length prefix is 4 bytes when tag2 has the 8 bit set or
                            // tag1 is 2956, otherwise 2; tag2 of 9 gives 9 & 8 = 8, so 4 bytes.
                            if ((tag2 & 8) == 8) {
                                i = 1;
                            } else {
                                i = 0;
                            }
                            if (tag1 == 2956) {
                                i = 1;
                            }
                            writer.writeLengthPrefixedBytes(dataReader.readBlock(i), i);
                            // A head of 0 closes the response right after its own block.
                            if (head == 0) {
                                content = writer.toByteArray();
                                return content;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure, including end of stream in readByte, lands here and the
            // method returns null; the error is logged only for the main host.
            if (this.host.equals(NetConfig.mainHost)) {
                Utils.logError("SocketClient + " + this.host + ":" + this.port, " Parsing data error");
            }
        }
        return content;
    }

    public void connect(String host, int port) throws IOException {
        connectWithRetry(host, port);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Zeroes AppState.cancelCount and cancelTime and restarts the elapsed-time clock before
     * writing; null data writes nothing. Write failures propagate unchecked through sneakyThrow.
     */
    public void send(byte[] data) {
        try {
            AppState.cancelCount = 0;
            this.lastActive = System.currentTimeMillis();
            AppState.cancelTime = 0;
            if (data != null) {
                this.output.write(data, 0, data.length);
                this.output.flush();
                Utils.log(this.address + " -> " + data.length + " bytes");
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same bookkeeping as send(byte[]), but writes the first length bytes and has no null check on
     * data.
     */
    public void send(byte[] data, int length) {
        try {
            AppState.cancelCount = 0;
            this.lastActive = System.currentTimeMillis();
            AppState.cancelTime = 0;
            this.output.write(data, 0, length);
            this.output.flush();
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * On a response, stores its byte count in AppState.cancelCount and the milliseconds since the
     * last send or connect in cancelTime; a null result leaves both untouched.
     */
    public byte[] receive() {
        byte[] b = readResponse();
        if (b != null) {
            AppState.cancelCount = b.length;
            Utils.log("data.length = " + b.length);
            AppState.cancelTime = System.currentTimeMillis() - this.lastActive;
        }
        return b;
    }

    /**
     * Reads a 22-byte header (checksum int, two single bytes, three ints, body-length int, all low
     * byte first) and the body into a PacketWriter. The packet is returned only if the checksum of
     * the bytes left after skipChecksum equals the leading int; a mismatch or any exception
     * returns null.
     */
    protected byte[] parsePacket(InputStream input) {
        byte[] bArr = null;
        try {
            input.available();
            DataReader reader = new DataReader(input);
            PacketWriter writer = new PacketWriter();
            int uni = reader.readInt();
            writer.writeInt(uni);
            int ziped = reader.readByte();
            writer.writeByte(ziped);
            writer.writeByte(reader.readByte());
            writer.writeInt(reader.readInt());
            writer.writeInt(reader.readInt());
            writer.writeInt(reader.readInt());
            int packetlen = reader.readInt();
            writer.writeInt(packetlen);
            byte[] body = reader.readBytes(packetlen);
            for (int i = 0; i < body.length; i++) {
                writer.writeByte(body[i]);
            }
            byte[] rs = writer.toByteArray();
            // Hex dump of the rebuilt packet, printed only while AppState.cancelled is true.
            if (AppState.cancelled) {
                Utils.log("Trade Packet CRC Content Start...");
                for (int j = 0; j < rs.length; j++) {
                    String hex = Integer.toHexString(rs[j] & 255);
                    if (hex.length() == 1) {
                        hex = new StringBuilder(String.valueOf('0')).append(hex).toString();
                    }
                    System.out.print(new StringBuilder(String.valueOf(hex.toUpperCase())).append(" ").toString());
                    if (j == rs.length - 1) {
                        System.out.print("\n");
                    }
                }
                Utils.log("Trade Packet CRC Content End...");
            }
            PacketBuffer packet = new PacketBuffer(rs);
            packet.skipChecksum();
            if (TradeChecksum.compute(packet.readBytes(packet.remaining())) == uni) {
                return rs;
            }
            Utils.logError(new StringBuilder("NetAddr ").append(this.host).append(":").append(this.port).toString(), " Parsing data error, Response dumped!");
            return bArr;
        } catch (RuntimeException e) {
            Utils.logError("Data Error", "Reading network data error from NetAddr " + this.host + ":" + this.port);
            e.printStackTrace();
        } catch (Exception e2) {
            Utils.logError(new StringBuilder("NetAddr ").append(this.host).append(":").append(this.port).toString(), " Parsing data error, Response dumped!");
            e2.printStackTrace();
        }
        return bArr;
    }

    /**
     * Clears running, then closes socket, input and output in that order, nulling each; an
     * exception stops the remaining closes.
     */
    public void close() {
        try {
            this.running = false;
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets the
        // original checked exception through unchanged; the return type only lets callers write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}
