package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.List;

/**
 * Documentation implementation. Uses one long text with unlimited length and html type for all objects and labels.
 */
public class TextInfoDocu extends TextInfoDefault {

  /** 
   * {@inheritDoc}
   */
  public boolean containsShortTexts() {
    return false;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean containsLongTexts() {
    return true;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean isLongText(String label) {
    // Every label counts as long text, so getMaxLength always returns 0 here.
    return true;
  }

  /** 
   * {@inheritDoc}
   */
  public String getTextType(String label) {
    return TextType.STANDARD_LONG_TYPE;
  }

  /** 
   * Gives implementation from RB DocuSections.
   */
  protected BabelMessage resolveDisplayName(XiObject xio, String label) {
    // Looks up the section whose id equals the label under the parent type of this object's docu
    // key.
    DocuService docuService = DocuServiceProvider.getDocuService();
    XiTypeId type = docuService.getParentTypeFromDocuKey(xio.getXiKey());
    if (type != null) {
      List<DocuSection> sections = docuService.getSections(type);
      for (DocuSection section : sections)
        if (section.getId().equals(label))
          return section.getTitle();
    }
    // Unknown labels, or keys without a parent type, are shown in angle brackets, e.g. label "abc"
    // gives "<abc>".
    return BabelMessage.createFromString("<" + label + ">");
  }

}
