package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.cpa.generic.PasswordValue;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.encrypt.HardWiredEncryptor;
import com.sap.aii.utilxi.xml.api.SAXHandler;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The purpose of this class is to generate and parse the xml for parameters.
 * 
 */
public final class ParameterXml {

  /** The logger for this class. */
  static final Logger log = Logger.getLogger(ParameterXml.class.getName());

  /**
   * Empty Constructor.
   */
  private ParameterXml() {
  }

  /**
   * Serializes a PropertyContainer into XML. Passwords are either encrypted
   * or replaced by their secure store id.
   * 
   * @param parameters PropertyContainer
   * @param attributes attributes of these parameters to give information about
   *          tables
   * @param serializeForSecureStore if the boolean flag serializeForSecureStore
   *          is true then the serialized PasswordValues have the encryption
   *          type secStore and carry the secStoreId of the PasswordValue.
   *          Else passwords are encrypted with the hardwired encryptor
   * @return XML holding all parameter information
   */
  public static XML serializeParameters(PropertyContainer parameters, List attributes,
      boolean serializeForSecureStore) {

    String method = "serializeParameters(PropertyContainer, boolean)";

    try {
      XMLMemoryStream xmls = new XMLMemoryStream(0, "UTF-8");

      xmls.openTag("", "AdapterTypeData");

      Map attributeMap = null;

      // The keys are copied into a TreeSet so attributes are written in sorted key order, which
      // makes the output stable for equal containers. This requires AttributeKey to be Comparable,
      // otherwise a ClassCastException is thrown.
      for (Iterator it = new TreeSet(parameters.getPropertyNames()).iterator(); it.hasNext();) {

        AttributeKey attributeKey = (AttributeKey) it.next();
        Object value = parameters.get(attributeKey);
        // check if this is a parameter table.
        if (value instanceof TableValue) {
          openValueTag(xmls, attributeKey);
          xmls.addAttr("isTable", "true"); //$NON-NLS-1$ //$NON-NLS-2$ 
          TableValue tableValue = (TableValue) value;

          Map[] rows = tableValue.getRows();
          int length = rows.length;
          // An empty table still gets its Value element with isTable, but it has no Row children.
          if (length > 0) {
            if (attributes != null) {
              // The attribute map is built lazily, only once, and only when a non-empty table
              // needs column metadata.
              if (attributeMap == null)
                attributeMap = makeAttributeMap(attributes);

              TableAttribute tableAttribute = (TableAttribute) attributeMap.get(attributeKey);

              // If the table has no matching TableAttribute, none of its rows are written at all.
              // Only the isTable flag survives.
              if (tableAttribute != null) {
                final List columnAttributes = tableAttribute.getColumnAttributes();
                // The column order comes from the attribute definition, not from the row map. A
                // column the row lacks is written with a null Fieldvalue.
                final String [] columnIds = new String [columnAttributes.size()];
                int j = -1;
                for (Iterator columnIter = columnAttributes.iterator(); columnIter.hasNext();) {
                  final Attribute attr = (Attribute) columnIter.next();
                  columnIds [++j] = attr.getKey().toString();
                }

                for (int i = 0; i < length; i++) {
                  Map row = rows[i];
                  xmls.openTag("", "Row");

                  final int numberOfColumns = columnIds.length;
                  for (int k = 0; k < numberOfColumns; k++) {
                    xmls.openTag("", "Field");
                    final String columnId = columnIds[k];
                    xmls.addTextTag("Fieldname", columnId);
                    xmls.addTextTag("Fieldvalue", (String) row.get(columnId));
                    xmls.closeTag("Field");
                  }
                  xmls.closeTag("Row");
                }
              }
            }
            else {
              // Without attribute metadata, each row's own entries are written in map iteration
              // order, so the column order is not guaranteed.
              for (int i = 0; i < rows.length; i++) {
                Map row = rows[i];
                xmls.openTag("", "Row");
                for (Iterator columnIterator = row.entrySet().iterator(); columnIterator.hasNext();) {
                  xmls.openTag("", "Field");
                  Map.Entry column = (Map.Entry) columnIterator.next();
                  xmls.addTextTag("Fieldname", (String) column.getKey());
                  xmls.addTextTag("Fieldvalue", (String) column.getValue());
                  xmls.closeTag("Field");
                }
                xmls.closeTag("Row");
              }
            }
          }
          xmls.closeTag("Value");
        }
        else if (value instanceof PasswordValue) { // its a password
          PasswordValue pwv = (PasswordValue) value;
          String stringValue = pwv.getPassword();

          openValueTag(xmls, attributeKey);
          xmls.addAttr("isPassword", "true"); //$NON-NLS-1$ //$NON-NLS-2$ 
          // to preserve the encryption information in the xml the Values
          // are flagged with a attribute called encryption

          if (serializeForSecureStore) {
            xmls.addAttr("encryption", "secStore"); //$NON-NLS-1$ //$NON-NLS-2$ 
            xmls.addAttr("secStoreId", (pwv.getSecStoreId() != null ? pwv.getSecStoreId() : "")); // $NON-NLS-1$ $NON-NLS-2$
          }
          // write the password encrypted into the xml
          else {
            try {

              // The hw encryption tag is added only after encryption succeeds, so a failure never
              // leaves a Value marked hw that holds the plain password.
              HardWiredEncryptor encryptor = new HardWiredEncryptor("UTF-8"); //$NON-NLS-1$
              stringValue = encryptor.encryptString2String(stringValue);
              xmls.addAttr("encryption", "hw"); //$NON-NLS-1$ //$NON-NLS-2$ 
            }
            catch (GeneralSecurityException e) {
              throw new XMLException(e);
            }
            xmls.addText(stringValue);
          }

          xmls.closeTag("Value");
        }
        else {

          String stringValue = (String) value;

          // Null plain values are skipped entirely, before any tag is opened. This keeps the
          // Attribute and Value tags balanced.
          if (stringValue == null)
            continue;
          openValueTag(xmls, attributeKey);
          xmls.addText(stringValue);
          xmls.closeTag("Value");
        }

        // This closes the Attribute element that openValueTag opened. Each branch above has
        // already closed Value.
        xmls.closeTag(); // close Attribute

      }
      xmls.closeTag(); // close AdapterTypeData

      return xmls.toXML();
    }
    catch (XMLException xmle) {
      log.error(method + ": error assembling xml", xmle);
    }
    catch (UnsupportedEncodingException ueex) {
      log.error(method + ": error assembling xml", ueex);
    }
    // Callers must handle null, because XML or encoding errors are only logged here.
    return null;
  }

