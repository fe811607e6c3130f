package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.IOException;
import java.io.Writer;

public class XComment implements XMLFeature {

  private static final long serialVersionUID = 42L;

  protected String content;

  /**
   * Content is escaped as XML characters, not checked for "--".
   */
  public void write(final Writer _w) throws IOException  {
    _w.write("<!--");
    StringUtil.writeEscapedXMLChars(_w, content);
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
