package com.sap.aii.ib.client.scenario.manager;

import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.bom.scenario.ComponentView;
import com.sap.aii.ib.bom.scenario.Product;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.ITableData;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.view.ComponentsView;
import com.sap.aii.ib.gui.scenario.view.ConnectionView;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JTable;

/**
 *  Class for the non-graphic components in the scenario editor. The class
 *  is responsible for the operations on the components.
 */

public class Components implements IConstants, ITableData
{

    private static final String RB_NAME =
            "com.sap.aii.ib.client.scenario.manager.rb_manager.";
    private static final String REMOVE_COMPONENT_WARNING =
            "REMOVE_COMPONENT_WARNING";
    private static final String WARNING_MESSAGE = "WARNING_MESSAGE";
    private static final String ADDING_SWIMLANE_NOT_ALLOWED =
            "ADDING_SWIMLANE_NOT_ALLOWED";
    private static final String ADD_SWIMLANE_TITLE = "ADD_SWIMLANE_TITLE";
    private static final String PRODUCT_NOT_FOUND = "PRODUCT_NOT_FOUND";
    private static final String PRODUCT_SEARCH_PROBLEM =
            "PRODUCT_SEARCH_PROBLEM";
    private JTable table;
    private int column;

    private static final Logger logger =
            Logger.getLogger(Components.class.getName());

