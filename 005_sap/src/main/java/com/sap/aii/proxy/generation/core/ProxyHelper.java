/*
 * Static helpers that a proxy code generator uses to turn XML Schema model objects into Java
 * source text. Several methods emit source fragments: quoted string literals (getString), class
 * literals, default-value expressions, a two-dimensional String array of facet pairs, a
 * GenerationInfo constructor call and a serialVersionUID attribute. Others read typing from
 * elements and attributes, preferring the global type name and falling back to a local simple
 * type's restriction base or restriction. getPath walks parent links up to the schema and renders
 * each node as a short opening tag, giving a readable location string. No mutable state is shared,
 * so the methods can be called in any order.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.util.Util;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdAll;
import com.sap.aii.util.xsd.api.XsdAttribute;
import com.sap.aii.util.xsd.api.XsdAttributeGroup;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdFacet;
import com.sap.aii.util.xsd.api.XsdGroup;
import com.sap.aii.util.xsd.api.XsdNode;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdRestriction;
import com.sap.aii.util.xsd.api.XsdSchema;
import com.sap.aii.util.xsd.api.XsdSequence;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Everything here is static and the constructor is private, so the class is used only through its
 * static methods.
 */
public final class ProxyHelper implements ProxyCodingSegments, JavaTypes
{
  private static final Logger sLogger = Logger.getLogger(RfcHelper.class.getName());


  // // Constants and the like

  private static final String VERSION = "2.0";
  private static final String JAVA_ENDING = ".java";


  // // Construction

  private ProxyHelper() {}


  // // Methods

  // // Xsdl String Helper

  static final String getSubstitutionGroup(XsdElement aElement)
  {
    // An element without a substitution group yields null; otherwise the QName's string form is
    // returned.
    XsdQName substitutionGroup = aElement.getSubstitutionGroup();

    if (substitutionGroup == null)
    {
      return null;
    }

    return substitutionGroup.toString();
  }


  static final boolean isNillable(XsdElement aElement)
  {
    return aElement.isNillable();
  }


  /**
   * Exact string comparison against fully qualified names: "String" alone or wrapper types such as
   * "java.lang.Integer" return false. getNewInstance relies on this to emit "null" instead of a
   * "new" expression.
   */
  static final boolean isBuildInType(String aTypName)
  {
    if (aTypName == null)
      return false;

    if (// java.lang types
    aTypName.equals("java.lang.String") || aTypName.equals("int")
      || aTypName.equals("long") || aTypName.equals("float")
      || aTypName.equals("byte") || aTypName.equals("short")
      || aTypName.equals("boolean") || aTypName.equals("double")
      ||
      // java.sql types
      aTypName.equals("java.sql.Date")
      ||
      // java.math types
      aTypName.equals("java.math.BigInteger") || aTypName.equals("java.math.BigDecimal")
      ||
      // Time type
      aTypName.equals("java.sql.Time")
      ||
      // Binary type
      aTypName.equals("byte[]")
      ||
      // List types
      aTypName.equals("java.lang.String[]")
      ||
      // Calendar type
      aTypName.equals("java.util.Calendar"))
      return true;
    else
      return false;
  }


  /**
   * Only these seven names count; "char" is not among them and returns false.
   */
  static final boolean isPrimitive(String aTypName)
  {
    if (aTypName == null)
      return false;

    if (aTypName.equals("int") || aTypName.equals("long") || aTypName.equals("float")
      || aTypName.equals("byte") || aTypName.equals("short")
      || aTypName.equals("boolean") || aTypName.equals("double"))
      return true;
    else
      return false;
  }


  static final String getXmlString(String aString)
  {
    return getString(aString);
  }


  /**
   * Builds a Java string literal: the text is wrapped in double quotes and only quote, backslash
   * and newline are escaped. Example: a"b followed by a newline and c becomes "a\"b\nc". A null
   * argument yields the unquoted keyword null.
   */
  static final String getString(String aString)
  {
    if (aString == null)
    {
      return "null";
    }

    StringBuffer str = new StringBuffer("\"");

    for (int i = 0; i < aString.length(); i++)
    {
      char letter = aString.charAt(i);
      if (letter == '"' || letter == '\\')
      {
        str.append("\\");
        str.append(letter);
      }
      else if (letter == '\n')
      {
        str.append('\\');
        str.append('n');
      }
      else
      {
        str.append(letter);
      }
    }

    str.append("\"");

    return str.toString();
  }


