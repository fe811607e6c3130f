package com.sap.aii.ib.core.serialization.gen.xiobjSerialService;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * This an interface for all serializers. 
 */
public interface InternalXiObjSerialService extends InternalService {

  /**
   * This method serializes the content of an object to XML
   *  
   * @param xiObject This is the object, which has to be serialized
   * @param content This is the XMLStream, which has to be filled with the serialization
   * @param options This object can contain several user defined options.
   * @throws SerializationException This exception is thrown if the serialization failed
   * @throws XMLException This exceptions is thrown if writing to the XMLStream failed
   */
  public void serializeContent(
    XiObject xiObject,
    XMLStream content,
    SerializationOptions options)
    throws SerializationException, XMLException;

  /**
   * This method deserializes the content of an object
   *  
   * @param xiObject This is the object, which has to be deserialized
   * @param content These are the elements, which have to be used for the deserialization
   * @param options This object can contain several user defined options.
   * @throws SerializationException This exception is thrown if the deserialization failed
   * @throws XMLException This exceptions is thrown if reading the elements failed
   */
  public void deserializeContent(
    XiObject xiObject,
    XElement[] content,
    SerializationOptions options)
    throws SerializationException, XMLException;

  /**
   * This method will be called before the serialization of an object starts.
   * 
   * @param xiObject Object, where serialization starts
   * @param options This object can contain several user defined options.
   * @throws SerializationException This exception is thrown, if there is a major problem
   *         with the serialization
   */
  public void beforeSerialization(
    XiObject xiObject,
    SerializationOptions options)
    throws SerializationException;

}
