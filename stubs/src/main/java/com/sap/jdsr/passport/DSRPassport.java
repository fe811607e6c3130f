// Stand-in for the distributed-statistics library: the passport record with its fields.
package com.sap.jdsr.passport;

import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;

public class DSRPassport implements DsrIPassport {

    int version;
    int traceFlag;
    int connectionCounter;
    int actionType;
    byte[] transId = new byte[0];
    byte[] rootContextId = new byte[0];
    byte[] connectionId = new byte[0];
    String systemId = "";
    String prevCompName = "";
    String userId = "";
    String action = "";

    public int getTraceFlag() { return traceFlag; }
    public void setTraceFlag(int traceFlag) { this.traceFlag = traceFlag; }
    public String getTransId() { return ConvertHelper.byteArrayToHex(transId); }
    public String getConnectionIdHex() { return ConvertHelper.byteArrayToHex(connectionId); }
    public String getPrevCompName() { return prevCompName; }
    public void setPrevCompName(String name) { this.prevCompName = name; }
    public String getRootContextIdHex() { return ConvertHelper.byteArrayToHex(rootContextId); }
    public String getCompName() { return systemId; }
    public void setConnectionIdBytes(byte[] id) { this.connectionId = id; }
    public void setConnectionCounter(int counter) { this.connectionCounter = counter; }
    public byte[] getNetPassport() { return EncodeDecode.encodeBytePassport(this); }

    public void setTransIdBytesInternal(byte[] id) { this.transId = id; }
    public void setRootContextIdBytesInternal(byte[] id) { this.rootContextId = id; }
    public void setSystemIdInternal(String id) { this.systemId = id; }
    public void setConnectionIdBytesInternal(byte[] id) { this.connectionId = id; }
    public void setConnectionCounterInternal(int counter) { this.connectionCounter = counter; }
    public void setVesrionInternal(int version) { this.version = version; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setAction(String action) { this.action = action; }
    public void setActionType(int actionType) { this.actionType = actionType; }
}
