package com.sap.aii.af.app.modules.conversion.xml2plain;

import com.sap.aii.af.lib.util.ChainedException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Exception class for XML to plain text conversion.
 */
public class ConversionException extends ChainedException {

  private static final long serialVersionUID = 5980470904980709656L;

  // holds the XML stack on conversion error
  private LinkedList<String> xmlStack_;

  /**
   * Constructor.
   */
  protected ConversionException(String s) {
    super(s);
  }

  /**
   * Constructor.
   */
  protected ConversionException(LinkedList<String> xmlStack, String s) {
    super(s);
    setConversionStack(xmlStack);
  }

  /**
   * Constructor.
   */
  protected ConversionException(String s, Throwable cause) {
    super(s, cause);
  }

  /**
   * Constructor.
   */
  protected ConversionException(LinkedList<String> xmlStack, String s, Throwable cause) {
    super(s, cause);
    setConversionStack(xmlStack);
  }

  /**
   * Stores the XML stack at the time of the exception.
   */
  protected void setConversionStack(LinkedList<String> xmlStack) {
    // The list is kept by reference, not copied, so later changes by the caller show up in
    // toString().
    xmlStack_ = xmlStack;
  }

  /**
   * Method to print the stack.
   */
  public String toString() {
    // Without a stored stack this falls back to the plain ChainedException text. With one, the
    // element names are appended comma-separated in list order, e.g. "... at XML element a,b,c".
    if (xmlStack_ != null) {
      StringBuffer result = new StringBuffer();
      result.append(super.toString());
      result.append(" at XML element ");

      boolean first = true;
      Iterator<String> ii = xmlStack_.iterator();
      while (ii.hasNext()) {
        if (!first) {
          result.append(',');
        }

        result.append(ii.next());
        first = false;
      }

      return result.toString();
    }
    else {
      return super.toString();
    }
  }

}
