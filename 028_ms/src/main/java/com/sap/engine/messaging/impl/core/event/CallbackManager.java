/*
 * Keeps a process-wide registry that maps event interfaces to the callbacks implementing them, and
 * dispatches events to those callbacks by reflection. Registration looks at a callback's directly
 * implemented interfaces in the event API package and adds one shared wrapper to the list of each.
 * Unregistration removes that wrapper again and drops lists that become empty. Invocation checks
 * the arguments against the single method declared by the event interface and copies the callback
 * list under the map's lock. It then runs each callback in the caller's thread, a container work
 * thread or a plain Java thread, depending on the wrapper's flags and on whether the messaging
 * system was initialised. All access to the map synchronises on the map itself.
 */
package com.sap.engine.messaging.impl.core.event;

import com.sap.engine.interfaces.messaging.api.event.EventAccessException;
import com.sap.engine.interfaces.messaging.api.event.EventCallback;
import com.sap.engine.messaging.impl.util.PrimitiveTypeLib;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class supervises the registered EventCallbacks and executes them as needed. Unless a callback is
 * registered as synchronous, it is executed in a separate (J2EE or native) thread.
 */
public class CallbackManager 
{
  private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/event/CallbackManager.java#1 $";
  private static final Trace TRACE = new Trace( VERSION_ID );
  /**
   * Created lazily under the class lock by getInstance; destroy clears it.
   */
  private static CallbackManager singleton = null;

  /**
   * Also used as the monitor for every read and change of the registry.
   */
  private HashMap registeredCallbacks = null; //key=Class, value=LinkedList of EventWrapper

  /**
   * Chooses between container work and native threads for asynchronous callbacks; it is static and
   * rewritten by each construction.
   */
  private static boolean isJ2EE = false;

  /**
   * Constructor. Singleton. Should never be used by the developers directly.
   * With the call to getInstance(), the singleton should be retrieved.
   */
  private CallbackManager()
  {
    final String SIGNATURE = "CallbackManager()";
    TRACE.entering( SIGNATURE );

    registeredCallbacks = new HashMap();
    // Fixed at construction time, so a manager created before the messaging system is initialised
    // keeps using native threads until it is destroyed and created again.
    isJ2EE = MessagingSystem.isInitialized();

    TRACE.exiting( SIGNATURE );
  }

  /**
   * Retrieve the singleton instance
   */
  public synchronized static CallbackManager getInstance()
  {
    final String SIGNATURE = "getInstance()";
    TRACE.entering( SIGNATURE );

    // The check sits inside a synchronized method, so concurrent first calls create only one
    // instance.
    if( singleton == null )
      singleton = new CallbackManager();

    TRACE.exiting( SIGNATURE, singleton );
    return singleton;
  }

  /**
   * Should only be called, when the MS should be destroyed.
   *
   */
  public synchronized static void destroy()
  {
    final String SIGNATURE = "destroy()";
    TRACE.entering( SIGNATURE );

    // The next getInstance builds a fresh, empty registry; callers still holding the old reference
    // keep using the old one.
    singleton = null;

    TRACE.exiting( SIGNATURE );
  }

  /**
   * A valid callback interface must be named like this: com.sap.engine.interfaces.messaging.api.event.*
   * and shouldn't be named: com.sap.engine.interfaces.messaging.api.event.EventCallback.
   */
  public static Class[] getImplementedEventInterfaces( EventCallback eventCallback )
  {
    final String SIGNATURE = "getImplementedEventInterfaces(EventCallback)";
    TRACE.entering( SIGNATURE, new Object [] {eventCallback} );

    // Empty-array default lets callers test the length without a null check.
    Class [] implementedClasses = new Class[0];
    LinkedList list = new LinkedList();
    Class currentInterface = null;
    // getInterfaces returns only interfaces declared directly by the runtime class, so an event
    // interface reached only through a superclass or a super-interface is not found.
    Class [] implementedInterfaces = eventCallback.getClass().getInterfaces();

    for( int i = 0; i < implementedInterfaces.length; i++ )
    {
      currentInterface = implementedInterfaces[i];
      // Class.toString of an interface is "interface " plus its qualified name, hence the prefix;
      // a class implementing that package's EventCallback and FooCallback yields just FooCallback.
      if( currentInterface.toString().startsWith( "interface com.sap.engine.interfaces.messaging.api.event." ) && !currentInterface.toString().endsWith( ".EventCallback" ) )
        list.add( currentInterface );
    }

    if( list.size() > 0 )
    {
      implementedClasses = new Class[ list.size() ];
      list.toArray( implementedClasses );
    }

    TRACE.exiting( SIGNATURE, implementedClasses );
    return implementedClasses;
  }

