package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.Message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <b>This class is similar in nature to a java.beans.PropertyChangeSupport<b><p/>
 * It holds and calls registered MessageListener-objects.  Has a 'source' object
 * which is given as the source of all fired events.  Listeners may be registered
 * for all message types or for a specific message type.  Internally another
 * MessageSupport object is stored for each such type.
 */
public class MessageSupport implements Serializable
{
	/**
	 * Bump this when the serialized form changes; existing serialized instances are only read back
	 * if it matches.
	 */
	static final long serialVersionUID = 6401253773779951803L;
	private int messageSupportSerializedDataVersion = 2;
	/**
	 * Transient because listeners need not be serializable; writeObject and readObject stream only
	 * the serializable ones by hand.
	 */
	private transient Vector   listeners;
        /**
         * Maps message type to a child MessageSupport holding that type's listeners; created
         * lazily on the first typed registration.
         */
        private Hashtable children;
        private Object source;

        /**
         * Constructor.
         * @param    sourceBean  The bean to be given as the source for
         *                       any events.
         */
	public MessageSupport(Object sourceBean) {
	    // The source is copied into every fired event and into each child, so it must never be
	    // null.
	    if (sourceBean == null) {
	        throw new NullPointerException();
	    }
            source = sourceBean;
	}

        /**
         * Add a Message listener to the listener list.
         * The listener is registered for all Messages and will receive any
         * type of the Message event.
         * The same listener object may be added more than once, and will be called
         * as many times as it is added.
         *
         * @param listener  The message listener to be added
         */
        public synchronized void addMessageListener(  MessageListener listener  )  {
            // A proxy is unwrapped and registered under its type, so listeners returned by
            // getMessageListeners() can be added back and land in the same place.
            if ( listener instanceof MessageListenerProxy ) {
                MessageListenerProxy proxy = (MessageListenerProxy) listener;
                addMessageListener(
                    proxy.getMessageType(),
                    (MessageListener)proxy.getListener()
                );
            } else {
                if ( listeners == null ) {
                    listeners = new Vector();
                }
                listeners.addElement( listener );
            }
        }

        /**
         * Remove a Message listener from the listener list.
         * This removes a MessageListener that was registered
         * as a listener for all (Message event) types.
         * If <code>listener</code> was never added, no exception is
         * thrown and no action is taken.
         *
         * @param listener  The MessageListener to be removed
         */
        public synchronized void removeMessageListener(
            MessageListener listener  )
        {
            // Mirrors addMessageListener: a proxy removes the wrapped listener from its type's
            // child, not from the general list.
            if ( listener instanceof MessageListenerProxy ) {
                MessageListenerProxy proxy = (MessageListenerProxy) listener;
                removeMessageListener(
                    proxy.getMessageType(),
                    (MessageListener)proxy.getListener()
                );
            } else {
                if ( listeners == null ) {
                    return;
                }
                // Removes only the first occurrence; a listener added twice stays registered once.
                listeners.removeElement( listener );
            }
        }

        /**
        * Returns an array of all the listeners which have been associated
        * with all Message types.  Listeners of specific types are returned
        * wrapped in a MessageListenerProxy.
        */
       public synchronized MessageListener[] getMessageListeners(  ) {
           List returnList = new ArrayList();

           if ( listeners != null ) {
                returnList.addAll( listeners );
           }

           if ( children != null ) {
                Iterator iterator = children.keySet().iterator();
                while( iterator.hasNext() ) {
                    String key = (String)iterator.next();
                    MessageSupport child = (MessageSupport)children.get(key);
                    MessageListener[] childListeners = child.getMessageListeners();
                    // Children are walked back to front, so each type's listeners appear in
                    // reverse registration order in the result.
                    for (int index = childListeners.length-1; index>=0; index--) {
                        returnList.add( new MessageListenerProxy( key, childListeners[index] ) );
                    }
                }
           }

           return (MessageListener[]) returnList.toArray(new MessageListener[0]);
        }

        /**
         * Add a MessageListener for a specific message type.  The listener
         * will be invoked only for MessageEvents whose message type
         * matches the given type.
         *
         * @param messageType  The message type to listen on
         * @param listener  The MessageListener to be added
         */
        public synchronized void addMessageListener(
            String messageType,
            MessageListener listener )
        {
            if (children == null) {
                children = new Hashtable();
            }
            // One child per type; later registrations for the same type reuse it and share the
            // parent's source.
            MessageSupport child = (MessageSupport)children.get(messageType);
            if (child == null) {
                child = new MessageSupport(this.source);
                children.put(messageType, child);
            }
            child.addMessageListener(listener);
        }

        /**
         * Remove a MessageListener for a specific message type.
         *
         * @param name  The message type that was listened on.
         * @param listener  The MessageListener to be removed
         */
        public synchronized void removeMessageListener(
            String name,
            MessageListener listener )
        {
            if (children == null) {
                return;
            }
            MessageSupport child = (MessageSupport)children.get(name);
            if (child == null) {
                return;
            }
            // An emptied child stays in the map, so hasListeners(type) then returns false while
            // the key still exists.
            child.removeMessageListener(listener);
        }

        /**
        * Returns an array of all the listeners which have been associated
        * with a specific message type.
        */
       public synchronized MessageListener[] getMessageListeners(
           String name )
       {
           ArrayList returnList = new ArrayList();
           if (children != null) {
               MessageSupport support = (MessageSupport)children.get(name);
               if (support != null) {
                   // The child holds only general listeners, so no proxies appear in this result.
                   returnList.addAll( Arrays.asList( support.getMessageListeners() ) );
               }
           }

           return (MessageListener[]) returnList.toArray(new MessageListener[0]);
       }

