/*
 * Builds an XML Schema for one part of an RFC function (the request, the response or the exception
 * part) from the function's metamodel document. convertParametersToXsd is the entry point. It
 * first sorts the function's parameters by direction into two static caches keyed by the caller's
 * cache key. It then reads back the list for the requested part and turns each parameter into an
 * XsdElement, wrapped in one global element named after the RFC. Each distinct global type in the
 * RFC functions namespace that a parameter or table line refers to yields one xsd:include, whose
 * location is resolved through ClassicXMLToXSDTransformationServices. The exception part has a
 * fixed Name/Text/Message/Attributes layout and does not read the caches.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.core.mapping.util.RfcMessageUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.TransformationServices;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.XsdAll;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSequence;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * All members are static, so the parameter caches below are shared by every caller in the process.
 */
public class RFCToXSD
{
  /**
   * Value of Part that selects the request element, which is named after the RFC itself.
   */
  public static final String RFC_REQUEST = "Request";

  /**
   * Value of Part that selects the response element, named RfcName plus ".Response" before
   * escaping.
   */
  public static final String RFC_RESPONSE = "Response";

  /**
   * Value of Part that selects the exception element, named RfcName plus ".Exception" before
   * escaping.
   */
  public static final String RFC_FAULT = "Exception";

  private static final Logger log = Logger.getLogger(RFCToXSD.class.getName());

  private static WeakHashMap RFCDocumentsCache = new WeakHashMap();

  /**
   * Maps a cache key to the ArrayList of parameter XElements whose direction is in or inout; weak
   * keys let an entry drop once the key object is no longer strongly referenced.
   */
  private static WeakHashMap RequestParametersCache = new WeakHashMap();

  /**
   * Maps a cache key to the ArrayList of parameter XElements whose direction is out or inout, with
   * the same weak-key behaviour.
   */
  private static WeakHashMap ResponseParametersCache = new WeakHashMap();

