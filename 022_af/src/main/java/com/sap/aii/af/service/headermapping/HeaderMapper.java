package com.sap.aii.af.service.headermapping;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.NormalizationManager;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.extractor.ValueExtractor;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The HeaderMapper is used to determine the values for several header fields according to the binding specific mapping
 * rules. The values for the following fields are determined from the message content:
 * 
 * <UL>
 * <LI>FROM_PARTY</LI>
 * <LI>FROM_SERVICE</LI>
 * <LI>TO_PARTY</LI>
 * <LI>TO_SERVICE</LI>
 * </UL>
 * 
 * If for a field no mapping rule was defined the corresponding entry in the result map is not set.
 */
public final class HeaderMapper {

  /**
   * define the Short values for all possible keys:
   * corr. numbers should be unique
   */
  private static final short FROM_PARTY_SHORT_VALUE = 0; // public
  /**
   * Agency and scheme keys are used only to resolve the party and never appear in the result map.
   */
  private static final short FROM_PARTY_AGENCY_SHORT_VALUE = 1; // private
  private static final short FROM_PARTY_SCHEME_SHORT_VALUE = 2; // private
  private static final short FROM_SERVICE_SHORT_VALUE = 3; // public
  private static final short TO_PARTY_SHORT_VALUE = 4; // public
  private static final short TO_PARTY_AGENCY_SHORT_VALUE = 5; // private
  private static final short TO_PARTY_SCHEME_SHORT_VALUE = 6; // private
  private static final short TO_SERVICE_SHORT_VALUE = 7; // public

  /**
   * defines keys for the resulting map:
   * these are the interesting values for the result map
   */
  public static final Short FROM_PARTY = new Short(FROM_PARTY_SHORT_VALUE);// application party on the sender side
  private static final Short FROM_PARTY_AGENCY = new Short(FROM_PARTY_AGENCY_SHORT_VALUE);// for internal use only
  private static final Short FROM_PARTY_SCHEME = new Short(FROM_PARTY_SCHEME_SHORT_VALUE);// for internal use only
  public static final Short FROM_SERVICE = new Short(FROM_SERVICE_SHORT_VALUE);// application service on the sender side
  public static final Short TO_PARTY = new Short(TO_PARTY_SHORT_VALUE);// application party on the receiver side
  private static final Short TO_PARTY_AGENCY = new Short(TO_PARTY_AGENCY_SHORT_VALUE);// for internal use only
  private static final Short TO_PARTY_SCHEME = new Short(TO_PARTY_SCHEME_SHORT_VALUE);// for internal use only
  public static final Short TO_SERVICE = new Short(TO_SERVICE_SHORT_VALUE); // application service on the receiver side

  /**
   * define XPath expressions to locate the elements within the mapping rules which are interesting for further
   * processing:
   * the expressions depend of the tag prefix, which is "cp" in this case
   */
  private static final String prefixTag = new StringBuffer("cp").append(":").toString();
  /**
   * The "cp" prefix must match the prefix used in the mapping rules document, or no elements are
   * selected.
   */
  private static final String slashPrefixTag = new StringBuffer("/").append(prefixTag).toString(); // "/cp:"
  private static final String xPathToField = new StringBuffer(prefixTag).append("FieldMapping").append(slashPrefixTag)
      .append("Field").toString(); // "cp:FieldMapping/cp:Field"
  private static final String xPathToFieldName = new StringBuffer(prefixTag).append("Name").toString(); // "cp:Name"
  private static final String xPathToExtractor = new StringBuffer(prefixTag).append("Extractor").append(
      slashPrefixTag).append("ExtractorData").append("/").append("TRD_EXTRACTOR").toString();
  // "cp:Extractor/cp:ExtractorData/TRD_EXTRACTOR"
  private static final String xPathToNamespaceMapping = new StringBuffer(prefixTag).append("NamespaceMapping").append(
      slashPrefixTag).append("NamespaceMappingData").toString(); // "cp:NamespaceMapping/cp:NamespaceMappingData"

