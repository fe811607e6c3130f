package com.sap.aii.upload.transformation;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XDocument;

import java.util.Map;

/**
 * Base-Class for R3 -> XML Transformations where WSDL-Schema-structures
 * are created in the output.
 * This base-class handles on external parameters (porttype name, versions, 
 * documentation language, SOAP settings). Those properties must be set outside, before the transformation
 * can be done.
 * 
 */

public abstract class ClassicTransformationWSDL extends ClassicTransformation {
  private static final Logger log = Logger.getLogger(ClassicTransformationWSDL.class.getName());
  boolean addSAPBinding = false;
  static final String PORTTYPE = "PortType";
  String porttypeName = null;
  String wsdlVersion = null;
  String xsdVersion = null;
  String language = null;
  String soapLocation=null;
  String bsname=null;
  String fname="";
  String fnamespace="";
  
  /**
   * Implementations must set the resultdoc.
   */
  abstract void transform2001(XDocument doc) throws InvalidDocumentException;

  
  /**
   * Checks the requested WSDL and XSD specification versions and
   * delegates to transform2001. Without any version given, the
   * 2001 specifications are used.
   */
  @Override
  public void transform(XDocument doc) throws InvalidDocumentException, NotSupportedSpecificationException {
    // When no versions are given, the 2001 WSDL and XSD specifications are used.
    if (wsdlVersion == null && xsdVersion == null) {
      transform2001(doc);
    } else if (!"http://www.w3.org/TR/2001/NOTE-wsdl-20010315".equals(wsdlVersion)) {
      log.fatalWithID("IBF.aiiprx.003153","Not supported WSDL specification version:"+wsdlVersion);
      throw new NotSupportedSpecificationException("Not supported WSDL specification version: "+wsdlVersion, wsdlVersion, "WSDL");
    } else if (!"http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/".equals(xsdVersion)) {
      log.fatalWithID("IBF.aiiprx.003152","Not supported XSD specification version: "+xsdVersion);
      throw new NotSupportedSpecificationException("Not supported XSD specification version: "+xsdVersion, xsdVersion, "WSDL");
    } else {
      transform2001(doc);
    }
  }

  @Override
  public void setProperties(Map prop) {
    if (prop != null) {
      // Only the exact string "TRUE" turns SAP binding on, and a later call never turns it off
      // again.
      if ("TRUE".equals((String)prop.get("SAPBINDING"))) {
        addSAPBinding = true;
      }
      // Keys that are absent overwrite the earlier values with null, including fname and
      // fnamespace, which start out empty.
      porttypeName = (String)prop.get("porttypename");      
      wsdlVersion = (String)prop.get("WSDL_VERSION");
      xsdVersion = (String)prop.get("XSD_VERSION");
      language = (String)prop.get("DOCU_LANG");
      soapLocation = (String)prop.get("WSDL_SOAP_LOCATION_PART");
      bsname = (String)prop.get("WSDL_SOAP_BSNAME");
      fname = (String)prop.get("WSDL_SOAP_FNAME");
      fnamespace = (String)prop.get("WSDL_SOAP_FNAMESPACE");
    }
  }

  
}
