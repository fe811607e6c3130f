package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.web.cachemonitoring.util.CacheConstants;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Channel;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Party;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.PartyIdentifier;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.SenderAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Service;
import com.sap.aii.utilxi.web.cachemonitoring.util.input.InputConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Converts lists of cache monitoring objects to a Vector of row Vectors,
 * in order to display the data in a table.
 */
public abstract class DataTransformer implements CacheConstants, InputConstants {
  
  /**
   * Prefix for resource bundle keys; each label below appends its key to this path and resolves it
   * once, when the class is loaded.
   */
  private static final String RB_PATH = "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CMXI7.";
  private static final String B_SYS_LBL =
    new BabelMessage(DataTransformer.RB_PATH + "COL_BSYS", new Object[0]).toString();
  private static final String B_SER_LBL =
    new BabelMessage(DataTransformer.RB_PATH + "COL_BSER", new Object[0]).toString();
  private static final String B_BP_LBL =
    new BabelMessage(DataTransformer.RB_PATH + "COL_BP", new Object[0]).toString();
  /**
   * Shared by all subclasses; nothing in this class writes to it.
   */
  protected static final Logger this_logger = Logger.getLogger(DataTransformer.class.getName());
  
  /**
   * Returns List of parties as Vector, or null if the list is null.
   */
  public static Vector getPartiesAsVector(final List someParties) {
    // Allocated before the null check, so a null list still returns null rather than an empty
    // Vector.
    Vector data = new Vector();
    if (someParties == null) {
      return null;
    }
    for (int i = 0; i < someParties.size(); i++) {
      Vector row = new Vector();
      Party cur = (Party) someParties.get(i);
      // Column order is party, then object id; table headers must follow the same order.
      row.add(cur.getParty());
      row.add(cur.getObjectId());
      data.add(row);
    }
    return data;
  }
  
  /**
   * The party and its identifier list must not be null; unlike the other converters there is no
   * null guard here.
   */
  public static Vector getPrtIdentifiersAsVector(final Party party) {
    
    List identf = party.getIdentifiers();
    Vector data = new Vector();
    
    for (int i = 0; i < identf.size(); i++) {
      Vector row = new Vector();
      PartyIdentifier cur = (PartyIdentifier) identf.get(i);
      // One row per identifier, with columns identifier, agency and schema.
      row.add(cur.getIdentifier());
      row.add(cur.getAgency());
      row.add(cur.getSchema());
      data.add(row);
    }
    return data;
  }
 
  
  /**
   * converts the serace type to some localized string.
   * 
   * @param type one of BP|SR|BS, other types are returned unchanged
   */
  private static String convertServiceType(final String type) {
    // Throws NullPointerException on a null type, because equals is called on the argument.
    if (type.equals("BS")) {
      return DataTransformer.B_SYS_LBL;
    }
    else if (type.equals("SR")) {
      return DataTransformer.B_SER_LBL;
    }
    else if (type.equals("BP")) {
      return DataTransformer.B_BP_LBL;
    }
    else
    {
      return type;
    }
  }
  
  
  /**
   * Returns List of services as Vector.
   * The integration server gets the third party flag as column,
   * all other applications get the DDID instead.
   */
  public static Vector getServicesAsVector(final List someServices, final String appId) {
    Vector data = new Vector();
    if (someServices == null) {
      return null;
    }
    // Both branches give rows of eight columns. The integration server gets the third party flag
    // at index 3, while others get the DDID at index 6, so columns from the technical system id
    // onward sit at different positions in the two layouts.
    if (appId.equals("_INTEGRATION_SERVER_")) {
      for (int i = 0; i < someServices.size(); i++) {
        Vector row = new Vector();
        Service cur = (Service) someServices.get(i);
        row.add(cur.getParty());
        row.add(cur.getService());
        row.add(convertServiceType(cur.getServiceType()));
        // The boolean becomes "true" or "false" so every cell is a String.
        row.add(String.valueOf(cur.isThirdParty()));
        row.add(cur.getTechnicalSystemId());
        row.add(cur.getTechnicalSystemClient());
        row.add(cur.getLogicalSystem());
        row.add(cur.getObjectId());
        data.add(row);
      }
    }
    else {
      for (int i = 0; i < someServices.size(); i++) {
        Vector row = new Vector();
        Service cur = (Service) someServices.get(i);
        row.add(cur.getParty());
        row.add(cur.getService());
        row.add(convertServiceType(cur.getServiceType()));
        row.add(cur.getTechnicalSystemId());
        row.add(cur.getTechnicalSystemClient());
        row.add(cur.getLogicalSystem());
        row.add(cur.getDDID());
        row.add(cur.getObjectId());
        data.add(row);
      }
    }
    return data;
  }
  
