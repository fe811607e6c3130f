package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>This exception class enables to distinguish client-server errors from
 * local errors.</p>  
 * 
 * Whenever a <code>ClientServerException</code> is constructed 
 * the root cause is read out and the nested information is stored
 * for later use. The original root cause is not stored.<br>
 * Whenever the method <code>setRootCause</code> is called 
 * the root cause is read out immediately.
 */
public abstract class ClientServerException extends BaseException implements Serializable{
	private static final long serialVersionUID = 42L;

    /** Logger for client-server exception
     */
    private final static Logger logger 
         = Logger.getLogger(ClientServerException.class.getName());

    /**
     *  Information about the stack of exceptions in nested structures.
     */
    private ArrayList nestedExceptionInformation = new ArrayList();

  /**
   * False only while the superclass constructor runs, so setRootCause stores the cause then and
   * only extracts information afterwards.
   */
  private boolean initializingIsOver = true;
    
    /**
     *  Transient so that the root cause is not serialized.
     */
     private transient Throwable rootCause;


    
    /**
     *  Constructor.
     *  @param throwable root cause
     */
    protected ClientServerException(Throwable throwable) {
      // The superclass constructor calls the overridden setRootCause, which runs before this
      // class's field initializers. Information extracted there is then lost when
      // nestedExceptionInformation is replaced with a new empty list.
      super(throwable);
      // Extracts and drops the cause that setRootCause stored during the superclass constructor.
      cleanRootCause();
      completeBabelMessage();
    }

    /**
     *  Constructor.
     *  @param babelMessage will be used as message for the exception;
     *                      may be null
     */
    protected ClientServerException(BabelMessage babelMessage) {
      super(babelMessage);
      completeBabelMessage();
    }
    
    /**
     *  Constructor.
     *  @param babelMessage will be used as message for the exception;
     *                      may be null
     *  @param throwable root cause
     */
    protected ClientServerException(BabelMessage babelMessage, 
                                    Throwable throwable) {
        super(babelMessage, throwable);
        cleanRootCause();
        completeBabelMessage();
    }  
            
    /**
     * Sets a default message if the current message is null or empty.
     */
    private void completeBabelMessage() {
    	
    	// getMessage builds the text from the message, so an empty text is replaced by a
    	// resource-bundle default.
    	String message = this.getMessage();
    	if (message == null || message.length() <= 0) {
    		BabelMessage babelMessage = new BabelMessage(RB + "SERVER_EXCEPTION_NULL");
    		setBabelMessage(babelMessage);
    	}
    }
    
    /**
     *  getRootCause was overridden so that the nested exceptions are not exposed; 
     *  the nestedExceptionInformation list holds the information about them.
     */
    public Throwable getRootCause() {
        return rootCause;
    }

    /**
     * Overrides the cause so that Throwable.printStackTrace and the autolog chain do not follow
     * the wrapped exception.
     */
    public Throwable getCause() {
        return rootCause;
    }
    
    private void cleanRootCause() {
        if (rootCause != null) {
            extractNestedInformation(rootCause); 
            rootCause = null;
        }
    }
        
    /**
     *  Overrides BaseException.setRootCause: the nested information of the
     *  given throwable is extracted instead of keeping the throwable.
     *  @param throwable root cause
     */
    public void setRootCause(Throwable throwable) {
        // The raw throwable is kept in the transient field only before initialization ends; after
        // that, only extracted information is stored.
        if (!initializingIsOver) {
            rootCause = throwable;
        }
        else {
            if (throwable != null) {
                extractNestedInformation(throwable);
            }
        }
    }
    
    /**
     * Get info on the nested exceptions.
     * @return Unmodifiable list of {@link ServerExceptionInfo} objects.
     */
    public List getNestedInformation() {
        return Collections.unmodifiableList(nestedExceptionInformation);
    }

    /**
     * <p>Extracts relevant information from given exception throwable.</p>
     * <p>If the passed on throwable is really a {@link ClientServerException}, then  
     * all of its NestedInformation is added to this instance's NestedInformation.</p>
     */
    private void extractNestedInformation(Throwable throwable) {
       try {
           if (throwable != null) {
               // The outer throwable is recorded first, then its nested entries, giving an
               // outermost-to-innermost list.
               nestedExceptionInformation.add(new ServerExceptionInfo(throwable));
               if (throwable instanceof ClientServerException) {
                   ClientServerException cse = (ClientServerException) throwable;
                   if (cse.getNestedInformation().size() > 0) {
                       // A ClientServerException has already flattened its own chain, so its list
                       // is copied rather than walked again.
                       nestedExceptionInformation.addAll(cse.getNestedInformation());
                   }
               } 
               //else: extract rootCause from other exception classes  
               else if (throwable instanceof com.sap.aii.utilxi.misc.api.IBaseException) {
                   // Recursion stops at a null cause or at a throwable of any other type.
                   extractNestedInformation(((com.sap.aii.utilxi.misc.api.IBaseException)throwable).getRootCause());
               } 
               else if(throwable instanceof InvocationTargetException){
                   // unwrap the exception thrown by the invoked method
                   extractNestedInformation(((InvocationTargetException)throwable).getTargetException());
               }
           }
       } catch (RuntimeException e) {
           // Logs context about the offending throwable, then rethrows so the failure is not
           // hidden.
           logger.error("Extracting nested information from excpetion failed");
           if (throwable != null) {
               logger.error("Class name " + throwable.getClass());
               logger.error("Exception to String " + throwable.toString());
           } 
           else {
               logger.error("Throwable was null.");
           }
           //rethrow
           throw e;
       }
    }
    
    /**
     * Adds nested exception information directly. Use
     * {@link #setRootCause(Throwable)} instead to set the root
     *  cause exception.
     * @param info
     */
    void addNestedException(ServerExceptionInfo info) {
        nestedExceptionInformation.add(info);
    }
}
