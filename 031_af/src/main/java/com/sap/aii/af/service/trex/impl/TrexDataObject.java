/*
 * Pairs a Serializable payload with the log data kept by TrexLogObject. The public constructor
 * takes the payload as an object. The protected one restores it from bytes with Java object
 * deserialization, and serialize writes the payload in that same format. Both constructors end
 * with checkValues, which throws TrexException when no payload is present, so getSerializable and
 * toString can rely on a non-null object.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;

public class TrexDataObject extends TrexLogObject implements Serializable {

	// Version information:
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexDataObject.java#1 $";
	
	// Tracing:
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	// Serializable:
	private Serializable serializable = null;
	
	
	// Constructor:
	public TrexDataObject(String serviceID, String serviceProcess, Serializable serializable, int returnCode, String returnMessage)
			throws TrexException {
		// The superclass stores the log fields before the payload is assigned.
		super(serviceID, serviceProcess, returnCode, returnMessage);
		final String SIGNATURE = "TrexDataObject( String, String, Serializable, int, String )";
		// A null payload is accepted here and rejected by checkValues on the next line.
		this.serializable = serializable; 
		
		this.checkValues();
	}
	
	// Constructor:
	/**
	 * Constructor that restores the Serializable from its serialized form.
	 */
	protected TrexDataObject(Timestamp timestamp, String serviceID, String serviceProcess, String index, byte[] data, int returnCode, String returnMessage)
			throws TrexException, IOException {
		super(timestamp, serviceID, serviceProcess, index, returnCode, returnMessage);
		final String SIGNATURE = "TrexDataObject( Timestamp, String, String, String, byte[], int, String )";
		
		// Check if the byte[] is not NULL:
		if (null == data) {
			// Null data fails before any stream is opened.
			TRACE.errorT(SIGNATURE, Categories.TREX, "The byte[] array is NULL.");
			TrexException e = new TrexException(SIGNATURE + ". The byte[] array is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		
		// Get the Serializable object out of data array:
		ObjectInputStream oInputStream = null;
		try {
			ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(data);
			
			// The ObjectInputStream constructor reads the stream header, so an empty or truncated
			// array fails here with an IOException. That exception propagates unwrapped.
			oInputStream = new ObjectInputStream(bArrayInputStream);
			
			// Only the first object in the array is read; any bytes after it are ignored.
			Object object = oInputStream.readObject();
			// The object must not be NULL:
			if (null == object) {
				TRACE.errorT(SIGNATURE, Categories.TREX, "The Object is NULL.");
				TrexException e = new TrexException(SIGNATURE + ". The Object is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
			// The object must be an instance of Serializable:
			if (object instanceof Serializable) {
				this.serializable = (Serializable) object;
			} else {
				TRACE.errorT(SIGNATURE, Categories.TREX, "The Object is NOT an instance of Serializable.");
				TrexException e = new TrexException(SIGNATURE + ". The Object is NOT an instance of Serializable.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
		} catch (ClassNotFoundException e) {
			// A payload class that cannot be loaded is wrapped in a TrexException, which keeps the
			// original as its cause.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "ClassNotFoundException - Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			TrexException ex = new TrexException("ClassNotFoundException in Method: " + SIGNATURE + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);  
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			if (null != oInputStream) {
				// The stream is closed even when reading failed or one of the checks threw.
				oInputStream.close();
			}
		}
		
		this.checkValues();
		
		// Only the payload's class name is traced, not its content.
		TRACE.debugT(SIGNATURE, "Entered with Serializable: {0}.", new Object[] { this.serializable.getClass().getName() });
	}
	
	
	//Methods:
	public Serializable getSerializable() {
		return this.serializable;
	}
	
	/**
	 * Only the payload is written, not the log fields, so the result is what the protected
	 * constructor expects as data.
	 */
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
		
		ObjectOutputStream oOutputStream = new ObjectOutputStream(bArrayOutputStream);
		oOutputStream.writeObject(this.serializable);
		// Flushing and closing first pushes any buffered bytes into the array before it is copied
		// out.
		oOutputStream.flush();
		oOutputStream.close();
		
		return bArrayOutputStream.toByteArray();
	}
	
	/**
	 * Check if the allocated serializable is not <code>null</code>.
	 */
	private void checkValues() throws TrexException {
		final String SIGNATURE = "TrexDataObject: " + "checkValues()";
		// This guard backs the non-null payload that getClass calls in this class rely on.
		if (null == serializable) {
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Serializable is NULL.");
			TrexException e = new TrexException(SIGNATURE + ". The Serializable is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
	}
	
	
	@Override
	public String toString() {
		// The superclass text comes first, then the payload's class name on its own CRLF-separated
		// line.
		return new StringBuilder()
			.append("TrexLog: ").append(super.toString())
			.append("\r\n")
			.append("Serializable: ").append(this.serializable.getClass().getName())
			.toString(); 
	}
	
}
