/*
 * Package-private contract for handlers that upload one object through a WorkingSet and list the
 * object infos of a type as a Map.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.mdi.ObjectFactoryException;

import java.util.Map;

interface InternalHandler {
	void uploadObject( WorkingSet wr ) 
	throws NotFoundException, ConnectionException, UploadException, XMLException, ObjectFactoryException;

	Map getObjectInfos(String type) throws ConnectionException, UploadException;
}
