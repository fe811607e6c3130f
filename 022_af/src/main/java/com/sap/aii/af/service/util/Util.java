package com.sap.aii.af.service.util;

import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.RuntimeProperties;

/**
 * Utility class for retrieving the user running the actual thread.
 *
 */
public class Util {

  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/util/Util.java#1 $";
  private static final Trace TRACE = new Trace( VERSION_ID );
    
  /**
   * Returns the current user. If no current user can be determined, return
   * <code>unknown</code>.
   *
   * @return    current user.
   */
  public static String getCurrentUser() {
    
      final String SIGNATURE = "getCurrentUser()";
      
      TRACE.entering( SIGNATURE );
      
      // Stays "unknown" when the engine lookup throws, so callers never get an exception from this
      // method.
      String currentUser = "unknown";
      
      try {
          // runtime property index of the current user
          currentUser = RuntimeProperties.get( 2 );
      }
      catch ( Exception ex ) {
          // Any failure is traced and logged as a warning, then swallowed.
          TRACE.catching( SIGNATURE, ex );
          TRACE.warningT( SIGNATURE, "Could not retrieve current user from engine. Reason: {0}", new Object[]{ ex.getMessage() } );
      }
      
      TRACE.exiting( SIGNATURE, currentUser );
      return currentUser;
  }
}