  /**
   * Returns List of channels as Vector.
   */
  public static Vector getChannelsAsVector(final List someChannels) {
    Vector data = new Vector();
    
    if (someChannels == null) {
      return null;
    }
    for (int i = 0; i < someChannels.size(); i++) {
      Vector row = new Vector();
      Channel cur = (Channel) someChannels.get(i);
      row.add(cur.getParty());
      row.add(cur.getService());
      row.add(cur.getChannel());
      row.add(cur.getDirection());
      row.add(cur.getObjectId());
      data.add(row);
    }
    
    return data;
  }
  
  
  
  /**
   * Returns List of ReceiverAgreements as Vector.
   */
  public static Vector getRAgreementAsVector(final List someRAgreements) {
    Vector data = new Vector();
    if (someRAgreements == null) {
      return null;
    }
    for (int i = 0; i < someRAgreements.size(); i++) {
      Vector row = new Vector();
      ReceiverAgreement cur = (ReceiverAgreement) someRAgreements.get(i);
      // Same seven columns, in the same order, as the sender agreement rows below.
      row.add(cur.getFromParty());
      row.add(cur.getFromService());
      row.add(cur.getInterfaceNs());
      row.add(cur.getInterface());
      row.add(cur.getToParty());
      row.add(cur.getToService());
      row.add(cur.getObjectId());
      data.add(row);
    }
    return data;
  }
  
  
  /**
   * Returns List of SenderAgreements as Vector.
   */
  public static Vector getSAgreementAsVector(final List someSAgreements) {
    Vector data = new Vector();
    if (someSAgreements == null) {
      return null;
    }
    for (int i = 0; i < someSAgreements.size(); i++) {
      Vector row = new Vector();
      SenderAgreement cur = (SenderAgreement) someSAgreements.get(i);
      row.add(cur.getFromParty());
      row.add(cur.getFromService());
      row.add(cur.getInterfaceNs());
      row.add(cur.getInterface());
      row.add(cur.getToParty());
      row.add(cur.getToService());
      row.add(cur.getObjectId());
      data.add(row);
    }
    return data;
  }
  
  
  
  
  /**
   * Returns List of Module Config as Vector.
   */
  public static Vector getModuleConfigAsVector(final List someModuleConfigs) {
    // No null guard; a null list throws NullPointerException instead of returning null.
    Vector data = new Vector();
    
    for (int i = 0; i < someModuleConfigs.size(); i++) {
      Vector row = new Vector();
      ModuleConfigItem cur = (ModuleConfigItem) someModuleConfigs.get(i);
      row.add(cur.getModuleNs());
      row.add(cur.getParamName());
      // Password values are masked here so the real value never reaches the table.
      row.add(transformeParamValue(cur));
      data.add(row);
    }
    
    
    return data;
  }
  