  /**
   * A global type name wins; for an anonymous simple type the base type of its restriction is
   * returned, and an anonymous complex type or no type at all gives null.
   */
  static final XsdQName getXsdlTypeQName(XsdElement aElement)
  {
    XsdQName globalTypeName = aElement.getGlobalTypeName();

    if (globalTypeName == null)
    {
      XsdTypeDef localTypeDef = aElement.getLocalTypeDef();

      if (localTypeDef instanceof XsdSimpleType)
      {
        XsdSimpleType sType = (XsdSimpleType) localTypeDef;

        return sType.getRestrictionBaseTypeRef();
      }
      else
      {
        return null;
      }
    }
    else
    {
      return globalTypeName;
    }
  }


  /**
   * Facets are read only from an anonymous simple type; an element that references a global type
   * gets null here even if that type is restricted.
   */
  static final XsdRestriction getRestriction(XsdElement aElement)
  {
    XsdQName globalTypeName = aElement.getGlobalTypeName();

    if (globalTypeName != null)
    {
      return null;
    }
    else
    {
      XsdTypeDef localTypeDef = aElement.getLocalTypeDef();

      if (localTypeDef instanceof XsdSimpleType)
      {
        return ((XsdSimpleType) localTypeDef).getRestriction();
      }
      else if (localTypeDef instanceof XsdComplexType)
      {
        return null;
      }
      else
      {
        return null;
      }
    }
  }


  /**
   * Unlike the element overload, any local type is cast to XsdSimpleType, so an attribute's local
   * type must be a simple type; a missing local type returns null.
   */
  static final XsdRestriction getRestriction(XsdAttribute aAttribute)
  {
    XsdQName globalTypeName = aAttribute.getGlobalTypeName();

    if (globalTypeName != null)
    {
      return null;
    }
    else
    {
      XsdTypeDef localTypeDef = aAttribute.getLocalTypeDef();

      if (localTypeDef == null) return null;

      return ((XsdSimpleType) localTypeDef).getRestriction();
    }
  }


  /**
   * aType must not be null. Primitive names map to their wrapper class literal, e.g. "int" becomes
   * "java.lang.Integer.class"; anything else just gets ".class" appended, so "byte[]" becomes
   * "byte[].class".
   */
  static final String writeType(String aType)
  {
    if (aType.equals("int"))
    {
      return "java.lang.Integer.class";
    }
    else if (aType.equals("float"))
    {
      return "java.lang.Float.class";
    }
    else if (aType.equals("byte"))
    {
      return "java.lang.Byte.class";
    }
    else if (aType.equals("short"))
    {
      return "java.lang.Short.class";
    }
    else if (aType.equals("boolean"))
    {
      return "java.lang.Boolean.class";
    }
    else if (aType.equals("double"))
    {
      return "java.lang.Double.class";
    }
    else if (aType.equals("long"))
    {
      return "java.lang.Long.class";
    }
    else
    {
      return aType + ".class";
    }
  }


  /**
   * Null, built-in names and names ending in "_List" get the literal "null"; any other name
   * becomes a no-argument constructor call, e.g. "com.x.Order" gives "new com.x.Order()".
   */
  static final String getNewInstance(String aTypName)
  {
    StringBuffer lText = new StringBuffer();

    if (aTypName == null || isBuildInType(aTypName) || aTypName.endsWith("_List"))
    {
      lText.append("null");
    }
    else
    {
      lText.append("new ");
      lText.append(aTypName);
      lText.append("()");
    }

    return lText.toString();
  }


  /**
   * Example: facets length=5 and pattern=[A-Z]* give new java.lang.String[][]{{"length", "5"},
   * {"pattern", "[A-Z]*"}}; a null restriction or one without facets gives new
   * java.lang.String[][]{}.
   */
  static final String getRestrictions(XsdRestriction aRestriction)
  {
    StringBuffer lText = new StringBuffer();

    // Generate a two-dimensional String array of facet name/value pairs
    lText.append("new ");
    lText.append("java.lang.String");
    lText.append("[]");
    lText.append("[]");
    lText.append("{");

    if (aRestriction != null)
    {
      List lFacets = aRestriction.getFacets();

      for (int i = 0; i < lFacets.size(); i++)
      {
        // Generate next field, comma separated
        if (i != 0)
        {
          lText.append(", ");
        }

        XsdFacet lFacet = (XsdFacet) lFacets.get(i);

        lText.append("{");
        // Both name and value go through getString, so quotes or backslashes in a facet value stay
        // valid inside the generated literal.
        lText.append(getString(lFacet.getFacetName()));
        lText.append(", ");
        lText.append(getString(lFacet.getFacetValue()));
        lText.append("}");
      }
    }

    lText.append("}");

    return lText.toString();
  }


