/*
 * Shows a transport protocol in a ProtocolArea whose interactions go to a NavigationListener. The
 * constructor creates the area and places its component in the centre, so setTpProtocol may be
 * called any time after construction. The protocol text is treated as HTML, and null clears the
 * area with a shared empty message.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.ib.core.printing.HTMLAsMessage;
import com.sap.aii.ib.gui.editor.GenericView;
import com.sap.aii.ib.gui.misc.NavigationListener;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ProtocolPanel extends JPanel {

  private static final long serialVersionUID = 42L;

  private static final Logger LOG = Logger.getLogger(ProtocolPanel.class);

  private static final Message EMPTY_MESSAGE = BabelMessage.createFromString("");

  protected final GenericView view;

  protected ProtocolArea protocolArea;

  /**
   * Constructor for {@link com.sap.aii.ib.gui.transport.editor.ProtocolPanel}
   * @param view
   */
  public ProtocolPanel(final GenericView view) {
    this.view = view;
    setLayout(new BorderLayout());
    // createProtocolPanel also assigns protocolArea, so an override must set that field too, or
    // setTpProtocol has no area to write to.
    JComponent panel = createProtocolPanel();
    add(panel, BorderLayout.CENTER);
  }

  /**
   * @return the created protocol component
   */
  protected JComponent createProtocolPanel() {
    protocolArea = new ProtocolArea(true);
    protocolArea.addInteractionListener(new NavigationListener());
    return protocolArea.getProtocolComponent();
  }

  public void setTpProtocol(final String protocolIn) {
    if (protocolIn != null) {
      protocolArea.setMessage(new HTMLAsMessage(protocolIn));
    } else {
      protocolArea.setMessage(EMPTY_MESSAGE);
    }
  }

}
