/*
 * Converts the correlation results of the process engine's RFC layer into JMX open data, and binds
 * the MBean implementation to one fixed RFC destination. Static CompositeType definitions describe
 * an operation-info record, a correlation-instance element and a key-field element. Two list types
 * each pair the operation info with an array of one element kind. The public converters build one
 * CompositeDataSupport per element and wrap the array with the converted operation info. Null
 * input at any level yields null there.
 */
package com.sap.tc.xi.ccbpm.corr.mbean;

import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrInstList;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrInstListElem;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrKeyList;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrKeyListElem;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWAOperationInfo;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * The correlation view MBean as the host registers it: its implementation reading the process engine's data
 * over RFC, through the RFC destination {@value #DESTINATION_NAME} of the destination service.
 */
public class SAP_ITSAMSWFXINWACorrelationViewWrapper extends SAP_ITSAMSWFXINWACorrelationViewDev_Impl {

  /** Name of the RFC destination (destination service) of the back end running the processes. */
  public static final String DESTINATION_NAME = "SWF_XI_NWA";

  /**
   * Hands the fixed destination name to the implementation's constructor, so every instance is
   * built with the same destination.
   */
  public SAP_ITSAMSWFXINWACorrelationViewWrapper() {
    super(DESTINATION_NAME);
  }

  /**
   * These arrays name the types' items and later key the values. They sit above the types because
   * static initializers run in textual order.
   */
  private static final String[] OPERATION_INFO_ITEMS = {"IsSuccess", "ErrorMsg", "ErrorMessage"};
  private static final String[] CORR_INST_ITEMS = {"CorrelationID", "CorrelationName",
    "CorrelationCreationTsUTC", "ServiceInterface", "ServiceInterfaceNamespace", "OperationName"};
  private static final String[] CORR_KEY_ITEMS = {"KeyFieldName", "KeyFieldValue"};

  /**
   * Must be built before the two list types, whose OperationInfo item is this type.
   */
  static final CompositeType OPERATION_INFO = type("SAP_ITSAMSWFXINWAOperationInfo", OPERATION_INFO_ITEMS,
    new OpenType<?>[] {SimpleType.BOOLEAN, SimpleType.STRING, SimpleType.STRING});
  static final CompositeType CORR_INST_LIST_ELEM = type("SAP_ITSAMSWFXINWACorrInstListElem", CORR_INST_ITEMS,
    strings(CORR_INST_ITEMS.length));
  static final CompositeType CORR_KEY_LIST_ELEM = type("SAP_ITSAMSWFXINWACorrKeyListElem", CORR_KEY_ITEMS,
    strings(CORR_KEY_ITEMS.length));
  static final CompositeType CORR_INST_LIST = type("SAP_ITSAMSWFXINWACorrInstList",
    new String[] {"OperationInfo", "CorrInstList"}, new OpenType<?>[] {OPERATION_INFO, arrayOf(CORR_INST_LIST_ELEM)});
  static final CompositeType CORR_KEY_LIST = type("SAP_ITSAMSWFXINWACorrKeyList",
    new String[] {"OperationInfo", "CorrInstKeyFields"}, new OpenType<?>[] {OPERATION_INFO, arrayOf(CORR_KEY_LIST_ELEM)});

  /**
   * A null element array leaves CorrInstList null. Otherwise, for example, two elements and a
   * successful operation info yield OperationInfo with IsSuccess true and CorrInstList holding two
   * composites.
   */
  public static CompositeData getCDataForSAP_ITSAMSWFXINWACorrInstList(SAP_ITSAMSWFXINWACorrInstList list)
    throws OpenDataException {
    if (list == null) {
      return null;
    }
    CompositeData[] elems = null;
    if (list.getCorrInstList() != null) {
      elems = new CompositeData[list.getCorrInstList().length];
      for (int i = 0; i < elems.length; i++) {
        SAP_ITSAMSWFXINWACorrInstListElem e = list.getCorrInstList()[i];
        elems[i] = new CompositeDataSupport(CORR_INST_LIST_ELEM, CORR_INST_ITEMS, new Object[] {e.getCorrelationID(),
          e.getCorrelationName(), e.getCorrelationCreationTsUTC(), e.getServiceInterface(),
          e.getServiceInterfaceNamespace(), e.getOperationName()});
      }
    }
    // Names pair with values by position, so both arrays must keep the same order.
    return new CompositeDataSupport(CORR_INST_LIST, new String[] {"OperationInfo", "CorrInstList"},
      new Object[] {getCDataForSAP_ITSAMSWFXINWAOperationInfo(list.getOperationInfo()), elems});
  }

  public static CompositeData getCDataForSAP_ITSAMSWFXINWACorrKeyList(SAP_ITSAMSWFXINWACorrKeyList list)
    throws OpenDataException {
    if (list == null) {
      return null;
    }
    CompositeData[] elems = null;
    if (list.getCorrInstKeyFields() != null) {
      elems = new CompositeData[list.getCorrInstKeyFields().length];
      for (int i = 0; i < elems.length; i++) {
        SAP_ITSAMSWFXINWACorrKeyListElem e = list.getCorrInstKeyFields()[i];
        elems[i] = new CompositeDataSupport(CORR_KEY_LIST_ELEM, CORR_KEY_ITEMS,
          new Object[] {e.getKeyFieldName(), e.getKeyFieldValue()});
      }
    }
    return new CompositeDataSupport(CORR_KEY_LIST, new String[] {"OperationInfo", "CorrInstKeyFields"},
      new Object[] {getCDataForSAP_ITSAMSWFXINWAOperationInfo(list.getOperationInfo()), elems});
  }

  /**
   * Boolean.valueOf boxes the flag because SimpleType.BOOLEAN items take a Boolean.
   */
  static CompositeData getCDataForSAP_ITSAMSWFXINWAOperationInfo(SAP_ITSAMSWFXINWAOperationInfo info)
    throws OpenDataException {
    return info == null ? null : new CompositeDataSupport(OPERATION_INFO, OPERATION_INFO_ITEMS,
      new Object[] {Boolean.valueOf(info.getIsSuccess()), info.getErrorMsg(), info.getErrorMessage()});
  }

  /**
   * The name doubles as the description, as do the item names. A bad definition becomes an
   * IllegalStateException, which fails class initialization.
   */
  private static CompositeType type(String name, String[] items, OpenType<?>[] types) {
    try {
      return new CompositeType(name, name, items, items, types);
    } catch (OpenDataException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Gives a one-dimensional array type, matching the CompositeData[] the converters build.
   */
  private static OpenType<?> arrayOf(CompositeType type) {
    try {
      return ArrayType.getArrayType(type);
    } catch (OpenDataException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * For example, strings(6) types all six correlation-instance items as STRING.
   */
  private static OpenType<?>[] strings(int count) {
    OpenType<?>[] types = new OpenType<?>[count];
    java.util.Arrays.fill(types, SimpleType.STRING);
    return types;
  }
}
