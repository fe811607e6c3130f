package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search help and value list settings for a reference cell, plus the F4 actions available for it.
 */
public class RefMetaData implements ITypedSubObjectTableModel.MetaData {

  protected boolean shAvailable;
  protected boolean isNavigable;
  protected boolean isCreateable;
  protected Object searchHelpKey;
  protected Filter filter;
  protected QueryContext qctx;
  protected boolean vlAvailable;
  protected Object[] vlContent;
  protected boolean addValuesAllowed;
  protected ValueListAction oldF4Action;
  /**
   * Actions are unique by F4 name: adding one removes any action with the same name first.
   */
  protected List<ValueListAction> f4Actions = new ArrayList<ValueListAction>(2);

  /**
   * Creates a new <code>RefMetaData</code> instance.
   *
   * @param ref a <code>XiReference</code> value
   */
  public RefMetaData(XiReference ref) {
    XiTypeId typeId = ref.getTypeId();
    shAvailable = true;
    isNavigable = true;
    isCreateable = true;
    searchHelpKey = typeId;
    filter = null;

    // Repository types are looked up across all workspaces; other types are looked up in the
    // directory.
    if (ReferenceHelper.isRepository(typeId)) {
      // workspace objects - all workspaces
      qctx = QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard();
    } else {
      // no workspace object - directory lookup
      qctx = QueryContext.Factory.getDirQueryContextStandard();
    }

    vlAvailable = false;
    vlContent = new Object[0];
    addValuesAllowed = false;
    // Later constructors that chain here change key, filter or context and then call initF4Actions
    // again, so the actions use the final values.
    initF4Actions();
  }

  public RefMetaData(XiReference ref, Filter filter) {
    this(ref);
    this.filter = filter;
    initF4Actions();
  }

  public RefMetaData(XiReference ref, Object shKey, QueryContext qctx, Filter filter) {
    this(ref);
    searchHelpKey = shKey;
    this.filter = filter;
    this.qctx = qctx;
    initF4Actions();
  }

  /**
   * Creates a new `RefMetaData` instance.
   *
   * @param ref                  a `XiReference` value
   * @param shKey                an `Object` value
   * @param qctx                 a `QueryContext` value
   * @param filter               a `Filter` value
   * @param additionalValuesAllowed
   *
   */
  public RefMetaData(
      XiReference ref,
      Object shKey,
      QueryContext qctx,
      Filter filter,
      boolean additionalValuesAllowed) {
    this(ref);
    searchHelpKey = shKey;
    this.filter = filter;
    this.qctx = qctx;
    addValuesAllowed = additionalValuesAllowed;
    initF4Actions();
  }

  /**
   * Value list only: it is available only for a non-null, non-empty array.
   */
  public RefMetaData(Object[] vlContent) {
    this(
        false,
        false,
        false,
        null,
        null,
        null,
        ((vlContent != null) && (vlContent.length > 0)),
        vlContent,
        false);
  }

  // f4 help available for workspaces
  public RefMetaData(Filter filter, QueryContext qctx) {
    this(
        true,
        false,
        true,
        XiTypeId.WORKSPACE,
        filter,
        qctx,
        false,
        null,
        false);
  }

  // f4 help available by search help key
  public RefMetaData(Object shKey, Filter filter, QueryContext qctx) {
    this(
        false,
        false,
        true,
        shKey,
        filter,
        qctx,
        false,
        null,
        true);
  }

  // f4 help available by search help key
  // setting of additional values allowed
  public RefMetaData(
      Object shKey,
      Filter filter,
      QueryContext qctx,
      boolean additionalValuesAllowed) {
    this(
        false,
        false,
        true,
        shKey,
        filter,
        qctx,
        false,
        null,
        additionalValuesAllowed);
  }

  // f4 help available by f4 configuration
  public RefMetaData(F4Configuration f4c, boolean additionalValuesAllowed) {
    this(
        false,
        false,
        true,
        f4c,
        false,
        null,
        additionalValuesAllowed);
  }

  /**
   * Creates a new `RefMetaData` instance.
   */
  public RefMetaData() {
    this(
        false,
        false,
        false,
        null,
        null,
        null,
        false,
        null,
        true);
  }

  // f4 help available by search help key
  public RefMetaData(
      boolean isNavigable,
      boolean isCreateable,
      boolean shAvailable,
      Object shKey,
      Filter filter,
      QueryContext qctx,
      boolean vlAvailable,
      Object[] vlContent,
      boolean addValuesAllowed) {
    this.isNavigable = isNavigable;
    this.isCreateable = isCreateable;
    this.shAvailable = shAvailable;
    searchHelpKey = shKey;
    this.filter = filter;
    this.qctx = qctx;
    this.vlAvailable = vlAvailable;
    this.vlContent = vlContent;
    this.addValuesAllowed = addValuesAllowed;

    initF4Actions();
  }

  // f4 help configurations
  public RefMetaData(
      boolean isNavigable,
      boolean isCreateable,
      boolean shAvailable,
      F4Configuration[] f4cs,
      boolean vlAvailable,
      Object[] vlContent,
      boolean addValuesAllowed) {
    this.isNavigable = isNavigable;
    this.isCreateable = isCreateable;
    this.shAvailable = shAvailable;
    this.vlAvailable = vlAvailable;
    this.vlContent = vlContent;
    this.addValuesAllowed = addValuesAllowed;

    // Here only the given configurations plus a clear action are installed; a null array leaves no
    // actions, and oldF4Action stays null.
    createF4Actions(f4cs);
  }

