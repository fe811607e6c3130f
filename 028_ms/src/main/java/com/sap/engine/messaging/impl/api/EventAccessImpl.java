/*
 * Validates event callback registrations and passes them on to CallbackManager. The three public
 * register overloads all reduce to a private method that takes an applicationLevel and a
 * synchronous flag; the Map form parses both flags from string keys, while the other forms fix
 * missing flags to false. Both the private register method and unregister refuse to act while
 * MessagingSystem reports it is not started, throwing EventAccessException, and a null callback is
 * only traced without throwing. The class holds no state of its own, so all registrations live in
 * CallbackManager.
 */
package com.sap.engine.messaging.impl.api;

import com.sap.engine.interfaces.messaging.api.event.EventAccess;
import com.sap.engine.interfaces.messaging.api.event.EventAccessException;
import com.sap.engine.interfaces.messaging.api.event.EventCallback;
import com.sap.engine.messaging.impl.core.event.CallbackManager;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventAccessImpl implements EventAccess {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/EventAccessImpl.java#1 $"; //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Nothing to initialise; registration state is kept by CallbackManager, not by this object.
     */
    public EventAccessImpl()
        {
        }
        /* (non-Javadoc)
         * @see com.sap.engine.interfaces.messaging.api.event.EventAccess#registerEventCallback(com.sap.engine.interfaces.messaging.api.event.EventCallback)
         */
        public void registerEventCallback( EventCallback event ) throws EventAccessException
        {
            String SIGNATURE = "registerEventCallback(EventCallback)"; //$NON-NLS-1$
            TRACE.entering( SIGNATURE, new Object[]{ event } );

            // A plain registration is neither application-level nor synchronous, so both flags are
            // passed as false.
            registerEventCallback( event, false, false );

            TRACE.exiting(SIGNATURE);
        }

        /* (non-Javadoc)
         * @see com.sap.engine.interfaces.messaging.api.event.EventAccess#registerEventCallback(com.sap.engine.interfaces.messaging.api.event.EventCallback,java.util.Map)
         */
        public void registerEventCallback( EventCallback event, Map attributes ) throws EventAccessException
        {
            String SIGNATURE = "registerEventCallback(EventCallback event, Map attributes)"; //$NON-NLS-1$
            TRACE.entering( SIGNATURE, new Object[]{ event, attributes } );

            // These defaults apply to any flag the map omits; for example a map holding only
            // "synchronous" mapped to TRUE registers with applicationLevel false and synchronous
            // true.
            boolean applicationLevel = false;
            boolean synchronous = false;

            // A null map and an empty map end the same way: the loop does not run or is skipped,
            // and the callback is registered with both flags false.
            if ( attributes != null )
            {
                // Each key's value is fetched with get while iterating; if two keys differ only in
                // case, both match the same flag and the one iterated later decides it.
                Set keys = attributes.keySet();
                Iterator iter = keys.iterator();
                Object key = null;
                Object value = null;
                String attribute = null;

                while ( iter.hasNext() )
                {
                    key = iter.next();
                    value = attributes.get( key );

                    // Check the attributes.
                    if ( key instanceof String )
                    {
                        attribute = (String)key;

                        // applicationLevel.
                        if ( attribute.equalsIgnoreCase( "applicationLevel" ) )
                        {
                            // Only a Boolean value is accepted; a string such as "true" is not
                            // parsed and causes an exception instead.
                            if ( value instanceof Boolean )
                            {
                                applicationLevel = ((Boolean)value).booleanValue();
                            }
                            else
                            {
                                EventAccessException e = new EventAccessException( "Attribute applicationLevel does not have a Boolean typed value." );
                                TRACE.throwing( SIGNATURE, e );
                                throw e;
                            }
                        }

                        // synchronous.
                        else if ( attribute.equalsIgnoreCase( "synchronous" ) )
                        {
                            if ( value instanceof Boolean )
                            {
                                synchronous = ((Boolean)value).booleanValue();
                            }
                            else
                            {
                                EventAccessException e = new EventAccessException( "Attribute synchronous does not have a Boolean typed value." );
                                TRACE.throwing( SIGNATURE, e );
                                throw e;
                            }
                        }

                        // Unknown attribute.
                        else
                        {
                            // Any other string key aborts the whole call even when the remaining
                            // keys are valid, because nothing is registered until the loop has
                            // checked every entry.
                            EventAccessException e = new EventAccessException( "Unknown String attribute " + attribute + " received." );
                            TRACE.throwing( SIGNATURE, e );
                            throw e;
                        }
                    }

                    // No String.
                    else
                    {
                        // A key that is not a String, including a null key where the map allows
                        // one, fails the instanceof test and ends up here.
                        EventAccessException e = new EventAccessException( "Attribute of undefined type received." );
                        TRACE.throwing( SIGNATURE, e );
                        throw e;
                    }
                }

                // Attributes seem to be correct.
                registerEventCallback( event, applicationLevel, synchronous );
            }

            // No attributes.
            else
            {
                // Call the method without attributes.
                registerEventCallback( event, false, false );
            }

            TRACE.exiting(SIGNATURE);
        }

        /* (non-Javadoc)
         * @see com.sap.engine.interfaces.messaging.api.event.EventAccess#registerEventCallback(com.sap.engine.interfaces.messaging.api.event.EventCallback,boolean)
         */
        public void registerEventCallback( EventCallback event, boolean applicationLevel ) throws EventAccessException
        {
            String SIGNATURE = "registerEventCallback(EventCallback, boolean)"; //$NON-NLS-1$
            TRACE.entering( SIGNATURE, new Object[]{ event, Boolean.valueOf(applicationLevel) } );

            // The synchronous flag is fixed to false, so only the Map form can request a
            // synchronous registration.
            registerEventCallback( event, applicationLevel, false );

            TRACE.exiting(SIGNATURE);
        }

        /*
         * Registers the callback with the CallbackManager once the MS is started.
         */
        private void registerEventCallback( EventCallback event, boolean applicationLevel, boolean synchronous ) throws EventAccessException
        {
            String SIGNATURE = "registerEventCallback(EventCallback event, boolean applicationLevel, boolean synchronous)"; //$NON-NLS-1$
            TRACE.entering( SIGNATURE, new Object[]{ event, Boolean.valueOf(applicationLevel), Boolean.valueOf(synchronous) } );

            // The started check comes before the null check, so a null callback on a stopped
            // system still throws.
            if ( !MessagingSystem.isStarted() )
            {
                // Throw an exception if the MS is not started.
                String error = "The EventCallback cannot be registered. The MS is currently not started."; //$NON-NLS-1$
                TRACE.errorT( SIGNATURE, error );
                EventAccessException eaex = new EventAccessException( error );
                TRACE.throwing( SIGNATURE, eaex );
                throw eaex;
            }

            if ( event == null )
            {
                // A null EventCallback is only traced, not registered.
                String error = "The EventCallback cannot be registered because it is null."; //$NON-NLS-1$
                TRACE.errorT( SIGNATURE, error );
                // The exception object exists only for the trace; control falls through to the
                // exit trace and the method returns normally with nothing registered.
                EventAccessException eaex = new EventAccessException( error );
                TRACE.throwing( SIGNATURE, eaex );
            }
            else
            {
                // The third argument is always false from this class; applicationLevel and
                // synchronous are passed through exactly as resolved by the public overloads.
                CallbackManager.getInstance().registerEventCallback( event, applicationLevel, false, synchronous );
            }
            
            TRACE.exiting(SIGNATURE);
        }

        /* (non-Javadoc)
         * @see com.sap.engine.interfaces.messaging.api.event.EventAccess#unregisterEventCallback(com.sap.engine.interfaces.messaging.api.event.EventCallback)
         */
        public void unregisterEventCallback( EventCallback event ) throws EventAccessException
        {
            String SIGNATURE = "registerEventCallback(EventCallback)"; //$NON-NLS-1$
            TRACE.entering( SIGNATURE, new Object[]{ event } );
            
            // Same order as registration: a stopped system throws before the callback is checked
            // for null.
            if ( !MessagingSystem.isStarted() )
            {
                // Throw an exception if the MS is not started.
                String error = "The EventCallback cannot be unregistered. The MS is currently not started."; //$NON-NLS-1$
                TRACE.errorT( SIGNATURE, error );
                EventAccessException eaex = new EventAccessException( error );
                TRACE.throwing( SIGNATURE, eaex );
                throw eaex;
            }
            
            if ( event == null )
            {
                // A null EventCallback is only traced, not unregistered.
                String error = "The EventCallback cannot be unregistered because it is null."; //$NON-NLS-1$
                TRACE.errorT( SIGNATURE, error );
                // As in registration, the exception is only traced, so a null callback returns
                // normally without reaching CallbackManager.
                EventAccessException eaex = new EventAccessException( error );
                TRACE.throwing( SIGNATURE, eaex );
            }
            else
            {
                // Removal is delegated entirely; this class does not check whether the callback
                // had been registered before.
                CallbackManager.getInstance().unregisterEventCallback( event );
            }
            
            TRACE.exiting(SIGNATURE);
        }
    }
