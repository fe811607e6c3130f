// Stand-in for the search server client: a document sent to an index (action 'I' index, 'D' delete).
package com.sapportals.trex.core;

import com.sapportals.trex.TrexException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * addDocumentAttribute drops its operator and type arguments, which the real client passes on with
 * each attribute value.
 */
public class IndexDocument {

  public static final byte ACTION_INDEX = 73;
  public static final byte ACTION_DELETE = 68;

  private String documentKey;
  private byte documentAction = ACTION_INDEX;
  private String mimeType;
  private String contentCodePage;
  private byte[] content;
  private final List<DocAttribute> attributes = new ArrayList<DocAttribute>();
  private int cursor;
  private ReturnCode lastError = ReturnCode.OK;

  public void setDocumentKey(String key) {
    documentKey = key;
  }

  public String getDocumentKey() {
    return documentKey;
  }

  public void setDocumentAction(byte action) {
    documentAction = action;
  }

  public byte getDocumentAction() {
    return documentAction;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setContentCodePage(String codePage) {
    contentCodePage = codePage;
  }

  public void setContent(byte[] content) {
    this.content = content;
  }

  /** The content as text, decoded with the document's code page (UTF-8 if none or unknown). */
  public String getContentText() {
    if (content == null) {
      return "";
    }
    Charset cs = Charset.forName("UTF-8");
    try {
      if (contentCodePage != null) {
        cs = Charset.forName(contentCodePage);
      }
    } catch (RuntimeException e) {
      // unknown code page: UTF-8
    }
    return new String(content, cs);
  }

  public void addDocumentAttribute(String name, String value1, String value2, String operator, String type) throws TrexException {
    if (name == null || name.length() == 0) {
      throw new TrexException("An attribute needs a name", 20);
    }
    attributes.add(new DocAttribute(name, value1, value2));
  }

  public List<DocAttribute> getAttributes() {
    return attributes;
  }

  public DocAttribute getFirstDocumentAttribute() {
    cursor = 0;
    return getNextDocumentAttribute();
  }

  public DocAttribute getNextDocumentAttribute() {
    return cursor < attributes.size() ? attributes.get(cursor++) : null;
  }

  public ReturnCode getLastError() {
    return lastError;
  }

  public void setLastError(ReturnCode lastError) {
    this.lastError = lastError;
  }
}
