package com.sap.aii.messaging.mo;

import com.sap.aii.messaging.lang.Binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An <code>Attachment</code> object represents one attachment of a multipart
 * message: its MIME headers as <code>AttachmentAttribute</code> objects and
 * its data as <code>Binary</code>.
 */
public class Attachment implements Serializable
{
	private String name;   // name of the part in a MIME multipart structure
	
    /**
     * Data part only, without headers. setPart fills it from partrep when a blank line follows the
     * headers.
     */
    private Binary rep;
	
	// the complete part including its MIME headers
    private Binary partrep; 

	/**
	 * Holds the MIME headers of this part, keyed by upper-case name.
	 */
	private Hashtable attributes = new Hashtable();

    /**
     * Raw data stream to represent the attachment.
     */
	private transient InputStream raw;
	
    // -- predefined values for the "getKind()" method.

    /**
     * An attachment of unknown kind.
     */
    public static final int KIND_UNKNOWN = -1;

    /**
     * A text attachment (as char[])
     */
    public static final int KIND_TEXT = 1;

    /**
     * A binary attachment (as byte[])
     */
    public static final int KIND_BINARY = 2;

    /**
     * A serialized Java object attachment.
     */
    public static final int KIND_JAVA_SERIALIZABLE = 3;

    /**
     * The bytes come from the platform default charset, which is ASCII-compatible for these
     * characters.
     */
    protected static final byte[] C_CRLF = "\r\n".getBytes ();
    protected static final byte[] C_COLON = ": ".getBytes ();

// ---------------------------------------------------------------------------
// Kind, Type
// ---------------------------------------------------------------------------

    // -- kind

    /**
     * Detailed kind of the attachment. This is one of the
     * <code>Attachment.KIND_XXX</code> constants.
     */
    public int getKind()
    {
		// Always binary, whatever was set through setData.
		return KIND_BINARY;
    }

    // -- type

    /**
     * detailled type of the attachment (e.g. "image/gif" for gif-images),
     * taken from the Content-Type attribute.
     */
    public String getType()
    { 
		AttachmentAttribute attr = (AttachmentAttribute)attributes.get ("CONTENT-TYPE");
		return attr != null ? attr.getValue () : null; 
    }
// ---------------------------------------------------------------------------
// Name
// ---------------------------------------------------------------------------

    /**
     * Returns the name of the attachment.
     *
     * @return the name of the attachment, or <code>null</code> if none is set
     */
    public String getName()
    {
		return name;
    }

    /**
     * Sets the name of the attachment.
     *
     * @param name	new name for the attachment
     */
    public void setName(String name)
    {
		this.name = name;
    }

// ---------------------------------------------------------------------------
// Get/Set Content
// ---------------------------------------------------------------------------

    /**
     * Returns the data of the attachment. 
     * If no data is set, <code>null</code> is returned.
     */
    public Object getData()
    {
        return rep;
    }


	public Binary getPart()
	{
		return partrep;
	}
	
    /**
     * Sets the attachment data. The attributes are left unchanged.
     *
     * @param data the data of the attachment
     */
    public void setData(Binary data)
    {
        rep = data;
		raw = null;
    }

	/**
	 * Parses part at once. A header line without a colon throws IOException after earlier headers
	 * were already stored.
	 */
	public void setPart(Binary part)
	    throws IOException
	{
		partrep = part;
		extractData();
		raw = null;
	}

