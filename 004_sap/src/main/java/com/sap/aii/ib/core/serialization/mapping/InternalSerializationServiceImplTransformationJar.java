/*
 * Writes and reads the jar bytes and encoding of a TransformationJar as XML under an ar:Archive
 * element. On write the byte array is wrapped in a blob and appended, followed by an optional
 * Encoding text element. On read the blob is turned back into bytes, the encoding text is
 * restored, and, when the options carry the XI 2.0 release id, program links are then built from
 * the archive. A null jar or encoding is not written, and a missing element on read leaves that
 * field as it was.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.mapping.TransformationJar;
import com.sap.aii.ib.core.mapping.util.Programs;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * This class is responsible to serialize and deserialize the special attributes of this object.
 * The jar is serialized as a blob in the archive namespace, together with its encoding.
 */

public class InternalSerializationServiceImplTransformationJar implements InternalXiObjSerialService {

  public static final Logger log =
  Logger.getLogger(InternalSerializationServiceImplTransformationJar.class.getName());
  
  /**
   * Used for the Archive element, the blob and the Encoding element alike, so reading finds each
   * part only in this namespace.
   */
  public static final String NAMESPACE = "urn:sap-com:xi:mapping:archive";
  private static final String ARCHIVE_TAG = "Archive";
  private static final String TAG_PREFIX = "ar";
  private static final String ENCODING_TAG = "Encoding";
  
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
   
    TransformationJar obj = (TransformationJar) xiObject;
    
    content.openTag(TAG_PREFIX,NAMESPACE,ARCHIVE_TAG);
    
    // A null jar writes no blob; the Encoding element can still follow on its own.
    if (obj.getJar()!=null){
      //transform the byte[] into a blob to be able to serialize it
      AIIBlob jarBlob = BlobServices.getBlobFromArray(obj.getJar(),"jar");
      try{
        SerializationServiceProvider.getXI71Serializer().appendBlob(NAMESPACE, content, jarBlob, false);
      }catch(ResourceException ex){
        // Resource failures from appending the blob are wrapped into the declared
        // SerializationException; XMLException from the stream passes through unchanged.
        throw new SerializationException(ex);
      }
    }
    
    if (obj.getEncoding()!=null){
      // Written after the blob inside the same Archive element; the reader looks it up by name
      // under content[0].
      content.addTextTag(NAMESPACE, ENCODING_TAG, obj.getEncoding());
    }
    
    content.closeTag();
  }

  /**
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#deserializeContent(com.sap.aii.ib.bom.gen.XiObject, com.sap.aii.utilxi.xml.xdom.XElement[], com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void deserializeContent(XiObject xiObject, XElement[] content,
      SerializationOptions options) throws SerializationException, XMLException {

    TransformationJar obj = (TransformationJar) xiObject;
    
    try{
      // content[0] is taken as the Archive element; an empty array fails here and is reported as a
      // SerializationException by the catch below.
      XElement jarElement = XDOMHelper.findSubElement(content[0],"blob",NAMESPACE);
      if (jarElement!=null){
        AIIBlob jarData = SerializationServiceProvider.getXI71Serializer().createBlob(jarElement); 
        // The blob is turned back into a byte array because the object stores the jar as bytes,
        // undoing the conversion made on write.
        obj.setJar(BlobServices.getByteArray(jarData));
      }
    }catch(Exception ex){
      // Wraps every failure from the jar step, runtime exceptions included, in a
      // SerializationException.
      throw new SerializationException(ex);
    }
    
    // Outside the try block, so a failure in this lookup is not wrapped into a
    // SerializationException.
    XElement encodingElement = XDOMHelper.findSubElement(content[0], ENCODING_TAG, NAMESPACE);
    if (encodingElement!=null){
      // A missing Encoding element leaves the object's previous encoding in place.
      obj.setEncoding(encodingElement.getText());
    }

    // Calling equals on the constant means a null release id simply skips the conversion; it runs
    // last, so the links are created from an object whose jar and encoding are already restored.
    if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_2_0
               .equals(options.getReleaseId())){
      convertXi20(obj);
    }      
  }

  /**
   * Create for every xi 2.0 Object the program links.
   * @param obj the archive to create the program links for; nothing happens if it is null
   * @throws SerializationException if the program links could not be created
   */     
  private void convertXi20(TransformationJar obj) throws SerializationException{
    
    if(obj == null){
      return;
    }
    
    log.debug("convertXi20 called for "+obj.getXiKey().toLogString());
         
    try{
      // Replaces the program links with those computed from this archive; a ClientServerException
      // becomes a SerializationException carrying RB_map_serialization.MESS_CONVERSION_ERROR.
      obj.setProgramLinks(Programs.createArchiveProgramLinks(obj));
    }catch(ClientServerException e){
      throw new SerializationException(RB_map_serialization.MESS_CONVERSION_ERROR, e);
    }  
     
  }     
}
