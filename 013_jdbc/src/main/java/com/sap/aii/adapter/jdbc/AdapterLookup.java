/*
 * Looks up the JDBC adapter's AdapterView in JNDI under the name SapXiJdbcAdapter. For the lookup,
 * the calling thread's context class loader is set to the loader of AdminAdapter, and it is
 * restored afterwards.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.tc.logging.Location;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class AdapterLookup {

  static final Location loc = Location.getLocation(AdapterLookup.class);

  /**
   * <code>lookupJdbcAdapter</code> uses JNDI InitialContext to look up the
   * JDBC adapter service.
   *
   * @return the JDBC adapter view bound under the adapter's JNDI name
   */
  public static AdapterView lookupJdbcAdapter() throws NamingException {
    final String SIG = "lookupJdbcAdapter()";
    loc.entering(SIG);
    final ClassLoader orig = Thread.currentThread().getContextClassLoader();
    try {
      // The InitialContext is created and queried while this loader is current, so the lookup
      // resolves classes through the adapter's loader rather than the caller's.
      Thread.currentThread().setContextClassLoader
        (AdminAdapter.class.getClassLoader());
      final InitialContext ctx = new InitialContext();
      com.sap.aii.adapter.jdbc.AdapterView appView = (com.sap.aii.adapter.jdbc.AdapterView)
          ctx.lookup("SapXiJdbcAdapter");
      return appView;
    } catch (NamingException e) {
      loc.catching(SIG, e);
      loc.debugT(SIG, "Unable to lookup adapter under {0}.", new Object[] {
        "SapXiJdbcAdapter"} );
      loc.throwing(e);
      // A failed lookup is logged and rethrown unchanged, and no other name is tried.
      throw e;
    } finally {
      // This runs in finally, so the caller's original loader comes back whether the lookup
      // succeeds or throws.
      Thread.currentThread().setContextClassLoader(orig);
      loc.exiting(SIG);
    }
  }
}
