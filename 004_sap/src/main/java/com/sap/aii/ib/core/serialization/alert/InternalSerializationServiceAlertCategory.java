/*
 * Converts alert categories between their object form and XML for two consumers. serializeContent
 * writes the repository form through serializeAlertCategory with cache fields turned off, and
 * deserializeContent reads those same fields back from the first category element. The cache
 * methods build a fuller rendering, with CAS name, classification, texts and key mapping, and
 * place it in an envelope whose DATA tag carries the nested XML as Base64 text.
 * serializeAlertCategoriesForCache does the same for a list through serializeAlertCategories. All
 * writers emit tags in a fixed order and depend on each openTag being matched by one closeTag.
 */
package com.sap.aii.ib.core.serialization.alert;

import com.sap.aii.ib.bom.alert.AlertCategory;
import com.sap.aii.ib.bom.alert.AlertPriority;
import com.sap.aii.ib.bom.alert.CasKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.container.ContainerSerializationService;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Internal serialization service for alert categories.
 */

public class InternalSerializationServiceAlertCategory implements InternalXiObjSerialService {
  private static final Logger logger = Logger.getLogger(InternalSerializationServiceAlertCategory.class.getName());

  /**
   * Tag names of the cache envelope built by the two ForCache methods: AC wraps SWF_AC_CACHE_CAS,
   * which holds AC_NAME, AC_ALIAS and the Base64 DATA payload.
   */
  private static final String AC                   = "AlertCategory";

  private static final String AC_SWF_AC_CACHE_CAS  = "SWF_AC_CACHE_CAS";

  private static final String AC_NAME              = "AC_NAME";

  private static final String AC_ALIAS             = "AC_ALIAS";

  private static final String AC_DATA              = "DATA";

  /* tags for container */
  private static final String TAG_CONTAINER        = "container";

  /**
   * The container, element and three attribute names are used only by serializeAlertCategories,
   * which writes container elements inline instead of going through ContainerSerializationService.
   */
  private static final String TAG_CNTELEMENT       = "element";

  private static final String ATTR_ELEMNAME        = "name";

  private static final String ATTR_ELEMTYPETYP     = "typetype";

  private static final String ATTR_ELEMTYPE        = "type";

  /**
   * Serialize the content of the XiObject.
   * 
   * @param xiObject object to be serialized
   * @param xmlStream XMLStream
   * @param serializationOptions serialization options
   * @throws SerializationException
   * @throws XMLException
   */
  public void serializeContent(final XiObject xiObject, final XMLStream xmlStream, final SerializationOptions serializationOptions) throws SerializationException, XMLException {
    logger.info("Start serializing AlertCategory " + xiObject.getXiKey());

    // The repository content path passes false, so it leaves out the cache-relevant fields
    // (CAS name, classification, texts, key mapping) that only the cache path writes.
    serializeAlertCategory((AlertCategory) xiObject, false, xmlStream, serializationOptions);

    logger.info("Finished serializing AlertCategory. ");
  }

  /**
   * Serialize the content of the AlertCategory within the cache
   * 
   * @param alert object to be serialized
   * @param xmlStream XMLStream
   * @param serializationOptions serialization options
   * @throws SerializationException
   * @throws XMLException
   */
  public void serializeAlertCategoryForCache(final AlertCategory alert, final XMLStream xmlStream, final SerializationOptions serializationOptions)
      throws SerializationException, XMLException {
    logger.info("Start serializing AlertCategory for cache " + alert.getXiKey());

    // serializes AC object with tag <AC><SWF_AC_CACHE_CAS><DATA></DATA></SWF_AC_CACHE_CAS></AC>
    xmlStream.openTag(AC);

    // add casName as tag <SWF_AC_CACHE_CAS><AC_NAME>...</AC_NAME></SWF_AC_CACHE_CAS>
    xmlStream.openTag(AC_SWF_AC_CACHE_CAS);
    // AC_NAME carries the CAS key's string form. The same value appears again as CAS_NAME inside
    // the encoded payload.
    xmlStream.addTextTag(AC_NAME, alert.getCASKey().toString());

    // AC_ALIAS takes the name from the object's XiKey, not from the CAS key.
    xmlStream.addTextTag(AC_ALIAS, alert.getXiKey().getName());

    // add serialised alert as tag <SWF_AC_CACHE_CAS><DATA></DATA></SWF_AC_CACHE_CAS>
    XMLMemoryStream internalXmlStream = new XMLMemoryStream(0);
    // The full category, with cache-relevant fields, is written to a separate in-memory stream so
    // it can become one text value instead of child elements of the outer stream.
    serializeAlertCategory(alert, true, internalXmlStream, serializationOptions);
    internalXmlStream.close();
    String internalXmlString = internalXmlStream.toString();
    // The nested XML becomes UTF-8 bytes and then Base64 text, so its markup travels as plain
    // character data inside DATA.
    String internalBase64String = xmlStringToBase64String(internalXmlString);

    xmlStream.addTextTag(AC_DATA, internalBase64String);
    // The first closeTag ends SWF_AC_CACHE_CAS and the second ends AC. Opens and closes must stay
    // balanced in this order.
    xmlStream.closeTag();

    xmlStream.closeTag();

    logger.info("Finished serializing AlertCategory. ");
  }

