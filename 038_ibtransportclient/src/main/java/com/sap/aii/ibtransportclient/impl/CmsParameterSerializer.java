/*
 * Converts versionsets, integration conflicts and support package info to and from single strings.
 * Each object is flattened into a fixed number of string entries, which StringConversion then
 * joins or splits: four entries per versionset, three per conflict, three for SP info. Serialize
 * and deserialize must therefore keep the same field order. Conflict data has two formats, chosen
 * by the version levels in CmsHmiConstants: a bare count for the old level and triples for newer
 * levels.
 */
package com.sap.aii.ibtransportclient.impl;

import com.sap.aii.ibtransportclient.CmsIntegrationConflict;
import com.sap.aii.ibtransportclient.ConflictData;
import com.sap.aii.ibtransportclient.XiCmsSpInfo;
import com.sap.aii.ibtransportclient.XiCmsVersionset;
import com.sap.aii.util.misc.api.StringConversion;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialize + deserialize functionality of custom value types, based on
 * StringConversion.
 */
public class CmsParameterSerializer {

  // ------------------- versionset + sp info stuff
  // -----------------------

  /**
   * Normal serialisizion method to return the serialized version of the
   * versionsets
   * 
   * @param versionsets
   * @return the serialized versionsets.
   */
  public static String serializeXiCmsVersionsets(XiCmsVersionset[] versionsets) {

    // Null becomes an empty string, which deserializeXiCmsVersionset turns back into an empty
    // array.
    if (versionsets == null) {
      return "";
    }

    String serializedCls = "";
    List attributeList = new ArrayList();
    for (int clNo = 0; clNo < versionsets.length; clNo++) {
      // Null entries are skipped, so positions are not kept: an array of three entries with a null
      // in the middle comes back as two versionsets.
      if (versionsets[clNo] == null)
        continue;
      attributeList.add(versionsets[clNo].getId());
      attributeList.add(versionsets[clNo].getCaption());
      Timestamp closeTimestamp = versionsets[clNo].getCloseTimestamp();
      // A missing close time is sent as 0 milliseconds, so after a round trip it is a Timestamp at
      // the epoch, not null.
      if (closeTimestamp == null) {
        closeTimestamp = new Timestamp(0);
      }
      // the close time is transferred as milliseconds
      attributeList.add("" + closeTimestamp.getTime());
      attributeList.add(versionsets[clNo].getOwner());
    }

    // Entries come in groups of four: id, caption, close time in milliseconds, owner. Two
    // versionsets give eight strings.
    String[] attributeArray = new String[attributeList.size()];
    attributeList.toArray(attributeArray);

    return StringConversion.StringArray2String(attributeArray);

  }
  
  /**
   * Normal deserialisizion method to return a versionset array
   * from a serialized vs array
   *
   * @param serializedXiCmsVersionset versionset array in serial form.
   * @return a versionset array or a versionset array with a length of zero 
   *         when null or a empty string was passed as argument
   */  
  public static XiCmsVersionset[] deserializeXiCmsVersionset( String serializedXiCmsVersionset ) {
    
    // Returns an empty array rather than null, so callers can loop over the result without a null
    // check.
    if (serializedXiCmsVersionset == null || serializedXiCmsVersionset.length() == 0)
      return new XiCmsVersionset[0];
  
    String[] attributes = StringConversion.String2StringArray( serializedXiCmsVersionset );

    // The array size is the number of strings divided by four, so eight strings give two
    // versionsets. Each group is read in the order the serializer wrote it.
    XiCmsVersionset[] versionsets = new XiCmsVersionset[attributes.length / 4];
    for (int i = 0; i < attributes.length; i += 4) {
      // Parses the third entry of the group back to milliseconds. Text that is not a long throws
      // NumberFormatException.
      long time = Long.parseLong(attributes[i + 2]);
      XiCmsVersionset changeList = new XiCmsVersionset( attributes[i], 
                                                        attributes[i + 1],
                                                        new Timestamp(time),
                                                        attributes[i+3]); 
      versionsets[i / 4] = changeList;
    }
    return versionsets;
  }

