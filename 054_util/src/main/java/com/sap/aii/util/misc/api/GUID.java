package com.sap.aii.util.misc.api;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

/**
 * A globally unique identifier (16 bytes) of the util library, made by GUIDFactory's own
 * generator. The identifier itself is the GUID type of the GUID library it stands on.
 */
public class GUID implements IGUID, Comparable {

    private static final long serialVersionUID = 1L;

    private final com.sap.guid.GUID guid;

    private GUID(com.sap.guid.GUID guid) {
        this.guid = guid;
    }

    /** A new random identifier. */
    public GUID() {
        this(new com.sap.guid.GUID());
    }

    /** The identifier of the given 16 bytes. */
    public GUID(byte[] bytes) throws GUIDFormatException {
        this(new com.sap.guid.GUID(bytes));
    }

    /** An identifier derived from another one and a variant descriptor. */
    public GUID(GUID original, byte[] variantDescriptor) {
        // original must not be null; its wrapped identifier is the base of the new one.
        this(new com.sap.guid.GUID(original.guid, variantDescriptor));
    }

    /** A new identifier of the given version. */
    public GUID(int version) throws GUIDVersionException {
        this(create(version));
    }

    /** The identifier written as text (32 hex digits, with or without dashes). */
    public GUID(String value) {
        this(new com.sap.guid.GUID(value));
    }

    private static com.sap.guid.GUID create(int version) throws GUIDVersionException {
        try {
            return new com.sap.guid.GUID(version);
        } catch (com.sap.guid.GUIDVersionException e) {
            // The library's version error is turned into this library's exception type with the
            // same message.
            GUIDVersionException x = new GUIDVersionException();
            x.setMessage(e.getMessage());
            throw x;
        }
    }

    public static GUID parseGUID(String guid) throws GUIDFormatException {
        return new GUID(com.sap.guid.GUID.parseGUID(guid));
    }

    public static GUID parseHexGUID(String guid) throws GUIDFormatException {
        return new GUID(com.sap.guid.GUID.parseHexGUID(guid));
    }

    public String toHexString() {
        return guid.toHexString();
    }

    public byte[] toBytes() {
        return guid.toBytes();
    }

    public int getVersion() {
        return guid.getVersion();
    }

    public boolean isNil() {
        return guid.isNil();
    }

    public String toString() {
        return guid.toString();
    }

    public boolean equals(Object o) {
        // Equal to any IGUID with the same hex text, not only to this class.
        return o instanceof IGUID && toHexString().equals(((IGUID) o).toHexString());
    }

    public int hashCode() {
        return guid.hashCode();
    }

    public int compareTo(Object o) {
        // Ordered by hex text. An argument that is no IGUID throws ClassCastException.
        return toHexString().compareTo(((IGUID) o).toHexString());
    }
}
