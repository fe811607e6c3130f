/*
 * Runs the default reduction, then empties the collection when exactly one line survives with "*"
 * as its to-action namespace while the header's to-action namespace equals NAMESPACE_FUNCTION,
 * ignoring case. Unlike the endpoint variant, only that namespace leads to clearing.
 */
package com.sap.aii.utilxi.star;

import java.util.Collection;

public class SecurityDefaultService {

  public static final String WILDCARD = "*";
  public static final String NAMESPACE_FUNCTION = "urn:sap-com:document:sap:rfc:functions";
  public static final String  NAMESPACE_IDOC = "urn:sap-com:document:sap:idoc:messages";


  public static void getMostSpecific(HeaderLine header,
                                     Collection col)
    throws DefaultContradiction
  {
	HeaderLine foundHeaderLine = null;
	
	DefaultService.getMostSpecific(header, col);
	
	if (col.size() == 1) {
		foundHeaderLine = (HeaderLine)col.iterator().next();
		if ( (header.TO_ACTION_NS.equalsIgnoreCase(NAMESPACE_FUNCTION) && foundHeaderLine.TO_ACTION_NS.equalsIgnoreCase(WILDCARD))) {
				col.clear();
		}	
	}
  }

  }
