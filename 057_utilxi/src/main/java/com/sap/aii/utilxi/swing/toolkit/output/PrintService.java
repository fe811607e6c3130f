package com.sap.aii.utilxi.swing.toolkit.output;

import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

/** Service for producing printouts from HTML content */
public class PrintService {

  /**
   * Facade method for printing a message to paper.
   * 
   * @param msg
   *          The message to print.
   * @param doPreview
   *          <code>true</code> if the print request should be preceeded by a preview window or <code>false</code> for a direct print
   *          request.
   */

  public static void print(Message msg, boolean doPreview) {

    // A new service per call, so settings such as doPreview or caption never carry over between
    // print requests.
    HtmlPrintService htmlPrintServ = new HtmlPrintService();
    htmlPrintServ.doPreview = doPreview;

    // The message is converted and printed only if the page format dialog returns true; otherwise
    // nothing is printed.
    if (htmlPrintServ.callPageFormatDialog()) {
      htmlPrintServ.setMessage(msg.toHTML());
      htmlPrintServ.printMessage();
    }
  }

  /** @see #print(Message, boolean) */
  public static void print(Message msg) {
    // This overload never shows a preview.
    print(msg, false);
  }

  /**
   * @see #print(Message, boolean)
   * @param msg
   *          The message to print.
   * @param doPreview
   *          <code>true</code> if the print request should be preceeded by a preview window or <code>false</code> for a direct print
   *          request.
   * @param context
   *          The execution context of that object type to print.
   * @param caption
   *          The Preview title (Description of the Object Type to print).
   */
  public static void print(Message msg, boolean doPreview, IExecutionContext context, String caption) {

    // Same flow as print(Message, boolean), but also hands the caption and context to the service
    // for use by the preview.
    HtmlPrintService htmlPrintServ = new HtmlPrintService();
    htmlPrintServ.doPreview = doPreview;
    htmlPrintServ.caption = caption;
    htmlPrintServ.context = context;
    if (htmlPrintServ.callPageFormatDialog()) {
      htmlPrintServ.setMessage(msg.toHTML());
      htmlPrintServ.printMessage();
    }
  }
}
