package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.HelpService;
import com.sap.aii.ib.gui.shelp.HelpServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * This is a table action that handles input assist for F4-calls on cells in sub object groups.
 * This handles two cases:
 *      1) search help configurations are found in the table metadata and a search help is called
 *         using the information in the configuration.
 *      2) an F4Configuration is not found so a HelpService is called using old techniques.
 */
final class GroupValueListAction extends TableValueListAction
{

    /**************************************************
     * Attributes
     */
    /**
     * The row we are doing the value list for.
     */
    protected int row = -1;

    /**
     * The column we are doing the value list for.
     */
    protected int column = -1;

    /**
     * The group we are doing the value list for.  This may be different than the
     * object group represented by the column.  In the case where the user selects
     * an item in the header using the two level capture, the group will not have
     * the same display as the table header.
     */
    protected ISubObjectGroup group;

    /**
     * The shkey can be used to get the old-style search help.
     */
    protected Object shKey;

    /**
     * The filter can be used to get the old-style search help.
     */
    protected Filter filter;

    /**
     * The qctx can be used to get the old-style search help.
     */
    protected QueryContext qctx;


    /**************************************************
     * Constructors
     */

    /**
     * Constructor.
     * @param f4c - the F4 configuration associated with the table.  Should be
     * non-null - else this acts like an old style value list action.
     * @param table - the table this search help action is acting on.
     */
    public GroupValueListAction(F4Configuration f4c,
                                PolyTable table)
    {
        // The superclass is built with its no-argument constructor here, and the old-style fields
        // shKey, filter and qctx stay null, so only the executeF4Help path is usable unless those
        // fields are set elsewhere.
        setF4Configuration(f4c);
        setTable(table);
    }


    /**
     * Constructor that handles calls from the reference table model when
     * handling the old style behavior.
     * @param shKey a <code>Object</code> the key of a searchhelp
     * @param filter a <code>Filter</code> for the search help
     * @param qctx a <code>QueryContext</code> for the search help
     */
    public GroupValueListAction(Object shKey, Filter filter, QueryContext qctx)
    {
        // Passing null as the F4 configuration makes actionPerformed choose executeOldF4Help,
        // which uses the three fields set below.
        super(null);
        this.shKey = shKey;
        this.filter = filter;
        this.qctx = qctx;
    }


    /**************************************************
     * Methods
     */

    /**
     * This is an override to allow finer grained control over enable/disable.
     * @return - returns the enabled flag.
     */
    public boolean isEnabled()
    {
        // This returns the stored flag directly and does not check the selection, so enabling is
        // left entirely to whoever sets the flag.
        return enabled;
    }


    /**
     * This method overrides Abstract based method
     * @return - returns false.  The GroupValueListAction DOES NOT propagate value list events
     */
    protected boolean propagateValueListEvent()
    {
        return false;
    }


    /**
     * Executes the F4 help using the search help of the current F4 configuration.
     */
    public void executeF4Help()
    {
        // The cursor is captured before the try so that the finally block can always restore it,
        // even when the search help throws.
        Cursor oldCursor = table.getCursor();
        try
        {
            F4Configuration f4c = getF4Configuration();
            table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(f4c.getF4Key());
            searchHelp.setSearchHelpSettings(f4c.getSearchHelpSettings());

            // The owner is set only when none exists, so an owner assigned earlier to a shared
            // search help is kept. If no parent is a Dialog, the result is cast to Frame, and a
            // null parent reaches setOwner as a null Frame.
            if (searchHelp.hasNoOwner())
            {
                Component c = Guitilities.findParentFrameOrDialog((Component) getInputBox());
                if (c instanceof Dialog)
                {
                    searchHelp.setOwner((Dialog) c);
                }
                else
                {
                    searchHelp.setOwner((Frame) c);
                }
            }

            Object result = searchHelp.getValue();
            // A null result means the user cancelled, so the cell is left unchanged.
            if (result != null)
            {
                // The result is assumed to be an XiItem that links to an XiReference. Any other
                // type raises ClassCastException, which the catch below logs.
                XiReference ref = (XiReference) ((XiItem) result).getLink();
                ITypedSubObjectTableModel refModel =
                    (ITypedSubObjectTableModel) table.getModel();
                // The row, the group and the table are used as set by actionPerformed, so this
                // method relies on that method running first.
                refModel.setSubObjectAt(ref, row, group);
            }
        }
        catch (Exception x)
        {
            // All failures, including an unregistered key or a null configuration, are only logged
            // here and never shown to the user.
            Logger.getLogger(GroupValueListAction.class.getName()).warning("showValueList", x);
            x.printStackTrace();
        }
        finally
        {
            table.setCursor(oldCursor);
        }
    }

