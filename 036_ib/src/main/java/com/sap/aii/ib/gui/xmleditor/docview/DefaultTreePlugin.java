package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.IViewLogicPlugin;
import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.docview.api.ITreePlugin;
import com.sap.aii.ib.gui.xmleditor.docview.xml.XmlViewLogic;

import javax.swing.JTable;

/**
 * Default/Empty implementation for a tree view plug-in. It may be used for plain view of the {DocTreeTable} without any improving/tuning/etc.
 */
public class DefaultTreePlugin implements ITreePlugin {
  /**
   * Resolved once when the class is loaded, so every instance shares the same fallback text.
   */
  private static final String NO_DOC_TOOLTIP =
    RB_TreeTable.NO_DOCUMENTATION_TOOLTIP.toString();

  public DefaultTreePlugin() {
  }

  /**
   * {@inheritDoc}
   * <br />This default implementation do not do anything
   */  
  public void attached(DocTreeTable table) {
    // do nothing
  }

  /**
   * {@inheritDoc}
   * <br />This default implementation will return just an instance of {@link XmlViewLogic}
   */  
  public IViewLogicPlugin createViewLogicPlugin(NodeDelegate rootDelegate) {
    // The root delegate is not consulted; every table gets its own fresh view logic.
    return new XmlViewLogic();
  }

  /**
   * {@inheritDoc}
   * <br />This default implementation do not do anything
   */  
  public void detached(DocTreeTable table) {
    // do nothing
  }

  /**
   * {@inheritDoc}
   * <br />This default/dummy implementation shows only the description (if any).
   * A resource string is shown when the description is empty.
   */ 
  public String getToolTip(NodeDelegate delegate) {
    Node node = delegate.getNode();
    String descr
      = node.getProperty("Description");
    // Both a missing and an empty description fall back to the resource text, so the tooltip body
    // is never blank.
    if ((descr == null)
        || (descr.length() == 0)) {
      descr = NO_DOC_TOOLTIP;
    }
    // One column: the header row and the description row are stacked, and the header makes the
    // tooltip titled.
    DynToolTip toolTip =
      new DynToolTip(1);
    toolTip.add(RB_TreeTable.DOCUMENTATION_TOOLTIP_HEADER, 1);
    toolTip.add(descr);
    toolTip.setHasTitle(true);
    return toolTip.toString();
  }

  /**
   * {@inheritDoc}
   * <br />This default implementation returns always <code>true</code>
   */
  public boolean isReorderingAllowed() {
    return true;
  }

  /**
   * {@inheritDoc}
   * <br />This default implementation returns always <code>JTable.AUTO_RESIZE_OFF</code>
   */
  public int resizeModeInTTView() {
    return JTable.AUTO_RESIZE_OFF;
  }

  /**
   * {@inheritDoc}
   * <br />This default implementation returns always <code>true</code>
   */
  public boolean showPureTree() {
    return true;
  }

}
