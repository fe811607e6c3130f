package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Base class for system exceptions. Those
 * exceptions normally point to severe errors of the system itself
 * (e.g., parsing, transport, etc..).
 */
public abstract class SystemFaultException extends FaultException {
    
   private static final long serialVersionUID = 3014102003L;

   /**
    * Element name used when a BaseType fault is rendered as XML.
    */
   private static final String SYSTEM_FAULT_TAG = "System fault";
    
   SystemFaultException() {
      super();
   }
   
   SystemFaultException(Throwable rootCause) {
      super( rootCause );
   }

   SystemFaultException(String msg) {
      super( msg ); 
   }
   
   SystemFaultException(String msg, Throwable rootCause) {
      super( msg, rootCause );
   }

   SystemFaultException(BabelMessage babelMessage) {
      super(babelMessage );
   }
   
   SystemFaultException(BabelMessage babelMessage, Throwable rootCause) {
      super( babelMessage, rootCause );
   }
   
   /**
    * Retrieves the detail message string, followed by the rendered fault
    * if one is set.
    *
    * @return The detail message string.
    */
   public String getMessage() {
      StringBuffer buffer = new StringBuffer();
      String msg = super.getMessage();
      if( null!=msg ) {
         buffer.append( msg );   
      }
      // Any fault that is not a BaseType is cast to String; a fault of another type throws
      // ClassCastException, which is caught below and reported in the message.
      if( null!=fault ) {
         String xml = null;
         try{
            if( fault instanceof BaseType ) {
               xml = ((BaseType)fault).toXml( SYSTEM_FAULT_TAG, null  );
            }
            else {
               xml = ((String)fault);
            }
         }
         catch(Exception e) {
            // Rendering failures are put into the text so that getMessage itself does not throw.
            xml = "(Exception occurred when rendering fault: " + e.getMessage() + ")"; 
         }
         buffer.append( xml );  
      }
      return new String( buffer );
   }

}
