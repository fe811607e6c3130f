package com.sap.aii.af.service.event.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.engine.frame.ApplicationServiceContext;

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
 * <!-----------------------------------------------------------------------------------------
 * SYSTEM: AF - Services
 * MODULE: com.sap.aii.af.service.event.impl
 * <br>
 * Utility class to access features of the J2EE engine, encapsulates direct access to internal interfaces/implementations
 * <br>
 * Utility class hat auf grundfunktionen der J2EE engine zugreift, usually access the J2EE resources
 * of the Applikationsframework
 * <br>
 */
public class J2EEResource
{
    // SCCS Meta Info
    private static final String VERSION_ID 
            = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/J2EEResource.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private ApplicationServiceContext appServiceContext; // Application Context

    /**
     * obtain the ApplicationServiceContext from the runtime manager
     * <br>
     * @throws RuntimeException if the object of the ApplicationServiceContext Class can't be obtained from the J2EE engine
     */
    public J2EEResource() throws RuntimeException               
    {
       final String SIGNATURE = "J2EEResource()";
       TRACE.entering(SIGNATURE);           
       appServiceContext = RuntimeManager.getInstance().getApplicationServiceContext();
       // Zuerst sehen wir, ob wir zumindest das entsprechende Application Context-Objekt bekommen . . .
       TRACE.debugT(SIGNATURE, "got ApplicationServiceContext:{0}", new Object[]{appServiceContext});
       if (null == appServiceContext)
       {   
           // Failing here lets every other method dereference appServiceContext without a null
           // check.
           RuntimeException e = new RuntimeException("Got <null> as ApplicationServiceContext");
           TRACE.throwing(SIGNATURE, e);
           throw e;
       }                   
       TRACE.exiting(SIGNATURE);
    }

   /**
    * start a runnable in its own thread:
    * <br>
    * die J2EE-engine wird aufgefordert, einen Thread mit den angegebenen Eigenschaften zu starten
    * @param runner      the runnable to start execution of
    * @param systemLevel flag if this should be executed on system level or not:
    *     if <code>true</code> a J2EE system thread is used, else an application thread is used
    */
   public void startRunnable(Runnable runner, boolean systemLevel)
   {
       final String SIGNATURE = "startRunnable(Runnable runner, boolean systemLevel)";
       TRACE.entering(SIGNATURE, new Object[]{runner, new Boolean(systemLevel)});
       try
       {
           // Failures are only traced and never reported, so the caller cannot tell whether the
           // thread was started.
           appServiceContext.getCoreContext().getThreadSystem().startThread(runner, systemLevel);
       }
       catch (Exception e)
       {
           TRACE.catching(SIGNATURE, e);
           TRACE.errorT(SIGNATURE, "unable to start thread due to:"+e.toString());
       }
       TRACE.exiting(SIGNATURE);
   }

   /**
    * allow triggering of a runnable in the cluster
    * <br>
    * Sendet ein Event an alle anderen Knoten im Cluster, die Behandlung dort wird
    * von extern festgelegt
    * @param event the event to send to all other nodes in the cluster
    */
   public void clusterSendAsync(Event event)
   {
       final String SIGNATURE = "clusterSendAsync(Event event)";
       TRACE.entering(SIGNATURE, new Object[]{event});
       try
       {
           // create container first
           EventClusterCommunicationContainer c = createClusterContainer(event);

           //send the container
           RuntimeManager.getInstance().getClusterController().broadcastClusterEvent(c,20);
       }
       catch (Exception e)
       {
           TRACE.catching(SIGNATURE, e);
           TRACE.errorT(SIGNATURE, "unable to send async cluster event due to:"+e.toString());
       }
       TRACE.exiting(SIGNATURE);
   }

