/*
 * Receives output as a sequence of events: document start and end, tags, attributes, escaped or
 * raw values. It can also report the current tag and the path of open tags.
 */
package com.sap.aii.mappingtool.tf;

import java.io.OutputStream;

public interface IOutputHandler
{
  void setOutputStream(OutputStream ous);
  void documentStart();
  void startTag(String tagName);
  void addAttribute(String name, String value);
  void addRawAttribute(String value);
  void putValue(String value);
  void putValueUnescaped(String value);
  void closeTag(String tagName);
  void closeTag();
  void documentEnd();
  String getCurPath();
  String getCurTag();
}
