/*
 * Drives a checkbox column that shows and toggles whether an optional, single-occurrence XSD
 * element carries an action code attribute. getDisplayValue reads the state from the model once
 * and caches it per node. modifyValue updates the model and the cache together.
 * storeFlushedValueInModelAfterCopy seeds the cache for a copied node. Nodes whose parent has no
 * parent get no checkbox and no value, and cannot be edited.
 */
package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.core.xsd.model.XsdModelElement;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.model.XsdModelOccurance;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.Map;
import java.util.WeakHashMap;

public class ActionCodeCellDescriptor extends XsTCellDescriptor
{
  public static ActionCodeCellDescriptor newInstance() { return new ActionCodeCellDescriptor(); }
  
  /**
   * Checkbox state per node. A missing entry means the model has not been read yet. WeakHashMap
   * lets an entry go once its node is no longer strongly reachable.
   */
  private final Map<XsTNode, Boolean> nodes2ActionCodes = new WeakHashMap<XsTNode, Boolean>();
  
  private ActionCodeCellDescriptor() {}
  
  @Override()
  protected Message getLabel()
  {
    return RB_labels.ACTION_CODE;
  }
  
  @Override()
  protected boolean isEditable(final XsTNode node)
  {
    // Nodes whose parent has no parent are never editable. The same test hides the value and the
    // checkbox below.
    if(node.getParent().getParent() == null)
      return false;
    
    final XsdModelNode modelNode = node.getModelNode();
    if(!(modelNode instanceof XsdModelElement))
      return false;
    
    if(!node.mayBeRemoved())
      return false;
    
    final XsdModelElement element = (XsdModelElement)modelNode;
    final XsdModelOccurance occurance = element.getOccurance();
    
    // Compared as strings, so only exactly 0..1 passes: 1..1 or 0..unbounded make the cell
    // read-only.
    if(!occurance.getMinOccurs().equals("0") || !occurance.getMaxOccurs().equals("1"))
      return false;
    else
      return true;
  }
  
  @Override()
  protected String getInitialValue(final XsTNode node)
  {
    return StringConversion.boolean2String(false);
  }
  
  @Override()
  protected String getDisplayValue(final String[] subcells, final XsTNode node, final XiKey key)
  {
    if(node.getParent().getParent() == null)
      return null;
    
    // On a miss, elements take their state from hasActionCodeAttribute, any other model node gets
    // false, and the result is cached either way.
    final Boolean value = nodes2ActionCodes.get(node);
    if(value == null)
    {
      if(node.getModelNode() instanceof XsdModelElement)
      {
        final XsdModelElement element = (XsdModelElement)node.getModelNode();
        if(element.hasActionCodeAttribute())
        {
          nodes2ActionCodes.put(node, Boolean.TRUE);
          return StringConversion.boolean2String(true);
        }
        else
        {
          nodes2ActionCodes.put(node, Boolean.FALSE);
          return StringConversion.boolean2String(false);
        }
      }
      else
      {
        nodes2ActionCodes.put(node, Boolean.FALSE);
        return StringConversion.boolean2String(false);
      }
    }
    else
    {
      if(value)
        return StringConversion.boolean2String(true);
      else
        return StringConversion.boolean2String(false);
    }
  }
  
  @Override()
  protected void modifyValue(final XsTNode node, final String value)
  {
    final Boolean modifiedValue = StringConversion.String2boolean(value);
    final Boolean oldValue = nodes2ActionCodes.get(node);
    
    // A node never displayed has a null oldValue, which never equals the new flag, so the model is
    // always updated then.
    if(modifiedValue.equals(oldValue))
      return;
    
    if(modifiedValue)
    {
      // The cast assumes an XsdModelElement, the only kind isEditable accepts. Enabling also sets
      // nillable, and disabling clears it.
      node.addActionCodeAttribute();
      XsdModelElement nodeElement = (XsdModelElement)node.getModelNode();
      nodeElement.setNillable(true);
      nodes2ActionCodes.put(node, modifiedValue);
    }
    else
    {
      node.removeActionCodeAttribute();
      XsdModelElement nodeElement = (XsdModelElement)node.getModelNode();
      nodeElement.setNillable(false);
      nodes2ActionCodes.put(node, modifiedValue);
    }
  }
  
  @Override()
  protected void storeFlushedValueInModelAfterCopy(final XsTNode node, final String value, final XsTNode nodeOld)
  {
    // Only the copy's cache entry is set. The model is untouched, so the copy shows this value
    // instead of rereading its attribute.
    final Boolean boolValue = StringConversion.String2boolean(value);
    nodes2ActionCodes.put(node, boolValue);
  }
  
  @Override()
  protected Object getDisplayCategory(final XsTNode node)
  {
    if(node.getParent().getParent() == null)
      return null;
    
    return XsTModel.CATEGORY_CHECKBOX;
  }
}
