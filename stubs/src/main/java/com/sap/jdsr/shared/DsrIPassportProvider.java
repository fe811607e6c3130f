// Stand-in for the distributed statistics records library (outside code): the provider of the
// current thread's passport.
package com.sap.jdsr.shared;

import com.sap.jdsr.writer.DsrIPassport;

public interface DsrIPassportProvider {

    DsrIPassport getDSRPassport();
}
