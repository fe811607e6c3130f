/*
 * Writes XML to an OutputStream from a series of calls, using state to remember whether the last
 * start tag is still open. open must come first: it wraps the stream in a writer for the given
 * encoding and writes an XML declaration naming it. startElement, attribute and characters first
 * write '>' to close a pending start tag, and endElement writes '/>' for an element with no
 * content. Nesting is not tracked, so callers must balance start and end calls and pass the
 * matching name.
 */
package com.sap.aii.security.impl.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class StreamXMLWriter implements XMLWriter {
  private OutputStreamWriter writer;
  /**
   * STATE_START_ELEMENT or STATE_ATTRIBUTE means a start tag is still open, which decides whether
   * the next call writes '>' first or endElement can self-close.
   */
  private int state = STATE_UNINITIALIZED;

  protected static final char ATTRIBUTE_QUOTE_CHAR = '\'';
  protected static final String ATTRIBUTE_QUOTE_CODE = "&#39;";

  public StreamXMLWriter() {
  }

  public void open(OutputStream out, String enc) throws IOException,
      UnsupportedEncodingException {
    writer = new OutputStreamWriter(out, enc);
    state = STATE_INITIALIZED;
    writer.write("<?xml version='1.0' encoding='" + enc + "'?>");
  }

  /**
   * Closing the OutputStreamWriter also closes the wrapped OutputStream.
   */
  public void close() throws IOException {
    writer.close();
    state = STATE_TERMINATED;
  }

  public void flush() throws IOException {
    writer.flush();
  }

  public void startElement(String qname) throws IOException {
    switch (state) {
    case STATE_START_ELEMENT:
    case STATE_ATTRIBUTE:
      writer.write('>');
      break;
    default:
      // Do nothing
    }
    writer.write('<');
    writer.write(qname);
    state = STATE_START_ELEMENT;
  }

  /**
   * Example: startElement("a") then endElement("a") writes <a/>; startElement("a"),
   * characters("x"), endElement("a") writes <a>x</a>.
   */
  public void endElement(String qname) throws IOException {
    switch (state) {
    case STATE_START_ELEMENT:
    case STATE_ATTRIBUTE:
      writer.write("/>");
      break;
    default:
      writer.write("</");
      writer.write(qname);
      writer.write('>');
    }
    state = STATE_END_ELEMENT;
  }

  /**
   * Belongs right after startElement or another attribute; values are quoted with an apostrophe,
   * which is escaped inside the value.
   */
  public void attribute(String qname, String value) throws IOException {
    switch (state) {
    case STATE_START_ELEMENT:
    case STATE_ATTRIBUTE:
      writer.write(' ');
      break;
    default:
      // Do nothing
    }
    writer.write(qname);
    writer.write('=');
    writer.write(ATTRIBUTE_QUOTE_CHAR);
    writeEscapedAttrValue(value);
    writer.write(ATTRIBUTE_QUOTE_CHAR);
    state = STATE_ATTRIBUTE;
  }

  public void characters(String value) throws IOException {
    switch (state) {
    case STATE_START_ELEMENT:
    case STATE_ATTRIBUTE:
      writer.write('>');
      break;
    default:
      // Do nothing
    }
    // Written escaped, so '<', '>' and '&' in the text do not end up as markup.
    writeEscapedCharValue(value);
    state = STATE_CHARACTERS;
  }

  private void writeEscapedAttrValue(String value) throws IOException {
    char c;

    for (int i = 0; i < value.length(); i++) {
      c = value.charAt(i);

      switch (c) {
      case ATTRIBUTE_QUOTE_CHAR:
        writer.write(ATTRIBUTE_QUOTE_CODE);
        break;
      case '&':
        writer.write("&#38;");
        break;
      case '<':
        writer.write("&#60;");
        break;
      case '>':
        writer.write("&#62;");
        break;
      default:
        writer.write(c);
      }
    }
  }

  /**
   * Quotes are left as they are, since only attribute values are wrapped in quotes.
   */
  private void writeEscapedCharValue(String value) throws IOException {
    char c;

    for (int i = 0; i < value.length(); i++) {
      c = value.charAt(i);

      switch (c) {
      case '&':
        writer.write("&#38;");
        break;
      case '<':
        writer.write("&#60;");
        break;
      case '>':
        writer.write("&#62;");
        break;
      default:
        writer.write(c);
      }
    }
  }
}
