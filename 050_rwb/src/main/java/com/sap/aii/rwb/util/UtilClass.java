package com.sap.aii.rwb.util;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.util.Locale;

public class UtilClass
{ 
  /**
   * create a function from a Repository (Metadata)
   * 	@param connection = active connection. 
   *	@param functionName = name of the function
   */
  public static JCO.Function createFunction( JCO.Client connection, String functionName )
  {
 	// A new repository is built on every call, so metadata is not cached here.
 	JCO.Repository mRepository = new JCO.Repository("RWBRepo", connection);
 	IFunctionTemplate ft = null;
 	// collect the metadata from the backend
 	ft = mRepository.getFunctionTemplate(functionName.toUpperCase(Locale.ENGLISH));
 	
 	// Null means the backend knows no such function.
 	if (ft == null)
 		return null;
 		
 	return(ft.getFunction());
  }
  
  /**
   * Returns the localized text for the logging state "1" (on), "0" (off)
   * or any other value (not defined).
   */
  public static String getLoggingText (String log)
  {
      // A null argument throws NullPointerException; only "1" and "0" are recognized.
      if (log.equals("1")) {
          return BabelMessage.createString("com.sap.aii.rwb.util.rb_UtilClass.loggingOn");
      } else if (log.equals("0")) {
          return BabelMessage.createString("com.sap.aii.rwb.util.rb_UtilClass.loggingOff");
      } else {
          return BabelMessage.createString("com.sap.aii.rwb.util.rb_UtilClass.loggingNotDefined");
      }     
  }  
}
