package com.sap.aii.ib.gui.nav;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.core.transport.api.transportInfo.TpContentInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

/**
 * The change list card's default order: transport lists are ordered by their transport state,
 * and a transport list without a state comes after the ones that have a state.
 */
class BaseChangeListModelTest {

    /**
     * Builds an item whose only set field is the transport state. Registering it with the model
     * makes its compareTo follow the change list order, so both items in a test must use the same
     * model.
     */
    private static XiItem transportList(BaseChangeListModel model, TpState state) {
        TpContentInfo content = new TpContentInfo(null, null, null, 0, null, false, null, null, false, false, false,
                null, null, null, null, null, null, false);
        TpInformation info = new TpInformation(GUIDFactory.getInstance().createGUID(), content, null, null, null,
                null, state, null, null, null);
        XiItem item = new XiItem(null, new TransportListLink(info), null, null, null);
        model.setComparator(item);
        return item;
    }

    @Test
    void aTransportListWithoutStateComesAfterOneWithState() {
        // no session here: the model's tree is not read, only its sort order
        BaseChangeListModel model = new ChangeListCard.ChangeListModel() {
            @Override
            public void initSource() {
            }
        };
        model.setParameter(new BaseChangelistResource());
        XiItem withState = transportList(model, TpState.STATE_EXPORTED);
        XiItem withoutState = transportList(model, null);

        // Both directions are checked, so the order must agree from either side and not just from
        // the one that has a state.
        assertTrue(withState.compareTo(withoutState) < 0);
        assertTrue(withoutState.compareTo(withState) > 0);
    }
}
