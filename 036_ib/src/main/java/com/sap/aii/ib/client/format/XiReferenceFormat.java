package com.sap.aii.ib.client.format;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Extension to standard Java Format class, providing formatting of XiReference. The caption of the XI Reference is
 * formatted. For excluded types, the key of the XI Reference is provided instead. <br>
 * <br>
 * <b>Exposed API</b>
 */
public class XiReferenceFormat extends Format {

  private static final long serialVersionUID = 5410333247933323538L;

  /**
   * Stored at construction but not read by format, so HTML and string instances produce the same
   * text.
   */
  private boolean html;

  /**
   * The two shared instances are created eagerly; getInstance hands out these same objects and
   * never builds new ones.
   */
  private static XiReferenceFormat stringFormat = new XiReferenceFormat(false);

  private static XiReferenceFormat htmlFormat = new XiReferenceFormat(true);

  /**
   * Holds XiTypeId values, matched by contains() against ref.getTypeId().
   */
  private static List excludedTypes = createExcludedTypeList();

  private static List noTypeTypes = createNoTypeTypeList();

  private XiReferenceFormat(boolean html) {
    this.html = html;
  }

  /**
   * Provides instance of XiReferenceFormat
   * 
   * @param html
   *          is XiReferenceFormat for HTML requested?
   * @return XiReferenceFormat instance
   */
  public static XiReferenceFormat getInstance(boolean html) {
    if (html) return htmlFormat;
    else return stringFormat;
  }

  /**
   * Not implemented - XiReferences should not be retrieved by parsing strings
   * 
   * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
   */
  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // Always returns null, so parsing a string never yields a reference.
    return null;
  }

  /**
   * Provides formatted information of the argument. For excluded types, the raw key of XiReference is
   * represented.
   * 
   * @param obj
   *          has to be of 'com.sap.aii.ib.bom.gen.XiReference' type
   * @param toAppendTo
   *          StringBuffer to append formatted String to
   * @param pos
   *          not used
   * @return StringBuffer with appended formatted String
   * @throws IllegalArgumentException
   *           if argument obj is not of type 'com.sap.aii.ib.bom.gen.XiReference'
   * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
   */
  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof XiReference) {
      XiReference ref = (XiReference) obj;
      // Excluded types skip item creation entirely and print only the raw key, so no presentation
      // set is looked up for them.
      if (!excludedTypes.contains(ref.getTypeId())) {
        // A one-element array is passed, so only items[0] is read below; the second argument is
        // passed as null.
        XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(new XiReference[] { ref }, null);
        String pathInfo = "";
        // append path info only if available
        if (!StringUtil.isStringEmpty(items[0].getPresentationSet().getPathInfo())) {
          pathInfo = " | " + items[0].getPresentationSet().getPathInfo();
        }
        String type = "";
        // do not display type for some types
        if (!noTypeTypes.contains(ref.getTypeId())) type = items[0].getTypePresentationSet().getCaption() + ": ";
         // Builds "Type: Caption | Path", for example "Interface: Order | Sales", with each part
         // left out as described above.
         toAppendTo.append(type + items[0].getPresentationSet().getCaption() + pathInfo);
      } else {
        toAppendTo.append(ref.getKey());
      }
    } else
      throw new IllegalArgumentException("Argument obj must be of type XiReference. Passed argument has type "
          + obj.getClass().toString());
        return toAppendTo;
  }

  private static List<XiTypeId> createExcludedTypeList() {
    List<XiTypeId> list = new ArrayList<XiTypeId>();
    list.add(XiTypeId.BO_ACTION);
    list.add(XiTypeId.BO_ASSOCIATION);
    list.add(XiTypeId.BO_NODE);
    list.add(XiTypeId.BO_QUERY);
    return list;
  }

  private static List<XiTypeId> createNoTypeTypeList() {
    List<XiTypeId> list = new ArrayList<XiTypeId>();
    list.add(XiTypeId.NAMESPACE_DECL);
    return list;
  }
}
