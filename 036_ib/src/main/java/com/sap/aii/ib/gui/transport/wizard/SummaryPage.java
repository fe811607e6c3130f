package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.core.transport.api.results.CtsTransportRequest;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ITransportResult;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage;

import javax.swing.JPanel;

/**
 * Summary page.
 */
public class SummaryPage extends BasicWizardPage {

  protected final TransportWizardDialog wDialog;

  protected ResultPane mainPanel;

  /**
   * Constructor.
   * @param wDialog transport wizard dialog
   */
  public SummaryPage(TransportWizardDialog wDialog) {
    super("summaryPage");
    this.wDialog = wDialog;
  }

  /**
   * Create page content.
   * @return page panel
   */
  public JPanel createPanel() {
    // The pane is built without this flag set; all setters below use it, so createPanel must run
    // before any of them.
    mainPanel = new ResultPane(false);
    return mainPanel;
  }

  /**
   * Get title.
   * @return page title
   */
  public String getTitle() {
    return RB_all.TITLE_SUMMARYPAGE.toString();
  }

  /**
   * Set Progress in result.
   */
  public void setProgress() {
    mainPanel.setProgress();
  }

  /**
   * Show message.
   * @param text text to show
   */
  public void setMessage(String text) {
    mainPanel.setMessage(text);
  }

  /**
   * Show text.
   * @param text text to show
   */
  public void setText(String text) {
    mainPanel.setText(text);
  }


  public void setCmsSuccessWithResult(String tpCaption, ExportResult pExportResult) {
    mainPanel.setCmsSuccessWithResult(tpCaption, pExportResult);
}

  public void setCtsSuccess(String tpCaption, CtsTransportRequest ctsTransportRequest) {
    mainPanel.setCtsSuccess(tpCaption, ctsTransportRequest);
}

  public void setCtsSuccessWithResult(String tpCaption, ExportResult pExportResult) {
    mainPanel.setCtsSuccessWithResult(tpCaption, pExportResult);
}

  public void setSuccess(String text) {
    mainPanel.setSuccess(text);
}

  public void setSuccessWithResult(ExportResult pExportResult) {
    mainPanel.setSuccessWithResult(pExportResult);
}

  public void setSuccess2(ExportResult pExportResult) {
    mainPanel.setSuccess2(pExportResult);
}

  public void setCmsSuccess2(String pTpCaption, ExportResult pExportResult) {
    mainPanel.setCmsSuccess2(pTpCaption, pExportResult);
}

  public void setCtsSuccess2(String pTpCaption, ExportResult pExportResult) {
    mainPanel.setCtsSuccess2(pTpCaption, pExportResult);
}

  /**
   * Show warning in result.
   * @param text text to show
   */
  public void setWarning(String text) {
    mainPanel.setWarning(text);
  }

  /**
   * Show error in result.
   * @param text text to show
   */
  public void setError(String text) {
    mainPanel.setError(text);
  }

  /**
   * Set stop info.
   * @param text stop info text
   */
  public void setStopInfo(String text) {
    mainPanel.setStopInfo(text);
  }

  /**
   *  Set error.
   * @param throwable exception
   */
  public void setError(Throwable throwable) {
    mainPanel.setError(throwable);
  }

  /**
   * Show result.
   * @param result result tree
   * @param states states to show
   * @param showNamespaces true if namespaces should be show in result
   */
  public void showResult(ITransportResult result, ITransportResult.State[] states,
      boolean showNamespaces) {
    TransportResultOverviewPane resultPane =
        new TransportResultOverviewPane(result, states, showNamespaces);
    mainPanel.addOverviewPane(resultPane);
  }

  /**
   * With a second result, two overview panes are shown: the first filtered by the given states,
   * the second only by exported states. Without one, this is the same as showResult for the first
   * result.
   */
  public void showResults(ITransportResult pResult1, ITransportResult pResult2,
      ITransportResult.State[] PStates, boolean pShowNamespaces1, boolean pShowNamespaces2) {
    if (pResult2 != null) {
      TransportResultOverviewPane resultPane1 =
        new TransportResultOverviewPane(pResult1, PStates, pShowNamespaces1);
      // The second result only ever lists objects exported plainly or with adoption, whatever
      // states the caller passes in.
      ITransportResult.State[] exportStates =
        {ITransportResult.State.EXPORTED, ITransportResult.State.EXPORTED_WITH_ADOPTION};
      TransportResultOverviewPane resultPane2 =
        new TransportResultOverviewPane(pResult2, exportStates, pShowNamespaces2);
      mainPanel.addOverviewPanes(resultPane1, resultPane2);      
    } else {
      showResult(pResult1, PStates, pShowNamespaces1);
    }
  }

}