  /**
   * convert the password into a String of 8 *.
   */
  private static String transformeParamValue(final ModuleConfigItem cur) {
    // The mask is always eight characters, so the length of the real password is not shown.
    if (cur.isPassword()) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < 8; i++) {
        buf.append("*");
      }
      return buf.toString();
    }
    else {
      // The parameter value is cast to String; any other value type throws ClassCastException.
      return (String) cur.getParamValue();
    }
  }
  
  
  /**
   * Returns List of Module sequences as Vector.
   */
  public static Vector getModuleSequenceAsVector(final List someModuleSequences) {
    // No null guard; a null list throws NullPointerException.
    Vector data = new Vector();
    
    for (int i = 0; i < someModuleSequences.size(); i++) {
      Vector row = new Vector();
      PipelineConfigStep cur = (PipelineConfigStep) someModuleSequences.get(i);
      // The position is turned into text so it can sit in a String table cell.
      row.add(String.valueOf(cur.getPosition()));
      row.add(cur.getModuleName());
      // The module type is turned into a String so it can be looked up in the C/L/R map; unknown
      // codes are shown unchanged.
      row.add(convertModuleConfig(String.valueOf(cur.getModuleType())));
      row.add(cur.getModuleNs());
      data.add(row);
    }
    
    return data;
  }
  
  
  /**
   * get the servcie user represented by the given StringBuffer or String objects
   * as Vector. Other entries become empty strings.
   */
  public static Vector getServiceUserAsVector(final List someServiceUsers) {
    Vector data = new Vector();
    // Every entry yields exactly one single-column row, so the row count always matches the list
    // size, even for null or other types.
    for (int i = 0; i < someServiceUsers.size(); i++) {
      Vector row = new Vector();
      String cur = "";
      if (someServiceUsers.get(i) instanceof StringBuffer) {
        cur = ((StringBuffer) someServiceUsers.get(i)).toString();
      }
      else if (someServiceUsers.get(i) instanceof String) {
        cur = (String) someServiceUsers.get(i);
      }
      row.add(cur);
      data.add(row);
    }
    return data;
  }
  /**
   * This field is declared before the method that uses it; the two related labels are declared
   * after it. That is harmless, because static fields are set before any static method can run.
   */
  private static final String ADAPT_VAL_MODE_VALUE =
    new BabelMessage(DataTransformer.RB_PATH + "ADAPT_VAL_MODE_VALUE", new Object[0]).toString();
  
  
  /**
   * Convert the validation mode - which is an int -
   * to a localized String.
   * 
   * @param mode 0 (no validation), 1 (adapter validation) or 2 (integration server validation)
   * @return the localized text, or the mode itself for unknown values
   */
  public static String convertValidationMode(int mode) {
    if (mode == 0) {
      return DataTransformer.NO_VAL_MODE_VALUE;
    }
    else if (mode == 1) {
      return DataTransformer.ADAPT_VAL_MODE_VALUE;
    }
    else if (mode == 2) {
      return DataTransformer.IS_VAL_MODE_VALUE;
    }
    // Any other mode, for example 5, is shown as the digits "5".
    return String.valueOf(mode);
  }
  
  
  private static final String NO_VAL_MODE_VALUE =
    new BabelMessage(DataTransformer.RB_PATH + "NO_VAL_MODE_VALUE", new Object[0]).toString();
  private static final String IS_VAL_MODE_VALUE =
    new BabelMessage(DataTransformer.RB_PATH + "IS_VAL_MODE_VALUE", new Object[0]).toString();
  
  
  ///////////////////////////////////////////////////
  // Methods for converting the Module Config Type //
  ///////////////////////////////////////////////////
  
  // Constants for the representation of the module config type
  public static final String CBBOX_VALUE_MODULE_TYPE_REMOTE = "R";
  public static final String CBBOX_VALUE_MODULE_TYPE_LOCAL = "L";
  public static final String CBBOX_VALUE_MODULE_TYPE_DIRECT = "C";

  /**
   * Display texts are literals and are not localized, unlike the bundle-based labels above.
   */
  private static final String MODULE_TYPE_DIRECT = "Java Library";
  private static final String MODULE_TYPE_LOCAL = "Local Enterprise Bean";
  private static final String MODULE_TYPE_REMOTE = "Remote Enterprise Bean";

 /**
  * Defines which ModuleConfig Type is associated with which code
  **/
  private static final Map xiModuleTypeToConfigModuleType = new HashMap(3, 1.0f);

  static
  {
    // Initial capacity 3 with load factor 1.0 holds these three entries without resizing.
    xiModuleTypeToConfigModuleType.put(CBBOX_VALUE_MODULE_TYPE_DIRECT, MODULE_TYPE_DIRECT);
    xiModuleTypeToConfigModuleType.put(CBBOX_VALUE_MODULE_TYPE_LOCAL, MODULE_TYPE_LOCAL);
    xiModuleTypeToConfigModuleType.put(CBBOX_VALUE_MODULE_TYPE_REMOTE, MODULE_TYPE_REMOTE);
  }

 
  /**
   * Converts the module config type ( see comment above ) into
   * a human readable string.
   *
   * @param moduleType one of C|L|R, other values are returned unchanged.
   * @return one of Java Library|Local Enterprise Bean|Remote Enterprise Bean.
   */
  private static String convertModuleConfig(String moduleType) {
    // Keys are case-sensitive single letters; "c" is not matched and is returned as is.
    if (xiModuleTypeToConfigModuleType.containsKey(moduleType)) {
      return (String) xiModuleTypeToConfigModuleType.get(moduleType);
    }
    return moduleType;
  }
}
