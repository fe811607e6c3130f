/*
 * Gives the process instance list MBean its RFC destination and converts open MBean CompositeData
 * back into composite data beans. The constructor passes DESTINATION_NAME up to
 * SAP_ITSAMSWFXINWAProcessInstListDev_Impl. The two public static converters rebuild a correlation
 * instance list and a correlation key list from CompositeData. Both call the package-private
 * converter for their nested OperationInfo item, and every converter returns null for a null
 * argument.
 */
package com.sap.tc.xi.ccbpm.pilist.mbean;

import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrInstList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrInstListElem;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrKeyList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrKeyListElem;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAOperationInfo;

import javax.management.openmbean.CompositeData;

/**
 * The process instance list MBean as the host registers it: its implementation reading the process engine's data
 * over RFC, through the RFC destination {@value #DESTINATION_NAME} of the destination service.
 */
public class SAP_ITSAMSWFXINWAProcessInstListWrapper extends SAP_ITSAMSWFXINWAProcessInstListDev_Impl {

  /** Name of the RFC destination (destination service) of the back end running the processes. */
  public static final String DESTINATION_NAME = "SWF_XI_NWA";

  public SAP_ITSAMSWFXINWAProcessInstListWrapper() {
    super(DESTINATION_NAME);
  }

  /**
   * Items are read by name; CompositeData.get throws InvalidKeyException for a name its type
   * lacks, and each cast throws ClassCastException if the item holds another type.
   */
  public static SAP_ITSAMSWFXINWACorrInstList getSAP_ITSAMSWFXINWACorrInstListForCData(CompositeData data) {
    if (data == null) {
      return null;
    }
    SAP_ITSAMSWFXINWACorrInstList list = new SAP_ITSAMSWFXINWACorrInstList();
    // A missing OperationInfo value gives null here, because the helper returns null for null
    // input.
    list.setOperationInfo(getSAP_ITSAMSWFXINWAOperationInfoForCData((CompositeData) data.get("OperationInfo")));
    CompositeData[] elems = (CompositeData[]) data.get("CorrInstList");
    // Without a CorrInstList array, setCorrInstList is never called; an empty array gives an empty
    // result array.
    if (elems != null) {
      SAP_ITSAMSWFXINWACorrInstListElem[] result = new SAP_ITSAMSWFXINWACorrInstListElem[elems.length];
      for (int i = 0; i < elems.length; i++) {
        result[i] = new SAP_ITSAMSWFXINWACorrInstListElem();
        result[i].setCorrelationID((String) elems[i].get("CorrelationID"));
        result[i].setCorrelationName((String) elems[i].get("CorrelationName"));
        result[i].setCorrelationCreationTsUTC((String) elems[i].get("CorrelationCreationTsUTC"));
        result[i].setServiceInterface((String) elems[i].get("ServiceInterface"));
        result[i].setServiceInterfaceNamespace((String) elems[i].get("ServiceInterfaceNamespace"));
        result[i].setOperationName((String) elems[i].get("OperationName"));
      }
      list.setCorrInstList(result);
    }
    return list;
  }

  /**
   * Follows the same pattern as the instance list, but copies two strings per element,
   * KeyFieldName and KeyFieldValue, from the CorrInstKeyFields array.
   */
  public static SAP_ITSAMSWFXINWACorrKeyList getSAP_ITSAMSWFXINWACorrKeyListForCData(CompositeData data) {
    if (data == null) {
      return null;
    }
    SAP_ITSAMSWFXINWACorrKeyList list = new SAP_ITSAMSWFXINWACorrKeyList();
    list.setOperationInfo(getSAP_ITSAMSWFXINWAOperationInfoForCData((CompositeData) data.get("OperationInfo")));
    CompositeData[] elems = (CompositeData[]) data.get("CorrInstKeyFields");
    if (elems != null) {
      SAP_ITSAMSWFXINWACorrKeyListElem[] result = new SAP_ITSAMSWFXINWACorrKeyListElem[elems.length];
      for (int i = 0; i < elems.length; i++) {
        result[i] = new SAP_ITSAMSWFXINWACorrKeyListElem();
        result[i].setKeyFieldName((String) elems[i].get("KeyFieldName"));
        result[i].setKeyFieldValue((String) elems[i].get("KeyFieldValue"));
      }
      list.setCorrInstKeyFields(result);
    }
    return list;
  }

  static SAP_ITSAMSWFXINWAOperationInfo getSAP_ITSAMSWFXINWAOperationInfoForCData(CompositeData data) {
    if (data == null) {
      return null;
    }
    SAP_ITSAMSWFXINWAOperationInfo info = new SAP_ITSAMSWFXINWAOperationInfo();
    // Only a Boolean.TRUE item counts as success; null, Boolean.FALSE or a String such as "true"
    // all give false.
    info.setIsSuccess(Boolean.TRUE.equals(data.get("IsSuccess")));
    info.setErrorMsg((String) data.get("ErrorMsg"));
    // ErrorMsg and ErrorMessage are separate items, and both are copied as they are.
    info.setErrorMessage((String) data.get("ErrorMessage"));
    return info;
  }
}
