package com.sap.aii.upload.api;

import java.util.Map;
import java.util.Set;

/**
 * The UploadSource represents the data source for the objects to be uploaded from ERP meta-data.
 * Objects in the meta-data are identified by an UploadKey.
 * 
 * Subsequent process steps are:
 * <ul>
 * 	<li>call the UploadSource with an UploadKey. A reference over the key must return an UploadObject</li>
 * 	<li>check, if the object should be written to the persistent repository or not.</li>
 * 	<li>get referenced UploadKeys, and step upload.</li>
 * </ul>
 */
public interface UploadSource {

	/**
	 * Upload an object specified by it's key
	 * 
	 * @param key  	UploadKey of the object
	 * @param control	Parameter
	 * @return	The object. 
	 * @throws ConnectionException - read access problems
	 * @throws NotFoundException
	 */
	SingleUploadResult uploadObject( UploadKey key, UploadControl control ) 
		throws ConnectionException, NotFoundException, UploadException ;
		
	/**
	 * Lists the object types the source offers as roots for an upload.
	 */
	Set getRootObjectTypes() throws ConnectionException, NotFoundException;
	/**
	 * Describes the available objects of one type; the map layout is up to the implementation.
	 */
	Map getObjectInfos( String type ) throws ConnectionException, UploadException;
	
	/**
	 * Lets a caller test for an optional capability by name before relying on it.
	 */
	boolean isFeatureSupported(String s);
	
	/**
	 * Frees the source's resources; the engine never calls it, so the owner of the source must.
	 */
	void close();
}
