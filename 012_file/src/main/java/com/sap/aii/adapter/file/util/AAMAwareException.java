package com.sap.aii.adapter.file.util;

import com.sap.aii.af.lib.util.ChainedException;

/**
 * Wrapper Exception for AAM-aware messages.
 */
public class AAMAwareException extends ChainedException
{
   private String rbKey_;
   private Object[] params_;
   
   /**
    * Constructor
    * @param rbKey Resource Bundle Key
    * @param params Parameters
    */
   public AAMAwareException(String rbKey, Object[] params)
   {
       this(rbKey,params,null);
   }
   
   /**
    * Constructor
    * @param rbKey Resource Bundle Key
    * @param params Parameters
    * @param cause Cause throwable
    */
   public AAMAwareException(String rbKey, Object[] params, Throwable cause)
   {
      // The message text is left empty. The meaning travels only in the resource bundle key and
      // parameters exposed by the getters below.
      super("", cause);
      this.rbKey_ = rbKey;
      this.params_ = params;
   }

   /**
    * Returns resource bundle key
    * @return Resource bundle key
    */
   public String getRbKey()
   {
      return this.rbKey_;
   }

   /**
    * Returns parameters
    * @return Parameters
    */
   public Object[] getParams()
   {
      // The stored array itself is returned, not a copy, so a change by one caller is seen by
      // every holder of this exception.
      return this.params_;
   }
}
