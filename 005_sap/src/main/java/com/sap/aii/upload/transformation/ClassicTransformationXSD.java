package com.sap.aii.upload.transformation;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XDocument;

import java.util.Map;

/**
 * Base-Class for R3 -> XML Transformations where XSD-structures
 * are created in the output.
 * This base-class handles on external parameters (message part, XSD version, 
 * documentation language). Those properties must be set outside, before the transformation
 * can be done.
 * 
 */
public abstract class ClassicTransformationXSD extends ClassicTransformation {
  private static final Logger log = Logger.getLogger(ClassicTransformationXSD.class.getName());

  /**
   * Values for the part field, chosen through the MESSAGE_PART property.
   */
  final static int REQUEST = 1;
  final static int RESPONSE = 2;
  final static int FAULT = 3;

  //message part to generate
  int part = REQUEST;

  //Properties
  String language = null;
  String xsdVersion = null;

  /**
   * Implementations must set the resultdoc.
   */
  abstract void transform2001(XDocument doc) throws InvalidDocumentException;

  
  /**
   * Checks the requested XSD specification version and delegates
   * to transform2001. Without a version given, the 2001 specification
   * is used.
   */
  @Override
  public void transform(XDocument doc) throws InvalidDocumentException, NotSupportedSpecificationException {
    // Without an XSD version the 2001 schema specification is used; any other URI is rejected.
    if (xsdVersion == null) {
      transform2001(doc);
    } else if (!xsdVersion.equals("http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/")){
      log.fatalWithID("IBF.aiiprx.003154","Not supported XSD specification version:"+xsdVersion);
      throw new NotSupportedSpecificationException("Not supported XSD specification version: "+xsdVersion, xsdVersion, "XSD");
    } else {
      transform2001(doc);
    }
    
  }
  
  
  @Override
  public void setProperties(Map prop) {
    if (prop != null) {
      // An unknown or absent MESSAGE_PART leaves the part unchanged, REQUEST by default.
      String val = (String)prop.get("MESSAGE_PART");
      if (val != null) {
        if (val.equals("REQUEST")) {
          part = REQUEST;
        } else if (val.equals("RESPONSE")) {
          part = RESPONSE;
        } else if (val.equals("FAULT")) {
          part = FAULT;
        }
      }
      // An absent key resets the version and language to null.
      xsdVersion = (String)prop.get("XSD_VERSION");
      language = (String)prop.get("DOCU_LANG");
    }
  }
}
