package com.sap.aii.util.xml.api;

import com.sap.aii.util.misc.api.Util;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XElement;

import java.net.URLEncoder;

import lombok.SneakyThrows;

/**
 * This class contains the helper classes for development of the transformation
 * layer.
 */
public class TransformationServices {

  /**
   * Factory shared by all builder methods; each call creates a new, unattached element.
   */
  private static final XDOMFactory f = new XDOMFactory();

  public static final String FACET_MAXLENGTH    = "maxLength";
  public static final String FACET_TOTALDIGITS  = "totalDigits";
  public static final String FACET_PATTERN      = "pattern";
  public static final String FACET_FRACTIONDIGITS = "fractionDigits";
  public static final String FACET_LENGTH         = "length";
  
  /**
   * Operation kinds for getWSDLBindingPart; each value decides which of input, output and fault
   * are written.
   */
  public static final int INPUT_AND_OUTPUT = 0;
  public static final int INPUT            = 1;
  public static final int OUTPUT           = 2;
  public static final int INPUT_OUTPUT_FAULT = 3;
  public static final int INPUT_FAULT        = 4;
  public static final int OUTPUT_FAULT       = 5;
  
  
  
  /**
   * Creates and returns WSDL Definition Element 
   */
  public static XElement getWSDLDefinitions(String targetNamespace) {
    XElement def = f.newXElement("definitions", TransformationConstants.wsdlns);
    if (targetNamespace != null) {
      def.add(f.newXAttribute("targetNamespace",targetNamespace));
    }      
    return def;
  }

  /**
   * Creates and Returns WSDL Types Element
   */
  public static XElement getWSDLTypes() {
    XElement types = f.newXElement("types", TransformationConstants.wsdlns);
    return types;
  }

  /** 
   * Creates and Returns WSDL Message Element
   */
  public static XElement getWSDLMessageElement(String messageName) {
    XElement message = f.newXElement("message", TransformationConstants.wsdlns);
    if (messageName != null) {
      message.add(f.newXAttribute("name", messageName));
    }
    return message;
  }

  /**
   * Returns a Message Part
   * nameValue --- Part name
   * elementValue -- Part element 
   */
  public static XElement getWSDLMessagePart(String nameValue, String elementValue) {
    XElement part = f.newXElement("part", TransformationConstants.wsdlns);
    if (nameValue != null) {
      part.add(f.newXAttribute("name",nameValue));
    }
    if (elementValue != null)
    {
      part.add(f.newXAttribute("element",elementValue));
    }
    return part;    
  }

  /**
   * Returns a Porttype Element
   * portTypeName --- name of the port type
   */
  public static XElement getWSDLPortType(String portTypeName) {
    XElement portType = f.newXElement("portType", TransformationConstants.wsdlns);
    if (portTypeName != null) {
      portType.add(f.newXAttribute("name", portTypeName));
    }
    return portType;
  }
  
  /**
   * Returns WSDL portType operation
   * 
   */
  public static XElement getWSDLPorttypeOperation(String name){
	XElement operation = f.newXElement("operation", TransformationConstants.wsdlns);
	if (name != null){
		operation.add(f.newXAttribute("name",name));
	}
	return operation;  
  }
  
  
  /**
   * Returns WSDL Input Message Element 
   */
  public static XElement getWSDLInputMessage(String messageName){
    XElement input = f.newXElement("input", TransformationConstants.wsdlns);
    if (messageName != null) {
      input.add(f.newXAttribute("message", messageName));
    }
    return input;
  }

  /**
   * Returns WSDL Output Message Element 
   */
  public static XElement getWSDLOutputMessage(String messageName){
    XElement output = f.newXElement("output", TransformationConstants.wsdlns);
    if (messageName != null) {
      output.add(f.newXAttribute("message", messageName));
    }
    return output;
  }
  
  
  /**
   * Returns WSDL Fault Element
   */
  
  public static XElement getWSDLFaultMessage(String messageName, String name){
    XElement fault = f.newXElement("fault", TransformationConstants.wsdlns);
    if (messageName != null) {
      fault.add(f.newXAttribute("message", messageName));
    }
    if (name != null) {
      fault.add(f.newXAttribute("name", name)); 
    }
    return fault;
  }
  
