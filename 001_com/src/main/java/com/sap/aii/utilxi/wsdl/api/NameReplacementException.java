/*
 * Reports a child node whose name duplicates a sibling's, quoting both elements and the repeated
 * name value.
 */
package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;

class NameReplacementException extends WsdlReplacementException {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 420L;

  /**
   * NameReplacementException gets double name
   */
  NameReplacementException(WsdlNode node, WsdlNodeNameable subnode) {
    // subnode must also be a WsdlNode, or this cast throws ClassCastException before any message
    // is built.
    super(
      StandardMessagesProvider.getDoubleChildNodeMessage(
        ((WsdlNode) subnode).getElementName(),
        node.getElementName(),
        subnode.getName(),
        "name"));
  }
}
