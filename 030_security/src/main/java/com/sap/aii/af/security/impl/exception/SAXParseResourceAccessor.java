package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

/**
 * Singleton accessor for the rb_SAXParse bundle, created on first request only.
 */
public class SAXParseResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_SAXParse";

  private static SAXParseResourceAccessor resourceAccessor = null;

  private SAXParseResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an SAX parse resource accessor. 
   *
   * @return The SAX parse resource accessor.
   */
  public static synchronized SAXParseResourceAccessor getResourceAccessor() {
    // The synchronized method makes this check and create step atomic across threads.
    if (resourceAccessor == null) {
      resourceAccessor = new SAXParseResourceAccessor();
    }
    return resourceAccessor;
  }

}