  // f4 help configuration
  public RefMetaData(
      boolean isNavigable,
      boolean isCreateable,
      boolean shAvailable,
      F4Configuration f4c,
      boolean vlAvailable,
      Object[] vlContent,
      boolean addValuesAllowed) {
    this(
        isNavigable,
        isCreateable,
        shAvailable,
        new F4Configuration[]{f4c},
        vlAvailable,
        vlContent,
        addValuesAllowed);
  }

  private void createF4Actions(F4Configuration[] f4cs) {
    if (f4cs == null) {
      return;
    }

    for (int i = 0, length = f4cs.length; i < length; ++i) {
      addF4Help(f4cs[i]);
    }
    // The clear action is added last, after all configured helps.
    addF4Action(new TableClearAction());
  }

  protected void initF4Actions() {
    removeAllF4Helps();
    // The default set is the key-based action followed by a clear action.
    oldF4Action = new OldF4TableAction(searchHelpKey, filter, qctx);
    addF4Action(oldF4Action);
    addF4Action(new TableClearAction());
  }

  /**
   * Gets the hasSearchHelp attribute of the RefMetaData object
   *
   * @return The hasSearchHelp value
   */
  public boolean hasSearchHelp() {
    return shAvailable;
  }

  public void setHasSearchHelp(boolean shAvailable) {
    this.shAvailable = shAvailable;
  }

  /**
   * Gets the navigable attribute of the RefMetaData object
   *
   * @return The navigable value
   */
  public boolean isNavigable() {
    return isNavigable;
  }

  public void setNavigable(boolean navigable) {
    isNavigable = navigable;
  }

  /**
   * Gets the creatable attribute of the RefMetaData object
   *
   * @return The creatable value
   */
  public boolean isCreateable() {
    return isCreateable;
  }

  public void setCreatable(boolean creatable) {
    isCreateable = creatable;
  }

  public Object[] getSearchHelpConfigurations() {
    return f4Actions.toArray();
  }

  /**
   * Gets the searchHelpKey attribute of the RefMetaData object
   *
   * @return The searchHelpKey value
   */
  public Object getSearchHelpKey() {
    return searchHelpKey;
  }

  /**
   * Gets the searchHelpFilter attribute of the RefMetaData object
   *
   * @return The searchHelpFilter value
   */
  public Object getSearchHelpFilter() {
    return filter;
  }

  /**
   * Gets the queryContext attribute of the RefMetaData object
   *
   * @return The queryContext value
   */
  public Object getQueryContext() {
    return qctx;
  }

  /**
   * Gets the valueListAvailable attribute of the RefMetaData object
   *
   * @return The valueListAvailable value
   */
  public boolean hasValueList() {
    return vlAvailable;
  }

  /**
   * Gets the valueListContent attribute of the RefMetaData object
   *
   * @return The valueListContent value
   */
  public Object[] getValueListContent() {
    return vlContent;
  }

  /**
   * Gets the additionalValuesAllowed attribute of the RefMetaData object
   *
   * @return The additionalValuesAllowed value
   */
  public boolean additionalValuesAllowed() {
    return addValuesAllowed;
  }

  public void setAdditionalValuesAllowed(boolean additionalValuesAllowed) {
    addValuesAllowed = additionalValuesAllowed;
  }

  public ValueListAction[] getF4Actions() {
    return f4Actions.toArray(new ValueListAction[f4Actions.size()]);
  }

  public ValueListAction getF4Action(String f4Name) {
    ValueListAction[] actions = getF4Actions();
    for (int i = 0, length = actions.length; i < length; ++i) {
      ValueListAction action = actions[i];
      if (action.getF4Name().equals(f4Name)) {
        return action;
      }
    }

    return null;
  }

  public void addF4Action(ValueListAction a) {
    // Throws NullPointerException if the action's F4 name is null.
    removeF4Help(a.getF4Name());
    f4Actions.add(a);
  }

  public void addF4Action(int index, ValueListAction a) {
    removeF4Help(a.getF4Name());
    // The same-name removal happens before the insert, so the index refers to the list after that
    // removal.
    f4Actions.add(index, a);
  }

  public void addF4Help(F4Configuration f4c) {
    // Any configured help displaces the key-based default action.
    f4Actions.remove(oldF4Action);
    addF4Action(new TableValueListAction(f4c));
  }

  /**
   * The index is not used; the help is always appended.
   */
  public void addF4Help(int index, F4Configuration f4c) {
    f4Actions.remove(oldF4Action);
    addF4Action(new TableValueListAction(f4c));
  }

  public void removeF4Action(ValueListAction a) {
    f4Actions.remove(a);
  }

  /**
   * Iterates over a snapshot copy, so removing entries during the loop is possible.
   */
  public void removeF4Help(String f4Name) {
    ValueListAction[] actions = getF4Actions();
    for (int i = 0, length = actions.length; i < length; ++i) {
      ValueListAction action = actions[i];
      if (f4Name.equals(action.getF4Name())) {
        removeF4Action(action);
      }
    }
  }

  public void removeAllF4Helps() {
    f4Actions.clear();
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(1024);
    sb.append("\n--->MetaData----");
    sb.append("\nshAvailable=)" + shAvailable);
    sb.append("\nshKey=" + searchHelpKey);
    sb.append("\nvlAvailable=" + vlAvailable);
    sb.append("\nvlContent=" + vlContent);
    sb.append("\naddValuesAllowed=" + addValuesAllowed);
    sb.append("\n----MetaData<----");
    return sb.toString();
  }
}
