package com.sap.aii.af.sdk.xi.mo;

import com.sap.aii.af.sdk.xi.lang.Binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Data object class: Attachment
 *
 * Holds the attachment data, its MIME part representation and its
 * attribute list.
 *
 */

public class Attachment implements Serializable, Cloneable {

    private String name;
	/**
	 * Keys are attribute names upper-cased with the English locale, so lookups ignore case; values
	 * keep the name as first given.
	 */
	private Hashtable attributes = new Hashtable();
	/**
	 * Transient, so a deserialized attachment always has a null stream.
	 */
	private transient InputStream raw;

	// Plain portions (parsed multipart, raw binary/text)
    private Binary rep;
    /**
     * partrep is the whole MIME part with headers; rep is the data after the blank header line.
     */
    private Binary partrep;

    /**
     * Attribute has not been defined so far (preceding value)
     */
    public final static int KIND_UNKNOWN = -1;
    /**
     * Text attachment (text provided with MIME type TEXT/PLAIN)
     */
    public final static int KIND_TEXT = 1;
    /**
     * Binary without MIME type (text without MIME type may be  provided by mapping)
     */
    public final static int KIND_BINARY = 2;
    /**
     * Java serialized object
     */
    public final static int KIND_JAVA_SERIALIZABLE = 3;

    protected static final byte[] C_CRLF = "\r\n".getBytes();
    protected static final byte[] C_COLON = ": ".getBytes();


    public Attachment() {
        // nothing more to do
    }

    /*
	Always returns the value KIND_BINARY
	*/
    public int getKind() {
        // Always binary, whatever content type is stored.
        return KIND_BINARY;
    }


    /**
    * Gets MIME type of attachment
    * @return      MIME type, may be null
    */
    public String getType() {
        // Uses the upper-cased key that setData and extractData store.
        AttachmentAttribute attr = (AttachmentAttribute)(attributes.get("CONTENT-TYPE"));
        return (attr!=null ? attr.getValue() : null);
    }


    /**
     * Gets the file name of/as set to the attachment
     * @return  as set by most recent setName
     */
    public String getName() {
        return name;
    }


    /**
    * Sets the file name of attachment
    * @param name   file name
    */
    public void setName(String name) {
        this.name = name;
    }


    public Binary getData() {
        return rep;
    }

    public Binary getPart() {
        return partrep;
    }

	/**
	 * Sets the attachment to a raw binary.
     * @param data  the raw binary image of the attachment
	 */
	public void setData(Binary data) {
		rep = data;
		// Clearing the stream keeps it from describing data that was replaced.
		raw = null;
	}


	/**
	 * If extractData throws, partrep is already set while attributes may be only partly filled and
	 * raw is kept.
	 */
	public void setPart(Binary data) throws IOException {
        // Store raw data first, then extract the raw data
        partrep = data;
        // Split data
        extractData();
        // Delete input stream redundant information
        raw = null;
    }


    /**
    * Sets the attachment to a defined binary data with assigned MIME type.
    * @param data  the raw binary image of the attachment
    * @param type  MIME type of binary
*/
	public void setData( Object data, String type) {

		if (data instanceof Binary ){
			rep = (Binary)data;
		}
		else if (data instanceof String) {
			// UTF-8 is always supported, so the catch cannot run; other types than Binary or
			// String leave rep unchanged.
			try {
				rep = new Binary((String)data, "UTF-8");
			}
			catch(UnsupportedEncodingException e) {
				//exception would never occurs
			}
		}
		attributes.put("CONTENT-TYPE", new AttachmentAttribute("Content-Type", type));
		// Invalid input stream (if defined)
		raw = null;
    }




    /**
    * Sets the attachment to a defined binary data with assigned MIME type.
    * @param data  the raw binary image of the attachment
    * @param type  MIME type of binary
    */
	public void setData(Binary data, String type) {


      	rep = data;
      	attributes.put("CONTENT-TYPE", new AttachmentAttribute("Content-Type", type));
      	// Invalid input stream (if defined)
      	raw = null;
    }


    /**
     * Gets the value of an attribute
     * @param field attribute name
     * @return attribute value, may be null
     */

    public String getAttribute(String field) {
        // A null field throws NullPointerException.
        AttachmentAttribute attr = (AttachmentAttribute)(attributes.get(field.toUpperCase(java.util.Locale.ENGLISH)));
        return (attr!=null ? attr.getValue() : null);
    }


    /**
     * Sets the value of a single field
     * @param  field attribute name
     * @param  value attribute value
     */
    public void setAttribute(String field, String value) {
        // Changing headers makes the stored MIME part and stream stale, so both are dropped.
        attributes.put(field.toUpperCase(java.util.Locale.ENGLISH), new AttachmentAttribute(field, value));
		// Inexact image of Binary
		partrep = null;
		raw = null;
    }