  /**
   * Returns WSDL Binding Element
   */
  public static XElement getWSDLBinding(String nameValue, String typeValue)
  {
      XElement binding = f.newXElement("binding", TransformationConstants.wsdlns);
      if (nameValue != null) {
        binding.add(f.newXAttribute("name",nameValue));
      }
      if (typeValue != null) {
        binding.add(f.newXAttribute("type",typeValue));
      }
      return binding;
  }
  
  
  /**
   * Returns WSDL Service Element
   */
  public static XElement getWSDLService(String serviceName)
  {
    XElement service = f.newXElement("service", TransformationConstants.wsdlns);
    if (serviceName != null) {
      service.add(f.newXAttribute("name", serviceName));
    }
    return service;
  }
  
  /**
   * Returns WSDL Service port
   */
  public static XElement getWSDLServicePort(String portName, String binding)
  {
    XElement port = f.newXElement("port", TransformationConstants.wsdlns);
    if (portName != null) {
        port.add(f.newXAttribute("name",portName));
    }
    if (binding != null) {
      port.add(f.newXAttribute("binding",binding));
    } 
    return port;
  }

  /**
   * Returns a Schema Element with the target namespace as the paramter value
   * targetNamespace --- target namespace of the schema 
   */
  public static XElement getSchema(String targetNamespace)
  {
    XElement schema = f.newXElement("schema",TransformationConstants.xsdns);
    if (targetNamespace != null) {
      schema.add(f.newXAttribute("targetNamespace",targetNamespace));
    }
    return schema;
  }

  /**
   * Returns an Attribute Element
   */
  public static XElement getAttributeXElement(String name)
  {
    XElement attrib = f.newXElement("attribute",TransformationConstants.xsdns);
    if (name != null) {
        attrib.add(f.newXAttribute("name",name));
    }  
    return attrib;
  }
  
  /**
   * Returns an import Element
   */
  public static XElement getImportElement(String namespace)
  {
    XElement imp = f.newXElement("import", TransformationConstants.xsdns);
    if (namespace != null) {
      imp.add(f.newXAttribute("namespace", namespace));
    }
    return imp;
  }
  /**
   * Returns a Complext Type Element with the name as the paramter value
   * name --- name of the complex type 
   */
  public static XElement getComplexType(String name)
  {
    XElement complexType = f.newXElement("complexType",TransformationConstants.xsdns);
    if (name != null) {
      complexType.add(f.newXAttribute("name",name));
    }
    return complexType;
  }
  
  /**
   * Returns a Simple Type Element with the name as the paramter value
   * name --- name of the simple type 
   */
  public static XElement getSimpleType(String name)
  {
    XElement simpleType = f.newXElement("simpleType",TransformationConstants.xsdns);
    if (name != null) {
      simpleType.add(f.newXAttribute("name",name));
    }
    return simpleType;
  }

  /**
   * Returns an Element with the name as the paramter value
   * name --- name of the element 
   */
  public static XElement getElement(String name)
  {
    XElement element = f.newXElement("element",TransformationConstants.xsdns);
    if (name != null) {
      element.add(f.newXAttribute("name",name));
    }
    return element;
  }
  
  /**
   * Returns a Element with a defined cardinality. name = element name
   *                                               min  = minOccurs
   *                                               max  = maxOccurs
   */
  public static XElement getElement(String name, String minOccurs, String maxOccurs)
  {
    XElement element = TransformationServices.getElement(name);
    if (minOccurs != null) {
      element.add(f.newXAttribute("minOccurs",minOccurs));
    }
    if (maxOccurs != null) {
      element.add(f.newXAttribute("maxOccurs",maxOccurs));
    }
    return element;    
  }

  /**
   * returns a Sequence Element
   */
  public static XElement getSequence()
  {
    XElement sequence = f.newXElement("sequence",TransformationConstants.xsdns);
    return sequence;
  }
  
  /**
   * returns an Restriction Element
   */
  public static XElement getRestriction(String baseType)
  {
    XElement restriction = f.newXElement("restriction", TransformationConstants.xsdns);
    if (baseType != null) {
      restriction.add(f.newXAttribute("base", baseType));
    }
    return restriction;
  }
  