   /**
    * allow triggering of a runnable in the cluster and wait for receivers to answer
    * <br>
    * Sendet ein Event an alle anderen Knoten im Cluster, die Behandlung dort wird
    * von extern festgelegt. Es wird anschliessend gewartet, bis alle Partner geantwortet haben
    *
    * @param event the event to send to all other nodes in the cluster
    * @return Vector with zero or more objects returned from cluster nodes
    */
    public Vector clusterSendSync(Event event)
      throws Exception
    {
        final String SIGNATURE = "clusterSendSync(Event)";
        TRACE.entering(SIGNATURE, new Object[]{event});
        // create container first
        EventClusterCommunicationContainer c = createClusterContainer(event);

        //send the container
        Vector containerResult = RuntimeManager.getInstance().getClusterController().broadcastClusterEventAndWaitForAnswer(c,20);

        // Starts empty and stays empty if no node answered or no reply could be rebuilt.
        Vector result = new Vector();
        for (Iterator i = containerResult.iterator(); i.hasNext(); )
        {
            Object o = i.next();
            // Only arrays of containers are unpacked. A single container or an Exception reply
            // ends up in the unknown-response branch and is dropped.
            if (o instanceof EventClusterCommunicationContainer[])
            {
                EventClusterCommunicationContainer[] containers = (EventClusterCommunicationContainer[]) o;

                for (int containerIndex = 0; containerIndex < containers.length; containerIndex++)
                {
                    try
                    {
                        // Replies are rebuilt with the loader of the outgoing event's class, so
                        // the reply classes must be visible to that loader. Offset 0 and the full
                        // length mean each container holds exactly one serialized object.
                        result.add(createObject(
                            containers[containerIndex].getEventStream(),
                            0,
                            containers[containerIndex].getEventStream().length,
                            event.getClass().getClassLoader()));
                    }
                    catch (ClassNotFoundException e)
                    {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE,
                            "Unable to create instance of event "+containers[containerIndex].getEventName()+
                            " in response to synch event "+event.getEventName()+": "+ e.toString());
                    }
                }
            }
            else if (o == null)
            {
                TRACE.errorT(SIGNATURE, "Received null response for synch event "+event.getEventName());
            }
            else
            {
                TRACE.errorT(SIGNATURE, "Received unknown response of class "+o.getClass().getName()+
                    " for synch event "+event.getEventName());
            }
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * allow triggering of a runnable in a specified node in the cluster and
     * wait for the receivers to answer
     * <br>
     * Sends an event to another node in the cluster.
     * The behaviour which will be executed at the receiving node is defined by external implementations.
     * The calls blocks until he receiver has answered.
     * @param event event to send to the remote cluster node
     * @param clusterId the id of the cluster node to which this event should be sent
     * @return the object reconstructed from the last container returned by the remote node
     * @throws EventException if the remote node answered with <code>null</code>, an exception or an
     *     unknown response, or if the returned data could not be reconstructed
     * @throws IllegalArgumentException in case that the event is null
     */
    public Object clusterSendSync(Event event, int clusterId)
        throws Exception
    {
        final String SIGNATURE = "clusterSendSync(Event, int clusterId)";
        TRACE.entering(SIGNATURE, new Object[]{event, Integer.valueOf(clusterId)});

        if (event == null)
        {
            throw new IllegalArgumentException("Argument \"event\" must not be null");
        }

        // create container first
        EventClusterCommunicationContainer c = createClusterContainer(event);

        //send container & wait for result
        Object o = RuntimeManager.getInstance().getClusterController().sendClusterEventAndWaitForAnswer(c,20, clusterId);
        
        // The array case is checked before null and Exception. Any other reply type is treated as
        // an error.
        if (o instanceof EventClusterCommunicationContainer[])
        {
            // If the node answers with an empty array, this stays null and null is returned
            // without an error.
            Object obj = null;
            EventClusterCommunicationContainer[] containers = (EventClusterCommunicationContainer[]) o;
            // Every container is deserialized, but each one overwrites the previous, so only the
            // last one is returned.
            for (int containerIndex = 0; containerIndex < containers.length; containerIndex++)
            {
                try
                {
                    obj = createObject(
                        containers[containerIndex].getEventStream(),
                        0,
                        containers[containerIndex].getEventStream().length,
                        event.getClass().getClassLoader());
                }
                catch (ClassNotFoundException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE,
                        "Unable to create instance of event {0} in response to synchronous event {1} sent to target node {2}",
                        new Object[]{containers[containerIndex].getEventName(), event.getEventName(), Integer.valueOf(clusterId)});
                    EventException ee = new EventException("Unable to create instance of event "+containers[containerIndex].getEventName()+
                            " in response to synch event "+event.getEventName()+ " sent to target node "+clusterId, e);
                    TRACE.throwing(SIGNATURE, ee);
                    throw ee;
                }
            }
            TRACE.exiting(SIGNATURE, obj);
            return obj;
        }
        else if (o == null)
        {
            TRACE.errorT(SIGNATURE, "Received null response for synchronous event {0} sent to target node {1}",
                new Object[]{event.getEventName(), Integer.valueOf(clusterId)});
            EventException ee = new EventException("Received null response for synchronous event "+event.getEventName()+ " sent to target node "+clusterId);
            TRACE.throwing(SIGNATURE, ee);
            throw ee;
        }
        else if (o instanceof Exception)
        {
            // The exception sent back by the remote node is kept as the cause so callers can
            // inspect the original failure.
            throw new EventException("Received exception from cluster node "+clusterId+
                " for synchronous event "+event.getEventName(), (Exception) o);
        }
        else
        {
            TRACE.errorT(SIGNATURE,
                "Received unknown response of type {0} for synchronous event {1} sent to target node {2}",
                new Object[]{o.getClass().getName(), event.getEventName(), Integer.valueOf(clusterId)});
            EventException ee = new EventException("Received unknown response of type "+ o.getClass().getName()+
                " for synchronous event "+event.getEventName()+ " sent to target node "+clusterId);
            TRACE.throwing(SIGNATURE, ee);
            throw ee;
        }
    }

