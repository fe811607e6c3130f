package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.core.transport.api.results.ITransportResult;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Preview page of the repository's transport wizard: the objects the export would carry, by their
 * state in the simulated export.
 */
public class RepositoryPreviewPage extends PreviewPage {

  public RepositoryPreviewPage(TransportWizardDialog wDialog) {
    super(wDialog);
  }

  /**
   * Shows the objects of the given states; with options, each with its namespace.
   */
  public void showPreview(ITransportResult result, ITransportResult.State[] states, boolean withOptions) {
    // Each call replaces the earlier overview. The panel must be revalidated and repainted because
    // its children changed after it was shown.
    conflictPanel.removeAll();
    // A single cell that fills the panel in both directions.
    conflictPanel.add(new TransportResultOverviewPane(result, states, withOptions), new GridBagConstraints(0, 0, 1,
        1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    conflictPanel.revalidate();
    conflictPanel.repaint();
  }
}
