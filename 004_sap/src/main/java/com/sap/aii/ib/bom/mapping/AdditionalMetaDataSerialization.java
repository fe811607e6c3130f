/*
 * Converts a mapping's additional metadata to and from an XML blob in the
 * urn:sap-com:xi:maptemplref namespace. serialize and serializeXiMapping write a root element
 * holding optional Source and Target elements, each with an imported file name and a root element
 * name and namespace; the XiMapping variants also write template reference paths and an optional
 * IncompleteInfo message. The deserialize methods parse the blob, look up the same elements and
 * set the matching properties on the mapping, setting them to null when the blob or its root is
 * missing. The private helpers pair up as writer and reader of each element, so a tag change must
 * be made on both sides.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.core.serialization.mapping.TemplateReferenceSerialization;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class AdditionalMetaDataSerialization
  implements AdditionalMetaDataConstants
{
  private static final Logger log = Logger.getLogger(AdditionalMetaDataSerialization.class.getName());
  
  /**
   * Used only inside the IncompleteInfo message: one ResourceId element followed by one Parameter
   * element per message parameter.
   */
  private static final String RESOURCE_ID = "ResourceId";
  private static final String PARAMETER = "Parameter";
  
  public static void deserialize(IXiMapping map, AIIBlob unzippedAdditionalMetaData)
    throws XMLException, ResourceException, XDOMException
  {
    log.debug("deserialize called");
    
    // A null mapping makes the call a no-op, and the blob is not read.
    if (map == null) {
      return;
    }
    // A missing blob clears both structure descriptions instead of leaving earlier values in
    // place.
    if (unzippedAdditionalMetaData == null)
    {
      map.setSourceProperties(null);
      map.setTargetProperties(null);
      return;
    }
    XML xml = XMLServices.getXML(unzippedAdditionalMetaData);
    XElement root = XMLServices.getXDOM(xml);
    if (root == null)
    {
      map.setSourceProperties(null);
      map.setTargetProperties(null);
      return;
    }
    // Source and Target are looked up as sub-elements of root, and each one that is absent becomes
    // null on the mapping.
    deserializeAddProperties(map, root, "urn:sap-com:xi:maptemplref");
  }
  
  public static AIIBlob serialize(IXiMapping map)
    throws XMLException
  {
    log.debug("serialize called");
    try
    {
      // Written as UTF-8; an UnsupportedEncodingException from the stream is rethrown below as
      // UnexpectedException.
      XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
      
      xmlStream.openTag("rf", "urn:sap-com:xi:maptemplref", "root");
      
      // Emits Source and then Target inside the open root tag, so a null mapping yields just an
      // empty root element.
      serializePropertiesWithoutRootTag(map, xmlStream, "urn:sap-com:xi:maptemplref", "rf");
      
      xmlStream.closeTag();
      
      return xmlStream.toXML().getBlob();
    }
    catch (UnsupportedEncodingException e)
    {
      throw new UnexpectedException(e);
    }
  }
  
  public static void deserializeXiMapping(XiMapping map, AIIBlob unzippedAdditionalMetaData)
    throws XMLException, ResourceException, XDOMException
  {
    log.debug("deserializeXiMapping called");
    
    if (map == null) {
      return;
    }
    // With no blob, the template references are cleared as well, but the incomplete-info message
    // is left as it was; the empty-root case below also clears it.
    if (unzippedAdditionalMetaData == null)
    {
      map.setSourceProperties(null);
      map.setTargetProperties(null);
      map.setTemplateReferences(null);
      return;
    }
    XML xml = XMLServices.getXML(unzippedAdditionalMetaData);
    XElement root = XMLServices.getXDOM(xml);
    if (root == null)
    {
      map.setSourceProperties(null);
      map.setTargetProperties(null);
      map.setTemplateReferences(null);
      map.setMappingNotCompleteInfo(null);
      return;
    }
    deserializeAddProperties(map, root, "urn:sap-com:xi:maptemplref");
    // The paths are read from the same root by the template reference serializer that writes them
    // in serializeXiMapping.
    TemplateReferencePathes[] pathesArray = TemplateReferenceSerialization.getPathesArray(new XElement[] { root }, "urn:sap-com:xi:maptemplref");
    
    map.setTemplateRefPathes(pathesArray);
    
    XElement incompleteInfoEl = XDOMHelper.findSubElement(root, "IncompleteInfo", "urn:sap-com:xi:maptemplref");
    
    // Cleared first, so a blob without an IncompleteInfo element drops any message set earlier.
    map.setMappingNotCompleteInfo(null);
    if (incompleteInfoEl != null) {
      map.setMappingNotCompleteInfo(desirializeBabelMessage(incompleteInfoEl, "urn:sap-com:xi:maptemplref"));
    }
  }
  
  public static AIIBlob serializeXiMapping(XiMapping map)
    throws XMLException
  {
    log.debug("serializeXiMapping called");
    try
    {
      XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
      
      xmlStream.openTag("rf", "urn:sap-com:xi:maptemplref", "root");
      serializePropertiesWithoutRootTag(map, xmlStream, "urn:sap-com:xi:maptemplref", "rf");
      // The paths follow Source and Target, and the message, when present, comes last.
      TemplateReferenceSerialization.addPathesArray(xmlStream, map.getTemplateRefPathes(), "urn:sap-com:xi:maptemplref", "rf");
      if (map.getMappingNotCompleteInfo() != null) {
        // Written only when a message is set; deserializeXiMapping reads its absence as no
        // message.
        serializeBabelMessage(map.getMappingNotCompleteInfo(), xmlStream, "urn:sap-com:xi:maptemplref", "IncompleteInfo");
      }
      xmlStream.closeTag();
      return xmlStream.toXML().getBlob();
    }
    catch (UnsupportedEncodingException e)
    {
      throw new UnexpectedException(e);
    }
  }
  
  /**
   * Writes RootElement with Name and Namespace children only when the key has both a name and a
   * target namespace, and otherwise writes nothing. The argument checks come after that test, so a
   * null stream goes unnoticed when there is nothing to write.
   */
  private static void addRootElement(XMLStream xmlStream, XsdGlobalKey rootElement, String namespace, String prefix)
    throws XMLException
  {
    log.debug("addRootElement called");
    if (rootElement == null) {
      return;
    }
    String name = rootElement.getName();
    String rootElNs = rootElement.getTargetNamespace();
    if (name == null) {
      return;
    }
    if (rootElNs == null) {
      return;
    }
    if (namespace == null) {
      throw new InvalidArgumentException("namespace", "null");
    }
    if (prefix == null) {
      throw new InvalidArgumentException("prefix", "null");
    }
    if (xmlStream == null) {
      throw new InvalidArgumentException("xmlStream", "null");
    }
    xmlStream.openTag(prefix, namespace, "RootElement");
    xmlStream.addTextTag(namespace, "Name", name);
    xmlStream.addTextTag(namespace, "Namespace", rootElNs);
    xmlStream.closeTag();
  }
  
  /**
   * The Source or Target element is written even when it holds neither a file name nor a root
   * element, and getStructureProperties then reads it back as null.
   */
  private static void addSourceOrTargetProperties(IStructureProperties props, boolean isSource, XMLStream xmlStream, String namespace, String prefix)
    throws XMLException
  {
    log.debug("addSourceOrTargetProperties called");
    if (props == null) {
      return;
    }
    if (namespace == null) {
      throw new InvalidArgumentException("namespace", "null");
    }
    if (prefix == null) {
      throw new InvalidArgumentException("prefix", "null");
    }
    if (xmlStream == null) {
      throw new InvalidArgumentException("xmlStream", "null");
    }
    String tag;
    if (isSource) {
      tag = "Source";
    } else {
      tag = "Target";
    }
    xmlStream.openTag(prefix, namespace, tag);
    String fileName = props.getFileName();
    if (fileName != null) {
      xmlStream.addTextTag(namespace, "ImportedFileName", fileName);
    }
    addRootElement(xmlStream, props.getRootElement(), namespace, prefix);
    xmlStream.closeTag();
  }
  
  /**
   * Used by both serializers, so plain and XiMapping blobs carry Source and Target in the same
   * form.
   */
  private static void serializePropertiesWithoutRootTag(IXiMapping map, XMLStream xmlStream, String namespace, String prefix)
    throws XMLException
  {
    log.debug("serializeWithoutRootTag called");
    if (map == null) {
      return;
    }
    addSourceOrTargetProperties(map.getSourceProperties(), true, xmlStream, namespace, prefix);
    addSourceOrTargetProperties(map.getTargetProperties(), false, xmlStream, namespace, prefix);
  }
  
  /**
   * All arguments are required. Source and target properties are always set, each to null when its
   * element is missing.
   */
  private static void deserializeAddProperties(IXiMapping map, XElement root, String namespace)
  {
    log.debug("deserializeAddProperties called");
    if (map == null) {
      throw new InvalidArgumentException("map", "null");
    }
    if (root == null) {
      throw new InvalidArgumentException("roor", "null");
    }
    if (namespace == null) {
      throw new InvalidArgumentException("namespace", "null");
    }
    XElement sourceElement = XDOMHelper.findSubElement(root, "Source", namespace);
    
    map.setSourceProperties(getStructureProperties(sourceElement, namespace));
    
    XElement targetElement = XDOMHelper.findSubElement(root, "Target", namespace);
    
    map.setTargetProperties(getStructureProperties(targetElement, namespace));
  }
  
  /**
   * Returns null for an absent element, and also for one with neither file name nor root element,
   * so an empty Source element reads back the same as no Source at all.
   */
  private static IStructureProperties getStructureProperties(XElement element, String namespace)
  {
    log.debug("getStructureProperties called");
    if (namespace == null) {
      throw new InvalidArgumentException("namespace", "null");
    }
    if (element == null) {
      return null;
    }
    XElement fileNameEl = XDOMHelper.findSubElement(element, "ImportedFileName", namespace);
    
    XsdGlobalKey rootEl = getRootElement(element, namespace);
    
    String fileName = null;
    if (fileNameEl != null) {
      fileName = fileNameEl.getText();
    }
    if ((fileName == null) && (rootEl == null)) {
      return null;
    }
    return IStructureProperties.Factory.get(fileName, rootEl);
  }
  
  /**
   * Returns null when RootElement is absent or its Name has no text; a missing Namespace element
   * still yields a key, with a null namespace.
   */
  private static XsdGlobalKey getRootElement(XElement element, String namespace)
  {
    log.debug("getRootElement called");
    if (element == null) {
      throw new InvalidArgumentException("element", "null");
    }
    if (namespace == null) {
      throw new InvalidArgumentException("namespace", "null");
    }
    XElement rootElement = XDOMHelper.findSubElement(element, "RootElement", namespace);
    if (rootElement == null) {
      return null;
    }
    XElement rootNameEl = XDOMHelper.findSubElement(rootElement, "Name", namespace);
    
    XElement rootNsEl = XDOMHelper.findSubElement(rootElement, "Namespace", namespace);
    
    String rootName = null;
    if (rootNameEl != null) {
      rootName = rootNameEl.getText();
    }
    String rootNamespace = null;
    if (rootNsEl != null) {
      rootNamespace = rootNsEl.getText();
    }
    XsdGlobalKey rootEl = null;
    if (rootName != null) {
      // The third argument is always 1 and is not taken from the XML.
      rootEl = new XsdGlobalKey(rootNamespace, rootName, 1);
    }
    return rootEl;
  }
  
  /**
   * Writes the message under rootTag with the fixed rf prefix rather than a caller-given one, and
   * every argument must be non-null.
   */
  private static void serializeBabelMessage(BabelMessage mess, XMLStream xmlStream, String namespace, String rootTag)
    throws XMLException
  {
    log.debug("serializeBabelMessage called.");
    if (mess == null) {
      throw new NullPointerException("mess must not be null.");
    }
    if (xmlStream == null) {
      throw new NullPointerException("xmlStream must not be null.");
    }
    if (namespace == null) {
      throw new NullPointerException(" namespace must not be null.");
    }
    if (rootTag == null) {
      throw new NullPointerException("rootTag must not be null.");
    }
    xmlStream.openTag("rf", namespace, rootTag);
    
    String resourceId = mess.getResourceId();
    // Parameters are written only with a resource id, because the reader returns no message
    // without one. Each parameter is stored as its toString text, so e.g. an Integer 5 is read
    // back as the String "5".
    if (resourceId != null)
    {
      xmlStream.addTextTag(namespace, "ResourceId", resourceId);
      
      Object[] vars = mess.getParameters();
      if (vars != null) {
        for (int i = 0; i < vars.length; i++)
        {
          Object var = vars[i];
          xmlStream.addTextTag(namespace, "Parameter", var.toString());
        }
      }
    }
    xmlStream.closeTag(namespace, rootTag);
    
    log.debug("serializeBabelMessage finished.");
  }
  
  /**
   * Reads what serializeBabelMessage writes. It returns null when ResourceId is missing or has no
   * text; otherwise the message's parameters are the texts of the Parameter sub-elements, skipping
   * any without text.
   */
  private static BabelMessage desirializeBabelMessage(XElement root, String namespace)
  {
    log.debug("desirializeBabelMessage called.");
    if (root == null) {
      throw new NullPointerException("root must not be null.");
    }
    if (namespace == null) {
      throw new NullPointerException(" namespace must not be null.");
    }
    BabelMessage result = null;
    
    XElement resourceIdEl = XDOMHelper.findSubElement(root, "ResourceId", namespace);
    if (resourceIdEl != null)
    {
      String resourceId = resourceIdEl.getText();
      if (resourceId != null)
      {
        XElement[] varEls = XDOMHelper.selectSubElements(root, "Parameter", namespace);
        
        List vars = new LinkedList();
        for (int i = 0; i < varEls.length; i++)
        {
          XElement varEl = varEls[i];
          String var = varEl.getText();
          if (var != null) {
            vars.add(var);
          }
        }
        // With no parameters, both branches give a zero-length parameter array.
        if (vars.size() > 0) {
          result = new BabelMessage(resourceId, vars.toArray());
        } else {
          result = new BabelMessage(resourceId, new Object[0]);
        }
      }
    }
    log.debug("desirializeBabelMessage finished.");
    return result;
  }
  
  /**
   * Not instantiable, since all methods are static.
   */
  private AdditionalMetaDataSerialization() {}
}