  /**
   * needed to map the field values as contained in the mapping rules onto the corresponding constants for faster
   * switching
   */
  private static final Map fieldMap = new HashMap(8, 1);
  static {
    // A field name not listed here yields null from the lookup, and the switch below then throws
    // NullPointerException while unboxing.
    fieldMap.put("SenderParty", FROM_PARTY);
    fieldMap.put("SenderPartyAgency", FROM_PARTY_AGENCY);
    fieldMap.put("SenderPartyScheme", FROM_PARTY_SCHEME);
    fieldMap.put("SenderService", FROM_SERVICE);
    fieldMap.put("ReceiverParty", TO_PARTY);
    fieldMap.put("ReceiverPartyAgency", TO_PARTY_AGENCY);
    fieldMap.put("ReceiverPartyScheme", TO_PARTY_SCHEME);
    fieldMap.put("ReceiverService", TO_SERVICE);
  }

  private static ResourceBundle myResourceBundle;

  /**
   * Return a map containing values for several interesting fields according to the specified mapping rules and the
   * message contents.
   * 
   * @param pMessage the message to be used for the value extraction (if only the binding is given for processing and
   *            not the whole message then <code>null</code> must be indicated instead)
   * @param pBinding the binding containing the header mapping rules
   * @return a map containing the interesting fields mapped to the corresponding values
   */
  public static final Map getMappedHeader(Message pMessage, Binding pBinding) throws HeaderMappingException {
    // pBinding must not be null; the rules are read before anything else is checked.
    byte[] lMappingRules = pBinding.getHeaderMappingConfig(); // now get the mapping rules

    // if no mapping rules were defined the result map is empty:
    if (lMappingRules == null || lMappingRules.length == 0) {
      return Collections.EMPTY_MAP;
    }

    // we need a variable for every possible field + some supporting variables:
    Extractor lFromPartyExt = null;
    Extractor lFromPartyAgencyExt = null;
    Extractor lFromPartySchemeExt = null;
    Extractor lFromServiceExt = null;
    Extractor lToPartyExt = null;
    Extractor lToPartyAgencyExt = null;
    Extractor lToPartySchemeExt = null;
    Extractor lToServiceExt = null;
    // Counts only the four public fields; agency and scheme alone do not make the result
    // non-empty.
    short lDefinedFields = 0; // counts which fields are actually defined
    Map lNamespaces = Collections.EMPTY_MAP; // empty map if no namespaces were defined

    // lProcessingVolatile contains the remaining volatile data
    // we'll have to care for its removal before leaving this method:
    AIIBlobMemory lProcessingVolatile = null;

    try {
      // The blob is released in the finally block on every exit path, including the early returns.
      lProcessingVolatile = BlobServices.getBlobFromArray(lMappingRules, "xml");

      XElement lMappingElement = XMLServices.getXDOM(XMLServices.getXML(lProcessingVolatile)).getRoot();

      XElement[] lFieldMappingElements = lMappingElement.selectElements(xPathToField);
      // No FieldMapping elements means no rules, so the result is empty just as with no config.
      if (lFieldMappingElements == null) {
        return Collections.EMPTY_MAP;
      }

      XElement lDummyElement;
      for (int i = 0; i < lFieldMappingElements.length; i++) { // now run through all field mapping elements

        lDummyElement = lFieldMappingElements[i];
        // The extractor is built before the name lookup, so a bad extractor fails even for an
        // unknown field name.
        Extractor lExtractor = new Extractor(lDummyElement.findElement(xPathToExtractor));
        // A repeated field name overwrites the earlier extractor but still increments the counter,
        // so the map capacity may exceed its size.
        switch (((Short) fieldMap.get(((XNode) lDummyElement.findElement(xPathToFieldName)).getText())).shortValue()) {
          case FROM_PARTY_SHORT_VALUE:
            lFromPartyExt = lExtractor;
            lDefinedFields++;
            break;
          case FROM_PARTY_AGENCY_SHORT_VALUE:
            lFromPartyAgencyExt = lExtractor;
            break;
          case FROM_PARTY_SCHEME_SHORT_VALUE:
            lFromPartySchemeExt = lExtractor;
            break;
          case FROM_SERVICE_SHORT_VALUE:
            lFromServiceExt = lExtractor;
            lDefinedFields++;
            break;
          case TO_PARTY_SHORT_VALUE:
            lToPartyExt = lExtractor;
            lDefinedFields++;
            break;
          case TO_PARTY_AGENCY_SHORT_VALUE:
            lToPartyAgencyExt = lExtractor;
            break;
          case TO_PARTY_SCHEME_SHORT_VALUE:
            lToPartySchemeExt = lExtractor;
            break;
          case TO_SERVICE_SHORT_VALUE:
            lToServiceExt = lExtractor;
            lDefinedFields++;
            break;
          default:
            break;
        }
      }

      // in the case no mapped values can be determined no changes at all to the message have to be done:
      if (lDefinedFields == 0) {
        // Agency or scheme rules without the matching party rule are ignored here.
        return Collections.EMPTY_MAP;
      }

      lDummyElement = lMappingElement.findElement(xPathToNamespaceMapping);
      if (lDummyElement != null) {
        // Without a NamespaceMapping section the empty map is kept and extraction runs without
        // prefixes.
        lNamespaces = XMLServices.deserializeContent(lDummyElement).getPrefixMapping(true);
      }

      // Capacity equals the count with load factor 1, so the map never rehashes.
      Map lResult = new HashMap(lDefinedFields, 1);
      if (lFromServiceExt != null) {
        lResult.put(FROM_SERVICE, mapValue(lFromServiceExt, lNamespaces, pMessage));
      }
      if (lToServiceExt != null) {
        lResult.put(TO_SERVICE, mapValue(lToServiceExt, lNamespaces, pMessage));
      }
      if (lFromPartyExt != null) {
        // The party is resolved with its own agency and scheme only; a half-defined pair raises an
        // exception.
        lResult.put(FROM_PARTY, determineParty(lFromPartyExt, lFromPartyAgencyExt, lFromPartySchemeExt, lNamespaces,
            pMessage));
      }
      if (lToPartyExt != null) {
        lResult.put(TO_PARTY, determineParty(lToPartyExt, lToPartyAgencyExt, lToPartySchemeExt, lNamespaces, pMessage));
      }

      return lResult;
    } catch (BaseException e) {
      // Only the message text is kept; the cause and stack are lost.
      throw new HeaderMappingException(e.getMessage());
    } finally {
      if (lProcessingVolatile != null) {
        // Closing here frees the volatile blob even when parsing or extraction throws.
        lProcessingVolatile.close();
      }
    }
  }

