/*
 * Checks that a propagation-list transport command built for one item reports the item's list data
 * object as the transported entity. The wizard hook is overridden to return null, so the check
 * runs without a transport wizard.
 */
package com.sap.aii.ib.gui.operations;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.gui.transport.wizard.TransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizardDialog;
import com.sap.aii.ib.gui.virtualobjects.PropagationListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

/**
 * Transport of propagation lists: after each list the framework is told which list was
 * transported.
 */
class TransportPLCommandTest {

    @Test
    void theTransportedEntityIsTheListData() {
        // Two fresh GUIDs and the name "PL1"; the other arguments stay empty or null because only
        // the identity of this object is checked.
        PropagationListData data = new PropagationListData(GUIDFactory.getInstance().createGUID(),
                GUIDFactory.getInstance().createGUID(), "PL1", "", "tester", null, null, null, null, null);
        XiItem item = new XiItem(null, new PropagationListLink(data), null, null, null);
        // The two boolean arguments are passed as they stand; only getTransportEntity is called on
        // the command.
        TransportPLCommand command = new TransportPLCommand(new XiItem[] { item }, true, false) {
            protected TransportWizard getTransportWizard(TransportWizardDialog wd, XiItem xiItem,
                    TransportType transportType) {
                return null;
            }
        };

        // assertSame rather than assertEquals: the entity must be the very data instance held by
        // the link.
        assertSame(data, command.getTransportEntity(item));
    }
}
