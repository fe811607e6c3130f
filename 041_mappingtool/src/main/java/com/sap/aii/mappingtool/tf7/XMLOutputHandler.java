/*
 * Writes a tree of tags, attributes and values as UTF-8 XML to an output stream, keeping open tags
 * on a stack so that closeTag() closes them in order. A start tag is left without its '>' until
 * the next start tag, value, byte array or close writes it, so attributes can still be added.
 * Beside this, ndepth counts repeated sibling names at each depth, and getCurPath and getLastIndex
 * read it to report positions such as /a/b[2]/. Attachment values become XOP Include elements and
 * are registered with the output attachments.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.Attachment;
import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.mappingtool.tf7.rt.MTXml;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Output handler creating XML structure. 
 *   
 */
public class XMLOutputHandler implements IOutputHandler {

  private static final String XOP_URI = "http://www.w3.org/2004/08/xop/include";
  private static final String XOP_INCLUDE_NAME = "Include";
  private static final String XOP_CONTENT_ID_NAME = "href";
  
  public PWriter out;
  private String lastClosed = "";
  /**
   * True once the last start tag has been finished with '>'; false right after startTag, while
   * attributes may still be added.
   */
  private boolean closed = true;
  private int depth = 0;
  /**
   * Zero-based index of the current element among its same-named siblings, one entry per depth;
   * depths from 100 on are not counted.
   */
  private int[] ndepth = new int[100];
  private ArrayDeque tagStack = new ArrayDeque();
  private OutputAttachments outAttachments;
    
  protected XMLOutputHandler() 
  { 
  }
  
  public XMLOutputHandler(OutputStream ous, OutputAttachments attachments) {
    this();
    setOutputStream(ous);
    this.outAttachments = attachments;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#addAttribute(java.lang.String, java.lang.Object)
   */
  public void addAttribute(String name, Object value) 
  {
    // This writes into the start tag that is still open, so it only gives valid XML between
    // startTag and the next value, child or close; the value is escaped but the name is not.
    out.print(" ");
    out.print(name);
    out.print("=\"");
    out.print(StringUtil.escapeXMLChars(value.toString()));
    out.print("\"");
  }

  public void addRawAttribute(CharSequence _value) 
  {
    out.print(_value.toString());
  }
  
  public void closeTag() 
  {
    if (tagStack.isEmpty()) {
      throw new IllegalStateException("Output structure is not wellformed.");
    }
    // Keeping the popped name lets a following startTag with the same name count as a repeated
    // sibling.
    lastClosed = tagStack.pop().toString();
    closeTag(lastClosed);
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#closeTag(java.lang.String)
   */
  public void closeTag(String tagName) 
  {
    // An element with no content is written as a start and end tag pair, not as a self-closed tag.
    if (!closed) {
      out.print(">");
      closed = true;
    }
    
    out.print("</");
    out.print(tagName);
    out.print(">");
    // Unlike closeTag(), this overload neither pops tagStack nor sets lastClosed.
    depth--;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#documentEnd()
   */
  public void documentEnd() 
  {
    out.flush();
    out.close();
  }

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#documentStart()
   */
  public void documentStart() 
  {
    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
  }

  public String getCurPath() 
  {
   
    StringBuffer buf = new StringBuffer("/");
    // Walks from the root to the innermost tag; an element whose index k is above zero gets the
    // one-based suffix [k+1], so a stack a, b with ndepth[1]=1 gives "/a/b[2]/".
    Iterator iter = tagStack.descendingIterator();
    for (int dpth = 0; iter.hasNext(); ++dpth) {
      Object item = iter.next();
      
      buf.append(item);
    
      if (dpth < ndepth.length && ndepth[dpth] > 0) {
        buf.append('[').append(ndepth[dpth] + 1).append(']');
      }
      buf.append('/');
    }
    return buf.toString();
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#getCurTag()
   */
  public String getCurTag() 
  {
    if (tagStack.isEmpty()) {
      throw new IllegalStateException("Output structure is not wellformed.");
    }
    return tagStack.peek().toString();
  }

  public Exception getException() 
  {
    return out.getException();
  }

  /**
   * 
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#getLastIndex()
   */
  public int getLastIndex() 
  {
    // After a close, depth is back at the closed element's own level, so this returns that
    // element's sibling index.
    return ndepth[depth];
  }

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#isError()
   */
  public boolean isError() 
  {
    return out.isError();
  }
  
  /**
   * Writes an array of bytes into the output stream.
   */
   @Override
  public void putBytes(final byte[] array) 
  {
    if (!closed) {
      out.print(">");
      closed = true;
    }
    out.write(array);
    
  }
  
   
  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#putValue(java.lang.Object)
   */
  public void putValue(Object _value) 
  {
    if (_value instanceof MTXml) 
    {
      MTXml xml = (MTXml) _value;
      try {
        putValueUnescaped(xml.toString(false));
      }
      catch (IOException e) {
        // The failure is stored in the writer so that getException and isError report it, and it
        // is then thrown again unchecked.
        out.setExc(e);
        throw new BaseRuntimeException(e);
      }
    }
    else if (_value instanceof Attachment) 
    {
      Attachment attachment = (Attachment) _value;
      // The attachment is written as an inline XOP Include that refers to its content id, and is
      // then handed to the output attachments; if none were set, this throws.
      putValueUnescaped("<xop:Include href=\"" + attachment.getContentId() + "\"" +
                        " xmlns:xop=\"" + XOP_URI + "\"" +
                        "/>");
      getOutputAttachments().setAttachment(attachment);
    }
    else {
      putValueUnescaped(StringUtil.escapeXMLChars(_value.toString()));
    }
  }

   
   /**
    * If there is not OutputAttachments set , this method throws a NullPointerException
    * 
    */
   public OutputAttachments getOutputAttachments() 
   {
     if (outAttachments == null) {
       throw new NullPointerException("OutputAttachments are not set");
     }
     return outAttachments;
   }
   
  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#putValueUnescaped(java.lang.Object)
   */
  public void putValueUnescaped(Object _value) 
  {
    if (!closed) {
      out.print(">");
      closed = true;
    }
    out.print(_value.toString());
    closed = true;
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.IOutputHandler#setOutputStream(java.io.OutputStream)
   */
  public void setOutputStream(OutputStream ous) 
  {
    out = new PWriter(ous, "UTF-8");
  }
  
  public void setStartPos(int i) 
  {
   
    // Only depth 0 keeps this value, because startTag never resets the counter of the root level.
    ndepth[0] =  i;
  }
  
  /**
   * Writes the opening tag for a new node into the output stream.
   */
  public void startTag(String tagName) 
  {
    if (!closed) {
      out.print(">");
    }
    out.print("<");
    out.print(tagName);
    
    tagStack.push(tagName);
    
    if (depth < ndepth.length) {
      // Only a start tag that directly follows the close of a same-named sibling counts as a
      // repeat, since every startTag sets lastClosed to null; <b></b><b> gives ndepth[depth]=1 for
      // the second b, while <b></b><c></c><b> resets it to 0.
      if (tagName.equals(lastClosed)) {
        ndepth[depth]++;
      }
      else {
        if (depth != 0) {
          ndepth[depth] = 0;
        }
      }
    }
    depth++;
    closed = false;
    lastClosed = null;
  }
}
