package com.sap.aii.ib.client.format;

import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Extension to standard Java Format class, providing formatting of XiServerItem.
 */
public class XiServerItemFormat extends Format {

  private static final long serialVersionUID = -8805991510104479408L;

  /**
   * Set per instance but not read by format, so both instances give identical output.
   */
  private boolean html;

  private static XiServerItemFormat stringFormat = new XiServerItemFormat(false);

  private static XiServerItemFormat htmlFormat = new XiServerItemFormat(true);

  private XiServerItemFormat(boolean html) {
    this.html = html;
  }

  /**
   * Provides instance of XiServerItemFormat
   * 
   * @param html
   *          is XiServerItemFormat for HTML requested?
   * @return XiServerItemFormat instance
   */
  public static XiServerItemFormat getInstance(boolean html) {
    if (html) return htmlFormat;
    else return stringFormat;
  }

  /**
   * Not implemented - XiServerItems should not be retrieved by parsing strings
   * 
   * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
   */
  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // Always null, so a server item can never be obtained by parsing a string.
    return null;
  }

  /**
   * Provides formatted information of the argument.
   * 
   * @param obj
   *          has to be of 'com.sap.aii.ib.core.xiitem.XiServerItem' type
   * @param toAppendTo
   *          StringBuffer to append formatted String to
   * @param pos
   *          not used
   * @return StringBuffer with appended formatted String
   * @throws IllegalArgumentException
   *           if argument obj is not of type 'com.sap.aii.ib.core.xiitem.XiServerItem'
   * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
   */
  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof XiServerItem) {
      XiServerItem serverItem = (XiServerItem) obj;
      // Wraps the single server item in a one-element array; only items[0] is used below.
      XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(new XiServerItem[] { serverItem });
      String pathInfo = "";
      // append path info only if available
      if (!StringUtil.isStringEmpty(items[0].getPresentationSet().getPathInfo())) pathInfo = " | "
          + items[0].getPresentationSet().getPathInfo();
      // Unlike XiReferenceFormat, the type caption is always shown here and there is no
      // excluded-type fallback to a raw key.
      toAppendTo.append(items[0].getTypePresentationSet().getCaption() + ": "
          + items[0].getPresentationSet().getCaption() + pathInfo);
    } else
      throw new IllegalArgumentException("Argument obj must be of type XiServerItem. Passed argument has type "
          + obj.getClass().toString());
    return toAppendTo;
  }
}
