/*
 * Checks header fields of an XIMessage against the module's configuration parameters and passes
 * the message through unchanged when they all agree. process extracts the XIMessage through
 * getMessageFromModuleData and copies the context data into a Hashtable with getModuleParams. It
 * then calls validate with the fixed type "XI", which delegates to checkNodeValue. That method
 * compares up to six recognised parameters, sender and receiver party and service plus interface
 * name and namespace, with the message's values. It collects every mismatch before throwing one
 * ModuleException that lists them all.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class XIHeaderValidationBean implements SessionBean, Module
{
	/**
	 * The container sets this, and no method of the class reads it.
	 */
	private SessionContext myContext;
	
	public void ejbRemove(){}
	public void ejbActivate(){}
	public void ejbPassivate(){}
	public void setSessionContext(SessionContext context){myContext=context;}
	public void ejbCreate()throws CreateException{}

	public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) 
	  throws ModuleException{
		
		final String SIGNATURE = "process(ModuleContext moduleContext, ModuleData inputModuleData)";
		// Validation never alters the message, so the input is returned as it came.
		ModuleData outputModuleData = inputModuleData;
		try{
		    XIMessage incomingMessage = getMessageFromModuleData( inputModuleData );
			// With "XI" hard-coded, validate always runs the header checks when called from here.
			validate(incomingMessage, "XI", getModuleParams(moduleContext));
			return outputModuleData;
		}
		catch(ModuleException re){
			throw re;
		}
		catch(Exception e){
			MessagingException re = new MessagingException( e );
			ModuleException me = new ModuleException( e.getMessage(), re );
			throw me;
		}
	}

	/**
	 * Applies the same null checks as in the substitution module, but requires the principal data
	 * to be an XIMessage.
	 */
	private XIMessage getMessageFromModuleData(ModuleData in) throws ModuleException{
		final String SIGNATURE = "getMessageFromModuleData(ModuleData in)"; 
		XIMessage result = null;
		try{
			if( in ==null ){
        		String text = "Incomming ModuleData was <null>";
				MessagingException re = new MessagingException( text );
				ModuleException me = new ModuleException( text, re );
				throw me;
			}
			Object inObject = in.getPrincipalData();
			if( inObject ==null ){
				String text = "Incomming PrincipalData within ModuleData was <null>";
				MessagingException re = new MessagingException( text );
				ModuleException me = new ModuleException( text, re );
				throw me;
			}
			if( !( inObject instanceof XIMessage ) ){
				String text = "Excpected com.sap.engine.interfaces.messaging.api.Message as PrincipalData within ModuleData, but got "+ inObject.getClass().getName();
				MessagingException re = new MessagingException( text );
				ModuleException me = new ModuleException( text, re );
				throw me;
			}
			result=(XIMessage)inObject;	
		}
		catch( ModuleException re ){
			throw re;
		}
		catch( Exception e ){
			ModuleException me = new ModuleException( e.toString(), e);
			throw me;
		}
    return result;
	}

	/**
	 * Checks run only when messageTypeName equals "XI", ignoring case, and any other name returns
	 * without checking. The method is synchronized on the class, so concurrent calls run one at a
	 * time.
	 */
	public static synchronized void validate ( XIMessage source, String messageTypeName, Hashtable modparams)
	throws ModuleException{
		final String SIGNATURE = "validate ( InputStream source, String messageTypeName, String namespaceURI, String rootNameXMLInstance,String rootNSXMLInstance )";
		if( messageTypeName.equalsIgnoreCase( "XI" ) ){
			checkNodeValue(modparams, source);
		}
	}

	/**
	 * Keys and values are both compared ignoring case. With SenderService configured as "BS_A", a
	 * message value of "bs_a" passes, while "BS_B" adds a line to the report.
	 */
	private static void checkNodeValue(Hashtable modparams,XIMessage msg)
	throws  ModuleException{
		boolean valdnerr = false;
		Enumeration keys = modparams.keys();
		String errReason = "XI Header Validation failed for the field ";
		String excptxt = "";
		// Each key is tested against all six names, and a key matching none of them, such as a
		// module parameter used for something else, is ignored.
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			if(key.equalsIgnoreCase( "SenderParty" )){
				String txt = msg.getFromParty().getName();
				if(!txt.equalsIgnoreCase( (String) modparams.get(key) )){
					excptxt = excptxt +"\n" + "\"SenderParty\"."+"The configured value is "+(String)modparams.get(key)+
					" but the value present in the message is "+txt;
          			valdnerr = true;
				}
			}
			if(key.equalsIgnoreCase( "SenderService" )){
				String txt = msg.getFromService().getName();
				if(!txt.equalsIgnoreCase( (String) modparams.get(key) )){
					excptxt = excptxt +"\n" + "\"SenderService\"."+"The configured value is "+(String)modparams.get(key)+
					" but the value present in the message is "+txt;
          			valdnerr = true;
				}
	    	}
    		if(key.equalsIgnoreCase( "Interface" )){
   				String txt = msg.getInterfaceName();
   				if(!txt.equalsIgnoreCase( (String) modparams.get(key) )){
					excptxt = excptxt +"\n"+ "\"Interface\"."+"The configured value is "+(String)modparams.get(key)+
					" but the value present in the message is "+txt;
		        	valdnerr = true;
				}
			}
			if(key.equalsIgnoreCase( "InterfaceNamespace" )){
				String txt = msg.getInterfaceNamespace();
				if(!txt.equalsIgnoreCase( (String) modparams.get(key) )){
					// The report labels this field "IFNamespace", not the parameter's key name.
					excptxt = excptxt +"\n"+ "\"IFNamespace\"."+"The configured value is "+(String)modparams.get(key)+
					" but the value present in the message is "+txt;
		          	valdnerr = true;
				}
			}
  			if(key.equalsIgnoreCase( "ReceiverParty" )){
				String txt = msg.getToParty().getName();
				if(!txt.equalsIgnoreCase( (String) modparams.get(key) )){
					excptxt = excptxt +"\n"+ "\"ReceiverParty\"."+"The configured value is "+(String)modparams.get(key)+
					" but the value present in the message is "+txt;
		          	valdnerr = true;
				}
			}
			if(key.equalsIgnoreCase( "ReceiverService" )){
				String txt = msg.getToService().getName();
				if(!txt.equalsIgnoreCase( (String) modparams.get(key) )){
					excptxt = excptxt +"\n"+ "\"ReceiverService\"."+"The configured value is "+(String)modparams.get(key)+
					" but the value present in the message is "+txt;
		          	valdnerr = true;
				}
			}
		}
		// The exception is thrown only after every key has been examined, so its text is errReason
		// followed by one newline-prefixed line per mismatch, in the Hashtable's enumeration
		// order.
		if(valdnerr){
      			throw new ModuleException(errReason+excptxt);
  		}
  }

  /**
   * Copies every context data entry into a new Hashtable. Hashtable.put throws
   * NullPointerException for a null value, and process wraps that in a ModuleException.
   */
  private static Hashtable getModuleParams(ModuleContext modcntxt){
  	Hashtable params = new Hashtable();
  	Enumeration enumeration = modcntxt.getContextDataKeys();
    while(enumeration.hasMoreElements())
    {
  	  String key = (String)enumeration.nextElement();
 	  params.put(key,modcntxt.getContextData(key));
    }
 	return params;
  }
}
