/*
 * Reads a strategy parameter stored either as one of three phrases or as a number. "Each value",
 * "Empty value" and "Value changed" become 0, 1 and 2. Any other text of two or more characters is
 * reported to the protocol and becomes 0. Shorter text goes to the integer loader.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;

public class CCStrategyParamSerializer extends IntParamSerializer {

	public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
    String cc = elem.getText().trim();
    // Only one-character text reaches the integer parse, so multi-digit text such as "10" is
    // reported as not allowed and loads as 0.
    if(cc.length() > 1) { // if real text value and not number
      int res = 0;
      if ("Each value".equals(cc)) {
        res = 0;
      }
      else if ("Empty value".equals(cc)) { 
        res = 1;
      }
      else if ("Value changed".equals(cc)) { 
        res = 2;
      }
      else { // unknown value: report it and fall back to 0
        _handler.getProtocol().add(RB_serializers.CCVALUE_NOT_ALLOWED(cc));
        res = 0;
      }
      return new Integer(res);
    }
	  return super.load(_handler, elem);
	}

}
