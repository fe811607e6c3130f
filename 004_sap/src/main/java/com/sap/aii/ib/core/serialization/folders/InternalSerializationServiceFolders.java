package com.sap.aii.ib.core.serialization.folders;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

/** Internal implementation of the serialization service 
 * which is responsible to serialize folder content.
*/
public class InternalSerializationServiceFolders implements InternalXiObjSerialService {
     
    /**
     * Logger shared by all instances; messages are written only at debug level.
     */
    private static Logger logger = Logger.getLogger(InternalSerializationServiceFolders.class.getName());
	/**
	 * Local tag names are distinct from the identically named constants in SerializationConstants,
	 * so the folder XML uses "ns" and "name" under "attribs".
	 */
	private static final String NAMESPACE_TAG = "ns";
	private static final String FOLDER_NAME_TAG = "name";
    private static final String ATTRIBS_TAG = "attribs";
	
	public InternalSerializationServiceFolders() {
		
	}
	
	/** 
	 * Serializes content of a Folder object to an XML stream
	 * 
	 * This method is used from the "Generic Serialization Service"  
	 * @throws SerializationException
	 * @throws XMLException  
	 */
	public void serializeContent(XiObject obj, XMLStream stream,
			SerializationOptions options) throws SerializationException, XMLException {
		logger.debug("Serializing non generic part of the folder " + obj);
		// Cast throws ClassCastException if this service is registered for a type other than
		// FolderObject.
		FolderObject folderObj = (FolderObject)obj; 
        // The element order written here (name, then ns, inside attribs) is what
        // deserializeContent reads back; renaming a tag breaks reading of existing XML.
        stream.openTag(ATTRIBS_TAG);
	    stream.addTextTag(FOLDER_NAME_TAG, folderObj.getFolderName());
	    stream.addTextTag(NAMESPACE_TAG, folderObj.getNamespace());
	    stream.closeTag(ATTRIBS_TAG);
        logger.debug("Serialized non generic part of the folder " + folderObj);

	}
	
	/** 
	 * Deserializes content of a Folder object from an XML stream
	 * 
	 * This method is used from the "Generic Serialization Service"  
	 * @throws SerializationException
	 * @throws XMLException   
	 */		
	
	public void deserializeContent(XiObject obj, XElement[] xElems,
			SerializationOptions options) throws SerializationException, XMLException {
        logger.debug("Deserializing non generic part of the folder " + obj);
		// Only the first element of xElems is read; an empty array throws
		// ArrayIndexOutOfBoundsException.
		XElement folderNameElem = XDOMHelper.findSubElement(xElems[0], FOLDER_NAME_TAG);
		XElement namespaceElem = XDOMHelper.findSubElement(xElems[0], NAMESPACE_TAG);
		FolderObject folderObj = (FolderObject)obj;
		// If the name or ns sub-element is absent, the lookup result is dereferenced here and
		// fails rather than leaving a default.
		folderObj.setFolderName(folderNameElem.getText());
		folderObj.setNamespace(namespaceElem.getText());
        logger.debug("Deserialized non generic part of the folder " + folderObj);
	}
	
	/** 
	 * Dummy implementation of interface method
	 */	
	public void beforeSerialization(XiObject xiObj, SerializationOptions options) 
			throws SerializationException {
		// no implementation
	}

}
