/*
 * Output handler that writes nothing but keeps a stack of open tag names. closeTag(), getCurPath
 * and getCurTag therefore behave as with a real handler, and an unbalanced close is still
 * detected.
 */
package com.sap.aii.mappingtool.tf;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Stack;

public class DummyHandler
  implements IOutputHandler
{
  private PWriter out;
  private Stack tagStack = new Stack();
  private boolean closed = true;

  public DummyHandler()
  {
  }

  public DummyHandler(OutputStream ous)
  {
  }

  public void setOutputStream(OutputStream ous)
  {
  }

  public void documentStart()
  {
  }

  public void startTag(String tagName)
  {
    // The tag is pushed even though nothing is written, so that later path queries see it.
    tagStack.push(tagName);
    closed = false;
  }

  public void addAttribute(String name, String value)
  {
  }

  public void addRawAttribute(String value)
  {

  }

  public void putValue(String value)

  {
    // Escaping runs even though the result is discarded.
    putValueUnescaped(StringUtil.escapeXMLChars(value));
  }

  public void putValueUnescaped(String value)

  {
    closed = true;
  }

  public void closeTag(String tagName)
  {
    if (!closed)
    {
      closed = true;
    }
  }

  public void closeTag()
  {
    // A close without a matching start throws IllegalStateException.
    if (tagStack.empty())
      throw new IllegalStateException("Output structure is not wellformed.");
    closeTag(tagStack.pop().toString());
  }

  public void documentEnd()
  {
  }

  /**
   * Joins the open tags from the outermost inward. After startTag("a") and startTag("b") the
   * result is "/a/b/", and with no open tags it is "/".
   */
  public String getCurPath()
  {
    StringBuffer buf = new StringBuffer("/");
    for (Iterator iter = tagStack.iterator(); iter.hasNext();)
    {
      Object item = iter.next();
      buf.append(item).append('/');
    }
    return buf.toString();
  }

  public String getCurTag()
  {
    if (tagStack.empty())
      throw new IllegalStateException("Output structure is not wellformed.");
    return tagStack.peek().toString();
  }

  }
