/*
 * Implements the internal object serialization service with empty bodies: serializing writes
 * nothing to the stream, deserializing leaves the object unchanged and ignores the given elements,
 * and the pre-serialization hook does nothing.
 */
package com.sap.aii.ib.core.serialization.conntest;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

public class InternalSerializationServiceConnTestObject implements InternalXiObjSerialService {
  public InternalSerializationServiceConnTestObject() {
  }

  /**
   * Adds no elements, so the serialized form of an object handled here carries no type-specific
   * content.
   */
  public void serializeContent(XiObject xiobj, XMLStream xml, SerializationOptions opts) throws SerializationException, XMLException {
    // nothing to be done here
  }

  /**
   * Reads none of the elements, so even an empty array is accepted without error.
   */
  public void deserializeContent(XiObject xiobj, XElement[] subElements, SerializationOptions opts) throws SerializationException, XMLException {
    // nothing to be done here
  }

  public void beforeSerialization(XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
  }

}
