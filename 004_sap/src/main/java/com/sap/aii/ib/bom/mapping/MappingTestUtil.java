package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility class for testdata on map.
 * 
 *
 * @see           MappingTest
 * @see           MappingTestConstants 
 */

public class MappingTestUtil {

  /** The name of the entry within the zip archive. */
  private static final String ZIP_ENTRY_NAME = "testData.xml";

  /**
   * Hidden constructor.
   */
  private MappingTestUtil() {
    // No instances of this class are allowed
  }

  /**
   * Builds the XI key.
   * 
   * @param     outerObjectKey
   *   the key of the mapping object in which the testdata is stored
   * @param     direction
   *   the direction of the testdata (Request/Response/Fault)
   * @param     fromStepOrFaultProgNr
   *   the step/faultprogram number
   * @return    the constructed key.
   */
  static XiKey getMappingTestKey(XiKey outerObjectKey, Direction direction, int fromStepOrFaultProgNr) {

    assert outerObjectKey!=null:"outerObjectKey is null";
    assert direction!=null:"direction is null";
    
    String[] outerElements = outerObjectKey.getKeyElements();
    // The test key is the outer key plus two trailing elements, direction then number. With an
    // outer key of 3 elements, the new key has 5, at indices 3 and 4.
    String[] newElements = new String[outerElements.length + 2];
    int length = outerElements.length;
    for (int i = 0; i < length; i++) {
      newElements[i] = outerElements[i];
    }
    newElements[length] = direction.toString();
    // The number is stored as decimal text, so 7 becomes "7"; getFromStepOrMapnr parses it back
    // with Integer.parseInt.
    newElements[length + 1] = Integer.toString(fromStepOrFaultProgNr);

    XiKey key = XiKey.getInstance(XiTypeId.MAPPING_TEST,
                                newElements);

    return key;
  }

  /**
   * Retrieves the direction attribute of a MappingTest object.
   *
   * @param     testKey
   *   the key of the testdata.
   * @return    the direction.
   */
  private static Direction getDirection(XiKey testKey) {
    assert testKey != null:"testKey is null";
    assert XiTypeId.MAPPING_TEST.equals(testKey.getTypeId());
    
    XiTypeInformation testInfo = TypeServiceProvider.getTypeService().
        getTypeInformation(XiTypeId.MAPPING_TEST);
    
    // The element is found through the registered field name, not by position, so this relies on
    // the MAPPING_TEST type naming its fields DIRECTION and MAPNR.
    String direction = testKey.getKeyElement(
        testInfo.getKeyElementIndex(
                MappingTestConstants.FIELD_DIRECTION));    
    return Direction.get(direction);
  }

  /**
   * Retrieves the from step/faultprogram of a MappingTest object.
   *
   * @param     testKey
   *   the key of the testdata.
   * @return    the step/faultprogram.
   */
  private static int getFromStepOrMapnr(XiKey testKey) {
    assert testKey != null:"testKey is null";
    assert XiTypeId.MAPPING_TEST.equals(testKey.getTypeId());
    
    XiTypeInformation testInfo = TypeServiceProvider.getTypeService().
        getTypeInformation(XiTypeId.MAPPING_TEST);
    
    String mapnur = testKey.getKeyElement(
        testInfo.getKeyElementIndex(
                MappingTestConstants.FIELD_MAPNR));
    
    // A non-numeric MAPNR element throws NumberFormatException here.
    return Integer.parseInt(mapnur);
  }


