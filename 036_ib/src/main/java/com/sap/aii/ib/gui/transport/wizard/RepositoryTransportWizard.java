/*
 * Builds the repository transport wizard's pages, fills them from the starting item and runs the
 * export. The constructor creates the pages, and initPages presets mode, source and objects.
 * performPreview and performTransport both go through export, which turns the pages' settings into
 * ExportOptions and calls the transport service, and both hand the outcome to a page through
 * SwingUtilities.invokeLater.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ITransportResult;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizard;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import javax.swing.SwingUtilities;

/**
 * The repository's transport wizard: the source page (mode, software component version, name of
 * the transport list), the objects to export, a preview of the export and its summary. The wizard
 * starts with the given item: the workspace of an object or of a change list as source, the object
 * or the change list's objects to export. A file export is saved on this client; a CMS or CTS
 * transport is handed to the server's change management.
 */
public class RepositoryTransportWizard extends TransportWizard {

  private static final Logger logger = Logger.getLogger(RepositoryTransportWizard.class);

  /** the states of the exported objects that the preview and the summary show */
  private static final ITransportResult.State[] EXPORT_STATES =
      { ITransportResult.State.EXPORTED, ITransportResult.State.EXPORTED_WITH_ADOPTION };

  /**
   * The order of addPage calls is the page order (source, objects, preview); the summary page is
   * registered through setSummaryPage instead.
   */
  public RepositoryTransportWizard(TransportWizardDialog wDialog, XiItem item, boolean supportVersionsets,
      TransportType transportType) {
    super(wDialog, item, supportVersionsets, transportType);
    selectionSourcePage = new RepositorySelectSourcePage(wDialog, supportVersionsets);
    selectObjsPage = new RepositorySelectObjectsPage(wDialog, supportVersionsets);
    previewPage = new RepositoryPreviewPage(wDialog);
    summaryPage = new SummaryPage(wDialog);
    BasicWizard wizard = wDialog.getBasicWizard();
    wizard.addPage(selectionSourcePage);
    wizard.addPage(selectObjsPage);
    wizard.addPage(previewPage);
    wizard.setSummaryPage(summaryPage);
  }

  /** the pages take the mode of the transport type and the source, name and objects of the item */
  public void initPages() {
    // equals is called on the constant, so a null transportType is no error and, like any type
    // other than CMS or CTS, selects the file mode.
    if (TransportType.CMS_TRANSPORT.equals(transportType)) {
      selectionSourcePage.setModeSelection(SelectSourcePage.strCmsSelection);
    } else if (TransportType.CTS_TRANSPORT.equals(transportType)) {
      selectionSourcePage.setModeSelection(SelectSourcePage.strCtsSelection);
    } else {
      selectionSourcePage.setModeSelection(SelectSourcePage.strFileSelection);
    }
    // Without an item, link or software component, the pages keep only the mode.
    if (item == null || item.getLink() == null || item.getLink().getSwc() == null) {
      return;
    }
    Link link = item.getLink();
    // One workspace link for the item's software component is turned into an item; the first and
    // only element of the returned array becomes the source.
    selectionSourcePage.setSource(XiItemServiceProvider.getXiItemService().createXiItems(
        new Link[] { new WorkspaceLink(new WorkspaceId(link.getSwc())) }, null)[0]);
    // A change list gives the transport list its name and description and is stored as version set
    // data, which makes a real export release it (see export).
    if (link instanceof ChangeListLink) {
      ChangeListData changeList = ((ChangeListLink) link).getHeaderChangeListData();
      selectionSourcePage.setTpListName(changeList.getName());
      selectionSourcePage.setTpListDecr(changeList.getShortDescr());
      selectObjsPage.setVersionSetData(changeList);
      selectObjsPage.selectObjects(((ChangeListLink) link).readFullChangeListData().getObjVersions());
    } else if (link instanceof XiReference) {
      selectObjsPage.selectObjects(new Link[] { link });
    }
  }