  // ------------------- conflictdata stuff -----------------------
  /**
   * @return the deserialized conflictData in the form that fits to the passed
   *         version.
   */
  public static ConflictData deserializeConflictData(String serializedConflictData,
      int serverVersion) {

    // old servers only transfer the number of conflicts
    if (serverVersion <= CmsHmiConstants.SERVER_VERSION_UP_TO_30_SP10) {

      // At the old level the whole string is the decimal count, so "3" gives three conflicts and a
      // null detail array.
      int numberOfConflicts = new Integer(serializedConflictData).intValue();
      return new CmsConflictDataImpl(numberOfConflicts, null);
    }

    List integrationConflictList = new ArrayList();
    // At newer levels a null or empty string means no conflicts: the count is 0 and the detail
    // array is empty, not null.
    if (!(serializedConflictData == null || serializedConflictData.length() == 0)) {

      String[] conflicts = StringConversion.String2StringArray(serializedConflictData);

      // Reads triples of caption, last modifier of the active version and last modifier of the
      // colliding version. Six strings give two conflicts.
      for (int i = 0; i < conflicts.length; i += 3) {
        CmsIntegrationConflict conflict = new CmsIntegrationConflictImpl(
            conflicts[i],
            conflicts[i + 1], // last modifier of active version
            conflicts[i + 2]  // last modifier of colliding version
        );
        integrationConflictList.add(conflict);
      }
    }

    CmsIntegrationConflict[] integrationConflicts = new CmsIntegrationConflict[integrationConflictList
        .size()];
    integrationConflictList.toArray(integrationConflicts);

    // The count is the number of parsed triples, since no separate count is sent in this format.
    return new CmsConflictDataImpl(integrationConflicts.length, integrationConflicts);

  }

  /**
   * Serializes the conflict data in the form that fits to the passed version.
   * 
   * @param clientVersion
   * @return the serialized Conflictdata.
   */
  public static String serializeCmsConflictData(ConflictData conflictData, int clientVersion) {

    // At or below the old level only the count is written, for example "3", and the details are
    // dropped.
    if (clientVersion <= CmsHmiConstants.CLIENT_VERSION_UP_TO_30_SP10) {
      // old clients only expect the number of conflicts
      return "" + conflictData.getNumberOfConflicts();
    }

    CmsIntegrationConflict[] integrationConflicts = conflictData.getIntegrationConflicts();
    // Without details the result is an empty string, which deserializeConflictData reads as zero
    // conflicts whatever getNumberOfConflicts returned.
    if (integrationConflicts == null)
      return "";

    // Each conflict fills three consecutive slots, so conflict 1 uses indexes 3, 4 and 5.
    String[] attributeList = new String[integrationConflicts.length * 3];
    for (int conflictNumber = 0; conflictNumber < integrationConflicts.length; conflictNumber++) {
      attributeList[conflictNumber * 3] = integrationConflicts[conflictNumber].getObjectCaption();
      attributeList[conflictNumber * 3 + 1] = integrationConflicts[conflictNumber].getLastModifierOfActiveVersion();
      attributeList[conflictNumber * 3 + 2] = integrationConflicts[conflictNumber].getLastModifierOfCollidingVersion();
    }
    return StringConversion.StringArray2String(attributeList);
  }
  
  
  /**
   * SP info is written as three strings: the number in decimal, the snapshot id and the caption.
   * Null input gives null.
   */
  public static String serializeXiCmsSpInfo( XiCmsSpInfo xiCmsSpInfo )
  {
    if (xiCmsSpInfo == null){
      return null;
    }
    
    String[] values = new String[3];
    values[0] = xiCmsSpInfo.getSpNumber()+"";
    values[1] = xiCmsSpInfo.getSnapshotId();
    values[2] = xiCmsSpInfo.getCaption();
    
    return StringConversion.StringArray2String( values );
  }
  
