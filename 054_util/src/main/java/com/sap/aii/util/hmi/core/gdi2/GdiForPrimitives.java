/*
 * Static converters between plain Java values and the generic representation. An ApplCompLevel
 * becomes a GenericDataInstance with Release and SupportPackage attributes, and a String-to-String
 * map becomes a multivalue of nested entry instances. String arrays map directly to string values,
 * a byte array becomes one Base64 string, and GUID arrays become hex strings through the
 * string-array converter. Each render has a matching parse that reads the same shape back, so a
 * change to one side must be made on the other too.
 */
package com.sap.aii.util.hmi.core.gdi2;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.base64.api.Base64;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class GdiForPrimitives
{
  private static final Logger sLogger = Logger.getLogger(GdiForPrimitives.class.getName());

  public static abstract class GdiApplCompLevel
  {
    private static String[] sAttributeNames = { "Release", "SupportPackage" };

    public static ApplCompLevel parse(GenericDataInstance aLevel) {
      // Null passes through as null, both here and in render.
      if (aLevel == null) {
        return null;
      }

      String lRelease = aLevel.getAttributes().getValue("Release").getString(0);
      String lSupportPackage = aLevel.getAttributes().getValue("SupportPackage").getString(0);

      return new ApplCompLevel(lRelease, lSupportPackage);
    }

    public static GenericDataInstance render(ApplCompLevel aLevel) {
      if (aLevel == null) {
        return null;
      }

      GenericAttributeMultivalue lRelease = new GenericAttributeMultivalue(aLevel.getRelease());
      GenericAttributeMultivalue lSupportPackage = new GenericAttributeMultivalue(aLevel.getSupportPackage());

      GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, 
        new GenericAttributeMultivalue[] { lRelease, lSupportPackage });

      // The type id is the level's runtime class name; parse does not read it.
      return new GenericDataInstance(aLevel.getClass().getName(), lAttributes);
    }
  }

  public static abstract class GdiMapStringString
  {
    /**
     * Each entry becomes one non-leave value that holds EntryStringString's state, in the map's
     * iteration order; for example, {"a"->"1","b"->"2"} gives a size of 2.
     */
    public static GenericAttributeMultivalue render(Map aMapStringString) {
      GenericDataInstance[] lEntries = new GenericDataInstance[aMapStringString.size()];
      Iterator lEntryIterator = aMapStringString.entrySet().iterator();

      int i = 0;

      while (lEntryIterator.hasNext()) {
        Map.Entry lMapEntry = (Map.Entry)lEntryIterator.next();
        EntryStringString lEntry = new EntryStringString(lMapEntry.getKey(), lMapEntry.getValue());

        lEntries[(i++)] = lEntry.getState();
      }

      return new GenericAttributeMultivalue(lEntries);
    }

    public static Map parse(GenericAttributeMultivalue aMapStringString) {
      // A HashMap does not keep the rendered order, and a key that appears twice keeps the later
      // value.
      Map lMap = new HashMap();

      for (int i = 0; i < aMapStringString.getSize(); i++) {
        EntryStringString lEntry = new EntryStringString();

        lEntry.setState(aMapStringString.getGenericDataInstance(i));

        lMap.put(lEntry.getKey(), lEntry.getValue());
      }

      return lMap;
    }
  }

  public static abstract class GdiArrayString
  {
    public static GenericAttributeMultivalue render(String[] aArrayString) {
      return new GenericAttributeMultivalue(aArrayString);
    }

    public static String[] parse(GenericAttributeMultivalue aArrayString) {
      // Copies each value by index; every value must be a String, or getString throws
      // ClassCastException.
      String[] lArrayString = new String[aArrayString.getSize()];

      for (int i = 0; i < aArrayString.getSize(); i++) {
        lArrayString[i] = aArrayString.getString(i);
      }

      return lArrayString;
    }
  }

  public static abstract class GdiArrayByte
  {
    public static GenericAttributeMultivalue render(byte[] aArrayByte) {
      // The whole array becomes one Base64 string; a null array is stored as a single null value,
      // which parse turns back into null.
      String lBytesAsString = aArrayByte == null ? null : Base64.encode(aArrayByte);

      return new GenericAttributeMultivalue(lBytesAsString);
    }

    public static byte[] parse(GenericAttributeMultivalue aArrayByte) {
      String lBytesAsString = aArrayByte.getString(0);

      return lBytesAsString == null ? null : Base64.decode(lBytesAsString);
    }
  }

  public static abstract class GdiArrayGuid
  {
    public static GenericAttributeMultivalue render(IGUID[] aArrayGuid) {
      String[] lArrayString = new String[aArrayGuid.length];

      for (int i = 0; i < aArrayGuid.length; i++) {
        // Each GUID is written as its hex string, and parse rebuilds it with
        // HelperFunctions.createGuidFromHexString.
        lArrayString[i] = aArrayGuid[i].toHexString();
      }

      return GdiForPrimitives.GdiArrayString.render(lArrayString);
    }

    public static IGUID[] parse(GenericAttributeMultivalue aArrayGuid) {
      String[] lArrayString = GdiForPrimitives.GdiArrayString.parse(aArrayGuid);

      IGUID[] lArrayGuid = new IGUID[aArrayGuid.getSize()];

      for (int i = 0; i < aArrayGuid.getSize(); i++) {
        lArrayGuid[i] = HelperFunctions.createGuidFromHexString(lArrayString[i]);
      }

      return lArrayGuid;
    }
  }
}