    /**
     * get the color for the component. Takes over the color of the product,
     * grey if the product is missing.
     *
     * @param column column of the component
     * @return color, or null if no component belongs to the column
     */
    public Color getColor(int column, int row, JTable table)
    {
        // Assumes the table was built with this model type; any other model causes a
        // ClassCastException.
        RepositoryDefaultTableModel tm =
                (RepositoryDefaultTableModel) table.getModel();
        ComponentView componentView = tm.getComponentView();
        // The returned list is discarded, so this call has no effect on the result.
        componentView.getComponentProcessList();

        ComponentProcess comp = getComponentProcessForColumn(table, column);
        if (comp != null)
        {
            // ARIS models are coloured by role in the diagram instead of by product colour, so the
            // product check below is skipped for them.
            if (tm.isARISModel())
            {
                boolean isInterface = false;
                // Looks upward from the given row for a process step in this column; the loop
                // stops before row 0, so row 0 itself is never examined.
                for (int i = row; i > 0; i--)
                    if (tm.getProcessStepIdentification(column, i) != null)
                        isInterface = true;
                if (isInterface)
                {
                    // A cell counts as an interface only when steps exist both above it and at or
                    // below it, i.e. it lies between two steps of the lane.
                    isInterface = false;
                    for (int i = row; i < tm.getRowCount(); i++)
                        if (tm.getProcessStepIdentification(column, i) != null)
                            isInterface = true;
                }
                if (isInterface)
                {
                    return ARISInterface;
                }
                // Precedence when not an interface: external component, then third party, then
                // plain process.
                if (comp.isExternalComponent())
                {
                    return ARIS_B2BProcess;
                }
                if (comp.isThirdParty())
                {
                    return ARIS_3rdPartyProcess;
                }
                return ARISProcess;
            }
            if (comp.getProduct() != null)
            {
                // The product's business-role RGB values are boxed and unboxed again, which only
                // yields the same ints; each must lie in 0 to 255 or Color throws.
                return new Color((new Integer(comp.getProduct()
                        .getBusinessRoleColorRed())).intValue(), (new Integer(
                        comp.getProduct().getBusinessRoleColorGreen()))
                        .intValue(), (new Integer(comp.getProduct()
                        .getBusinessRoleColorBlue())).intValue());
            }

            // product for component couldn't be found on database
            BaseException ex = new BaseException(Level.ERROR, new BabelMessage(
                    RB_NAME + PRODUCT_SEARCH_PROBLEM, new Object[]
                    {
        }));

            // Shows a modal error to the user on every repaint that reaches this branch, since
            // colour lookup may run often.
            Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel) table
                    .getModel()).getProcessDocument().getContainer()
                    .getDialogOwner(), new BabelMessage(RB_NAME
                    + PRODUCT_NOT_FOUND, new Object[]
            {

        }).toString());

            // return standard color
            return new Color(120, 120, 120);
        }
        else
            return null;
    }

    /********************* other operations ********************************/
    /**
     * Load all component from the database which belongs to the scenario
     */
    public void loadComponentFromDatabase(final JTable table)
    {
        RepositoryDefaultTableModel tm =
                (RepositoryDefaultTableModel) table.getModel();
        ArrayList componentProcess = new ArrayList();
        String roleName;
        String vendor;
        String productVersion;
        int position;
        String name;
        String extName;
        byte[] componentProcessId;

        // get component list of component view
        ComponentView componentView = tm.getComponentView();
        // Overwrites the empty list made above; that initial ArrayList is never used.
        componentProcess = componentView.getComponentProcessList();

        // get all components in the Arraylist
        for (int ii = 0; ii < componentProcess.size(); ii++)
        {
            ComponentProcess comp =
                    (ComponentProcess) componentProcess.get(ii);
            Product product = comp.getProduct(); // product for this component

            // get informations to create swimlane
            roleName = null;
            // A non-empty role description takes priority over the role name as the swimlane
            // label.
            if (comp.getRoleDescription() != null
                    && !comp.getRoleDescription().equals(""))
                roleName = comp.getRoleDescription();
            else
                roleName = comp.getRoleName();
            // A component without a product still gets a swimlane; its product fields stay null.
            vendor = product != null ? product.getVendor() : null;
            productVersion = product != null ? product.getVersion() : null;
            position = comp.getPositionWithinCv();
            componentProcessId = comp.getId().toBytes();

            extName = null;
            name = null;
            // Main instances are labelled by product line and caption; other components by product
            // name and their own extended description.
            if (comp.getType().equals("maininstance"))
            {
                name = product != null ? product.getProductLine() : null;
                extName = product != null ? product.getCaption() : null; // caption of product
            }
            else
            // component
            {
                name = product != null ? product.getName() : null;
                extName = comp.getExtendedDescription(); // extended
                // description
            }

            // product found
            logger.fine("component for product " + name + " loaded from database", new Object[]
            {
            });

            // create the swimlane for the component
            ComponentsView componentsView = new ComponentsView();
            // Each component gets its own swimlane at its stored position, so duplicate positions
            // produce overlapping lanes.
            componentsView.createSwimLane(table, roleName, vendor, name,
                    productVersion, position, componentProcessId, extName);

            // added to scenario graphic
            logger.fine("component for product " + name
                    + " added to scenario graphic", new Object[]
            {
            });
        }
    }

    /**
     * Show component selected in componentDlg in component view.
     * @param table table of the scenario graphic
     * @param compProcess component process to show
     */
    public void showComponentInComponentView(final JTable table,
            ComponentProcess compProcess) throws BaseException
    {
        // get all needed information for create a swimlane
        RepositoryDefaultTableModel tm =
                (RepositoryDefaultTableModel) table.getModel();
        ComponentView cv = tm.getComponentView();
        ComponentsView componentsView = new ComponentsView();

        // Removes the component from the view before throwing, so the model is not left holding a
        // component that has no swimlane.
        if (!componentsView.isAddingAllowed(table))
        {
            // remove added component
            cv.removeComponentProcess(compProcess.getId());

            // adding is not allowed -> report error
            throw(new BaseException(new BabelMessage(RB_NAME
                    + ADDING_SWIMLANE_NOT_ALLOWED, new Object[]
            {
            }).toString()));
        }

        if (compProcess.getProduct() != null)
        {
            byte[] componentProcessId = compProcess.getId().toBytes();
            String vendor = compProcess.getProduct().getVendor();

            String roleName = null;
            if (compProcess.getRoleDescription() != null
                    && !compProcess.getRoleDescription().equals(""))
                roleName = compProcess.getRoleDescription();
            else
                roleName = compProcess.getRoleName();

            String extName = null;
            String name = null;
            if (compProcess.getType().equals("maininstance"))
            {
                extName = compProcess.getProduct().getCaption(); // Caption of product
                name = compProcess.getProduct().getProductLine();
            }
            else
            // component
            {
                extName = compProcess.getExtendedDescription(); // Extended description
                name = compProcess.getProduct().getName();
            }
            String version = compProcess.getProduct().getVersion();
            int column = compProcess.getPositionWithinCv();

            // delete connectionView and create new again
            ConnectionView conn = new ConnectionView();
            // Connections are removed before the new swimlane is added and rebuilt afterwards,
            // because adding a lane shifts columns; keeping them would leave connections attached
            // to stale columns.
            conn.delConnectionView(table);

            // create component view with new created swimlane
            componentsView.createSwimLane(table, roleName, vendor, name,
                    version, column, componentProcessId, extName);

            // change process step related to the increase of the component process diagram
            ProcessStep ps = new ProcessStep();
            // Process steps are refreshed before connections are recreated, so the connections are
            // drawn against the updated step layout.
            ps.refreshProcessStepProcess(table);

            // recreate connectionView when a adding is allow
            conn.recreateConnectionView(table);

            // refresh component position
            refreshComponentPositions(table);
        }
        else
        // product for component couldn't be found on database
        {
            // Unlike getColor, this path throws to the caller instead of showing a dialog and
            // falling back to grey.
            logger.error("product for component couldn't be found on database");
            BaseException ex = new BaseException(Level.ERROR, new BabelMessage(
                    RB_NAME + PRODUCT_SEARCH_PROBLEM, new Object[]
                    {
        }));

            throw (ex);
        }
    }

    /**
     * Refresh the position of all components in the component view of a process.
     * Actually it will run through all components and set the right position for
     * each component by reading the lifeline position.
     */
    public void refreshComponentPositions(final JTable table)
    {
        // table model
        RepositoryDefaultTableModel tm =
                (RepositoryDefaultTableModel) table.getModel();
        // The returned value is discarded.
        tm.getFacInstance();

        ComponentView componentView = tm.getComponentView();
        ArrayList componentProcess = componentView.getComponentProcessList();
        byte[] key;
        int newPosition;

        // A null list is tolerated here and null entries are skipped, which the other methods do
        // not do.
        if (componentProcess != null)
        {
            // for all components
            for (int i = 0; i < componentProcess.size(); i++)
            {
                ComponentProcess comp =
                        (ComponentProcess) componentProcess.get(i);
                if (comp != null)
                {
                    // get old key and check new position in lifeline
                    key = comp.getId().toBytes();
                    // The lifeline position held by the table model is taken as authoritative and
                    // copied back onto each component.
                    newPosition = tm.getComponentPosition(key);
                    // set the new position
                    comp.setPositionWithinCv(newPosition);
                }
            }
        }
    }

    /**
     * Get the component process which belongs to the column
     * @param column column of the component
     * @return ComponentProcess, or null if none belongs to the column
     */
    public ComponentProcess getComponentProcessForColumn(JTable table,
            int column)
    {
        // table model
        RepositoryDefaultTableModel tm =
                (RepositoryDefaultTableModel) table.getModel();
        tm.getFacInstance();

        // get compoent view
        ComponentView componentView = tm.getComponentView();

        // get component process for the given column
        if (componentView != null)
        {
            // Returns the first component whose stored position equals the column; if positions
            // are stale or duplicated, the lookup may return the wrong component.
            ArrayList componentProcess =
                    componentView.getComponentProcessList();
            for (int i = 0; i < componentProcess.size(); i++)
            {
                ComponentProcess comp =
                        (ComponentProcess) componentProcess.get(i);
                if (comp.getPositionWithinCv() == column)
                    return comp;
            }
        }

        // Also returned when there is no component view, so callers cannot tell an empty column
        // from a missing view.
        return null;
    }

}
