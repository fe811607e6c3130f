package com.sap.aii.af.service.event.impl;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.aii.af.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Wrapper class for basic J2EE resources of the application.
 * These basic ressources are now:
 * <ul>
 * <li> a Runnable that starts a thread asynchronously (usually used to start threads)
 * <li> a method for sending events via the cluster system
 * </ul>
 * <br>
 *
 * <code>J2EEResource</code> is thread safe.
 */
public class J2EEResource {

    /** Version info for this class. */
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/J2EEResource.java#1 $";

    /** Static Trace object for this class. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** The ApplicationServiceContext object for this application.
     * @see ServiceContext for a detailed description of this type of object.
     */
    private ApplicationServiceContext appServiceContext;

    /**
     * Fails fast when RuntimeManager has no ApplicationServiceContext, so every instance holds a
     * non-null context and later calls use it without a null check.
     */
    public J2EEResource() throws RuntimeException {
        final String SIGNATURE = "J2EEResource()";
        TRACE.entering(SIGNATURE);

        //get the J2EE service context object of this runtime to make it usable for this thread
        appServiceContext = RuntimeManager.getInstance().getApplicationServiceContext();
        TRACE.debugT(SIGNATURE,"got ApplicationServiceContext:{0}",new Object[] {appServiceContext});
        if (appServiceContext == null)
        {
            RuntimeException e = new RuntimeException("Got <null> as ApplicationServiceContext");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
    * start a background thread via the J2EE thread system.
    * <em>this will write an error in the trace if the thread cannot
    * be started but will not throw an exception!</em>
    * <br>
    *
    * @param runner           the Runnable object to be started as Thread
    * @param systemLevel      passed on to the thread system: <b>true</b> starts a system level thread,
    *                         <b>false</b> a thread on the current level
    */
    public void startRunnable(Runnable runner, boolean systemLevel)
    {
        final String SIGNATURE = "startRunnable(Runnable runner, boolean systemLevel)";
        TRACE.entering(SIGNATURE, new Object[] {runner,new Boolean(systemLevel)});
        // Every exception from the thread system is traced and swallowed, including a
        // ClassCastException when the context is not a ServiceContext. The caller gets no sign
        // that the runnable never ran.
        try
        {
            ((ServiceContext)appServiceContext).getCoreContext().getThreadSystem().startThread(runner, systemLevel);
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE,e);
            TRACE.errorT(SIGNATURE,"unable to start thread due to:"+e.toString());
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sends an event object to all runtime nodes in the cluster, without waiting
     * for answers.
     * @param event The <code>Event</code> object to be sent
     */
    public void clusterSendAsync(Event event)
    {
        final String SIGNATURE = "clusterSendAsync(Event event)";
        TRACE.entering(SIGNATURE, new Object[] {event});
        try
        {
            // Serializing first means a non-serializable event fails here and nothing is
            // broadcast. Like any send failure, this is only traced.
            EventClusterCommunicationContainer c = createClusterContainer(event);
            RuntimeManager.getInstance().getClusterController().broadcastClusterEvent(c, 20);
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE,e);
            TRACE.errorT(SIGNATURE,"unable to send async cluster event due to:"+e.toString());
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sends an event object to all runtime nodes in the cluster, and waits for answers.
     * @param event The <code>Event</code> object to be sent. It is expected that the
     * receivers return an event, too.
     * @return A <code>Vector</code> object containing the returned event objects.
     * Responses that are null, of an unknown type or cannot be deserialized are
     * only traced and not added.
     * @throws Exception if the event cannot be serialized or sent
     */
    public Vector clusterSendSync(Event event) throws Exception
    {
        final String SIGNATURE = "clusterSendSync(Event)";
        TRACE.entering(SIGNATURE, new Object[] {event});
        // Unlike the async variant, serialization and broadcast failures propagate to the caller.
        EventClusterCommunicationContainer c = createClusterContainer(event);
        Vector containerResult = RuntimeManager.getInstance().getClusterController().broadcastClusterEventAndWaitForAnswer(c, 20);
        Vector result = new Vector();

        Iterator i = containerResult.iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            // Each answer element may carry several containers. Only arrays of containers are
            // read, and other objects are traced and skipped.
            if (o instanceof EventClusterCommunicationContainer[])
            {
                EventClusterCommunicationContainer[] containers = (EventClusterCommunicationContainer[])o;
                for (int containerIndex = 0; containerIndex < containers.length; containerIndex++)
                {
                    try
                    {
                        // Responses are resolved with the class loader of the request event's
                        // class, so classes visible only to the sender's application can be
                        // loaded. Only ClassNotFoundException is caught here, so an IOException
                        // from a malformed stream leaves the method and drops the results already
                        // collected.
                        result.add(createObject(containers[containerIndex].getEventStream(), 0, containers[containerIndex].getEventStream().length, event.getClass().getClassLoader()));
                    }
                    catch (ClassNotFoundException e)
                    {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Unable to create instance of event " + containers[containerIndex].getEventName()
                            + " in response to synch event " + event.getEventName() + ": " + e.toString());
                    }
                }
            }
            else if (o == null)
            {
                TRACE.errorT(SIGNATURE, "Received null response for synch event " + event.getEventName());
            }
            else // default, non-EventClusterCommunicationContainer object
            {
                TRACE.errorT(SIGNATURE, "Received unknown response of class " + o.getClass().getName() + " for synch event " + event.getEventName());
            }
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /** Helper method: wrap the serialized <code>Event</code> object into a cluster container */
    protected static EventClusterCommunicationContainer createClusterContainer(Event event)
    throws Exception
    {
        // The event name travels next to the bytes so it can be read without deserializing, as the
        // error trace in clusterSendSync does.
        byte[] b = createByteArray(event);
        EventClusterCommunicationContainer c =
            new EventClusterCommunicationContainer(b, event.getEventName());
        return c;
    }

    /** Convenience method for easier access to th <code>ConfigurationManager</code> object. */
    public ConfigurationManager getConfigManager()
    {
        final String SIGNATURE = "getConfigManager()";
        TRACE.entering(SIGNATURE);
        ConfigurationManager c = ConfigurationManager.getInstance();
        TRACE.exiting(SIGNATURE,c);
        return c;
    }

    /** Convenience method for easier access to the name of the own node in the cluster ("elementName"). */
    public String getOwnClusterElementName() {
        final String SIGNATURE = "getOwnClusterElementName()";
        TRACE.entering(SIGNATURE);
        // Returned as a placeholder when the cluster controller cannot supply the node name. That
        // exception is only traced.
        String result = "<unknown>";
        try {
            result = RuntimeManager.getInstance().getClusterController().getNodeName();
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /** Helper method: Creates a byte array representing the given object */
    public static byte[] createByteArray(Serializable obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        // Closing flushes the stream's internal block buffer. Reading the bytes before this could
        // give a truncated stream.
        oos.close();

        return baos.toByteArray();
    }

    /** Helper method: Creates a <code>Event</code> object representing the given byte array. */
    public static Object createObject(byte[] ba, int offset, int length, ClassLoader classLoader)
    throws ClassNotFoundException, IOException {
        // Only the slice from offset to offset+length is read, and it must hold one complete
        // serialized object.
        ByteArrayInputStream bais = new ByteArrayInputStream(ba, offset, length);
        // A plain ObjectInputStream would resolve classes without the given loader.
        ObjectInputStream ois = new ClassLoaderObjectInputStream(bais, classLoader);
        Object obj = ois.readObject();
        ois.close();
        return obj;
    }

    /** Subclass of ObjectInputStream which provides us the correct classloader */
    protected static class ClassLoaderObjectInputStream
            extends java.io.ObjectInputStream {

        /** The classloader to be used for loading classes.
         */
        private ClassLoader classLoader_;

        /** Standard constructor should not be used.
         *
         */
        private ClassLoaderObjectInputStream() throws IOException, SecurityException {
        }

        /**
         * Convenience Constructor thich provides us the correct classloader.
         */
        public ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader)
                throws IOException {
            super(in);
            classLoader_ = classLoader;
        }

        /** Overriden method which deserializes the objects fetched from the given InputStream using the correct classloader. */
        protected Class resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException {

            String name = desc.getName();

            try {
                // Passing false means static initializers of the resolved class do not run during
                // deserialization. A null loader makes Class.forName use the bootstrap loader.
                return Class.forName(name, false, classLoader_);
            }
            // fall back to the default resolution
            catch (ClassNotFoundException ex) {
                // If the given loader cannot find the class, the stream's default lookup is tried
                // before ClassNotFoundException reaches the caller.
                return super.resolveClass(desc);
            }
        }
    }
}
