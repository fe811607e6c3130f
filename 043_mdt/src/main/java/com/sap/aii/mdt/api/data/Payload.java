package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.text.ParseException;

/**
 * A single payload of a message with its content type, content id and data.
 */

public class
Payload
  implements Serializable
{
//  ========================================================================
//
//  Attributes of the class Payload
//
//  ========================================================================

  private static final Logger LOGGER = Logger.getLogger(Payload.class.getName()); //logging.

  /**
   * Used as the line separator in toString only; the debug output uses CRLF on every platform.
   */
  public static final String CRLF  = "\r\n";         //Carriage Return Line Feed

                private String   contentType = null;

  public static final String
    MIME_TYPE_APPICATION_OCTET_STREAM = "application/octet-stream";

                /**
                 * Defaults to application/octet-stream until a content type is parsed;
                 * parseContentType also falls back to this value when the parsed mime type is null
                 * or empty.
                 */
                private String   mimeType    = MIME_TYPE_APPICATION_OCTET_STREAM;
                private String   encoding    = null;

                private byte[]   bytes       = null;
                /**
                 * A new payload counts as loaded until isLoaded(false) is called.
                 */
                private boolean  isLoaded    = true;
                private String   cid         = null;
                private String   name        = null;
                private String   description = null;
                private String   type        = null;

  public static final String
    PAYLOAD_TYPE_APPLICATION = "M",
    PAYLOAD_TYPE_APPLICATION_ATTACHMENT = "A",
    PAYLOAD_TYPE_SYSTEM = "S",
    PAYLOAD_TYPE_MESSAGE_SECURITY_LEVEL = "C";

//  ========================================================================
//
//  Constructors of the class Payload
//
//  ========================================================================

  /**
   * Creates a new payload object.
   *
   * @param cid     The content id of this payload object. It is ignored when it
   *                is <I>null</I> or empty.
   * @param bytes   The data of this payload object. It stays <I>null</I>
   *                when it has got the length 0.
   */

  public
  Payload( String cid, byte[] bytes )
  {
    // The logged signature names a boolean parameter that this constructor does not take.
    final String SIGNATURE = "Payload: ( String, byte[], boolean )";
    LOGGER.debug( SIGNATURE +
                   ". Entered with cid: " + cid + ".");

    // Set content id and bytes.

    if ( cid != null && cid.length() > 0 )
    {
      // A null or empty cid leaves the field null, so getCID never returns an empty string.
      this.cid = cid;
    }
    if (bytes != null && bytes.length > 0)
    {
      // A zero-length array is not stored, so isNULL() is true and getSize() is 0 for both null
      // and empty data.
      this.bytes = bytes;
    }
  }

  /**
   * Set the loaded state of the payload.
   *
   * @param isLoaded  True if the payload is loaded and the payload data can be received.
   */

  public void
  isLoaded( boolean isLoaded )
  {
    // Set is loaded state.

    this.isLoaded = isLoaded;
  }

  /**
   * Returns true if the payload is loaded and the payload data can be received.
   *
   * @return  True if the payload is loaded and the payload data can be received;
   *          false else.
   */

  public boolean
  isLoaded()
  {
    // Return is load state.

    return isLoaded;
  }

  /**
   * Sets the content type of this payload. The mime type and the charset
   * encoding are parsed from it.
   *
   * @param type The content type of this payload. It is ignored when it is
   *             <I>null</I> or empty.
   */

  public void
  setContentType( String type )
  {
    final String SIGNATURE = "Payload: setContentType( String )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with content type: " + type + ".");

    // Set content type.

   if ( type != null && type.length() > 0 )
    {
      // The raw string is kept as given; mimeType and encoding are derived from it afterwards.
      contentType     = type;
      // Must run after contentType is assigned, because parseContentType reads the field.
      parseContentType();
    }
  }

  /**
   * Returns the content type of this payload. The content type has the form:<BR>
   * <I>mime-type;charset information</I><BR>
   * The method returns the mime-type inclusive possible charset information. To
   * get the mime-type use getMimeType().
   *
   * @return The complete content type string inclusive the charset information.
   */

  public String
  getContentType()
  {
    // Return content type.

    return ( contentType );
  }

  /**
   * Parse the content type into the mime type and the charset encoding.
   */

  private void
  parseContentType()
  {
    // Setup the mime type.

    if ( contentType != null)
    {
      try
      {
        // ContentType.getInstance() supplies the parser that splits the string into mime type and
        // parameters.
        ContentType cType = ContentType.getInstance();
        // Parameter names are parsed in lower case.
        cType.parse(contentType, true);

        // For "text/xml; charset=UTF-8" this gives mimeType "text/xml" and encoding "UTF-8".
        mimeType = cType.getMimeType();
        if (mimeType == null ) mimeType = MIME_TYPE_APPICATION_OCTET_STREAM;
        else if ("".equals(mimeType)) mimeType = MIME_TYPE_APPICATION_OCTET_STREAM;

        // Only the first charset value is used; a missing charset leaves the previous encoding
        // unchanged.
        final String [] paramValues = cType.getParameterValue( "charset", false );
        if (paramValues != null)
        {
          encoding = paramValues[0];        // just use one
        }
      }
      catch ( ParseException pe )
      {
        // A ParseException is only logged, so mimeType and encoding keep their earlier values
        // while contentType already holds the new string.
        LOGGER.error( "Payload: parseContentType(). An ParseException is thrown by determining the mime-type: " +
                      pe.toString() + ".",pe);
        LOGGER.error( "Payload: parseContentType()",pe);
      }
    }
  }

  /**
   * Returns the mime-type of this payload. The mime-type has no charset postfix.
   *
   * @return	the mime-type.
   */

  public String
  getMimeType()
  {
    // Return mime type.

    return ( mimeType );
  }

  /**
   * Returns the charset encoding of this payload. This is given with the contend type.
   *
   * @return	the charset encoding string.
   */

  public String
  getEncoding()
  {
    // Return encoding.

    return ( encoding );
  }

  /**
   * Returns the content id of this payload that allows other payloads
   * to reference it.
   *
   * @return	the content id.
   */

  public String
  getCID()
  {
    // Return CID.

    return ( cid );
  }

  /**
   * Set the name of this payload. The name has not to be unique in a Message.
   *
   * @param name  The name of the payload.
   */

  public void
  setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns the name of this payload.
   *
   * @return	the name.
   */

  public String
  getName()
  {
    // Return name.

    return ( name );
  }

  /**
   * Set the description of this payload.
   *
   * @param desc  The description.
   */

  public void
  setDescription(String desc)
  {
    // Set description..

    description = desc;
  }

  /**
   * Returns the description of this payload.
   *
   * @return	the description.
   */

  public String
  getDescription()
  {
    // Return description.

    return ( description );
  }

  /**
   * Set the type of the payload. This is only meta information.
   *
   * @param type  The type as String object.
   */


  public void
  setType( String type )
  {
    // Set type.

    this.type = type;
  }

  /**
   * Returns the type of the payload. This is only meta information.
   *
   * @return The type as String object.
   */

  public String
  getType()
  {
    // Return type.

    return ( type );
  }

  /**
   * Sets the data of this payload. The bytes may be <I>null</I>.
   *
   * @param bytes The data of this payload.
   */

  public void
  setBytes( byte[] bytes )
  {
    // Set bytes.

    this.bytes = bytes;
  }

  /**
   * Returns the data of this payload.
   *
   * @return	The data of this payload.
   */

  public byte[]
  getBytes()
  {
    // Return bytes.

    return ( bytes );
  }

  /**
   * Returns the size of the data of this payload.
   *
   * @return	The size of the data of this payload.
   */

  public int
  getSize()
  {
    // Return size.

    return ( bytes != null ? bytes.length : 0 );
  }

  /**
   * Returns <I>true</I> if this payload data is <I>null</I>.
   *
   * @return	True if this payload data is <I>null</I>.
   */

  public boolean
  isNULL()
  {
    // return if bytes are null.

    return ( bytes == null ? true : false );
  }

  /**
   * Returns the payload object as a string.
   *
   * @return	The payload object as a string for debug purposes.
   */

  public String
  toString()
  {
    // Debug dump of every field, one per line; getSize() and isNULL() are derived from the bytes
    // and are not stored.
    return ( new StringBuilder().append("Content type: ").append(contentType).append(CRLF).
             append("Mime type: ").append(mimeType).append(CRLF).
             append("Encoding: ").append(encoding).append(CRLF).
             append("Is loaded: ").append(new Boolean(isLoaded).toString()).append(CRLF).
             append("CID: ").append(cid).append(CRLF).
             append("Name: ").append(name).append(CRLF).
             append("Description: ").append(description).append(CRLF).
             append("Type: ").append(type).append(CRLF).
             append("Is NULL: ").append(new Boolean(isNULL()).toString()).append(CRLF).
             append("Size: ").append(Integer.toString(getSize())).toString());
  }
}