	/**
	 * Sets the attachment data and its content type
	 */
    public void setData(Object data,String type)
    {
		// Data that is neither a Binary nor a String leaves the old data in place; only the
		// content type is replaced.
		if( data instanceof Binary )
		{
			rep = (Binary)data;
		}
		else if( data instanceof String )
		{
			try
			{
				rep = new Binary((String)data, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
			}
		}

		attributes.put ("CONTENT-TYPE", new AttachmentAttribute("Content-Type", type));
		raw = null;
    }

    public void setData(Binary data, String type)
    {
        rep = data;
		attributes.put ("CONTENT-TYPE", new AttachmentAttribute("Content-Type", type));
		raw = null;
    }

    /**
     * Returns the value of the given attribute of this attachment.
     */
	public String getAttribute (String name)
	{
		// Keys are stored upper-case, so lookups ignore case, e.g. "content-type" finds
		// "CONTENT-TYPE".
		AttachmentAttribute attr = (AttachmentAttribute)attributes.get (name.toUpperCase());
		return attr != null ? attr.getValue () : null;
	}

    // -- set attribute

    /**
     * Sets a toplevel attribute of this attachment.
     */
	public void setAttribute (String name, String value)
	{
		// Changing a header makes the stored full part outdated, so it is dropped, and the raw
		// stream with it.
		attributes.put (name.toUpperCase(), new AttachmentAttribute(name, value));

		partrep = null;
		raw = null;
    }

    // -- delete Attribute

    /**
     * Deletes the given attribute.
     *
     */
	public void deleteAttribute (String name)
	{
		attributes.remove (name.toUpperCase());

		partrep = null;
		raw = null;
    }

    // -- get attributes

    /**
     * Returns all MIME headers of the part.
     * Headers read from a part do not include a <code>content-length</code> header.
     *
     * @return an enumeration of the attachment attributes
     *
     */
	public Enumeration getAttributes ()
	{
		return attributes.elements ();
    }

    // -- clear attributes

    /**
     * Removes all attributes of this attachment.
     */
	public void clearAttributes ()
	{
		attributes.clear();

		partrep = null;
		raw = null;
    }

    /**
     * Returns the input stream to the raw attachment data.
	 *
     * @return an input stream for this attachment or <code>null</code> if the 
     *  attachment does not provide an input stream
     */
	public InputStream getInputStream ()
	{
		return raw;
	}
	
    /**
     * Sets the input stream of this attachment. 
	 *
     * @param is the new raw stream
     *
     */
	public void setInputStream( InputStream is )
	{
		raw = is;
	}

	/**
	 * Parses the MIME headers of the part into the attributes and takes
	 * the rest after the empty line as data.
	 */
	protected void extractData ()
	    throws IOException
	{
		// start and end mark the header text in partrep, up to its ending line break; the line
		// breaks of a folded header are removed from the text.
		int start = 0;
		int end = 0;
		// find all headers
		int pos = 0;
		int len = partrep.length();
		while( pos<len )
		{
			// read a line
			while( pos<len )
			{
				// read one byte
				int ch = partrep.byteAt(pos++);
				// is a newline
				switch(ch)
				{
				// A line break may be CR, LF or CRLF. A following tab or space folds the next line
				// into the same header.
				case 13: // CR
					if( pos==len )
						break;

					ch = partrep.byteAt(pos++);
					if( ch==10 ) // CRLF
					{
						if( pos==len )
							break;

						ch = partrep.byteAt(pos++);
						if( (ch==9 || ch==32) && pos>start )
						{
							end = pos;
							continue; // continuation of header line
						}
						
						// The byte after the break starts the next line, so it is read again.
						--pos; // push back
					}
					else if( (ch==9 || ch==32) && pos>start )
					{
						end = pos;
						continue; // continuation of header line
					}
					else
						--pos; // push back
					
					break;
				case 10: // LF

					if( pos==len )
						break;

					ch = partrep.byteAt(pos++);
					if( (ch==9 || ch==32) && pos>start )
					{
						end = pos;
						continue; // continuation of header line
					}
						
					--pos; // push back
					
					break;
				default:
					++end;
					
					continue;
				}
				
				break;
			}
			
			// empty line: the data follows
			if( start==end )
			{
				// Data starts right after the blank line. If the part ends within the headers, rep
				// stays unchanged.
				if( pos<len )
					rep = partrep.substring(pos);
				return;
			}
			
			// there is a header
			String line = partrep.substring(start, end).toString().replaceAll("[\\r\\n]", "");
			// find division
			int mpos = line.indexOf (':');
			// Unused; the header is split at the first colon only, so values may contain colons.
			int pp = line.length();
			
			if(mpos<0)
			{
				throw new IOException("invalid syntax in MIME header: "+line);
			}
			
			// split in two parts
			String headername = line.substring(0,mpos).trim();

			String headervalue = line.substring(mpos+1).trim();

			String iheadername = headername.toUpperCase().intern();

			// remove the MIME header of the length
			if( iheadername!="CONTENT-LENGTH" )
				attributes.put (iheadername, new AttachmentAttribute(headername, headervalue));
			
			// The next header line begins where this one's break ended.
			start = pos;
			end = pos;
		}
	}

}
