/*
 * Wraps one arbitrary payload object so it can travel between cluster nodes as bytes. serialize
 * writes the whole container with standard Java serialization. The static deserialize reads one
 * back from a slice of a byte array and expects the stream to hold a
 * ClusterCommunicationContainer, so the two are used as a pair. The payload is written inside the
 * container, so it must itself be serializable for serialize to succeed.
 */
package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>Title: ClusterCommunicationContainer</p>
 * <p>Description: container that is used for exchanging data between cluster nodes</p>
 */
public class ClusterCommunicationContainer implements Serializable {

    public static final String VERSION_ID =
            "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/ClusterCommunicationContainer.java#1 $";


    private static final Trace TRACE = new Trace(VERSION_ID);


    /**
     * Package-private and not transient, so it is written with the container; null is allowed and
     * comes back as null.
     */
    Object data = null;


    public ClusterCommunicationContainer(Object data) {
        final String SIGNATURE = "ClusterCommunicationContainer(Object)";
        TRACE.entering(SIGNATURE, new Object[]{data});

        this.data = data;

        TRACE.exiting(SIGNATURE);
    }

    public Object getData() {
        final String SIGNATURE = "getData()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, data);
        return data;
    }

    public byte[] serialize() throws Exception {
        final String SIGNATURE = "serialize()";
        TRACE.entering(SIGNATURE);

        byte[] ret = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Writes the container rather than just data, which is why deserialize casts the
            // result back to this class.
            oos.writeObject(this);
            ret = baos.toByteArray();
        }
        catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            // Exceptions are traced and rethrown unchanged; nothing is returned on failure.
            throw ex;
        }

        TRACE.exiting(SIGNATURE, ret);
        return ret;
    }

    /**
     * offset and length pick the slice of bytes to read; for example, (buf, 10, 200) reads buf[10]
     * through buf[209]. They are not checked against bytes.length here.
     */
    public static ClusterCommunicationContainer deserialize(byte[] bytes,
            int offset, int length) throws Exception {
        final String SIGNATURE = "deserialize(byte[], int, int)";
        TRACE.entering(SIGNATURE, new Object[]{bytes, new Integer(offset),
            new Integer(length)});

        ClusterCommunicationContainer ret = null;

        // A null or empty array returns null instead of throwing, so callers must handle a null
        // result.
        if (bytes != null && bytes.length > 0) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes,
                        offset, length);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // A stream holding any other type fails this cast with ClassCastException, which
                // is traced and rethrown below.
                ret = (ClusterCommunicationContainer) ois.readObject();
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                throw ex;
            }
        }


        TRACE.exiting(SIGNATURE, ret);
        return ret;
    }
}
