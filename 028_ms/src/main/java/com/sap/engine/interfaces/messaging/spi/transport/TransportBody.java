package com.sap.engine.interfaces.messaging.spi.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;

/**
 * The bytes of a transport package. A body made from a stream reads it when first needed
 * (lazily) or at once.
 */
public class TransportBody implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private byte[] data;
    private transient InputStream in;

    public TransportBody() {
        // The body is empty: its size is 0, not -1.
        this(new byte[0]);
    }

    public TransportBody(byte[] data) {
        this.data = data;
    }

    public TransportBody(InputStream in) throws IOException {
        this(in, false);
    }

    public TransportBody(InputStream in, boolean lazyRead) throws IOException {
        // In lazy mode the stream stays open until the bytes are first needed; read() closes it
        // then.
        this.in = in;
        if (!lazyRead) {
            read();
        }
    }

    /** reads a body of the given length (bytes) from the stream */
    public TransportBody(InputStream in, int length) throws IOException {
        try {
            // If the stream ends early, the body is shorter than length. The stream is closed
            // either way.
            data = in.readNBytes(length);
        } finally {
            in.close();
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // The stream is transient and is not serialized, so it is read into data first.
        read();
        out.defaultWriteObject();
    }

    /** writes the body to the stream */
    public void writeTo(java.io.OutputStream out) throws IOException {
        out.write(toByteArray());
    }

    private synchronized void read() throws IOException {
        // The stream is read at most once. It is closed and dropped even when reading fails, so a
        // failed read leaves data null for good and getSize then gives -1.
        if (data == null && in != null) {
            try {
                data = in.readAllBytes();
            } finally {
                in.close();
                in = null;
            }
        }
    }

    /** the bytes; a body read lazily from a stream that fails gives an UncheckedIOException */
    public byte[] toByteArray() {
        try {
            read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(toByteArray());
    }

    public int getSize() {
        byte[] b = toByteArray();
        return b == null ? -1 : b.length;
    }

    public Object clone() throws CloneNotSupportedException {
        try {
            read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The copy shares the data array. Reading first means the two copies never share the open
        // stream.
        return super.clone();
    }
}
