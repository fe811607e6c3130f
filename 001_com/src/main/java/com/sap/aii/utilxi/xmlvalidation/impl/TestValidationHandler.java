/*
 * Runs one validation by hand. It switches properties to test mode, opens a fixed XML file and
 * passes it to a file-based validation handler rooted at the current directory, printing any
 * failure's stack trace.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.xmlvalidation.execution.ValidationAccess;
import com.sap.aii.utilxi.xmlvalidation.execution.ValidationHandler;
import com.sap.guid.GUID;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TestValidationHandler
{
   /**
    * Created when the class loads, which happens before main runs and so before test mode is set.
    */
   static private final ValidationHandler handler =
                                  ValidationAccess.createFileValidationHandler(".");
   
   public static void main(String[] args)
   {
      try
      {
         try
         {
            AIIProperties.initTestMode();
      		FileInputStream source=new FileInputStream("C:/validation/PurchaseOrderRequest.xml");
      		handler.validate(source, "PurchaseOrderRequest","dummyNS",
      				new GUID("7fd88960b95f11daa61be8c50a4240b6"), null);
         }
         catch (ResourceException e)
         {
            e.printStackTrace();
         }
         catch (XMLValidationException e)
         {
            e.printStackTrace();
         }
         catch (FileNotFoundException e)
         {
            e.printStackTrace();
         }
      }
      catch (Throwable e)
      {
         e.printStackTrace();
      }
      finally
      {
         // Exits with status 0 in every case, so a failed validation does not show in the exit
         // code seen by a calling script.
         System.exit(0);
      }
      

   }

}
