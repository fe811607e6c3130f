package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**                          
 * The permission definition structure of the tool specific role management
 * is quite complex at first sight compared to the one used by
 * legacy role management.<br>
 * In fact it is only almost as complex as the one used by legacy role management!<br>
 * The differences are:<br>
 * 1. A permission definition must contain a name of a permission definition
 * structure.<br>
 * 2. The actions are represented by a vector of strings and not
 * by a special container as it was in legacy role management.<br>
 * 3. The property value sets are represented by a map and
 * not by a special container as it was in legacy role management.<br>
 * <br> 
 * 
 */
// ==========================================================================
//  BEGIN CLASS
// ==========================================================================
public class PermissionDefinition implements Serializable
{
  // <<< Runtime ... Properties
  private static final long serialVersionUID = 42;
  
  
  // <<< Trace/Log ... Members
  private static final Logger sLogger = Logger.getLogger(PermissionDefinition.class.getName());
  // >>>
  
  
  // <<< Members
  private String          iNameOfPds;
  private Vector<String>  iActions;
  private Map             iPropValSets;
  // >>>
  
  
  // <<< Construction
  
  public PermissionDefinition(String aNameOfPds)
  {
    // check(s)
    if (null==aNameOfPds) throw new IllegalArgumentException("aNameOfPds == null");
    // Names made only of whitespace are rejected as well as empty ones.
    if (0==aNameOfPds.trim().length()) throw new IllegalArgumentException("aNameOfPds.trim().length() == 0");
    
    iNameOfPds   = aNameOfPds;
    iActions     = new Vector<String>();
    iPropValSets = new TreeMap();
  }

  public PermissionDefinition(String aNameOfPds,
                              Vector<String> aActions,
                              Map aPropValSets)
  {
    // check(s)
    if (aNameOfPds == null) throw new IllegalArgumentException("aNameOfPds == null");
    if (aNameOfPds.trim().length() == 0) throw new IllegalArgumentException("aNameOfPds.trim().length() == 0");
    if (aActions == null) throw new IllegalArgumentException("aActions == null");
    if (aPropValSets == null) throw new IllegalArgumentException("aPropValSets == null");
    
    iNameOfPds = aNameOfPds;
    // The actions vector is kept by reference, so later changes by the caller show up in this
    // definition.
    iActions = aActions;
    // The property value sets are copied into a TreeMap, giving a key-sorted map independent of
    // the caller's map; the null branch cannot be reached after the check above.
    iPropValSets = ((aPropValSets == null)?(new TreeMap()):(new TreeMap(aPropValSets)));
  }

  // >>>
  
  
  // <<< Getter(s)/Setter(s)
  public String getNameOfPds()
  {
    return iNameOfPds;
  }

  public Vector<String> getActions()
  {
    return iActions;
  }

  public void setActions(Vector<String> aActions)
  {
    // check
    if (aActions == null) throw new IllegalArgumentException("aActions == null");
    
    iActions = aActions;
  }

  public Map getPropValSets()
  {
    return iPropValSets;
  }

  public void setPropValSets(Map aPropValSets)
  {
    // check
    if (aPropValSets == null) throw new IllegalArgumentException("aPropValSets == null");
    
    // Unlike the constructor, the setter stores the given map itself without copying it into a
    // TreeMap.
    iPropValSets = aPropValSets;
  }
  // >>>
  
  

  // <<< Helper(s)
  public String toString()
  {
    return HelperFunctions.tupelToString
                           (
                             iNameOfPds, 
                             ArrayUtil.arrayToString(iActions.toArray()),
                             HelperFunctions.mapToString(iPropValSets)
                           );
  }
  
  public boolean equals(Object aObj)
  {
    // null-check(s)
    if (aObj==null) return false;
    
    if (!(aObj instanceof PermissionDefinition)) return false;
    PermissionDefinition lPermDef = (PermissionDefinition) aObj;
    
    if (iNameOfPds == null ? lPermDef.iNameOfPds!=null : !iNameOfPds.equals(lPermDef.iNameOfPds)) return false;
    Vector<String> oActions = lPermDef.getActions();
    // The size test is only a shortcut; Vector.equals also compares sizes and elements in order.
    if (iActions.size() != oActions.size()) return false;
    if (!iActions.equals(oActions)) return false;
    // Map equality ignores map type, so a TreeMap and a HashMap with the same entries compare
    // equal.
    if (!iPropValSets.equals(lPermDef.getPropValSets())) return false;
    
    return true;
  }