  /**
   * For party determination the according extractors for agency and scheme can be maintained. In this case the agency
   * and the scheme are used to resolve a logical XI party.
   * <p>
   * If no agency and no scheme is given just the extractor value is used. So there are basicly two cases for party
   * extraction:
   * <ol>
   * <li>party name only</li>
   * <li>party name + agency + scheme</li>
   * </ol>
   * 
   * @param pPartyExtractor extractor for the party itself
   * @param pPartyAgencyExtractor extractor for the party agency
   * @param pPartySchemeExtractor extractor for the party scheme
   * @param pNamespaces the namespaces which might be used within the extraction process
   * @param pMessage the message from which the values have to be extracted
   * @pre the party extractor is never <code>null</code>
   * @return the determined party
   */
  private static String determineParty(Extractor pPartyExtractor, Extractor pPartyAgencyExtractor,
      Extractor pPartySchemeExtractor, Map pNamespaces, Message pMessage) throws HeaderMappingException {

    // neither an agency nor a scheme extractor is given:
    if (pPartyAgencyExtractor == null && pPartySchemeExtractor == null) {
      // Without agency and scheme the extracted value is used as the party name directly.
      return mapValue(pPartyExtractor, pNamespaces, pMessage);
    } else if (pPartyAgencyExtractor != null && pPartySchemeExtractor != null) {
      try {
        // The agency, scheme and name are each extracted and must each yield exactly one value
        // before normalization.
        return NormalizationManager.getInstance().getXIParty(mapValue(pPartyAgencyExtractor, pNamespaces, pMessage),
            mapValue(pPartySchemeExtractor, pNamespaces, pMessage), mapValue(pPartyExtractor, pNamespaces, pMessage))
            .getParty();
      } catch (CPAException e) {
        throw new HeaderMappingException(e.getMessage());
      }

      // here only one of the value could determined:
    } else {
      // Exactly one of agency and scheme is present here; the message names the missing one.
      if (pPartyAgencyExtractor != null) {
        throw new HeaderMappingException(getMessage("MISSING_SCHEME_EXTRACTOR"));
      } else {
        throw new HeaderMappingException(getMessage("MISSING_AGENCY_EXTRACTOR"));
      }
    }
  }

