/*
 * Holds one server reply and splits its body according to commandId. receiveData keeps the bytes
 * raw, decodes them as TradeFrame or TradeBlock records, or passes them to parseBody, which walks
 * a braced, colon-separated packet frame like the one Request.encode writes. parseBody stores each
 * packet's block in bodies and its type short in types, both keyed by the opcode as a decimal
 * string. getBytes and getFieldType later look packets up by opcode, and fields of type 2 are
 * decoded through PayloadCodec. The remaining fields are plain values with setters and getters.
 */
package com.android.dazhihui.protocol;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeFrame;
import com.android.dazhihui.util.Utils;

import java.io.IOException;
import java.util.Hashtable;

public class Response
{
  private byte[] rawBytes;
  /**
   * A repeated opcode in one reply overwrites the earlier entry in both tables.
   */
  public Hashtable bodies = new Hashtable();
  public Hashtable types = new Hashtable();
  private int commandId;
  private int headerValue = -1369;
  public int serial;
  private int status;
  private int errorCode = -1;
  public String errorMessage = null;
  public String message = "";
  // HTTP replies: status code (301/302 leave the Location in errorMessage), URL, Content-Length.
  public int id;
  public String key;
  public int contentLength;
  private TradeFrame[] stockGroups;
  public int subId;
  private TradeBlock[] fundRecords;
  
  public int getErrorCode()
  {
    return this.errorCode;
  }
  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }
  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }
  public void receiveData(byte[] bytes)
  {
    // The previous rawBytes length is added before being replaced, so the count lags by one reply,
    // and only bodies kept raw (commands 900–999) ever contribute.
    if(this.rawBytes!=null){
    	NetConfig.totalBytes += this.rawBytes.length;
    }
    if ((this.commandId <= 999) && (this.commandId >= 900)) {
      this.rawBytes = bytes;
    } else if (this.commandId == 1904) {
      this.stockGroups = TradeFrame.decode(bytes);
    } else if (this.commandId == 1902) {
      this.stockGroups = TradeFrame.decode(bytes);
    } else if (this.commandId > 10000) {
      this.fundRecords = TradeBlock.decode(bytes);
    } else {
      parseBody(bytes, true);
    }
  }
  /**
   * With first set, parseBody skips bytes until '{', ':' or 0, and end of data (-1) throws. It
   * then reads the opcode j and the type k; readBlock gets 1 when bit 8 of k is set or the opcode
   * is 2956. After a 0 lead byte the block is stored with no terminator read. Otherwise the next
   * byte must be '}' (store and stop) or ':' (store and recurse on the rest). The recursive call
   * passes first=false, so i is -2: the scan is skipped but a terminator is still required. Errors
   * are logged, and entries stored so far are kept.
   */
  public void parseBody(byte[] bytes, boolean first)
  {
    DataReader reader = new DataReader(bytes);
    try {
      int i;
      if (first) {
        i = reader.readByte();
      } else {
        i = -2;
      }
      while (first) {
        if (i == -1) {
          throw new IOException(" DATA");
        }
        if ((i == 123) || (i == 58) || (i == 0)) break;
        i = reader.readByte();
      }
      int j = reader.readUShort();
      int k = reader.readUShort();
      int m = k & 0x4;
      byte[] block = reader.readBlock(((k & 0x8) == 8) || (j == 2956) ? 1 : 0);
      if (i != 0) {
        byte b = (byte)reader.readByte();
        if (b == 125) {
          // Opcode 0 is not stored when followed by a terminator.
          if (j != 0) {
            this.bodies.put(String.valueOf(j), block);
            this.types.put(String.valueOf(j), String.valueOf(k));
          }
          return;
        }
        if (b != 58) {
          throw new IOException("BAD DATA");
        }
        if (j != 0) {
          this.bodies.put(String.valueOf(j), block);
          this.types.put(String.valueOf(j), String.valueOf(k));
        }
        parseBody(reader.readRemaining(), false);
      } else {
        this.bodies.put(String.valueOf(j), block);
        this.types.put(String.valueOf(j), String.valueOf(k));
      }
    } catch (IOException e) {
      Utils.log(e.toString());
    }
  }
  public int getHeaderValue() {
    return this.headerValue;
  }
  public void setHeaderValue(int headerValue) {
    this.headerValue = headerValue;
  }
  public void setMessage(String message) {
    this.message = message;
  }
  public int getSerial()
  {
    return this.serial;
  }
  public void setCommandId(int commandId) {
    this.commandId = commandId;
  }
  public int getCommandId() {
    return this.commandId;
  }
  public void setStatus(int status) {
    this.status = status;
  }
  public int getStatus() {
    return this.status;
  }
  /**
   * Returns null for an opcode that was never stored. connectState becomes 0, or 2 when the field
   * type is 2; in that case 2942, 2944 and 2933 are decoded through PayloadCodec, and any decoding
   * failure yields null. Other type-2 opcodes are returned as stored.
   */
  public byte[] getBytes(int id) {
    byte[] bytes = (byte[])this.bodies.get(Integer.toString(id));
    AppState.connectState = 0;
    if (getFieldType(id) == 2) {
      AppState.connectState = 2;
      try {
        if (id == 2942) {
          bytes = com.android.dazhihui.codec.PayloadCodec.decode2942(bytes);
        } else if (id == 2944) {
          bytes = com.android.dazhihui.codec.PayloadCodec.decode2944(bytes);
        } else if (id == 2933) {
          bytes = com.android.dazhihui.codec.PayloadCodec.decode2933(bytes);
        }
      }
      catch (Exception e) {
        bytes = null;
      }
    }
    return bytes;
  }
  public int getFieldType(int id) {
    String str = (String)this.types.get(Integer.toString(id));
    // An opcode with no stored type reports 0, so getBytes returns its block without decoding.
    return str == null ? 0 : Integer.parseInt(str);
  }
  public byte[] getRawBytes() {
    return this.rawBytes;
  }
  public void setSerial(int serial) {
    this.serial = serial;
  }
  public TradeFrame[] getStockGroups() {
    return this.stockGroups;
  }
  public void setSubId(int subId) {
    this.subId = subId;
  }
  public TradeBlock[] getFundRecords() {
    return this.fundRecords;
  }
}
