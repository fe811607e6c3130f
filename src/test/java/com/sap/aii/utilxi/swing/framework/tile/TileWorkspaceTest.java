/*
 * Docks two labels into a GuiSplitter inside a frame, closes the bottom-left location, shows the
 * tile again by its key, and checks which label is showing after each step.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sap.aii.utilxi.swing.framework.tile.GuiSplitter.Location;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The tile workspace's splitter docks a tile, takes it out of the layout and brings it back. */
class TileWorkspaceTest {

    @Test
    void docksUndocksAndRestoresTile() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final JFrame frame = new JFrame("tiles");
        final GuiSplitter splitter = new GuiSplitter();
        final JLabel editor = new JLabel("editor");
        final JLabel tile = new JLabel("tile");
        try {
            // Each step runs on the event dispatch thread with invokeAndWait, so every block
            // starts only after the previous block has finished.
            SwingUtilities.invokeAndWait(() -> {
                frame.getContentPane().add(splitter);
                frame.setSize(800, 600);
                frame.setVisible(true);
                try {
                    // The editor goes to CENTER_TOP and the tile to BOTTOM_LEFT, the tile with
                    // both boolean flags true and the editor with both false; a TileException is
                    // rethrown unchecked so the test fails.
                    splitter.dockWindow("EDITOR", editor, "Editor", false, false, null, Location.CENTER_TOP, 0);
                    splitter.dockWindow("TILE", tile, "Tile", true, true, null, Location.BOTTOM_LEFT, 0);
                } catch (TileException e) {
                    throw new IllegalStateException(e);
                }
                frame.validate();
            });
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(splitter.hasWindow("TILE"));
                assertTrue(tile.isShowing());
                assertTrue(editor.isShowing());
                // Close acts on the location, not on the key; afterwards the tile must be hidden
                // while the editor stays visible.
                splitter.Close(Location.BOTTOM_LEFT);
            });
            SwingUtilities.invokeAndWait(() -> {
                assertFalse(tile.isShowing());
                assertTrue(editor.isShowing());
                // showWindow uses the key given when the tile was docked; the frame is validated
                // before the next block checks that the tile shows again.
                splitter.showWindow("TILE");
                frame.validate();
            });
            SwingUtilities.invokeAndWait(() -> assertTrue(tile.isShowing()));
        } finally {
            // The frame is disposed even when an assertion fails.
            frame.dispose();
        }
    }
}
