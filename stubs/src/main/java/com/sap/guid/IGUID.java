// Stand-in for the globally unique identifier type of the application server's GUID library;
// a 16-byte identifier, implemented by GUID on top of java.util.UUID.
package com.sap.guid;

import java.io.Serializable;

public interface IGUID extends Serializable, Comparable {

    /** @return the 32 hex digits of the identifier */
    String toHexString();

    /** @return the 16 bytes of the identifier */
    byte[] toBytes();

    /** @return the version number of the identifier */
    int getVersion();

    /** @return true for the identifier made of zero bytes only */
    boolean isNil();
}