  /**
   * Look for test data in the XI mapping map that is not in line with
   * the amount of sub programs and remove this data.
   *
   * @param     map
   *            the mapping.
   * @exception InvalidCallException
   *            if test data with an unknown direction is found.
   */
  public static void adaptTestData(Mapping map) {
    
    if (map == null) {
      throw new InvalidArgumentException("map", "null");
    }

    XiReference[] testDataRefs = map.getInnerLinks();
    int requestLength = 0;

    XiReference[] refs = map.getRequestProgramLinks();
    if (refs != null) {
      requestLength = refs.length;
    }

    int responseLength = 0;

    refs = map.getResponseProgramLinks();
    if (refs != null) {
      responseLength = refs.length;
    }

    int faultLength = 0;

    refs = map.getFaultProgramLinks();
    if (refs != null) {
      faultLength = refs.length;
    }

    List removeList = new LinkedList();

    // Entries are only collected in this pass, because removeInnerLink changes the inner links
    // being iterated.
    int length = testDataRefs.length;
    /**
     * First look only for the removable test data as removal
     * of the data will modify the testdata references and as
     * such the getInnerLinks
     */
    for (int i = 0; i < length; i++) {
      XiKey key = testDataRefs[i].getKey();

      // Inner links of other types are skipped and always kept.
      if (XiTypeId.MAPPING_TEST.equals(key.getTypeId())) {
        Direction direction = getDirection(key);

        int fromStepOrMapNr = getFromStepOrMapnr(key);

        if (Direction.REQUEST == direction) {

          // Program numbers start at zero, so any number at or above the link count is stale. With
          // 2 request programs, entries 0 and 1 stay and entry 2 is removed.
          if (fromStepOrMapNr >= requestLength) {
            removeList.add(key);
          }
        } else if (Direction.RESPONSE == direction) {

          if (fromStepOrMapNr >= responseLength) {
            removeList.add(key);
          }
        } else if (Direction.FAULT == direction) {

          if (fromStepOrMapNr >= faultLength) {
            removeList.add(key);
          }
        } else {
          // A MAPPING_TEST key whose direction is not one of the three aborts the method before
          // anything has been removed.
          throw new InvalidCallException("direction", direction);
        }
      }
    }
    
    Iterator iter = removeList.iterator();
    while (iter.hasNext()) {
      XiKey testKey = (XiKey) iter.next();
      map.removeInnerLink(testKey);
    }
  }

  /**
   * Sets the test data on a map.
   * 
   * @param     map
   *   the map to which the test data should be put.
   * @param     direction
   *   the direction of the testdata (Request/Response/Fault) 
   * @param     fromStepOrFaultProgNr
   *   the step/faultprogram number
   * @param     testData
   *   the testData to be put on the map.
   * @exception ResourceException
   *   thrown if the zipping actually fails.
   */
  public static void zipAndSetTestData(Mapping map, Direction direction, int fromStepOrFaultProgNr, AIIBlob testData)
      throws ResourceException {

    if (map == null) {
      throw new InvalidArgumentException("map", "null");
    }
    if (direction == null) {
      throw new InvalidArgumentException("direction", "null");
    }

    AIIBlob zippedData = null;
    if (testData != null) {
      // A null testData is passed on as null, so the map gets null for this direction and number.
      zippedData = ZipUtil.zipBlob(testData, ZIP_ENTRY_NAME);
    }

    map.setZippedTestData(zippedData, direction, fromStepOrFaultProgNr);
  }

  /**
   * returns the unzipped test data from the map.
   *
   * @param     map
   *   the map from which the testdata needs to be retrieved.
   * @param     direction
   *   the direction of the testdata (Request/Response/Fault)
   * @param     fromStepOrFaultProgNr
   *   the step/faultprogram number
   * @return    the testdata or null.
   * @exception ResourceException
   *   thrown if the unzipping actually fails.
   */
  public static AIIBlob unzipAndGetTestData(Mapping map, Direction direction, int fromStepOrFaultProgNr)
      throws ResourceException {

    if (map == null) {
      throw new InvalidArgumentException("map", "null");
    }
    if (direction == null) {
      throw new InvalidArgumentException("direction", "null");
    }

    AIIBlob testData = map.getZippedTestDataFor(direction, fromStepOrFaultProgNr);

    AIIBlob result = null;
    if (testData != null) {
      // Stored data that is absent yields null; otherwise the zip is unpacked, and failures
      // surface as ResourceException.
      result = ZipUtil.unzipBlob(testData);
    }

    return result;
  }
}
