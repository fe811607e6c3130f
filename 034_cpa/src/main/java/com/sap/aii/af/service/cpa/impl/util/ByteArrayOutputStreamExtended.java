package com.sap.aii.af.service.cpa.impl.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ByteArrayOutputStreamExtended extends ByteArrayOutputStream {

    public ByteArrayOutputStreamExtended() {
        super();
    }

    public ByteArrayOutputStreamExtended(int size) {
        super(size);
    }

    //return a ByteArrayInputStream pointing to the data contained in the ByteArrayOutputStream
    public ByteArrayInputStream getByteArrayInputStream() {
        return new ByteArrayInputStream(buf,0,count);
    }
}
