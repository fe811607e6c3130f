/*
 * Writes and reads documentation texts as label/text pairs, but only when the options carry the XI
 * 2.0 release id; for any other release both directions do nothing. Serialization emits a texts
 * element holding one txt child per label, with the label as an attribute and the text as content.
 * Deserialization walks the children of the first sub-element in that same shape. On read, where
 * the texts go depends on the application id: the repository stores them on the documentation
 * object, and any other application collects them into a map on a migration object.
 */
package com.sap.aii.ib.core.serialization;

import com.sap.aii.ib.bom.docu.DocuObject;
import com.sap.aii.ib.bom.gen.MigrationObject;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Content (de)serialization for a documentation object.
 * 
 */
public class InternalSerializationServiceDocu implements InternalXiObjSerialService
{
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
   * @see com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService#deserializeContent(com.sap.aii.ib.bom.gen.XiObject,
   *      com.sap.aii.utilxi.xml.xdom.XElement[],
   *      com.sap.aii.ib.core.serialization.gen.SerializationOptions)
   */
  public void deserializeContent(XiObject dataObj, XElement[] subElements, SerializationOptions option) throws SerializationException
  {
    SerializationOptions.SerialReleaseId releaseId = option.getReleaseId();

    if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_2_0.equals(releaseId))
    {
      try
      {
        XElement txtEnum = subElements[0];
        Iterator allTxt = txtEnum.getSubElements();

        String applicationId = ApplicationComponent.getApplicationId();

        // A null application id would throw NullPointerException here, which the catch below turns
        // into SerializationException.
        if (applicationId.equals("REPOSITORY"))
        {
          DocuObject docuObj = (DocuObject) dataObj;
          while (allTxt.hasNext())
          {
            XElement txtElem = (XElement) allTxt.next();
            String maxTag = txtElem.getAttributeValue("label");
            String text = txtElem.getText();

            // Each pair is handed to the object as soon as it is read, in the order the txt
            // elements appear.
            docuObj.setDocu(maxTag, text);
          }
        }
        else
        {
          MigrationObject migObj = (MigrationObject) dataObj;

          // A HashMap keeps one entry per label, so with two txt elements labelled A the later
          // text wins; the map is handed over only after the loop.
          Map<String, String> nonGenericContent = new HashMap<String, String>();
          while (allTxt.hasNext())
          {
            XElement txtElem = (XElement) allTxt.next();
            String maxTag = txtElem.getAttributeValue("label");
            String text = txtElem.getText();

            nonGenericContent.put(maxTag, text);
          }

          migObj.setNonGenericContent(nonGenericContent);
        }
      }
      catch (RuntimeException e)
      {
        // Also covers an empty subElements array and a wrong object type from the casts above,
        // since both are runtime errors.
        throw new SerializationException(null, e);
      }

    }
    // else nothing to do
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
    // The cast happens before the release check, so even a call for another release fails if the
    // object is not a DocuObject.
    DocuObject docuObj = (DocuObject) dataObj;
    SerializationOptions.SerialReleaseId releaseId = option.getReleaseId();

    if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_2_0.equals(releaseId))
    {
      xstream.openTag("texts");
      String[] labels = docuObj.getDocuLabels();
      // For labels {A, B} this writes texts > txt(label=A), txt(label=B), each holding its text,
      // which matches what deserializeContent reads.
      for (int i = 0; i < labels.length; i++)
      {
        String label = labels[i];
        String text = docuObj.getDocu(label);

        xstream.openTag("txt");
        xstream.addAttr("label", label);
        xstream.addText(text);
        xstream.closeTag();
      }
      xstream.closeTag();
    }
    // else nothing to do
  }
}
