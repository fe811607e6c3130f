package com.sap.aii.repclient.api.obj;

/**
 * A Classification represents a logical category attached to a business object
 * in the repository.
 * <p/>
 * Technically it is represented by a regular business object. Therefore these
 * objects exist in a namespace and have a name and description string, too.
 * <p>
 * The declared attributes are names, namespaces and values of the category.
 * 
 */
public class Classification extends RepObject {


  /** Result attribute for Classification name */
  public static final String    CS_NAME                         = "CSNAME";
  
  /** Result attribute for Classification namespace */
  public static final String    CS_NAMESPACE                    = "CSNAMESPACE";
  
  /** Result attribute for Classification value */
  public static final String    CS_VALUE                        = "CSVALUE";
  
  /** Result attribute for Classification UDDI key */
  public static final String    CS_UDDI_KEY                     = "UDDIKEY";
  
  /** Special purpose classification scheme: "SAP Event Categorization" name */
  public static final String    EVENT_NAME                      = "Event";

  /** Special purpose classification scheme: "SAP Event Categorization" namespace */
  public static final String    EVENT_NAMESPACE                 = "http://uddi.sap.com/classification";

  /** Special purpose classification scheme: "SAP Event Categorization" value */
  public static final String    EVENT_VALUE                     = "true";

  /** Special purpose classification scheme: "SAP Event Categorization" UDDI KEY */
  public static final String    EVENT_UDDI_KEY                  = "uddi:uddi.sap.com:categorization:event";
  
  /** @see com.sap.aii.repclient.api.obj.RepObject#getType() */
  public static String getType() {

    // Repository type id used in keys and queries to select classifications.
    return "ifmclsfn";
  }

  /** @see com.sap.aii.repclient.api.obj.RepObject#getResultAttributes() */
  static String[] getResultAttributes() {

    // The four classification attributes are appended to the inherited ones so that query results
    // fill the fields below.
    return ApiUtil.addResultAttributes(RepObject.getResultAttributes(), new String[] { CS_NAME, CS_NAMESPACE, CS_VALUE, CS_UDDI_KEY });
  }

  /** classification name */
  private String classificationName      = null;

  /** associated classification namespace */
  private String classificationNamespace = null;

  /** associated classification value */
  private String classificationValue     = null;

  /** associated classification UDDI key */
  private String classificationUddiKey   = null;

  /**
   * Returns classification name.
   * 
   * @return classificationName value of CSName attribute
   */
  public String getClassificationName() {

    // Null until the framework sets it from the CSNAME result attribute.
    return this.classificationName;
  }

  /**
   * Returns classification namespace.
   * 
   * @return classificationNamespace value of CSNamespace attribute
   */
  public String getClassificationNamespace() {

    return this.classificationNamespace;
  }

  /**
   * Returns classification value.
   * 
   * @return classificationValue value of CSValue attribute e.g. logical
   *         category
   */
  public String getClassificationValue() {

    // Holds the category value within the scheme; for the event scheme this is "true".
    return this.classificationValue;
  }

  /**
   * Returns UDDI key attached to this object.
   * 
   * @return classificationUddiKey value of UDDIKEY attribute
   */
  public String getClassificationUddiKey() {

    // Null unless a UDDI key was delivered with the query result.
    return this.classificationUddiKey;
  }

  /**
   * Package private: only the framework fills classification values, so they cannot change from
   * outside.
   */
  void setClassificationName(String name) {

    this.classificationName = name;
  }

  void setClassificationNamespace(String namespace) {

    this.classificationNamespace = namespace;
  }

  void setClassificationValue(String value) {

    this.classificationValue = value;
  }

  void setClassificationUddiKey(String uddiKey) {

    this.classificationUddiKey = uddiKey;
  }
}
