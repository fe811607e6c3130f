package com.sap.aii.util.xsd.api;

import java.io.Serializable;

/**
 * <p>
 * The XsdNamespace class represents the "namespace" concept of a XML Schema.
 */
public class XsdNamespace implements Serializable {
  /**
   * Fixed so that serialized forms stay compatible as long as the fields are unchanged.
   */
  private static final long serialVersionUID = 42L;
  private String URI;
  private String prefix;

  /** Construct an empty namespace. */
  public XsdNamespace() {
    // Both fields start as "", keeping the getters from ever returning null.
    this.URI = "";
    this.prefix = "";
  }

  /** Construct a namespace from prefix and URI; null is translated into "". */
  public XsdNamespace(String prefix, String uri) {
    if (uri == null) uri = "";
    if (prefix == null) prefix = "";
    this.prefix = prefix;
    this.URI = uri;
  }

  /** Construct a namespace from the prefix and URI of a qualified name; null is translated into "". */
  public XsdNamespace(XsdQName qName) {
    // A null qualified name is treated like one with empty prefix and URI.
    if (qName == null) qName = new XsdQName("", "");
    this.URI = qName.getNamespaceUri();
    this.prefix = qName.getPrefix();
    // The getters of XsdQName may return null, so the values are normalized after copying.
    if (URI == null) URI = "";
    if (prefix == null) prefix = "";
  }

  // Getters / Setters
  /** Set the URI part of the namespace. Input null is translated into "". */
  public void setURI(String URI) {
    if (URI == null) URI = "";
    this.URI = URI;
  }

  /** Set the prefix part of the namespace. Input null is translated into "". */
  public void setPrefix(String prefix) {
    if (prefix == null) prefix = "";
    this.prefix = prefix;
  }

  /** Get the prefix part of the namespace. Never return null. */
  public String getPrefix() {
    return prefix;
  }

  /** Get the URI part of the namespace. Never return null. */
  public String getURI() {
    return URI;
  }

}
