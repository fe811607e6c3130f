package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.Iterator;

/**
 * <p>
 * The XsdImport class represents the "import" element of a XML Schema.
 * </p>
 * 
 */
public class XsdImport extends XsdInclude {

  /**
   * Stays null until a namespace prefix or URI is set; saveSpecificity then omits the namespace
   * attribute.
   */
  private XsdNamespace namespace = null;

  // -----------------------------------------------------------------
  // O B J E C T - I N T E R F A C E
  // -----------------------------------------------------------------

  @Override
  protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
    // Both attributes are optional in the output; an import with neither set is written as a bare
    // element.
    XElement el = factory.newXElement(getXNameOfXsdNode("import"));
    if (namespace != null) {
      XAttribute attrNamespace =
          attributeFactory.newXAttribute("namespace", namespace.getURI());
      el.add(attrNamespace);
    }
    if (getSchemaLocation() != null) {
      XAttribute attrSchemaLocation =
          attributeFactory.newXAttribute("schemaLocation", getSchemaLocation());
      el.add(attrSchemaLocation);
    }
    return el;
  }

  @Override
  protected void loadSpecificity(XElement element, XsdSchema schema, XsdNode parent)
      throws XsdException {
    Iterator iter = (element.getAttributes()).iterator();
    XAttribute a;
    while (iter.hasNext()) {
      a = (XAttribute) iter.next();
      // Attributes from other namespaces are skipped silently rather than rejected.
      if (!isSchemaNamespace(a)) {
        continue;
      }

      if ((a.getLocalName()).equals("id")) {
        setId(a.getValue());
      } else if ((a.getLocalName()).equals("namespace")) {
        setNamespaceUri(a.getValue());
      } else if ((a.getLocalName()).equals("schemaLocation")) {
        setSchemaLocation(a.getValue());
      } else {
        // Any other schema attribute is rejected; the second argument is passed through to the
        // shared exception helper.
        throwNotAllowedAttributeException(a, 2);
      }
    } // END while(iter)
    // Registration with the schema happens only after all attributes have been read, and only when
    // the parent is the schema itself.
    if (parent instanceof XsdSchema) {
      ((XsdSchema) parent).addImport(this);
    }
  }

  // C O N S T R U C T O R S ------------------------------------

  protected XsdImport() {}

  public XsdImport(XsdSchema schema) {
    super(schema);
  }

  // the namespace field is lazily initialized

  /**
   * Set the namespace prefix of the import statement. Input "null" is always translated into "".
   * Attention: Please refer to W3C documents if you want to handle None or Default namespaces!
   */
  public void setNamespacePrefix(String namespacePrefix) {
    // Creating the namespace here means that once a prefix is set the namespace attribute is
    // saved, even with an empty URI.
    if (namespace == null) namespace = new XsdNamespace();
    namespace.setPrefix(namespacePrefix);
  }

  /**
   * Get the namespace prefix of the import statement. Return empty String, if none was set. Never
   * return null.
   */
  public String getNamespacePrefix() {
    // Returns "" without creating the namespace, so reading leaves saving unaffected.
    if (namespace == null) return "";
    return namespace.getPrefix();
  }

  /** Set the namespace URI of the import statement. Input "null" is always translated into "". */
  public void setNamespaceUri(String namespaceUri) {
    // Called from loadSpecificity for the namespace attribute; an empty value still creates the
    // namespace.
    if (namespace == null) namespace = new XsdNamespace();
    namespace.setURI(namespaceUri);
  }

  /**
   * Get the namespace URI of the import statement. Return empty String, if none was set. Never
   * return null.
   */
  public String getNamespaceUri() {
    if (namespace == null) return "";
    return namespace.getURI();
  }

}
