/*
 * Command that opens the transport search as a new document. execute creates a
 * SearchTransportDocument in the target container and switches it to display mode. It then fills
 * the view from the document, highlights the container and requests focus, in that order.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

/**
 * Request CTS+ Search for transports.
 */
public class OpenSearchTransportCommand extends Command {

    private static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";
    /**
     * Only set here and never changed in this class, so the command always reports itself enabled.
     */
    private boolean enabled = true;

    public OpenSearchTransportCommand() {
        super( SearchTransportView.SEARCH_ICON,
                BabelMessage.createString(RB + "SEARCH_TITLE_LABEL"),
                BabelMessage.createString(RB + "SEARCH_DESCRIPTION"), null);
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void execute() throws ExecuteException {
        DocumentContainer dc =getApplication().createDocument(getTargetDC(), SearchTransportDocument.class, true, false);
        dc.setDisplayMode(/* editable= */false);
        dc.getView().initFromDocument();
        dc.getDCWrapper().highlight();
        dc.requestInitialFocus();
    }

}