  public int hashCode()
  {
    int lHashValue = 0;
    if (iNameOfPds != null) lHashValue = iNameOfPds.hashCode();
    // Uses the same three fields as equals, so equal definitions get equal hash codes.
    return lHashValue + 17*iActions.hashCode() + 31*iPropValSets.hashCode();
  }

  // >>>
    
  
  
  // <<< Externalization methods (for serialization)
  public static final class XRP implements TsrXdom.RendererParser
  {
    
    // <<< Members
    public static String TYPE = PermissionDefinition.class.getName();
    // >>>
    
    
    // <<< Interface Implementation
    
    
    //
    // IMPLEMENT RendererParser 
    //
    
    public void setValue(XElement aAttribute, Object aValue)
    {
      SetValue(aAttribute, aValue);
    }
    
    public Object getValue(XElement aAttribute)
    {
      return GetValue(aAttribute);
    }
    
    // >>>
    
    
    // <<< Helpers
    
    public static void SetValue(XElement aAttribute, Object aValue)
    {
      // A null value is written only as an IsNull="true" attribute with no child elements;
      // GetValue returns null for it.
      if (null==aValue)
      {
        XAttribute lIsNull = new XAttribute("IsNull", TsrXdom.Values.True);
        aAttribute.add(lIsNull);
        return;
      }
      
      // typecast
      PermissionDefinition lPermDef = (PermissionDefinition)aValue;
      
      // <<< ... NameOfPds
      XElement lNameOfPds = new XElement("NameOfPds");
      lNameOfPds.add(lPermDef.iNameOfPds);
      aAttribute.add(lNameOfPds);
      // >>>
      
      // <<< ... Actions
      // NOTE: iActions is of type Vector. However, it is safe to apply the following
      //       lines since Vector is-a List!!!
      XElement lActions = new XElement("Actions");
      TsrXdom.setValue(lActions, lPermDef.iActions);
      aAttribute.add(lActions);
      // >>>
      
      // <<< ... PropValSets
      // NOTE: the property value sets are rendered as a HashMap copy.
      XElement lPropValSetsX = new XElement("PropValSets");
      // Converted to a HashMap because GetValue casts the parsed value back to HashMap.
      HashMap lPropValSets = new HashMap(lPermDef.iPropValSets);
      TsrXdom.setValue(lPropValSetsX, lPropValSets);
      aAttribute.add(lPropValSetsX);
      // >>>
    }
    
    public static Object GetValue(XElement aAttribute)
    {
      // <<< ... IsNull
      boolean lIsNull = Boolean.valueOf(aAttribute.getAttributeValue("IsNull"));
      // A missing IsNull attribute parses as false, so absent means a non-null value.
      if (lIsNull) return null;
      // >>>
      
      // <<< ... NameOfPds
      XElement lNameOfPdsX = XDOMHelper.findSubElement(aAttribute, "NameOfPds");
      // A missing NameOfPds element makes findSubElement's result unusable here; a blank name is
      // rejected by the constructor.
      String lNameOfPds = lNameOfPdsX.getText();
      // >>>
      
      // <<< ... Actions
      XElement lActionsX = XDOMHelper.findSubElement(aAttribute, "Actions");
      Vector lActions = (Vector)TsrXdom.getValue(lActionsX);
      // >>>
      
      // <<< ... PropValSets
      XElement lPropValSetsX = XDOMHelper.findSubElement(aAttribute, "PropValSets"); 
      HashMap lPropValSets = (HashMap)TsrXdom.getValue(lPropValSetsX);
      // >>>
      
      // return
      return new PermissionDefinition(lNameOfPds, lActions, lPropValSets);
    }

  }
  // >>>

}
// ==========================================================================
//  END CLASS
// ==========================================================================
