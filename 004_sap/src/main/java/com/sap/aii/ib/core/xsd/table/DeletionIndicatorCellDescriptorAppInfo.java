/*
 * Drives a checkbox column for a per-node flag kept in app info rather than in an element
 * attribute. Editability, category and the rows left blank follow the same rules as the action
 * code column. Values are read from getAppInfoText on first display and cached in a weak map.
 * modifyValue changes only that cache. writeAppInfoText then turns the cached flag, or the stored
 * app info when no entry exists, into the text written back.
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

public class DeletionIndicatorCellDescriptorAppInfo extends XsTCellDescriptor
{
  public static DeletionIndicatorCellDescriptorAppInfo newInstance() { return new DeletionIndicatorCellDescriptorAppInfo(); }

  /**
   * A missing entry means no display, edit or copy has touched the node yet. Entries vanish with
   * their nodes because the map is weak.
   */
  private final Map<XsTNode, Boolean> nodes2ActionCodes = new WeakHashMap<XsTNode, Boolean>();

  private DeletionIndicatorCellDescriptorAppInfo() { }

  @Override()
  protected Message getLabel()
  {
    return RB_labels.ACTION_CODE;
  }

  @Override()
  protected boolean isEditable(final XsTNode node)
  {
    if(node.getParent().getParent() == null)
      return false;

    final XsdModelNode modelNode = node.getModelNode();
    if(!(modelNode instanceof XsdModelElement))
      return false;

    if(!node.mayBeRemoved())
      return false;

    final XsdModelElement element = (XsdModelElement)modelNode;
    // Example: minOccurs 0 with maxOccurs 1 is editable, while minOccurs 1 or maxOccurs unbounded
    // is not; the bounds are compared as strings.
    final XsdModelOccurance occurance = element.getOccurance();
    // Only Optional (not-Multiple) Fields may be Action-Code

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

    final Boolean value = nodes2ActionCodes.get(node);
    if(value == null)
    {
      // if we do not yet have a Value for this node, obtain it now via the App Info
      final String appInfoText = getAppInfoText(node);
      // Whatever String2boolean makes of the app info text becomes both the cached flag and the
      // shown value.
      if(StringConversion.String2boolean(appInfoText))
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

    // An unchanged flag returns early. Otherwise only the cache changes, and writeAppInfoText
    // reads the new value from there.
    if(modifiedValue.equals(oldValue))
      return;

    nodes2ActionCodes.put(node, modifiedValue);

  }

  @Override()
  protected void storeFlushedValueInModelAfterCopy(final XsTNode node, final String value, final XsTNode nodeOld)
  {
    // Seeds the copied node's cache from the flushed string, so its flag carries over without
    // rereading app info.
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

  @Override()
  protected String requiredAppInfoSource()
  {
    // Constant source string returned for every node, independent of its state.
    return "http://sap.com/esr/hasDeletionIndicator";
  }

  @Override()
  protected String writeAppInfoText(XsTNode node)
  {
    // A node never displayed or edited has no cache entry and is written with the value already
    // stored in its app info.
    Boolean value = nodes2ActionCodes.get(node);
    if(value == null)
    {
      // Parsing and then reformatting writes the stored text back in boolean2String form rather
      // than verbatim.
      return StringConversion.boolean2String(StringConversion.String2boolean(getAppInfoText(node)));
    }
    else
    {
      if(value)
        return StringConversion.boolean2String(true);
      else
        return StringConversion.boolean2String(false);
    }
  }
}