  /**
   * Returns a schema whose target namespace is the RFC functions namespace and which holds one
   * global element for Part. The caches are refilled from RfcDoc under ParameterCacheKey on every
   * call, before they are read. referredTypes maps DDIC type names to their type documents for
   * table parameters. readTexts and readLang decide whether parameter descriptions become
   * annotations.
   */
  public static XsdSchema convertParametersToXsd(final XElement RfcDoc,
    final Object ParameterCacheKey, final String Part, final String RfcName,
    final Map referredTypes, final VersionContext version,
    final boolean readTexts, final Language readLang)
  {
    XsdSchema LReturnSchema = null;

    // Holds the QName strings already turned into includes, so a type referenced by several
    // parameters or table lines yields only one include.
    HashSet lSchemalocationsAlreadyAdded = new HashSet();

    LReturnSchema = initXsdSchema();

    fillParameterCachesForRfc(ParameterCacheKey, RfcDoc);

    // The exception part ignores the cached lists; if RfcDoc has no exceptions element, the schema
    // is returned without any element.
    if (Part.equals(RFC_FAULT))
    {
      final XsdElement LExceptionElement = createElementForExceptions(RfcDoc,
        RfcName);

      if (LExceptionElement == null)
      {
        return LReturnSchema;
      }

      LReturnSchema.addElement(LExceptionElement);

      return LReturnSchema;
    }

    // Null when no parameter of this direction is cached. The wrapper element is then still added,
    // with a null complex type handed to it.
    final XsdElement[] LParameterElements = createElementsForComplexType(
      ParameterCacheKey, Part, referredTypes, readTexts, readLang);
    XsdComplexType LParameterComplexType = null;

    if (LParameterElements != null)
    {
      for (int i = 0; i < LParameterElements.length; i++)
      {
        XName LQName = LParameterElements[i].getGlobalTypeName();

        // A parameter typed directly by a global type in the RFC functions namespace (a structure,
        // or a scalar without a derivable simple type) needs that type's schema included; the
        // location depends on the given version.
        if ((LQName != null)
          && (LQName.getUri().equals("urn:sap-com:document:sap:rfc:functions")))
        {
          if (!lSchemalocationsAlreadyAdded.contains(LQName.toString()))
          {
            final String LSchemaLocation = ClassicXMLToXSDTransformationServices
              .determineSchemaLocation(LQName.getUri(), LQName.getName(),
                version);

            XsdInclude LInclude = new XsdInclude();
            LInclude.setSchemaLocation(LSchemaLocation);
            LReturnSchema.addInclude(LInclude);

            lSchemalocationsAlreadyAdded.add(LQName.toString());
          }
        }
        else
        {
          // Otherwise only local complex types are inspected, which here come from table
          // parameters. Their particle is the one-item sequence built by
          // createComplexTypeForTableTypeParameter, so the cast to XsdSequence holds. Local simple
          // types of scalars fall through untouched.
          final XsdTypeDef lTypeDef = LParameterElements[i].getLocalTypeDef();

          if ((lTypeDef instanceof XsdComplexType))
          {
            final XsdComplexType lcurrentType = (XsdComplexType)lTypeDef;

            final XsdSequence lSequence = (XsdSequence)lcurrentType
              .getParticle();

            final List lelements = lSequence.getElements();

            Iterator literator = lelements.iterator();

            while (literator.hasNext())
            {
              XsdElement lcurrentElement = (XsdElement)literator.next();

              LQName = lcurrentElement.getGlobalTypeName();

              // Applies the same include rule to the table's line element, e.g. an item typed by a
              // structure in the RFC namespace.
              if ((LQName != null)
                && (LQName.getUri().equals("urn:sap-com:document:sap:rfc:functions"))
                && (!lSchemalocationsAlreadyAdded.contains(LQName.toString())))
              {
                final String LSchemaLocation = ClassicXMLToXSDTransformationServices
                  .determineSchemaLocation(LQName.getUri(), LQName.getName(),
                    version);

                XsdInclude LInclude = new XsdInclude();
                LInclude.setSchemaLocation(LSchemaLocation);
                LReturnSchema.addInclude(LInclude);

                lSchemalocationsAlreadyAdded.add(LQName.toString());
              }
            }
          }
        }
      }

      // The parameter elements go into an xsd:all, so an instance may list the parameters in any
      // order.
      LParameterComplexType = addElementsToComplexType(LParameterElements);
    }

    // Names the wrapper by Part: for RfcName BAPI_X, Request gives the escaped BAPI_X and Response
    // gives the escaped BAPI_X.Response.
    final XsdElement LParameterElement = createElementForParameter(
      LParameterComplexType, Part, RfcName);

    LReturnSchema.addElement(LParameterElement);

    return LReturnSchema;
  }

  /**
   * Builds the root tag QName for an RFC message from the key's subname, escaped like the element
   * names here and placed in the RFC functions namespace.
   */
  public static XName getRootTagNameForRfcMess(final XiKey rfcMessKey)
  {
    final String lelemName = escapeCharacters(RfcMessageUtil
      .getSubname(rfcMessKey));

    return XDOMFactory.getXName(lelemName,
      "urn:sap-com:document:sap:rfc:functions");
  }

  /**
   * Walks definition/parameters/parameter in the metamodel namespace and sorts each parameter by
   * the text of properties/direction. in goes to request, out goes to response, and inout goes to
   * both, so such a parameter appears in both elements. Any other value goes to neither list.
   */
  private static void fillParameterCachesForRfc(final Object RFC,
    final XElement RfcDoc)
  {
    final XElement LContainer = RfcDoc;
    final XElement LDefinition = XDOMHelper
      .findSubElement(LContainer, "definition",
        "urn:sap-com:ifr:v2:metamodel");
    final XElement LParameters = XDOMHelper.findSubElement(LDefinition,
      "parameters", "urn:sap-com:ifr:v2:metamodel");
    final XElement[] LParameter = XDOMHelper.selectSubElements(LParameters,
      "parameter", "urn:sap-com:ifr:v2:metamodel");

    if (LParameter != null)
    {
      ArrayList LRequestParameters = new ArrayList();
      ArrayList LResponseParameters = new ArrayList();

      for (int i = 0; i < LParameter.length; i++)
      {
        final XElement LProperties = XDOMHelper.findSubElement(LParameter[i],
          "properties", "urn:sap-com:ifr:v2:metamodel");
        final XElement LDirection = XDOMHelper.findSubElement(LProperties,
          "direction", "urn:sap-com:ifr:v2:metamodel");

        if (LDirection.getText().equals("in"))
        {
          LRequestParameters.add(LParameter[i]);
        }
        else if (LDirection.getText().equals("out"))
        {
          LResponseParameters.add(LParameter[i]);
        }
        else if (LDirection.getText().equals("inout"))
        {
          LRequestParameters.add(LParameter[i]);
          LResponseParameters.add(LParameter[i]);
        }
      }

      // A list is stored only when it has entries, so a direction without parameters adds nothing
      // under RFC for this call.
      if (!LRequestParameters.isEmpty())
      {
        RequestParametersCache.put(RFC, LRequestParameters);
      }

      if (!LResponseParameters.isEmpty())
      {
        ResponseParametersCache.put(RFC, LResponseParameters);
      }
    }
  }

