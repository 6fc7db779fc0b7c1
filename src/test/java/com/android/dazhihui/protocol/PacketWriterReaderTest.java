/*
 * Round-trips values through PacketWriter and DataReader. Each type written is read back in the
 * same order, multi-byte integers are little-endian, and the signed reads sign-extend both a
 * 2-byte and a 3-byte value.
 */
package com.android.dazhihui.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketWriterReaderTest {
    @Test
    public void aPacketWrittenIsReadBackLittleEndian() {
        PacketWriter writer = new PacketWriter(2939);
        writer.writeShort(0x1234);
        writer.writeInt(-5);
        writer.writeString("浦发银行");
        writer.writeStringArray(new String[] {"SH600000", "SZ000001"});
        writer.writeIntArray(new int[] {7, 8});
        writer.writeLong(0x0102030405060708L);
        byte[] data = writer.toByteArray();
        // The short 0x1234 is stored low byte first, 0x34 then 0x12; the number given to the
        // constructor does not come before it.
        assertEquals(0x34, data[0]);
        assertEquals(0x12, data[1]);

        DataReader reader = new DataReader(data);
        assertEquals(0x1234, reader.readUShort());
        assertEquals(-5, reader.readInt());
        assertEquals("浦发银行", reader.readString());
        assertArrayEquals(new String[] {"SH600000", "SZ000001"}, reader.readStringArray());
        assertArrayEquals(new int[] {7, 8}, reader.readIntArray());
        assertEquals(0x0102030405060708L, reader.readLong());
    }

    @Test
    public void signedReadsExtendTheSignBit() {
        PacketWriter writer = new PacketWriter();
        writer.writeShort(-2);
        // The bytes FE FF FF read as a 3-byte little-endian value make 0xFFFFFE. Its top bit is
        // set, so readInt24 must give -2.
        writer.writeByte(0xFE);
        writer.writeByte(0xFF);
        writer.writeByte(0xFF);
        DataReader reader = new DataReader(writer.toByteArray());
        // -2 as a short is 0xFFFE, and readShort must give -2, not the 65534 an unsigned read
        // gives.
        assertEquals(-2, reader.readShort());
        assertEquals(-2, reader.readInt24());
    }
}
