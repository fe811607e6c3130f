// Stands in for the application server's byte-array input stream.
package com.sap.engine.services.rmi_p4;

import java.io.ByteArrayInputStream;

public class ByteArrayInput extends ByteArrayInputStream {

    public ByteArrayInput(byte[] data) {
        super(data);
    }
}
