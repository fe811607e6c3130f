package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Generic factory (use {@link #getInstance}) for constructing objects of the following
 * classes used by the authorization service implementation
 * ({@link com.sap.aii.utilxi.auth.core.AuthServiceImpl}):
 * <br><ul>
 * <li>{@link AbName}, {@link AbValue}, {@link AbKey}
 * <li>{@link AbPermission}
 * </ul>
 * <br>
 * The objects are constructed from a plain description (i.e. an entity attributes map and 
 * action(s)) of a requested permission.
 * 
 */
public class AbFactory {
  
  private static final Logger sLogger = 
    Logger.getLogger(AbFactory.class.getName());
  
  /**
   * Get singleton instance of the factory.
   * 
   * @return singleton instance of the factory
   */
  public static AbFactory getInstance() {
    
    // Created on first use. The factory keeps no other state, so its results depend only on the
    // arguments.
    if (sSingleton == null) {
    
      sSingleton = new AbFactory();
    
    }
  
    return sSingleton;
	  
	} // getInstance
  
  /**
   * Singleton instance of the factory. 
   */
  private static AbFactory sSingleton;
  
  /**
   * Constructor is private due to singleton pattern.
   * 
   */
  private AbFactory() {
  } // AbFactory
  
  /**
   * Constructs a {@link AbPermission portal permission}.
   * <br><br>
   * The construction is based on an <i>entity attributes map</i> and a <i>action</i>
   * which are represented as {@link java.util.Map Map&lt;String, String&gt;}
   * and {@link java.lang.String String}.
   * <br> 
   * 
   * @param aEntityAttributes
   * map containing the entity attributes and its values. may not be null
   * <br>
   * @param aAction
   * a single action
   * <br>
   * @return newly created portal-permission
   * <br>
   * @throws NullPointerException if <code>aEntityAttributes</code> is <code>null</code>
   * <br>
   * @see #createRequestedPermission(Map, String[])
   */
  public AbPermission createRequestedPermission(Map aEntityAttributes, String aAction) {
    
    // The single action becomes a one-element array; a null action gives the array {null}.
    return createRequestedPermission(aEntityAttributes, new String[] { aAction });
    
  }
  
  /**
   * Constructs a {@link AbPermission portal permission}.
   * <br><br>
   * The construction is based on an <i>entity attributes map</i> and <i>actions</i>
   * which are represented as {@link java.util.Map Map&lt;String, String&gt;}
   * and {@link java.lang.String String[]}.
   * <br> 
   * 
   * @param aEntityAttributes
   * map containing the entity attributes and its values. may not be null
   * <br>
   * @param aActions
   * allowed actions for an entity
   * <br>
   * @return newly created portal-permission
   * <br>
   * @throws NullPointerException if <code>aEntityAttributes</code> is <code>null</code>
   * <br>
   * @see #createRequestedPermission(Map, String)
   * 
   */
  public AbPermission createRequestedPermission(Map aEntityAttributes, String[] aActions) {
    
    // The caller's map is copied into a fresh map and not kept. Keys and values are cast to
    // String, so other entry types throw ClassCastException.
    Map lEntityAttributes = new HashMap();
    Iterator lEntityAttributeIter = aEntityAttributes.entrySet().iterator();
    while (lEntityAttributeIter.hasNext()) {
      Map.Entry lEntityAttribute = (Map.Entry)lEntityAttributeIter.next();
      AbName lEntityAttributeName = AbName.createInstance((String)lEntityAttribute.getKey());
      AbValue lEntityAttributeValue = AbValue.createInstance((String)lEntityAttribute.getValue());
      lEntityAttributes.put(lEntityAttributeName, lEntityAttributeValue);
    }
    
    // AbKey rejects null or mistyped names and values with IllegalArgumentException, so a bad
    // converted entry fails here.
    AbKey lKey = AbKey.createInstance(lEntityAttributes);
    
    AbPermission lPermission = AbPermission.createInstance(lKey, aActions);
    
    return lPermission;
    
  } // createRequestedPermission
  
  /**
   * Constructs a {@link AbPermission portal permission}.
   * <br><br>
   * The construction is based on entity attributes given as two parallel
   * <code>String[]</code>-arrays: <code>aAttrNames[i]</code> is the name and
   * <code>aAttrValues[i]</code> the value of the i-th attribute.
   * 
   * @param aAttrNames
   * name(s) of the entity attributes
   * <br>
   * @param aAttrValues
   * value(s) of the entity attributes, at least as many as <code>aAttrNames</code>
   * <br>
   * @param aActions
   * allowed actions for an entity
   * <br>
   * @return newly created portal-permission
   * <br>
   * @see #createRequestedPermission(Map, String[])
   * @see #createRequestedPermission(String[], String[], String)
   * 
   */
  private AbPermission createRequestedPermission(String[] aAttrNames,
                                                 String[] aAttrValues,
                                                 String[] aActions) {

    Map lEntityAttributes = new HashMap();
    // The bound comes from aAttrNames. Extra values are ignored, and fewer values than names
    // throws ArrayIndexOutOfBoundsException. A repeated name replaces the earlier pair when the
    // AbName keys are equal.
    for (int i = 0; i < aAttrNames.length; i++) {    
      AbName lEntityAttributeName = AbName.createInstance(aAttrNames[i]);
      AbValue lEntityAttributeValue = AbValue.createInstance(aAttrValues[i]);
      lEntityAttributes.put(lEntityAttributeName, lEntityAttributeValue);
    }
    
    AbKey lKey = AbKey.createInstance(lEntityAttributes);
    
    AbPermission lPermission = AbPermission.createInstance(lKey, aActions);
    
    return lPermission;
    
  } // createRequestedPermission
  
  /**
   * Constructs a {@link AbPermission portal permission} for a single action.
   * <br><br>
   * See {@link #createRequestedPermission(String[], String[], String[])}.
   * 
   * @param aAttrNames
   * name(s) of the entity attributes
   * <br>
   * @param aAttrValues
   * value(s) of the entity attributes
   * <br>
   * @param aAction
   * a single action
   * <br>
   * @return newly created portal-permission
   * 
   */
  private AbPermission createRequestedPermission(String[] aAttrNames,
                                                 String[] aAttrValues,
                                                 String aAction) {
  
    // Same one-element array wrapping as the Map-based single-action overload.
    return createRequestedPermission(aAttrNames, aAttrValues, new String[] { aAction });
  
  } // createRequestedPermission

}
