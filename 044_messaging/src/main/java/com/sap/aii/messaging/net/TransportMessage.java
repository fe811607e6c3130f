package com.sap.aii.messaging.net;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * A TransportMessage delivers the content as a part and provides additional transport related data
 */
public class TransportMessage extends Part {

  Hashtable binding = null;
  InputStream in;

  // status
  private int statuscode;
  private String statusmessage;

  /** constructor TransportMessage
   *
   *
   */
  public TransportMessage() {
  }

  /** constructor TransportMessage
   *
   * @param part
   */
  public TransportMessage(Part part) {
    // Fields are assigned, not copied, so this message shares headers and content objects with the
    // given part.
    headers = part.headers;
    contentType = part.contentType;
    description = part.description;
    length = part.length;
    contentMultiPart = part.contentMultiPart;
    contentText = part.contentText;
    contentBinary = part.contentBinary;
    contentSerializable = part.contentSerializable;
    kind = part.kind;
  }

  /** constructor TransportMessage
   *
   * @param binding
   * @param part
   */
  public TransportMessage(Hashtable binding, Part part) {
    this(part);
    this.binding = binding;
  }

  /** constructor TransportMessage
   *
   * @param binding
   * @param in
   */
  public TransportMessage(Hashtable binding, InputStream in) {
      this.binding = binding;
      this.in = in;

      // The key must be exactly "content-type", and a null binding throws NullPointerException.
      // Values starting with "multipart" give kind 'M'; anything else, or no value, gives 'B'.
      String ctype = (String)binding.get("content-type");
      if(ctype != null && ctype.startsWith("multipart"))
        kind = 'M';
      else
        kind = 'B';
  }

  /** getInputStream
   */
  public InputStream getInputStream() {
    return in;
  }

  /** setBinding
   *
   * @param binding
   */
  public void setBinding(Hashtable binding) {
    this.binding = binding;
  }

  /** getBinding
   *
   */
  public Hashtable getBinding() {
    return binding;
  }

  public void setStatusCode(int code) {
    statuscode = code;
  }

  public int getStatusCode() {
    return statuscode;
  }

  public void setStatusMessage(String msg) {
    statusmessage = msg;
  }

  public String getStatusMessage() {
    return statusmessage;
  }
}
