package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * The XsdInclude class represents the "include" element of a XML Schema.
 * </p>
 * 
 */
public class XsdInclude extends XsdNode {

  /**
   * Null means no schemaLocation attribute is written on save.
   */
  private String schemaLocation = null;
  /**
   * Shared across all instances and subclasses: include and import may appear only directly under
   * the schema.
   */
  private static Set<Class> parents = new HashSet<Class>();

  static {
    parents.add(XsdSchema.class);
  }

  // -----------------------------------------------------------------
  // I N H E R I T E D - M E T H O D S
  // -----------------------------------------------------------------

  @Override
  protected Set getAllowedParents() {
    return parents;
  }

  // -----------------------------------------------------------------
  // O B J E C T - I N T E R F A C E
  // -----------------------------------------------------------------

  @Override
  protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
    // Subclasses override this method entirely, so changes here do not reach XsdImport.
    XElement el = factory.newXElement(getXNameOfXsdNode("include"));
    if (schemaLocation != null) {
      XAttribute attrSchemaLocation =
          attributeFactory.newXAttribute("schemaLocation", schemaLocation);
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
      // Attributes outside the schema namespace are ignored instead of raising an error.
      if (!isSchemaNamespace(a)) {
        continue;
      }

      if ((a.getLocalName()).equals("id")) {
        setId(a.getValue());
      } else if ((a.getLocalName()).equals("schemaLocation")) {
        setSchemaLocation(a.getValue());
      } else {
        // Unlike XsdImport, a namespace attribute is not allowed here and ends in this exception.
        throwNotAllowedAttributeException(a, 2);
      }
    } // END while(iter)
    // The include is added to the schema only after all of its attributes have loaded without
    // error.
    if (parent instanceof XsdSchema) {
      ((XsdSchema) parent).addInclude(this);
    }
  }

  // C O N S T R U C T O R S ------------------------------------

  protected XsdInclude() {}

  public XsdInclude(XsdSchema schema) {
    super(schema);
  }

  public void setSchemaLocation(String schemaLocation) {
    this.schemaLocation = schemaLocation;
  }

  public String getSchemaLocation() {
    return this.schemaLocation;
  }
}
