/*
 * Converts adapter meta data to and from an XML fragment in its own namespace. serializeContent
 * writes a root element holding a software component key block (element type id, name, vendor,
 * version) and, only when a meta description exists, a definition element carrying that
 * description gzip-compressed and then Base64-encoded. deserializeContent reads the first given
 * element and reverses the chain: Base64 decode, gunzip, load into a blob, parse into in-memory
 * XML. Resource and IO failures in both directions are wrapped in SerializationException, and the
 * pre-serialization hook does nothing.
 */
package com.sap.aii.ib.core.serialization.cpa;

import com.sap.aii.ib.bom.cpa.AdapterMetaData;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * (Internal) Serialization service for the meta data of an adapter.
 *
 */
public final class InternalSerializationServiceAdapterMD implements InternalXiObjSerialService {
  /**
   * Namespace for the tags used to capture an adapter meta data's properties when serializing it to XML
   */
  private static final String NAMESPACE = "urn:sap-com:xi:xiRepAdapterMetaData";
  /**
   * Tag prefix for the tags used to capture an adapter meta data's properties when serializing it to XML
   */
  private static final String TAG_PREFIX = "amd";
  
  // adapter meta data's XML representation
  private static final String AMD_TAG = "AdapterMetaData"; // root tag for an adapter meta data
  private static final String TAG_SWC_KEY = "swcKey";
  private static final String TAG_SWC_ELEMENT_TYPE_ID = "swcElementTypeId";
  private static final String TAG_SWC_NAME = "swcName";
  private static final String TAG_SWC_VENDOR = "swcVendor";
  private static final String TAG_SWC_VERSION = "swcVersion";
  private static final String TAG_DEFINITION = "definition";

  public InternalSerializationServiceAdapterMD() {
  }

  public void beforeSerialization(XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
  }
  
  /**
   * The cast requires an AdapterMetaData instance. Each closeTag closes the innermost open tag, so
   * opens and closes must stay paired in this order.
   */
  public void serializeContent(XiObject xiObject, XMLStream xmlStream, SerializationOptions serializationOptions) throws SerializationException, XMLException {
    try {
      AdapterMetaData amd = (AdapterMetaData) xiObject;
      
      // START
      xmlStream.openTag(TAG_PREFIX, NAMESPACE, AMD_TAG);
      xmlStream.openTag(TAG_SWC_KEY);
      xmlStream.addTextTag(TAG_SWC_ELEMENT_TYPE_ID, amd.getSwcElementTypeId());
      xmlStream.addTextTag(TAG_SWC_NAME, amd.getSwcName());
      xmlStream.addTextTag(TAG_SWC_VENDOR, amd.getSwcVendor());
      xmlStream.addTextTag(TAG_SWC_VERSION, amd.getSwcVersion());
      // Closes swcKey so the definition element becomes its sibling under the root, which is where
      // deserializeContent looks for it.
      xmlStream.closeTag();
      
      // With no meta description, no definition element is written, and deserializeContent then
      // sets the description to null, so a null value survives the round trip.
      if (amd.getMetaDescription() != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        // the meta data is compressed before being Base64 encoded
        amd.getMetaDescription().sendToOutputstream(gos);
        // Closing the gzip stream before reading the buffer flushes the last compressed block and
        // writes the gzip trailer; without it the bytes would be incomplete and GZIPInputStream
        // would fail on them.
        gos.close();

        String xmlEnc = Base64.encode(baos.toByteArray());
        xmlStream.addTextTag(TAG_DEFINITION, xmlEnc);
      }
      
      // CLOSE
      xmlStream.closeTag();
      
    } catch (ResourceException rex) {
      throw new SerializationException(rex);
    } catch (IOException ioex) {
      throw new SerializationException(ioex);
    }
  }
  
  /**
   * Only the first element is read and any further ones are ignored; an empty array is rejected
   * with a resource-bundle message.
   */
  public void deserializeContent(XiObject xiObject, XElement[] xElements, SerializationOptions serializationOptions) throws SerializationException {
    if (xElements.length == 0) {
      throw new SerializationException(new BabelMessage("com.sap.aii.ib.core.serialization.cpa.rb_all.ERROR_EMPTYTAG", new Object[0]));
    }
    
    AdapterMetaData amd = (AdapterMetaData) xiObject;
    XElement swcKeyElement = XDOMHelper.findSubElement(xElements[0], TAG_SWC_KEY);
    // A missing swcKey block leaves the four component fields as they were; when the block is
    // present, all four children are read from it.
    if (swcKeyElement != null) {
      amd.setSwcElementTypeId(XDOMHelper.findSubElement(swcKeyElement, TAG_SWC_ELEMENT_TYPE_ID).getText());
      amd.setSwcName(XDOMHelper.findSubElement(swcKeyElement, TAG_SWC_NAME).getText());
      amd.setSwcVendor(XDOMHelper.findSubElement(swcKeyElement, TAG_SWC_VENDOR).getText());
      amd.setSwcVersion(XDOMHelper.findSubElement(swcKeyElement, TAG_SWC_VERSION).getText());
    }
    
    // The definition is optional: present means decode and unzip, absent means the description is
    // cleared.
    XElement definitionElement = XDOMHelper.findSubElement(xElements[0], TAG_DEFINITION);
    if (definitionElement != null) {
      byte[] buffer = Base64.decode(definitionElement.getText());
      ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
      
      try {
        GZIPInputStream gis = new GZIPInputStream(bais);
        // this is expensive, since the whole definition is loaded into memory
        AIIBlob blob = BlobServices.getBlob(gis, -1, "xml");
        XML x = XMLServices.getXML(blob);
        amd.setMetaDescription(XMLServices.getXMLIntoMemory(x));
        // The blob is closed only after its content has been copied into the in-memory XML handed
        // to the object.
        blob.close();
        
      } catch (IOException ioex) {
        throw new SerializationException(ioex);
      } catch (ResourceException rex) {
        throw new SerializationException(rex);
      }
    } else {
      amd.setMetaDescription(null);
    }
  }
}
