/*
 * Converts channel templates to and from XML. serializeContent writes a root element with the
 * direction character, the transport and message protocols and their versions, optional
 * Base64-encoded parameter XML for the attributes, and a PipelineAttributes block. That block has
 * PipelineData, with one step per module in the sequence, and ModuleData, with one entry per
 * module parameter. Password parameters are dropped in a plain export, written as "***" when
 * anonymizing, and otherwise written as clear text. deserializeContent reads the first element
 * back, restoring the simple fields and attributes, then rebuilding the module sequence and a map
 * of parameters grouped by module namespace.
 */
package com.sap.aii.ib.core.serialization.cpa;

import com.sap.aii.ib.bom.cpa.ChannelTemplate;
import com.sap.aii.ib.bom.cpa.generic.ParameterXml;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PasswordValue;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * (Internal) Serialization service for a channel template.
 */
public final class InternalSerializationServiceChannelTemplate implements InternalXiObjSerialService {
  /**
   * Namespace for the tags used to capture a channel template's properties when serializing it to XML
   */
  private static final String NAMESPACE = "urn:sap-com:xi:xiRepChannelTemplate";
  /**
   * Tag prefix for the tags used to capture a channel template's properties when serializing it to XML
   */
  private static final String TAG_PREFIX = "cht";
  
  // channel template's XML representation
  private static final String CHT_TAG = "ChannelTemplate"; // root tag for a channel template
  private static final String TAG_DIRECTION = "Direction";
  private static final String TAG_TRANS_PROTO = "TransProto";
  private static final String TAG_TRANS_PROTO_VERS = "TransProtoVers";
  private static final String TAG_MESSG_PROTO = "MessageProto";
  private static final String TAG_MESSG_PROTO_VERS = "MessageProtoVers";
  private static final String TAG_ATTRIBUTES = "Attributes";
  
  private static final String PIPELINE_ATTRBTS_TAG = "PipelineAttributes";
  private static final String PIPELINEDATA_TAG = "PipelineData";
  private static final String PIPELINECONFIG_TAG = "PipelineConfig";
  private static final String PIPELINEPOSITION_TAG = "Position";
  private static final String PIPELINEMODULENAME_TAG = "ModuleName";
  private static final String PIPELINEMODULETYPE_TAG = "ModuleType";
  private static final String MODULENS_TAG = "ModuleNs";
  
  private static final String MODULEDATA_TAG = "ModuleData";
  private static final String MODULECONFIG_TAG = "ModuleConfig";
  private static final String MODULEPARAMNAME_TAG = "ParamName";
  private static final String MODULEPARAMVALUE_TAG = "ParamValue";

  public InternalSerializationServiceChannelTemplate() {
    
  }

  public void beforeSerialization(XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
  }
  
