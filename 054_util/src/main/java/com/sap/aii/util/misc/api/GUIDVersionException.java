package com.sap.aii.util.misc.api;

/**
 * A special exception thrown when trying to create a GUID using a version of
 * GUID which is not supported.
 * Yet symmetrical naming to <code>com.sap.guid.GUIDVersionException</code>.
 * 
 * @see com.sap.guid.GUID
 * @see BaseException
 */
public class GUIDVersionException extends BaseException {
    
    /**
     * This is a fixed serialization id; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 42L;
}