    /**
     * processes F4 help using the old-fashioned techniques.
     */
    public void executeOldF4Help()
    {
        ITypedSubObjectTableModel refModel =
            (ITypedSubObjectTableModel) table.getModel();

        ITypedSubObjectTableModel.MetaData grpMetaData = refModel.getMetaData(row, group);
        // The old path does nothing at all unless the cell's metadata declares a search help.
        if (grpMetaData != null && grpMetaData.hasSearchHelp())
        {
            // Editing is stopped before the help opens, so a value still being typed is committed
            // and cannot overwrite the chosen reference later.
            table.stopEditing();
            Object result;
            try
            {
                // try to get a searchhelp, but in this case, don't fail if the key isn't
                // registered
                AbstractSearchHelp ash = SearchHelpProvider.getSearchHelp(shKey);
                SearchHelpUtilities.configureSearchHelp(ash,
                                                        table.getExecutionContext().getDialogOwner(),
                                                        qctx,
                                                        filter);
                result = ash.getValue();
            }
            catch (TypeNotRegisteredException ex)
            {
                // This is the fallback for keys that have no registered search help. It takes the
                // same query context and filter, but uses the execution context instead of a
                // dialog owner.
                HelpService helpService = HelpServiceProvider.getHelpService(shKey);
                helpService.setExecutionContext(table.getExecutionContext());
                helpService.setQueryContext(qctx);
                helpService.setFilter(filter);
                result = helpService.getValue();
            }

            if (result != null)
            {
                XiReference ref = (XiReference)((XiItem)result).getLink();
                refModel.setSubObjectAt(ref, row, group);
            }
        }
    }

    /**
     * perform the processing for the F4 help
     *
     * @param e an <code>ActionEvent</code> value
     */
    public void actionPerformed(ActionEvent e)
    {
        if (table == null)
        {
            return;
        }
        ITypedSubObjectTableModel refModel =
            (ITypedSubObjectTableModel) table.getModel();

        // Only the first selected row and column are used. With nothing selected, the action does
        // nothing.
        int[] rowIndices    = table.getSelectedRows();
        int[] colIndices    = table.getSelectedColumns();
        if (rowIndices.length < 1 || colIndices.length < 1)
        {
            return;
        }

        row = rowIndices[0];
        column = colIndices[0];

        // translate column index for selected header sub object column rather
        // than display column index
        column = table.getColumnModel().getColumn(column).getModelIndex();
        group = refModel.getSubObjectGroup(column);

        // Cells without a sub-object group are ignored.
        if (row >= 0 && group != null)
        {
            table.stopEditing();

            // check state of the searchhelp configuration
            if (getF4Configuration() != null)
            {
                // update with one based on row/col/group.
                updateF4Configuration();
                executeF4Help();
            }
            else
            {
                executeOldF4Help();
            }
        }
    }


    /**
     * updates the F4Configuration for specialized cells (to get different configurations
     * for certain group/cells/ auto-capture buttons).
     */
    protected void updateF4Configuration()
    {
        ITypedSubObjectTableModel refModel =
            (ITypedSubObjectTableModel) table.getModel();

        ITypedSubObjectTableModel.MetaData grpMetaData = refModel.getMetaData(row, group);
        if (grpMetaData != null && grpMetaData.hasSearchHelp())
        {
            Object[] f4cs = grpMetaData.getSearchHelpConfigurations();
            String f4Name = getF4Name();
            // The first configuration whose name matches wins. Entries that are not
            // F4Configuration are skipped, and if nothing matches, the current configuration is
            // kept.
            for (int j = 0; j < f4cs.length; j++)
            {
                if (f4cs[j] instanceof F4Configuration)
                {
                    F4Configuration f4c = (F4Configuration) f4cs[j];
                    // getF4Name is called on the receiver, so a null name throws a
                    // NullPointerException here.
                    if (f4Name.equals(f4c.getF4Name()))
                    {
                        setF4Configuration(f4c);
                        return;
                    }
                }
            }
        }
    }

}