  public void serializeContent(XiObject xiObject, XMLStream xmlStream, SerializationOptions serializationOptions) throws SerializationException, XMLException {
    try {
      ChannelTemplate cht = (ChannelTemplate) xiObject;
  
      // START
      xmlStream.openTag(TAG_PREFIX, NAMESPACE, CHT_TAG);
      
      // DIRECTION
      xmlStream.addTextTag(TAG_DIRECTION, new String(new char[] { cht.getDirection() }));
      // TRANSPORT PROTOCOL
      xmlStream.addTextTag(TAG_TRANS_PROTO, cht.getTrnsProt());
      // TRANSPORT PROTOCOL VERSION
      xmlStream.addTextTag(TAG_TRANS_PROTO_VERS, cht.getTrnsProtVers());
      // MESSAGE PROTOCOL
      xmlStream.addTextTag(TAG_MESSG_PROTO, cht.getMsgProt());
      // MESSAGE PROTOCOL VERSION
      xmlStream.addTextTag(TAG_MESSG_PROTO_VERS, cht.getMsgProtVers());
      
      // ATTRIBUTES
      if (cht.getAttributes() != null) {
        // The attribute parameters are serialized to an XML blob, and its bytes are Base64-encoded
        // so they fit in one text element; deserializeContent reverses this with decode, blob and
        // deserializeParameters.
        byte[] buffer = BlobServices.getByteArray(ParameterXml.serializeParameters(cht.getAttributes(), null, false).getBlob());
        String xmlEnc = Base64.encode(buffer);
        xmlStream.addTextTag(TAG_ATTRIBUTES, xmlEnc);
      }
  
      // ADAPTER MODULES
      // config of the pipeline
      xmlStream.openTag(NAMESPACE, PIPELINE_ATTRBTS_TAG);
      // PipelineData is closed before ModuleData opens, so both are children of
      // PipelineAttributes, as deserializeContent expects.
      xmlStream.openTag(NAMESPACE, PIPELINEDATA_TAG);
      // The module sequence must be non-null, and each of its entries must be a
      // PipelineConfigStep.
      List pipelineConfig = cht.getModuleSequence();
      for (int i = 0; i < pipelineConfig.size(); i++) {
        // Position and module type are written as their string forms; deserializeContent parses
        // the position with Integer.parseInt and takes only the first character of the type.
        PipelineConfigStep pcs = (PipelineConfigStep) pipelineConfig.get(i);
        // START SINGLE CONFIG STEP
        xmlStream.openTag(NAMESPACE, PIPELINECONFIG_TAG);
        // POSITION
        xmlStream.addTextTag(NAMESPACE, PIPELINEPOSITION_TAG, String.valueOf(pcs.getPosition()));
        // MODULE NAME
        xmlStream.addTextTag(NAMESPACE, PIPELINEMODULENAME_TAG, pcs.getModuleName());
        // MODULE TYPE
        xmlStream.addTextTag(NAMESPACE, PIPELINEMODULETYPE_TAG, String.valueOf(pcs.getModuleType()));        
        // MODULE NAMESPACE
        xmlStream.addTextTag(NAMESPACE, MODULENS_TAG, pcs.getModuleNs());
        // END SINGLE CONFIG STEP
        xmlStream.closeTag();
      }
      xmlStream.closeTag();
      
      // parameters for all modules
      xmlStream.openTag(NAMESPACE, MODULEDATA_TAG);
      // True only for an export that is not a system copy. For example, EXPORT_MODE with system
      // copy off gives true and password items are skipped; with system copy on it gives false and
      // they are written.
      boolean isExportButNoSystemCopy = serializationOptions.getSerializationMode().equals(SerializationOptions.Mode.EXPORT_MODE) &&
                                         !serializationOptions.isSystemCopyTpMode();
      // The map keys are not written; each item carries its own module namespace, and
      // deserializeContent uses that namespace to rebuild the grouping.
      Iterator iter = cht.getAllModuleConfig().values().iterator(); 
      while (iter.hasNext()) {
        List listMcis = (List) iter.next();
        Iterator mciIter = listMcis.iterator();
        while (mciIter.hasNext()) {
          ModuleConfigItem mci = (ModuleConfigItem) mciIter.next();
          
          // do not serialize password properties in Export Mode
          if (isExportButNoSystemCopy && mci.isPassword()) { 
            continue;
          }
          
          xmlStream.openTag(NAMESPACE, MODULECONFIG_TAG);
          // MODULE NAMESPACE
          xmlStream.addTextTag(NAMESPACE, MODULENS_TAG, mci.getModuleNs());
          // PARAMETER NAME
          xmlStream.addTextTag(NAMESPACE, MODULEPARAMNAME_TAG, mci.getParamName());
          // PARAMETER VALUE
          xmlStream.openTag(NAMESPACE, MODULEPARAMVALUE_TAG);
          // The value text is chosen in three ways: "***" for an anonymized password, the clear
          // password, or the plain string value.
          String text = "";
          // mask password properties
          if (mci.isPassword()) {
            // Anonymizing is checked only for items not already skipped by the export rule; in a
            // non-export mode with anonymize on, a password is written as "***".
            if (serializationOptions.getAnonymize()) {
              text = "***";
            } else {
              // Password values are held as PasswordValue objects, and getPassword puts their text
              // unmasked into ParamValue.
              PasswordValue pv = (PasswordValue)mci.getParamValue(); 
              text = pv.getPassword();
            }
          } else {
            // Non-password values must be Strings, or this cast fails.
            text = (String) mci.getParamValue();
          }
          xmlStream.addText(text);
          // The first close ends ParamValue; the second ends the enclosing ModuleConfig.
          xmlStream.closeTag();
          xmlStream.closeTag(); // END SINGLE MODULE CONFIG
        }
      }
      xmlStream.closeTag(); // END MODULE DATA
      xmlStream.closeTag(); // END PIPELINE ATTRIBUTES
      
      // CLOSE
      xmlStream.closeTag();
      
    } catch (ResourceException rex) {
      throw new SerializationException(rex);
    }
  }
  
  
  /**
   * Only the first element is read; an empty array is rejected with a resource-bundle message.
   */
  public void deserializeContent(XiObject xiObject, XElement[] xElements, SerializationOptions serializationOptions) throws SerializationException {
    if (xElements.length == 0) {
      throw new SerializationException(new BabelMessage("com.sap.aii.ib.core.serialization.cpa.rb_all.ERROR_EMPTYTAG", new Object[0]));
    }
    ChannelTemplate cht = (ChannelTemplate) xiObject;
    
    XElement xElement;
    
    // The direction and the four protocol elements are read without a null check, so the input
    // must contain them. Empty direction text leaves the direction unchanged; otherwise its first
    // character is used.
    xElement = XDOMHelper.findSubElement(xElements[0], TAG_DIRECTION);
    if(xElement.getText().length() > 0) 
      cht.setDirection(xElement.getText().charAt(0));
    xElement = XDOMHelper.findSubElement(xElements[0], TAG_TRANS_PROTO);
    cht.setTrnsProt(xElement.getText());
    xElement = XDOMHelper.findSubElement(xElements[0], TAG_TRANS_PROTO_VERS);
    cht.setTrnsProtVers(xElement.getText());
    xElement = XDOMHelper.findSubElement(xElements[0], TAG_MESSG_PROTO);
    cht.setMsgProt(xElement.getText());
    xElement = XDOMHelper.findSubElement(xElements[0], TAG_MESSG_PROTO_VERS);
    cht.setMsgProtVers(xElement.getText());
    // Attributes are optional; when the element is absent, the template's existing attributes are
    // left as they were.
    XElement attributesElement = XDOMHelper.findSubElement(xElements[0], TAG_ATTRIBUTES);
    if (attributesElement != null) {
      byte[] buffer = Base64.decode(attributesElement.getText());
      AIIBlob blob = BlobServices.getBlobFromArray(buffer, "xml"); 
      cht.setAttributes(ParameterXml.deserializeParameters(XMLServices.getXML(blob)));
      blob.close(); 
    }
    
    // MODULES
    XElement[] allElements = XDOMHelper.selectSubElements(xElements[0], PIPELINE_ATTRBTS_TAG);
    // Without a PipelineAttributes block the method returns early, and the module sequence and
    // module parameters keep their prior values.
    if (allElements == null || allElements.length == 0) {
      return;
    }
    /*<!ELEMENT ChannelTemplate (Direction, TransProto, TransProtoVers, MessageProto, MessageProtoVers, Attributes, PipelineAttributes) >*/
    XElement pipelineXElement = allElements[0];
    /* <!ELEMENT PipelineAttributes (PipelineData, ModuleData) > */
    xElement = XDOMHelper.findSubElement(pipelineXElement, PIPELINEDATA_TAG);
    // PipelineData is expected inside PipelineAttributes. Steps are added in document order, not
    // sorted by their position values.
    XElement[] pipelineConfigSteps = XDOMHelper.selectSubElements(xElement, PIPELINECONFIG_TAG);
    List<PipelineConfigStep> pipelineConfig = new ArrayList<>(pipelineConfigSteps.length);
    for (int i = 0; i < pipelineConfigSteps.length; i++) {
      XElement pipelineConfigStep = pipelineConfigSteps[i];

      // Position, ModuleName, ModuleType, ModuleNs
      xElement = XDOMHelper.findSubElement(pipelineConfigStep, PIPELINEPOSITION_TAG);
      // Missing children become null, but position is later parsed as an int and the module type's
      // first character is taken, so these two must be present and non-empty. For example,
      // Position "3" and ModuleType "X" give a step at position 3 with type 'X'.
      String position = xElement != null ? xElement.getText() : null;
      
      xElement = XDOMHelper.findSubElement(pipelineConfigStep, PIPELINEMODULENAME_TAG);
      String moduleName = xElement != null ? xElement.getText() : null;
      
      xElement = XDOMHelper.findSubElement(pipelineConfigStep, PIPELINEMODULETYPE_TAG);
      String moduleType = xElement != null ? xElement.getText() : null;
      xElement = XDOMHelper.findSubElement(pipelineConfigStep, MODULENS_TAG);
      String moduleNs = xElement != null ? xElement.getText() : null;
      
      pipelineConfig.add(new PipelineConfigStep(Integer.parseInt(position), moduleName, moduleType.charAt(0), moduleNs));
    } // end for each pipeline config step
    cht.setModuleSequence(pipelineConfig);
    
    /* <!ELEMENT ModuleData (ModuleConfig+)> */
    xElement = XDOMHelper.findSubElement(pipelineXElement, MODULEDATA_TAG);
    // ModuleData is looked up the same way as PipelineData and is expected to be present.
    XElement[] moduleConfigItems = XDOMHelper.selectSubElements(xElement, MODULECONFIG_TAG);
    /*<!ELEMENT ModuleConfig (ModuleNs,ParamName,ParamValue)> */
    Map<String, List<ModuleConfigItem>> mapModuleConfig = new HashMap<>();
    for (int i = 0; i < moduleConfigItems.length; i++) {
      XElement moduleConfigItem = moduleConfigItems[i];
      xElement = XDOMHelper.findSubElement(moduleConfigItem, MODULENS_TAG);
      String moduleNs = xElement != null ? xElement.getText() : null;
      xElement = XDOMHelper.findSubElement(moduleConfigItem, MODULEPARAMNAME_TAG);
      String paramName = xElement != null ? xElement.getText() : null;
      // Entries without ParamName are dropped entirely; a missing ParamValue yields a null value
      // instead.
      if (paramName != null) { // add and associate with ChannelTemplate only if paramName not null   
        xElement = XDOMHelper.findSubElement(moduleConfigItem, MODULEPARAMVALUE_TAG);
        // The value is passed on as raw text; the XML carries no password flag, so nothing here
        // tells password parameters apart.
        String paramValue = xElement != null ? xElement.getText() : null;
        ModuleConfigItem mci = new ModuleConfigItem(moduleNs, paramName, paramValue);
        // For example, two items in namespace "a" and one in "b" produce the map {a: [item1,
        // item2], b: [item3]}, each list in document order.
        List<ModuleConfigItem> listSingleModule = mapModuleConfig.get(moduleNs);
        if (listSingleModule == null) {
          listSingleModule = new ArrayList<>();
          mapModuleConfig.put(moduleNs, listSingleModule);
        }
        listSingleModule.add(mci);
      }
    } // end for each ModuleConfig
    // Replaces the template's whole module configuration with the rebuilt map.
    cht.setConfigForAllModules(mapModuleConfig);
  }
}