  /**
   * Returns the Base64 form of the string's UTF-8 bytes. Every Java platform must support UTF-8,
   * so the catch branch is not expected to run. If it did, the checked exception would be rethrown
   * wrapped in the unchecked InternalErrorException.
   */
  private static String xmlStringToBase64String(String xmlString) {
    logger.path("Enter xmlStringToBase64String ");
    String xmlb64;
    try {
      xmlb64 = Base64.encode(xmlString.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      logger.error("UnsupportedEncodingException during Cache Refersh. ", e);
      throw new InternalErrorException(e);
    }
    logger.path("Leave xmlStringToBase64String ");
    return xmlb64;
  }

  /**
   * Writes one category as ALERTCATS > ALERTCAT. When the flag is set, CAS name and classification
   * come first, the description follows priority, and short text, long text and key mapping come
   * at the end. Without the flag, only priority, time to live, escalation, delivery limit and
   * container are written, which are the fields deserializeAlertCategory reads back.
   */
  private void serializeAlertCategory(final AlertCategory alert, final boolean withCacheRelevantAttributes, final XMLStream xmlStream, final SerializationOptions serializationOptions)
      throws SerializationException, XMLException {
    xmlStream.openTag(AlertCategory.Field.ALERTCATS.getTag());
    xmlStream.openTag(AlertCategory.Field.ALERTCAT.getTag());

    CasKey casKey = null;

    if (withCacheRelevantAttributes) {
      // next section is only for cache
      // serialize cas key
      logger.debug("Serialize CAS name. ");
      // The CAS key is kept in a local so serializeCasKey can reuse it after the texts. It is set
      // only when the flag is true, which is the same condition under which it is later used.
      casKey = alert.getCASKey(); // serialize it later
      xmlStream.addTextTag(AlertCategory.Field.CAS_NAME.getTag(), casKey.toString());

      logger.debug("Serialize classification. ");
      xmlStream.addTextTag(AlertCategory.Field.CLASSIFICATION.getTag(), alert.getClassification());

    }

    // serialize priority
    logger.debug("Serialize priority. ");
    xmlStream.addTextTag(AlertCategory.Field.PRIORITY.getTag(), alert.getPriority().toString());

    if (withCacheRelevantAttributes) {
      // serialize description
      logger.debug("Serialize description. ");
      serializeDescription(alert, xmlStream);
    }

    // serialize timeToLive
    logger.debug("Serialize timeToLive. ");
    // Numbers are written as decimal text: a time to live of 30 becomes "30", which
    // Integer.parseInt turns back into 30 on deserialization.
    xmlStream.addTextTag(AlertCategory.Field.TIME_TO_LIVE.getTag(), new Integer(alert.getTimeToLive()).toString());

    // serialize escalation
    logger.debug("Serialize escalation. ");
    xmlStream.openTag(AlertCategory.Field.ESCALATION.getTag());

    // serialize isActive
    logger.debug("Serialize isActive. ");
    // Both escalation values are attributes of the escalation element and are added before its
    // receiver child. deserializeAlertCategory reads them with getAttributeValue, so moving them
    // into child tags would break the round trip.
    xmlStream.addAttr(AlertCategory.Field.ESC_IS_ACTIVE.getTag(), new Boolean(alert.isEscalationActive()).toString());

    // serialize escalationToleranceTime
    logger.debug("Serialize escalationToleranceTime. ");
    xmlStream.addAttr(AlertCategory.Field.ESC_TOLERANCE_TIME.getTag(), new Integer(alert.getEscalationToleranceTime()).toString());

    // serialize escalationReceiver
    logger.debug("Serialize escalationReceiver. ");
    xmlStream.addTextTag(AlertCategory.Field.ESC_RECEIVER.getTag(), alert.getEscalationReceiver());

    // Closes escalation, so the delivery limit that follows is a sibling of escalation and not a
    // child.
    xmlStream.closeTag();

    // serialize maxNumberOfDeliveries
    logger.debug("Serialize maxNumberOfDeliveries. ");
    xmlStream.addTextTag(AlertCategory.Field.MAX_NUM_DELIVERIES.getTag(), new Integer(alert.getMaximalNumberOfDeliveries()).toString());

    // The container element is always written and stays empty when the category has no container.
    serializeContainer(alert, xmlStream, serializationOptions);

    if (withCacheRelevantAttributes) {
      // next section is only for cache
      // serialize short text
      serializeShorttext(alert, xmlStream);

      // serialize long text
      serializeLongtext(alert, xmlStream);

      // serialize key and id
      serializeCasKey(casKey, xmlStream);
    }

    // Closes ALERTCAT, then ALERTCATS.
    xmlStream.closeTag();

    xmlStream.closeTag();
  }

  /**
   * Serialize a list of alert categories within the cache
   * 
   * @param alrt object to be serialized
   * @param xmlStream XMLStream
   * @param serializationOptions serialization options
   * @throws SerializationException
   * @throws XMLException
   */
  public void serializeAlertCategoriesForCache(final ArrayList alrt, final XMLStream xmlStream, final SerializationOptions serializationOptions) throws SerializationException,
      XMLException {
    logger.info("Start serializing AlertCategory for cache ");

    // serialize list of AC object with tag <AC><SWF_AC_CACHE_CAS><DATA></DATA></SWF_AC_CACHE_CAS></AC>
    xmlStream.openTag(AC);
    xmlStream.openTag(AC_SWF_AC_CACHE_CAS);
    // Name and alias are left empty because the payload holds a list, not one category. Apart from
    // that, the envelope layout matches serializeAlertCategoryForCache.
    xmlStream.addTextTag(AC_NAME, "");
    xmlStream.addTextTag(AC_ALIAS, "");

    XMLMemoryStream internalXmlStream = new XMLMemoryStream(0);
    // Always passes true, so each listed category carries its description and texts.
    serializeAlertCategories(alrt, true, internalXmlStream, serializationOptions);
    internalXmlStream.close();
    String internalXmlString = internalXmlStream.toString();
    String internalBase64String = xmlStringToBase64String(internalXmlString);

    xmlStream.addTextTag(AC_DATA, internalBase64String);
    xmlStream.closeTag();

    xmlStream.closeTag();

    logger.info("Finished serializing AlertCategory. ");
  }

  /**
   * Writes all categories under one ALERTCATS element in list order. Each entry must be an
   * AlertCategory or the cast throws ClassCastException, and an empty list yields an empty
   * ALERTCATS. No CAS name, classification or key mapping is written here, even with the flag set.
   */
  public void serializeAlertCategories(final ArrayList alrt, final boolean withCacheRelevantAttributes, final XMLStream xmlStream, final SerializationOptions serializationOptions)
      throws SerializationException, XMLException {
    xmlStream.openTag(AlertCategory.Field.ALERTCATS.getTag());
    AlertCategory alert;
    for (int i = 0; i < alrt.size(); i++) {
      alert = (AlertCategory) alrt.get(i);
      xmlStream.openTag(AlertCategory.Field.ALERTCAT.getTag());
      // Name and namespace come from the CAS key and are attributes of ALERTCAT here. The
      // single-category form writes them only inside the key mapping.
      xmlStream.addAttr(AlertCategory.Field.NAME.getTag(), alert.getCASKey().getName());
      xmlStream.addAttr(AlertCategory.Field.NAMESPACE.getTag(), alert.getCASKey().getNamespace());
      // serialize priority
      logger.debug("Serialize priority. ");
      xmlStream.addTextTag(AlertCategory.Field.PRIORITY.getTag(), alert.getPriority().toString());

      if (withCacheRelevantAttributes) {
        // serialize description
        logger.debug("Serialize description. ");
        // The description is written as the category's single description string, not per language
        // as serializeDescription does.
        xmlStream.addTextTag(AlertCategory.Field.DESCRIPTION.getTag(), alert.getDescription());
      }

      // serialize timeToLive
      logger.debug("Serialize timeToLive. ");
      xmlStream.addTextTag(AlertCategory.Field.TIME_TO_LIVE.getTag(), new Integer(alert.getTimeToLive()).toString());

      // serialize escalation
      logger.debug("Serialize escalation. ");
      xmlStream.openTag(AlertCategory.Field.ESCALATION.getTag());

      // serialize isActive
      logger.debug("Serialize isActive. ");
      xmlStream.addAttr(AlertCategory.Field.ESC_IS_ACTIVE.getTag(), new Boolean(alert.isEscalationActive()).toString());

      // serialize escalationToleranceTime
      logger.debug("Serialize escalationToleranceTime. ");
      xmlStream.addAttr(AlertCategory.Field.ESC_TOLERANCE_TIME.getTag(), new Integer(alert.getEscalationToleranceTime()).toString());

      // serialize escalationReceiver
      logger.debug("Serialize escalationReceiver. ");
      xmlStream.addTextTag(AlertCategory.Field.ESC_RECEIVER.getTag(), alert.getEscalationReceiver());

      xmlStream.closeTag();

      // serialize maxNumberOfDeliveries
      logger.debug("Serialize maxNumberOfDeliveries. ");
      xmlStream.addTextTag(AlertCategory.Field.MAX_NUM_DELIVERIES.getTag(), new Integer(alert.getMaximalNumberOfDeliveries()).toString());


      final Container container = alert.getContainer();
      if (container != null) {
        logger.info("Start serializing container. ");

        final Iterator cntElements = container.getLocalIterator();
        // The container tag is opened only when there is at least one local element, so a null or
        // empty container leaves no container tag at all.
        if (cntElements.hasNext()) {
          xmlStream.openTag(TAG_CONTAINER);
          while (cntElements.hasNext()) {
            final ContainerElement cntElement = (ContainerElement) cntElements.next();

            xmlStream.openTag(TAG_CNTELEMENT);
            xmlStream.addAttr(ATTR_ELEMNAME, cntElement.getName());
            xmlStream.addAttr(ATTR_ELEMTYPETYP, cntElement.getTypeDescriptor());
            // Each element's type must be a String, or this cast throws ClassCastException.
            xmlStream.addAttr(ATTR_ELEMTYPE, (String) cntElement.getType());
            xmlStream.closeTag();
          }
          xmlStream.closeTag();
        }
        logger.info("Finished serializing container. ");
      } else {
        logger.info("No container to be serialized. ");
      }

      if (withCacheRelevantAttributes) {
        // next section is only for cache
        // serialize short text
        serializeShorttext(alert, xmlStream);
        // serialize long text
        serializeLongtext(alert, xmlStream);
      }
      xmlStream.closeTag();
    }

    xmlStream.closeTag();
  }

  /**
   * Writes the key mapping: the software component version as hex, then name, namespace and the
   * full CAS key string again. casKey must be non-null, and the only caller passes it only when
   * cache attributes are requested.
   */
  private void serializeCasKey(final CasKey casKey, final XMLStream xmlStream) throws XMLException {
    logger.info("Serialize key and id. ");

    xmlStream.openTag(AlertCategory.Field.KEYMAPPING.getTag());
    xmlStream.addTextTag(AlertCategory.Field.SWCV.getTag(), casKey.getSwcv().toHexString());
    xmlStream.addTextTag(AlertCategory.Field.NAME.getTag(), casKey.getName());
    xmlStream.addTextTag(AlertCategory.Field.NAMESPACE.getTag(), casKey.getNamespace());
    xmlStream.addTextTag(AlertCategory.Field.CAS_NAME.getTag(), casKey.toString());
    xmlStream.closeTag();
  }

  /**
   * Writes one TEXT child per language that has a short text, tagged with that language. Languages
   * that return null are skipped, and the SHORTTEXT element is still written when none remain.
   */
  private void serializeShorttext(final AlertCategory alert, final XMLStream xmlStream) throws SerializationException, XMLException {
    logger.info("Serialize short texts. ");

    xmlStream.openTag(AlertCategory.Field.SHORTTEXT.getTag());
    
    TextObject to = XiObjectManipulator.getInstanceOf(this).getTextObject(alert);
    Iterator languages = to.getLanguages().iterator();

    while (languages.hasNext()) {
      final Language lang = (Language) languages.next();
      String text = to.getText(lang, "shorttext");
      if (text != null) {
        xmlStream.openTag(AlertCategory.Field.TEXT.getTag());
        xmlStream.addAttr(AlertCategory.Field.LANGUAGE.getTag(), lang.toString());
        xmlStream.addText(text);
        xmlStream.closeTag();
      }
    }

    xmlStream.closeTag();
  }

  /**
   * Follows the same pattern as serializeShorttext, reading each language's long text into
   * LONGTEXT.
   */
  private void serializeLongtext(final AlertCategory alert, final XMLStream xmlStream) throws SerializationException, XMLException {
    logger.info("Serialize long texts. ");

    xmlStream.openTag(AlertCategory.Field.LONGTEXT.getTag());
    
    TextObject to = XiObjectManipulator.getInstanceOf(this).getTextObject(alert);
    Iterator languages = to.getLanguages().iterator();

    while (languages.hasNext()) {
      final Language lang = (Language) languages.next();

      String text = to.getText(lang, "longtext");

      if (text != null) {

        xmlStream.openTag(AlertCategory.Field.TEXT.getTag());

        xmlStream.addAttr(AlertCategory.Field.LANGUAGE.getTag(), lang.toString());
        xmlStream.addText(text);

        xmlStream.closeTag();
      }
    }
    xmlStream.closeTag();

  }

  /**
   * Follows the same per-language pattern, writing TEXT children under DESCRIPTION from the
   * category's text object.
   */
  private void serializeDescription(final AlertCategory alert, final XMLStream xmlStream) throws SerializationException, XMLException {
    logger.info("Serialize description. ");

    xmlStream.openTag(AlertCategory.Field.DESCRIPTION.getTag());

    TextObject to = XiObjectManipulator.getInstanceOf(this).getTextObject(alert);
    Iterator<Language> languages = to.getLanguages().iterator();

    while (languages.hasNext()) {
      final Language lang = languages.next();
      String text = to.getText(lang, "");

      if (text != null) {
        xmlStream.openTag(AlertCategory.Field.TEXT.getTag());
        
        xmlStream.addAttr(AlertCategory.Field.LANGUAGE.getTag(), lang.toString());
        xmlStream.addText(text);
        
        xmlStream.closeTag();
      }
    }

    xmlStream.closeTag();
  }

  /**
   * Wraps the output of ContainerSerializationService in this service's own CONTAINER element.
   * deserializeContainer expects that nesting and reads only the first child.
   */
  private void serializeContainer(final AlertCategory alert, final XMLStream xmlStream, final SerializationOptions serializationOptions) throws SerializationException, XMLException {
    xmlStream.openTag(AlertCategory.Field.CONTAINER.getTag());

    final Container container = alert.getContainer();

    if (container != null) {
      logger.info("Start serializing container. ");
      ContainerSerializationService.serializeContainer(container, xmlStream, serializationOptions);
      logger.info("Finished serializing container. ");
    } else {
      logger.info("No container to be serialized. ");
    }

    xmlStream.closeTag();
  }

  /**
   * Deserialize the content data.
   * 
   * @param xiObject BOM object in which the data should be deserialized to.
   * @param contentTags XML tags (combination) representing the content data.
   * @param serializationOptions serialization options
   * @throws SerializationException thrown if the Serialization of the given object fails.
   * @throws XMLException
   */
  public void deserializeContent(final XiObject xiObject, final XElement[] contentTags, final SerializationOptions serializationOptions) throws SerializationException, XMLException {
    logger.info("Start deserializing AlertCategory " + xiObject.getXiKey());

    deserializeAlertCategory((AlertCategory) xiObject, contentTags, serializationOptions);

    logger.info("Finished deserializing AlertCategory. ");
  }

  /**
   * Uses only the first ALERTCAT child of the given element and ignores any further categories.
   * Each field is set only when its tag or attribute is present, so absent values leave the
   * object's current value as it was. If there is no ALERTCAT child, nothing changes, not even the
   * container.
   */
  private void deserializeAlertCategory(final AlertCategory alert, final XElement[] contentTags, final SerializationOptions serializationOptions) throws SerializationException, XMLException {
    final XElement[] elementsAlertCategory;
    final XElement[] elementsAlertCategoryEscalation;
    final XElement[] elementsContainerArray;
    final XElement myElementContainer;
    XElement elementAlertCategory;
    final XElement elementAlertCategories;

    String escalationToleranceTime;
    String escalationIsActive;

    // contentTags must hold at least one element; an empty array throws
    // ArrayIndexOutOfBoundsException.
    elementAlertCategories = contentTags[0];

    // <AlertCategories>:
    elementsAlertCategory = XDOMHelper.selectSubElements(elementAlertCategories, AlertCategory.Field.ALERTCAT.getTag());
    if (elementsAlertCategory != null && elementsAlertCategory.length > 0) {
      elementAlertCategory = elementsAlertCategory[0];

      // Deserialise priority
      String priority = XDOMHelper.getSubElementText(elementAlertCategory, AlertCategory.Field.PRIORITY.getTag());
      if (priority != null) {
        alert.setPriority(AlertPriority.parse(priority));
      }

      // Deserialise timeToLive
      String timeToLive = XDOMHelper.getSubElementText(elementAlertCategory, AlertCategory.Field.TIME_TO_LIVE.getTag());
      if (timeToLive != null) {
        // Integer.parseInt throws NumberFormatException for non-numeric text such as "abc", and
        // this method does not catch it.
        alert.setTimeToLive(Integer.parseInt(timeToLive));
      }

      // Deserialise escalationActive, toleranceTime
      elementsAlertCategoryEscalation = XDOMHelper.selectSubElements(elementAlertCategory, AlertCategory.Field.ESCALATION.getTag());
      if (elementsAlertCategoryEscalation.length > 0) {
        XElement elementEscalation = elementsAlertCategoryEscalation[0];
        escalationIsActive = elementEscalation.getAttributeValue(AlertCategory.Field.ESC_IS_ACTIVE.getTag());
        if (escalationIsActive != null) {
          // Boolean.valueOf yields true only for "true", ignoring case. Any other text, such as
          // "yes", sets false.
          alert.setIsEscalationActive(Boolean.valueOf(escalationIsActive).booleanValue());
        }

        escalationToleranceTime = elementEscalation.getAttributeValue(AlertCategory.Field.ESC_TOLERANCE_TIME.getTag());
        if (escalationToleranceTime != null) {
          alert.setEscalationToleranceTime(Integer.parseInt(escalationToleranceTime));
        }

        // Deserialize escalation receiver
        String escalationReceiver = XDOMHelper.getSubElementText(elementEscalation, AlertCategory.Field.ESC_RECEIVER.getTag());
        if (escalationReceiver != null) {
          alert.setEscalationReceiver(escalationReceiver);
        }
      }

      // Deserialize max number of deliveries
      String maximalNumberOfDeliveries = XDOMHelper.getSubElementText(elementAlertCategory, AlertCategory.Field.MAX_NUM_DELIVERIES.getTag());
      if (maximalNumberOfDeliveries != null) {
        alert.setMaximalNumberOfDeliveries(Integer.parseInt(maximalNumberOfDeliveries));
      }

      // finds Container-tag
      elementsContainerArray = XDOMHelper.selectSubElements(elementAlertCategory, AlertCategory.Field.CONTAINER.getTag());
      // A present CONTAINER tag is rebuilt through deserializeContainer. Without one, a new empty
      // container with a fresh GUID is set instead.
      if (elementsContainerArray.length > 0) {
        // container does exist, so it can be reconstructed
        myElementContainer = elementsContainerArray[0];

        deserializeContainer(alert, myElementContainer, serializationOptions);
    } else {
      logger.info("Create empty container. ");
      Container container = new Container();
      container.newGUID();
      alert.setContainer(container);
      }
    }
  }

  /**
   * Reads only the first child of the CONTAINER element. If that element has no children, the
   * category's container is left unchanged. A SerializationException is logged and not rethrown;
   * the category then receives the plain new Container created before the call, on which newGUID
   * is not called.
   */
  private void deserializeContainer(final AlertCategory alert, final XElement myElementContainer, final SerializationOptions serializationOptions) {
    final Iterator it = myElementContainer.getSubElements();

    if (it.hasNext()) {
      final XElement innerContainerElement = (XElement) it.next();

      logger.info("Start deserializing container. ");

      Container container = new Container();

      try {
        container = ContainerSerializationService.deserializeContainer(innerContainerElement, serializationOptions);
      } catch (SerializationException e) {
        logger.error(e.getLocalizedMessage());
      }
      logger.info("Finished deserializing container. ");

      alert.setContainer(container);
    }
  }

  /**
   * Called before the object is serialized; nothing to do for alert categories.
   * 
   * @param xiObject Object to be processed.
   * @param serializationOptions serialization options
   * @throws SerializationException thrown if the Serialization of the given object fails.
   */
  public void beforeSerialization(final XiObject xiObject, final SerializationOptions serializationOptions) throws SerializationException {

  }

}