  /**
   * Uses the <code>ValueExtractor</code> class to obtain a value according to the specified extractor.
   * 
   * @param pExtractor extractor to be used
   * @param pNamespaces namespaces to be used
   * @param pMessage message to be used, may be <code>null</code>
   * @exception HeaderMappingException if an extraction failure occured
   * @return an extracted value
   */
  private static String mapValue(Extractor pExtractor, Map pNamespaces, Message pMessage) throws HeaderMappingException {
    try {
      // With no message, a null document is handed to the extractor, for rules that need no
      // payload.
      byte[] lDocument = null; // a null-value is passed to the ValueExtractor too
      if (pMessage != null) {
        lDocument = pMessage.getDocument().getContent();
      }

      String[] lMappedValues = ValueExtractor.getValues(pExtractor, pNamespaces, lDocument);
      // Exactly one value is required; none and several each have their own error key.
      if (lMappedValues.length == 1) {
        return lMappedValues[0];
      } else if (lMappedValues.length == 0) {
        throw new HeaderMappingException(getMessage("NO_EXTRACTOR_VALUE"));
      } else {
        throw new HeaderMappingException(getMessage("NON_UNIQUE_EXTRACTOR_VALUE"));
      }
    } catch (BaseException _e) {
      throw new HeaderMappingException(_e.getMessage());
    }
  }

  /**
   * Return the actual message for a given key.
   * 
   * @param pKey message key
   * @return the actual message for the given key
   */
  private static String getMessage(String pKey) {
    try {
      // Lazily loaded without synchronization; concurrent first calls may load the bundle more
      // than once, with the same result.
      if (myResourceBundle == null) {
        myResourceBundle = ResourceBundle.getBundle("com.sap.aii.af.service.headerMapping.rb_hm");
      }
      return myResourceBundle.getString(pKey);
    } catch (MissingResourceException _e) {
      // A missing bundle or key falls back to the key itself, so errors never fail on lookup.
      return pKey;
    }
  }

  /**
   * Simple main for test purpose.
   */
  public static void main(String[] args) {
    try {

      // The rules string is passed as header mapping config; an empty string from a failed read
      // makes getMappedHeader return an empty map.
      Binding lBinding = new Binding("fromParty", "fromService", "toParty", "toService", "actionNamespace",
          "actionName", Direction.OUTBOUND, "channelId", "adapterType", "adapterNamespace", "adapterSWCV",
          getTestRules(), "attributes");

      // Passing null exercises the binding-only path, so the rules must not need message content.
      Map lMap = getMappedHeader(null, lBinding);

      if (!lMap.isEmpty()) {
        Iterator lKeys = lMap.keySet().iterator();

        while (lKeys.hasNext()) {
          Short lKey = (Short) lKeys.next();
          String lValue = (String) lMap.get(lKey);

          // Agency and scheme keys never reach the result map, so they need no case.
          switch (lKey.shortValue()) {
            case FROM_PARTY_SHORT_VALUE:
              System.out.println("Sender Party: " + lValue);
              break;
            case TO_PARTY_SHORT_VALUE:
              System.out.println("Receiver Party: " + lValue);
              break;
            case FROM_SERVICE_SHORT_VALUE:
              System.out.println("Sender Service: " + lValue);
              break;
            case TO_SERVICE_SHORT_VALUE:
              System.out.println("Receiver Service: " + lValue);
              break;
          }
        }
      }
    } catch (Exception _e) {
      _e.printStackTrace();
    }
  }

  private static String getTestRules() {
    byte[] lMappingRules = new byte[0];
    File lFile;
    FileInputStream lFis;

    try {
      lFile = new File("C:\\p4\\tc\\aii\\30_SP_COR\\src\\_adapterframework\\_afnew\\java\\com\\sap\\aii\\af"
          + "\\service\\headermapping\\TestMappingRules.xml");
      lFis = new FileInputStream(lFile);
      // The file length is cast to int, so files of 2 GB or more are not supported.
      lMappingRules = new byte[(int) lFile.length()];
      // A single read may return fewer bytes than requested; the rest of the array stays zero.
      lFis.read(lMappingRules);

      // The rules are decoded as UTF-8 before being handed to the binding.
      return new String(lMappingRules, "UTF-8");
    } catch (IOException _e) {
      _e.printStackTrace();
    }

    // Reached only after an IOException; the empty string leads to an empty result map.
    return "";
  }

}
