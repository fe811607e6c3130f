package com.sap.aii.af.security.impl.exception;

import com.sap.tc.logging.Location;

/**
 * Unlike the other exceptions here, this extends com.sap.exception.BaseException and builds its
 * message from a code plus parameters.
 */
public class JCOException extends com.sap.exception.BaseException {

  // JCO Resource Accessor - Parameter Check Errors 

  /**
  * Error code definition for null pointer parameter check exception.
  */
  public static final String PARAMETER_CHECK_NULL = "JCOResourceAccessor_0000";

  /**
   * Error code definition for empty parameter check exception.
   */
  public static final String PARAMETER_CHECK_EMPTY = "JCOResourceAccessor_0001";

  /**
   * Error code definition for not of type parameter check exception.
   */
  public static final String PARAMETER_CHECK_NOT_OF_TYPE = "JCOResourceAccessor_0002";

  /**
   * Error code definition for row number parameter check exception.
   */
  public static final String PARAMETER_CHECK_ROW_NUMBER = "JCOResourceAccessor_0003";

  /**
   * Error code definition for not supported parameter check exception.
   */
  public static final String PARAMETER_CHECK_NOT_SUPPORTED = "JCOResourceAccessor_0004";

  // JCO Resource Accessor - Generic Errors 100

  /**
   * Error code definition for class cast exception.
   */
  public static final String CLASS_CAST_EXCEPTION = "JCOResourceAccessor_0100";

  /**
   * Error code definition for common exception.
   */
  public static final String EXCEPTION = "JCOResourceAccessor_0101";

  /**
   * The message is looked up from exceptionCode in the JCO bundle, with params filled into it; the
   * location and cause are passed to the superclass.
   */
  public JCOException( final Location location,
      final String exceptionCode,
      final Object[] params,
      final Throwable cause )
  {
    super( location, JCOResourceAccessor.getResourceAccessor(),
        exceptionCode, params, cause );
  }
}
