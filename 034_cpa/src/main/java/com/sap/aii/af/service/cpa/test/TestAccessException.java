package com.sap.aii.af.service.cpa.test;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * Thrown in case the cache update via TestAccess failed.
 */
public class TestAccessException extends CPAException
{
   
	private static final long serialVersionUID = 42L;

	private String cacheUpdateErrorXML = null;
    private String[] addedObjectIDs = null;

    /**
     * Constructor.
     * @param message the message
     */
    public TestAccessException(String message)
    {
        super(message);
    }

    /**
     * Constructor. This is thrown if the cache update runs without critical errors
     * but also not without any errors.
     * @param message the message
     * @param cacheUpdateErrorXML the cache update error XML
     * @param addedObjectIDs the uploaded objects or <code>null</code>
     */
    public TestAccessException(String message, String cacheUpdateErrorXML, String[] addedObjectIDs)
    {
        super(message);
        // Both fields stay null when either of the other constructors is used, which is how
        // callers tell a partial failure from a hard failure.
        this.cacheUpdateErrorXML = cacheUpdateErrorXML;
        // The array is stored as given, not copied. From a delete this is null, and from an upload
        // with nothing accepted it is an empty array.
        this.addedObjectIDs = addedObjectIDs;
    }

    /**
     * Constructor.
     * @param message the message
     * @param cause the previous exception
     */
    public TestAccessException(String message, Exception cause)
    {
        super(message, cause);
    }

    /**
     * Get the cache update error XML. This is currently only available if the cache update did not
     * fail at all but returned a DirectoryDataParseErrorInfo.
     * @return the cache update error XML or <code>null</code>
     */
    public String getCacheUpdateErrorXML()
    {
        return cacheUpdateErrorXML;
    }

    /**
     * Get the IDs of the added objects.
     * @return String array or <code>null</code>
     */
    public String[] getAddedObjectIDs()
    {
        // This returns the stored array itself, so changes made by the caller are visible to
        // anyone else reading it.
        return addedObjectIDs;
    }
}
