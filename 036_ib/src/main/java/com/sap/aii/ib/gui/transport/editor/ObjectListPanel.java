/*
 * Base panel for a transport object list inside a TransportView. The constructor runs initialize,
 * which fetches the transport info service, sets a BorderLayout and calls
 * createObjectListComponent. That hook does nothing here and leaves objectListComp null. Error
 * dialogs are owned by the view's container.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.transport.api.services.TransportInfoService;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ObjectListPanel extends JPanel {

  protected static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";

  protected static final String TITLE_EXCEPTION = BabelMessage.createString(RB + "TITLE_EXCEPTION", new Object[] {});

  protected static final long serialVersionUID = 42L;

  /**
   * TP Information data
   */
  protected TpInformation data;

  /**
   * The {@link TransportInfoService}
   */
  protected TransportInfoService transInfoService;

  protected JComponent objectListComp;

  /**
   * Parent view object
   */
  protected TransportView view;

  protected boolean adjusted = false;

  public ObjectListPanel(TransportView view) {
    super();
    this.view = view;
    // initialize runs after view is assigned, so overrides can use view. By Java's construction
    // order, though, an override in a subclass runs before that subclass's own field initializers.
    initialize();
  }

  /**
   * Properly initialize the panel
   */
  protected void initialize() {
    this.transInfoService = TransportServiceProvider.getTransportInfoService();

    this.setLayout(new BorderLayout());

    createObjectListComponent();

  }

  public JComponent getObjectListComponent() {

    return objectListComp;
  }

  /**
   * Sets the TP information
   * @param data
   */
  public void setTpInformation(TpInformation data) {
    this.data = data;
  }

  public void createObjectListComponent() {
  }

  protected void showException(Throwable e) {
    showException(e, TITLE_EXCEPTION);
  }

  protected void showException(Throwable e, String title) {
    // The dialog's owner comes from the parent view's container, so view must not be null when an
    // error is shown.
    ExceptionDialog exD = new ExceptionDialog(e, this.view.getContainer().getDialogOwner(), title);
    exD.showIt();
  }

}