  /**
   * returns an Enumeration Element
   */
  public static XElement getEnumeration()
  {
    XElement enumer = f.newXElement("enumeration", TransformationConstants.xsdns);
    return enumer;
  }
  
  /**
   * returns an facet Element
   */
  public static XElement getFacetXElement(String name, String value)
  {
    // With no name there is nothing to build, so null is returned instead of an element.
    if( name == null ) {
      return null;
    }
    XElement facet = f.newXElement(name, TransformationConstants.xsdns);
    if (value != null) {
      facet.add(f.newXAttribute("value", value));
    }
    return facet;
  }
  
  
  public static XElement getUnion() {
    XElement union = f.newXElement("union", TransformationConstants.xsdns);
    return union;
  }
  
  /**
   * returns an Pattern Element
   */
  public static XElement getPattern()
  {
    XElement pat = f.newXElement("pattern", TransformationConstants.xsdns);
    return pat;
  }
  
  /**
   * returns value of parameter from the xlink:href attribute of element
   */
  public static String getValueFromXlinkHref(String key, String hrefValue)
  {
    // the value runs from "key=" up to the next '&' or the end of the href
    
    String  res = "";
    // Finds the first occurrence of "key=", even inside another parameter; for example key "id"
    // also matches "xid=5". Gives "" when the key is absent and fails on a null hrefValue.
    int pos = hrefValue.indexOf(key + "=");
    if (pos > -1 ) {
       int end = hrefValue.indexOf("&",pos);
       // Skips the key and the '='; for "a=1&b=2" with key "b" this gives start 6 and result "2".
       int start = pos + key.length() + 1;
       if ( end > -1 ) {
         res = hrefValue.substring(start, end);
       }
       else {
         res = hrefValue.substring(start);
       }
    }
    
    return res;
    
  }
  