    /**
     * Removes an attribute
     * @param field attribute name
     */
    public void deleteAttribute(String field) {
        attributes.remove(field.toUpperCase(java.util.Locale.ENGLISH));
		// Inexact image of Binary
		partrep = null;
		raw = null;
    }


    /**
	* Gets an enumeration of the attributes (Objects)
	* @return      enumeration
	*
	*/
    public Enumeration getAttributes() {
		return(attributes.elements());
	}



	/**
	 * Clears the attachment's attribute list.
	 *
	 * Result: empty attribute list
     */
	public void clearAttributes() {
        attributes.clear();
		partrep = null;
		raw = null;
    }

    /**
     * Returns the raw input stream
     */
    public InputStream getInputStream() {
        return raw;
    }

    /**
     * Set the raw serialization of the inspected part
     *
     * NB extract of the encapsulated binary is NOT done
     */
    public void setInputStream(InputStream in) {
        raw = in;
    }


    /**
     * Parses the MIME headers of the part into attributes and extracts the data
     */
    protected void extractData() throws IOException {

            // payload, still MIME, with all redundant information
            int bpos = 0;
            // bpos is the line start, bposc the end of the line content without its ending line break, and
            // bposd the read position after the line break.
            int bposc = 0;
            int bposd = 0;

            int blen = partrep.length();
            int c;


            // A line ends at CRLF, LF or CR; a following tab or space folds the next line into it.
            while (bposd<blen) {  // until payload data start

                while (bposd<blen) { // until eol
                    // find next eol (CRLF, LF, CR)
                    c = partrep.byteAt(bposd++);
                    switch(c) {
                        case '\r': { // CR(,LF)
                                // A part that ends right after the line break ends the header loop
                                // without data.
                                if ( bposd == blen) break; // EOF
                                c = partrep.byteAt(bposd++);
                                if (c == '\n') {
                                    if ( bposd == blen) break; // EOF
                                    // look at CRLF-space
                                    c = partrep.byteAt(bposd++);
                                }
                                if (c=='\t' || c ==' ') {
                                    // bposd is always past bpos here, so a folded line always
                                    // continues.
                                    if (bposd > bpos) {
                                        bposc = bposd;
                                        continue; // extend line
                                    }
                                }
                                // Adjust position
                                bposd--;
                                break;
                            }
                        case '\n': {
                                if ( bposd == blen) break; // EOF
                                // LF-space extends line
                                c = partrep.byteAt(bposd++);
                                if (c=='\t' || c ==' ') {
                                    if (bposd > bpos) {
                                        bposc = bposd;
                                        continue; // extend line
                                    }
                                }
                                // Adjust position
                                bposd--;
                                break;
                            }
                        default: {
                                // not eol
                                bposc++;
                                continue; // no eol found
                            }
                        }
                        break; // eol|eof found
                    }

                // eol|eof found
                if (bpos == bposc) break; // leading eol found

                // syntax: name: value
                String headerline = partrep.substring(bpos, bposc).toString().replaceAll("[\\r\\n]", "");
                int mpos = headerline.indexOf(':');
                int linelen = headerline.length();
                // Example: "Content-Type: text/plain" gives name "Content-Type", value
                // "text/plain"; a line without ':' is rejected.
                if (mpos < 0) throw new IOException("invalid syntax in MIME header: " + headerline);

                String headername = headerline.substring(0, mpos).trim();
                String headervalue = headerline.substring(mpos+1).trim();
                String uheadername = headername.toUpperCase(java.util.Locale.ENGLISH);
                // Content-Length is not kept as a part attribute
                if (!uheadername.equals("CONTENT-LENGTH")) {
                    attributes.put(uheadername, new AttachmentAttribute(headername, headervalue));
                }
                // The next header starts after this line's break.
                bpos = bposc = bposd;
            }
            // Remaining bytes after the empty header line are the data
            if (bposd < blen) {
                // With no bytes after the blank line, rep keeps its earlier value instead of
                // becoming empty.
                rep = partrep.substring(bposd);
            }
    }

    public Object clone() {
        Attachment att = new Attachment();
        // The attribute table is copied, but the Binary objects and stream are shared with the
        // clone.
        att.attributes = (Hashtable)attributes.clone();
        att.name = name;
        att.partrep = partrep;
        att.raw = raw;
        att.rep = rep;
        return att;
    }

	/**
	* Returns the length of the data, 0 if none is set
	*/
	public int getSize() {
		// Example: a 120-byte data Binary gives 120; no data gives 0.
		return ( rep != null) ? rep.length() : 0;
	}
}
