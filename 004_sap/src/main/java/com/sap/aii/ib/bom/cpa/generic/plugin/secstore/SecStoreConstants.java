/*
 * Holds shared string ids for the secure-store plugin: a resource-bundle prefix that ends in a dot
 * so label keys can be appended to it, help-service ids for view, alias, issuer DN and subject DN,
 * and the key-attribute ids that TypeInfoServiceSecStoreElement registers.
 */
package com.sap.aii.ib.bom.cpa.generic.plugin.secstore;

public class SecStoreConstants {

  // resource bundle
  public static final String RB = "com.sap.aii.ib.bom.cpa.generic.plugin.secstore.rb_all.";
  
  // help service ids
  public static final String HELP_SERVICE_SEC_STORE_KEY_VIEW = "SecStoreHelpServiceKeyView";
  public static final String HELP_SERVICE_SEC_STORE_KEY_ALIAS = "SecStoreHelpServiceKeyAlias";
  public static final String HELP_SERVICE_SEC_STORE_PUB_VIEW = "SecStoreHelpServicePubView";
  public static final String HELP_SERVICE_SEC_STORE_PUB_ALIAS = "SecStoreHelpServicePubAlias";
  public static final String HELP_SERVICE_SEC_STORE_PUB_ISSUER_DN = "SecStoreHelpServicePubIssuerDN";
  public static final String HELP_SERVICE_SEC_STORE_PUB_SUBJECT_DN = "SecStoreHelpServicePubSubjectDN";
  
  /**
   * Counterparts of the Pub ids above, but with neither Key nor Pub in the id.
   */
  public static final String HELP_SERVICE_SEC_STORE_ALIAS = "SecStoreHelpServiceAlias";
  public static final String HELP_SERVICE_SEC_STORE_VIEW = "SecStoreHelpServiceView";
  public static final String HELP_SERVICE_SEC_STORE_ISSUER_DN = "SecStoreHelpServiceIssuerDN";
  public static final String HELP_SERVICE_SEC_STORE_SUBJECT_DN = "SecStoreHelpServiceSubjectDN";

  // key attributes ids
  public static final String KEY_ATTRIBUTE_ID_VIEW = "VIEW";
  public static final String KEY_ATTRIBUTE_ID_ALIAS = "ALIAS";
  public static final String KEY_ATTRIBUTE_ID_ISSUER_DN = "ISSUER_DN";
  /**
   * No id exists for the key flag, which SecStoreElement reads at key element 4.
   */
  public static final String KEY_ATTRIBUTE_ID_SUBJECT_DN = "SUBJECT_DN";
}
