/*
 * Builds the bytes for one outgoing request in one of several formats. Packet requests wrap the
 * caller's PacketWriter or PacketWriters with extra packets chosen from AppState, then serialize
 * the list with encode into data. Trade requests take their bytes straight from TradeBlock.encode
 * or TradeFrame.encode. The packet list is kept so that updateHeartbeat can add, replace or drop
 * the leading 2925 packet after AppState.sendTime changes, then re-encode. Senders read getData,
 * getFormat, getScreenId and getSubType, and use resetExpiry with isExpired to track a 40-second
 * deadline.
 */
package com.android.dazhihui.protocol;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeFrame;
import com.android.dazhihui.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Request
  {
	/**
	 * Set by encode for packet requests and by the trade encoders for formats 1 and 2; left null
	 * by the key-based constructor.
	 */
	private byte[] data = null;
	/**
	 * 0 for packet requests built without an explicit format, 1 for TradeFrame data, 2 for
	 * TradeBlock data, 3 for the key-based request; the three-argument packet constructor stores
	 * the caller's value.
	 */
	private int format = 0;
	private String key;
	/**
	 * Kept after encoding so updateHeartbeat can rebuild data; it stays null for key and trade
	 * requests, which updateHeartbeat then logs and ignores.
	 */
	private PacketWriter[] packets = null;
	
	private int screenId = 0;
	private int subType;
	private int type;
	private int mark = -1369;
	private int state = -1;
	
    private long expireTime;
    private boolean timedOut;
    
	/**
	 * Carries only a key and subType: there are no packets and no data.
	 */
	public Request(String key, int subType, int screenId)
	{
		this.screenId=screenId;
		this.format=3;
		this.key=key;
		this.subType=subType;
	}
    /**
     * Sends the packet alone under screen 10000, with no extra packets whatever AppState holds.
     */
    public Request(PacketWriter packet)
    {
      this.screenId=10000;
      Utils.log("screenID = "+screenId);
      this.packets=new PacketWriter[] {packet};
      encode(this.packets);
    }
    /**
     * Screen 100 sends the packet alone. In every other case a nonzero AppState.sendTime adds a
     * leading 2925 packet holding it as an 8-byte long. Screens from 1000 up also get 2207, 2946
     * (tab count) and 2963, plus optional 2952, 2602 and 2948 packets. Lower screens get only 2207
     * and 2963, or just 2207 when there is no sendTime.
     */
    public Request(PacketWriter packet,int screenID) {
      this.screenId = screenID;
      Utils.log(new StringBuilder("screenID = ").append(screenId).append(";Globe.httpKey=")
          .append(AppState.sendTime).toString());
      if (screenId==100) {
        this.packets = new PacketWriter[] {packet};
      }else if (AppState.sendTime != 0){
    	  if(screenId>=1000){
    	        // push is the first free slot after the five fixed packets. j counts five plus one
    	        // each for landscape, tablet and bit 11 of AppState.recvTime; for example,
    	        // landscape on a tablet with the bit set gives 8 slots: 2925, packet, 2207, 2946,
    	        // 2963, 2952, 2602, 2948.
    	        int push=5;
    	        int j=5;
    	        if (AppState.isLandscape) j=6;
    	        if (AppState.isTablet) j++;
    	        j+=((AppState.recvTime >>> 11 & 0x1) != 0)?1:0;
    	        this.packets = new PacketWriter[j];
    	        this.packets[0] = new PacketWriter(2925);
    	        this.packets[0].writeLong(AppState.sendTime);
    	        this.packets[1] = packet;
    	        this.packets[2] = new PacketWriter(2207);
    	        this.packets[3] = new PacketWriter(2946);
    	        this.packets[3].writeInt(AppState.tabCount);
    	        this.packets[4] = new PacketWriter(2963);
    	        // The optional packets fill slots in the same order the count was built, 2952 then
    	        // 2602 then 2948, so the array is filled exactly with no empty slot.
    	        if ((AppState.recvTime >>> 11 & 0x1) != 0){
    	          	this.packets[push] = new PacketWriter(2952);
    	          	this.packets[push].writeInt(AppState.tabIndex);
    	          	push += 1;
    	        }
    	        if (AppState.isLandscape) {
    	          	this.packets[push] = new PacketWriter(2602);
    	          	// The 2602 body is this string, a zero short, then AppState.activeIndex and
    	          	// AppState.pendingIndex as shorts.
    	          	this.packets[push].writeString("SH600859");
    	          	this.packets[push].writeShort(0);
    	          	this.packets[push].writeShort(AppState.activeIndex);
    	          	this.packets[push].writeShort(AppState.pendingIndex);
    	          	push+=1;
    	        }
    	        if (AppState.isTablet) {
    	          	this.packets[push] = new PacketWriter(2948);
    	          	// The 2948 body is a byte 2 followed by AppState.errorText as a
    	          	// length-prefixed UTF-8 string.
    	          	this.packets[push].writeByte(2);
    	          	this.packets[push].writeString(AppState.errorText);
    	        }
    	  }else{
    	        // Below screen 1000 the layout is fixed: 2925, packet, 2207, 2963.
    	        this.packets = new PacketWriter[4];
    	        this.packets[0] = new PacketWriter(2925);
    	        this.packets[0].writeLong(AppState.sendTime);
    	        this.packets[1] = packet;
    	        this.packets[2] = new PacketWriter(2207);
    	        this.packets[3] = new PacketWriter(2963);
    	  }
      }else{
    	if(screenId>=1000){
    	        // Same layout without the leading 2925, so the base count is four and the caller's
    	        // packet takes slot 0; push and i alternate as the next free index.
    	        int push=0;
    	        int i=0;
    	        int j=4;
    	        if (AppState.isLandscape) j=5;
    	        if (AppState.isTablet) j++;
    	        j+=((AppState.recvTime >>> 11 & 0x1) != 0)?1:0;
    	        this.packets = new PacketWriter[j];
    	        this.packets[push] = packet;
    	        i=push+1;
    	        this.packets[i] = new PacketWriter(2207);
    	        push=i+1;
    	        this.packets[push] = new PacketWriter(2946);
    	        this.packets[push].writeInt(AppState.tabCount);
    	        i=push+1;
    	        this.packets[i] = new PacketWriter(2963);
    	        push = i + 1;
    	        if ((AppState.recvTime >>> 11 & 0x1) != 0){
    	          	this.packets[push] = new PacketWriter(2952);
    	          	this.packets[push].writeInt(AppState.tabIndex);
    	          	push += 1;
    	        }
    	        if (AppState.isLandscape) {
    	          	this.packets[push] = new PacketWriter(2602);
    	          	this.packets[push].writeString("SH600859");
    	          	this.packets[push].writeShort(0);
    	          	this.packets[push].writeShort(AppState.activeIndex);
    	          	this.packets[push].writeShort(AppState.pendingIndex);
    	          	push+=1;
    	        }
    	        if (AppState.isTablet) {
    	          	this.packets[push] = new PacketWriter(2948);
    	          	this.packets[push].writeByte(2);
    	          	this.packets[push].writeString(AppState.errorText);
    	        }
    	}else{
      		// Without sendTime and below screen 1000, only the packet and an empty 2207 are sent.
      		this.packets = new PacketWriter[] { packet,
      		new PacketWriter(2207) };
    	}
      }
      encode(this.packets);
    }
    /**
     * Produces the same layouts as the single-packet constructor, but splices all the writers, in
     * order, where the single packet would go; screen 100 gets no special case here. For example,
     * with sendTime set, screen 1000, two writers and no flags, there are 6 slots: 2925, w0, w1,
     * 2207, 2946, 2963.
     */
    public Request(PacketWriter[] writers,int screenID) {
      this.screenId = screenID;
      Utils.log(new StringBuilder("screenID = ").append(screenId).append(";Globe.httpKey=")
          .append(AppState.sendTime).toString());
      if (AppState.sendTime != 0){
    	int i=0;
    	int j=3;
    	if(screenId>=1000){
		      j=writers.length+4;
		      if (AppState.isLandscape) j+=1;
		      if (AppState.isTablet) j+=1;
		      j+=((AppState.recvTime >>> 11 & 0x1) != 0)?1:0;
		      this.packets = new PacketWriter[j];
		      this.packets[i] = new PacketWriter(2925);
		      this.packets[i].writeLong(AppState.sendTime);
		      i=1;
		      // k runs from 1 to writers.length, so i ends at writers.length + 1, the first slot
		      // after the copied writers.
		      for (int k = 1; k < writers.length + 1; k++) {
        		this.packets[k] = writers[(k - 1)];
        		i++;
      		}
		      this.packets[i] = new PacketWriter(2207);
		      j=i+1;
		      this.packets[j] = new PacketWriter(2946);
		      this.packets[j].writeInt(AppState.tabCount);
		      i=j+1;
		      this.packets[i] = new PacketWriter(2963);
		      j=i+1;
		      if ((AppState.recvTime >>> 11 & 0x1) != 0){
			        this.packets[j] = new PacketWriter(2952);
			        this.packets[j].writeInt(AppState.tabIndex);
			        j++;
		      }
		      if (AppState.isLandscape){
			    	this.packets[j] = new PacketWriter(2602);
			    	this.packets[j].writeString("SH600859");
			    	this.packets[j].writeShort(0);
			    	this.packets[j].writeShort(AppState.activeIndex);
			    	this.packets[j].writeShort(AppState.pendingIndex);
			    	j++;
	      	  }
		      if (AppState.isTablet){
			        this.packets[j] = new PacketWriter(2948);
			        this.packets[j].writeByte(2);
			        this.packets[j].writeString(AppState.errorText);
		       }
		      }else{
		        // Below 1000 with sendTime, 2963 and 2207 are placed from the end, so two writers
		        // give 2925, w0, w1, 2963, 2207.
		        j=writers.length+3;
		        this.packets = new PacketWriter[j];
		        this.packets[i]=new PacketWriter(2925);
		        this.packets[0].writeLong(AppState.sendTime);
		        for (int k=0; k<writers.length; k++) {
		        	this.packets[k+1]=writers[k];
		        }
		        this.packets[this.packets.length - 1]=new PacketWriter(2207);
		        this.packets[this.packets.length - 2]=new PacketWriter(2963);
	      }
	    }else{
	    	if(screenId >= 1000){
	    	    int j=writers.length+3;
	    	    int i=0;
	    	    if (AppState.isLandscape) j+=1;
	    	    if (AppState.isTablet) j+=1;
	    	    j+=((AppState.recvTime >>> 11 & 0x1) != 0)?1:0;
	    	    this.packets = new PacketWriter[j];
	    	    // j is reused to count the copied writers, so after the loop it indexes the 2207
	    	    // slot; i stays 0, so the writers start at slot 0.
	    	    j=0;
	    	    for (int k=i; k<writers.length+i; k++) {
	    	        this.packets[k]=writers[k-i];
	    	        j++;
	    	    }
	    	    this.packets[j]=new PacketWriter(2207);
	    	    i=j+1;
	    	    this.packets[i]=new PacketWriter(2946);
	    	    this.packets[i].writeInt(AppState.tabCount);
	    	    j=i+1;
	    	    this.packets[j]=new PacketWriter(2963);
	    	    i=j+1;
	    	    if ((AppState.recvTime >>> 11 & 0x1) != 0){
	    	        this.packets[i]=new PacketWriter(2952);
	    	        this.packets[i].writeInt(AppState.tabIndex);
	    	        i++;
	    	    }
	    	    if (AppState.isLandscape){
	    	        this.packets[i]=new PacketWriter(2602);
	    	        this.packets[i].writeString("SH600859");
	    	        this.packets[i].writeShort(0);
	    	        this.packets[i].writeShort(AppState.activeIndex);
	    	        this.packets[i].writeShort(AppState.pendingIndex);
	    	        i++;
	    	    }
	    	    if (AppState.isTablet) {
	    	        this.packets[i]=new PacketWriter(2948);
	    	        this.packets[i].writeByte(2);
	    	        this.packets[i].writeString(AppState.errorText);
	    	      }
	    	}else{
	    	    // One writer gives w0, 2963, 2207.
	    	    this.packets = new PacketWriter[writers.length + 2];
	    	    for(int k=0;k< writers.length;k++){
	    	    	this.packets[k] = writers[k];
	    	    }
	    	    this.packets[this.packets.length-1] = new PacketWriter(2207);
	    	    this.packets[this.packets.length-2] = new PacketWriter(2963);
	    	}
	    }
      encode(this.packets);
     }
    /**
     * No layout built here includes 2207. With sendTime set, screens 100 and 3000 send the packet
     * alone. Without sendTime, screens from 1000 up add only 2946, 2963 and an optional 2952,
     * ignoring landscape and tablet. format and screenId are assigned only after the packets are
     * built.
     */
    public Request(PacketWriter packet, int screenID,int format) {
    	if (screenID == 100) {
        this.packets = new PacketWriter[] { packet };
    	}else if (AppState.sendTime != 0){
    		if(screenID >= 1000){
			    if(screenID == 3000){
			    	this.packets = new PacketWriter[] { packet };
			    }else{
			    	int i = 0;
			        // The base of four slots is 2925, packet, 2946 and 2963, followed by the
			        // optional packets in the same order as the other constructors.
			        int j=4;
			        if (AppState.isLandscape) j+=1;
			        if (AppState.isTablet) j+=1;
			        j+=((AppState.recvTime >>> 11 & 0x1) != 0)?1:0;
			        this.packets = new PacketWriter[j];
			        this.packets[i] = new PacketWriter(2925);
			        this.packets[i].writeLong(AppState.sendTime);
			        i=1;
			        this.packets[i] = packet;
			        i++;
			        this.packets[i] = new PacketWriter(2946);
			        this.packets[i].writeInt(AppState.tabCount);
			        i++;
			        this.packets[i] = new PacketWriter(2963);
			        i++;
			        if ((AppState.recvTime >>> 11 & 0x1) != 0){
			          	this.packets[i] = new PacketWriter(2952);
			          	this.packets[i].writeInt(AppState.tabIndex);
			          	i++;
			        }
			        if (AppState.isLandscape){
			          	this.packets[i] = new PacketWriter(2602);
			          	this.packets[i].writeString("SH600859");
			          	this.packets[i].writeShort(0);
			          	this.packets[i].writeShort(AppState.activeIndex);
			          	this.packets[i].writeShort(AppState.pendingIndex);
			          	i++;
			        }
			        if (AppState.isTablet){
			          	this.packets[i] = new PacketWriter(2948);
			          	this.packets[i].writeByte(2);
			          	this.packets[i].writeString(AppState.errorText);
			        }
			    }
			    }else{
			      // Below 1000 with sendTime the layout is 2925, packet, 2963.
			      this.packets = new PacketWriter[3];
			      this.packets[0] = new PacketWriter(2925);
			      this.packets[0].writeLong(AppState.sendTime);
			      this.packets[1] = packet;
			      this.packets[2] = new PacketWriter(2963);
			    }
		  }else{
			  if(screenID >= 1000){
			    	int i = 0;
			        int j = 3;
			        j+=((AppState.recvTime >>> 11 & 0x1) != 0)?1:0;
			        this.packets = new PacketWriter[j];
			        this.packets[i] = packet;
			        i++;
			        this.packets[i] = new PacketWriter(2946);
			        this.packets[i].writeInt(AppState.tabCount);
			        i++;
			        this.packets[i] = new PacketWriter(2963);
			        i++;
			        if ((AppState.recvTime >>> 11 & 0x1) != 0){
			          	this.packets[i] = new PacketWriter(2952);
			          	this.packets[i].writeInt(AppState.tabIndex);
			        }
			  }else{
			        this.packets = new PacketWriter[] { packet };
			  }
		  }
		  this.format = format;
		  this.screenId = screenID;
		  encode(packets);
    }
    /**
     * Trade requests skip encode entirely: data comes straight from the encoder and packets stays
     * null.
     */
    public Request(TradeBlock[] blocks,int subType,int screenID)
    {
      this.format = 2;
      this.subType = subType;
      this.screenId = screenID;
      this.data = TradeBlock.encode(blocks);
    }
    public Request(TradeFrame[] frames,int subType,int screenID)
    {
      this.format = 1;
      this.subType = subType;
      this.screenId = screenID;
      this.data = TradeFrame.encode(frames);
    }
    public void setType(int type)
    {
      this.type = type;
    }
    /**
     * The frame opens with '{' (123). Each packet then contributes its opcode as two little-endian
     * bytes, a flag byte, a zero byte, the payload length as two little-endian bytes, and the
     * payload; a ':' (58) separates packets and '}' (125) closes the frame. For example, a single
     * empty 2207 packet encodes as 7B 9F 08 00 00 00 00 7D.
     */
    public void encode(PacketWriter[] writers)
    {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      try {
        stream.write(123);
        for (int i = 0; i < writers.length; i++) {
          stream.write(writers[i].getOpcode() & 0xFF);
          stream.write(writers[i].getOpcode() >>> 8 & 0xFF);
          // Flag 2 is the same field type that Response.getBytes checks on incoming fields before
          // decoding through PayloadCodec.
          if ((writers[i].getOpcode() == 2942) || (writers[i].getOpcode() == 2944) || (writers[i].getOpcode() == 2933) || (writers[i].getOpcode() == 2951)) {
            stream.write(2);
          } else if (writers[i].getOpcode() == 3000) {
        	// For opcode 3000 the flag is 16 only when payload byte 1 is 104 and byte 2 is 0:
        	// shifting j<<16|k<<8 right by 8 gives j*256+k, which equals 104 only for j=0, k=104.
        	// The sign fix first maps negative bytes into 0–255. A payload shorter than three
        	// bytes throws, and the catch below keeps what was written before the throw.
        	byte[] bytesdata=writers[i].toByteArray();
        	int j=bytesdata[2];
        	int k=bytesdata[1];
        	if(j<0)
        	{
        		j+=256;
        		j=(short)j;
        	}
        	if(k<0)
        	{
        		k+=256;
        		k=(short)k;
        	}
        	int con=j<<16|k<<8;
        	if((con>>>8)==104){
        		stream.write(16);
              }else{
          		stream.write(0);
            }
          }else {
            stream.write(0);
          }
          stream.write(0);
          // Only the low 16 bits of the payload length are written.
          stream.write(writers[i].toByteArray().length & 0xFF);
          stream.write(writers[i].toByteArray().length >>> 8 & 0xFF);
          stream.write(writers[i].toByteArray());
          if (i < writers.length - 1) {
            stream.write(58);
          }
        }
        stream.write(125);
      } catch (Exception e) {
      }
      // data is assigned even when an exception cut the frame short.
      this.data = stream.toByteArray();
      try {
        stream.close();
      } catch (IOException e) {
      }
    }
    public boolean isType1()
    {
      return this.type == 1;
    }
    public void setState(int state)
    {
      this.state = state;
    }
    public boolean isType2()
    {
      return this.type == 2;
    }
    public int getState()
    {
      return this.state;
    }
    public void setMark(int mark)
    {
      this.mark = mark;
    }
    public int getMark()
    {
      return this.mark;
    }
    /**
     * Keeps a leading 2925 packet in step with AppState.sendTime. A nonzero value replaces an
     * existing 2925 in slot 0 with a fresh one, or prepends one by copying into an array one slot
     * longer. A zero value removes a leading 2925 by shifting later packets down. Only slot 0 is
     * checked, and data is re-encoded only when the packets changed.
     */
    public void updateHeartbeat()
    {
      if ((this.packets == null) || (this.packets.length <= 0)) {
        Utils.log("Request", "当前数据包有错");
        return;
      }
      int i = this.packets[0].getOpcode();
      if (AppState.sendTime != 0) {
        if (i == 2925) {
          Utils.log("Request", "心跳包需要修改 " + "::" + AppState.sendTime);
          this.packets[0] = new PacketWriter(2925);
          this.packets[0].writeLong(AppState.sendTime);
        } else {
          Utils.log("Request", "心跳包需要增加 ");
          PacketWriter[] extended = new PacketWriter[this.packets.length + 1];
          for (int j = 0; j < this.packets.length; j++) {
            extended[(j + 1)] = this.packets[j];
          }
          extended[0] = new PacketWriter(2925);
          extended[0].writeLong(AppState.sendTime);
          this.packets = extended;
        }
        encode(this.packets);
      } else {
        if (i == 2925) {
          Utils.log("Request", "心跳包需要删除");
          for (int k = 0; k < this.packets.length - 1; k++) {
            this.packets[k] = this.packets[(k + 1)];
          }
          encode(this.packets);
          return;
        }
        Utils.log("Request", "数据包不包含心跳");
      }
    }
    public int getScreenId()
    {
      return this.screenId;
    }
    public int getSubType()
    {
      return this.subType;
    }
    public String getKey()
    {
      return this.key;
    }
    public int getFormat()
    {
      return this.format;
    }
   
    public byte[] getData()
    {
      return this.data;
    }
    public void resetExpiry()
    {
      // Deadline of 40 000 ms from now. Because expireTime starts at 0, isExpired reports a
      // timeout on its first call unless this runs first.
      this.expireTime = (System.currentTimeMillis() + 40000L);
      this.timedOut = false;
    }
    // Reports the timeout only once; later calls return false.
    public boolean isExpired()
    {
      if (!this.timedOut) {
        boolean bool = false;
        if (this.expireTime < System.currentTimeMillis()) {
          bool = true;
        }
        if (bool) {
          this.timedOut = true;
        }
        bool = this.timedOut;
        return bool;
      }
      return false;
    }
}
