package com.sap.aii.ib.core.serialization;

import com.sap.aii.ib.bom.gen.MigrationObject;
import com.sap.aii.ib.bom.gen.XMLObject;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.List;

/**
 * Content (de)serialization for XML objects.
 * 
 */
public class InternalSerializationServiceXML implements InternalXiObjSerialService
{
  /**
   * Element name that wraps the XML in the pre-XI 7.1 format; deserialization also accepts "blob"
   * in its place.
   */
  private static final String TAG_XML = "xmlcontent";

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#beforeSerialization(com.sap.aii.ib.bom.gen.XiObject,
   *      com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void beforeSerialization(XiObject dataObj, SerializationOptions option) throws SerializationException
  {
    // nothing to do
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#serializeContent(com.sap.aii.ib.bom.gen.XiObject,
   *      com.sap.aii.utilxi.xml.api.XMLStream,
   *      com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void serializeContent(XiObject dataObj, XMLStream xstream, SerializationOptions option) throws SerializationException, XMLException
  {

    XMLObject xmlObj = (XMLObject) dataObj;
    xstream.openTag(TAG_XML);
    // Serialization always writes the xmlcontent format, never the blob format that
    // deserialization also accepts.
    xstream.addXML(xmlObj.getXML());
    xstream.closeTag();
  }

  /**
   * Deserializes subelements into dataObject using the serialization options.
   * 
   * @param dataObj
   *          dataObject
   * @param subElements
   *          subelements
   * @param option
   *          deserialization options
   * @throws SerializationException
   *           if an error during the deserialization occured
   */
  public void deserializeContent(XiObject dataObj, XElement[] subElements, SerializationOptions option) throws SerializationException
  {
    // Classic migration types from XI 3.0 are handled completely in isMigrationObject and must not
    // fall through to the XMLObject cast below.
    if (isMigrationObject(dataObj, subElements, option))
    {
      return;
    }

    XMLObject xmlo = (XMLObject) dataObj;
    try
    {
      XElement xmlContent = subElements[0];

      // This case occurs if deserialization was called for the
      // pre-XI 7.1 API -> object type has not changed and thus the
      // serialization format hasn't changed
      if (xmlContent.getName().equals(TAG_XML))
      {
        // Only the first child of xmlcontent is taken as the XML root; an element with no children
        // makes next() throw, which is not caught here.
        XElement rootTag = (XElement) xmlContent.getSubElements().next();
        XML xml = XMLServices.getXML(rootTag);
        xmlo.setXML(xml);
      }
      // This case occurs if deserialization was called for the XI 7.1 API ->
      // object type has not changed, but serialization format has changed from
      // xmlcontent enclosing XML to be blob enclosing XML
      else if (xmlContent.getName().equals("blob"))
      {
        // The XI 7.1 format stores the XML as a blob, so the whole "blob" element is passed on
        // rather than its child.
        AIIBlob aiblob = SerializationServiceProvider.getXI71Serializer().createBlob(xmlContent);

        xmlo.setBlob(aiblob);
      }
      // ERROR, invalid element detected
      else
      {
        // Any other element name is rejected, and the message names "xmlcontent" as the expected
        // tag.
        throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT(xmlContent.getName(), TAG_XML));
      }
    }
    catch (ResourceException e)
    {
      throw new SerializationException(null, e);
    }
  }

  /**
   * Check whether we currently deserialize a {@link MigrationObject} of a classic migration type and
   * deserialize it if necessary.
   * 
   * @param dataObj
   *          dataObject
   * @param subElements
   *          subelements
   * @param option
   *          serialization options
   * @return true, if we detected a {@link MigrationObject} of a classic migration type
   * @throws SerializationException
   *           if an error during the deserialization occured
   */
  private boolean isMigrationObject(XiObject dataObj, XElement[] subElements, SerializationOptions option) throws SerializationException
  {
    // Both conditions must hold: the release is XI 3.0 and the object's type id is among the
    // repository's classic migration types; otherwise this returns false without touching the
    // object.
    List classicAreas = XiTypeIdListProvider.getRepMigrationClassicTypes();

    if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_3_0.equals(option.getReleaseId())
        && classicAreas.contains(dataObj.getXiKey().getTypeId()))
    {
      MigrationObject curMigObj = (MigrationObject) dataObj;
      XElement xmlContent = subElements[0];
      // As in the xmlcontent case, the first child of the first sub-element is the XML root,
      // stored as the non-generic content of the migration object.
      XElement rootTag = (XElement) xmlContent.getSubElements().next();
      XMLMemory xmem = XMLServices.getXML(rootTag);
      curMigObj.setNonGenericContent(xmem);
      return true;
    }

    return false;
  }

}