  /**
   * Binds the RFC functions namespace to the empty prefix, making it the default namespace, and
   * sets it as the target namespace in which the wrapper elements and referenced RFC types live.
   */
  private static XsdSchema initXsdSchema()
  {
    XsdSchema LReturnSchema = new XsdSchema();

    final XNamespace LNamespace = XDOMFactory.getXNamespace("",
      "urn:sap-com:document:sap:rfc:functions");
    LReturnSchema.addNamespace(LNamespace);
    LReturnSchema.setTargetNamespaceUri("urn:sap-com:document:sap:rfc:functions");

    return LReturnSchema;
  }

  /**
   * Turns each cached parameter for Part into an XsdElement, in cache order, or returns null when
   * nothing is cached under CacheKey. Part must be Request or Response here, because the exception
   * part returns before this is called.
   */
  private static XsdElement[] createElementsForComplexType(
    final Object CacheKey, final String Part, final Map referredTypes,
    final boolean readTexts, final Language readLang)
  {
    Map LParameterTable = null;

    if (Part.equals("Request"))
    {
      LParameterTable = RequestParametersCache;
    }
    else if (Part.equals("Response"))
    {
      LParameterTable = ResponseParametersCache;
    }

    ArrayList LParameterList = (ArrayList)LParameterTable.get(CacheKey);

    if (LParameterList == null)
    {
      return null;
    }

    final XsdElement[] LReturnElements = new XsdElement[LParameterList.size()];

    Iterator LParameterIterator = LParameterList.iterator();

    int lcounter = 0;

    while (LParameterIterator.hasNext())
    {
      final XElement LCurrentParameter = (XElement)LParameterIterator.next();
      final XsdElement LCurrentElement = new XsdElement();
      String LName = LCurrentParameter.getAttributeValue("name");
      // Parameter names are escaped before being used as element names, like the wrapper names.
      LName = escapeCharacters(LName);
      LCurrentElement.setName(LName);
      final XElement LProperties = XDOMHelper.findSubElement(LCurrentParameter,
        "properties", "urn:sap-com:ifr:v2:metamodel");
      final XElement LType = XDOMHelper.findSubElement(LProperties, "type",
        "urn:sap-com:ifr:v2:metamodel");
      final XElement LDefinition = XDOMHelper.findSubElement(LCurrentParameter,
        "definition", "urn:sap-com:ifr:v2:metamodel");

      // When createAnnotationFromDescription yields null, the element is simply left without an
      // annotation.
      if (readTexts)
      {
        XsdAnnotation lparamDescription = ClassicXMLToXSDTransformationServices
          .createAnnotationFromDescription(LCurrentParameter, readLang);
        if (lparamDescription != null)
        {
          LCurrentElement.setAnnotation(lparamDescription);
        }
      }

      // Scalars use the scalarType definition, falling back to abapType. A local simple type is
      // set when one can be derived; otherwise a global type reference is set, which
      // convertParametersToXsd may turn into an include. Any derivation failure is rethrown
      // unchecked.
      if (LType.getText().equals("scalar"))
      {
        XElement LScalarType = XDOMHelper.findSubElement(LDefinition,
          "scalarType", "urn:sap-com:ifr:v2:metamodel");
        if (LScalarType == null)
        {
          LScalarType = XDOMHelper.findSubElement(LDefinition, "abapType",
            "urn:sap-com:ifr:v2:metamodel");
        }

        XsdSimpleType LSimpleType = null;
        try
        {
          LSimpleType = ClassicXMLToXSDTransformationServices
            .XsdSimpleTypeForABAPType(LScalarType);
        }
        catch (Exception e)
        {
          throw new UnexpectedException(e);
        }

        if (LSimpleType != null)
        {
          LCurrentElement.setLocalTypeDef(LSimpleType);
        }
        else
        {
          final XName LGTypeName = ClassicXMLToXSDTransformationServices
            .getGlobalTypeForABAPType(LScalarType);

          LCurrentElement.setGlobalTypeName(LGTypeName);
        }
      }
      else if (LType.getText().equals("structure"))
      {
        final XElement lClass = XDOMHelper.findSubElement(LProperties, "class",
          "urn:sap-com:ifr:v2:metamodel");

        // Structure parameters of the tables class are handled like table types. Other structures
        // become a reference to their global complex type in the RFC namespace.
        if (lClass.getText().equals("tables"))
        {
          final XElement LComplexType = XDOMHelper.findSubElement(LDefinition,
            "complexType", "urn:sap-com:ifr:v2:metamodel");

          LName = LComplexType.getAttributeValue("name");
          // Keeps the unescaped DDIC name, because referredTypes is looked up by it, while the
          // escaped form names the XML type.
          final String lDDICTypeName = LName;
          LName = ClassicXMLToXSDTransformationServices
            .escapeCharacters(LName);
          final XName LQName = XDOMFactory.getXName(LName,
            "urn:sap-com:document:sap:rfc:functions");
          final XsdComplexType lType = createComplexTypeForTableTypeParameter(
            LQName, lDDICTypeName, LProperties, referredTypes);

          LCurrentElement.setLocalTypeDef(lType);
        }
        else
        {
          final XElement LComplexType = XDOMHelper.findSubElement(LDefinition,
            "complexType", "urn:sap-com:ifr:v2:metamodel");

          LName = LComplexType.getAttributeValue("name");
          LName = ClassicXMLToXSDTransformationServices
            .escapeCharacters(LName);
          final XName LQName = XDOMFactory.getXName(LName,
            "urn:sap-com:document:sap:rfc:functions");

          LCurrentElement.setGlobalTypeName(LQName);
        }
      }
      else if (LType.getText().equals("tableType"))
      {
        final XElement LComplexType = XDOMHelper.findSubElement(LDefinition,
          "complexType", "urn:sap-com:ifr:v2:metamodel");

        LName = LComplexType.getAttributeValue("name");
        final String lDDICTypeName = LName;
        LName = ClassicXMLToXSDTransformationServices
          .escapeCharacters(LName);
        final XName LQName = XDOMFactory.getXName(LName,
          "urn:sap-com:document:sap:rfc:functions");
        final XsdComplexType lType = createComplexTypeForTableTypeParameter(
          LQName, lDDICTypeName, LProperties, referredTypes);

        LCurrentElement.setLocalTypeDef(lType);
      }

      // optional=true makes the element omissible (minOccurs 0); otherwise the XSD default of
      // minOccurs 1 applies.
      final XElement LOptional = XDOMHelper.findSubElement(LProperties,
        "optional", "urn:sap-com:ifr:v2:metamodel");

      if (LOptional.getText().equals("true"))
      {
        try
        {
          LCurrentElement.setMinOccurs("0");
        }
        catch (XsdException e)
        {
          throw new UnexpectedException(e);
        }
      }

      // The array was sized to the list, and lcounter advances once per parameter, so every slot
      // ends up filled.
      LReturnElements[lcounter] = LCurrentElement;

      lcounter++;
    }

    return LReturnElements;
  }

