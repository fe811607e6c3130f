/*
 * Subclasses java.io.File with no added state or behavior; both constructors only delegate to
 * File's own constructors.
 */
package com.sap.aii.ib.core.transport.api;

import java.io.File;

/**
 * Represents File for a transport.
 * 
 */
public class TransportFile extends File{
	private static final long serialVersionUID = 42L;

	/**
	 * As in File(String, String), a null dirName makes fileName alone the path.
	 */
	public TransportFile(String dirName, String fileName) {
		super(dirName, fileName);
	}
	
	public TransportFile(String fullPath){
		super(fullPath);
	}
}
