/*
 * Accumulates one packet payload in memory as little-endian integers and length-prefixed UTF-8
 * strings, tagged with an opcode that Request.encode reads through getOpcode to frame the packet.
 * Every write goes through the DataOutputStream that wraps buffer, and toByteArray returns
 * whatever has been written so far. close releases and nulls both streams, so no write or
 * toByteArray call may follow it. Write failures are rethrown as unchecked RuntimeExceptions,
 * except in writeString and close, where they are swallowed.
 */
package com.android.dazhihui.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PacketWriter
{
  private DataOutputStream out;
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private int opcode;
  private boolean initialPacket = false;

  {
    this.out = new DataOutputStream(this.buffer);
  }

  public int getOpcode()
  {
    return this.opcode;
  }

  /**
   * The float's IEEE 754 bit pattern goes out as a 4-byte little-endian int, so 1.0f is written as
   * 00 00 80 3F.
   */
  public void writeFloat(float value)
  {
    try {
      writeInt(Float.floatToIntBits(value));
    } catch (Exception e) {
      throw new RuntimeException();
    }
  }

  public void writeShortValue(int value) {
    writeShort(value);
  }

  public PacketWriter(int opcode, boolean initialPacket)
  {
    this.opcode = opcode;
    this.initialPacket = initialPacket;
  }

  public PacketWriter(int opcode) {
    this.opcode = opcode;
  }

  public PacketWriter()
  {
  }

  /**
   * Eight bytes, least significant first, so a value of 1 is written as 01 followed by seven 00
   * bytes.
   */
  public void writeLong(long value)
  {
    try
    {
      this.out.write((byte)(int)(value >>> 0 & 0xFF));
      this.out.write((byte)(int)(value >>> 8 & 0xFF));
      this.out.write((byte)(int)(value >>> 16 & 0xFF));
      this.out.write((byte)(int)(value >>> 24 & 0xFF));
      this.out.write((byte)(int)(value >>> 32 & 0xFF));
      this.out.write((byte)(int)(value >>> 40 & 0xFF));
      this.out.write((byte)(int)(value >>> 48 & 0xFF));
      this.out.write((byte)(int)(value >>> 56 & 0xFF));
    }
    catch (Exception e) {
      throw new RuntimeException();
    }
  }

  /**
   * The 2-byte prefix is the UTF-8 byte count, not the character count: "é" is written as 02 00 C3
   * A9. A null string throws inside the try and is swallowed, so nothing is written for it.
   */
  public void writeString(String s) {
    try {
      byte[] bytes = s.getBytes("UTF-8");
      writeShortValue(bytes.length);
      this.out.write(bytes);
    }
    catch (Exception e)
    {
    }
  }

  public void writeBytes(byte[] bytes) {
    for (int i = 0; i < bytes.length; i++)
      writeByte(bytes[i]);
  }

  /**
   * The element count is written as a short, then each element as a string; any element that is
   * not a String makes the cast fail.
   */
  public void writeStringList(Vector vector)
  {
    int i = vector.size();
    writeShortValue(i);
    for (int j = 0; j < i; j++)
      writeString((String)vector.elementAt(j));
  }

  public void writeStringListRange(Vector vector, int start, int count)
  {
    int i = vector.size();
    // Clamps count so the range stops at the end of the vector: with size 10, start 8 and count 5,
    // the count written is 2 and only elements 8 and 9 follow.
    if (count + start > i) {
      count = i - start;
    }
    writeShortValue(count);
    for (int j = start; j < start + count; j++)
      writeString((String)vector.elementAt(j));
  }

  /**
   * A lengthType of 0 selects a 2-byte length; any other value selects a 4-byte length.
   */
  public void writeLengthPrefixedBytes(byte[] bytes, int lengthType) {
    if (lengthType == 0)
      writeShort(bytes.length);
    else {
      writeInt(bytes.length);
    }
    for (int i = 0; i < bytes.length; i++)
      writeByte(bytes[i]);
  }

  public void writeIntArray(int[] values)
  {
    writeShortValue(values.length);
    for (int i = 0; i < values.length; i++)
      writeInt(values[i]);
  }

  public void writeStringArray(String[] strings)
  {
    writeShortValue(strings.length);
    for (int i = 0; i < strings.length; i++)
      writeString(strings[i]);
  }

  public void writeByte(int value) {
    try {
      this.out.writeByte(value);
    } catch (Exception e) {
      throw new RuntimeException();
    }
  }

  /**
   * Writes the same count as writeStringList but emits the elements from last to first.
   */
  public void writeStringListReversed(Vector vector) {
    int i = vector.size();
    writeShortValue(i);
    for (int j = i - 1; j >= 0; j--)
      writeString((String)vector.elementAt(j));
  }

  public byte[] toByteArray()
  {
    return this.buffer.toByteArray();
  }

  public void close() {
    try {
      if (this.out != null)
        this.out.close();
      if (this.buffer != null)
        this.buffer.close();
      // Nulling the fields makes any later write or toByteArray call fail rather than append to a
      // released buffer.
      this.out = null;
      this.buffer = null;
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Low byte first, and bits above 16 are dropped: 0x12345 is written as 45 23.
   */
  public void writeShort(int value) {
    try {
      int i = value >>> 0 & 0xFF;
      int j = value >>> 8 & 0xFF;
      this.out.write(value >>> 0 & 0xFF);
      this.out.write(value >>> 8 & 0xFF);
    } catch (Exception e) {
      throw new RuntimeException();
    }
  }

  // The K-line request fields: code str, type (period or rights mode) u8, position i32, count u16.
  public void writeCode(String code) {
    writeString(code);
  }

  public void writeType(int type) {
    writeByte(type);
  }

  public void writePosition(int position) {
    writeInt(position);
  }

  public void writeCount(int count) {
    writeShort(count);
  }

  /**
   * Little-endian, least significant byte first: 2925 is written as 6D 0B 00 00.
   */
  public void writeInt(int value) {
    try {
      this.out.write(value >>> 0 & 0xFF);
      this.out.write(value >>> 8 & 0xFF);
      this.out.write(value >>> 16 & 0xFF);
      this.out.write(value >>> 24 & 0xFF);
    } catch (Exception e) {
      throw new RuntimeException();
    }
  }
}
