/*
 * Joins two parts behind one API: an Attachment holding the content, its content type and content
 * attributes, and an EbXMLReference holding location, role, schemas, descriptions and wildcard
 * elements and attributes. Either part may be null and is created lazily. Setters, add and insert
 * methods create the part they need. Single-item getters return null when the part is absent, and
 * delete and clear methods then do nothing. The enumeration getters on the reference side create
 * an empty reference as a side effect, while getContentAttributes returns null without content.
 * The protected accessors hand out or replace either part directly.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.util.XMLMarshallable;

import java.io.Serializable;
import java.util.Enumeration;


public class EbXMLPayload implements Serializable
{
    /**
     * Null until a method that writes reference data, or setContent, creates it.
     */
    private EbXMLReference reference;

    private Attachment data;
    
    /**
     * getType returns only TYPE_EMPTY or TYPE_BINARY; the remaining constants are never produced
     * by this class.
     */
    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_EMPTY = 0;

    public static final int TYPE_TEXT = 1;

    public static final int TYPE_BINARY = 2;
    
    public static final int TYPE_JAVA_SERIALIZABLE = 3;
    
    public int getType()
    {
        // Any Attachment counts as binary whatever its content type. setContentAttribute alone
        // creates one, so such a payload reports TYPE_BINARY even though no content was set.
        return (data != null ? TYPE_BINARY : TYPE_EMPTY);
    }
    
    public Object getContent()
    {
        return (data != null ? data.getData() : null);
    }
    
    public String getContentType()
    {
        return (data != null ? data.getType() : null);
    }
    
    public void setContent(Object content, String contentType)
    {
        // The existing Attachment is reused, so content attributes set earlier remain; a reference
        // object is also made to exist, even if no location is ever set.
        if (data == null) data = new Attachment();
        data.setData(content, contentType);
        if (reference == null) reference = new EbXMLReference();
    }
    
    public String getLocation()
    {
        return (reference != null ? reference.getXlinkHref() : null);
    }
    
    public void setLocation(String location)
    {
        // Setting a location on a payload with no reference creates an empty reference first; the
        // same pattern repeats in the mutators below.
        if (reference == null) reference = new EbXMLReference();
        reference.setXlinkHref(location);
    }
    
    public String getRole()
    {
        return (reference != null ? reference.getXlinkRole() : null);
    }
    
    public void setRole(String role)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.setXlinkRole(role);
    }
    
    public EbXMLSchema getSchema(int i)
    {
        // With no reference this is null for every index; index handling otherwise belongs to
        // EbXMLReference.
        return (reference != null ? reference.getSchema(i) : null);
    }

    public void addSchema(EbXMLSchema schema)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.addSchema(schema);
    }

    public EbXMLSchema addSchema()
    {
        if (reference == null) reference = new EbXMLReference();
        return reference.addSchema();
    }

    public void insertSchema(EbXMLSchema schema, int i)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.insertSchema(schema, i);
    }

    public EbXMLSchema insertSchema(int i)
    {
        if (reference == null) reference = new EbXMLReference();
        return reference.insertSchema(i);
    }

    public Enumeration getSchemas()
    {
        // Unlike getSchema, this creates an empty reference instead of returning null, so callers
        // always receive an enumeration.
        if (reference == null) reference = new EbXMLReference(); 
        return reference.getSchemas();
    }

    public void deleteSchema(int i)
    {
        // Without a reference there is nothing to delete, so no exception is raised whatever i is.
        if(reference != null) reference.deleteSchema(i);
    }

    public void clearSchemas()
    {
        if (reference != null) reference.clearSchemas();
    }

    public EbXMLDescription getDescription(int i)
    {
        return (reference != null ? reference.getDescription(i) : null);
    }

    public void addDescription(EbXMLDescription ebXMLDescription)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.addDescription(ebXMLDescription);
    }

    public EbXMLDescription addDescription()
    {
        if (reference == null) reference = new EbXMLReference();
        return reference.addDescription();
    }

    public void insertDescription(EbXMLDescription ebXMLDescription, int i)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.insertDescription(ebXMLDescription, i);
    }

    public EbXMLDescription insertDescription(int i)
    {
        if (reference == null) reference = new EbXMLReference();
        return reference.insertDescription(i);
    }

    public Enumeration getDescriptions()
    {
        if (reference == null) reference = new EbXMLReference(); 
        return reference.getDescriptions();
    }

    public void deleteDescription(int i)
    {
        if (reference != null) reference.deleteDescription(i);
    }

    public void clearDescriptions()
    {
        if (reference != null) reference.clearDescriptions();
    }

    public XMLMarshallable getWildcardElement(int i)
    {
        return (reference != null ? reference.getWildcardElement(i) : null);
    }

    public void addWildcardElement(XMLMarshallable xMLMarshallable)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.addWildcardElement(xMLMarshallable);
    }

    public void insertWildcardElement(XMLMarshallable xMLMarshallable, int i)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.insertWildcardElement(xMLMarshallable, i);
    }

    public Enumeration getWildcardElements()
    {
        if (reference == null) reference = new EbXMLReference(); 
        return reference.getWildcardElements();
    }

    public void deleteWildcardElement(int i)
    {
        if (reference != null) reference.deleteWildcardElement(i);
    }

    public void clearWildcardElements()
    {
        if (reference != null) reference.clearWildcardElements();
    }

    public XMLMarshallable getWildcardAttribute(int i)
    {
        return (reference != null ? reference.getWildcardAttribute(i) : null);
    }

    public void addWildcardAttribute(XMLMarshallable xMLMarshallable)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.addWildcardAttribute(xMLMarshallable);
    }

    public void insertWildcardAttribute(XMLMarshallable xMLMarshallable, int i)
    {
        if (reference == null) reference = new EbXMLReference();
        reference.insertWildcardAttribute(xMLMarshallable, i);
    }

    public Enumeration getWildcardAttributes()
    {
        if (reference == null) reference = new EbXMLReference(); 
        return reference.getWildcardAttributes();
    }

    public void deleteWildcardAttribute(int i)
    {
        if (reference != null) reference.deleteWildcardAttribute(i);
    }

    public void clearWildcardAttributes()
    {
        if (reference != null) reference.clearWildcardAttributes();
    }

    public String getContentAttribute(String name)
    {
        return (data != null ? data.getAttribute(name) : null);
    }

    /**
     * Creates an empty Attachment when none exists, which switches getType from TYPE_EMPTY to
     * TYPE_BINARY.
     */
    public void setContentAttribute(String name, String value)
    {
        if (data == null) data = new Attachment();
        data.setAttribute(name, value);
    }

    public void deleteContentAttribute(String name)
    {
        if (data != null) data.deleteAttribute(name);
    }

    public Enumeration getContentAttributes()
    {
        // Returns null rather than an empty enumeration when there is no content, unlike the
        // reference-side enumeration getters.
        return (data != null ? data.getAttributes() : null);
    }

    public void clearContentAttributes()
    {
        if (data != null) data.clearAttributes();
    }

    /**
     * Returns the held reference itself, possibly null, without creating one.
     */
    protected EbXMLReference getReference()
    {
        return this.reference;
    }
    
    protected void setReference(EbXMLReference reference)
    {
        this.reference = reference;
    }
    
    protected Attachment getData()
    {
        return this.data;
    }
    
    /**
     * Passing null empties the payload again, so getType returns TYPE_EMPTY and the content
     * getters return null.
     */
    protected void setData(Attachment data)
    {
        this.data = data;
    }
    
}