  /** returns the documentation for the metaobject
  *    root --- Root of the meta object
  *    language --- DEFAULT = null 
  *                 e.g. "EN" or "DE" ...
  **/
  public static String getMetaDocumentation(XElement root, String language)
  {
    // descriptor/description.text@language="DE"
    XElement descriptor = root.getSubElement("descriptor", TransformationConstants.ifrnsUri );
    String docu = "";
    if (descriptor != null ) {
      XElement[] descriptionList = descriptor.getSubElements("description", TransformationConstants.ifrnsUri);
      if (descriptionList != null && descriptionList.length > 0 ) {
        // Loop
        if (language != null) {
          // Checks every entry without stopping, so with several matches the last one wins; gives
          // "" when none match.
          for(int i=0; i < descriptionList.length; i++) {
            if (language.equals(descriptionList[i].getAttributeValue("language"))) {
              docu = descriptionList[i].getText();
            }
            if ( docu != null ) {
              docu = docu.trim();
            }
          }       
        }  // end != null
        else {
          // take first one
          docu = descriptionList[0].getText();
          if ( docu != null ) {
            docu = docu.trim();          
          }

        } // end language == null
      }
    }
            
    return docu;
  }
  /**
   * Returns WSDL Documentation Element
   * @docu --- Documentation as String 
   */
  public static XElement getWSDLDocumentation(String docu)
  {
    XElement doc = f.newXElement("documentation", TransformationConstants.wsdlns);
    if ( docu != null ) {
        doc.add(docu);
    }
    return doc;
  }
  
  
  /**
   * Returns XSD Annotation Element with a Documentation Element
   * @documentation --- Documentation as String 
   */
  public static XElement getXSDAnnotationDocu(String documentation, String language)
  {
    XElement annotation = f.newXElement("annotation", TransformationConstants.xsdns);
    XElement docu = f.newXElement("documentation", TransformationConstants.xsdns);
    if ( language != null ) {
      // xml:lang goes in the XML namespace, not in the schema namespace.
      docu.add(f.newXAttribute(f.newXName("lang", XDOMFactory.XML_NAMESPACE), language));
    }
    // Documentation text is added even when null; only language is optional.
    docu.add(documentation);
    annotation.add(docu);
    return annotation;
  }
  
  
   /** The method generates the Binding part of the interface to be implemented to a WSDL-IFR
   *    interfaceName. the Name of Interface to be transformed to a WSDL part (IFR)
   *    targetNamespacePrefix. The Prefix of the targetnamespace of the interface 
   *    portTypes. If more than one portType are resolved by a transformer, the method will be 
   *               called several times. portTypes[0].name is the value for the parameter.
   *    operationNames. if more then a portType are used, this parameter is the complete list for all
   */
  @SneakyThrows
  public static XElement getWSDLBindingPart(String interfaceName,
                                            String targetNamespacePrefix,
                                            String portType,
                                            String[] operationNames,
                                            int[] inputOutputFault,
                                            String[][] faultNames)
  {
    String pname = null;
    if (targetNamespacePrefix != null) {
      // Gives a qualified type reference such as "tns:MyPort" when a prefix is given.
      pname = targetNamespacePrefix +  ":" +  portType;
    } else {
      pname = portType;
    }      
    XElement binding = TransformationServices.getWSDLBinding(interfaceName + "Binding", pname);
    XElement soapBinding = f.newXElement("binding", TransformationConstants.soapns);
    soapBinding.add(f.newXAttribute("style", "document") );
    soapBinding.add(f.newXAttribute("transport", TransformationConstants.soapTransportUri) );
    binding.add(soapBinding);
    
    XElement soapBody = f.newXElement("body", TransformationConstants.soapns);
    soapBody.add(f.newXAttribute("use", "literal"));
    
    // Input, output and operations use the plain namespace uri, not the prefixed wsdlns constant.
    XElement input = f.newXElement("input", TransformationConstants.wsdlnsUri);
    // Each place gets its own clone, because one element cannot have two parents.
    input.add((XElement)soapBody.clone());
    XElement output = f.newXElement("output", TransformationConstants.wsdlnsUri);
    output.add((XElement)soapBody.clone());
    XElement soapOperation = f.newXElement("operation", TransformationConstants.soapns);
    // by default set to action
    soapOperation.add(f.newXAttribute("soapAction", TransformationConstants.SOAP_ACTION));
    // operationNames, inputOutputFault and faultNames are read by the same index, so the arrays
    // must be at least as long as operationNames.
    for (int i=0; i < operationNames.length ; i++ ) {
      XElement operation = f.newXElement("operation", TransformationConstants.wsdlnsUri);
      
      operation.add(f.newXAttribute("name", operationNames[i]));
      operation.add((XElement)soapOperation.clone());
      
      // INPUT_AND_OUTPUT and INPUT_OUTPUT_FAULT give both input and output; the fault kinds add
      // faults on top.
      if (inputOutputFault[i] == INPUT_AND_OUTPUT || inputOutputFault[i] ==INPUT|| inputOutputFault[i] ==INPUT_FAULT||inputOutputFault[i] ==INPUT_OUTPUT_FAULT) {
        operation.add((XElement)input.clone());
      }
      
      if (inputOutputFault[i] == INPUT_AND_OUTPUT || inputOutputFault[i] ==OUTPUT|| inputOutputFault[i] ==OUTPUT_FAULT||inputOutputFault[i] ==INPUT_OUTPUT_FAULT) {
        operation.add((XElement)output.clone());
      }
      //do for fault
      if (inputOutputFault[i] == INPUT_FAULT || inputOutputFault[i] == OUTPUT_FAULT||inputOutputFault[i] ==INPUT_OUTPUT_FAULT) {
        // faultNames[i] must not be null for the fault kinds; other kinds never read it.
        for (int j=0; j < faultNames[i].length ; j++) {
        	XElement fault = f.newXElement("fault", TransformationConstants.wsdlnsUri);
        	fault.add(f.newXAttribute("name",faultNames[i][j])); //give the fault name here
        	XElement soapBodyFault = f.newXElement("fault", TransformationConstants.soapns);
        	soapBodyFault.add(f.newXAttribute("use","literal"));
        	soapBodyFault.add(f.newXAttribute("name",faultNames[i][j])); //another fault name property
        	fault.add(soapBodyFault);
      	 	operation.add(fault);
        }
      }
      
      binding.add(operation);
    }
    
    return binding;
  }
  
