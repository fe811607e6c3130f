/*
 * Exception built from a BabelMessage; createReplacementException formats a double-child message
 * that names the child's tag and the parent's tag.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;

public class XsdReplacementException extends BaseRuntimeException
{
  private static final long serialVersionUID = 42L;

  XsdReplacementException(BabelMessage mess)
  {
    super(mess);
  }

  XsdReplacementException createReplacementException(XsdNode parent, XsdNode child, String attributeValue, String attributeTag)
  {
    String parentTag = XsdHelper.getTagForNode(parent);
    if(!parent.getName().equals(""))
    {
      // A named parent gets its name quoted in parentheses, so a tag complexType with the name
      // Addr becomes complexType("Addr"); an empty name leaves the bare tag.
      parentTag = parentTag+"(\""+parent.getName()+"\")";
    }
    String childTag = XsdHelper.getTagForNode(child);

    return new XsdReplacementException(StandardMessagesProvider.getDoubleChildNodeMessage(childTag, parentTag, attributeValue, attributeTag));

  }


}
