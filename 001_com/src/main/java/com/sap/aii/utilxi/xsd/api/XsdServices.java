package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.validator.XsdValidatorHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XsdServices
  {
  private static final String NOTHING_TO_MERGE = "NOTHING_TO_MERGE";
  private static final String OBJECT_TO_MERGE_NOT_SCHEMA = "OBJECT_TO_MERGE_NOT_SCHEMA";
  private static final String TNS_TO_MERGE_DIFFER = "TNS_TO_MERGE_DIFFER";

  /**
   * Holds the maximum length of the lowest value of each type, sign included; -1 means the type
   * has no fixed size. For example, byte maps to 4, as in "-128".
   */
  private static Map<String, Integer> negativeNumberMaxLength = new HashMap<String, Integer>();

  /**
   * Holds the maximum length of the highest value of each type. For example, long maps to 19 and
   * unsignedLong to 20.
   */
  private static Map<String, Integer> positiveNumberMaxLength = new HashMap<String, Integer>();

  /**
   * Lists the types whose values may carry a sign, which costs one extra character when
   * totalDigits is used.
   */
  private static List<String> negativeNumbers = new ArrayList<String>();

  private static final Logger logger = Logger.getLogger(XsdServices.class);

  static
    {
    // prepare types, which support negative numbers
    negativeNumbers.add("byte");
    negativeNumbers.add("short");
    negativeNumbers.add("int");
    negativeNumbers.add("long");
    negativeNumbers.add("integer");
    negativeNumbers.add("nonPositiveInteger");
    negativeNumbers.add("negativeInteger");
    negativeNumbers.add("decimal");

    // prepare map with maximum length for values of the lower bound
    negativeNumberMaxLength.put("byte", new Integer(4));
    negativeNumberMaxLength.put("unsignedByte", new Integer(3));
    negativeNumberMaxLength.put("short", new Integer(6));
    negativeNumberMaxLength.put("unsignedShort", new Integer(5));
    negativeNumberMaxLength.put("int", new Integer(11));
    negativeNumberMaxLength.put("unsignedInt", new Integer(10));
    negativeNumberMaxLength.put("long", new Integer(20));
    negativeNumberMaxLength.put("unsignedLong", new Integer(20));
    negativeNumberMaxLength.put("integer", new Integer(-1));
    negativeNumberMaxLength.put("nonPositiveInteger", new Integer(-1));
    negativeNumberMaxLength.put("negativeInteger", new Integer(-1));
    negativeNumberMaxLength.put("nonNegativeInteger", new Integer(-1));
    negativeNumberMaxLength.put("positiveInteger", new Integer(-1));
    negativeNumberMaxLength.put("decimal", new Integer(-1));

    // prepare map with maximum length for values of the upper bound
    positiveNumberMaxLength.put("byte", new Integer(3));
    positiveNumberMaxLength.put("unsignedByte", new Integer(3));
    positiveNumberMaxLength.put("short", new Integer(5));
    positiveNumberMaxLength.put("unsignedShort", new Integer(5));
    positiveNumberMaxLength.put("int", new Integer(10));
    positiveNumberMaxLength.put("unsignedInt", new Integer(10));
    positiveNumberMaxLength.put("long", new Integer(19));
    positiveNumberMaxLength.put("unsignedLong", new Integer(20));
    positiveNumberMaxLength.put("integer", new Integer(-1));
    positiveNumberMaxLength.put("nonPositiveInteger", new Integer(-1));
    positiveNumberMaxLength.put("negativeInteger", new Integer(-1));
    positiveNumberMaxLength.put("nonNegativeInteger", new Integer(-1));
    positiveNumberMaxLength.put("positiveInteger", new Integer(-1));
    positiveNumberMaxLength.put("decimal", new Integer(-1));
    }


  private XsdServices()
    {
    }


  /**
   * Returns maximum allowed length of value, which satisfies to facets of XsdSimpleType.
   * If simpleType is invalid or maximum possible length can't be determined
   * then returns -1.
   * @param simpleType - schema for which maximum possible length of value must be found.
   * @param enumerationsCanBeAdded - if true then enumeration facets are not taken into account.
   * @param valueMustBeNormalized - if true then value must be normalized before comparing.
   * @return -1 if simpleType is invalid or maximum possible length can't be determined.
   * Returns the value >= 0 otherwise.
   */
  public static int getValueMaxLength(XsdSimpleType simpleType, boolean enumerationsCanBeAdded, boolean valueMustBeNormalized)
    {
    XsdRestriction restr = simpleType.getRestriction();
    if (restr == null)
      {
      return -1;
      }

    XName baseType = restr.getBaseType();
    if (!XsdHelper.isBaseType(baseType))
      {
      return -1;
      }

    if (XsdHelper.isBooleanFacetsType(baseType.getName()))
      {
      // The longest lexical boolean value is "false", which has 5 characters.
      return 5; // 5 - maximum length of boolean type (false)
      }

    if (XsdHelper.isNumberFacetsType(baseType.getName()))
      {
      return getMaxLengthForNumber(restr, enumerationsCanBeAdded, valueMustBeNormalized);
      }

    if (XsdHelper.isStringFacetsType(baseType.getName()))
      {
      return getMaxLengthForString(restr, enumerationsCanBeAdded);
      }

    return -1;
    }


  /**
   * Returns -1 unless valueMustBeNormalized is set, because the lengths below are measured on
   * normalized strings and say nothing about values with leading zeros or a leading '+'.
   */
  private static int getMaxLengthForNumber(XsdRestriction restr, boolean enumerationsCanBeAdded, boolean valueMustBeNormalized)
    {
    if (!valueMustBeNormalized)
      {
      return -1;
      }

    String baseTypeName = restr.getBaseType().getName();

    String sMinInclusive = null;
    String sMinExclusive = null;
    String sMaxInclusive = null;
    String sMaxExclusive = null;
    String sTotalDigits = null;
    String sFractionDigits = null;
    int enumLen = -1;


    List facets = restr.getFacets();
    Iterator items = facets.iterator();
    while (items.hasNext())
      {
      XsdFacet facet = (XsdFacet) items.next();
      if ("minInclusive".equals(facet.getFacetName()))
        {
        sMinInclusive = normalizeNumber(facet.getFacetValue(), "");
        }
      else if ("minExclusive".equals(facet.getFacetName()))
        {
        sMinExclusive = normalizeNumber(facet.getFacetValue(), "");
        }
      else if ("maxInclusive".equals(facet.getFacetName()))
        {
        sMaxInclusive = normalizeNumber(facet.getFacetValue(), "");
        }
      else if ("maxExclusive".equals(facet.getFacetName()))
        {
        sMaxExclusive = normalizeNumber(facet.getFacetValue(), "");
        }
      else if ("enumeration".equals(facet.getFacetName()))
        {
        if (enumerationsCanBeAdded)
          {
          continue; // enumerations will not be taken into account
          }
        String sEnum = normalizeNumber(facet.getFacetValue(), "");
        int n = sEnum.length();
        if (n > enumLen)
          {
          enumLen = n;
          }
        }
      else if ("totalDigits".equals(facet.getFacetName()))
        {
        sTotalDigits = facet.getFacetValue();
        }
      else if ("fractionDigits".equals(facet.getFacetName()))
        {
        sFractionDigits = facet.getFacetValue();
        }
      }



    int maxLen;
    int n; // for private usage

    // try to use totalDigits
    n = getInteger(sTotalDigits);
    if (n != -1) // if totalDigits exists and its value correct
      {
      maxLen = n; // totalDigits is most important

      // Only types in negativeNumbers get a sign position; unsigned and positive types never do.
      if (negativeNumbers.contains(baseTypeName))
        {
        maxLen++; // first character can be '+' or '-'
        }
      // A non-numeric or missing fractionDigits gives -1 from getInteger, so no point position is
      // added.
      if (getInteger(sFractionDigits) > 0)
        {
        maxLen++; // one character for the decimal point
        }
      }
    else // restriction based on totalDigits is absent - let's try to use min/maxInclusive/Exclusive
      {
      // Enumerations are used only when totalDigits is absent or unreadable. The longest
      // normalized enumeration then decides, and the range facets are ignored.
      if ((enumLen != -1) && (!enumerationsCanBeAdded))
        {
        return enumLen; // if we have enumeration then all others facets will not be taken in consideration
        }

      int nMin = -1;
      int nMax = -1;
      // The length of each bound includes any '-' that normalizeNumber kept, so "-128" counts as
      // 4.
      if (sMinInclusive != null)
        {
        nMin = sMinInclusive.length();
        }
      if (sMinExclusive != null)
        {
        n = sMinExclusive.length();
        if (n > nMin)
          {
          nMin = n;
          }
        }

      if (sMaxInclusive != null)
        {
        nMax = sMaxInclusive.length();
        }
      if (sMaxExclusive != null)
        {
        n = sMaxExclusive.length();
        if (n > nMax)
          {
          nMax = n;
          }
        }

      // let's take maximal possible length of the type if nMin or nMax is not defined
      if (nMin == -1)
        {
        nMin = negativeNumberMaxLength.get(baseTypeName).intValue();
        }
      if (nMax == -1)
        {
        nMax = positiveNumberMaxLength.get(baseTypeName).intValue();
        }

      // For unbounded types such as decimal, both a lower and an upper bound facet are needed, or
      // the result is -1.
      if ((nMin == -1) || (nMax == -1)) // length can't be determined - either all facets are absent or they are not supported
        {
        return -1;
        }

      // With fractionDigits absent or 0, the longer bound string is the answer. For example,
      // minInclusive "-50" and maxInclusive "1000" give 4.
      int fd = getInteger(sFractionDigits);
      if (fd <= 0) // value can be only integer
        {
        maxLen = (nMin > nMax) ? nMin : nMax;
        }
      else // value can be real
        {
        // fractionDigits takes precedence over min/maxInclusive/Exclusive
        // for example:
        // <xsd:simpleType>
        //   <xsd:restriction base="xsd:decimal">
        //     <xsd:minExclusive value="89.9"/>
        //     <xsd:fractionDigits value="2"/>
        //   </xsd:restriction>
        // </xsd:simpleType>
        // minimum value will be 89.90 - its length is not 4 but 5

        // find minimum possible value
        // -----------------------------------------------------------
        String min = null;
        if (sMinInclusive != null)
          {
          min = sMinInclusive; // minimum value can equal Inclusive
          }
        if (sMinExclusive != null)
          {
          if (min == null)
            {
            min = sMinExclusive;
            }
          else
            {
            // When both inclusive and exclusive bounds exist they are compared numerically, and
            // the string that is chosen decides the length. If either one does not parse, the
            // inclusive one is used.
            try
              {
              BigDecimal mI = new BigDecimal(sMinInclusive);
              BigDecimal mE = new BigDecimal(sMinExclusive);
              int cc = mI.compareTo(mE);
              min = (cc < 0) ? sMinExclusive : sMinInclusive;
              }
            catch (NumberFormatException ex)
              {
              min = sMinInclusive;
              }
            }
          }

        // add tailing 0 in decimal part if needed
        int tailMin = getTailDigits(min, 0);
        nMin = min.length() + (fd - tailMin);
        // A bound without a point, such as "90" with fractionDigits 2, becomes 2 + 2 + 1 = 5, as
        // in "90.00".
        if (tailMin == 0)
          {
          nMin++; // add one position for delimiter
          }


        // find maximum possible value
        // -----------------------------------------------------------
        String max = null;
        if (sMaxInclusive != null)
          {
          max = sMaxInclusive; // maximum value can equal Inclusive
          }
        if (sMaxExclusive != null)
          {
          if (max == null)
            {
            max = sMaxExclusive;
            }
          else
            {
            // The same numeric choice is made for the upper bound. If either value does not parse,
            // the inclusive bound is used.
            try
              {
              BigDecimal mI = new BigDecimal(sMaxInclusive);
              BigDecimal mE = new BigDecimal(sMaxExclusive);
              int cc = mI.compareTo(mE);
              max = (cc < 0) ? sMaxInclusive : sMaxExclusive;
              }
            catch (NumberFormatException ex)
              {
              max = sMaxInclusive;
              }
            }
          }

        // add tailing 0 in decimal part if needed
        int tailMax = getTailDigits(max, 0);
        nMax = max.length() + (fd - tailMax);
        if (tailMax == 0)
          {
          nMax++; // add one position for delimiter
          }

        // take the longer of both bounds
        maxLen = (nMin > nMax) ? nMin : nMax;
        }
      }

    return maxLen;
    }


  /**
   * Returns -1 for null or non-numeric text, so callers treat -1 as an absent facet. A negative
   * number written in the facet is returned as it is.
   */
  private static int getInteger(String value)
    {
    if (value == null)
      {
      return -1;
      }

    int result = -1;
    try
      {
      result = Integer.parseInt(value);
      }
    catch (NumberFormatException ex)
      {
      result = -1;
      }
    return result;
    }


  /**
   * Returns the larger of tailDigits and the number of digits after the '.', for example 3 for
   * "1.250" with tailDigits 0. The value must be non-null.
   */
  private static int getTailDigits(String normalizedValue, int tailDigits)
    {
    int n = normalizedValue.indexOf('.');
    if (n != -1)
      {
      n = normalizedValue.length() - n - 1; // do not take integer part into consideration
      if (n > tailDigits)
        {
        tailDigits = n;
        }
      }

    return tailDigits;
    }


  // removes a leading '+', leading zeros and trailing zeros of the decimal part;
  // a leading '-' is kept and passed on in sign
  private static String normalizeNumber(String value, String sign)
    {
    switch (value.length())
      {
      case 1:
        if ("0".equals(value))
          {
          return value;
          }
        else
          {
          return sign + value;
          }

      default:
        if (value.startsWith("+"))
          {
          return normalizeNumber(value.substring(1), "");
          }
        else if (value.startsWith("-"))
          {
          return normalizeNumber(value.substring(1), "-");
          }
        else if (value.startsWith("0"))
          {
          return normalizeNumber(value.substring(1), sign);
          }
        else if (value.endsWith("."))
          {
          return normalizeNumber(value.substring(0, (value.length() - 1)), sign);
          }
        else if ((value.indexOf('.') > 0) && (value.endsWith("0"))) // real number
          {
          return normalizeNumber(value.substring(0, (value.length() - 1)), sign);
          }
        else
          {
          return sign + value;
          }
      }
    }


  /**
   * Returns -1 when no length, maxLength or usable enumeration applies.
   */
  private static int getMaxLengthForString(XsdRestriction restr, boolean enumerationsCanBeAdded)
    {

    int maxLen = -1;
    int enumLen = -1;
    int result = -1;

    String baseTypeName = restr.getBaseType().getName();
    List facets = restr.getFacets();
    Iterator items = facets.iterator();
    while (items.hasNext())
      {
      XsdFacet facet = (XsdFacet) items.next();
      // length ends the scan immediately, so any facets listed after it are never read. An
      // unparseable length leaves result at -1, and the fallback below then applies.
      if ("length".equals(facet.getFacetName()))
        {
        int len = getLengthValue(facet.getFacetValue());
        if (len >= 0)
          {
          result = len;
          }
        break; // length takes precedence over maxLength and enumeration
        }
      else if ("maxLength".equals(facet.getFacetName()))
        {
        maxLen = getLengthValue(facet.getFacetValue());
        }
      else if ("enumeration".equals(facet.getFacetName()))
        {
        // Enumeration lengths are measured by XsdValidatorHelper for the base type, not taken as
        // the raw string length.
        int len = (int) XsdValidatorHelper.getXsdTypeLength(baseTypeName, facet.getFacetValue());
        if (len > enumLen)
          {
          enumLen = len;
          }
        }

      }

    // enumerations take precedence over maxLength if result is not defined yet
    if (result == -1)
      {
      // Enumerations beat maxLength unless the caller says more enumerations may be added. Without
      // either facet, result stays -1.
      if ((enumLen != -1) && (!enumerationsCanBeAdded))
        {
        result = enumLen;
        }
      else
        {
        result = maxLen;
        }
      }

    if (result == -1)
      {
      return result;
      }

    // hexBinary lengths count octets of two hex digits each, so maxLength 4 allows 8 characters.
    if ("hexBinary".equals(baseTypeName))
      {
      // length takes a count of octets, every octet contains of two hexadecimal digits ('AF', 'B2', etc)
      return 2 * result;
      }

    // for all other types the length is taken as the count of characters
    return result;
    }


  /**
   * Returns -1 for text that is not an int, which callers treat as an absent facet.
   */
  private static int getLengthValue(String value)
    {
    int len;
    try
      {
      len = Integer.parseInt(value);
      }
    catch (NumberFormatException ex)
      {
      len = -1;
      }
    return len;
    }

  /**
   * Creates an XML schema for the xml namespace.
   *
   * @return  the XML schema for the xml namespace
   */
  public static final XsdSchema getXmlXsdSchema()
    {
    XsdSchema xmlXsd = new XsdSchema();
    xmlXsd.setTargetNamespaceUri("http://www.w3.org/XML/1998/namespace", false);
    xmlXsd.setLanguage("en");

    // create attribute lang
    XsdAttribute attrLang = new XsdAttribute();
    attrLang.setName("lang");
    attrLang.setGlobalTypeName(XDOMFactory.
      getXName("language", "http://www.w3.org/2001/XMLSchema"));
    xmlXsd.addAttribute(attrLang);

    // create attribute space
    XsdAttribute attrSpace = new XsdAttribute();
    attrSpace.setName("space");
    attrSpace.setDefault("preserve");
    XsdSimpleType stSpace = new XsdSimpleType();
    XsdRestriction restSpace = new XsdRestriction();
    restSpace.setBaseType(XDOMFactory.getXName("NCName",
      "http://www.w3.org/2001/XMLSchema"));
    XsdFacet facetDefault = XsdFacet.createEnumeration();
    facetDefault.setFacetValue("default");
    restSpace.addFacet(facetDefault);
    XsdFacet facetPreserve = XsdFacet.createEnumeration();
    facetPreserve.setFacetValue("preserve");
    restSpace.addFacet(facetPreserve);
    stSpace.setRestriction(restSpace);
    attrSpace.setLocalTypeDef(stSpace);
    xmlXsd.addAttribute(attrSpace);

    // create attribute base
    XsdAttribute attrBase = new XsdAttribute();
    attrBase.setName("base");
    attrBase.setGlobalTypeName(XDOMFactory.
      getXName("anyURI", "http://www.w3.org/2001/XMLSchema"));
    xmlXsd.addAttribute(attrBase);

    // create attribute group specialAttrs
    XsdAttributeGroup attrGroup = new XsdAttributeGroup();
    attrGroup.setName("specialAttrs");
    // The group entries are references into the xml namespace, so they resolve to the global
    // attributes declared above.
    XsdAttribute attrBaseRef = new XsdAttribute();
    attrBaseRef.setRef(XDOMFactory.getXName("base",
      "http://www.w3.org/XML/1998/namespace"));
    attrGroup.addAttribute(attrBaseRef);
    XsdAttribute attrLangRef = new XsdAttribute();
    attrLangRef.setRef(XDOMFactory.getXName("lang",
      "http://www.w3.org/XML/1998/namespace"));
    attrGroup.addAttribute(attrLangRef);
    XsdAttribute attrSpaceRef = new XsdAttribute();
    attrSpaceRef.setRef(XDOMFactory.getXName("space",
      "http://www.w3.org/XML/1998/namespace"));
    attrGroup.addAttribute(attrSpaceRef);
    // The attribute group is added through addAttribute, the same call the merge uses for
    // attribute groups.
    xmlXsd.addAttribute(attrGroup);

    return xmlXsd;
    }


  /**
   * Merges the collection of XsdSchema objects. For more information see method mergeSchemasNew().
   *
   * @param tnsUri  the target namespace of result schema
   * @param schemas  the collection with XsdSchema objects
   * @param setDefaultNsToTargetNs  indicates is a default namespace should be set to the given tnsUri
   * @param doNotChangeInputSchemas  if true all objects in collection will be cloned before merge, else will be used directly (faster!)
   * @return  result of merge
   * @throws XsdException
   */
  public static final XsdSchema mergeSchemas(String tnsUri, List schemas,
    boolean setDefaultNsToTargetNs, boolean doNotChangeInputSchemas) throws
    XsdException
    {
    return mergeSchemasNew(tnsUri, schemas, setDefaultNsToTargetNs,
      doNotChangeInputSchemas);
    }


  /**
   * Merges the collection of XsdSchema objects. For more information see method mergeSchemasNew().
   *
   * @param tnsUri  the target namespace of result schema
   * @param schemas  the collection with XsdSchema objects
   * @return  result of merge
   * @throws XsdException
   */
  public static final XsdSchema mergeSchemas(String tnsUri, List schemas) throws
    XsdException
    {
    return mergeSchemasNew(tnsUri, schemas);
    }


  /**
   * Removes from all annotations of the schema the <code>appinfo</code> nodes
   * whose source is contained in <code>sourceOfAppInfosToRemove</code>.
   *
   * @param schema The schema in which the <code>appinfo</code> nodes will be removed.
   * @param sourceOfAppInfosToRemove The values of the 'source' property of
   * the <code>appinfo</code> nodes that need to be removed.
   */
  public static void removeAppInfos(XsdSchema schema, Set<String> sourceOfAppInfosToRemove)
    {
    // Annotations are looked up by their exact class, so the cast below holds for every match.
    List<XsdNode> lannotations = XsdServices.getAllNodes(schema,
      "annotation");

    for (XsdNode lcurrentAnnotation : lannotations)
      {
      // Normally this should be always true.
      if (!(lcurrentAnnotation instanceof XsdAnnotation))
        {
        continue;
        }
      XsdNode lparentNode = lcurrentAnnotation.getParent();
      // The parent's annotation is replaced by a new one. When nothing remains, null is set, which
      // drops the annotation from the parent.
      lparentNode.setAnnotation(removeFromAnnotation(sourceOfAppInfosToRemove,
        (XsdAnnotation) lcurrentAnnotation));
      }
    }


  /**
   * Creates a copy of the annotation without the appinfos whose source is
   * contained in <code>sourceOfAppInfosToRemove</code>.
   *
   * @param sourceOfAppInfosToRemove the sources of the appinfos to leave out
   * @param annotation the annotation to copy
   * @return the new annotation, or null if it has neither appinfos nor documentations
   */
  public static XsdAnnotation removeFromAnnotation(
    Set<String> sourceOfAppInfosToRemove, XsdAnnotation annotation)
    {
    XsdAnnotation lret = new XsdAnnotation();
    List<XsdDocumentation> ldocs = annotation.getDocumentations();
    for (XsdDocumentation lcurrentDoc : ldocs)
      {
      lret.addDocumentation(lcurrentDoc);
      }

    List<XsdAppinfo> lappinfos = annotation.getAppinfos();
    for (XsdAppinfo lcurrentAppinfo : lappinfos)
      {
      if (sourceOfAppInfosToRemove.contains(lcurrentAppinfo.getSource()))
        {
        continue;
        }
      lret.addAppinfo(lcurrentAppinfo);
      }

    if (lret.getAppinfosAndDocumentations().isEmpty())
      {
      lret = null;
      }

    return lret;
    }


  /**
   * Keys nodes by name, so a later node with the same name replaces an earlier one. Every item
   * must be an XsdNode.
   */
  private static final <K> void addNodesToMap(List<K> list,
    Map<String, K> map)
    {
    Iterator<K> i = list.iterator();
    while (i.hasNext())
      {
      K item = i.next();
      map.put(((XsdNode) item).getName(), item);
      }
    }


  /**
   * Merges the collection of XsdSchema objects. For more information see method mergeSchemasNew().
   *
   * @param tnsUri  the target namespace of result schema
   * @param schemas  the collection with XsdSchema objects
   * @return  result of merge
   * @throws XsdException
   */
  private static final XsdSchema mergeSchemasNew(String tnsUri, List schemas)
    throws XsdException
    {

    return mergeSchemasNew(tnsUri, schemas, true, true);
    }


  /**
   * Merges the collection of XsdSchema objects. This is an internal SAP XSD API.<br>
   * Merge process consists of:
   * <ul class="op03" style="display:block;margin-bottom:0pt;">
   *     <li>Collect data for result schema from all schemas in the input list
   *         (targetNamespace, elementFormDefault, attributeFormDefault, etc.)</li>
   *     <li>Collect global children (not nested ones, though !) of all schemas
   *         in the input list and put them to the result schema.</li>
   * </ul><br>
   * Method mergeSchemas does not provide support for nested schemas.
   *
   * @param tnsUri  the target namespace of the result schema
   * @param schemas  the collection to work with. The values of attributeFormDefault,
   *        elementFormDefault, id, version and language are compared with the
   *        ones of the first schema of the collection.
   * @param setDefaultNsToTargetNs determines if all nodes which belong to target
   *        namespace of the result schema should be changed to have the default
   *        namespace (e.g. a node 'ns0:Element' will be transformed into 'Element')
   * @param doNotChangeInputSchemas  if set to true then all schemas in the list will be
   *        cloned, in order to save them from changes. If false then the input
   *        schemas are changed by the merge.
   * @return schema that is the result of merge operation
   * @throws XsdException if schema cannot be merged
   */
  public static final XsdSchema mergeSchemasNew(String tnsUri, List schemas,
    boolean setDefaultNsToTargetNs, boolean doNotChangeInputSchemas) throws
    XsdException
    {
    // An empty list is an error rather than an empty result.
    if (schemas.size() < 1)
      {
      logger.errorWithID("IBF.lib_cor.002410",
        "List of xsd schemas to merge is empty.");
      throw new XsdException(new BabelMessage(XsdPackageConstants.RB +
        NOTHING_TO_MERGE));
      }


    // if only one object is in the list then return either this object or its copy
    if (schemas.size() == 1)
      {
      Object fs = schemas.get(0);
      XsdSchema sch;
      if (fs instanceof XsdSchema)
        {
        if (!doNotChangeInputSchemas)
          {
          sch = (XsdSchema) fs;
          }
        else
          {
          sch = ((XsdSchema) fs).cloneSchema();
          }
        sch.setTargetNamespaceUri(tnsUri);
        if (setDefaultNsToTargetNs)
          {
          sch.setDefaultNamespace(tnsUri, true);
          }
        return sch;
        }
      else
        {
        logger.errorWithID("IBF.lib_cor.002411",
          "List of xsd schemas to merge contains an object that is not XsdSchema.");
        throw new XsdException(new BabelMessage(XsdPackageConstants.RB +
          OBJECT_TO_MERGE_NOT_SCHEMA));
        }
      }


    // **** Data preprocessing according to the needed merge parameters.
    // **** The values of all schemas are compared with the ones of the first schema in the list.
    XsdSchema schema = new XsdSchema(); // the result of the method behaviour
    schema.setTargetNamespaceUri(tnsUri);
    Object ob;
    XsdSchema toMerge;
    Iterator iter;
    boolean afdEqual = true; //(attribute Form Default)
    // All comparisons use the first list element as the reference, so it must be an XsdSchema.
    String resultAttributeFormDefault = ((XsdSchema) schemas.get(0)).
      getAttributeFormDefault();
    boolean efdEqual = true; //(element Form Default)
    String resultElementFormDefault = ((XsdSchema) schemas.get(0)).
      getElementFormDefault();
    boolean idEqual = true;
    boolean versionEqual = true;
    boolean xmlLangEqual = true;
    String resultId = ((XsdSchema) schemas.get(0)).getId();
    String resultVersion = ((XsdSchema) schemas.get(0)).getVersion();
    String resultXmlLang = ((XsdSchema) schemas.get(0)).getLanguage();

    iter = schemas.iterator();
    while (iter.hasNext())
      {
      ob = iter.next();

      if (!(ob instanceof XsdSchema))
        {
        logger.errorWithID("IBF.lib_cor.002411",
          "List of xsd schemas to merge contains an object that is not XsdSchema.");
        throw new XsdException(new BabelMessage(XsdPackageConstants.RB +
          OBJECT_TO_MERGE_NOT_SCHEMA));
        }
      toMerge = (XsdSchema) ob;

      if (!resultAttributeFormDefault.equals(toMerge.getAttributeFormDefault()))
        {
        afdEqual = false;
        }
      if (!resultElementFormDefault.equals(toMerge.getElementFormDefault()))
        {
        efdEqual = false;
        }
      if (!XsdHelper.compareStrings(resultId, toMerge.getId()))
        {
        idEqual = false;
        }
      if (!XsdHelper.compareStrings(resultVersion, toMerge.getVersion()))
        {
        versionEqual = false;
        }
      if (!XsdHelper.compareStrings(resultXmlLang, toMerge.getLanguage()))
        {
        xmlLangEqual = false;
        }
      }

    // Form defaults are written only when the first schema uses "qualified", since leaving them
    // unset means unqualified. The afdEqual and efdEqual flags decide only whether local forms are
    // made explicit below.
    if ("qualified".equals(resultAttributeFormDefault))
      {
      schema.setAttributeFormDefault(resultAttributeFormDefault);
      }

    if ("qualified".equals(resultElementFormDefault))
      {
      schema.setElementFormDefault(resultElementFormDefault);
      }
    // id, version and language are copied only when every schema agrees with the first one;
    // otherwise they stay unset.
    if (idEqual)
      {
      schema.setId(resultId);
      }

    if (versionEqual)
      {
      schema.setVersion(resultVersion);
      }

    if (xmlLangEqual)
      {
      schema.setLanguage(resultXmlLang);
      }

    // **** 1) Collecting the global nodes of all schemas and setting the form
    // **** of local elements and attributes where the form defaults differ.

    Map<String, XsdAttribute> globalAttributes = new HashMap<String, XsdAttribute>();
    Map<String, XsdComplexType> globalCTypes = new HashMap<String, XsdComplexType>();
    Map<String, XsdSimpleType> globalSTypes = new HashMap<String, XsdSimpleType>();
    Map<String, XsdElement> globalElements = new HashMap<String, XsdElement>();
    Map<String, XsdGroup> groups = new HashMap<String, XsdGroup>();
    Map<String, XsdAttributeGroup> attrGroups = new HashMap<String, XsdAttributeGroup>();
    Map<String, XsdImport> imports = new HashMap<String, XsdImport>();
    String tnsToCompare = null;


    // This second pass works on clones when doNotChangeInputSchemas is true. Otherwise the input
    // schemas are retargeted and changed in place.
    iter = schemas.iterator();
    while (iter.hasNext())
      {
      ob = iter.next();
      if (!(ob instanceof XsdSchema))
        {
        logger.errorWithID("IBF.lib_cor.002411",
          "List of xsd schemas to merge contains an object that is not XsdSchema.");
        throw new XsdException(new BabelMessage(XsdPackageConstants.RB +
          OBJECT_TO_MERGE_NOT_SCHEMA));
        }

      if (!doNotChangeInputSchemas)
        {
        toMerge = (XsdSchema) ob;
        }
      else
        {
        toMerge = ((XsdSchema) ob).cloneSchema();
        }

      // **** All merged schemas get the target namespace of the result schema,
      // **** their own non-empty target namespaces must not differ from each other.
      String tns = toMerge.getTargetNamespaceUri();
      // Schemas with an empty target namespace are always accepted. The first non-empty one
      // becomes the reference, and any other non-empty value causes a failure. tnsUri itself is
      // not compared.
      if (tnsToCompare == null && !StringUtil.isStringEmpty(tns))
        {
        tnsToCompare = tns;
        }
      if (!StringUtil.isStringEmpty(tns) && tnsToCompare != null &&
        !tnsToCompare.equals(tns))
        {
        logger.log(Level.ERROR, (Category) null,
          "IBF.lib_cor.002412",
          "Target namespaces of all merged schemas must equal the target namespace of the result schema or be empty. Different not empty namespaces were found: {0} and {1}.",
          (Throwable) null, tnsToCompare, tns);
        throw new XsdException(new BabelMessage(XsdPackageConstants.RB +
          TNS_TO_MERGE_DIFFER, tnsToCompare, tns));
        }
      // Retargeting happens after the check so that the original namespace is the one compared.
      toMerge.setTargetNamespaceUri(tnsUri);
      if (setDefaultNsToTargetNs)
        {
        toMerge.setDefaultNamespace(tnsUri, true);
        }

      // **** If the form default of this schema differs from the result one,
      // **** the effective form is set explicitly on local elements and attributes.

      if (!afdEqual || !efdEqual)
        {
        String attributeFormDefault = toMerge.getAttributeFormDefault();
        String elementFormDefault = toMerge.getElementFormDefault();

        // **** Collecting all the children and their sub-children and checking local attributes/elements for setting form
        List children = toMerge.getAllChildren();
        for (int c = 0; c < children.size(); c++)
          {
          if (children.get(c) instanceof XsdElementAttribute)
            {
            XsdElementAttribute ea = (XsdElementAttribute) children.get(c);
            if (!ea.isGlobal())
              {
                // **** Check which Form Default is existing at the moment and whether this effective form is set to an element or attribute.
            if (ea instanceof XsdAttribute && !afdEqual && !resultAttributeFormDefault.equals(attributeFormDefault) && !ea.getForm().equals(resultAttributeFormDefault))
                {
                ea.setForm(ea.getForm());
                }
            if (ea instanceof XsdElement && !efdEqual && !resultElementFormDefault.equals(elementFormDefault) && !ea.getForm().equals(resultElementFormDefault))
                {
                ea.setForm(ea.getForm());
                }
              }
            }
          }
        }

      // *** Adding found nodes to the appropriate maps

      addNodesToMap(toMerge.getAttributes(), globalAttributes);
      addNodesToMap(toMerge.getSimpleTypes(), globalSTypes);
      addNodesToMap(toMerge.getComplexTypes(), globalCTypes);
      addNodesToMap(toMerge.getElements(), globalElements);
      addNodesToMap(toMerge.getGroups(), groups);
      addNodesToMap(toMerge.getAttributeGroups(), attrGroups);

      List<XsdImport> importStatements = toMerge.getImportList();
      Iterator importIter = importStatements.iterator();

      // **** Imports are collected by namespace, a later one replaces an earlier one.
      while (importIter.hasNext())
        {
        XsdImport item = (XsdImport) importIter.next();
        // One import per namespace is kept, and the last one seen wins.
        imports.put(item.getNamespaceUri(), item);
        }


      }
    // **** 2) Setting the result schema.
    Iterator attributeIter = globalAttributes.values().iterator();
    while (attributeIter.hasNext())
      {
      XsdAttribute item = (XsdAttribute) attributeIter.next();
      schema.addAttribute(item);
      }

    Iterator complexTypeIter = globalCTypes.values().iterator();
    while (complexTypeIter.hasNext())
      {
      XsdComplexType item = (XsdComplexType) complexTypeIter.next();
      schema.addTypeDef(item);
      }

    Iterator simpleTypeIter = globalSTypes.values().iterator();
    while (simpleTypeIter.hasNext())
      {
      XsdSimpleType item = (XsdSimpleType) simpleTypeIter.next();
      schema.addTypeDef(item);
      }

    Iterator elementIter = globalElements.values().iterator();
    while (elementIter.hasNext())
      {
      XsdElement item = (XsdElement) elementIter.next();
      schema.addElement(item);
      }

    Iterator groupIter = groups.values().iterator();
    while (groupIter.hasNext())
      {
      XsdGroup item = (XsdGroup) groupIter.next();
      schema.addGroup(item);
      }

    Iterator attrGroupIter = attrGroups.values().iterator();
    while (attrGroupIter.hasNext())
      {
      XsdAttributeGroup item = (XsdAttributeGroup) attrGroupIter.next();
      schema.addAttribute(item);
      }

    Iterator importIter = imports.values().iterator();
    while (importIter.hasNext())
      {
      XsdImport item = (XsdImport) importIter.next();
      schema.addImport(item);
      }

    return schema;
    }

  /**
   * if appropriate logger level is on, logs a schema object with XML Beautified.
   * Problems when converting the schema are logged as warnings.
   */
  public static void logSchema(Logger log, Level level, XsdSchema schema)
    {
    if (!log.isLoggable(level))
      {
      return;
      }

    XsdHandler handler = new XsdHandler();
    XElement element;
    try
      {
      element = handler.saveSchemaToElement(schema);
      }
    catch (XsdException e1)
      {
      log.warning("Problem when trying to log schema", e1);
      return;
      }
    catch (XDOMException e2)
      {
      log.warning("Problem when trying to log schema", e2);
      return;
      }
    try
      {
      log.log(level, XMLServices.getStandardDisplay(XMLServices.getXML(element)));
      }
    catch (ResourceException e3)
      {
      log.warning("Problem when trying to log schema", e3);
      }
    }



  /**
   * Performs search of the given type of nodes in the schema as it is specified
   * in the parameter xsdTag and returns the list of found objects.<br>
   *
   * @param schema  the schema in which the nodes will be searched.
   * @param xsdTag  the xsd-specific name of the node that should be found.
   * It can be 'appinfo' or 'documentation'. Those values must be set to find
   * corresponding nodes inside of <code>annotation</code> nodes<br>
   * Compare: <pre>
   *    - when XsdServices.getAllNodes( schema, "annotation" ) is called then all nodes
   *        of type XsdAnnotation (i.e. all <code>annotation</code> nodes in the schema) are returned
   *    - when XsdServices.getAllNodes( schema, "appinfo" ) is called
   *        then all nodes of type XsdAppinfo (i.e. all <code>appinfo</code> nodes in the schema) are returned
   *    - when 'documentation' string is used then all <code>documentation</code> tags will be found
   * </pre>
   * @return  the unmodifiable list of desired nodes found inside the given schema.
   * @throws InvalidArgumentException if schema is null or xsdTag is null or invalid or not supported.
   */
  public static List<XsdNode> getAllNodes(XsdSchema schema, String xsdTag)
    {
    // Exact class equality is used, so subclasses of the tag's class are not matched. appinfo and
    // documentation nodes are collected from the annotation nodes that contain them.
    if (schema == null)
      {
      throw new InvalidArgumentException("schema", schema);
      }

    boolean ai = false;
    if ("appinfo".equals(xsdTag))
      {
      ai = true;
      }
    boolean doc = false;
    if ("documentation".equals(xsdTag))
      {
      doc = true;
      }

    String tagToFind = ((ai || doc) ? "annotation" : xsdTag);
    Class nodeClass = XsdHelper.getClassForTag(tagToFind);
    // Unknown tags are logged and rejected rather than returning an empty list.
    if (nodeClass == null)
      {
      logger.log(Level.ERROR, (Category) null,
        "IBF.lib_cor.002413",
        "Invalid XSD tag or not supported : {0}", (Throwable) null,
        StringUtil.getString(xsdTag));
      throw new InvalidArgumentException("xsdTag", xsdTag);
      }
    List<XsdNode> temp = schema.getAllChildren();
    List<XsdNode> res = new ArrayList<XsdNode>();
    for (int i = 0; i < temp.size(); i++)
      {
      XsdNode n = temp.get(i);
      if (n.getClass().equals(nodeClass))
        {
        if (!(ai || doc))
          {
          res.add(n);
          }
        else
          {
          if (ai)
            {
            res.addAll(((XsdAnnotation) n).getAppinfos());
            }
          if (doc)
            {
            res.addAll(((XsdAnnotation) n).getDocumentations());
            }
          }
        }
      }

    // The result cannot be modified, but the nodes in it are the live schema nodes.
    return Collections.<XsdNode> unmodifiableList(res);
    }
  }
