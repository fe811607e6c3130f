package com.sap.aii.ib.core.mapping.cmpl;

import com.sap.aii.ib.bom.flib.Interval;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageAnchor;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.net.URL;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Anchor for java syntax errors. Use one of its factory methods to put a
 * syntax error of a function or section into an anchor.
 */
public class JavaSyntaxErrorMessageAnchor extends MessageAnchor {

  private static final long serialVersionUID = 1L;

  /**
   * Constant with which the key for putting the instance of
   * {@link JavaSyntaxError} into the Properties of the anchor is retrieved.
   * Retrieve the correctly typed object at the following line:
   *
   * <pre>
   * JavaSyntaxErrorMessageAnchor jsema = (JavaSyntaxErrorMessageAnchor) anchor;
   * JavaSyntaxError jse = (JavaSyntaxError) jsema.getProperty(JavaSyntaxErrorMessageAnchor.PROP_JAVA_SYNTAX_ERROR)
   * </pre>
   *
   * The reference of the object is stored under the key "objectKey",
   * i.e. use <code>clObject = (XiReference) anchor.getProperty("objectKey")</code>
   */
  public static final String PROP_JAVA_SYNTAX_ERROR = "JavaSyntaxError";

  /**
   * Empty array.
   */
  private static final JavaSyntaxErrorMessageAnchor[] EMPTY_ANCHOR_ARRAY =
    new JavaSyntaxErrorMessageAnchor[0];

  /**
   * Constructor for JavaSyntaxErrorMessageAnchor.
   *
   * @param msg   message of anchor, must be != null.
   * @param eventProperties   properties of anchor, must be != null. All properties must be
   * serializable.
   */
  private JavaSyntaxErrorMessageAnchor(Message msg, Hashtable eventProperties) {
    super(msg, eventProperties);
  } // JavaSyntaxErrorMessageAnchor

  /**
   * Creates an anchor containing error.
   * @param error must be != null.
   * @param objectRef must be != null.
   * @return JavaSyntaxErrorMessageAnchor
   */
  private static JavaSyntaxErrorMessageAnchor getAnchor(
    JavaSyntaxError error,
    XiReference objectRef) {
    if (error == null) {
      throw new NullPointerException("error must not be null.");
    }
    if (objectRef == null) {
      throw new NullPointerException("objectRef must not be null.");
    }
    // The properties always hold exactly two entries: the object reference under "objectKey" and
    // the error under PROP_JAVA_SYNTAX_ERROR. Readers cast them back to these types.
    Hashtable table = new Hashtable();
    table.put("objectKey", objectRef);
    table.put(JavaSyntaxErrorMessageAnchor.PROP_JAVA_SYNTAX_ERROR, error);
    // The anchor's visible message is the error's formatted message, not the raw compiler text.
    Message mess = error.getSyntaxErrorMessage();
    return new JavaSyntaxErrorMessageAnchor(mess, table);
  } // getAnchor

  /**
   * Creates a JavaSyntaxError by enriching the passed information by a new Message.
   * @param error the JavaSyntaxError with its fields, which do not have any interval specific field, must be != null.
   * @param objectRef the {@link XiReference} of the object, must be != null.
   * @param functionKey see javadoc of {@link JavaSyntaxErrorFunction#getFunctionKey()}, must be !=null.
   * @param functionName see javadoc of {@link JavaSyntaxErrorFunction#getFunctionName()}, must be !=null.
   * @param interval specifies the Interval the judged function has in its object, must be != null
   * @param isInitFunction flag, if the function is an init function
   * @return JavaSyntaxErrorMessageAnchor containing the enriched JavaSyntaxErrorFunction
   */
  public static JavaSyntaxErrorMessageAnchor getMessageAnchorForFunction(
    JavaSyntaxError error,
    XiReference objectRef,
    String functionKey,
    String functionName,
    Interval interval,
    boolean isInitFunction) {
    if (error == null) {
      throw new NullPointerException("error must not be null.");
    }
    if (objectRef == null) {
      throw new NullPointerException("objectRef must not be null.");
    }
    if (functionKey == null) {
      throw new NullPointerException("functionKey must not be null.");
    }
    if (functionName == null) {
      throw new NullPointerException("functionName must not be null.");
    }
    if (interval == null) {
      throw new NullPointerException("interval must not be null.");
    }
    // Throws IllegalArgumentException if the error line lies outside the interval.
    int relativeLine =
      calculateRelativeLine(error.getLine(), interval);
    // One is subtracted from the offset, then the result is clamped to 1. With the interval low
    // value 10, line 13 gives 3 - 1 = 2, and lines 10 and 11 both show as 1.
    int displayLine = relativeLine - 1;
    if (displayLine < 1) {
      displayLine = 1;
    }
    Message mess =
      new SpecialHtmlBabelMessage(
        RB_java_syntax_error.RB + "LABEL_FUNCTION",
        functionName,
        new Integer(displayLine),
        addHtmlTagPre(error.getSyntaxErrorMessage()));
    // The original absolute line and raw message are kept, and only the display line and the
    // formatted message are replaced.
    JavaSyntaxErrorFunction ef =
      new JavaSyntaxErrorFunction(
        error.getQualifiedClassName(),
        error.getLine(),
        mess,
        error.getSyntaxErrorMessage(),
        functionKey,
        functionName,
        displayLine,
        isInitFunction);
    return getAnchor(ef, objectRef);
  } // getMessageAnchorForFunction