  /**
   * Retrieve all event callbacks registered for a specific event
   */
  public LinkedList getRegisteredCallbackList( Class classKey )
  {
    final String SIGNATURE = "getRegisteredCallbackList(Class)";
    TRACE.entering( SIGNATURE, new Object [] {classKey} );
    LinkedList callbacks = null;

    // Returns the stored list itself, so callers that change or iterate it must hold the map's
    // lock, as the register, unregister and invoke methods do.
    synchronized( registeredCallbacks )
    {
      if( registeredCallbacks.containsKey( classKey ) )
        callbacks = (LinkedList)registeredCallbacks.get( classKey );
    }

    TRACE.exiting( SIGNATURE, callbacks );
    return callbacks;
  }

  /**
   * Adds an event callback for a specific EventCallback interface to given eventClass
   * @param eventCallback
   */
  public void registerEventCallback( EventCallback eventCallback,
                                     boolean applicationLevelThread,
                                     boolean clusterAware,
                                     boolean synchronous )
                              throws EventAccessException
  {
    final String SIGNATURE = "(EventCallback eventCallback, boolean applicationLevelThread, boolean clusterAware, boolean synchronous)";
    TRACE.entering( SIGNATURE, new Object [] {eventCallback, new Boolean( applicationLevelThread ), new Boolean( clusterAware ), new Boolean( synchronous )} );

    // Retrieve and register all callbacks implemented by the given class
    Class[] implementedEventInterfaces = getImplementedEventInterfaces( eventCallback );

    // A callback with no matching interface is silently not registered.
    if( implementedEventInterfaces.length > 0 )
    {
      // One wrapper is shared across all interface lists, so its flags apply to every event type;
      // registering the same callback twice adds a second wrapper, and it is then invoked twice.
      EventWrapper wrappedEvent = new EventWrapper( eventCallback, applicationLevelThread, clusterAware, synchronous );
      LinkedList callbacks = null;
      Class eventClassKey = null;

      // The nested getRegisteredCallbackList call locks the same monitor again, which Java's
      // reentrant monitors allow.
      synchronized( registeredCallbacks )
      {
        for( int i = 0; i < implementedEventInterfaces.length; i++ )
        {
          eventClassKey = implementedEventInterfaces[i];
          callbacks = getRegisteredCallbackList( eventClassKey );

          if( callbacks != null )
          {
            callbacks.add( wrappedEvent );
          }
          else
          {
            callbacks = new LinkedList();
            callbacks.add( wrappedEvent );
            registeredCallbacks.put( eventClassKey, callbacks );
          }
        }
      }
    }

    TRACE.exiting( SIGNATURE );
  }

