package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.wizard.GenericContentWizard;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * First page of the repository's transport wizard: the transport mode (the modes the transport
 * service activates: file, CMS, CTS), the software component version whose objects are exported,
 * with its support package, and the name and description of the transport list.
 */
public class RepositorySelectSourcePage extends SelectSourcePage {

  public RepositorySelectSourcePage(GenericContentWizardDialog wDialog, boolean supportVersionsets) {
    super(wDialog, supportVersionsets);
  }

  protected GroupBox createSourcePanel() {
    GroupBox sourceGroup = super.createSourcePanel();

    // Only the modes the transport service activates are offered; with none activated, no mode can
    // be chosen and Next stays off.
    if (ts.isFileExportActivated()) {
      cbModeSelection.addItem(strFileSelection);
    }
    if (ts.isCmsTransportWizardActivated()) {
      cbModeSelection.addItem(strCmsSelection);
    }
    if (ts.isCtsTransportWizardActivated()) {
      cbModeSelection.addItem(strCtsSelection);
    }
    modeLabel.setLabelFor(cbModeSelection);
    // A ResourceException from a mode change appears as the page's error instead of leaving the
    // event handler.
    cbModeSelection.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          updateTransportMode();
        } catch (ResourceException ex) {
          setError(ex.getMessage());
        }
      }
    });

    srcLabel = Guitilities.createMandatoryLabel(RB_all.LABEL_SELECTSWCVSOURCE.toString());
    srcLabel.setToolTipText(RB_all.LABEL_SELECTSWCVSOURCE_TT.toString());
    sourceBox = createInputBox();
    // Each change of the source re-evaluates the buttons and reloads the support packages.
    sourceBox.addPropertyChangeListener(this);
    srcLabel.setLabelFor(sourceBox.getInputComponent());
    // Starts disabled; the page itself listens to it.
    cbSPSelection.setEnabled(false);
    cbSPSelection.addActionListener(this);
    // Dropping a workspace onto the source box fills the box and hands the support package box to
    // the target.
    DataTarget.makeDefaultDropTargetRec(sourceBox,
        new GenericContentWizard.SourceTarget(sourceBox, cbSPSelection, XiTypeId.WORKSPACE));

    // Column 0 holds the labels and column 1 the fields, which take the extra width. The rows are
    // mode, source, support package and download, the last spanning both columns. There is a 6
    // pixel gap before the fields and above the source and download rows, but only 3 above the
    // support package, so it sits close to its source.
    sourceGroup.add(modeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sourceGroup.add(cbModeSelection, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
    sourceGroup.add(srcLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    sourceGroup.add(sourceBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
    sourceGroup.add(spLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
    sourceGroup.add(cbSPSelection, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(3, 6, 0, 0), 0, 0));
    sourceGroup.add(downloadMode, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    return sourceGroup;
  }

  /**
   * The file mode offers the download of the export file to this client; the other modes hand the
   * transport to the change management of the landscape.
   */
  protected void updateTransportMode() throws ResourceException {
    // The download mode is updated first, so the buttons are evaluated for the new mode.
    updateDownloadMode();
    enableButtons();
  }

  /**
   * Next once a mode, the source and the transport list's name are given. The source box also
   * reports its value when it loses the focus to another page: then the buttons are that page's.
   */
  public void enableButtons() {
    // Focus loss can call this while another page is shown; that page's buttons must stay as they
    // are.
    if (getOwner().getCurrentPageNum() != getOwner().getPageNum(this)) {
      return;
    }
    XiItem source = getSource();
    // The name is trimmed, so a name of blanks only, such as "  ", counts as empty.
    getOwner().setCanNext(getModeSelection() != null && source != null && source.getLink() != null
        && getTransportName().trim().length() > 0);
    // Finish and Back are always off here: this is the first page, and the objects are chosen on
    // the next one.
    getOwner().setCanFinish(false);
    getOwner().setCanBack(false);
  }
}
