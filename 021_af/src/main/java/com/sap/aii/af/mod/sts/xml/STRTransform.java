package com.sap.aii.af.mod.sts.xml;

import com.sap.engine.lib.xml.signature.transform.Transformation;

/**
 * The WS-Security STR transform of a reference that points to a security token reference.
 */
public class STRTransform
{
  public static final String URI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#STR-Transform";

  public static Transformation getInstance(DocumentParser documentParser)
  {
    // Each call builds a new transformation that carries only the STR-Transform URI.
    return new Transformation(URI);
  }
}
