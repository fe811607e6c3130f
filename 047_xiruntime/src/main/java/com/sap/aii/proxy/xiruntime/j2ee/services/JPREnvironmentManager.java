/*
 * Keeps a single process-wide Properties store behind a lazily created singleton and hands out its
 * values, as raw strings or converted to string, int, long or boolean. A caller either replaces
 * the whole store with setEnvironmentProperties or merges new entries into it with
 * updateEnvironmentProperties. Every instance method is synchronized on the singleton, so reads
 * and merges made through these methods do not interleave. The typed getters never throw on bad or
 * absent values; they return the caller's default instead.
 */
package com.sap.aii.proxy.xiruntime.j2ee.services;

import com.sap.aii.af.lib.trace.Trace;

import java.util.Iterator;
import java.util.Properties;

public class JPREnvironmentManager {  
  public static final String VERSION_ID = "$Id: //tc/xpi.proxy/NW730EXT_05_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/j2ee/services/JPREnvironmentManager.java#1 $";
  /**
   * The trace for this class
   */
  private final static Trace TRACE = new Trace(VERSION_ID);
  //###########################################################################
  //  Object members
  //###########################################################################

  /**
   * List of Environment Properties
   */
  private java.util.Properties environmentProperties = null;
  

  /**
   * Property Key for isRegistrationReq Flag
   */
  public static final String isRegReqKey = "isRegistrationReq";
  /**
   * Companion default for the key above; the typed getters take their default as an argument and
   * do not read this field.
   */
  public static final boolean isRegReqKeyDefault = false;
  
  /**
   * Property Key to use Universal AAE Properties 
   */
  public static final String universalAAEPropKey = "useUniversalAAEProperties";
  public static final boolean universalAAEPropKeyDefault = false;
  
  /**
   * Property Key for AAE Server URL  
   */
  public static final String aaeURLKey = "proxy.aae.url";
  public static final String aaeURLKeyDefault = null;
  
  /**
   * Property Key for AAE User   
   */
  public static final String aaeUserNameKey = "proxy.aae.username";
  public static final String aaeUserNameKeyDefault = null;
  
  /**
   * Property Key for AAE Password  
   */
  public static final String aaePasswordKey = "proxy.aae.password";
  public static final String aaePasswordKeyDefault = null;
	

  //###########################################################################
  //  Class members
  //###########################################################################

  private static JPREnvironmentManager instance = null;
	
  //###########################################################################
  //  Constructors
  //###########################################################################

  /**
   * Returns the singleton of JPREnvironmentManager.
   * Only one instance of this class can exist and is created lazily.
   *
   * @return the singleton instance
   */
  public static synchronized JPREnvironmentManager getInstance() {
	final String SIGNATURE = "getInstance()";
	TRACE.entering(SIGNATURE);
	// The check and the creation run under the class lock because getInstance is static
	// synchronized, so two threads cannot create two instances.
	if (instance == null) {
	  instance = new JPREnvironmentManager();
	}
	TRACE.exiting(SIGNATURE,instance);
    return instance;
  }

  /**
   * Private constructor; use getInstance()
   */
  private JPREnvironmentManager() {
  	final String SIGNATURE = "JPREnvironmentManager()";
  	TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }
  //-------------------------------------------------------------------
  //                       Normal Properties
  //-------------------------------------------------------------------
  public synchronized java.util.Properties getEnvironmentProperties() {
	  final String SIGNATURE = "getEnvironmentProperties()";
	  TRACE.entering(SIGNATURE);
	  TRACE.exiting(SIGNATURE,environmentProperties);
	  return environmentProperties;
  }	 
	
  public synchronized void setEnvironmentProperties(java.util.Properties p) {
	  final String SIGNATURE = "setEnvironmentProperties(Properties)";
	  TRACE.entering(SIGNATURE,new Object[] {p});
	  environmentProperties = p;
	  TRACE.exiting(SIGNATURE);
  } 
  