  /**
   * Removes all callback from this EventCallback.
   * @param eventCallback
   */
  public void unregisterEventCallback( EventCallback eventCallback )
                                throws EventAccessException
  {
    final String SIGNATURE = "unRegisterEventCallback(EventCallback)";
    TRACE.entering( SIGNATURE, new Object [] {eventCallback} );

    Class[] implementedEventInterfaces = getImplementedEventInterfaces( eventCallback );

    if( implementedEventInterfaces.length > 0 )
    {
      LinkedList callbacks = null;
      Class eventClassKey = null;

      synchronized( registeredCallbacks )
      {
        for( int i = 0; i < implementedEventInterfaces.length; i++ )
        {
          eventClassKey = implementedEventInterfaces[i];
          callbacks = getRegisteredCallbackList( eventClassKey );

          if( callbacks != null )
          {
            Iterator callbacksIterator = callbacks.iterator();
            EventWrapper currentEvent = null;

            for( ; callbacksIterator.hasNext(); )
            {
              currentEvent = (EventWrapper)callbacksIterator.next();
              // Identity comparison; the break removes only the first matching wrapper per
              // interface, so a callback registered twice needs two unregister calls.
              if( currentEvent.getEventCallback() == eventCallback )
              {
                callbacksIterator.remove();
                TRACE.debugT( SIGNATURE, "Unregistered callback for EventCallback: {0}", new Object [] {eventClassKey} );
                break;
              }
            }

            // Emptied lists are dropped, so lookups for that interface return null again.
            if( callbacks.size() == 0 )
              registeredCallbacks.remove( eventClassKey );
          }
          else
          {
            // Reached when nothing is registered for this interface; it is only traced and no
            // exception is thrown.
            String error = new StringBuffer()
                               .append( "Could not unregister the given class " )
                               .append( eventCallback )
                               .append( " because it is not implementing any supported EventCallback interface." )
                               .toString();
            TRACE.debugT( SIGNATURE, error );
          }
        }
      }
    }

    TRACE.exiting( SIGNATURE );
  }

