/*
 * Holds one XML attribute: an XName for its name and a value that is either a plain String or an
 * XName. An XName value is reported as its qualified name by getValue, and clone and getXNameValue
 * keep it as an XName.
 */
package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;

public final class XAttribute implements XCloneable, Serializable {

  private static final long serialVersionUID = 42L;
  private Object value;
  private XName name;

  private static final Logger log = Logger.getLogger(XAttribute.class);

  public XAttribute(final XName _name, final XName _value) {
    this.name = _name;
    this.value = _value;
  }

  public XAttribute(final XName _name, final String _value) {
    this.name = _name;
    this.value = _value;
  }

  /**
   * Creates attribute with the name with no namespace (actually belongs to empty namespace).
   * @param _name name
   * @param _value value
   */
  public XAttribute(final String _name, final String _value) {
    this.name = XDOMFactory.getXName(_name, XDOMFactory.NO_NAMESPACE);
    this.value = _value;
  }

  /**
   * An empty URI puts the name in NO_NAMESPACE, the same result as the two-String constructor; a
   * null URI fails on length().
   */
  public XAttribute(final String _name, final String _uri, final String _value) {
    if (_uri.length() == 0) {
      name = XDOMFactory.getXName(_name, XDOMFactory.NO_NAMESPACE);
    } else {
      name = XDOMFactory.getXName(_name, _uri);
    }
    this.value = _value;
  }

  /**
   * Picks the constructor by the value's runtime type, so the copy keeps a String or XName value;
   * the copy refers to the same name and value objects.
   */
  public Object clone() {
    XAttribute attr = null;
    if (value instanceof String) {
      attr = new XAttribute(name, (String) value);
    } else {
      attr = new XAttribute(name, (XName) value);
    }
    return attr;
  }

  public String getName() {
    return name.getName();
  }

  public String getPrefix() {
    return name.getPrefix();
  }

  public String getQName() {
    return name.getQName();
  }

  public String getUri() {
    return name.getUri();
  }

  public String getValue() {
    if (value instanceof String) {
      return value.toString();
    } else {
      return ((XName)value).getQName();
    }
  }

  public XName getXName () {
    return this.name;
  }

  /**
   * When the value is a String this logs and throws IllegalStateException, so callers check
   * isXNameValue first.
   */
  public XName getXNameValue() {
    if (isXNameValue()) {
      return (XName) value;
    }
    log.error("IBF.lib_cor.001549", "Value is not XName", null);
    throw new IllegalStateException("Value is not XName");
  }

  public XNamespace getXNamespace() {
    return name.getXNamespace();
  }

  public boolean isXNameValue() {
    return value instanceof XName;
  }

  /**
   * Only a String can be set, so an XName value is replaced by plain text from here on.
   */
  public void setValue(final String _value) {
    this.value = _value;
  }
}