  public synchronized void updateEnvironmentProperties(java.util.Properties aProp){
	  final String SIGNATURE = "updateEnvironmentProperties(Properties)";
	  TRACE.entering(SIGNATURE,new Object[] {aProp});
	  // Null or empty input leaves the store unchanged.
	  if(aProp == null || aProp.isEmpty()) {
		  TRACE.debugT(SIGNATURE,"Received NULL in the Updated Properties");
	  }
	  else{
		  // With nothing stored yet, the caller's object becomes the store itself, so later merges
		  // write into that same object.
		  if((environmentProperties == null) || environmentProperties.isEmpty() ) {
			  TRACE.debugT(SIGNATURE,"Currently No properties are set");
			  environmentProperties = aProp;
		  }
		  else {
			  // Walks only the keys held directly in aProp; entries in aProp's defaults are not
			  // merged. Each key and value is cast to String, so a non-String entry throws
			  // ClassCastException. An existing key is overwritten, for example stored a=1 merged
			  // with a=2, b=3 gives a=2, b=3.
			  Iterator it = aProp.keySet().iterator();
			  TRACE.debugT(SIGNATURE,"Received the Key Set with Keys{0}",new Object[]{aProp.keySet()});
			  while(it.hasNext()) {
				String key = (String)it.next(); 
				String val = (String)aProp.get(key);
				if(key != null && val != null){
					environmentProperties.setProperty(key,val);
				}
			  }	 
			  TRACE.debugT(SIGNATURE,"Updated Property List is:{0}" ,new Object[]{environmentProperties});
		  }
		  TRACE.exiting(SIGNATURE);
	  }
  }

  
  public synchronized String getEnvironmentProperty(String aKey) {
	  final String SIGNATURE = "getEnvironmentProperty(String)";
	  TRACE.entering(SIGNATURE,new Object[] {aKey});
	  String retVal = null;
	  if (environmentProperties != null ) {
		  // getProperty also checks the store's own defaults and returns null when the key is
		  // found nowhere.
		  retVal  = environmentProperties.getProperty(aKey);
		  TRACE.exiting(SIGNATURE,retVal);
		  return retVal;
	  }
	  else {
		  TRACE.exiting(SIGNATURE,null);
		  return null; //default 
	  }
  }
  //-------------------------------------------------------------------
  //               Typed Properties
  //-------------------------------------------------------------------
  
  public synchronized String getEnvironmentPropertyAsString(String aKey, String defaultValue) {
	 final String SIGNATURE = "getEnvironmentPropertyAsString(String, String)";
	 TRACE.entering(SIGNATURE,new Object[] {aKey,defaultValue});
	 // The default is returned when there is no store or the key is absent. A stored empty string
	 // is still returned as is.
	 String retVal = defaultValue;
	 if(environmentProperties != null) { 
		 String temp = environmentProperties.getProperty(aKey);
		 if((temp != null)) { 
			  retVal = temp;
		 }
	 }
	 TRACE.exiting(SIGNATURE,retVal);
	 return retVal;
  }

  public synchronized int getEnvironmentPropertyAsInt(String aKey, int defaultValue) {
	  final String SIGNATURE = "getEnvironmentPropertyAsInt(String key, int defaultValue)";
	  TRACE.entering(SIGNATURE,new Object[] {aKey,new Integer(defaultValue)});
	  int retVal=defaultValue;
	  if(environmentProperties != null) { 
		  String temp = environmentProperties.getProperty(aKey);
		  if((temp != null)) {
			  try{	
				  // parseInt does not trim the value, so "12" gives 12, while "12 " or "abc"
				  // throws NumberFormatException and the default is returned.
				  retVal  = Integer.parseInt(temp);
			  }catch(NumberFormatException e){
			  	retVal = defaultValue;
			  }
		  }
	  }
	  TRACE.exiting(SIGNATURE,new Integer(retVal));
	  return retVal;
  }

  public synchronized long getEnvironmentPropertyAsLong(String aKey, long defaultValue) {
	  final String SIGNATURE = "getEnvironmentPropertyAsLong(String key, long defaultValue)";
	  TRACE.entering(SIGNATURE,new Object[] {aKey,new Long(defaultValue)});
	  long retVal=defaultValue;
	  if(environmentProperties != null) { 
		  String temp = environmentProperties.getProperty(aKey);
   	      if((temp != null)) {
		     try{	
				  // Works like the int variant; a value outside the long range also throws
				  // NumberFormatException and gives the default.
				  retVal  = Long.parseLong(temp);
			 }catch(NumberFormatException e){
			    retVal = defaultValue;
			 }
		  }
	  }
	  TRACE.exiting(SIGNATURE,new Long(retVal));
	  return retVal;
  }

  public synchronized boolean getEnvironmentPropertyAsBoolean(String aKey, boolean defaultValue) {
	  final String SIGNATURE = "getEnvironmentPropertyAsBoolean(String key, boolean defaultValue)";
	  TRACE.entering(SIGNATURE,new Object[] {aKey,new Boolean(defaultValue)});
	  boolean retVal=defaultValue;
	  if(environmentProperties != null) { 
		  String temp = environmentProperties.getProperty(aKey);
   	      if((temp != null)) {
		     // Trims the value and ignores case, so " TRUE " gives true. Any other text, such as
		     // "yes" or "1", keeps the default.
		     if(temp.trim().equalsIgnoreCase("true")){
		     	retVal = true;
		     }
		     else if (temp.trim().equalsIgnoreCase("false")){
		     	retVal = false;
		     }
		      	
		  }
	  }
	  TRACE.exiting(SIGNATURE,new Boolean(retVal));
	  return retVal;
  }
}
