package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.gen.container.Container;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * parser for alert text parametrization
 * parameters are separated with characters & 
 * e.g. The following is a &REPLI& &INSTANCE&
 *
 */
public class AlertCategoryTextParser {
  
  /**
   * parameters are enclosed with & at the beginning and at the end
   */
  private static final String SEPARATOR = "&";
  
  /**
   * parses the alert texts (shorttext and longtext)
   * and return a list of parameters (parameters are separetd with &)
   * @return list of parameters
   */
  public static List getParameters(String text) throws OddSeparatorException {
    // Parameters are the text between each pair of '&'; for "a &X& b &Y&" the result is [X, Y]. A
    // text without '&' gives an empty list, and a null text throws NullPointerException.
    List list = new ArrayList();
    int endIndex = -1;
    boolean cont = true;
    String parameter = "";
    while (cont) {
      // Searching from after the last closing '&' keeps the text between two parameters from being
      // read as a parameter.
      int beginIndex = text.indexOf(SEPARATOR, endIndex+1);
      if (beginIndex > -1) {
        endIndex = text.indexOf(SEPARATOR, beginIndex+1);
        if (endIndex > -1) {
          // "&&" yields an empty parameter name.
          parameter = text.substring(beginIndex+1, endIndex);
          list.add(parameter);
        }
        else {
          // odd number of separators => stop and throw exception
          cont = false;
          // An unpaired '&' discards the parameters found so far.
          throw new OddSeparatorException();
        }
      }
      else {
        cont = false;
      }
    }
    return list;
  }
  
  /**
   * checks if the parameters in the alert text (shorttext and longtext)
   * exist in the alert container
   * @return list of parameters missing in the container
   */
  public static List getParametersMissingInContainer(String text, Container container)
              throws OddSeparatorException {
    // Duplicates in the text are reported once for each occurrence.
    ListIterator it = getParameters(text).listIterator();
    List missing = new ArrayList();
    while (it.hasNext()) {
      String parameter = (String) it.next();
      if (! container.contains(parameter)) {
        missing.add(parameter);
      }
    }
    return missing;
  }
  
  /**
   * Exception if number of separators in text is odd 
   */
  public static class OddSeparatorException extends Exception {
    
  }

}
