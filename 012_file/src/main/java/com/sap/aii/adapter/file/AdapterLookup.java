/*
 * Looks up the adapter object bound in JNDI under "SapXiFileAdapter" and returns it as an
 * AdapterView. During the lookup the thread's context class loader is switched to the one that
 * loaded AdminAdapter. A NamingException is traced and rethrown, and in every case the caller's
 * loader is restored and exit is traced.
 */
package com.sap.aii.adapter.file;

import com.sap.tc.logging.Location;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class AdapterLookup
{
  static final Location loc = Location.getLocation(AdapterLookup.class);

  public static AdapterView lookupFileAdapter() throws NamingException
  {
    final String SIG = "lookupFileAdapter()";
    loc.entering("lookupFileAdapter()");

    // Saved so the finally block can put back the caller's loader whether the lookup succeeds or
    // throws.
    ClassLoader orig = Thread.currentThread().getContextClassLoader();
    try
    {
	    Thread.currentThread().setContextClassLoader(AdminAdapter.class.getClassLoader());
	    javax.naming.InitialContext ctx = new javax.naming.InitialContext();
	    AdapterView appView = (AdapterView) ctx.lookup("SapXiFileAdapter");

	    return appView;
    }
    catch (NamingException e)
    {
    	loc.catching("lookupFileAdapter()", e);
    	loc.debugT(SIG, "Unable to lookup adapter under {0}.", new Object[]{"SapXiFileAdapter"});
    	loc.throwing(e);
    	throw e;
    }
    finally
    {
    	Thread.currentThread().setContextClassLoader(orig);
    	loc.exiting("lookupFileAdapter()");
    }
  }
}
