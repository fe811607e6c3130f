/*
 * Installs a ShieldComponent on a panel that is not yet in a window, then adds the panel to a
 * frame and checks whether the shield counts as installed.
 */
package com.sap.aii.utilxi.swing.toolkit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** A shield installed before its component is placed in a window follows it into the window. */
class UtilxiShieldComponentTest {

    @Test
    void shieldInstalledBeforePlacementIsInstalledOncePlaced() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        JPanel panel = new JPanel();
        ShieldComponent shield = new ShieldComponent(panel);
        // Installed while the panel has no window.
        shield.install();
        JFrame frame = new JFrame();
        try {
            // Adding the panel to the content pane places it; isInstalled is read right away,
            // without showing the frame.
            frame.getContentPane().add(panel);

            assertTrue(shield.isInstalled());
        } finally {
            frame.dispose();
        }
    }

    @Test
    void shieldRemovedBeforePlacementStaysRemoved() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        JPanel panel = new JPanel();
        ShieldComponent shield = new ShieldComponent(panel);
        shield.install();
        // Removed before placement, so placing the panel must not install it.
        shield.remove();
        JFrame frame = new JFrame();
        try {
            frame.getContentPane().add(panel);

            assertFalse(shield.isInstalled());
        } finally {
            frame.dispose();
        }
    }
}
