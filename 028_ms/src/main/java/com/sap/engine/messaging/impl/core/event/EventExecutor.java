/*
 * Wraps one callback call as a unit of work that runs through reflection. The constructor stores
 * the target object, the method and the argument array. run() invokes the method once and traces
 * how long it took. Any Exception is caught and traced, so run() ends normally whether it runs on
 * the caller's thread or as scheduled work. release() only traces.
 */
package com.sap.engine.messaging.impl.core.event;

import com.sap.engine.interfaces.messaging.api.event.EventCallback;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.impl.util.Trace;

import java.lang.reflect.Method;

/**
 * Worker that invokes an EventCallback method through reflection
 */
public class EventExecutor extends AbstractMSWork
{
  private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/event/EventExecutor.java#1 $";
  private static final Trace TRACE = new Trace( VERSION_ID );

  private EventCallback callbackEvent;
  private Method callbackMethod;
  private Object [] params;

  /**
   * Constructor
   */
  public EventExecutor( String executorWorkName,
                        EventCallback callbackEvent,
                        Method callbackMethod,
                        Object [] params )
  {
    final String SIGNATURE = "EventExecutor(String, EventCallback, Method, Object[])";
    // callbackEvent and callbackMethod must not be null; both are dereferenced for tracing.
    TRACE.entering( SIGNATURE, new Object [] {executorWorkName, callbackEvent.getClass().getName(), callbackMethod.getName(), params} );

    // workName is inherited from AbstractMSWork.
    this.workName = executorWorkName;
    this.callbackEvent = callbackEvent;
    this.callbackMethod = callbackMethod;
    // The array is stored as passed, not copied, so changes the caller makes before run() are seen
    // by the callback.
    this.params = params;

    TRACE.exiting( SIGNATURE );
  }

  /**
   * Nothing is held that needs freeing, so this only records entry and exit in the trace.
   */
  public void release()
  {
    final String SIGNATURE = "release()";
    TRACE.entering ( SIGNATURE );

    TRACE.exiting ( SIGNATURE );
  }

  public void run()
  {
    final String SIGNATURE = "run()";
    TRACE.entering( SIGNATURE );

    try
    {
      TRACE.debugT( SIGNATURE, "Invoking callback method {0} through reflection.", new Object [] {callbackMethod.getName()} );

      // Invoke the callback method
      long start = System.currentTimeMillis();
      // An exception thrown by the callback arrives wrapped in InvocationTargetException, so the
      // logged reason names the wrapper.
      callbackMethod.invoke( callbackEvent, params );
      // The time is computed only when invoke returns normally. A failed call traces no duration.
      long time = System.currentTimeMillis() - start;

      TRACE.debugT( SIGNATURE, "Callback method returned after {0} milliseconds.", new Object [] {new Long( time )} );
    }
    catch( Exception ex )
    {
      TRACE.catching( SIGNATURE, ex );
      String error = new StringBuffer()
                         .append( "Callback method invocation failed. Reason: " )
                         .append( ex )
                         .toString();
      // The failure is only logged as a warning. No Exception from the callback leaves run(), so a
      // caller cannot tell that the call failed.
      TRACE.warningT( SIGNATURE, error );
    }

    TRACE.exiting( SIGNATURE );
  }
}
