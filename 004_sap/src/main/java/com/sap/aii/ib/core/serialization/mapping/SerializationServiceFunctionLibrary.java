/*
 * Writes a function library's zipped metadata and byte-code jar as two child elements of one
 * FunctionLibrary element, and reads them back by the same tag names in the same namespace.
 * Resource failures while reading are logged with a message id and rethrown as
 * SerializationException. beforeSerialization does nothing, and no other fields of the library are
 * written or read here.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.ib.bom.flib.XiFunctionLibrary;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

public class SerializationServiceFunctionLibrary implements InternalXiObjSerialService {
  
  public static final Logger log = Logger.getLogger( SerializationServiceFunctionLibrary.class.getName() );
  
  /** Namespace of serialization. */
  public static final String NAMESPACE       = "urn:sap-com:xi:flib";
  
  /** Main XML tag of serialization of a function library. */
  private static final String TAG_FUNCTION_LIBRARY = "FunctionLibrary";
  
  /**
   * Tag names shared by the write and read sides; changing one breaks reading of data already
   * written.
   */
  private static final String META_DATA_TAG        = "MetaData";
  private static final String BYTE_CODE_JAR_TAG    = "ByteCodeJar";  
  
  private static final String TAG_PREFIX  = "fl";
  

	public void serializeContent(XiObject type, XMLStream xmlStream, SerializationOptions options)
	  throws SerializationException, XMLException {
  
    log.debug( "serializeContent called for " + type.getXiKey().toLogString() );
    
    // The cast throws ClassCastException if a different object type is passed in.
    final XiFunctionLibrary obj = (XiFunctionLibrary) type;
    
	  // Both blob elements are nested inside this element until the closeTag below.
	  xmlStream.openTag( TAG_PREFIX, NAMESPACE, TAG_FUNCTION_LIBRARY );
    
	  // compressed metadata
		SerializationUtil.addBlob(xmlStream, obj.getZippedMetaData(), META_DATA_TAG, TAG_PREFIX, NAMESPACE);

		// archive of all additional classes
		SerializationUtil.addBlob(xmlStream, obj.getJar(), BYTE_CODE_JAR_TAG, TAG_PREFIX, NAMESPACE);
    log.debug( " jar serialized." );
 
		xmlStream.closeTag();
		
    log.debug( "serializeContent finished." );
	}
	

	public void deserializeContent(XiObject type, XElement[] contentTags, SerializationOptions options)
	  throws SerializationException, XMLException {
  	
    log.debug( "deserializeContent called for " + type.getXiKey().toLogString() );
    
    final XiFunctionLibrary obj = (XiFunctionLibrary) type;
    
    try {
      // get and save the fields of the function library

  	  AIIBlob blob = SerializationUtil.getBlobFor(contentTags, META_DATA_TAG, NAMESPACE); 
    	obj.setZippedMetaData( blob );

    	// Reuses the same variable for the jar blob after the metadata is stored.
    	blob = SerializationUtil.getBlobFor(contentTags, BYTE_CODE_JAR_TAG, NAMESPACE); 
    	obj.setJar( blob );
   	    			
  	} catch (ResourceException e) {         
      // Logs the error with its cause before wrapping it, so the message id appears even if the
      // caller handles the exception.
      log.log(Level.ERROR, (Category) null, "IBF.corelib.003754", "Deserialization of function library could not happen {0}", e, new Object[]{ e.getMessage() } );
      throw new SerializationException( null, e );
	  }
    
    log.debug( "deserializeContent finished." );
	}

  /**
   * No preparation is needed before serializing a function library.
   */
  public void beforeSerialization(XiObject type, SerializationOptions options) throws SerializationException {
		
	}
  
}