  /**
   * Single escaping point for names built in this class, delegating to
   * TransformationServices.escapeName.
   */
  private static String escapeCharacters(final String Name)
  {
    return TransformationServices.escapeName(Name);
  }

  /**
   * A null Elements array yields an empty xsd:all; convertParametersToXsd only calls this with a
   * non-null array.
   */
  private static XsdComplexType addElementsToComplexType(
    final XsdElement[] Elements)
  {
    final XsdAll lAll = new XsdAll();

    if (Elements != null)
    {
      for (int i = 0; i < Elements.length; i++)
      {
        lAll.addElement(Elements[i]);
      }
    }

    final XsdComplexType LReturnComplexType = new XsdComplexType();
    LReturnComplexType.setParticle(lAll);

    return LReturnComplexType;
  }

  /**
   * The dot and suffix are appended before escaping, so the whole composed name is escaped. A Part
   * other than the three known names leaves the element name null.
   */
  private static XsdElement createElementForParameter(
    final XsdComplexType ComplexType, final String Part, final String RfcName)
  {
    final XsdElement LReturnElement = new XsdElement();

    String LElementName = null;
    final String LRFCName = RfcName;

    if (Part.equals("Request"))
    {
      LElementName = escapeCharacters(LRFCName);
    }
    else if (Part.equals("Response"))
    {
      LElementName = LRFCName;
      LElementName = LElementName.concat(".");
      LElementName = LElementName.concat("Response");
      LElementName = escapeCharacters(LElementName);
    }
    else if (Part.equals("Exception"))
    {
      LElementName = LRFCName;
      LElementName = LElementName.concat(".");
      LElementName = LElementName.concat("Exception");
      LElementName = escapeCharacters(LElementName);
    }

    LReturnElement.setName(LElementName);
    LReturnElement.setLocalTypeDef(ComplexType);

    return LReturnElement;
  }