  /**
   * Makes a Map from AttributeKey to Attribute.
   * 
   * @param attributes List of Attribute or AttributeReference
   * @return Map of AttributeKey to Attribute
   */
  private static Map makeAttributeMap(List attributes) {
    Map attributeMap = new HashMap();
    for (Iterator iter = attributes.iterator(); iter.hasNext();) {
      Object currentObject = iter.next();
      Attribute currentAttribute;
      // References are unwrapped to their target attribute. A reference whose getAttr() is null
      // would fail at getKey().
      if (currentObject instanceof AttributeReference) {
        currentAttribute = ((AttributeReference) currentObject).getAttr();
      }
      else {
        currentAttribute = (Attribute) currentObject;
      }
      attributeMap.put(currentAttribute.getKey(), currentAttribute);
    }
    return attributeMap;
  }

  /**
   * This opens two nested elements, Attribute and Value. The caller must close Value and then
   * Attribute, in that order.
   */
  private static void openValueTag(XMLMemoryStream xmls, AttributeKey attributeKey)
      throws XMLException {
    xmls.openTag("", "Attribute");
    xmls.addTextTag("Name", attributeKey.getName()); //$NON-NLS-1$
    xmls.addTextTag("Namespace", attributeKey.getNamespace()); //$NON-NLS-1$
    xmls.openTag("", "Value");

  }

  /**
   * Parser that parses the data xml written by serializeParameters.
   */
  private static class DataParser extends SAXHandler {

    /** The PropertyContainer for all found parameters. */
    private PropertyContainer parameters = new PropertyContainer();

    /** Holds the name for the current parameter. */
    private String name;

    /** Holds the namespace for the current parameter. */
    private String namespace;

    /** The value of the current parameter */
    private Object value;

    /** Flag if a parameter is a table parameter */
    private boolean isTableValue;

    private boolean isPwdValue;
    private String encryptionType; // hw, secStore, or none
    private String secStoreId;

    /** If this parameter is a table parameter the value is filled in this object */
    private TableValue tableValue;

    /** The name of the current field of the current row in a table parameter */
    private String fieldName;

    /** The current active line of the table parameter */
    private Map<String, Object> currentMap;

    /** Empty Constructor. */
    public DataParser() {
    }

