package com.sap.aii.ib.bom.cpa.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Protocol with channel and security attributes.
 */
public class Protocol extends LabelOwner implements Serializable {
  /** serial version UID */
  private static final long serialVersionUID = 42L;

  /** Protocol name. */
  private String protocolName = "";

  /** Protocol version. */
  private String protocolVersion = "";

  /** A list of channel attribute references. */
  private List<AttributeReference> chanAttributeRefs = new ArrayList<AttributeReference>();

  /** A list of security attribute references. */
  private List<AttributeReference> secAttributeRefs = new ArrayList<AttributeReference>();

  /**
   * Constructor.
   */
  protected Protocol() {
  }

  /**
   * @return String protocol name
   */
  public final String getProtocolName() {
    return protocolName;
  }

  /**
   * @return String protocol version
   */
  public final String getProtocolVersion() {
    return protocolVersion;
  }

  /**
   * @param protocolName String
   */
  protected final void setProtocolName(String protocolName) {
    this.protocolName = protocolName;
  }

  /**
   * @param protocolVersion String
   */
  protected final void setProtocolVersion(String protocolVersion) {
    this.protocolVersion = protocolVersion;
  }

  /**
   * Add a channel attribute.
   * 
   * @param ar AttributeReference
   */
  protected final void addChannelAttribute(AttributeReference ar) {
    chanAttributeRefs.add(ar);
  }

  /**
   * Add a security attribute.
   * 
   * @param ar AttributeReference
   */
  protected final void addSecurityAttribute(AttributeReference ar) {
    secAttributeRefs.add(ar);
  }

  /**
   * @return a copy of the list of channel attribute references (filtered)
   */
  public final List<AttributeReference> getChannelAttributes() {
    return filterAttributeReferenceList(chanAttributeRefs);
  }

  /**
   * @return a list copy of the security attribute references (filtered)
   */
  public final List<AttributeReference> getSecurityAttributes() {
    return filterAttributeReferenceList(secAttributeRefs);
  }

  /**
   * @return a reference to the internal list of channel attribute references (unfiltered)
   */
  public final List getChannelAttributesUnfiltered() {
    return chanAttributeRefs;
  }

  /**
   * @return a reference to the internal list of security attribute references (unfiltered)
   */
  public final List getSecurityAttributesUnfiltered() {
    return secAttributeRefs;
  }

  /**
   * Removes broken references from the list.
   * 
   * @param attributeReferences List<AttributeReferences>
   * @return List<AttributeReferences> with broken references removed
   */
  private static List<AttributeReference> filterAttributeReferenceList(
      List<AttributeReference> attributeReferences) {
    // An empty list is returned as the internal list itself, not a copy. Callers that modify it
    // would alter the protocol.
    int s = attributeReferences.size();
    if (s == 0) {
      return attributeReferences;
    }
    // create a list clone of the attribute refs and filter attrs from that one
    List<AttributeReference> result = new ArrayList<AttributeReference>(attributeReferences);
    for (int i = 0; i < s; i++) {
      AttributeReference ref = result.get(i);
      if (ref.getAttr() == null) {
        // After a removal, the index and bound are stepped back so the shifted next element is not
        // skipped. For example, removing index 1 of 3 leaves i at 1 with s equal to 2.
        result.remove(i);
        s--;
        i--;
      }
    }
    return result;
  }

  /**
   * Resolve the attribute references.
   *
   * @param attributes Map<AttributeKey, Attribute>
   * @param tabDefinitions map of tab definitions for resolving tables later
   */
  final void resolveRefs(Map<AttributeKey, Attribute> attributes,
      Map<String, TabDefinition> tabDefinitions) {
    // References must be resolved before the filtered getters are called, because unresolved
    // references have a null getAttr() and are dropped.
    MDInternalParser.resolveRefs(chanAttributeRefs, attributes, tabDefinitions);
    MDInternalParser.resolveRefs(secAttributeRefs, attributes, tabDefinitions);
  }
}
