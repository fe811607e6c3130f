/*
 * Turns adapter failures into exceptions. A resource pool failure becomes an AAMAwareException
 * with a message key and parameters, and a recoverable error becomes a ModuleException wrapping a
 * tagged MessagingException; both helpers always throw.
 */
package com.sap.aii.adapter.jdbc.util;

import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.util.concurrent.ResourcePoolException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.Locale;

public class ExceptionUtil {

  private ExceptionUtil() {}

  public static void handleJDBCResourcePoolException(
      ResourcePoolException e,
      int maxConcurrency,
      long timeout)
      throws AAMAwareException {

    // Category 0 maps to the no-resource key with the concurrency limit, 1 to the timeout key with
    // the limit and the timeout, and any other value to the generic key carrying the exception
    // itself.
    switch (e.getCategory()) {
      // no resource available
      case 0 :
        throw new AAMAwareException(
            "ERROR_RESOURCEPOOL_JDBC_NO_RES",
            new Object[] { new Integer(maxConcurrency) });

      // timeout while waiting for a resource
      case 1 :
        throw new AAMAwareException(
            "ERROR_RESOURCEPOOL_JDBC_TIMEOUT",
            new Object[] { new Integer(maxConcurrency), new Long(timeout)});

      default :
        throw new AAMAwareException(
            "ERROR_RESOURCEPOOL_JDBC_OTHER",
            new Object[]{e});
    }
  }
  
  public static void throwRecoverModuleException(String text, String code) throws ModuleException {
		throwRecoverModuleException(text, code, null);
  }

  public static void throwRecoverModuleException(String text, String code, Exception cause) throws ModuleException {
  		MessagingException re;
  		if ( null != cause )
  			re = new MessagingException(text, cause);
  		else
  			re = new MessagingException(text);
		re.setErrorCategory("XI_J2EE_ADAPTER_JDBC"); //$JL-NLS$
		// code must not be null, because it is upper-cased; using the English locale keeps the
		// result independent of the server's default locale.
		re.setErrorCode(code.toUpperCase(Locale.ENGLISH));
		re.setErrorSource("JDBC"); //$JL-NLS$
		throw new ModuleException(re);
  }

}
