package com.sap.aii.ib.gui.search;

import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.search.condition.AdvancedConditionEditor;
import com.sap.aii.ib.gui.search.condition.ConditionEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

/**
 * The search view of the repository application's search document: folders found by conditions on
 * their attributes in all workspaces; the results open by double-click.
 */
public class RepositorySearchView extends SearchView<SearchDocument> {

  private static final long serialVersionUID = 42L;

  /** the objects the application opens: folders */
  protected ComboBoxModel getApplicationSpecificObjectChooserModel() {
    // Folders are the only type offered, matching getInitialObjectType.
    return new DefaultComboBoxModel(new Object[] {XiTypeId.FOLDER});
  }

  /** the search runs in all workspaces: there is no context to choose */
  protected JComponent getSearchContextControl() {
    // Null means there is no control to place.
    return null;
  }

  protected void initQueryContext(QueryContext queryContext) {
    // Going through contextChanged gives the field and the result pane the same context from the
    // start.
    contextChanged(queryContext);
  }

  public void contextChanged(QueryContext queryContext) {
    context = queryContext;
    resultPane.setQueryContext(queryContext);
  }

  public ConditionEditor createSimpleConditionEditor() {
    // The simple editor is the advanced one as well.
    return new AdvancedConditionEditor();
  }

  public boolean isSearchContextNeeded() {
    return false;
  }

  public List getSearchContextFavourites() {
    // A new empty list on each call, since there are no contexts to remember.
    return new ArrayList();
  }

  public XiTypeId getInitialObjectType() {
    return XiTypeId.FOLDER;
  }

  public QueryContext getInitialQueryContext() {
    // The standard context spanning all workspaces, as no context can be chosen.
    return QueryContext.Factory.getWorkspaceQueryContextALLStandard();
  }

  protected boolean isGroupObject(XiTypeId objectType) {
    return XiTypeCategory.MetaTypeToTypeMap.isParentType(objectType);
  }

  protected XiTypeId[] getChildren(XiTypeId objectType) {
    // The child types of a group type, as an array.
    return (XiTypeId[]) XiTypeCategory.MetaTypeToTypeMap.getChildTypes(objectType).toArray(new XiTypeId[0]);
  }
}