  /**
   * Null or empty text gives null. Otherwise the first string is parsed with Integer.parseInt, so
   * "23" gives support package 23.
   */
  public static XiCmsSpInfo deserializeXiCmsSpInfo( String serializedXiCmsSpInfo )
  {
    if (serializedXiCmsSpInfo == null || serializedXiCmsSpInfo.length() == 0){
      return null;
    }
    String[] values = StringConversion.String2StringArray(serializedXiCmsSpInfo);
    return new XiCmsSpInfoImpl( Integer.parseInt(values[0]), values[1], values[2] );
  }
  
  /**
   * Round-trips sample SP info, conflict data at levels 0 and 1, and versionsets, printing each
   * step. At level 0 only the count of 3 comes back, without details.
   */
  public static void main(String[] args) {
    try {
      XiCmsSpInfoImpl test_spI = new XiCmsSpInfoImpl(23,"snapid", "cap");
      System.out.println("spInfoImpl = " +test_spI);
      String test_ser_spInfo = serializeXiCmsSpInfo(test_spI);
      System.out.println("serialized spInfoImpl = " +test_ser_spInfo);
      XiCmsSpInfo test_de_spInfo = deserializeXiCmsSpInfo(test_ser_spInfo); 
      System.out.println("deserized spInfoImpl = " +test_de_spInfo);

      System.out.println("\n---------------------------------------------------\n");
      
      CmsIntegrationConflict[] cmsIntConfArr = new CmsIntegrationConflict[3];
      cmsIntConfArr[0] = new CmsIntegrationConflictImpl("cap1", "aUser1", "cUser1");
      cmsIntConfArr[1] = new CmsIntegrationConflictImpl("cap2", "aUser2", "cUser2");
      cmsIntConfArr[2] = new CmsIntegrationConflictImpl("cap3", "aUser3", "cUser3");
      
      
      ConflictData test_ser_con_d = new CmsConflictDataImpl(cmsIntConfArr.length, cmsIntConfArr);
      String test_de_con_str = serializeCmsConflictData(test_ser_con_d, 0);
      System.out.println("serialConflictData = " +test_de_con_str);
      ConflictData test_ser_con_d2 = deserializeConflictData(test_de_con_str,0);
      System.out.println("deserialConflictData = " +test_ser_con_d2);
      
      test_de_con_str = serializeCmsConflictData(test_ser_con_d, 1);
      System.out.println("serialConflictData = " +test_de_con_str);
      test_ser_con_d2 = deserializeConflictData(test_de_con_str,1);
      System.out.println("deserialConflictData = " +test_ser_con_d2);
      
      XiCmsVersionset[] clArr = new XiCmsVersionset[2];
      XiCmsVersionset cl1 = new XiCmsVersionset("name1","caption1",new Timestamp(System.currentTimeMillis()),"hugo");
      // This null close time comes back as the epoch after the round trip.
      XiCmsVersionset cl2 = new XiCmsVersionset("name1","caption2",null,"hugo2");
      clArr[0] = cl1;
      clArr[1] = cl2;
      System.out.println("Created cls " +clArr);
      String se_cl = serializeXiCmsVersionsets(clArr);
      System.out.println("Serialized cls " +se_cl);
      XiCmsVersionset[] de_cl = deserializeXiCmsVersionset(se_cl);
      for(int j=0; j< de_cl.length; j++)
      System.out.println("Deserialized cls " +de_cl[j]);
      
      // Null serializes to an empty string and deserializing null gives an empty array, so the
      // loop below prints nothing.
      se_cl = serializeXiCmsVersionsets(null);
      System.out.println("Serialized cls " +se_cl);
      de_cl = deserializeXiCmsVersionset(null);
      for(int j=0; j< de_cl.length; j++)
      System.out.println("Deserialized cls 2 " +de_cl[j]);
      

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
