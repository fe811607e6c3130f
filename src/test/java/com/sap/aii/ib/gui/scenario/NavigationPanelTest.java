package com.sap.aii.ib.gui.scenario;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.scenario.Process;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;

/**
 * The navigation panel of an integration scenario shows one name and table block per component
 * view of the process.
 */
class NavigationPanelTest {

    @Test
    void createPanelForProcessWithoutComponentViews() {
        // no login: the process records no modifying user
        CoreSessionInformationProvider.getInstance().registerDelegate(ClientSessionInformationProvider.getInstance());
        // A process built from a key alone has no component views, so the loop over views runs
        // zero times.
        NavigationPanel panel = new NavigationPanel(new Process(Process.createKey("P", "urn:test")));

        // createPanel returns the panel itself even when there is nothing to lay out.
        assertSame(panel, panel.createPanel());
    }
}
