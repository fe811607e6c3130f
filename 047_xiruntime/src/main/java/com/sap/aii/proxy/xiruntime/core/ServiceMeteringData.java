package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * This class encapsulates the service metering data.
 */
public class ServiceMeteringData implements Serializable
{
   /** Default serial version uid. */
   private static final long serialVersionUID = 7032056404454581505L;

   /** Whether the proxy calling was initiated by a web service or Java. */
   private boolean isWSProxy = false;
   /** Calling type of the application. */
   private String callingType = null;
   /** The application that executed the runtime call. */
   private String callingAPP = null;
   /** The software component that executed the runtime call. */
   private String callingComponent = null;
   /** Company of the application executed the runtime call. */
   private String callingCompany = null;
   /** The remote system that executed the runtime call. */
   private String callingSys = null;
   /** User code for this application. */
   private String callingUsrCode = null;

   /**
    * Whether the proxy calling was initiated by a web service or Java.
    *
    * @return <code>True</code> if a web service created this object other just java api.
    */
   public boolean isWSProxy()
   {
      return isWSProxy;
   }

   /**
    * Whether the proxy calling was initiated by a web service or Java.
    *
    * @param isWSProxy <code>True</code> if a web service created this object other just java api.
    */
   public void isWSProxy(boolean isWSProxy)
   {
      this.isWSProxy = isWSProxy;
   }

   /**
    * Return the calling type of the application.
    *
    * @return The calling type of the application.
    */
   public String getCallingType()
   {
      return callingType;
   }

   /**
    * Set the calling type of the application.
    *
    * @param callingType The calling type of the application.
    */
   public void setCallingType(String callingType)
   {
      this.callingType = callingType;
   }

   /**
    * Return the application that executed the runtime call.
    *
    * @return The application that executed the runtime call.
    */
   public String getCallingAPP()
   {
      return callingAPP;
   }

   /**
    * Set the application that executed the runtime call.
    *
    * @param callingAPP The application that executed the runtime call.
    */
   public void setCallingAPP(String callingAPP)
   {
      this.callingAPP = callingAPP;
   }

   /**
    * Return the software component that executed the runtime call.
    *
    * @return The software component that executed the runtime call.
    */
   public String getCallingComponent()
   {
      return callingComponent;
   }

   /**
    * Set the software component that executed the runtime call.
    *
    * @param callingComponent The software component that executed the runtime call.
    */
   public void setCallingComponent(String callingComponent)
   {
      this.callingComponent = callingComponent;
   }

   /**
    * Return the company of the application executed the runtime call.
    *
    * @return The company of the application executed the runtime call.
    */
   public String getCallingCompany()
   {
      return callingCompany;
   }

   /**
    * Set the company of the application executed the runtime call.
    *
    * @param callingCompany The company of the application executed the runtime call.
    */
   public void setCallingCompany(String callingCompany)
   {
      this.callingCompany = callingCompany;
   }

   /**
    * Return the remote system that executed the runtime call.
    *
    * @return The remote system that executed the runtime call.
    */
   public String getCallingSys()
   {
      return callingSys;
   }

   /**
    * Set the remote system that executed the runtime call.
    *
    * @param callingSys The remote system that executed the runtime call.
    */
   public void setCallingSys(String callingSys)
   {
      this.callingSys = callingSys;
   }

   /**
    * Return the user code for this application.
    *
    * @return The user code for this application.
    */
   public String getCallingUsrCode()
   {
      return callingUsrCode;
   }

   /**
    * Set the user code for this application.
    *
    * @param callingUsrCode The user code for this application.
    */
   public void setCallingUsrCode(String callingUsrCode)
   {
      this.callingUsrCode = callingUsrCode;
   }

   /**
    * Clear / clean / reset current information this object.
    */
   public void clear()
   {
      // Resets every field, so copy can assign onto a cleared object.
      isWSProxy = false;
		callingAPP = null;
		callingCompany = null;
		callingComponent = null;
		callingSys = null;
		callingType = null;
		callingUsrCode = null;
   }

   /**
    * Copy the content of the source <code>ServiceMeteringData</code> object to this.
    *
    * @param source - The object those content is to be copied
    */
   void copy(ServiceMeteringData source)
   {
      //avoid copy onto itself
      if (this == source)
         return;

      //clear this first
      clear();

      // All fields are immutable strings or a boolean, so plain assignment gives an independent
      // copy.
      isWSProxy = source.isWSProxy;
      callingAPP = source.callingAPP;
      callingCompany = source.callingCompany;
      callingComponent = source.callingComponent;
      callingSys = source.callingSys;
      callingType = source.callingType;
      callingUsrCode = source.callingUsrCode;
   }
}
