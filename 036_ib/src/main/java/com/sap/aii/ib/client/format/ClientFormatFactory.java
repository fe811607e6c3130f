/*
 * Picks a java.text.Format for message arguments. XiReference and XiServerItem each get a shared
 * format that matches the html flag, other arguments get null, and no argument is replaced.
 */
package com.sap.aii.ib.client.format;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.utilxi.misc.api.AbstractFormatFactory;

import java.text.Format;

/**
 * Format factory providing formats for XiReference and XiServerItem arguments
 */
public class ClientFormatFactory extends AbstractFormatFactory {

  public Object getArgumentReplacement(Object arg) {
    // no replacements
    return arg;
  }

  /**
   * A null arg matches neither instanceof check, so it also yields null.
   */
  protected Format getFormat(Object arg, boolean html) {
    if (arg instanceof XiReference) {
      return XiReferenceFormat.getInstance(html);
    } else if (arg instanceof XiServerItem) return XiServerItemFormat.getInstance(html);
    else return null;
  }

}
