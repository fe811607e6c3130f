package com.sap.aii.utilxi.hmi.util;

import com.sap.aii.utilxi.core.collections.TypesafeMap;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.xml.api.XMLStream;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map-like object for storing parameters for invocation of HMI methods.
 * This class can be used for data transport. It provides a properly
 * initialized HmiMethodInput object to an invoking interface, but
 * also serves a users needs (for storing and maintaining the parameter map)
 *
 */
public class HmiParameters extends TypesafeMap
{
   

   /**
    * Once set, this flag stays true for the object's lifetime; nothing in this class resets it.
    */
   private boolean containsNonStringValues;


   
   
   public HmiParameters()
   {
      containsNonStringValues = false;
   }
   

   /**
    * This constructor and the array constructor never set the flag, so it keeps its false default
    * until a stream is requested.
    */
   public HmiParameters(HmiMethodInput in)
   {
      super(in.getParameters());
   }
   
   public HmiParameters(String[] data)
   {
      super(data);
   }

   public XMLStream getXMLStreamForWriting(String key)
   {
      // The flag is set before a stream is handed out, because the value written through it is not
      // a plain String.
      containsNonStringValues = true;
      return super.getXMLStreamForWriting(key);
   }
   
   public HmiMethodInput getHmiMethodInput() throws HmiCoreException
   {
      if(containsNonStringValues)
      {
         // Building a copy leaves the stored map, with its original values, unchanged.
         Map copy = new HashMap();
         
         Iterator i = map.entrySet().iterator();
         while(i.hasNext())
         {
            Map.Entry entry = (Map.Entry)i.next();
            Object value = entry.getValue();
            // A null value becomes the four-character text "null", so the receiver cannot tell it
            // apart from a real "null" string.
            copy.put(entry.getKey(), value == null ? "null" : value.toString());
         }
         
         return new HmiMethodInput(copy);
      }
      
      // When every value is a String, the map is handed over as is, without copying.
      return new HmiMethodInput(map);
   }
}
