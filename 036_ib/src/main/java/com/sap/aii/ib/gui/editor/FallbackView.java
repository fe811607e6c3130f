package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
  * Visual Class as fallback after errors.
 *
 */
public class FallbackView
    extends GenericView<FallbackDocument> {

  protected static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

  private VersionConflictPanel conflictPanel;
  private HeaderPanel          headerPanel;


  /**
   * Called at most once from refresh(); it requires a document key and an XiItem, since the header
   * uses the item's type id.
   */
  protected final void initGUI() {
    setLayout(new BorderLayout());

    // conflict panel
    conflictPanel = new VersionConflictPanel(this);

    // header panel
    JPanel fullHeaderPanel = new JPanel(new BorderLayout());
    // Conflict panel above, header panel below, both together at the top of the view.
    fullHeaderPanel.add(conflictPanel.getPanel(), BorderLayout.NORTH);
    headerPanel = new HeaderPanel();
    headerPanel.setDocument(getDocument(),
                            getDocument().getXiItem().getTypeId(),
                            new FallbackDocument.HeaderInteractionImpl(
                                          getDocument()),
                            false);
    fullHeaderPanel.add(headerPanel, BorderLayout.SOUTH);

    // create the panel with the content panel for edit panel
    JPanel editBorder = Guitilities.createPanel();
    editBorder.setBorder(UILayoutSettings.getEditorContentBorder());
    editBorder.setBackground(UIPanelSettings.getBackground());
    editBorder.setLayout(new BorderLayout());
    // The body only shows the deleted message; this view offers no editing.
    MessageComponent msgComponent = new MessageComponent(
                      BabelMessage.createBoldMessage(
                      RB + "MSG_DELETED"));
    msgComponent.setBorder(BorderFactory.createLineBorder(Color.black));
    editBorder.add(msgComponent, BorderLayout.CENTER);

    add(editBorder, BorderLayout.CENTER);
    add(fullHeaderPanel, BorderLayout.NORTH);
  }


  private boolean guiInited = false;

  @Override
  public void refresh() {
      // The GUI is built lazily once a key exists, because building it needs the item derived from
      // the key.
      if (!guiInited) {
         if (getDocument().getDocumentKey()!=null) {
            initGUI();
            guiInited = true;
         }
      }
      // Until a key was set the panels do not exist, so there is nothing to refresh yet.
      if (guiInited) {
         refreshConflictPanel();
         refreshHeaderPanel();
      }
  }


  public final void refreshHeaderPanel() {
      headerPanel.refresh();
  }


  public final void refreshConflictPanel() {
      conflictPanel.refresh();
  }


  /**
   * Collapses only the header panel; the conflict resolution panel stays visible.
   */
  public void collapseHeader() {
      headerPanel.collapse();
      this.revalidate();
  }


  /**
   * Expands only the header panel; the conflict resolution panel stays visible.
   */
  public void expandHeader() {
      headerPanel.expand();
      this.revalidate();
  }

  public boolean isHeaderExpanded() {
      // Before the GUI is built the header counts as collapsed.
      if (headerPanel == null) {
          return false;
      }
      else {
          return headerPanel.isExpanded();
      }
  }

}
