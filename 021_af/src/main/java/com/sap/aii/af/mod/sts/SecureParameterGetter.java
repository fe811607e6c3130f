/*
 * Reads one destination property on the timeout service's thread instead of the caller's. The
 * constructor looks up the timeout manager through JNDI only while the static field is null, then
 * registers this listener. timeout() reads and stores the property and sets the flag in finally.
 * getValue() spins on that flag, so it also returns when the read failed, yielding null in that
 * case.
 */
package com.sap.aii.af.mod.sts;

import com.sap.engine.services.timeout.TimeoutListener;
import com.sap.engine.services.timeout.TimeoutManager;
import com.sap.tc.logging.Location;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

public class SecureParameterGetter implements TimeoutListener
{
  private static final Location Tracer = Location.getLocation(SecureParameterGetter.class);
  private static TimeoutManager tm = null;
  /**
   * volatile so that the waiting thread sees the write made by the timeout thread.
   */
  private volatile boolean called = false;
  private Object value = null;
  private STSRequest request;
  private String property;

  public SecureParameterGetter(STSRequest request, String property)
                throws Exception
  {
    if (tm == null) {
      Context ctx = new InitialContext();
      Object obj = ctx.lookup("timeout");
      tm = (TimeoutManager)obj;
    }
    this.request = request;
    this.property = property;
    // the property is read by the timeout service thread in timeout()
    tm.registerTimeoutListener(this, true, 1L, 0L, true);
  }

  public void timeout() {
    try {
      Properties props = this.request.getDestinationProperties();
      this.value = props.getProperty(this.property);
    } catch (Exception e) {
      Tracer.traceThrowableT(500, "Password callback", e);
    }
    finally {
      this.called = true;
    }
  }

  // waits until timeout() has run
  public Object getValue() {
    while (!this.called) {
      Thread.yield();
    }
    return this.value;
  }

  public boolean check()
  {
    return true;
  }
}
