package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.IBaseException;
import com.sap.aii.utilxi.misc.api.ServerExceptionInfo;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The type of exceptions thrown by the HMI.
 * 
 * Exception messages and stack traces of nested exceptions are stored through 
 * a conversion to strings which requires no knowledge of the nested exception classes.
 */
public class HmiMethodFault extends HmiExceptionAdapter implements GenericallyRepresentable
{
    /**
     * A fixed value keeps instances serialized by older builds of this class readable as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 42L;

    private String iRootCauseAsString;

    public String getRootCauseAsString()
    {
      return iRootCauseAsString;
    }

    /**
     * A method fault should contains details mainly for debugging purposed. The
     * details are, for example, a memory buffer which caused a break down. Such
     * information is available in the log as well. However, the information
     * might not help without being assisted or promoted by a message (which is
     * the exception message), in which part of the processing the details are
     * relevant, and their meaning and role.
     */
    private String iDetails;

    public String getDetails()
    {
        return iDetails;
    }

    public void setDetails(String aDetails)
    {
        iDetails = aDetails;
    }
   
    public HmiMethodFault(java.lang.Throwable aThrowable)
    {
        // Here the whole rendered throwable chain becomes the exception message, and the root
        // cause field stays null.
        super(getThrowableAsString(aThrowable));
        iRootCauseAsString = null;
        iDetails = null;
    }

    public HmiMethodFault(BabelMessage aBabelMessage, java.lang.Throwable aRootCause)
    {
        super(aBabelMessage);
        // The root cause is kept only as text, so a receiver can read it without having the nested
        // exception classes.
        this.iRootCauseAsString = getThrowableAsString(aRootCause);
        iDetails = null;
    }
    
    public HmiMethodFault(BabelMessage aBabelMessage)
    {
        super(aBabelMessage);
        iRootCauseAsString = null;
        iDetails = null;
    }

    public HmiMethodFault(BabelMessage aBabelMessage, String aDetails)
    {
        super(aBabelMessage);
        iRootCauseAsString = null;
        iDetails = aDetails;
    }

    public HmiMethodFault(String aLocalizedMessage)
    {
        super(aLocalizedMessage);
        iRootCauseAsString = null;
        iDetails = null;
    }
    
    /**
     * The default constructor is used by <code>parseGdi</code>
     * to decode instances of HmiMethodFault from GenericDataInstances.
     */
    private HmiMethodFault()
    {
        super();
        iRootCauseAsString = null;
        iDetails = null;
    }
    
    static public GenericDataInstance renderGdi(HmiMethodFault aMethodFault) throws HmiCoreException
    {
        // null in, null out.
        if(aMethodFault == null)
        {
            return null;
        }
        
        // There is a true instance. Need to render its state to a GDI.
        return aMethodFault.getState();
    }
        
    static public HmiMethodFault parseGdi(GenericDataInstance aMethodFault) throws HmiCoreException
    {
        // null in, null out.
        if(aMethodFault == null)
        {
            return null;
        }

        // There is a GDI with a state. Need to instantiate the class and restore the state.
        HmiMethodFault lMethodFault = new HmiMethodFault();
        lMethodFault.setState(aMethodFault);
        return lMethodFault;
    }
    
    /**
     * Used in
     *      getState()
     *      setState()
     */
    static private String[] sAttributeNames = 
    {
          "LocalizedMessage"
        , "OriginalStackTrace"
        , "RootCauseAsString"
        , "Details"
        , "Severity"
    };
        
    /**
     * Attributes are read by position in sAttributeNames, which must match the order of the value
     * array built in getState. Only Details tolerates a missing attribute; the other lookups are
     * used without a null check.
     */
    public void setState(GenericDataInstance aState)
    {
        // THE EXCEPTION MESSAGE MIGHT HAVE BEEN SET IN THE EXCEPTION CONSTRUCTOR
        setMessage(aState.getAttributes().getValue(sAttributeNames[0]).getString(0));
        // THE ORIGINAL STACK TRACE WAS NOT YET SET.
        iOriginalStackTrace = aState.getAttributes().getValue(sAttributeNames[1]).getString(0);
        iRootCauseAsString  = aState.getAttributes().getValue(sAttributeNames[2]).getString(0);
        GenericAttributeMultivalue lDetails = aState.getAttributes().getValue(sAttributeNames[3]);
            
        // A missing details attribute is restored as the empty string (but not null).
        iDetails = (lDetails == null)
                      ? ""
                      : lDetails.getString(0);
        
        // The severity level
        String lSeverity = aState.getAttributes().getValue(sAttributeNames[4]).getString(0);
        // A severity that getState wrote as null, or a name unknown here, ends up as FATAL
        // whenever getLevel returns null for it.
        Level lSeverityAsLevel = Level.getLevel(lSeverity);
        // The next line is in case the level name is not known.
        if(lSeverityAsLevel == null) lSeverityAsLevel = Level.FATAL;
        setSeverity(lSeverityAsLevel);
    }
    
