package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * This class groups common characteristics to the <code>xsd:include</code> and <code>xsd:import</code> elements.
 * See the corresponding classes for more details.<br>
 * This class implements <code>IXsdSchemaLocation</code>.<br>
 * 
 * 
 */

public abstract class XsdIncludeImport extends XsdNode implements IXsdSchemaLocation
{
  private static final long serialVersionUID = 420L;

  private String          schemaLocation = null;
  /**
   * Shared static set consulted through getAllowedParents; both include and import accept only a
   * schema as parent.
   */
  private static Set<Class> parents      = new HashSet<Class>();

  static
  {
    parents.add(XsdSchema.class);
  }

  Set<Class> getAllowedParents()
  {
    return parents;
  }

  XElement saveCommonData(XElement el)
  {
    // A null schemaLocation is simply left out of the saved element.
    if(schemaLocation != null)
    {
      XAttribute attrSchemaLocation = new XAttribute("schemaLocation", schemaLocation);
      el.add(attrSchemaLocation);
    }
    return el;
  }


  /**
   * This will always return the empty list (<code>Collections.emptyList()</code>
   */
  List<XsdNode> getChildrenWithoutAnnotation()
  {
    // Includes and imports have no child nodes apart from annotations.
    return Collections.emptyList();
  }

  /**
   * Sets the schemaLocation of the import or include. Acceptable values are url, filename, uri or any string.<br>
   * If this value is null it will not be produced in the xml files when calling save() etc.
   */
  public void setSchemaLocation(String schemaLocation)
  {
    this.schemaLocation = schemaLocation;
  }

  public String getSchemaLocation()
  {
    return schemaLocation;
  }

  void addNodeNamespaces()
  {
  }

  void addNotifyChildren()
  {
  }

}