  /**
   * Add html-pre-tag around the syntax error String.
   * @param mess
   * @return String
   */
  private static String addHtmlTagPre(Message mess) {
    // Returns null for a null message, so the format argument becomes null instead of throwing.
    if (mess == null) {
      return null;
    }
    // The pre tags are escaped when the message is rendered as HTML, and SpecialHtmlBabelMessage
    // turns them back into real tags.
    StringBuffer sb = new StringBuffer("<pre>");
    sb.append(mess.toString());
    sb.append("</pre>");
    return sb.toString();
  }

  /**
   * Like {@link #getMessageAnchorForFunction}, but for sections.
   * @param error see {@link #getMessageAnchorForFunction}
   * @param objectRef see {@link #getMessageAnchorForFunction}
   * @param sectionKey see {@link JavaSyntaxErrorSection#getKey()}
   * @param interval see {@link #getMessageAnchorForFunction}
   * @return JavaSyntaxErrorMessageAnchor containing the enriched JavaSyntaxErrorSection
   */
  public static JavaSyntaxErrorMessageAnchor getMessageAnchorForSection(
    JavaSyntaxError error,
    XiReference objectRef,
    String sectionKey,
    Interval interval) {
    if (error == null) {
      throw new NullPointerException("error must not be null.");
    }
    if (objectRef == null) {
      throw new NullPointerException("objectRef must not be null.");
    }
    if (sectionKey == null) {
      throw new NullPointerException("sectionKey must not be null.");
    }
    if (interval == null) {
      throw new NullPointerException("interval must not be null.");
    }
    int relativeLine =
      calculateRelativeLine(error.getLine(), interval);
    int displayLine = relativeLine - 1;
    if (displayLine < 1) {
      displayLine = 1;
    }
    Message mess;
    // Only these three keys are handled. Any other key throws IllegalStateException, even if
    // JavaSyntaxErrorSection would accept it.
    if ("SectionImport".equals(sectionKey)) {
      mess =
        new SpecialHtmlBabelMessage(
          RB_java_syntax_error.RB + "LABEL_SECTION",
          "import",
          new Integer(displayLine),
          addHtmlTagPre(error.getSyntaxErrorMessage()));
    } else if ("SectionMethodAndAttributes".equals(sectionKey)) {
      // This resource takes only two arguments, with no section name.
      mess =
        new SpecialHtmlBabelMessage(
          RB_java_syntax_error.RB + "LABEL_METHODS_AND_ATTS",
          new Integer(displayLine),
          addHtmlTagPre(error.getSyntaxErrorMessage()));
    } else if ("CleanUpSection".equals(sectionKey)) {
      mess =
        new SpecialHtmlBabelMessage(
          RB_java_syntax_error.RB + "LABEL_METHOD",
          "cleanUp",
          new Integer(displayLine),
          addHtmlTagPre(error.getSyntaxErrorMessage()));
    } else {
      throw new IllegalStateException(sectionKey + " is not a valid section key.");
    }
    JavaSyntaxErrorSection ef =
      new JavaSyntaxErrorSection(
        error.getQualifiedClassName(),
        error.getLine(),
        mess,
        error.getSyntaxErrorMessage(),
        sectionKey,
        displayLine);
    return getAnchor(ef, objectRef);
  } // getMessageAnchorForSection

  /**
   * Tries to determine the contained {@link JavaSyntaxErrorMessageAnchor}s. This
   * is similar to {@link #getContainedAnchors(Message)}, but walks through the
   * check messages of a {@link ICheckResult}, which stores all errors and warnings.
   * @param checkResult this result will be searched for anchors. Use
   * {@link #getContainedAnchors(Message)} instead if the parameter is not of class
   * {@link ICheckResult}, must be != null.
   *
   * @return JavaSyntaxErrorMessageAnchor
   */
  public static JavaSyntaxErrorMessageAnchor[] getContainedAnchors(ICheckResult checkResult) {
    if (checkResult == null) {
      throw new NullPointerException("checkResult must not be null");
    }
    List result = new LinkedList();
    // Anchors are collected in check-message order. The array is empty, never null, when none are
    // found.
    for (int i = 0; i < checkResult.size(); i++) {
      CheckMessage mess = checkResult.get(i);
      determineAnchors(mess, result);
    }
    return (JavaSyntaxErrorMessageAnchor[]) result.toArray(EMPTY_ANCHOR_ARRAY);
  } // getContainedAnchors

