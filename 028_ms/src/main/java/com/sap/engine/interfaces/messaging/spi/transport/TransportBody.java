package com.sap.engine.interfaces.messaging.spi.transport;

import com.sap.engine.interfaces.messaging.api.exception.MessageFormatException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * The bytes of a transport package. A body made from a stream reads it when first needed
 * (lazily) or at once.
 */
public class TransportBody implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private byte[] data;
    private transient InputStream in;

    public TransportBody() {
        this(new byte[0]);
    }

    public TransportBody(byte[] data) {
        this.data = data;
    }

    public TransportBody(InputStream in) throws IOException {
        this(in, false);
    }

    public TransportBody(InputStream in, boolean lazyRead) throws IOException {
        this.in = in;
        if (!lazyRead) {
            read();
        }
    }

    private synchronized void read() throws IOException {
        if (data == null && in != null) {
            try {
                data = in.readAllBytes();
            } finally {
                in.close();
                in = null;
            }
        }
    }

    public byte[] toByteArray() throws MessageFormatException {
        try {
            read();
        } catch (IOException e) {
            throw new MessageFormatException(e);
        }
        return data;
    }

    public InputStream getInputStream() throws MessageFormatException {
        return new ByteArrayInputStream(toByteArray());
    }

    public int getSize() throws MessageFormatException {
        byte[] b = toByteArray();
        return b == null ? -1 : b.length;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
