package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * InputBox with trigger. The trigger ("...") starts a value list 
 * with all possible entries for the InputBox.
 * The value list is displayed in modal dialog.
 * <p>
 * TfInputBox = Text Field InputBox.
 *  
 */

public class TfInputBox extends BasicTfInputBox {

    /** serial */
	private static final long serialVersionUID = 42L;

    /** the query context of this TfInputBox */
    protected QueryContext context;

    /** the SearchHelpId */
    protected Object key;

    /** IExecutionContext */
    protected IExecutionContext executionContext;

    /** F4 action that shows the value list */
    protected OldF4Action oldF4Action = new OldF4Action(this);

    /** Filter */
    protected Filter filter;

    /**
     * Constructs a TfInputBox.
     */
    public TfInputBox() {
        super();

        // remove DefaultF4Action and add OldF4Action
        removeF4Action(vlAction);
        // The old F4 action replaces the default one at position 0, and vlAction is updated so
        // that later code uses it.
        addF4Action(0, oldF4Action, true); // move to position 0
        vlAction = oldF4Action;
    }

    /**
     * Constructs a TfInputBox with a query context and a value.
     * 
     * @param context
     *          the query context
     * @param value
     *          value of InputBox
     */
    public TfInputBox(
        QueryContext context,
        Object value) {

        this(null, context, null, value);
    }

    /**
     * Constructs a TfInputBox with a query context, a key and a value.
     * 
     * @param context
     *          the query context
     * @param key
     *          key to identify the shelp
     * @param value
     *          value of InputBox
     */
    public TfInputBox(
        QueryContext context,
        Object key,
        Object value) {

        this(null, context, key, value);

    }

    /**
     * Constructs a TfInputBox with an execution context, a query context,
     * a key and a value.
     * 
     * @param exContext
     *          the execution context
     * @param context
     *          the query context
     * @param key
     *          key to identify the shelp
     * @param value
     *          the value of the InputBox
     */
    public TfInputBox(
        IExecutionContext exContext,
        QueryContext context,
        Object key,
        Object value) {

        // The superclass sets the value before context and key are assigned; the search help is
        // only used later, when it is requested.
        super(value);
        this.context = context;
        this.executionContext = exContext;
        setSearchHelpKey(key);

        // remove DefaultValueListAction and add OldF4Action
        removeF4Action(vlAction);
        addF4Action(0, oldF4Action, true);
        vlAction = oldF4Action;

    }

    /**
     * Sets the execution context.
     */
    public void setExecutionContext(IExecutionContext ectx) {
        this.executionContext = ectx;
    }

    /**
     * Returns the execution context.
     */
    public IExecutionContext getExecutionContext() {
        return executionContext;
    }

    /**
     * Sets the query context.
     * @param context the query context to be used for this TfInputBox
     */
    public void setQueryContext(QueryContext context) {
        this.context = context;
    }

    /**
     * Returns the query context.
     * @return the query context
     */
    public QueryContext getQueryContext() {
        return context;
    }

    /**
     * Sets the SearchHelpKey.
     * @param key the key of the SearchHelp
     */
    public void setSearchHelpKey(Object key) {
        this.key = key;
    }

    /**
     * Returns the SearchHelpKey.
     * @return the key
     */
    public Object getSearchHelpKey() {
        return key;
    }

    /**
     * Sets the Filter. The filter value is inserted in the respective fields.
     * 
     */
    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Returns the Filter.
     * @return the Filter object
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * Shows the ValueList dialog.
     * 
     */
    public void showValueList() {
        Cursor oldCursor = getCursor();
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The value returned here is not used.
            oldF4Action.getInputBox().getValue();
            
            if (filter == null) {
                // Without a filter an empty Filter is created and then kept for later calls.
                filter = new Filter();
            }

            Object result;
            try {
                // try to get new help service with SearchHelp
                AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(key);

                // The dialog owner is the nearest frame or dialog. When there is neither,
                // executionContext must be set, or the call throws.
                Object parentObject = Guitilities.findParentFrameOrDialog(this);
                // use the parent frame or dialog as owner, otherwise the
                // dialog owner of the execution context
                if (parentObject instanceof JFrame) {
                    SearchHelpUtilities.configureSearchHelp(searchHelp, (JFrame) parentObject, context, filter);
                }
                else if (parentObject instanceof JDialog) {
                    SearchHelpUtilities.configureSearchHelp(searchHelp, (JDialog) parentObject, context, filter);
                }
                else {
                    SearchHelpUtilities.configureSearchHelp(searchHelp, executionContext.getDialogOwner(), context, filter);
                }

                result = searchHelp.getValue();

            }
            catch (TypeNotRegisteredException e) {
                // no SearchHelp found so use old help service
                HelpService helpService = HelpServiceProvider.getHelpService(key);
                helpService.setExecutionContext(executionContext);
                helpService.setQueryContext(context);
                helpService.setFilter(filter);
                result = helpService.getValue();
            }

			// A null result, such as a cancelled help, leaves the value unchanged.
			if (result != null) {
                setValue(result);
			}
        }
        catch (Exception e) {
            // Any failure is logged, and the cursor is still restored in finally.
            logger.warning("showValueList", e);
            e.printStackTrace();
        }
        finally {
            setCursor(oldCursor);
        }
    }

    /**
     * Returns the value of this InputBox.
     */
    public Object getObject() {
        return getValue();
    }

    /**
     * Action class for F4 handling of an InputBox that shows the value list.
     * 
     */
    protected class OldF4Action extends DefaultValueListAction {

        /** serial */
        private static final long serialVersionUID = 42L;

        /**
         * Construct action object
         */
        public OldF4Action(InputBox ibox) {
            super(ibox);
        }

        /**
         * Executes the help.
         */
        public void executeF4Help() {
            // delegate to calling method
            TfInputBox.this.showValueList();
        }

        /**
         * Called by the delegate or the framework.
         * Executes the F4Help.
         */
        public void actionPerformed(ActionEvent event) {
            TfInputBox.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Help runs only when the box is editable, search help is enabled and the event was
            // not passed on to another handler.
            if (ibox.isEditable()
                && ibox.isSearchHelpEnabled()
                && !propagateValueListEvent()) {
                executeF4Help();
            }
            TfInputBox.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }

}