  /**
   * Tries to determine the contained {@link JavaSyntaxErrorMessageAnchor}s. This
   * is similar to {@link #getContainedAnchors(ICheckResult)}, but searches the
   * passed message and all messages nested in message lists.
   * @param mess this message will be searched for JavaSyntaxErrorMessageAnchors, must be != null.
   *
   * @return JavaSyntaxErrorMessageAnchor
   */
  public static JavaSyntaxErrorMessageAnchor[] getContainedAnchors(Message mess) {
    if (mess == null) {
      throw new NullPointerException("mess must not be null");
    }
    List result = new LinkedList();
    getAnchors(mess, result);
    return (JavaSyntaxErrorMessageAnchor[]) result.toArray(EMPTY_ANCHOR_ARRAY);
  } // getContainedAnchors

  /**
   * Determines the anchors in checkMess and enlarges result by them.
   * @param checkMess check message to investigate, if null, then result will not
   * be enlarged.
   * @param result list of Messages to which the found anchors
   * will be added. Must not be null.
   */
  private static void determineAnchors(CheckMessage checkMess, List result) {
    if (checkMess == null) {
      return;
    }
    if (result == null) {
      throw new NullPointerException("result must not be null.");
    }
    for (int i = 0; i < checkMess.size(); i++) {
      Message mess = checkMess.get(i);
      getAnchors(mess, result);
    }
  } // determineAnchors

  /**
   * Determines the anchors in mess and enlarges result by them.
   * @param mess could be a MessageList with nested messages. result will not be enlarged if null is passed.
   * @param result is list of messages, must not be null.
   */
  private static void getAnchors(Message mess, List result) {
    if (mess == null) {
      return;
    }
    if (result == null) {
      throw new NullPointerException("result must not be null.");
    }
    // An anchor is taken as it is and not searched further. Only MessageList instances are
    // descended recursively, and other messages are ignored.
    if (mess instanceof JavaSyntaxErrorMessageAnchor) {
      result.add(mess);
    } else {
      if (mess instanceof MessageList) {
        MessageList ml = (MessageList) mess;
        for (int i = 0; i < ml.size(); i++) {
          Message toInvestigate = ml.get(i);
          getAnchors(toInvestigate, result);
        }
      }
    }
  } // getAnchors

  private static int calculateRelativeLine(int absoluteLine, Interval interval) {
    // The interval is inclusive at both ends, so a line equal to the low value gives 0.
    if ((absoluteLine < interval.getLowValue()) || (absoluteLine > interval.getHighValue())) {
      throw new IllegalArgumentException(
        "The line "
          + absoluteLine
          + " is not contained in the interval ["
          + interval.getLowValue()
          + ", "
          + interval.getHighValue()
          + "].");
    }
    return absoluteLine - interval.getLowValue();
  } // calculateRelativeLine

  /**
   * Special implementation of toHTML: the escaped HTML PRE tags placed around the
   * syntax error are turned back into real PRE tags.
   */
  private static final class SpecialHtmlBabelMessage extends BabelMessage {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for HtmlBabelMessage.
     * @param resourceId must be != null and in rb.
     * @param arg0 arg0.
     * @param arg1 arg1.
     * @param arg2 arg2.
     */
    SpecialHtmlBabelMessage(String resourceId, Object arg0, Object arg1, Object arg2) {
      super(resourceId, new Object[] { arg0, arg1, arg2 });
    } // SpecialHtmlBabelMessage

    /**
     * Constructor for HtmlBabelMessage.
     * @param resourceId must be != null and in rb.
     * @param arg0 arg0.
     * @param arg1 arg1.
     */
    SpecialHtmlBabelMessage(String resourceId, Object arg0, Object arg1) {
      super(resourceId, new Object[] { arg0, arg1 });
    } // SpecialHtmlBabelMessage

    /**
     * {@inheritDoc}
     */
    @Override
    public String toHTML(Locale loc, RenditionContext imap, URL url) {
      String html = super.toHTML(loc, imap, url);
      // replaceAll treats its first argument as a regex, and these literals contain no special
      // characters. Only the exact lowercase escaped pre tags are restored.
      html = html.replaceAll("&lt;pre&gt;", "<pre>");
      return html.replaceAll("&lt;/pre&gt;", "</pre>");
    } // toHTML
  } // SpecialHtmlBabelMessage
} // JavaSyntaxErrorMessageAnchor
