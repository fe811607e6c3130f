package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;

import javax.swing.JTable;

/**
 * Default tree plug-in for a XML representation.
 */
public class DefaultXmlTreePlugin extends DefaultTreePlugin {

  public DefaultXmlTreePlugin() {
    super();
  }

  /**
   * {@inheritDoc}
   * <br />This default XML plug-in implementation do not use the tool tips of the tree table
   */
  public String getToolTip(NodeDelegate delegate) {
    // Returning null means no tooltip is shown for any node in the plain XML view.
    return null;
  }

  /**
   * {@inheritDoc}
   * <br />This default XML plug-in implementation returns always <code>false</code>
   */
  public boolean isReorderingAllowed() {
    return false;
  }

  /**
   * {@inheritDoc}
   * <br />This default XML plug-in implementation returns always <code>JTable.AUTO_RESIZE_ALL_COLUMNS</code>
   */
  public int resizeModeInTTView() {
    // Columns share the full table width here, while the base plug-in leaves them at their own
    // width and scrolls.
    return JTable.AUTO_RESIZE_ALL_COLUMNS;
  }

  /**
   * {@inheritDoc}
   * <br />This default XML plug-in implementation returns always <code>false</code>
   */
  public boolean showPureTree() {
    return false;
  }

}
