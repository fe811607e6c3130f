/*
 * Keeps an XI object's blob content in memory, starting empty and replaced by setBlob with the
 * in-memory form of any given blob.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * An XI object holding a blob in memory.
 *
 */
public class XiBlob extends XiObject
{

	private static final long serialVersionUID = 42L;
	private AIIBlobMemory blob;

	public XiBlob(XiKey key)
	{
		super(key);
		// Starts from the empty blob constant, so getBlob has a value before any setBlob call.
		blob = BlobServices.EMPTY_BLOB;
	}

	public AIIBlobMemory getBlob()
	{
		return blob;
	}
	
	public void setBlob(AIIBlob blob) throws ResourceException
	{
		// If loading into memory throws ResourceException, the assignment does not happen and the
		// previous blob stays.
		this.blob = BlobServices.getBlobIntoMemory(blob);
	}
}