    /**
     * create an object which can be sent throughout the cluster
     * @param event the event to send through the cluster
     * @return the created cluster communication container
     */
    protected static EventClusterCommunicationContainer createClusterContainer(Event event)
        throws IOException
    {
        // The event is serialized into a byte array here, so it and everything it references must
        // be Serializable. Failures surface as IOException.
        byte[] b = createByteArray(event);
        // ATTENTION:
        // we pass the class name of the event, not the (probably cluster wide unique) object ID
        // if we have to distinct target object ID's we have to send them explicitly
        return new EventClusterCommunicationContainer(b, event.getEventName());
    }

   /**
   * extract a ConfigurationManager object from the J2EE resources
   * @return not <code>null</code> the ConfigurationManager object
   */
   public ConfigurationManager getConfigManager()
   {
       final String SIGNATURE = "getConfigManager()";
       TRACE.entering(SIGNATURE);
       ConfigurationManager c = ConfigurationManager.getInstance();
       TRACE.exiting(SIGNATURE, c);
       return c;
   }
   
   /**
   * get the cluster element name of this cluster node
   * <br>
   * returns &quot;&lt;unknown&gt;&quot; if the node name can't be obtained.
   * @return not <code>null</code> this nodes cluster element name
   */
   public String getOwnClusterElementName()
   {
       final String SIGNATURE = "getOwnClusterElementName()";
       TRACE.entering(SIGNATURE);
       String result = "<unknown>";
       try
       {
           // Any exception leaves the fallback "<unknown>" in place instead of propagating.
           result = RuntimeManager.getInstance().getClusterController().getNodeName();
       }
       catch (Exception e)
       {
           TRACE.catching(SIGNATURE, e);
       }

       TRACE.exiting(SIGNATURE, result);
       return result;
   }

 /*=====================================================================================================================*/
    /** 
     * helping function: create a byte array from a given object
     *
     * @param obj the object to create a byte array from, MUST implement the interface {@link java.io.Serializable}
     * @return the byte array having obtained the serialized data of the given object
     * @exception IOException 
     */
    public static byte[] createByteArray( Serializable obj ) 
      throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        ObjectOutputStream oos = new ObjectOutputStream( baos ); 
        
        oos.writeObject( obj ); 
        // Closing flushes the stream's buffered block data into the byte array; calling
        // toByteArray before this could return a truncated stream.
        oos.close();
        
        return baos.toByteArray();
    }

    /** reconstruct an object from a byte array 
     *
     * @param ba the byte array from where to start reconstruction of an object
     * @param offset the position in the byte array where to start readout
     * @param length the length of the stream inside the byte array
     * @param classLoader the class loader used to resolve the classes of the stream
     * @return the reconstructed object
     * @exception ClassNotFoundException 
     * @exception IOException 
     */
    public static Object createObject( byte[] ba, int offset, int length, ClassLoader classLoader ) 
      throws ClassNotFoundException, IOException
    {
        // Only the bytes from offset to offset+length are read, so one buffer can carry data
        // beyond the serialized object.
        ByteArrayInputStream bais = new ByteArrayInputStream( ba, offset, length );
        
        // A dedicated subclass is needed because the plain ObjectInputStream resolves classes
        // through its own loader lookup, which may not see the caller's classes.
        ObjectInputStream ois = new ClassLoaderObjectInputStream( bais, classLoader ); 
        Object obj = ois.readObject();
        ois.close();

        return obj;
    }

   /** 
    * a stream which allows to load objects with the classloader 
    * we provide to it. 
    *
    * @see ObjectInputStream
    */ 
   protected static class ClassLoaderObjectInputStream 
     extends ObjectInputStream
   {
      private ClassLoader classLoader_; 

      private ClassLoaderObjectInputStream() 
        throws IOException, SecurityException
      { super(); } 

      public ClassLoaderObjectInputStream( InputStream in, ClassLoader classLoader ) 
        throws IOException
      {
         super( in ); 
         classLoader_ = classLoader; 
      }

      @Override
      protected Class resolveClass( ObjectStreamClass desc ) 
        throws IOException, ClassNotFoundException
      {
         String name = desc.getName(); 
         try { 
            // The given loader is tried first so classes visible only to the caller's application
            // resolve. Passing false means a resolved class is not statically initialized until
            // the object is actually used.
            return Class.forName( name, false, classLoader_ ); 
         }
         catch ( ClassNotFoundException ex ) { 
            // This falls back to the standard ObjectInputStream lookup when the given loader
            // cannot see the class, so JDK and shared classes still resolve.
            return super.resolveClass( desc ); 
         }
      }

   } // End of class




}