        /**
         * Passes the event to all general listeners and then to the listeners
         * registered for the event's message type.
         *
         * @param evt  The event to be fired.
         * @return  The option returned by the last listener called.
         */
        public MessageOption fireMessageEvent(
            MessageEvent evt )
        {
            // Returned as is when nobody listens, so callers see option -1 when the event reached
            // no listener.
            MessageOption actionDone = new MessageOption( -1 );
            String messageType = evt.getMessageType();
            Vector targets = null;
            MessageSupport child = null;
            // The list is copied under the lock and listeners are called outside it, so a listener
            // may add or remove listeners during the callback without a
            // ConcurrentModificationException or deadlock.
            synchronized(this) {
                if (listeners != null) {
                    targets = (Vector) listeners.clone();
                }
                // Events with a null type reach only general listeners.
                if (children != null && messageType != null) {
                    child = (MessageSupport)children.get(messageType);
                }
            }
            if (targets != null) {
                for (int i=0; i < targets.size();  i++) {
                    MessageListener target = (MessageListener)targets.elementAt(i);
                    // Each listener overwrites the result; only the last one called decides the
                    // returned option, and typed listeners run after general ones.
                    actionDone = target.handleMessageEvent(evt);
                }
            }
            if (child != null) {
                actionDone = child.fireMessageEvent( evt );
            }
            return actionDone;
        }

        public MessageOption fireInfoMessageEvent(
            Message msg )
        {
        	MessageEvent evt = new InfoMessageEvent( source, msg );
            return fireMessageEvent( evt );
        }

        public MessageOption fireInfoMessageEvent(
                Message msg,
                Message title )
            {
            	MessageEvent evt = new InfoMessageEvent( source, msg, title );
                return fireMessageEvent( evt );
            }

        public MessageOption fireWarningMessageEvent(
            Message msg )
        {
        	MessageEvent evt = new WarningMessageEvent( source, msg );
            return fireMessageEvent( evt );
        }

        public MessageOption fireWarningMessageEvent(
                Message msg,
                Message title )
            {
            	MessageEvent evt = new WarningMessageEvent( source, msg, title );
                return fireMessageEvent( evt );
            }

        public MessageOption fireErrorMessageEvent(
            Message msg )
        {
        	MessageEvent evt = new ErrorMessageEvent( source, msg );
            return fireMessageEvent( evt );
        }

        public MessageOption fireErrorMessageEvent(
                Message msg,
                Message title )
            {
            	MessageEvent evt = new ErrorMessageEvent( source, msg, title );
                return fireMessageEvent( evt );
            }

        public MessageOption fireExceptionMessageEvent(
            Throwable throwable )
        {
        	MessageEvent evt = new ExceptionMessageEvent( source, throwable );
            return fireMessageEvent( evt );
        }

        public MessageOption fireExceptionMessageEvent(
                Throwable throwable,
                Message title )
            {
            	MessageEvent evt = new ExceptionMessageEvent( source, throwable, title );
                return fireMessageEvent( evt );
            }

        public MessageOption fireProtocolMessageEvent(
            Message msg )
        {
        	MessageEvent evt = new ProtocolMessageEvent( source, msg );
            return fireMessageEvent( evt );
        }

        public MessageOption fireProtocolMessageEvent(
                Message msg,
                Message title )
            {
            	MessageEvent evt = new ProtocolMessageEvent( source, msg, title );
                return fireMessageEvent( evt );
            }

        /**
         * Checks if there are any listeners registered for all message types.
         *
         * @return  true if there are one or more general listeners
         */
        public synchronized boolean hasListeners(  ) {
            if (listeners != null && !listeners.isEmpty()) {
                // there is a general listener
                return true;
            }
            return false;
        }

        /**
         * Checks if there are any listeners for a specific message type.
         *
         * @param messageType the message type.
         * @return  true if there are one or more listeners for the given message type
         */
        public synchronized boolean hasListeners( String messageType ) {
            if (children != null) {
                MessageSupport child = (MessageSupport)children.get(messageType);
                // Only the child's own listeners count; general listeners on this object are not
                // considered.
                if (child != null && child.listeners != null) {
                    return !child.listeners.isEmpty();
                }
            }
            return false;
        }

        private void writeObject(ObjectOutputStream s) throws IOException {
            // Writes source and children; the children serialize their own listeners through this
            // same method.
            s.defaultWriteObject();
            Vector listeners;
            synchronized(this) {
                if (this.listeners == null) {
                    listeners = null;
                } else {
                    listeners = (Vector) this.listeners.clone();
                }
            }

            Vector  v = listeners;
            if (v != null) {
                for (int i = 0; i < v.size(); i++) {
                    MessageListener l = (MessageListener)v.elementAt(i);
                    // Non-serializable listeners are dropped silently and are not present after
                    // deserialization.
                    if (l instanceof Serializable) {
                        s.writeObject(l);
                    }
                }
            }
            // The null marks the end of the listener sequence that readObject loops over.
            s.writeObject(null);
        }

        private void readObject(ObjectInputStream s)
            throws ClassNotFoundException, IOException {
            s.defaultReadObject();

            Object listenerOrNull;
            // Each listener goes through addMessageListener, which creates the transient Vector
            // lazily again.
            while (null != (listenerOrNull = s.readObject())) {
                addMessageListener((MessageListener)listenerOrNull);
            }
        }

}
