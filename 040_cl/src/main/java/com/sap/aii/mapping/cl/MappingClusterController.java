/*
 * Keeps the server nodes of a cluster informed about mapping changes through cluster messages.
 * init stores the service context and registers this object as the cluster message listener, and
 * cleanUp unregisters it, so init must run before cleanUp, broadcastMappingChanged or receive,
 * which all read the stored context. broadcastMappingChanged sends an empty message of type
 * MAPPING_UPDATED_EVENT, and a node that receives it starts a background thread that looks up the
 * local mapping bean through JNDI and clears its mapping pool.
 */
package com.sap.aii.mapping.cl;

import com.sap.aii.af.service.mapping.MappingInterface;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.tc.logging.Location;

import java.lang.reflect.Method;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class controls the cluster message communication between nodes.
 * 
 * 
 * 
 */
public class MappingClusterController
  implements MessageListener, Subservice
{
  /** Trace location */
  private Location TRACE = Location.getLocation(MappingClusterController.class);

  /**
   * Null until init runs; cleanUp, broadcastMappingChanged and receive all dereference it.
   */
  private ApplicationServiceContext svcContext;
  
  private static int GROUPID_ALL_EXCL_SELF = -1;

  private static byte NODETYPE_ALL = -1;
  
  /**
   * Message type shared by sender and receiver: broadcastMappingChanged sends it and receive acts
   * only on messages carrying this value.
   */
  private static int MAPPING_UPDATED_EVENT = 1 ;
  
  /**
   * Only traces entry and exit; the object cannot send or receive until init supplies the service
   * context.
   */
  public MappingClusterController()
  {
      final String SIGNATURE = "MappingClusterController()";
      
      TRACE.entering(SIGNATURE);
      
      TRACE.exiting(SIGNATURE);
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.mapping.cl.Subservice#init(com.sap.engine.frame.ApplicationServiceContext)
   */
  public void init(ApplicationServiceContext svcContext) {

      final String SIGNATURE = "init()";
      TRACE.entering(SIGNATURE);
    
      // Stored before registration, since receive can be called once the listener is registered
      // and needs this context to start its thread.
      this.svcContext = svcContext;
    
      MessageContext msgCtx = svcContext.getClusterContext().getMessageContext();
    
      //Register message object with the cluster:
      try
      {
          //Register listener
          msgCtx.registerListener(this);
          TRACE.debugT(SIGNATURE, "Mapping cluster message listener successfully registered.");
      }
      catch (ListenerAlreadyRegisteredException ex)
      {
          TRACE.catching(SIGNATURE, ex);
          TRACE.debugT(SIGNATURE, "Mapping message listener already registered.");
      }
      catch (RuntimeException ex)
      {
          // Registration failures, including an already registered listener, are only traced and
          // not rethrown, so init returns normally even if this object is not registered.
          TRACE.catching(SIGNATURE, ex);
          TRACE.debugT(SIGNATURE, "Could not register cluster message listener to MessageContext. Reason: "+ex);
      }

      TRACE.exiting(SIGNATURE);
  } 

  /**
   * Resolves jndiName to an EJB home, finds its create method and invokes it, returning the new
   * bean instance; receive casts the result to MappingInterface.
   */
  private Object lookupEjbInstance(String jndiName, boolean recoverOnError) throws NamingException 
  {
      final String SIGNATURE = "createEjbInstance(String, boolean)";

      EjbHomeDescriptor ejbHome = null;
      Object result=null;
      // create a new home instance
      if (ejbHome == null)
      {
          TRACE.debugT(SIGNATURE, "No EJB home instance found in cache ({0})",
                       new Object[] {jndiName});

          // Lookup a home interface obtaining initial context
          InitialContext ctx = new InitialContext();
          TRACE.debugT(SIGNATURE, "Obtaining EJB home from JNDI ({0})",
                       new Object[] {jndiName});
          // NamingException from the lookup propagates to the caller; a failure to create the
          // instance is thrown as a NamingException with the cause attached.
          Object homeIf = ctx.lookup(jndiName);

          // getMethod with a null parameter array finds the public create method that takes no
          // arguments.
          try
          {
              TRACE.debugT(SIGNATURE, "Retrieving create method from EJB home ({0})", 
                           new Object[] {jndiName});
              // Get create method
              Method homeCreate = homeIf.getClass().getMethod("create", (Class[])null);

              ejbHome = new EjbHomeDescriptor(homeIf, homeCreate);
          }
          catch (Exception e)
          {
          }
      }
      else
      {
          TRACE.debugT(SIGNATURE, "EJB home instance found in cache, reusing that ({0})", 
                       new Object[] {jndiName});
      }

      try
      {
          // Create instance of an EJB
          if (result == null)
          {
              TRACE.debugT(SIGNATURE, "Creating EJB instance ({0})", new Object[] {jndiName});

              // invoke the create method
              result = ejbHome.getEjbHomeCreate().invoke(ejbHome.getEjbHome(), (Object[])null);
          }
      }
      catch (Exception e)
      {
          TRACE.catching(SIGNATURE, e);
          // Method.invoke wraps an exception thrown inside create in an InvocationTargetException,
          // and that wrapper becomes the root cause here.
          NamingException ne = new NamingException("Unable to create EJB instance (" + jndiName + ")");
          ne.setRootCause(e);
          throw ne;
      }

      return result;
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.mapping.cl.Subservice#cleanUp()
   */
  public void cleanUp() {
      // Uses the context stored by init; calling cleanUp before init fails with a
      // NullPointerException.
      final String SIGNATURE = "cleanUp()";
    TRACE.entering(SIGNATURE);
    
    
    MessageContext msgCtx = svcContext.getClusterContext().getMessageContext();
    //Unregister message object from the cluster:
    msgCtx.unregisterListener();
    
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Broadcast a cache change to all other server nodes.
   *
   */
  public void broadcastMappingChanged()
  {
      final String SIGNATURE = "broadcastMappingChanged()";
      TRACE.entering(SIGNATURE);
        
      MessageContext msgCtx = svcContext.getClusterContext().getMessageContext();
      // The message type alone signals the change, so the body is empty and both offset and length
      // are 0.
      byte[] bytes = new byte[0];
      // A ClusterException is logged as a warning and not rethrown, so the caller cannot tell
      // whether the message went out.
      try
        {
          //Send message
          msgCtx.send(GROUPID_ALL_EXCL_SELF, NODETYPE_ALL, MAPPING_UPDATED_EVENT, bytes, 0, 0);
        }
        catch (ClusterException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.warningT(SIGNATURE, "Unable to broadcast mapping changed event");
        }

      TRACE.exiting(SIGNATURE);
  }
 
  /**
   * Called by the cluster for each asynchronous message; any type other than MAPPING_UPDATED_EVENT
   * is only traced.
   */
  public void receive(int clusterId, int messageType, byte[] body, int offset, int length)
  {
      final String SIGNATURE = "receive(clusterId, messageType,byte[],int,int)";
    // Implements the method "receive" of the MessageListener interface
    TRACE.entering(SIGNATURE, new Object[]{Integer.valueOf(clusterId), Integer.valueOf(messageType), body, Integer.valueOf(offset), Integer.valueOf(length)});
    if (messageType == MAPPING_UPDATED_EVENT)
    {
        try
        {
            // The lookup and pool clearing run in a separate thread, so receive returns right
            // after handing off the work.
            Runnable newWorkThread = new Runnable()
            {
              public void run()
              {
                try
                {
                    // Clears the pool of the bean found under this local name.
                    MappingInterface facade = (MappingInterface) lookupEjbInstance("localejbs/MappingBean", true);
                    facade.clearMappingPool();
                }
                catch (NamingException e)
                {
                    // A failed lookup or create is logged as an error and ends the thread; nothing
                    // retries it.
                    TRACE.errorT("Unable to resolve JNDI name "+e);
                    return;
                }
              }
            };
            
            svcContext.getCoreContext().getThreadSystem().startCleanThread(newWorkThread, false, false);

        }
        catch (RuntimeException e)
        {
            // Only a runtime failure while starting the thread lands here and is logged as a
            // warning.
            TRACE.catching(SIGNATURE, e);
            TRACE.warningT(SIGNATURE, "Error retrieving mapping interface to clear pool."+e);
        }
    }
    
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Synchronous messages are not handled: the call logs a warning and answers null.
   */
  public MessageAnswer receiveWait(int clusterId, int messageType, byte[] body, int offset, int length) throws java.lang.Exception {
      final String SIGNATURE = "receive(int, int, byte[], int, int)";
    TRACE.entering(SIGNATURE, new Object[]{Integer.valueOf(clusterId), Integer.valueOf(messageType), "bytes", Integer.valueOf(offset), Integer.valueOf(length)});
    
    TRACE.warningT(SIGNATURE, "Should not be called!");
    
    MessageAnswer answer = null;
    
    TRACE.exiting(SIGNATURE, answer);
    return answer;
  } 
  
    /**
     * Encapsulates access to the EJB home instance and
     * the method used to instantiate the remote instance.
     */
    private static class EjbHomeDescriptor
    {
        private Object ejbHome_;
        private Method ejbHomeCreate_; 

        /**
         * Pairs a home with its create method so both pass from the lookup step to the create step
         * as one value.
         */
        private EjbHomeDescriptor(Object ejbHome, Method ejbHomeCreate)
        {
            ejbHome_ = ejbHome;
            ejbHomeCreate_ = ejbHomeCreate;
        }

        public Object getEjbHome() 
        { 
            return ejbHome_; 
        }

        public Method getEjbHomeCreate()
        { 
            return ejbHomeCreate_; 
        }        
    }  
}
