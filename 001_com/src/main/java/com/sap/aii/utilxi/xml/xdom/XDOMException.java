/*
 * Defines the exception type of this XML tree package, whose messages are BabelMessages keyed
 * under the RB prefix. The nested ParseError and IOError each wrap a SAXException or IOException,
 * put its message into the keyed message, and hand the same exception back through a typed getter
 * over getRootCause.
 */
package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.IOException;

import org.xml.sax.SAXException;

public class XDOMException extends BaseException {

  protected static final long serialVersionUID = 42L;

  protected static final String RB =
      "com.sap.aii.utilxi.xml.xdom.rb_exception.";

  public XDOMException(final Throwable _rootCause) {
    super(_rootCause);
  }
  public XDOMException(final BabelMessage _babelMessage) {
    super(_babelMessage);
  }
  public XDOMException(
    final BabelMessage _babelMessage,
    final Throwable _rootCause) {
      super(_babelMessage, _rootCause);
  }

  public static class ParseError extends XDOMException {

    private static final long serialVersionUID = 420L;

    public ParseError(final SAXException e) {
      super(new BabelMessage(
          RB + "PARSER_ERROR", e.getMessage()), e);
    }

    /**
     * The cast holds because the only constructor passes a SAXException as the root cause.
     */
    public SAXException getSAXException() {
      return (SAXException) getRootCause();
    }
  }

  public static class IOError extends XDOMException {

    private static final long serialVersionUID = 420L;

    public IOError(final IOException e) {
      super(new BabelMessage(
        RB + "IO_ERROR", e.getMessage()), e);
    }

    public IOException getIOException() {
      return (IOException) getRootCause();
    }
  }

  /**
   * Both factory methods only build keyed messages without arguments; throwing them is left to the
   * caller.
   */
  public static BabelMessage createMsg_NULL_FACTORY() {
      return new BabelMessage(RB + "NULL_FACTORY");
  }
  public static BabelMessage createMsg_PARSER_CONF() {
      return new BabelMessage(RB + "PARSER_CONF");
  }
}