  /**
   * Invoke all event callback  for the given event class of this event. This might happen asynchronous
   * in a different thread or synchronous in the same thread the event is triggered.
   *
   * @param eventType
   */
  public void invokeEventCallback( Class eventType, Object [] params )
                                throws EventAccessException
  {
    final String SIGNATURE = "invokeCallback(Class, Object[])";
    TRACE.entering( SIGNATURE, new Object [] {eventType, params} );

    if( eventType == null )
    {
      String error = "The EventCallback type must not be null.";
      TRACE.errorT( SIGNATURE, error );
      EventAccessException eae = new EventAccessException( error );
      TRACE.throwing( SIGNATURE, eae );
      throw eae;
    }

    // Only single methods supported yet, because we can proof the param list this way
    Method [] methods = eventType.getDeclaredMethods();
    if( methods.length != 1 )
    {
      String error = "The EventCallback interface must declare exactly one callback method.";
      TRACE.errorT( SIGNATURE, error );
      EventAccessException eae = new EventAccessException( error );
      TRACE.throwing( SIGNATURE, eae );
      throw eae;
    }

    Method declaredCallbackMethod = methods[0];
    String methodName = declaredCallbackMethod.getName();
    Class [] paramTypes = declaredCallbackMethod.getParameterTypes();

    if( paramTypes.length != params.length )
    {
      String error = new StringBuffer()
                         .append( "Invalid param length. Expected: " )
                         .append( paramTypes.length )
                         .append( " Actual: " )
                         .append( params.length )
                         .toString();
      TRACE.errorT( SIGNATURE, error );
      EventAccessException eae = new EventAccessException( error );
      TRACE.throwing( SIGNATURE, eae );
      throw eae;
    }

    for( int i = 0; i < paramTypes.length; i++ )
    {
      // A null argument is accepted only for a parameter of reference type.
      if( params[i] == null )
      {
        if( PrimitiveTypeLib.isPrimitiveType( paramTypes[i] ) )
        {
          String error = new StringBuffer()
                             .append( "Param type missmatch at position " )
                             .append( i )
                             .append( ". " )
                             .append( "Param value cannot be null for primitive destination type: " )
                             .append( paramTypes[i] )
                             .toString();
          TRACE.errorT( SIGNATURE, error );
          EventAccessException eae = new EventAccessException( error );
          TRACE.throwing( SIGNATURE, eae );
          throw eae;
        }
      }
      else
      {
        // Arguments in the Object array are checked with PrimitiveTypeLib.classTypeCheck against
        // their own class when the parameter is primitive. Reference parameters accept the exact
        // class or any subtype; a String passed for an Object parameter passes through
        // isAssignableFrom.
        if( ( PrimitiveTypeLib.isPrimitiveType( paramTypes[i] ) && !PrimitiveTypeLib.classTypeCheck( paramTypes[i], params[i].getClass() ) ) ||
            ( !PrimitiveTypeLib.isPrimitiveType( paramTypes[i] ) && paramTypes[i] != params[i].getClass() && !paramTypes[i].isAssignableFrom(params[i].getClass()) ) )
        {
          String error = new StringBuffer()
                             .append( "Param type missmatch at position " )
                             .append( i )
                             .append( ". " )
                             .append( "Expected: " )
                             .append( paramTypes[i] )
                             .append( " Actual: " )
                             .append( params[i].getClass() )
                             .toString();
          TRACE.errorT( SIGNATURE, error );
          EventAccessException eae = new EventAccessException( error );
          TRACE.throwing( SIGNATURE, eae );
          throw eae;
        }
      }
    }

    LinkedList callbacks = null;
    // The copy is made under the lock, so callbacks run without holding it, and registrations
    // changed during dispatch do not affect this event.
    synchronized( registeredCallbacks )
    {
      LinkedList registered = getRegisteredCallbackList( eventType );
      if( registered != null )
        callbacks = new LinkedList( registered );
    }

    if( callbacks != null )
    {
      Iterator iter = callbacks.iterator();
      while( iter.hasNext() )
      {
        EventWrapper wrappedEvent = (EventWrapper)iter.next();

        try
        {
          TRACE.debugT( SIGNATURE, "Trying to invoke the EventCallback method" );

          EventCallback callbackEvent = wrappedEvent.getEventCallback();
          // getDeclaredMethod searches only the implementation class itself, so a callback method
          // inherited from a superclass makes it throw NoSuchMethodException, handled by the catch
          // below.
          Method callbackMethod = callbackEvent.getClass().getDeclaredMethod( methodName, paramTypes );

          if( callbackMethod == null )
          {
            TRACE.errorT( SIGNATURE, "Cannot retrieve the callback method fromthe impl class with reflection: {0}.", new Object [] {methodName} );
          }
          else
          {
            // Build the worker name by extracting the EventCallback name
            String className = eventType.getName();
            // The substring keeps the last dot: for "a.b.FooCallback" and method "onFoo" the name
            // is ".FooCallbackonFoo"; it also names the native thread.
            String executorName = new StringBuffer()
                                          .append( className.substring( className.lastIndexOf(".") ) )
                                          .append( callbackMethod.getName() )
                                          .toString();

            // Create a new EventExecutor which will be running in the worker thread
            EventExecutor eventExecutor = new EventExecutor( executorName, callbackEvent, callbackMethod, params );

            // Synchronous callbacks finish in the caller's thread before the next callback is
            // looked up, so they delay the ones after them.
            if( wrappedEvent.isSynchronous() )
            {
              TRACE.debugT( SIGNATURE, "Process event synchronously (no thread)." );
              eventExecutor.run();
            }
            else
            {
              if( isJ2EE )
              {
                TRACE.debugT( SIGNATURE, "Starting J2EE thread." );
                // The wrapper's applicationLevelThread flag is passed on to startWork.
                MessagingSystem.getResources().startWork( eventExecutor, wrappedEvent.isApplicationLevelThread() );
              }
              else
              {
                TRACE.debugT( SIGNATURE, "Starting native thread." );
                Thread thread = new Thread( eventExecutor, executorName );
                thread.start();
              }
            }
          }

          TRACE.debugT( SIGNATURE, "EventCallback method processing started." );
        }
        catch( Exception ex )
        {
          // Any exception raised while triggering one callback ends the loop: the remaining
          // callbacks for this event are not triggered, and the caller gets an
          // EventAccessException carrying the cause's text.
          TRACE.catching( SIGNATURE, ex );
          String error = new StringBuffer()
                             .append( "Triggering EventCallback execution failed. Reason: " )
                             .append( ex )
                             .toString();
          TRACE.errorT( SIGNATURE, error );
          throw new EventAccessException( error );
        }
      }
    }

    TRACE.exiting( SIGNATURE );
  }
}
