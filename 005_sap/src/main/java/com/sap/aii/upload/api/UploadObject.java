package com.sap.aii.upload.api;

import com.sap.aii.util.xml.api.XML;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A single upload object with a key, and an xml representation of the object
 * The object may contain an xml reference structure.
 * 
 * This require that the object contains all nested elements, i.e. the complete
 * object instead of a single object header.
 * 
 */
public class UploadObject implements Serializable {
	private static final long serialVersionUID = 1L;

	// members:
	UploadKey key;
	XML object;	// full object infos
	Set references;  // set of UploadKeys referenced by this object.
	
	/**
	 * Constructor
	 * @param key - The key of the object
	 * @param object - the XML representation
	 * @param references - A set of UploadKeys referenced by this object
	 */
	public UploadObject( UploadKey key, XML object, Set references ) {
		this.key = key;
		this.object = object;
		this.references = references;
	}
	/**
	 * Constructor
	 * @param key - The key of the object
	 * @param object - the XML representation
	 */
	/** The object infos given as a document of the newer XML library; stored as this class holds them. */
	public UploadObject( UploadKey key, com.sap.aii.utilxi.xml.api.XML object, Set references ) {
		this( key, toXML(object), references );
	}

	private static XML toXML( com.sap.aii.utilxi.xml.api.XML xml ) {
		if ( xml == null ) {
			return null;
		}
		try {
			return com.sap.aii.util.xml.api.XMLServices.getXML( com.sap.aii.util.blob.api.BlobServices.getBlobFromArray(
				com.sap.aii.utilxi.blob.api.BlobServices.getByteArray( xml.getBlob() ), XML.MIMETYPE ) );
		} catch ( Exception e ) {
			throw new IllegalArgumentException( e );
		}
	}

	/** The object infos as a document of the newer XML library. */
	public com.sap.aii.utilxi.xml.api.XML getXML() {
		if ( object == null ) {
			return null;
		}
		try {
			return com.sap.aii.utilxi.xml.api.XMLServices.getXML( com.sap.aii.utilxi.blob.api.BlobServices.getBlobFromArray(
				com.sap.aii.util.blob.api.BlobServices.getByteArray( object.getBlob() ), XML.MIMETYPE ) );
		} catch ( Exception e ) {
			throw new IllegalArgumentException( e );
		}
	}

	public UploadObject( UploadKey key, XML object ) {
		// Starts with an empty mutable set, so addReference works on objects built without
		// references.
		this( key, object, new HashSet() );
	}
	/**
	 * getter key
	 * @return UploadKey
	 */
	public UploadKey getKey() {
		return key;
	}
	
	/**
	 * getter object
	 * @return XML
	 */
	public XML getObject() {
		return object;
	}	

	/**
	 * getter references
	 * @return Set
	 */
	public Set getReferences() {
		return references;
	}	
	/**
	 * setter references
	 * @param references
	 */
	public void setReferences( Set references ) {
		// The set is kept as given rather than copied, so later changes by the caller show here; a
		// null set makes addReference throw.
		this.references = references;
	}
	/**
	 * Add a reference
	 * @param key
	 */
	public void addReference( UploadKey key ) {
		// Adds to the set currently held, which may be the caller's own set from the constructor
		// or setter.
		references.add( key );
	}
	/**
	 * setter object
	 * @param xml
	 */
	public void setObject( XML xml ) {
		this.object = xml;
	}
}
