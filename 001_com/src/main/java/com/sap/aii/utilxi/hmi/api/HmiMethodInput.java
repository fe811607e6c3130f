package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.hmi.core.bs.ByteStreamInString;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiForPrimitives;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The input of a method call of the HMI: a map of named parameters
 * whose values are strings or input streams.
 */
public class HmiMethodInput implements GenericallyRepresentable
{
  public interface ReservedParameterKeys {
    UriElement ServiceId        =  null;
    UriElement MethodId     =  null;
  }
    
  /**
   * The map of parameters contains the values (which is all that the HMI needs).
   */
  private Map iParameters;
    
  /**
   * Self-checking constructor<br>
   * @param aParameters map parameters
   * @throws HmiCoreException if parameter names are not strings or values are neither strings nor input streams
   */
  public HmiMethodInput(Map aParameters) throws HmiCoreException
  {
    // Step #1: self-check: all names must be strings, all values strings or streams.
    Iterator lParameterIterator = aParameters.entrySet().iterator();
    iParameters = new HashMap();
    // This loop only checks types. The map is copied after the whole loop passes, so a rejected
    // input leaves no partial parameter map.
    while(lParameterIterator.hasNext())
    {
      Map.Entry lParameter = (Map.Entry) lParameterIterator.next();
      if((lParameter.getKey() instanceof String) == false)
      {
        throw HmiCoreException.newParameterNameNotOfTypeString(lParameter.getKey(), lParameter.getValue(), lParameter.getKey().getClass().getName());
      }
      else if( (lParameter.getValue() instanceof String) == false 
    		  && (lParameter.getValue() instanceof InputStream) == false )
      {
        throw HmiCoreException.newParameterValueNotOfTypeString(lParameter.getKey(), lParameter.getValue(), lParameter.getValue().getClass().getName());
      }
    }

    // Step #2: create and load the map of parameters.
    iParameters = new HashMap(aParameters);

    // An empty parameter list is replaced by a placeholder entry.
    if (iParameters.size() == 0)
      iParameters.put("com.sap.aii.util.hmi.api.HmiMethodInput", "NoParameters");
  }
    
  /**
   * To be kept reduced to plain access.
   */
  public Map getParameters()
  {
    // This returns the internal map itself. Entries added or removed through it change what
    // getState later packs.
    return iParameters;
  }
    
  /**
   * The default constructor for <code>parseGdi()</code>.
   */
  private HmiMethodInput()
  {
  }
    
  static public GenericDataInstance renderGdi(HmiMethodInput aMethodInput) throws HmiCoreException
  {
    // null in, null out.
    if(aMethodInput == null)
    {
      return null;
    }
        
    // There is a true instance. Need to render its state to a GDI.
    return aMethodInput.getState();
  }
    
  static public HmiMethodInput parseGdi(GenericDataInstance aMethodInput) throws HmiCoreException
  {
    // null in, null out.
    if(aMethodInput == null)
    {
      return null;
    }

    // There is a GDI with a state. Need to instantiate the class and restore the state.
    HmiMethodInput lMethodInput = new HmiMethodInput();
    lMethodInput.setState(aMethodInput);
    return lMethodInput;
  }
    
  /**
   * Used in
   *      getState()
   *      setState()
   */
  static private String[] sAttributeNames = 
    {
      "Parameters"
  };
        
  /**
   * The literal "Parameters" must equal sAttributeNames[0], which getState uses as the attribute
   * name.
   */
  public void setState(GenericDataInstance aState)
  {
    // Need to get the attribute from the GDI...
    GenericAttributeMultivalue lParameters = aState.getAttributes().getValue("Parameters");

    // ...and need to decode it knowing it is a GdiMapStringString:
    Map lPackedParameters = GdiForPrimitives.GdiMapStringString.parse(lParameters);
        
    // Need to loop over the parameters to unpack them as well:
    iParameters = new HashMap();
    Iterator lPackedParameterIterator = lPackedParameters.entrySet().iterator();
    while (lPackedParameterIterator.hasNext())
    {
      Map.Entry lPackedParameter = (Map.Entry)lPackedParameterIterator.next();
      String lParameterPackedValue = (String)lPackedParameter.getValue();
      // getState packs every value, strings included, so every value must be unpacked here. The
      // result is whatever type was packed, either a String or an InputStream.
      Object lParameterValue = ByteStreamInString.unpackObject(lParameterPackedValue);
                
      iParameters.put(lPackedParameter.getKey(), lParameterValue);
    }
  }
    
  public GenericDataInstance getState()
  {
    // Need to pack the map of parameters...
    Map lPackedParameters = new HashMap();
    Iterator lParameterIterator = iParameters.entrySet().iterator();
    while (lParameterIterator.hasNext())
    {
      Map.Entry lParameter = (Map.Entry)lParameterIterator.next();
            
      String lPackedParameterValue;
      // Packing failures become unchecked and carry only the message, so getState declares no
      // checked exception.
      try
      {
        // Note: need to invoke also for string type. 
        // Rather than creating a GDI for the map on name/value pairs which will need packing anyway.
        lPackedParameterValue = ByteStreamInString.packObject(lParameter.getValue());
      }
      catch (IOException e)
      {
        throw new RuntimeException(e.getMessage());
      }
      lPackedParameters.put(lParameter.getKey(), lPackedParameterValue);
    }
    
    // ...and need to build the gdi, knowing the keys and values.
    GenericAttributeMultivalue lParameters = GdiForPrimitives.GdiMapStringString.render(lPackedParameters);
        
    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {lParameters});
    return new GenericDataInstance(this.getClass().getName(), lAttributes);
  }
}
