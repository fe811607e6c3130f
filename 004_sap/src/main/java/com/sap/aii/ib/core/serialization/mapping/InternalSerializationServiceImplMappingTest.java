/*
 * Writes and reads the test data of a MappingTest object as XML. serializeContent opens a
 * tst:MappingTest element and, when test data is present, appends it as a blob inside it;
 * deserializeContent searches the first element it is given for that blob and sets it back on the
 * object. beforeSerialization does nothing. Writer and reader both use the NAMESPACE constant, so
 * the two must keep it identical for a written blob to be found again.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.mapping.MappingTest;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * This class is responsible to serialize and deserialize the special attributes of this object.
 * There is only the test data, which is serialized as a blob.
 */
public class InternalSerializationServiceImplMappingTest implements InternalXiObjSerialService {

  /**
   * Shared logger; only debug messages are written, on entry and after the blob has been handled.
   */
  public static final Logger log =
  Logger.getLogger(InternalSerializationServiceImplMappingTest.class.getName());
  
  /**
   * Used both for the wrapping element and for the blob lookup on read, so a blob is found again
   * only if it was written under this same namespace.
   */
  public static final String NAMESPACE = "urn:sap-com:xi:mapping:test";
  private static final String TAG_MAPPING_TEST = "MappingTest";
  private static final String TAG_PREFIX = "tst";
  /**
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#beforeSerialization(com.sap.aii.ib.bom.gen.XiObject, com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void beforeSerialization(XiObject xiObject, SerializationOptions options) 
    throws SerializationException {
  }

  /**
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#serializeContent(com.sap.aii.ib.bom.gen.XiObject, com.sap.aii.utilxi.xml.api.XMLStream, com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void serializeContent(XiObject xiObject, XMLStream content, SerializationOptions options) 
    throws SerializationException, XMLException {
    
    log.debug("serializeContent called for "+xiObject.getXiKey().toLogString());
    
    // The cast throws ClassCastException for any object other than a MappingTest, before any XML
    // is written.
    MappingTest obj = (MappingTest) xiObject;
    
    content.openTag(TAG_PREFIX,NAMESPACE,TAG_MAPPING_TEST);
    
    // Null test data produces an empty MappingTest element; the reader then finds no blob and
    // leaves the object's test data unchanged.
    if (obj.getTestData()!=null){
      try{
        SerializationServiceProvider.getXI71Serializer().appendBlob(NAMESPACE, content, obj.getTestData(), false);
      }catch(ResourceException ex){
        // Blob resource failures are wrapped so that callers see only the declared
        // SerializationException.
        throw new SerializationException(ex);
      }
      log.debug(" test data serialized.");
    }
    
    // Closes the element opened above; it is reached only if appendBlob did not throw.
    content.closeTag();
  }

  /**
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#deserializeContent(com.sap.aii.ib.bom.gen.XiObject, com.sap.aii.utilxi.xml.xdom.XElement[], com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void deserializeContent(XiObject xiObject,
      XElement[] content, SerializationOptions options) 
    throws SerializationException, XMLException {

    log.debug("deserializeContent called for "+xiObject.getXiKey().toLogString());
    
    MappingTest obj = (MappingTest) xiObject;
    
    try{
      // content[0] is taken as the MappingTest element; an empty array fails here inside the try
      // and is reported as a SerializationException.
      XElement testDataElement = XDOMHelper.findSubElement(content[0],"blob",NAMESPACE);
      if (testDataElement!=null){
        AIIBlob testData = SerializationServiceProvider.getXI71Serializer().createBlob(testDataElement); 
        obj.setTestData(testData);
        log.debug(" test data deserialized.");
      }
    }catch(Exception ex){
      // Wraps every failure, runtime exceptions from the lookup or blob creation included, in a
      // SerializationException.
      throw new SerializationException(ex);
    }
    
    

  }

}