  /**
   * Builds the element RfcName.Exception (escaped), whose sequence holds Name, then the optional
   * Text, Message and Attributes. Returns null when the definition has no exceptions element.
   */
  private static XsdElement createElementForExceptions(final XElement RFCDoc,
    final String RfcName)
  {
    XsdElement LReturnElement = null;
    final XElement LContainer = RFCDoc;
    final XElement LDefinition = XDOMHelper
      .findSubElement(LContainer, "definition",
        "urn:sap-com:ifr:v2:metamodel");
    final XElement LExceptions = XDOMHelper.findSubElement(LDefinition,
      "exceptions", "urn:sap-com:ifr:v2:metamodel");

    if (LExceptions == null)
    {
      return LReturnElement;
    }

    XElement[] LException = XDOMHelper.selectSubElements(LExceptions,
      "exception", "urn:sap-com:ifr:v2:metamodel");

    final XsdComplexType LExceptionType = new XsdComplexType();
    final XsdSequence LExceptionSequence = new XsdSequence();

    final XsdElement LNameElement = new XsdElement();
    LNameElement.setName("Name");
    // Name may take only one of the function's declared exception names.
    LNameElement.setLocalTypeDef(restrictToExceptionNames(LException));

    LExceptionSequence.addElement(LNameElement);

    final XsdElement LTextElement = new XsdElement();
    LTextElement.setName("Text");
    try
    {
      LTextElement.setMinOccurs("0");
    }
    catch (XsdException e)
    {
      throw new UnexpectedException(e);
    }

    // Text is a plain xs:string with no length limit, unlike the message variables.
    XName LXsdString = XDOMFactory.getXName("string",
      "http://www.w3.org/2001/XMLSchema");
    LTextElement.setGlobalTypeName(LXsdString);

    LExceptionSequence.addElement(LTextElement);

    final XsdElement LMessageElement = new XsdElement();
    LMessageElement.setName("Message");
    try
    {
      LMessageElement.setMinOccurs("0");
    }
    catch (XsdException e)
    {
      throw new UnexpectedException(e);
    }
    LMessageElement.setLocalTypeDef(createTypeForMessageElement());

    LExceptionSequence.addElement(LMessageElement);

    final XsdElement LAttributesElement = new XsdElement();
    LAttributesElement.setName("Attributes");
    try
    {
      LAttributesElement.setMinOccurs("0");
    }
    catch (XsdException e)
    {
      throw new UnexpectedException(e);
    }
    LAttributesElement.setLocalTypeDef(createTypeForAttributesElement());

    LExceptionSequence.addElement(LAttributesElement);

    LExceptionType.setParticle(LExceptionSequence);

    LReturnElement = createElementForParameter(LExceptionType,
      "Exception", RfcName);

    return LReturnElement;
  }

