package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable;
import com.sap.aii.ib.gui.xmleditor.docview.views.SearchPanel;
import com.sap.aii.utilxi.swing.framework.mtaction.HorizLineBorder;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.mtaction.ToolBar;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class EditorToolBar extends JToolBar {
  private static final Dimension SEPARATOR_DIMENSION = new Dimension(10, 16);

  private JPanel pluginPanel;
  private MultiViewEditor editor;

  private SearchPanel search;
  private ToolBar buttons;

  /**
   * Constructor.
   * @param editor the editor which using this toolbar
   */
  public EditorToolBar(MultiViewEditor editor) {
    super();
    // Created without a searchable; update sets one for the current view.
    search = new SearchPanel(null);
    this.editor = editor;

    // Client properties read by the look and feel to style this bar.
    putClientProperty("toolbarType", new Integer(3));
    putClientProperty("IgnoreStreamLine", Boolean.TRUE);
    initGUI();
  }

  /**
   * Gets the search {@code Component} of this {@code Toolbar}.
   * @return the search component
   */
  public SearchPanel getSearch() {
    return search;
  }

  /**
   * Sets the visibility of the {@code actionExportSource} in the {@code Toolbar}
   * when <code>visible</code> is false, it would be hidden, when <code>visible</code>
   * is true it would be visible again.
   * @param visible true, when the button should be visible
   */
  public void setExportVisible(boolean visible) {
    // Only hides the editor's export action; the button stays in the bar.
    editor.exportSource.setHidden(!visible);
  }

  /**
   * Sets the component of the plugin to the plugin panel.
   * @param component the component to be set in the panel.
   */
  public void setPlugin(JComponent component) {
    // Only one plug-in component is shown at a time.
    pluginPanel.removeAll();
    pluginPanel.add(component, BorderLayout.CENTER);
  }

  public void update(MultiViewEditor multiViewEditor, ISchemaView current) {
    // Rebuilt each time: switch actions, then the current view's own actions and search, and the
    // export action last.
    buttons.removeAll();
    buttons.addActions(multiViewEditor.getSwitchActions());
    if (current != null) {
      MTActionGroup addOnActions = current.getAddOnActions();
      // A separator only when the view has add-on actions, so none sits between two groups when
      // one is empty.
      if (addOnActions.getActionCount() > 0) {
        buttons.addSeparator(SEPARATOR_DIMENSION);
      }
      buttons.addActions(addOnActions);
      ISearchable searchable = current.getSearchable();
      search.setSearchable(searchable);
      buttons.addSeparator(SEPARATOR_DIMENSION);
      buttons.add(search);
    }
    buttons.addAction(multiViewEditor.exportSource);
    doLayout();
    repaint();
  }

  private void initGUI() {
    setOpaque(true);
    setLayout(new BorderLayout());

    Color clr = UIManager.getColor("Button.background"); //NOI18N
    // A new plain Color from the RGB value, so the background is not the look-and-feel resource
    // object itself.
    Color nc = new Color(clr.getRGB());
    setBackground(nc);
    setBorder(new HorizLineBorder());

    // add sub panels, the panel for plugin, and panel for buttons
    pluginPanel = Guitilities.createPanel();
    pluginPanel.setLayout(new BorderLayout());
    pluginPanel.setOpaque(false);
    add(pluginPanel, BorderLayout.CENTER);

    buttons = new ToolBar();
    buttons.setOpaque(false);
    add(buttons, BorderLayout.SOUTH);
  }
}
