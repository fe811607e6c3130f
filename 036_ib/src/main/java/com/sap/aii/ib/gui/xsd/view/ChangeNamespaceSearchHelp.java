/*
 * Offers a search-help table of the namespaces that types below a given schema tree node refer to,
 * with a single NAMESPACE column. The constructor gathers these namespaces from
 * XsTTypeReferenceNamespaceHelper and passes them as a list to the inherited setData. The private
 * accessor holds the row list and turns each row into its column value. ChangeNamespaceRenderer
 * supplies a caption and a constant FALSE value for each row.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.ib.core.xsd.table.XsTTypeReferenceNamespaceHelper;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.table.AbstractTableAccessor;
import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ChangeNamespaceSearchHelp extends AbstractTableSearchHelp {
  /**
   * Prefix for resource keys; suffixes such as CHG_NSP_NAMESPACE are appended to it before lookup
   * with BabelMessage.
   */
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

  protected static final TableSelectionControl selectionControl = new TableSelectionControl(new NamespaceTableAccessor());

  public ChangeNamespaceSearchHelp(XsTNode node) {
    super(new TableSelectionControl(new NamespaceTableAccessor()));
    // The set is copied into an ArrayList, so row order follows the set's iteration order and no
    // namespace appears twice.
    Set<String> usedNamespaces = XsTTypeReferenceNamespaceHelper.getReferredNamespaces(node);
    setData(new ArrayList<String>(usedNamespaces));
  }
  private static class NamespaceTableAccessor extends AbstractTableAccessor {
    private List data = Collections.EMPTY_LIST;
    public NamespaceTableAccessor() {
     // Sets up no search conditions and one attribute with id NAMESPACE, whose label is looked up
     // through BabelMessage.
     super(new ISearchCondition[] {},
           new IAttribute[] { new Attribute("NAMESPACE", BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NAMESPACE", new Object[0])) });
    }
    public List getData() { return data; }
    /**
     * A row is the namespace string itself, so the NAMESPACE column shows the row object
     * unchanged; any other attribute id yields Boolean.TRUE.
     */
    public Object getRenderingValue(String attributeId, Object parentObject) {
      if("NAMESPACE".equals(attributeId))
        return parentObject;
      return Boolean.TRUE;
    }
    public void setData(List list) {
      data = list;
    }
  }

  public static class ChangeNamespaceRenderer implements AttributeRenderer {
    private static final String caption = BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_USED", new Object[0]);

    public ChangeNamespaceRenderer() {    
    }
    public String getCaption() { return caption; }
    /**
     * Ignores the attribute value and always renders FALSE, while getAttributeValue passes the row
     * object through unchanged.
     */
    public Object getRenderingValue (Object attributeValue) 
      { return Boolean.FALSE; }
        
    public Object getAttributeValue (Object parentObject) 
      { return parentObject; }    
  }
}
