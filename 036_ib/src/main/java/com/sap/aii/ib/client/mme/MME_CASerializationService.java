/*
 * Converts the custom attribute values of an MME_CA object to and from XML. serializeContent
 * builds one customAttributes element holding a customAttribute element for each attribute id
 * whose definition is known to ClientCADManager and is marked for export. Each of those holds an
 * id attribute and a values element with one value child per value. deserializeContent reads that
 * same shape back into a map from id to value set and passes it to the object's
 * addAttributeValues. registerSerializationService adds one instance for XiTypeId.MME_CA only when
 * the application id is "REPOSITORY", and deserializeContent repeats that check.
 * beforeSerialization does nothing.
 */
package com.sap.aii.ib.client.mme;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mme.ca.CustomAttribute;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.ib.gui.editor.mme.ca.ClientCADManager;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The instance keeps no mutable state. The constant XNames below fix the element and attribute
 * names, so a change to one of them changes both the written format and what deserializeContent
 * accepts.
 */
public class MME_CASerializationService implements InternalXiObjSerialService {

  private static final Logger logger = Logger.getLogger(MME_CASerializationService.class.getName());

  private final static XName  NAME_CUSTOM_ID           = XDOMFactory.getXName("id");
  private final static XName  NAME_CUSTOM_VALUES       = XDOMFactory.getXName("values");
  private final static XName  NAME_CUSTOM_VALUE        = XDOMFactory.getXName("value");
  private final static XName  NAME_CUSTOM_ATTRIBUTES   = XDOMFactory.getXName("customAttributes");
  private final static XName  NAME_CUSTOM_ATTRIBUTE    = XDOMFactory.getXName("customAttribute");

  public void deserializeContent(XiObject xiObject, XElement[] elements, SerializationOptions serializationOptions) throws SerializationException {

    // In any other application nothing is read and addAttributeValues is never called.
    if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
    
    	CustomAttribute ca = (CustomAttribute)xiObject;
    
    	// Only the first element of the array is examined. If it is null or has a different name,
    	// the map stays empty, and that empty map is still passed to addAttributeValues.
    	XElement element = elements[0];
    	Map<String, Set<String>> attributes = new HashMap<String, Set<String>>();
    	if ( (element != null) && (element.getXName().equals(NAME_CUSTOM_ATTRIBUTES) ) ) {
    		Iterator<XElement> attrs = element.getSubElements();
    		while (attrs.hasNext()) {
    			XElement atr = attrs.next();
    			// Child elements with any other name are skipped without a log entry.
    			if (atr.getXName().equals(NAME_CUSTOM_ATTRIBUTE) ) {
    				String attrId = atr.getAttributeValue(NAME_CUSTOM_ID);
    				IAttribute attributeDef = ClientCADManager.getDefinition(attrId);
    				if (attributeDef==null) {
    				    // a missing definition is only logged; the values are still imported
    				    logger.warning("Custom Attributes Import: Attribute definition with Id: [" + attrId + "] does not exists in attribute provider the system");
    				}
    				// Every child of a customAttribute is treated as a values container whatever
    				// its name, and the texts of all its children are collected. For example, one
    				// child with values "a" and "b" and a second child with "b" give the set {a,
    				// b}, because the HashSet drops duplicates.
    				Iterator<XElement> valuesElem = atr.getSubElements();
    				Set<String> values = new HashSet<String>();
    				while (valuesElem.hasNext()) {
    				    XElement vals = valuesElem.next();
    				    Iterator<XElement> valueElems = vals.getSubElements();
    				    while (valueElems.hasNext()) {
    				        XElement val = valueElems.next();
    				        values.add(val.getText());
    				    }
    				}
    				// A repeated id replaces the set stored earlier for it instead of merging the
    				// two. An attribute with no value elements still maps to an empty set.
    				attributes.put(attrId, values);
    			}
    		}
    	}
    
    	ca.addAttributeValues(attributes);

    }

  }

  public void beforeSerialization(XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
  }

  public void serializeContent(XiObject xiObject, XMLStream xmlStream, SerializationOptions serializationOptions) throws SerializationException, XMLException {

    CustomAttribute customAttribute = (CustomAttribute)xiObject;
    // The cast requires the object to be a CustomAttribute; the map is read as is and is not
    // copied.
    Map<String, Set<String>> attributes = customAttribute.getAttributes();

    // The wrapper element is written even when no entry qualifies. The result is an empty
    // customAttributes element, which deserializes to an empty map.
    XElement customAttrs = new XElement(NAME_CUSTOM_ATTRIBUTES);
    Set<Map.Entry<String,Set<String>>> entries = attributes.entrySet();
    for (Map.Entry<String, Set<String>> entry: entries) {

    	String attrId = entry.getKey();
    	// Each id takes one of three paths: it is written to XML, it is logged at info level as
    	// not transportable, or it is logged at error level as having no definition. Only the
    	// first path adds anything to the output.
    	IAttribute attribute = ClientCADManager.getDefinition(attrId);
    	if (attribute!=null) {
    	    if (attribute.isExportInXiContentArchive()) {
        		XElement nameElem = new XElement(NAME_CUSTOM_ATTRIBUTE);  
        		XAttribute id = new XAttribute(NAME_CUSTOM_ID, entry.getKey());
        		nameElem.add(id);
        		XElement valuesElem = new XElement(NAME_CUSTOM_VALUES);
        		// The order of the value elements follows the iteration order of the stored set,
        		// so it is not guaranteed to be stable between runs.
        		for (String value: entry.getValue()) {
        			XElement valueElem = new XElement(NAME_CUSTOM_VALUE);  
        			valueElem.setText(value);
        			valuesElem.add(valueElem);
        		}
        		nameElem.add(valuesElem);
        		customAttrs.add(nameElem);
        	} else {
                logger.info("Custom Attributes Export: Attribute definition with Id: [" + attrId + "] is not transportable");
            }
    	} else {
    	    logger.log(Level.ERROR, (Category) null, "IBF.clntlib.001950", "Custom Attributes Export: Attribute definition with Id: [{0}] does not exists in attribute provider the system", (Throwable) null, new Object[] { attrId });
    	}
    }
    
    // The tree is appended to the stream only once, after all entries have been processed.
    xmlStream.addXML(customAttrs);
  }

  public static void registerSerializationService() {

    // For other applications no serializer is registered for MME_CA.
    if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {

      SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.MME_CA, new MME_CASerializationService());
    }
  }
}