  /** a simulated export of the selected objects */
  public void performPreview() {
    // The export runs as a simulation; only the page update is queued on the Swing event dispatch
    // thread.
    try {
      final ExportResult result = export(true);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          previewPage.showPreview(result, EXPORT_STATES, true);
        }
      });
    } catch (final Exception e) {
      // Preview and transport failures are logged under the same message id.
      logger.error("IBF.clntlib.001202", "export preview failed", e);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          IBMessages.showException(wDialog, RB_all.MSG_EXPORT_ERROR, e);
        }
      });
    }
  }

  /**
   * Exports the selected objects (a change list is released): the file of a file export is saved
   * where the user chooses; the summary shows the exported objects.
   */
  public void performTransport() {
    // The outcome is kept in three locals so that one summary is shown on the event thread whether
    // the export succeeds, is cancelled or fails.
    ExportResult result = null;
    boolean cancelled = false;
    Exception failure = null;
    try {
      result = export(false);
      // The file is saved on this client only in file mode and only if the server returned it,
      // which the download mode set in export decides.
      if (SelectSourcePage.strFileSelection.equals(selectionSourcePage.getModeSelection())
          && result.getExportFile() != null) {
        ResultWrapper saved = writeExportFile2Client(result);
        cancelled = saved.wasCancelled();
        result.setFilePath(saved.getExportPath());
        result.setFilename(saved.getExportFilename());
      }
    } catch (Exception e) {
      logger.error("IBF.clntlib.001202", "export failed", e);
      failure = e;
    }
    // The anonymous Runnable can capture only final locals, hence these copies.
    final ExportResult exported = result;
    final boolean stopped = cancelled;
    final Exception error = failure;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        showSummary(exported, stopped, error);
      }
    });
  }

  /**
   * A failure wins over a cancellation, which wins over success, so a cancelled save shows only
   * the stop information and no result list.
   */
  private void showSummary(ExportResult result, boolean cancelled, Exception failure) {
    String mode = selectionSourcePage.getModeSelection();
    if (failure != null) {
      summaryPage.setError(failure);
      return;
    }
    if (cancelled) {
      summaryPage.setStopInfo("");
      return;
    }
    if (SelectSourcePage.strCmsSelection.equals(mode)) {
      summaryPage.setCmsSuccessWithResult(selectionSourcePage.getTransportName(), result);
    } else if (SelectSourcePage.strCtsSelection.equals(mode)) {
      summaryPage.setCtsSuccessWithResult(selectionSourcePage.getTransportName(), result);
    } else {
      summaryPage.setSuccessWithResult(result);
    }
    summaryPage.showResult(result, EXPORT_STATES, true);
  }

  private ExportResult export(boolean simulation) throws BaseException {
    Link[] references = selectObjsPage.getReferences();
    // A missing or empty selection is refused before the service is called.
    if (references == null || references.length == 0) {
      throw new BaseException(RB_all.MSG_NO_REFS_SELECTED);
    }
    String mode = selectionSourcePage.getModeSelection();
    ExportOptions options = new ExportOptions();
    options.setSimulation(simulation);
    options.setVsName(selectionSourcePage.getTransportName());
    options.setVsDescr(selectionSourcePage.getTransportDesc());
    // CMS and CTS modes set their own trigger; the file mode sets neither.
    options.setTriggerCmsExport(SelectSourcePage.strCmsSelection.equals(mode));
    options.setTriggerCtsExport(SelectSourcePage.strCtsSelection.equals(mode));
    options.setReturnExportFile2Client(selectionSourcePage.getDownloadMode());
    options.setConsiderDelObjs(selectObjsPage.getConsiderDeleted());
    // The source with the selected support package must carry a WorkspaceLink, or this cast fails.
    WorkspaceId workspaceId = ((WorkspaceLink) selectionSourcePage.getSourceWithSelectedSP().getLink())
        .getWorkspaceId();
    TransportServiceSe transportService = TransportServiceProvider.getTransportService();
    // Only a real run releases a change list; its preview goes through exportXiObjects with the
    // selected references.
    if (!simulation && selectObjsPage.getVersionSetData() instanceof ChangeListData) {
      return transportService.releaseChangelist((ChangeListData) selectObjsPage.getVersionSetData(), options,
          workspaceId);
    }
    return transportService.exportXiObjects(workspaceId, references, TransportContentType.OBJECTLIST,
        selectionSourcePage.getTransportName(), options);
  }
}
