package com.sap.aii.messaging.net;

/**
 * This exception is thrown by the transport interfaces in case of errors.
 */
@SuppressWarnings("serial")
public class TransportException extends java.lang.Exception {

  /**
   * Set only by the three- and four-argument constructors; null otherwise.
   */
  public String category;
  public String id;
  public String text;
  public TransportMessage transportMessage;

  /** constructor TransportException ...
   */
  public TransportException() {
    super();
  }

  /** constructor TransportException ...
   *
   * @param s
   */
  public TransportException(String s) {
    super(s);
  }

  /** constructor TransportException ...
   *
   * @param category
   * @param id
   * @param text
   */
  public TransportException(String category, String id, String text) {
    // The message joins the parts with single spaces: ("E", "42", "x") gives "E 42 x". A null part
    // shows as "null".
    super(category + " " + id + " " + text);
    this.category = category;
    this.id = id;
    this.text = text;
  }

  /** constructor TransportException ...
   *
   * @param category
   * @param id
   * @param text
   * @param tm
   */
  public TransportException(String category, String id, String text, TransportMessage tm) {
    super(category + " " + id + " " + text);
    this.category = category;
    this.id = id;
    this.text = text;
    this.transportMessage = tm;
  }

}
