package com.sap.aii.utilxi.xml.xdom;

import java.io.IOException;
import java.io.Writer;

/**
 * CDATA section whose text may contain the terminator sequence.
 */
public class XCData implements XMLFeature {

  private static final long serialVersionUID = 42L;

  private String text;    // The value of this CDATA field

  private String escaped; // optional field for efficiency

  /**
   * Constructs new object with text (without "![CDATA]" block).
   * @param _text
   */
  public XCData(final String _text) {
      setText(_text);
  }

  public Object clone() {
    return new XCData(text);
  }

  public String getText() {
      return text;
  }

  /**
   * Each "]]>" is split across two sections, so "a]]>b" is written as
   * "<![CDATA[a]]]]><![CDATA[>b]]>"; escaped stays null when no split is needed.
   */
  public final void setText(final String _text) {
      text = _text;

      if (_text != null && _text.contains("]]>")) {
          escaped = _text.replace("]]>", "]]]]><![CDATA[>");
      } else {
          escaped = null;
      }
  }

  /**
   * Null text writes nothing at all, not even an empty section.
   */
  public void write(final Writer _out) throws IOException {
      if (text != null) {
          _out.write("<![CDATA[");
          _out.write(escaped == null ? text : escaped);
          _out.write("]]>");
      }
  }

  public String toString() {
      return text;
  }
}
