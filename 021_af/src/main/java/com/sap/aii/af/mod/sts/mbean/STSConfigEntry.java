/*
 * Converts one configured request type into a JMX composite of three items: the ids of its XML
 * references, the text of its request file, and its properties as name/value pairs.
 * getSTSConfigEntry fills an array in the same order as the item names. It then appends default
 * attributes for a fixed set of keys that the request type leaves unset, so each of those keys
 * appears in the result whether or not it is configured.
 */
package com.sap.aii.af.mod.sts.mbean;

import com.sap.aii.af.mod.sts.RequestType;
import com.sap.aii.af.mod.sts.Util;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.STSConfig;
import com.sap.aii.af.mod.sts.xml.XmlRefs;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class STSConfigEntry extends CompositeDataSupport implements ConfigParams {

  @SuppressWarnings("unused")
private static final long serialVersionUID = 1L;
  private static final Location LOCATION = Location.getLocation(STSConfigEntry.class);
  private static final String[] names = { "Refs", "STSRequestContent", "Attributes" };
  static CompositeType COMPOSITE_TYPE;
  static {
    try {
      final OpenType[] types = { new ArrayType<String>(1, SimpleType.STRING), SimpleType.STRING, new ArrayType<AttributeValue>(1, AttributeValue.COMPOSITE_TYPE) };
      COMPOSITE_TYPE = new CompositeType("STSConfigEntry", "STSConfigEntry", names, names, types);
    } catch (OpenDataException e) {
      LOCATION.traceThrowableT(500, "Error creating STSConfigEntry", e);
    }
  }

  static STSConfigEntry getSTSConfigEntry(RequestType rt) throws OpenDataException {

    final Object[] obj = new Object[names.length];
    XmlRefs xmlRefs = new XmlRefs(rt);
    List keys = xmlRefs.getKeys();
    Iterator itr = keys.iterator();
    // The refs array is sized from the key list and filled in list order, with one reference id
    // per key.
    String[] refs = new String[keys.size()];
    int iRef = 0;
    while (itr.hasNext()) {
      String key = (String) itr.next();
      refs[iRef] = xmlRefs.getRef(key).getId();
      iRef++;
    }
    obj[0] = refs;
    // The content defaults to an empty string, so the item is never null when no request file is
    // configured or when the read returns null.
    obj[1] = "";
    if (!Util.isEmpty(rt.getProperty("RequestFileName"))) {
      byte[] cnt = STSConfig.getInstance().readFile(rt.getProperty("RequestFileName"), true);
      if (cnt != null) {
        // The bytes are decoded with the platform default charset, because no charset is given.
        obj[1] = new String(cnt);
      }
    }
    Set attrKeys = rt.getPropertyKeys();
    itr = attrKeys.iterator();
    List lstAttributes = new ArrayList();
    // Configured properties come first in the attribute array, in the iteration order of the
    // property key set, and RequestFileName is included among them.
    while (itr.hasNext()) {
      String key = (String) itr.next();
      String val = rt.getProperty(key);
      AttributeValue av = new AttributeValue(key, val);
      lstAttributes.add(av);
    }

    String id = rt.getId();

    // Add defaults for attributes that are not configured
    if (!attrKeys.contains("TTL")) {
      // The TTL default is 300000, given as a string like every other attribute value.
      AttributeValue av = new AttributeValue("TTL", "300000");
      lstAttributes.add(av);
    }

    if (!attrKeys.contains("IdAttributeNS")) {
      AttributeValue av = new AttributeValue("IdAttributeNS", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
      lstAttributes.add(av);
    }

    if (!attrKeys.contains("Sign.DigestAlgorithm")) {
      AttributeValue av = new AttributeValue("Sign.DigestAlgorithm", "http://www.w3.org/2000/09/xmldsig#sha1");
      lstAttributes.add(av);
    }

    if (!attrKeys.contains("Sign.SignatureAlgorithm")) {
      AttributeValue av = null;
      // The signature default depends on the request type id, which is compared
      // case-insensitively. Two named ids get the HMAC-based algorithm, and every other id gets
      // the RSA-based one.
      if (id.equalsIgnoreCase("agiv_rsts") || id.equalsIgnoreCase("agiv_ws_header")) {
        av = new AttributeValue("Sign.SignatureAlgorithm", "http://www.w3.org/2000/09/xmldsig#hmac-sha1");
      } else {
        av = new AttributeValue("Sign.SignatureAlgorithm", "http://www.w3.org/2000/09/xmldsig#rsa-sha1");
      }
      lstAttributes.add(av);
    }

    if (!attrKeys.contains("Sign.TransformAlgorithm")) {
      AttributeValue av = new AttributeValue("Sign.TransformAlgorithm", "http://www.w3.org/2001/10/xml-exc-c14n#");
      lstAttributes.add(av);
    }

    if (!attrKeys.contains("Encrypt.EncryptAlgorithm")) {
      AttributeValue av = new AttributeValue("Encrypt.EncryptAlgorithm", "http://www.w3.org/2001/04/xmlenc#aes128-cbc");
      lstAttributes.add(av);
    }

    obj[2] = lstAttributes.toArray(new AttributeValue[lstAttributes.size()]);
    return new STSConfigEntry(obj);
  }

  /**
   * @throws OpenDataException
   */
  private STSConfigEntry(Object[] values) throws OpenDataException {
    super(COMPOSITE_TYPE, names, values);
  }

}
