/*
 * Reads an indexing strategy stored either as text or as a number. "entire document" becomes 1 and
 * "context" becomes 0. Any other text of two or more characters is reported as not allowed and
 * becomes 0. One-character text is parsed by the integer loader.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;

public class IndexingStrategyParamSerializer extends IntParamSerializer {

  public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
    String ind = elem.getText().trim();
    if(ind.length() > 1) { // if real text value and not number
      int res = 0;
      if ("entire document".equals(ind)) {
        res = 1;
      }
      else if ("context".equals(ind)) { 
        res = 0;
      }
      else { // unknown value: report it and fall back to 0
        _handler.getProtocol().add(RB_serializers.CCVALUE_NOT_ALLOWED(ind));
        res = 0;
      }
      return new Integer(res);
    }
    return super.load(_handler, elem);
  }
}
