/*
 * Represents an XML comment node whose text is written between comment markers and copied by
 * clone.
 */
package com.sap.aii.utilxi.xml.xdom;


import java.io.IOException;
import java.io.Writer;

public class XComment implements XMLFeature {

  private static final long serialVersionUID = 42L;

  protected String content;

  /**
   * Content is written as is; "--" and a trailing "-" are separated by spaces.
   */
  public void write(final Writer _w) throws IOException  {
    _w.write("<!--");
    if (content != null) {
      String text = content;
      // Repeats until no "--" remains because one pass can leave new pairs: "---" becomes "- --",
      // and only the second pass gives "- - -".
      while (text.indexOf("--") >= 0) {
        text = text.replace("--", "- -");
      }
      // A trailing "-" would run into the closing "-->", so a space is appended.
      if (text.endsWith("-")) {
        text = text + " ";
      }
      _w.write(text);
    }
    _w.write("-->");
  }

  public String getText() {
    return content;
  }

  public XComment(final String _content) {
    content = _content;
  }

  public void setText(final String _comment) {
    this.content = _comment;
  }

  public Object clone() {
    return new XComment(content);
  }
}
