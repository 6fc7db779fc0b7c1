/*
 * Decodes values from a stream or byte array, assembling every multi-byte number low byte first,
 * unlike DataInputStream's own big-endian readers. Strings and arrays are preceded by a 2-byte
 * unsigned count from readLength. Most numeric readers return 0 at end of stream because the
 * EOFException they raise is caught inside; readByte, readBytes and readBlock throw
 * RuntimeException instead.
 */
package com.android.dazhihui.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class DataReader {
    private boolean closed = false;
    private DataInputStream input;
    private ByteArrayInputStream byteInput = null;
    private int position = 0;

    public DataReader(InputStream input) {
        this.input = new DataInputStream(input);
    }

    /**
     * Keeps the ByteArrayInputStream, so available() reports every unread byte, which
     * readRemaining depends on.
     */
    public DataReader(byte[] data) {
        this.byteInput = new ByteArrayInputStream(data);
        this.input = new DataInputStream(this.byteInput);
        try {
            this.input.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int readLength() {
        return readUShort();
    }

    /**
     * One read call fills the array; bytes it does not supply stay zero, and an IOException is
     * only printed.
     */
    public byte[] readRaw(int count) {
        byte[] raw = new byte[count];
        try {
            this.input.read(raw);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return raw;
    }

    // bytes == 0: length prefix is an unsigned short, otherwise a 4-byte int
    public byte[] readBlock(int bytes) {
        byte[] data;
        if (bytes == 0) {
            data = new byte[readUShort()];
        } else {
            data = new byte[readInt()];
        }
        // A zero-length block returns an empty array without reading; otherwise it loops until
        // full and throws RuntimeException if the stream ends first.
        if (data.length != 0) {
            int bytesRead = 0;
            try {
                int count;
                for (; bytesRead < data.length; bytesRead += count) {
                    count = this.input.read(data, bytesRead, data.length - bytesRead);
                    if (count == -1) {
                        throw new IOException();
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }

    public byte[] readBytes(int count) {
        try {
            byte[] raw = new byte[count];
            this.input.read(raw);
            return raw;
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    /**
     * Returns a signed value from -128 to 127; end of stream throws RuntimeException.
     */
    public int readByte() {
        try {
            return this.input.readByte();
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    /**
     * Negates the two's complement when bit 15 is set: 0xFFFE gives (~0xFFFE + 1) & 0xFFFF = 2,
     * returned as -2.
     */
    public int readShort() {
        int num = readUShort();
        if ((num >> 15) != 0) {
            return ((~num + 1) & 0xffff) * -1;
        }
        return num;
    }

    /**
     * Low byte first: bytes 0x34 0x12 give 0x1234 = 4660. If either read hits end of stream the
     * result is 0.
     */
    public int readUShort() {
        int ch4 = 0;
        try {
            int ch1 = this.input.read();
            int ch2 = this.input.read();
            if ((ch1 | ch2) >= 0) {
                ch4 = (0 + (ch1 << 0)) + (ch2 << 8);
            } else {
                throw new EOFException();
            }
        } catch (IOException e) {
        }
        return ch4;
    }

    /**
     * readInt already yields a signed int, so the value comes back unchanged: -5 gives ~(-5) + 1 =
     * 5, times -1 is -5.
     */
    public int readSignedInt() {
        int num = readInt();
        if ((num >> 31) != 0) {
            return ((~num + 1) & ~0) * -1;
        }
        return num;
    }

    /**
     * Three bytes low first; FF FF FF gives 0xFFFFFF, which has bit 23 set and becomes -1. End of
     * stream gives 0.
     */
    public int readInt24() {
        int num = 0;
        try {
            int ch1 = this.input.read();
            int ch2 = this.input.read();
            int ch3 = this.input.read();
            if ((ch1 | ch2 | ch3) >= 0) {
                num = ((num + (ch1 << 0)) + (ch2 << 8)) + (ch3 << 16);
                // sign-extend the 24-bit value
                if ((num >> 23) != 0) {
                    num = ((~num + 1) & 0xffffff) * -1;
                }
            } else {
                throw new EOFException();
            }
        } catch (IOException e) {
        }
        return num;
    }

    public int readPackedInt() {
        return readInt();
    }

    /**
     * Bytes 01 00 00 80 give 0x80000001, a negative int, since ch4 << 24 lands in the sign bit.
     * End of stream gives 0.
     */
    public int readInt() {
        int num = 0;
        try {
            int ch1 = this.input.read();
            int ch2 = this.input.read();
            int ch3 = this.input.read();
            int ch4 = this.input.read();
            if ((ch1 | ch2 | ch3 | ch4) >= 0) {
                num = (((num + (ch1 << 0)) + (ch2 << 8)) + (ch3 << 16)) + (ch4 << 24);
            } else {
                throw new EOFException();
            }
        } catch (IOException e) {
        }
        return num;
    }

    /**
     * Treats the little-endian int's bits as an IEEE 754 float; end of stream yields 0.0f.
     */
    public float readFloat() {
        float val = 0.0f;
        try {
            return Float.intBitsToFloat(readInt());
        } catch (Exception e) {
            return val;
        }
    }

    public int[] readIntArray() {
        int[] array = new int[readLength()];
        for (int i = 0; i < array.length; i++) {
            array[i] = readInt();
        }
        return array;
    }

    /**
     * Eight bytes low first, each widened to long so shifts of 32 and above are not wrapped as int
     * shifts would be; end of stream gives 0.
     */
    public long readLong() {
        long num = 0;
        try {
            long ch1 = (long) this.input.read();
            long ch2 = (long) this.input.read();
            long ch3 = (long) this.input.read();
            long ch4 = (long) this.input.read();
            long ch5 = (long) this.input.read();
            long ch6 = (long) this.input.read();
            long ch7 = (long) this.input.read();
            long ch8 = (long) this.input.read();
            if (((ch1 | ch2) | ((ch3 | ch4) | ((ch5 | ch6) | (ch7 | ch8)))) >= 0) {
                return (((((((0 + (ch1 << 0)) + (ch2 << 8)) + (ch3 << 16)) + (ch4 << 24)) + (ch5 << 32)) + (ch6 << 40)) + (ch7 << 48)) + (ch8 << 56);
            }
            throw new EOFException();
        } catch (IOException e) {
            return num;
        }
    }

    /**
     * A 2-byte length then that many UTF-8 bytes; end of stream in the length gives an empty
     * string.
     */
    public String readString() {
        String val = null;
        try {
            byte[] buffer = new byte[readLength()];
            this.input.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            return val;
        }
    }

    public String[] readStringArray() {
        String[] array = new String[readLength()];
        for (int i = 0; i < array.length; i++) {
            array[i] = readString();
        }
        return array;
    }

    /**
     * Reads only what available() reports now: every unread byte for a byte-array source, possibly
     * fewer for a network stream. Returns null on IOException.
     */
    public byte[] readRemaining() {
        byte[] remaining;
        try {
            int available = this.input.available();
            remaining = new byte[available];
            for (int i = 0; i < available; i++) {
                remaining[i] = this.input.readByte();
            }
            return remaining;
        } catch (IOException e) {
            remaining = null;
        }
        return remaining;
    }

    /**
     * Same layout as readStringArray, returned as a Vector.
     */
    public Vector readStringVector() {
        int count = readLength();
        Vector vector = new Vector(count);
        for (int i = 0; i < count; i++) {
            vector.addElement(readString());
        }
        return vector;
    }
}
