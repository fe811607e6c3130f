// Stand-in for the distributed-statistics library: writes a passport to bytes and reads it back
// (a plain field-by-field layout through java.io data streams).
package com.sap.jdsr.passport;

import com.sap.jdsr.writer.DsrIPassport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EncodeDecode {

    private EncodeDecode() {
    }

    public static byte[] encodeBytePassport(DsrIPassport passport) {
        DSRPassport p = (DSRPassport) passport;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(p.version);
            out.writeInt(p.traceFlag);
            out.writeInt(p.connectionCounter);
            out.writeInt(p.actionType);
            for (byte[] b : new byte[][] {p.transId, p.rootContextId, p.connectionId}) {
                out.writeInt(b.length);
                out.write(b);
            }
            for (String s : new String[] {p.systemId, p.prevCompName, p.userId, p.action}) {
                out.writeUTF(s == null ? "" : s);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the passport, or null if the bytes are null */
    public static DsrIPassport decodeBytePassport(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            DSRPassport p = new DSRPassport();
            p.version = in.readInt();
            p.traceFlag = in.readInt();
            p.connectionCounter = in.readInt();
            p.actionType = in.readInt();
            p.transId = read(in);
            p.rootContextId = read(in);
            p.connectionId = read(in);
            p.systemId = in.readUTF();
            p.prevCompName = in.readUTF();
            p.userId = in.readUTF();
            p.action = in.readUTF();
            return p;
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a passport: " + e, e);
        }
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }
}
