package com.sap.aii.ib.core.xsd.model;

/**
 * Node part whose possessing node is a {@link XsdModelNodeWithChildren}.
 */
abstract class XsdModelNodeWithChildrenPart extends XsdModelNodePart {

  XsdModelNodeWithChildrenPart(XsdModelNodeWithChildren node) {
    super(node);
  }

  XsdModelNodeWithChildrenPart(XsdModelNodeWithChildrenPart parent) {
    super(parent);
  }
  
  /**
   * Safe cast, since both constructors only accept owners or parents of this type.
   */
  XsdModelNodeWithChildren posessor() {
    return (XsdModelNodeWithChildren)node;
  }    
  
}
