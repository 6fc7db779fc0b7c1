/*
 * Replaces the base parser with a framed, checksummed reader. parsePacket fills a fixed 22-byte
 * header, takes the expected checksum from its first four bytes and the body length from its last
 * four, both low byte first, then reads exactly that many body bytes. The checksum is computed
 * over the header after its first four bytes followed by the body. Only on a match are header and
 * body joined and returned, with an optional hex dump; otherwise the result is null.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.util.TradeChecksum;
import com.android.dazhihui.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FramedSocketClient extends SocketClient {
    /**
     * Reused on every call, so each parse overwrites the previous header.
     */
    private byte[] header = new byte[22];
    private int expectedCrc = 0;

    /**
     * Assembles four bytes from offset, lowest first: bytes 10 00 00 00 give 16. A top byte of
     * 0x80 or more yields a negative int, and null data yields -1.
     */
    private int readIntLE(byte[] data, int offset) {
        int rst = -1;
        if (data != null) {
            rst = ((((data[offset + 0] & 255) << 0) | ((data[offset + 1] & 255) << 8)) | ((data[offset + 2] & 255) << 16)) | ((data[offset + 3] & 255) << 24);
        }
        return rst;
    }

    // Returns the number of bytes read, or -1 at end of stream
    private int readFully(byte[] buff) {
        byte[] temp = new byte[buff.length];
        int total = buff.length;
        int bytesRead = 0;
        try {
            byte[] temp2 = temp;
            // Loops until buff is full; a read returning 0 stops early with the partial count, and
            // an IOException returns whatever count was reached.
            while (total > 0) {
                int bytes = this.input.read(temp2, 0, total);
                if (bytes < 0) {
                    bytesRead = -1;
                    break;
                } else if (bytes == 0) {
                    bytesRead = buff.length - total;
                    break;
                } else {
                    System.arraycopy(temp2, 0, buff, bytesRead, bytes);
                    bytesRead += bytes;
                    total -= bytes;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytesRead;
    }

    // Reads exactly len bytes in chunks, or returns null if the stream ends sooner
    private byte[] readBody(int len) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Chunks are capped at 4096 bytes; a zero length makes an empty chunk, skips the loop and
        // returns an empty array.
        byte[] chunk = new byte[Math.min(len, 4096)];
        int remaining = len;
        try {
            while (remaining > 0) {
                int bytes = this.input.read(chunk, 0, Math.min(remaining, chunk.length));
                // A read of 0 or -1 ends the loop with remaining still above zero, so null is
                // returned.
                if (bytes <= 0) {
                    break;
                }
                out.write(chunk, 0, bytes);
                remaining -= bytes;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remaining == 0 ? out.toByteArray() : null;
    }

    @Override
    protected byte[] parsePacket(InputStream input) {
        byte[] rst = null;
        if (input != null) {
            try {
                Utils.log("incoming data len: " + input.available());
            } catch (IOException e) {
                e.printStackTrace();
                return rst;
            }
            if (readFully(this.header) == this.header.length) {
                int body_len = readIntLE(this.header, this.header.length - 4);
                this.expectedCrc = readIntLE(this.header, 0);
                // A negative length, from a top byte of 0x80 or more, ends the parse with null.
                if (body_len >= 0) {
                    byte[] body = readBody(body_len);
                    if (body != null) {
                        // The checked region is header bytes 4 to 21 (18 bytes) then the body; a
                        // 16-byte body gives a 34-byte region and, on a match, a 38-byte packet.
                        byte[] crcData = new byte[((this.header.length + body_len) - 4)];
                        System.arraycopy(this.header, 4, crcData, 0, 18);
                        System.arraycopy(body, 0, crcData, 18, body_len);
                        if (TradeChecksum.compute(crcData) == this.expectedCrc) {
                            rst = new byte[(crcData.length + 4)];
                            System.arraycopy(this.header, 0, rst, 0, this.header.length);
                            System.arraycopy(body, 0, rst, this.header.length, body_len);
                            dumpPacket(rst);
                        }
                    }
                }
            }
        }
        return rst;
    }

    /**
     * Prints each byte as two uppercase hex digits followed by a space, only while
     * AppState.cancelled is true.
     */
    void dumpPacket(byte[] bs) {
        if (AppState.cancelled) {
            System.out.println("Trade Packet CRC Content Start...");
            for (int i = 0; i < bs.length; i++) {
                String hex = Integer.toHexString(bs[i] & 255);
                if (hex.length() == 1) {
                    hex = new StringBuilder(String.valueOf('0')).append(hex).toString();
                }
                System.out.print(new StringBuilder(String.valueOf(hex.toUpperCase())).append(" ").toString());
                if (i == bs.length - 1) {
                    System.out.print("\n");
                }
            }
            System.out.println("Trade Packet CRC Content End...");
        }
    }
}