  static final String getXsdlType(XsdElement aElement)
  {
    // Null from the lookup is passed through rather than turned into text.
    XsdQName lTypName = getXsdlTypeQName(aElement);

    if (lTypName == null)
    {
      return null;
    }
    else
    {
      return lTypName.toString();
    }
  }


  /**
   * A Java keyword gets a leading underscore so the generated parameter compiles, e.g. "class"
   * becomes "_class"; other names are unchanged.
   */
  static final String getMethodParameterName(String aParamName)
  {
    if (Util.isJavaKeyWord(aParamName))
    {
      return "_" + aParamName;
    }
    else
    {
      return aParamName;
    }
  }


  /**
   * Returns the String representation for the generationInfo, prefixed by the Class name for the
   * GenerationInfo Object.
   */
  static final String getGenerationInfoInit()
  {
    // The current time is read on every call, so the emitted text differs from run to run.
    java.util.Date date = new java.util.Date();
    StringBuffer text = new StringBuffer();

    text.append("new ");
    text.append("com.sap.aii.proxy.framework.core.GenerationInfo");
    text.append("(");
    text.append(getString(VERSION));
    text.append(", ");
    text.append(date.getTime());
    // The "L" suffix makes the millisecond count a valid long literal, since it exceeds the int
    // range. Result shape: new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1234L).
    text.append("L");
    text.append(")");

    return text.toString();

  }


  /**
   * Returns the given String with an upper case first character
   */
  static final String getUpName(String aName)
  {
    // aName must be non-empty: charAt(0) on an empty string throws. Example: "order" becomes
    // "Order".
    StringBuffer _name = new StringBuffer(aName);

    _name.setCharAt(0, Character.toUpperCase(_name.charAt(0)));

    return _name.toString();
  }


  public static final boolean hasLocalComplexType(XsdElement aElement)
  {
    XsdTypeDef _local = aElement.getLocalTypeDef();

    if (_local == null) return false;

    // True only for an anonymous complex type; a global type reference or a local simple type
    // gives false.
    return _local instanceof XsdComplexType;
  }


  /**
   * If any Changes the UID could change !!! (long)
   *
   * @param aJavaSrc the text the UID is derived from
   */
  static final GenericAttribute getSerId(String aJavaSrc)
  {
    GenericAttribute _a = new GenericAttribute("serialVersionUID", "long", PRIVATE, true, true, null);
    // The UID is String.hashCode of the source text plus "L", so identical text always gives the
    // same UID and any edit can change it. A negative hash, e.g. "-12345L", is still a valid
    // literal.
    _a.setDefaultValue(aJavaSrc.hashCode() + "L");
    return _a;
  }


  /**
   * Returns the path for a given XsdNode as String
   *
   * @param aNode the node
   * @return a path as String
   */
  static String getPath(XsdNode aNode)
  {
    // Each tag is followed by one space, so the result ends with a trailing space, e.g. "<schema>
    // <complexType name ="Order"> <sequence> ".
    if (aNode == null) return null;
    List _path = getPathList(aNode);

    StringBuffer _txt = new StringBuffer();
    Iterator _iterator = _path.iterator();
    while (_iterator.hasNext())
    {
      XsdNode _n = (XsdNode) _iterator.next();
      _txt.append(getText(_n)).append(" ");
    }

    return _txt.toString();
  }


  /**
   * Returns the path for a given XsdNode as list
   *
   * @param aNode the node
   * @return the nodes from the schema down to the given node
   */
  private static List getPathList(XsdNode aNode)
  {
    // Recursion climbs to the topmost node, then fills the list on the way back, so ancestors come
    // first. The topmost node itself is not added; its schema takes its place, or nothing if it
    // has none.
    XsdNode _parent = aNode.getParent();
    if (_parent == null)
    {
      java.util.List l = new ArrayList();
      XsdSchema s = aNode.getSchema();
      if (null != s)
      {
        l.add(s);
      }
      return l;
    }
    List list = getPathList(_parent);
    list.add(aNode);
    return list;
  }


