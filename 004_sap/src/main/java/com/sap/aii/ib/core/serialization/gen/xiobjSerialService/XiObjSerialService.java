package com.sap.aii.ib.core.serialization.gen.xiobjSerialService;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.InputStream;

/**
 * This is the public service interface for operations working on serialization.
 */
public interface XiObjSerialService extends Service{

  /**
   * This method serializes the content of an XiObject to an InputStream.
   * 
   * @param xiObj This is the object, which has to be serialized
   * @param options This parameter can contain several user defined options.
   * @return InputStream containing the XML
   * @throws SerializationException This exception is thrown if the serialization failed
   */
  public InputStream serializeXiObject(XiObject xiObj, SerializationOptions options)
     throws SerializationException;

  /**
   * This method deserializes the content of an XiObject from an InputStream.
   * 
   * @param inputStream This is the inputStream, which has to be deserialized
   * @param options This parameter can contain several user defined options.
   * @return deserialized XiObject
   * @throws SerializationException This exception is thrown if the deserialization failed
   */
  public XiObject deserializeXiObject(InputStream inputStream, SerializationOptions options)
     throws SerializationException;

  /**
   * This method serializes the content of an XiObject to Inputstream
   * To specify user defined options use method serializeXiObject (XiObject xiObj, SerializationOptions options)
   * 
   * @param xiObj This is the object, which has to be serialized
   * @return serialized object
   * @throws SerializationException This exception is thrown if the serialization failed
   */
  public InputStream serializeXiObject(XiObject xiObj) throws SerializationException;

  /**
   * This method deserializes the content of an XiObject from InputStream
   * To specify user defined options use method deserializeXiObject (InputStream inputStream, SerializationOptions options)
   * 
   * @param inputStream This is the inputStream, which has to deserialized
   * @return deserialized XiObject
   * @throws SerializationException This exception is thrown if the deserialization failed
   */
  public XiObject deserializeXiObject(InputStream inputStream) throws SerializationException;

  /**
   * This method serializes the content of an XiObject to byte array
   * 
   * @param xiObj This is the object, which has to be serialized
   * @return byte array containing the XML
   * @throws SerializationException This exception is thrown if the serialization failed 
   */
  public byte[] transformXiObject2ByteArray(XiObject xiObj) throws SerializationException;

   /**
   * This method serializes the content of an XiObject to byte array
   * 
   * @param xiObj This is the object, which has to be serialized
   * @param options This parameter can contain several user defined options.
   * @return byte array containing the XML
   * @throws SerializationException This exception is thrown if the serialization failed 
   */
  public byte[] transformXiObject2ByteArray(XiObject xiObj, SerializationOptions options)
     throws SerializationException;

   /**
   * This method serializes the content of an XiObject to XML.
   * 
   * @param xiObj This is the object, which has to be serialized
   * @return XML document containing the XML
   * @throws SerializationException This exception is thrown if the serialization failed 
   */
  public XML transformXiObject2XML(XiObject xiObj) throws SerializationException;

   /**
   * This method serializes the content of an XiObject to XML.
   * 
   * @param xiObj This is the object, which has to be serialized
   * @param options This parameter can contain several user defined options.
   * @return XML document containing the XML
   * @throws SerializationException This exception is thrown if the serialization failed 
   */
  public XML transformXiObject2XML(XiObject xiObj, SerializationOptions options)
     throws SerializationException;

  /**
   * This method deserializes the content of an XiObject from a byte array.
   * 
   * @param byteArray This is the array, which has to be deserialized
   * @return deserialized XiObject
   * @throws SerializationException This exception is thrown if the deserialization failed
   */
  public XiObject transformByteArray2XiObject(byte[] byteArray) throws SerializationException;

  /**
   * This method deserializes the content of an XiObject from a byte array.
   * 
   * @param byteArray This is the array, which has to be deserialized
   * @param options This parameter can contain several user defined options.
   * @return deserialized XiObject
   * @throws SerializationException This exception is thrown if the deserialization failed
   */
  public XiObject transformByteArray2XiObject(
    byte[] byteArray,
    SerializationOptions options)
    throws SerializationException;

  /**
   * This method deserializes the content of an XiObject from an XElement.
   * 
   * @param tagXElement the tag containing the object to deserialized
   * @return deserialized XiObject
   * @throws SerializationException This exception is thrown if the deserialization failed
   */
  public XiObject transformXElement2XiObject(XElement tagXElement) throws SerializationException;

   /**
   * This method deserializes the content of an XiObject from an XElement.
   * 
   * @param tagXElement the tag containing the object to deserialized
   * @param options This parameter can contain several user defined options.
   * @return deserialized XiObject
   * @throws SerializationException This exception is thrown if the deserialization failed
   */
  public XiObject transformXElement2XiObject(
    XElement tagXElement,
    SerializationOptions options)
    throws SerializationException;

}
