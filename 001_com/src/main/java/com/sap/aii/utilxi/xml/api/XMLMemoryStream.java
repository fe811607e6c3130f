/*
 * Collects XML written through the inherited stream methods in a StringWriter and turns it into an
 * XMLMemory document. The constructors and clear() pass buffer and an encoding to initStream, then
 * call init. toXML encodes the text and wraps the bytes in a blob.
 */
package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class XMLMemoryStream extends XMLOutputStream
{
	/**
	 * Constructor, throws if the encoding is not supported
	 */
	public XMLMemoryStream( int mode, String encoding) throws UnsupportedEncodingException 
	{
		super( mode);
		// An unknown encoding fails here, before any text is written.
		if ( ! IOUtil.isEncodingSupported( encoding))
		{
			throw new UnsupportedEncodingException( encoding);
		}
		
		initStream( buffer, encoding);
		init();
	}
	
	/**
	 * Constructor
	 */
	public XMLMemoryStream( int mode) 
	{
		super( mode);
		initStream( buffer, "UTF-8");
		init();
	}
	
	/**
	 * Constructor
	 */
	public XMLMemoryStream()
	{
		this( 0);
	}

	/**
	 * Clears the stream
	 */
	public void clear() 
	{
		// Swaps in a new writer instead of emptying the old one, then re-initializes the stream
		// over it.
		buffer = new StringWriter();
		initStream( buffer, encoding);
		
		init();
	}
	
	
	/**
	 * Reads buffer without flushing, unlike getBuffer.
	 */
	public String toString() 
	{
		return buffer.toString();
	}
	
	/**
	 * StringWriter.getBuffer returns the live StringBuffer, not a copy, so later writes change
	 * what the caller holds.
	 */
	StringBuffer getBuffer() throws XMLException
	{
		super.flush();
		return buffer.getBuffer();
	}

	public com.sap.aii.utilxi.xml.api.XMLMemory toXML() throws com.sap.aii.utilxi.xml.api.XMLException {
		
		testWellFormed();
		// Mode 2 is refused even when only one root was written.
		if ( mode == 2 )
		{
			
			//
			// In this mode we opt out because
			// we may have several roots. 
			//
			throw new XMLException.MultipleRootElements();
		}
		
		// Only a closeCount of exactly 1 produces a document; any other count, including 0, falls
		// through to MultipleRootElements.
		if ( closeCount==1)
		{
			buffer.flush(); // redundant - we don't close the buffer !!!!
			try
			{
				return (XMLMemory) 
				XMLServices.getXML( BlobServices.getBlobFromArray( buffer.toString().getBytes(encoding), XML.MIMETYPE));
			}
			catch (IOException e)
			{
				throw new UnexpectedException(e);
			}
		}
		throw new XMLException.MultipleRootElements();
	}
    
	protected StringWriter buffer = new StringWriter();
}
