package com.sap.aii.util.xml.api;

import com.sap.aii.util.blob.api.BlobServices;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.IOUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * This class is a standard implementation of an XMLStream in
 * memory.
 * <br>
 * The stream writes into an internal buffer with the given
 * encoding. The content is available by toString() or,
 * once the stream is well formed, as XMLMemory by toXML().
 * The stream stays usable by clearing it.
 *
 */
public class XMLMemoryStream
    extends XMLStream
{
    //~ Static fields/initializers ---------------------------------------------------------

    private static final Logger log =
        Logger.getLogger(com.sap.aii.util.xml.api.XMLMemoryStream.class.getName());

    //~ Instance fields --------------------------------------------------------------------

    /** The output buffer   */
    protected StringWriter buffer = new StringWriter ();
    
    //~ Constructors -----------------------------------------------------------------------
 
    /**
     * Create a new XMLStream.
     *
     * @param  encoding  the encoding to start with
     * @param mode the mode ofo the stream
     * @throws UnsupportedEncodingException if the encoding is not supported
     */
    public XMLMemoryStream(int mode, String encoding) throws UnsupportedEncodingException
    {
        super(mode);
        // The encoding is checked before the buffer is set up, so an unsupported name fails here
        // instead of on first write.
        if (!IOUtil.isEncodingSupported(encoding))
        {
            throw(new UnsupportedEncodingException(encoding));
        } // end of if ()
        initStream(buffer, encoding);
        init();
    }

    /**
     * Create a new XMLStream. The used encoding is UTF-8.
     *
     * @param mode the mode of the stream
     */
    public XMLMemoryStream(int mode)
    {
        super(mode);
        // No check is needed here because UTF-8 is always supported by the Java platform.
        initStream(buffer, "UTF-8");
        init();
    }

    /**
     * Create a new XMLStream. The preset mode is the document.
     * The encoding is UTF-8.
     */
    public XMLMemoryStream()
    {
        this(DOCUMENT);
    }

    /**
     * Resets the stack and the buffer.
     */
    public void clear()
    {
        // A fresh writer replaces the old one, so a string previously obtained by getBuffer is not
        // affected by later writes.
        buffer = new StringWriter ();
        // The encoding of the previous stream is reused; init resets the element stack state.
        initStream(buffer, encoding);
        init();
    }

    /**
     * Returns the current content of the output buffer.
     * The stream has not to be closed for that.
     *
     * @return   output buffer
     */
    public String toString()
    {
      return buffer.toString();
    }

    /**
     * Get the current content of the OutputStream.
     * The stream has not to be closed for that.
     *
     * @return   output of the stream
     */
    StringBuffer getBuffer()
    {
       // Flushing writes pending output into the buffer first; an IO failure is ignored and the
       // buffer is returned as is.
       try { super.flush(); } catch (IOException e1) { }      
       return buffer.getBuffer();
    }

    /**
     * Get the content of this stream as XMLMemory.
     *
     * @return an XMLMemory instance with the same content.
     *
     * @exception  XMLException if the content is not well formed.
     */
    public XMLMemory toXML() throws XMLException
    {       
      testWellFormed();
      // A fragment, or a stream with other than exactly one closed root element, cannot form a
      // document.
      if ((mode == FRAGMENT) || (closeCount != 1))  {
          throw new XMLException (XMLException.createMsg_ROOT());
      } // end of if
      buffer.flush();
      try
        {
          // The text is encoded with the stream's own encoding so the bytes match the encoding
          // declared in the output; the blob uses the xml MIME type so getXML accepts it.
          return (XMLMemory) XMLServices.getXML(
              BlobServices.getBlobFromArray(
                  buffer.toString().getBytes(XMLMemoryStream.this.encoding),
                  "xml"));
        } //end of try
      catch(Exception ise)
      {
         throw new  XMLException(ise);
      } //end of catch
    }

}
