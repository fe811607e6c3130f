package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.mo.ItemObject;

/*
 * This class represents the XML Signature 'Signature' element.
 */
public class DsigSignature extends ItemObject
{
  public static final String NSURI = "http://www.w3.org/2000/09/xmldsig#";
  public static final String LCNAME = "Signature";

  //The SOAP Envelope namespace URI
  public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
}
