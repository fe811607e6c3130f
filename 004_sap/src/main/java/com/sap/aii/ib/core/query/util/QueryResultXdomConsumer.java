/*
 * Gathers a query result from a streamed XML document. decide selects elements named r or messages
 * whose namespace is the empty string, and consume turns each selected element into a row or a
 * message via QuerySerialisationUtil7_0, failing parsing with XiSAXException on a BaseException.
 * getQueryResultContainer should be called once parsing is done, or it returns only the rows read
 * so far.
 */
package com.sap.aii.ib.core.query.util;

import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.api.SAXElement;
import com.sap.aii.utilxi.xml.api.XdomConsumer;
import com.sap.aii.utilxi.xml.api.XiSAXException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Vector;

public class QueryResultXdomConsumer extends XdomConsumer {
  Vector rows = new Vector();
  Message mes = null;

  protected boolean decide(SAXElement element) {
    if (   (element.getName().equals(QuerySerialisationUtil.R_TAG) && element.getNamespace().equals(""))
        || (element.getName().equals(QuerySerialisationUtil.MESSAGES_TAG) && element.getNamespace().equals("")) ) {
      return true;
    }
    return false;
  }

  protected void consume(XElement xElement, SAXElement saxElement) throws XiSAXException {
    try {
      if (xElement.getXName().equals(QuerySerialisationUtil.r)) {
        rows.add(QuerySerialisationUtil7_0.getInstance().createRow(xElement));
      } else if (xElement.getXName().equals(QuerySerialisationUtil.messages)) {
        // A later messages element replaces an earlier one, so only the last one is kept.
        mes = QuerySerialisationUtil7_0.getInstance().createMessages(xElement);
      }
    } catch (BaseException e) {
      throw new XiSAXException(e);
    }
  }

  public QueryResultContainer getQueryResultContainer(){
    // Rows keep document order; with no r element the container gets an empty array, and mes stays
    // null if no messages element came.
    return new QueryResultContainer((Object[][]) rows.toArray(new Object[0][0]), mes);
  }
}
