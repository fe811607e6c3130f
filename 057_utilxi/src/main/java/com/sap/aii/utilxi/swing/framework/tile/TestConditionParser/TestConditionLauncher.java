/*
 * Starts a stand-alone window that hosts a tile workspace configured from the config.xml resource
 * next to this class. The constructor registers this object as the workspace listener, initialises
 * and loads the workspace, then shows the frame and refreshes its controls. The listener callbacks
 * do nothing, return false or return null.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import com.sap.aii.utilxi.swing.framework.tile.TileContainerWorkspace;
import com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFrame;

public class TestConditionLauncher implements TileWorkspaceListener {

  private final JFrame frame;
  private TileContainerWorkspace workspace = null;

  public TestConditionLauncher() {
    workspace = new TileContainerWorkspace();
    workspace.setWorkspaceListener(this);

    InputStream fis = null;
    try {
      URL url = TestConditionLauncher.class.getResource("config.xml");
      fis = url.openStream();
    }
    catch (IOException e) {
    }

    // The class's own class loader is handed to init alongside the config stream.
    workspace.init(fis, this.getClass().getClassLoader());

    frame = new JFrame("Condition-Proof of concept");
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(workspace.getTileContainerPanel(), BorderLayout.CENTER);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(1150, 835);

    // load runs after the workspace panel is placed in the frame and before the frame is shown,
    // and refreshControls follows setVisible.
    workspace.load();

    frame.setVisible(true);
    workspace.refreshControls();
  }

  /**
   * Main.
   */
  public static void main(String[] args) {
    new TestConditionLauncher();
  }


  public boolean getDisplayMode() {
    return false;
  }

  public void setModified() {
  }

  public void performOperation(Object state, String context) {

  }

  public Object getModelDocument() {
    return null;
  }

  public void setCursorNormal() {
  }

  public void setCursorWait() {
  }

}
