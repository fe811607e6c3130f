/*
 * Holds the named parameters of a method call and carries them in a GenericDataInstance. The
 * public constructor accepts only String keys with String or InputStream values. getState packs
 * each value into a string with ByteStreamInString and renders the name-to-packed-string map as
 * one "Parameters" attribute. setState reverses this. renderGdi and parseGdi wrap these calls and
 * map null to null.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.hmi.core.bs.ByteStreamInString;
import com.sap.aii.util.hmi.core.gdi2.GdiForPrimitives;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HmiMethodInput
  implements GenericallyRepresentable
{
  private Map iParameters;

  /**
   * Checks every entry before copying anything, so a bad entry throws HmiCoreException and no
   * object is built.
   */
  public HmiMethodInput(Map aParameters)
    throws HmiCoreException
  {
    Iterator lParameterIterator = aParameters.entrySet().iterator();
    this.iParameters = new HashMap();
    while (lParameterIterator.hasNext())
    {
      Map.Entry lParameter = (Map.Entry)lParameterIterator.next();
      if (!(lParameter.getKey() instanceof String)) {
        throw HmiCoreException.newParameterNameNotOfTypeString(lParameter.getKey(), lParameter.getValue(), lParameter.getKey().getClass().getName());
      }

      // String and InputStream values pass; any other value type falls through to the exception
      // below.
      if ((lParameter.getValue() instanceof String)) continue; if ((lParameter.getValue() instanceof InputStream)) {
        continue;
      }
      throw HmiCoreException.newParameterValueNotOfTypeString(lParameter.getKey(), lParameter.getValue(), lParameter.getValue().getClass().getName());
    }

    // Stores a copy of the map, so later changes to the caller's map are not seen here.
    this.iParameters = new HashMap(aParameters);
    // an empty parameter map is marked with a placeholder entry
    if (this.iParameters.size() == 0)
      this.iParameters.put("com.sap.aii.util.hmi.api.HmiMethodInput", "NoParameters");
  }

  public Map getParameters()
  {
    // Returns the internal map itself, including the placeholder entry when the input was empty.
    return this.iParameters;
  }

  private HmiMethodInput()
  {
  }

  public static GenericDataInstance renderGdi(HmiMethodInput aMethodInput)
    throws HmiCoreException
  {
    if (aMethodInput == null) {
      return null;
    }
    GenericDataInstance lMethodInput = aMethodInput.getState();
    return lMethodInput;
  }

  public static HmiMethodInput parseGdi(GenericDataInstance aMethodInput)
    throws HmiCoreException
  {
    if (aMethodInput == null) {
      return null;
    }
    HmiMethodInput lMethodInput = new HmiMethodInput();
    lMethodInput.setState(aMethodInput);
    return lMethodInput;
  }

  private static String[] sAttributeNames = { "Parameters" };

  /**
   * Each packed string is unpacked back into an object, which is a String or a stream depending on
   * what was packed.
   */
  public void setState(GenericDataInstance aState) {
    GenericAttributeMultivalue lParameters = aState.getAttributes().getValue("Parameters");

    Map lPackedParameters = GdiForPrimitives.GdiMapStringString.parse(lParameters);

    this.iParameters = new HashMap();

    Iterator lPackedParameterIterator = lPackedParameters.entrySet().iterator();

    while (lPackedParameterIterator.hasNext()) {
      Map.Entry lPackedParameter = (Map.Entry)lPackedParameterIterator.next();

      String lParameterPackedValue = (String)lPackedParameter.getValue();

      Object lParameterValue = ByteStreamInString.unpackObject(lParameterPackedValue);

      this.iParameters.put(lPackedParameter.getKey(), lParameterValue);
    }
  }

  /**
   * Every value, including the placeholder, is packed the same way; an IOException surfaces as an
   * unchecked RuntimeException that keeps only the message.
   */
  public GenericDataInstance getState() {
    Map lPackedParameters = new HashMap();

    Iterator lParameterIterator = this.iParameters.entrySet().iterator();

    while (lParameterIterator.hasNext()) {
      Map.Entry lParameter = (Map.Entry)lParameterIterator.next();

      String lPackedParameterValue;
      try {
        lPackedParameterValue = ByteStreamInString.packObject(lParameter.getValue());
      } catch (IOException e) {
        throw new RuntimeException(e.getMessage());
      }
      lPackedParameters.put(lParameter.getKey(), lPackedParameterValue);
    }

    GenericAttributeMultivalue lParameters = GdiForPrimitives.GdiMapStringString.render(lPackedParameters);

    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] { lParameters });

    return new GenericDataInstance(getClass().getName(), lAttributes);
  }

  public static abstract interface ReservedParameterKeys
  {
    /**
     * Both constants are null in this interface.
     */
    public static final UriElement ServiceId = null;
    public static final UriElement MethodId = null;
  }
}
