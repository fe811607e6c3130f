/*
 * Shows the available checks as a checkbox tree whose hierarchy comes from ChecksSelectionModel,
 * and tracks which checks the user has ticked. Each "selection changed" event from the tree
 * rebuilds the set of ticked leaf nodes. When a wizard was passed in, the same event lets it
 * finish only while something is checked. getInitializedModel initializes the model source before
 * handing the model out, and failures surface as unchecked exceptions.
 */
package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;

public class ChecksSelectionCard extends DefaultTreeCard implements PropertyChangeListener
{
    private static final Logger LOG = Logger.getLogger(ChecksSelectionCard.class);

    private static final long serialVersionUID = 1L;

    private final IHierarchyModel _model;

    private final BasicWizard _wizard;
    
    /**
     * Holds only leaf nodes, meaning individual checks rather than categories; being a TreeSet, it
     * relies on the nodes being comparable.
     */
    private final Set<IHierarchyNode> _selectedChecks = new TreeSet<IHierarchyNode>();

    public ChecksSelectionCard(final JComboBox pObjSelectionBox, final List<IComponentCheckInfo> pAllChecks, final BasicWizard pWizard)
    {

        super(ChecksSelectionCard.class.getSimpleName());

        setEnableCheckBoxing(true);

        setEnableCommands(true);

        getTree().setRootVisible(false);

        setToolBarEnabled(false);

        _wizard = pWizard;

        // create wraps construction errors in BaseRuntimeException, so a failing model aborts the
        // construction of the card.
        _model = ChecksSelectionModel.create(pObjSelectionBox, pAllChecks);

        setRoot(_model.getRoot());

        getTree().addPropertyChangeListener("selection changed",
                                     this);
    }


    public void propertyChange(final PropertyChangeEvent pEvent)
    {
        if (_wizard != null)
        {
            _wizard.setCanFinish(getTree().hasCheckedObjects());
        }
        
        // The set is rebuilt from scratch on every event, so unticking a check removes it here
        // too.
        _selectedChecks.clear();
        
        final IHierarchyNode nodes[] = getCheckedNodes();
        for (IHierarchyNode node : nodes)
        {
            if (node.isLeaf())
            {
                _selectedChecks.add(node);
            }
        }        
    }

    public IHierarchyModel getInitializedModel()
    {
        try
        {
            // initSource replaces the model root with a fresh node; any exception is logged and
            // rethrown unchecked.
            _model.initSource();
        }
        catch (final Exception e)
        {
            LOG.error("Exception while initializing ChecksSelectionModel", e);

            throw new BaseRuntimeException(e);
        }

        return _model;
    }
    
    public Set<IHierarchyNode> getSelectedCheckedItems()
    {
        // Read-only view of the live set, so it reflects later events because the same set is
        // cleared and refilled.
        return Collections.unmodifiableSet(_selectedChecks);
    }

}