    /**
     * Starts an Element. If this is a table parameter then a TableValue is
     * created which later gets a Map for a Row that later gets all field values
     * of the row.
     * 
     * @param uri The namespace.
     * @param localName The name of the current element.
     * @param qName The entire name of the element.
     * @param attr The attributes of the element.
     */
    public void startElement(String uri, String localName, String qName, Attributes attr) {
      if (localName.equals("Value")) { //$NON-NLS-1$

        // The table, password and encryption state is reset at every Value start, so flags from
        // the previous parameter do not carry over.
        isTableValue = (attr.getValue("isTable") != null) && attr.getValue("isTable").equals("true");
        if (isTableValue) {
          tableValue = new TableValue();
        }
        isPwdValue = (attr.getValue("isPassword") != null) && attr.getValue("isPassword").equals("true");
        encryptionType = (attr.getValue("encryption") != null) ? attr.getValue("encryption")
                                                              : "none";
        secStoreId = (attr.getValue("secStoreId") != null) ? attr.getValue("secStoreId") : "";
      }
      else if (localName.equals("Row")) {
        currentMap = new HashMap<String, Object>();
        // A Row element is only valid inside a table Value. Otherwise tableValue is null, or it
        // still belongs to an earlier table.
        tableValue.addRow(currentMap);
      }
    }

    /**
     * Ends an Element. If this parameter is a table the tags "Fieldname" and
     * "Fieldvalue" insert the values in the current Map of the Row. If "Value"
     * ends, then the parameter is a table when isTableValue is true, or the
     * PasswordValue object for the password is created and the type of the
     * password is set according to its encryption. Otherwise "normal"
     * parameters are handled.
     * 
     * @param uri String
     * @param localName String
     * @param qName String
     */
    public void endElement(String uri, String localName, String qName) {

      String method = "endElement(String, String, String)";
      if (localName.equals("Name")) { //$NON-NLS-1$
        name = getElement().getText();
      }
      else if (localName.equals("Namespace")) { //$NON-NLS-1$
        namespace = getElement().getText();
      }
      else if (localName.equals("Fieldname")) {
        fieldName = getElement().getText();
      }
      else if (localName.equals("Fieldvalue")) {
        // This relies on Fieldname being closed before Fieldvalue inside each Field, because it
        // uses the last seen fieldName.
        currentMap.put(fieldName, getElement().getText());
      }
      else if (localName.equals("Value")) { //$NON-NLS-1$
        if (isTableValue) {
          value = tableValue;
        }
        else if (isPwdValue) {
          PasswordValue pwdValue;
          if (encryptionType.equals("hw")) {
            try {
              HardWiredEncryptor encryptor = new HardWiredEncryptor("UTF-8"); //$NON-NLS-1$
              String stringValue = encryptor.decryptString2String(getElement().getText());
              pwdValue = new PasswordValue(stringValue);
              pwdValue.setEncryptionType("hw"); //$NON-NLS-1$
            }
            catch (GeneralSecurityException generalSecurityEx) {
              // then set password to "" and encryption type to plain.
              log.warning(method + ": can not decrypt password: " + generalSecurityEx.getMessage()
                  + ", setting password to \"\"", generalSecurityEx);
              // If decryption fails, the parameter is not rejected. It degrades to an empty plain
              // password, and only a warning is logged.
              pwdValue = new PasswordValue(""); //$NON-NLS-1$
              pwdValue.setEncryptionType("plain"); //$NON-NLS-1$
            }
          }
          else if (encryptionType.equals("secStore")) {
            // For the secure store, the id itself is stored as the password text and is also set
            // as the secStoreId.
            pwdValue = new PasswordValue(secStoreId);
            pwdValue.setEncryptionType("secStore");
            pwdValue.setSecStoreId(secStoreId);
          }
          else {
            // Any encryption value other than hw or secStore, including a missing one, is read as
            // a plain password.
            pwdValue = new PasswordValue(getElement().getText());
            pwdValue.setEncryptionType("plain"); //$NON-NLS-1$
          }
          value = pwdValue;
        }
        else {
          value = getElement().getText();
        }
      }
      else if (localName.equals("Attribute")) { //$NON-NLS-1$
        AttributeKey attributeKey = new AttributeKey(name, namespace);
        // The parameter is stored when Attribute closes, using the last Name, Namespace and Value
        // seen. Name and Namespace must therefore precede that close.
        parameters.put(attributeKey, value);
      }
    }

    /**
     * @return PropertyContainer
     */
    public PropertyContainer getParameters() {
      return parameters;
    }

  }

  /**
   * Deserializes an XML parameter representation into a PropertyContainer.
   * 
   * @param xml xml data
   * @return PropertyContainer
   */
  public static PropertyContainer deserializeParameters(XML xml) {
    final String method = "deserializeParameters(XML)";
    if (xml != null) {
      try {
        DataParser dp = new DataParser();
        xml.SAXparse(dp);
        return dp.getParameters();
      }
      catch (ResourceException rex) {
        log.error(method + ": error parsing xml", rex);
      }
      catch (SAXException sex) {
        log.error(method + ": error parsing xml", sex);
      }
    }
    // Null input and parse errors both yield an empty container, never null. Errors are only
    // logged.
    return new PropertyContainer();
  }

}
