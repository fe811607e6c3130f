/*
 * Converts a blob-holding object to and from XML. Serialization hands the object's blob, the
 * namespace and the zip flag to the shared XI 7.1 serializer. Deserialization rebuilds a blob from
 * the first given element and stores it back on the object. The zip flag is fixed at construction
 * and only serialization reads it; beforeSerialization does nothing.
 */
package com.sap.aii.ib.core.serialization;

import com.sap.aii.ib.bom.gen.XiBlob;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * Content (de)serialization for Blobs.
 * 
 */
public class InternalSerializationServiceBlob implements InternalXiObjSerialService
{
  /**
   * Passed unchanged to appendBlob on every serialization; deserialization ignores it.
   */
  private boolean  zipContent;

  public static final String NAMESPACE = "urn:sap-com:xi";

  public InternalSerializationServiceBlob()
  {
    // The default constructor leaves content unzipped.
    zipContent = false;
  }

  public InternalSerializationServiceBlob(boolean zipContent)
  {
    this.zipContent = zipContent;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#beforeSerialization(com.sap.aii.ib.bom.gen.XiObject,
   *      com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void beforeSerialization(XiObject dataObj, SerializationOptions option) throws SerializationException
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#serializeContent(com.sap.aii.ib.bom.gen.XiObject,
   *      com.sap.aii.utilxi.xml.api.XMLStream,
   *      com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void serializeContent(XiObject dataObj, XMLStream xstream, SerializationOptions option) throws SerializationException, XMLException
  {

    // The cast sits outside the try, so a non-blob object fails with ClassCastException rather
    // than SerializationException.
    XiBlob blob = (XiBlob) dataObj;

    try
    {
      SerializationServiceProvider.getXI71Serializer().appendBlob(NAMESPACE, xstream, blob.getBlob(), zipContent);
    }
    catch (ResourceException e)
    {
      // Resource errors are wrapped with a null message, so callers see only
      // SerializationException.
      throw new SerializationException(null, e);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#deserializeContent(com.sap.aii.ib.bom.gen.XiObject,
   *      com.sap.aii.utilxi.xml.xdom.XElement[],
   *      com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void deserializeContent(XiObject dataObj, XElement[] subElements, SerializationOptions option) throws SerializationException
  {

    XiBlob blob = (XiBlob) dataObj;

    try
    {
      // Only the first sub-element is read; any further elements are ignored.
      AIIBlob aiblob = SerializationServiceProvider.getXI71Serializer().createBlob(subElements[0]);

      blob.setBlob(aiblob);

    }
    catch (ResourceException e)
    {
      throw new SerializationException(null, e);
    }
    catch (RuntimeException e)
    {
      // Also catches an empty subElements array (ArrayIndexOutOfBoundsException) and wraps it the
      // same way as a resource error.
      throw new SerializationException(null, e);
    }
  }

}
