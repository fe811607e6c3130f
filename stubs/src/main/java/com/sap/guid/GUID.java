// Stand-in for the GUID class of the application server's GUID library: a 16-byte identifier kept
// as a java.util.UUID. New GUIDs are random (version 4) or name based (version 3).
package com.sap.guid;

import java.nio.ByteBuffer;
import java.util.UUID;

public class GUID implements IGUID, Comparable {

    private static final long serialVersionUID = 42L;

    private final UUID uuid;

    /** Creates a new random GUID. */
    public GUID() {
        uuid = UUID.randomUUID();
    }

    /** Creates a GUID from its 16 bytes. */
    public GUID(byte[] bytes) throws GUIDFormatException {
        if (bytes == null || bytes.length != 16) {
            throw new GUIDFormatException("a GUID has 16 bytes");
        }
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        uuid = new UUID(bb.getLong(), bb.getLong());
    }

    /** Copies a GUID. */
    public GUID(IGUID other) {
        ByteBuffer bb = ByteBuffer.wrap(other.toBytes());
        uuid = new UUID(bb.getLong(), bb.getLong());
    }

    /** Creates a name-based GUID from a GUID and a variant descriptor. */
    public GUID(GUID original, byte[] variantDescriptor) {
        byte[] orig = original.toBytes();
        byte[] name = new byte[orig.length + (variantDescriptor == null ? 0 : variantDescriptor.length)];
        System.arraycopy(orig, 0, name, 0, orig.length);
        if (variantDescriptor != null) {
            System.arraycopy(variantDescriptor, 0, name, orig.length, variantDescriptor.length);
        }
        uuid = UUID.nameUUIDFromBytes(name);
    }

    /** Creates a new GUID of a version; versions 1 and 4 give a random GUID. */
    public GUID(int version) throws GUIDVersionException {
        if (version != 1 && version != 4) {
            throw new GUIDVersionException("unsupported GUID version " + version);
        }
        uuid = UUID.randomUUID();
    }

    /** Creates a GUID from its text (32 hex digits, with or without dashes). */
    public GUID(String value) {
        try {
            uuid = toUUID(value);
        } catch (GUIDFormatException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private GUID(UUID uuid) {
        this.uuid = uuid;
    }

    private static UUID toUUID(String value) throws GUIDFormatException {
        if (value == null) {
            throw new GUIDFormatException("GUID is null");
        }
        String hex = value.trim().replace("-", "");
        if (hex.length() != 32) {
            throw new GUIDFormatException("not a GUID: " + value);
        }
        try {
            long hi = Long.parseUnsignedLong(hex.substring(0, 16), 16);
            long lo = Long.parseUnsignedLong(hex.substring(16), 16);
            return new UUID(hi, lo);
        } catch (NumberFormatException e) {
            throw new GUIDFormatException("not a GUID: " + value);
        }
    }

    /** Parses the text form of a GUID. */
    public static GUID parseGUID(String guid) throws GUIDFormatException {
        return new GUID(toUUID(guid));
    }

    /** Parses the 32 hex digits of a GUID. */
    public static GUID parseHexGUID(String guid) throws GUIDFormatException {
        return new GUID(toUUID(guid));
    }

    public String toHexString() {
        return uuid.toString().replace("-", "");
    }

    public byte[] toBytes() {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }

    public int getVersion() {
        return uuid.version();
    }

    public boolean isNil() {
        return uuid.getMostSignificantBits() == 0L && uuid.getLeastSignificantBits() == 0L;
    }

    public String toString() {
        return toHexString();
    }

    public boolean equals(Object o) {
        return o instanceof IGUID && toHexString().equals(((IGUID) o).toHexString());
    }

    public int hashCode() {
        return uuid.hashCode();
    }

    public int compareTo(Object o) {
        return toHexString().compareTo(((IGUID) o).toHexString());
    }
}
