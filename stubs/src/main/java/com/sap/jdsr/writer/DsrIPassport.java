// Stand-in for the distributed-statistics library: a passport, the correlation record that a
// request carries from system to system.
package com.sap.jdsr.writer;

public interface DsrIPassport {

    int getTraceFlag();

    String getTransId();

    String getConnectionIdHex();

    String getPrevCompName();

    void setPrevCompName(String name);

    String getRootContextIdHex();

    String getCompName();

    void setConnectionIdBytes(byte[] id);

    void setConnectionCounter(int counter);

    /** @return the passport in its network (byte) form */
    byte[] getNetPassport();
}
