/*
 * Names the xmldsig Reference element through namespace and local-name constants, adding no
 * behavior of its own.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;

public class DsigReference extends XMLMarshallableObject
{
  public static final String NSURI = "http://www.w3.org/2000/09/xmldsig#";
  public static final String LCNAME = "Reference";
}
