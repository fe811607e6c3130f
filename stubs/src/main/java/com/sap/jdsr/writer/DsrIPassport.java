// Stand-in for the distributed statistics records library (outside code): a passport.
package com.sap.jdsr.writer;

public interface DsrIPassport {

    int getTraceFlag();

    byte[] getNetPassport();
}
