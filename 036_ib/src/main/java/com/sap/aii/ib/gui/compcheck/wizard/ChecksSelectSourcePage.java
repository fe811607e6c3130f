/*
 * Customizes the generic source-selection wizard page for the checks wizard. It hides the
 * transport group and rebuilds the source group with a mandatory source input box plus an extra
 * label and combo box that stay hidden. Only Next is enabled, and only once the chosen source is
 * an XiItem with a link. The source box reports its changes to this page, and drops onto it are
 * handled by a target bound to the workspace type.
 */
package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.wizard.GenericContentSelectSourcePage;
import com.sap.aii.ib.gui.wizard.GenericContentWizard;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

public class ChecksSelectSourcePage extends GenericContentSelectSourcePage
{
	public ChecksSelectSourcePage(GenericContentWizardDialog pDialog, boolean supportVersionsets)
	{
        super(pDialog, supportVersionsets);
    }

    @Override
    protected JPanel createMainPanel()
    {
        // The inherited panel is built as usual and only its transport group is hidden; the rest
        // of the inherited layout is kept unchanged.
        final JPanel mainPanel = super.createMainPanel();
        
        this.transportGroup.setVisible(false);
        
        return mainPanel;
    }

    /**
     * Next is enabled only when the source box holds an XiItem whose link is non-null; Finish and
     * Back are always disabled, so from this page the wizard can only move forward. A null value,
     * a value of another type or an XiItem without a link all leave Next off.
     */
    public void enableButtons()
    {
        Object source = sourceBox.getValue();
        
        boolean isXiItem = (source != null && source instanceof XiItem && ((XiItem)source).getLink() != null);
        
        getOwner().setCanNext(isXiItem);
        getOwner().setCanFinish(false);
        getOwner().setCanBack(false);
    }

    public String getTitle() 
    {
        return RB_ChecksWizard.TITLE_CHECKSSELECTSOURCEPAGE.toString();
    }
    
    /**
     * Reuses the superclass group box and lays it out as a two-row grid: label and input box in
     * row 0, spLabel and cbSPSelection in row 1. Only column 1 gets horizontal weight 1.0, so the
     * inputs stretch with the dialog while the labels keep their width.
     */
    protected GroupBox createSourcePanel()
    {               
        GroupBox sourceGroup = super.createSourcePanel();
        
        srcLabel = Guitilities.createMandatoryLabel(RB_ChecksWizard.LABEL_SELECTSWCVSOURCE.toString());
        // Pinning the minimum size to the preferred size keeps the mandatory label from being
        // squeezed when the dialog narrows.
        srcLabel.setMinimumSize(srcLabel.getPreferredSize());
        srcLabel.setToolTipText(RB_ChecksWizard.LABEL_SELECTSWCVSOURCE.toString());

        sourceBox = createInputBox();
        // Registering this page as listener makes changes of the source value reach the page's
        // property change handling.
        sourceBox.addPropertyChangeListener(this);

        srcLabel.setLabelFor(sourceBox.getInputComponent());

        // combobox
        cbSPSelection.setEnabled(false);
        cbSPSelection.addActionListener(this);

        // A drop onto the source box is handled by a SourceTarget that knows the source box, the
        // combo box and the WORKSPACE type id.
        DataTarget.makeDefaultDropTargetRec(sourceBox, 
                                            new GenericContentWizard.SourceTarget(sourceBox, cbSPSelection, XiTypeId.WORKSPACE));
        // put it together
        sourceGroup.add(srcLabel,
                                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(0, 0, 0, 0), 0, 0));
        sourceGroup.add(sourceBox,
                                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(0, 6, 0, 0), 0, 0));
        sourceGroup.add(spLabel,
                                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(3, 0, 0, 0), 0, 0));
        sourceGroup.add(cbSPSelection,
                                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(3, 6, 0, 0), 0, 0));
        
        // Row 1 is added to the layout but hidden, so only the source row is shown to the user.
        spLabel.setVisible(false);
        cbSPSelection.setVisible(false);
                        
        return sourceGroup;
    }    
}