  /**
    * Returns WSDL services element
    */
  public static XElement getWSDLServicePart(String interfaceName,
                                                String operationName,
                                                String targetNamespacePrefix, 
                                                String addressLocation)
  {
    XElement service = TransformationServices.getWSDLService(interfaceName + "Service");
    // The documentation text is built from the interface and operation names.
    service.add(TransformationServices.getWSDLDocumentation("My " + 
                                               interfaceName + 
                                                " " + 
                                                operationName + " service"));
    String iname = null;
    
    if (targetNamespacePrefix != null) {
      iname = targetNamespacePrefix +  ":" +  interfaceName;
    } else {
      iname = interfaceName;
    }
    // The binding name must match the interfaceName + "Binding" that getWSDLBindingPart builds.
    XElement port = TransformationServices.getWSDLServicePort(interfaceName + "Port", iname + "Binding");
    service.add(port);
    port.add(f.newXElement("address", TransformationConstants.soapns).add(f.newXAttribute("location", addressLocation)));
    
    return service;
  }
  
  
  /** 
    * @param name
    * @return          the xml-escaped  name
    *
    * A name shall correspond to the rules of the W3C XML-Schema recommendation
    * [XMLSCT]
    * 
    * This rules must also be satisied by the WSDL recommendation [WSDL], because 
    * a name in the WSDL is also a XML-Schema name.
    * 
    * A '.' (Dot) or a Digit is allowed as one of many legal chars of a name,
    * but NOT as first character of the name. Therefore:
    * If the name starts with a digit or a dot, this leading digit or dot will be
    * replaced by _-- followed by its hexadecimal code.
    *
    * A dot or underscore that is not the first character remains untouched.
    *      
    * If the name contains a '/' (slash) this char is replaced by _-
    *
    * Letters and digits remain untouched.
    *
    * -----------------------------------------------
    * If a char does not match both above rules, that means it is not a 'Letter' 
    * or 'Digit', it is also not a '/', the char is translated to a string with 
    * the following pattern:
    *
    * _--hh where hh is the hexadecimal code of the char
    *
    */
  public static String escapeName(String name)
  {
    if (name==null) return null;
    if (name.length()==0) return "";
    
    StringBuffer b = new StringBuffer();
    // Bytes use the platform charset; p is where char i starts in by, and n is its byte count.
    byte[] by = name.getBytes();
    int p = 0;
    for (int i=0; i<name.length(); i++){
      char c = name.charAt(i);                // O(1)
      int n = name.substring(0, i+1).getBytes().length - p;
      // A leading digit or dot is escaped; for example "1a" becomes "_--" plus the hex of '1'
      // followed by "a".
      if (i == 0 && (Character.isDigit(c) || c=='.')){      
        b.append("_--");
        b.append(Util.byteToHex(by[p]));
      }    
      else if (Character.isLetterOrDigit(c) || c=='_' || c=='.') {
        b.append(c);
      }    
      else if (c=='/') {
        // A slash becomes "_-" without a hex code, while other characters become "_--" plus hex.
        b.append("_-");    
      }
      else {
        for (int k=p; k<p+n; k++) {
          b.append("_--");
          b.append(Util.byteToHex(by[k]));
        }
      }
      p += n;
    }    
    return b.toString();


  } // escapeName(String)   

    public static XElement getServicePart(String bsname,
                                          String soapLocation,
                                          String fromNamespace,
                                          String fromName, 
                                          String interfaceName,
                                          String operationName,
                                          String targetNamespacePrefix)
    {
      String queryPart = "";                                      
      if (bsname != null) {
        // Appends with '&' when soapLocation already has a query, otherwise starts one with '?'.
        // Without bsname the location is used as given.
        if ( soapLocation.indexOf ("?") >= 0 ) {
        queryPart = "&";
        }
        else {
          queryPart = "?";
        }
        // Namespace and name are joined by '^' and URL-encoded with the platform default charset.
        queryPart += "version=1.0&From.Interface="+ URLEncoder.encode(fromNamespace + "^" + fromName) 
                   + "&From.Name="+URLEncoder.encode(bsname); 
      }      
      return getWSDLServicePart(interfaceName, 
                                operationName, 
                                targetNamespacePrefix, 
                                (soapLocation +queryPart));
    }    
}