    public GenericDataInstance getState()
    {
        GenericAttributeMultivalue lLocalizedMessage = new GenericAttributeMultivalue(this.getMessage());
        GenericAttributeMultivalue lOriginalStackTrace = new GenericAttributeMultivalue(this.getOriginalStackTrace());
        GenericAttributeMultivalue lRootCauseAsString = new GenericAttributeMultivalue(this.getRootCauseAsString());
        GenericAttributeMultivalue lDetails = new GenericAttributeMultivalue(this.getDetails());
        
        // The severity of the exception
        // Note: the level might be null.
        Level lSeverityAsLevel = this.getSeverity();
        String lSeverityAsString = (lSeverityAsLevel != null) ? lSeverityAsLevel.getName() : null;
        GenericAttributeMultivalue lSeverity = new GenericAttributeMultivalue(lSeverityAsString);
        
        // The value array must follow the order of sAttributeNames, because setState reads each
        // attribute by that index.
        GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {lLocalizedMessage, lOriginalStackTrace, lRootCauseAsString, lDetails, lSeverity});
        return new GenericDataInstance(this.getClass().getName(), lAttributes);
    }
    
    /**
     * Converts exceptions to a puzzle of stack traces which give a best effort
     * as to describing exceptions especially as they are caused by other (i.e. nested) exceptions.
     * RemoteException objects hide their essence in a nested detail object,
     * so the conversion peeks into the detail as well.
     * 
     * Defined static to as to be callable by constructors.
     */
    static private String getThrowableAsString(java.lang.Throwable aThrowable)
    {
      // The branch order matters: a ClientServerException is rendered through its nested server
      // info even if it also implements IBaseException, so its root cause is not followed.
      String lOutput = "";

      if (aThrowable instanceof com.sap.aii.utilxi.misc.api.ClientServerException)
      {
          // The exception could have nested exceptions from the server as 
          // ServerExceptionInfo items.
          lOutput += "\nClientServerException exception:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);

          // Every list element is cast to ServerExceptionInfo; any other element type throws
          // ClassCastException.
          List serializedExceptions = ((ClientServerException)aThrowable).getNestedInformation();
          Iterator lIterator = serializedExceptions.iterator();
          while (lIterator.hasNext())
          {
            ServerExceptionInfo exceptionIfo = (ServerExceptionInfo)lIterator.next();
            lOutput += "\nSerialized exception:" + exceptionIfo.getMessage() + "\n" + exceptionIfo.getStackTrace();
          }
      }
      else if (aThrowable instanceof IBaseException) 
      {
        lOutput += "\nIBaseException:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);
        if (((IBaseException)aThrowable).getRootCause() != null) 
        {
            // Recursion appends the root cause chain below the outer trace, one block per level.
            lOutput += getThrowableAsString(((IBaseException)aThrowable).getRootCause());
        }
      }
      else if (aThrowable instanceof RemoteException) 
      {
        lOutput += "\nRemoteException:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);
        Throwable lDetail = ((RemoteException)aThrowable).detail;
        if (lDetail != null) 
        {
            // The detail is rendered recursively, so a RemoteException wrapping an IBaseException
            // shows both traces in sequence.
            lOutput += "\nDetail of RemoteException:\n" + getThrowableAsString(lDetail);
        }
      }
      else
      {
        // This block has no leading newline, so after "Detail of RemoteException:\n" it starts
        // directly on the next line.
        lOutput += "Plain exception:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);
      }
      
      return lOutput;
    }

   // HTTP 409 (Conflict) by default
   private int httpStatusCode = 409;

    /**
     * The status code is not among sAttributeNames, so an instance rebuilt by parseGdi always
     * reports the default 409.
     */
    public void setHttpStatusCode(int httpStatusCode) {
      this.httpStatusCode = httpStatusCode;
   }

   public int getHttpStatusCode()
   {
     return httpStatusCode;
   }
}
