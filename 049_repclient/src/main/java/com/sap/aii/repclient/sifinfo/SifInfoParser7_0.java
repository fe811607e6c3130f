package com.sap.aii.repclient.sifinfo;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;

/**
 * Parser for interface sif info from rep server. For more details see
 * {@link ISifInfoService#getMatchingInterfaces(RepObjectKey)}.
 */
class SifInfoParser7_0 implements ISifInfoParser {

  private static final Logger log = Logger.getLogger(SifInfoParser7_0.class.getName());

  /**
   * Parse the result from the rep server
   * 
   * @param aData The data to be parsed.
   * @return The keys of the matching interfaces.
   */
  public RepObjectKey[] getMatchingInterfaces(String aData) throws QueryServiceException {

    RepObjectKey[] lretKeys;

    XElement lroot = createXDOMfromResult(aData);

    // The response must have a requestedIfKey element under the root and a matchingIfKeys element
    // under that; no null check is made, so a response missing either one fails here rather than
    // with a QueryServiceException.
    XElement lrequestedKey = lroot.getSubElement(SifInfoInputOutputSerialization7_0.REQUESTED_IF_KEY);

    XElement lmatchingKeys = lrequestedKey.getSubElement(SifInfoInputOutputSerialization7_0.MATCHING_KEYS,
        SifInfoInputOutputSerialization7_0.READ_NS);

    // Each "ref" element becomes one key, in document order; if there are no refs, an empty array
    // is returned, not null.
    XElement[] lkeys = lmatchingKeys.getSubElements("ref", SifInfoInputOutputSerialization7_0.READ_NS);

    lretKeys = new RepObjectKey[lkeys.length];
    for (int i = 0; i < lkeys.length; i++) {
      lretKeys[i] = SerialUtils.createKeyFromRefTag(lkeys[i]);
    }

    return lretKeys;
  }

  /**
   * Create an XML object from the string returned by the Repository Server.
   * 
   * @param aQueryResult The string to be parsed into an XML object.
   * @return The XML object created from the specified string.
   * @throws QueryServiceException If there are problems when creating an XML object from the specified string.
   * 
   */
  protected XElement createXDOMfromResult(String aQueryResult) throws QueryServiceException {
    XDocument ldoc;
    XDOMInputter linputter = new XDOMInputter();
    try {
      // Only XDOMException is turned into a QueryServiceException, keeping the cause and its
      // message.
      ldoc = linputter.read(aQueryResult);
    } catch (XDOMException e) {
      log.log(Level.ERROR, "IBF.aiibapi.001547", "Unable to create XDOM from result: {0} : ", e,
          new Object[] {e.getBabelMessage().toString()});
      throw new QueryServiceException(e.getBabelMessage(), e);
    }
    // The root element is returned without checking that its name is the response root tag.
    return ldoc.getRoot();
  }

}