  /**
   * Restricts xs:string to an enumeration of the escaped name attribute of each exception element,
   * in document order; for example, two exceptions give two enumeration facets.
   */
  private static XsdSimpleType restrictToExceptionNames(
    final XElement[] Exceptions)
  {
    final XsdSimpleType LReturnType = new XsdSimpleType();

    final XName LXsdString = XDOMFactory.getXName("string",
      "http://www.w3.org/2001/XMLSchema");
    LReturnType.setRestrictionBaseTypeRef(LXsdString);

    for (int i = 0; i < Exceptions.length; i++)
    {
      final XsdFacet LEnumeration = XsdFacet.createEnumeration();
      String LName = Exceptions[i].getAttributeValue("name");

      LName = escapeCharacters(LName);
      LEnumeration.setFacetValue(LName);
      LReturnType.addRestrictionFacet(LEnumeration);
    }
    return LReturnType;
  }

  /**
   * Builds an optional message variable element whose value is a string of at most 50 characters.
   */
  private static XsdElement createElementForExceptionMessageVariable(
    final String VariableName)
  {
    final XsdElement LReturnElement = new XsdElement();

    LReturnElement.setName(VariableName);
    try
    {
      LReturnElement.setMinOccurs("0");
    }
    catch (XsdException e)
    {
      throw new UnexpectedException(e);
    }
    final XsdSimpleType LResType = new XsdSimpleType();

    XName LXsdString = XDOMFactory.getXName("string",
      "http://www.w3.org/2001/XMLSchema");

    LResType.setRestrictionBaseTypeRef(LXsdString);

    final XsdFacet LmaxLength = XsdFacet.createMaxLength();
    LmaxLength.setFacetValue("50");

    LResType.addRestrictionFacet(LmaxLength);

    LReturnElement.setLocalTypeDef(LResType);

    return LReturnElement;
  }

  /**
   * Message holds a required ID (a string of at most 20 characters) and a required Number. Number
   * must match \d+ and have maxLength 3, so it is one to three digits; for example, 42 passes and
   * 1234 fails.
   */
  private static XsdComplexType createTypeForMessageElement()
  {
    final XsdComplexType LReturnType = new XsdComplexType();

    final XsdSequence LSequence = new XsdSequence();

    final XsdElement LNameElement = new XsdElement();
    LNameElement.setName("ID");

    final XsdSimpleType LIDType = new XsdSimpleType();

    final XName LXsdString = XDOMFactory.getXName("string",
      "http://www.w3.org/2001/XMLSchema");
    LIDType.setRestrictionBaseTypeRef(LXsdString);

    XsdFacet LmaxLength = XsdFacet.createMaxLength();
    LmaxLength.setFacetValue("20");
    LIDType.addRestrictionFacet(LmaxLength);

    LNameElement.setLocalTypeDef(LIDType);

    LSequence.addElement(LNameElement);

    final XsdElement LNumberElement = new XsdElement();
    LNumberElement.setName("Number");

    final XsdSimpleType LNumberType = new XsdSimpleType();

    // Number reuses the same xs:string base QName as ID.
    LNumberType.setRestrictionBaseTypeRef(LXsdString);

    final XsdFacet LPattern = XsdFacet.createPattern();
    LPattern.setFacetValue("\\d+");

    LNumberType.addRestrictionFacet(LPattern);

    // A new facet object is created instead of changing the ID facet, which is already attached to
    // the ID type.
    LmaxLength = XsdFacet.createMaxLength();
    LmaxLength.setFacetValue("3");

    LNumberType.addRestrictionFacet(LmaxLength);

    LNumberElement.setLocalTypeDef(LNumberType);

    LSequence.addElement(LNumberElement);

    LReturnType.setParticle(LSequence);

    return LReturnType;
  }

  /**
   * Attributes holds the four optional variables V1 to V4, in that order.
   */
  private static XsdComplexType createTypeForAttributesElement()
  {
    final XsdComplexType LReturnType = new XsdComplexType();

    final XsdSequence LSequence = new XsdSequence();

    final XsdElement LV1Element = createElementForExceptionMessageVariable("V1");
    final XsdElement LV2Element = createElementForExceptionMessageVariable("V2");
    final XsdElement LV3Element = createElementForExceptionMessageVariable("V3");
    final XsdElement LV4Element = createElementForExceptionMessageVariable("V4");

    LSequence.addElement(LV1Element);
    LSequence.addElement(LV2Element);
    LSequence.addElement(LV3Element);
    LSequence.addElement(LV4Element);

    LReturnType.setParticle(LSequence);

    return LReturnType;
  }