  /**
   * Returns a short XML-like text for the opening tag of the given node
   *
   * @param aNode the node
   * @return the text of the node
   */
  private static StringBuffer getText(XsdNode aNode)
  {
    // Only an opening tag with a name, ref or base is produced; node types not matched below fall
    // back to toString.
    StringBuffer txt = new StringBuffer();
    if (aNode instanceof XsdComplexType)
    {
      XsdComplexType n = (XsdComplexType) aNode;
      txt.append("<complexType");
      String name = n.getName();
      // Blank or missing names are left out, as for anonymous types.
      if (name == null || name.trim().equals(""))
      {

      }
      else
      {
        txt.append(" name =\"").append(name).append("\"");
      }
      txt.append(">");
    }
    else if (aNode instanceof XsdSimpleType)
    {
      XsdSimpleType n = (XsdSimpleType) aNode;
      txt.append("<simpleType");
      String name = n.getName();
      if (name == null || name.trim().equals(""))
      {

      }
      else
      {
        txt.append(" name =\"").append(name).append("\"");
      }
      txt.append(">");
    }
    else if (aNode instanceof XsdSequence)
    {
      txt.append("<sequence");
      txt.append(">");
    }
    else if (aNode instanceof XsdSchema)
    {
      txt.append("<schema>");
    }
    else if (aNode instanceof XsdElement)
    {
      XsdElement e = (XsdElement) aNode;
      txt.append("<element");
      String name = e.getName();
      XsdQName ref = e.getRef();
      // A ref is shown only when the name is blank and a ref exists; otherwise the name is written
      // even if null, producing name ="null".
      if ((name == null || name.trim().equals("")) && ref != null)
      {
        txt.append(" ref =\"").append(ref.getLocalName()).append("\"");
      }
      else
      {
        txt.append(" name =\"").append(name).append("\"");
      }
      txt.append(">");
    }
    else if (aNode instanceof XsdAttribute)
    {
      XsdAttribute a = (XsdAttribute) aNode;
      txt.append("<attribute");
      String name = a.getName();
      XsdQName ref = a.getRef();
      if ((name == null || name.trim().equals("")) && ref != null)
      {
        txt.append(" ref =\"").append(ref.getLocalName()).append("\"");
      }
      else
      {
        txt.append(" name =\"").append(name).append("\"");
      }
      txt.append(">");
    }
    else if (aNode instanceof XsdRestriction)
    {
      XsdRestriction res = (XsdRestriction) aNode;
      XsdQName base = res.getBaseType();
      txt.append("<resrtiction");
      if (base != null)
      {
        txt.append(" base  =\"").append(base.getLocalName()).append("\"");
      }
      txt.append(">");
    }
    else if (aNode instanceof XsdFacet)
    {
      XsdFacet f = (XsdFacet) aNode;
      String name = f.getFacetName();
      String value = f.getFacetValue();
      txt.append("<").append(name).append("value = \"").append(value).append("\">");
    }
    else if (aNode instanceof XsdAll)
    {
      txt.append("<all>");
    }
    else if (aNode instanceof XsdGroup)
    {
      XsdGroup g = (XsdGroup) aNode;
      String name = g.getName();
      txt.append("<group");
      // A group without a name is rendered from its ref, which must then be non-null.
      if (name != null)
      {
        txt.append(" name =\"").append(name).append("\"");
      }
      else
      {
        XsdQName ref = g.getRef();
        txt.append(" ref =\"").append(ref.getLocalName()).append("\"");
      }
      txt.append(">");
    }
    else if (aNode instanceof XsdAttributeGroup)
    {
      XsdAttributeGroup g = (XsdAttributeGroup) aNode;
      String name = g.getName();
      txt.append("<attributeGroup");
      if (name != null)
      {
        txt.append(" name =\"").append(name).append("\"");
      }
      else
      {
        // As for groups, an attribute group without a name must carry a ref, or getLocalName is
        // called on null.
        XsdQName ref = g.getRef();
        txt.append(" ref =\"").append(ref.getLocalName()).append("\"");
      }
      txt.append(">");
    }
    else
    {
      // Any other node type, including unnamed kinds such as extensions, is shown by its own
      // toString text.
      txt.append(aNode.toString());
    }

    return txt;
  }
}
