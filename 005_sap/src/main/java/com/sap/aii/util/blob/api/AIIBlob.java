package com.sap.aii.util.blob.api;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.ResourceException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstraction for large objects. The returned blob does not need to be a binary stream
 * or have a character set associated. This class should be used if typing of an
 * object is needed.
 */
public abstract class AIIBlob
{
    /**
     * Prescribes the creation of a blob of an unknown mime type.
     */
    public final static String MIMETYPE_ANY = "any";
    /**
     * Prescribes the creation of a blob of type text/plain.
     */
    public final static String MIMETYPE_TEXT = "text/plain";
    /**
     * Prescribes the creation of a blob of type text/html.
     */
    public final static String MIMETYPE_HTML = "text/html";
    /**
     * Prescribes the creation of a blob of type text/xml (unspecified encoding).
     */
    public final static String MIMETYPE_XML = "xml";
    /**
     * Prescribes the creation of a blob of type text/xsd (unspecified encoding).
     */
    public final static String MIMETYPE_XSD = "xsd";
    /**
     * Prescribes the creation of a blob of type text/java.
     */
    public final static String MIMETYPE_JAVA = "java";
    /**
     * Prescribes the creation of a blob of type application/java-archive.
     */
    public final static String MIMETYPE_JAR = "jar";
    /**
     * Prescribes the creation of a blob of type application/octet-stream.
     */
    public final static String MIMETYPE_CLASS = "class";
    /**
     * the TRC variable.
     */
    private final static Logger log = Logger.getLogger( AIIBlob.class.getName() );

    /**
     * The wrapped blob all calls are delegated to, or <code>null</code> if this blob holds its own content.
     */
    AIIBlob blob = null;

    /**
     * This ctor is used, if the blob shall NOT wrap another blob.
     */
    AIIBlob()
    {

    }

    /**
     * Create an AII blob that wraps another blob.
     * 
     * @param blob    then blob to be wrapped.
     */
    public AIIBlob( AIIBlob blob )
    {
        // Wrapping makes every public method delegate to this blob, so a null argument leaves the
        // object with no content and the first delegated call fails.
        this.blob = blob;
    }

    /**
     * Get the content of the blob as an input stream.
     *
     * @return An input stream.
     * @exception ResourceException Thrown when the resource can not be accessed.
     */
    public InputStream getBinaryStream()
        throws ResourceException
    {
        // This assumes a wrapped blob is present; a subclass holding its own content has to
        // override this method, because otherwise blob is null here.
        return blob.getBinaryStream();
    }

    /**
     * Returns the blob's length in bytes.
     *
     * @return The number of bytes the blob occupies
     * @exception ResourceException Thrown when the resource can not be accessed.
     */
    public int length()
        throws ResourceException
    {
        // Also used by getByteArray to size its buffer, so the value must be the exact number of
        // bytes the binary stream delivers.
        return blob.length();
    }

    /**
     * Gets the mimeType for this blob.
     * @return the mimeType
     */
    public String getMimeType()
    {
        return blob.getMimeType();
    }

    /**
     * Informs the blob that it can free all allocated resources.
     */
    public void close()
    {
        blob.close();
    }

    /**
     * Returns the content of the blob as a byte array, read from the binary stream
     * if this blob does not wrap another blob.
     */
    byte[] getByteArray()
        throws ResourceException
    {
        // A blob that wraps another blob hands the request down the chain, and only the innermost
        // blob reads its own stream.
        if ( blob == null )
        {
            byte enbytes[] = new byte[ length() ];
            try
            {
                // A single read may deliver fewer bytes than requested even when more remain, so
                // reading continues until the buffer is full or the stream ends; a length of zero always passes.
                InputStream in = getBinaryStream();
                int off = 0;
                int n;
                while ( off < enbytes.length && ( n = in.read( enbytes, off, enbytes.length - off ) ) > 0 )
                {
                    off += n;
                }
                if ( off < enbytes.length )
                {
                    log.error( "IBF.aiiutil.001500", "Unable to read from binary stream: ", (Throwable) null );
                    throw new BlobResourceException( "READ" );
                }
                return enbytes;
            }
            catch ( IOException e )
            {
                // The IOException is not passed to the log entry; it reaches the caller only as
                // the cause of the ResourceException.
                log.error( "IBF.aiiutil.001500", "Unable to read from binary stream: ", (Throwable) null );
                throw new ResourceException( e );
            }
        }
        else
        {
            return blob.getByteArray();
        }
    }
}