  /**
   * Returns a complex type whose sequence holds exactly one line element. The element is built
   * from referredTypes looked up by DDICTypeName. TypeName is used only for a tables-class line
   * that is not itself a table type.
   */
  private static XsdComplexType createComplexTypeForTableTypeParameter(
    final XName TypeName, final String DDICTypeName,
    final XElement Properties, final Map referredTypes)
  {
    XsdElement lItemElement = null;

    final XElement lClass = XDOMHelper.findSubElement(Properties, "class",
      "urn:sap-com:ifr:v2:metamodel");

    // Tables class: a missing entry gives item of xs:anyType with 0..unbounded occurrences. An
    // entry that is a table type delegates to createElementForTableType. Any other entry gives
    // item typed by TypeName with 0..unbounded occurrences.
    if (lClass.getText().equals("tables"))
    {
      final XElement lTypeDoc = (XElement)referredTypes.get(DDICTypeName);

      if (lTypeDoc == null)
      {
        XName lLineTypeName = XDOMFactory.getXName("anyType",
          "http://www.w3.org/2001/XMLSchema");
        lItemElement = new XsdElement();
        lItemElement.setName("item");
        try
        {
          lItemElement.setMinOccurs("0");
          lItemElement.setMaxOccurs("unbounded");
        }
        catch (XsdException e)
        {
          throw new UnexpectedException(e);
        }
        lItemElement.setGlobalTypeName(lLineTypeName);
      }
      else
      {
        if (ClassicXMLToXSDTransformationServices
          .isTableType(lTypeDoc))
        {

          final XElement lContainer = lTypeDoc;
          final XElement lDefinition = XDOMHelper.findSubElement(lContainer,
            "definition", "urn:sap-com:ifr:v2:metamodel");
          try
          {
            lItemElement = ClassicXMLToXSDTransformationServices
              .createElementForTableType(lDefinition);
          }
          catch (XsdException e)
          {
            throw new UnexpectedException(e);
          }

        }
        else
        {
          lItemElement = new XsdElement();
          lItemElement.setName("item");
          try
          {
            lItemElement.setMinOccurs("0");
            lItemElement.setMaxOccurs("unbounded");
          }
          catch (XsdException e)
          {
            throw new UnexpectedException(e);
          }
          lItemElement.setGlobalTypeName(TypeName);
        }
      }
    }
    else
    {
      // Other classes: a missing entry also gives the anyType item, and any entry found is passed
      // to createElementForTableType without checking whether it is a table type.
      final String lLocalTypeName = DDICTypeName;
      final XElement lTypeDoc = (XElement)referredTypes.get(lLocalTypeName);

      if (lTypeDoc == null)
      {
        XName lLineTypeName = XDOMFactory.getXName("anyType",
          "http://www.w3.org/2001/XMLSchema");
        lItemElement = new XsdElement();
        lItemElement.setName("item");
        try
        {
          lItemElement.setMinOccurs("0");
          lItemElement.setMaxOccurs("unbounded");
        }
        catch (XsdException e)
        {
          throw new UnexpectedException(e);
        }
        lItemElement.setGlobalTypeName(lLineTypeName);
      }
      else
      {
        final XElement lContainer = lTypeDoc;
        final XElement lDefinition = XDOMHelper.findSubElement(lContainer,
          "definition", "urn:sap-com:ifr:v2:metamodel");
        try
        {
          lItemElement = ClassicXMLToXSDTransformationServices
            .createElementForTableType(lDefinition);
        }
        catch (XsdException e)
        {
          throw new UnexpectedException(e);
        }
      }
    }

    // This one-element sequence is what convertParametersToXsd casts the particle to when
    // collecting includes from table line types.
    XsdSequence lItemSequence = new XsdSequence();
    lItemSequence.addElement(lItemElement);
    XsdComplexType lReturnType = new XsdComplexType();
    lReturnType.setParticle(lItemSequence);

    return lReturnType;
  }
}
