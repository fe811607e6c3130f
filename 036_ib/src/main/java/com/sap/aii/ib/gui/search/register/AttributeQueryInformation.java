package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.QuerySettings;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.ITableAccessor;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;
import com.sap.aii.ib.gui.f4.table.XiItemTableAccessor;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;
import com.sap.aii.ib.gui.search.condition.SHInputBoxEditor;
import com.sap.aii.ib.gui.shelp.ClearAction;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 *         <p>
 *         Abstract class representing information for attributes that use other
 *         types as value sets. This needs to be overwritten for every
 *         attribute, since it contains the object type of the used search
 *         help/values list, the result attributes and search conditions (that
 *         is, conditions that restrict the value set).
 */
public abstract class AttributeQueryInformation extends
        SearchHelpAttributeInformation
{
    public AttributeQueryInformation(XiTypeId objectType, String attributeId)
    {
        super(objectType, attributeId);
    }

    public AttributeQueryInformation(XiTypeId[] objectTypes, String attributeId)
    {
        super(objectTypes, attributeId);
    }

    /*
     * @see com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation#getQueryOperators()
     */
    public Collection getQueryOperators()
    {
        return DefaultAttributeInformation.operatorList;
    }

    /**
     * Builds a fresh editor on each call, with the value-list action as the main F4 help and a
     * clear action as a secondary one. Both actions are bound to the same input box.
     */
    public AttributeEditor getAttributeEditor(XiTypeId objectType)
    {
        
        SHInputBoxEditor editor = new SHInputBoxEditor();
        F4Action f4Action = new F4Action(objectType);

        // Clears any F4 helps already on the editor so that only the actions added here are
        // offered.
        editor.removeAllF4Helps();
        editor.addF4Action(f4Action, true);
        // The action reads its query context and dialog owner from this box when it runs, so it
        // must be bound before F4 is used.
        f4Action.setInputBox(editor);
        
        ClearAction clearAction = new ClearAction();
        clearAction.setInputBox(editor);
        editor.addF4Action(clearAction, false);
        return editor;
    }

    protected abstract String[] getResultAttributes();

    protected abstract XiTypeId getObjectTypeForSearchHelp();

    /**
     * Feeds the F4 table with items of the search-help type. The query runs only when getData is
     * called, so it sees the conditions in effect at that time.
     */
    protected class AttributeTableAccessor extends XiItemTableAccessor
    {
        private QueryContext context;

        private XiTypeId ownerObjectType;

        public AttributeTableAccessor(XiTypeId ownerObjectType,
                QueryContext context)
        {
            // Reads the column information of the value-list type, not of the attribute owner.
            super(TypeServiceProvider.getTypeService()
                    .getTypeInformation(getObjectTypeForSearchHelp()));
            this.ownerObjectType = ownerObjectType;
            this.context = context;
        }

        public List getData() throws BaseException
        {
            ISearchCondition[] conditions = getSearchConditions();

            return performQuery(ownerObjectType, getObjectTypeForSearchHelp(),
                    conditions, context);
        }
    }

    /**
     * Allows specification of the F4 title for the value lists.
     * 
     * @param f4ObjectType
     *            the object type of the value list
     * @return the title for an F4 dialog for the input box
     */
    protected String getF4Title(XiTypeId f4ObjectType)
    {
        String label = TypeServiceProvider.getTypeService()
                .getTypeInformation(f4ObjectType).getLabel().toString();
        return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE", new Object[]
        { label });
    }

    /**
     * The method to retrieve the values for the value list.
     * 
     * @param ownerObject
     *            the attribute owner's type
     * @param f4ObjectType
     *            the value list's type
     * @param searchConditions
     *            restrictions for the query so that only certain data element
     *            values are displayed
     * @param context
     *            for query on generic type
     * @return the content for the value list
     * @throws BaseException
     *             if retrieving fails
     */
    protected List performQuery(XiTypeId ownerObject, XiTypeId f4ObjectType,
            ISearchCondition[] searchConditions, QueryContext context)
            throws BaseException
    {
        QuerySettings settings = SearchHelpUtilities
                .deriveQuerySettings(searchConditions);
        QueryCondition condition = settings.getQueryCondition();

        // A context taken from the search conditions replaces the one passed in. The passed
        // context is used only when the conditions give none.
        if (settings.getQueryContext() != null)
            context = settings.getQueryContext();

        XiItem[] items = XiItemServiceProvider.getXiItemService().queryXiItems(
                f4ObjectType, context, condition, getResultAttributes());

        // A null or empty result both become the shared immutable empty list, so callers must not
        // add to the returned list.
        return (items != null && items.length > 0) ? Arrays.asList(items)
                : Collections.EMPTY_LIST;
    }

    /**
     * The method sets up the F4 restrictions. The F4 Conditions themselves are
     * only retrieved when starting an f4 help.
     * 
     * @return the conditions that were set for the f4 help (can be the empty
     *         set).
     */
    protected ISearchCondition[] getSearchConditions()
    {
        // By default nothing restricts the value list. Subclasses override this to narrow it and
        // must return an empty array rather than null.
        return new ISearchCondition[0];
    }

    // ================== INNER CLASSES
    // ======================================
    private class CustomizedTableSearchHelp extends AbstractTableSearchHelp
    {
        public CustomizedTableSearchHelp(XiTypeId ownerObject, QueryContext context)
        {
            super(new TableSelectionControl(getTableAccessor(ownerObject,
                    context)));
            setTitle(getF4Title(getObjectTypeForSearchHelp()));
            setUsedAttributes(getResultAttributes());
        }
    }

    protected ITableAccessor getTableAccessor(XiTypeId objectType, QueryContext context)
    {
    	return new AttributeTableAccessor(objectType, context);
    }
    
    private class F4Action extends ValueListAction
    {
        public static final String RB = "com.sap.aii.ib.gui.shelp.rb_inputbox.";

        private XiTypeId ownerObjectType;

        public F4Action(XiTypeId objectType)
        {
            super();
            this.ownerObjectType = objectType;
            setF4Name(getObjectTypeForSearchHelp().toString());
            setName(BabelMessage.createString(RB + "VALUELIST", new Object[]
            {}));
            setIcon(ToolkitIcons.PERSONAL_HELP);
        }

        /**
         * Opens the table search help for this box's context and owner window. The box is left
         * unchanged if the dialog returns null, for example when it is cancelled.
         */
        public void executeF4Help()
        {
            QueryContext context = ((TfInputBox) ibox).getQueryContext();
            IExecutionContext executionContext = ((TfInputBox) ibox).getExecutionContext();
            CustomizedTableSearchHelp help = new CustomizedTableSearchHelp(
                    ownerObjectType, context);
            // Sets the result attributes again on top of what the CustomizedTableSearchHelp
            // constructor already set.
            help.setUsedAttributes(getResultAttributes());
            help.setOwner(executionContext.getDialogOwner());
            Object result = help.getValue();

            if (result != null)
            {
                ibox.setValue(result);
            }
        }

        /*
         * Value list events of this action are not propagated.
         */
        protected boolean propagateValueListEvent()
        {
            return false;
        }
    }
}
