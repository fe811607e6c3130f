// Stand-in for the distributed-statistics library: holds the passport of the current thread.
package com.sap.jdsr.shared;

import com.sap.jdsr.writer.DsrIPassport;

public interface DsrIPassportProvider {

    DsrIPassport getDSRPassport();

    void setDSRPassport(DsrIPassport passport);
}
