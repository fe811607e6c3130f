/*
 * Builds the filter toolbar above the custom-attribute tree: a text field with autocomplete, a Go
 * button, a separator and a button that switches between list and tree view. The constructor first
 * creates the buttons with a placeholder action that only logs. It then fits the filter and toggle
 * actions once it can reach a tree through the panel. Pressing Enter in the field writes the
 * trimmed text into the tree model as its filter and refreshes the tree from the root.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ITreeHolder;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class CustomMetaDataToolBar extends JToolBar {

  private static final Logger sLogger =
      Logger.getLogger(CustomMetaDataToolBar.class.getName());

  /**
   * Prefix joined with a message key to look up the tooltip text for the pattern field.
   */
  private static final String RB = "com.sap.aii.ib.gui.editor.ca.rb_all.";

  private static final long serialVersionUID = 42L;

  /**
   * Placeholder shared by both buttons until setTreeCard finds a tree; if none is found they keep
   * it and only log when pressed.
   */
  private static Action NULL_ACTION = new AbstractAction() {
    private static final long serialVersionUID = 1L;

    public void actionPerformed(ActionEvent e) {
      sLogger.debug("CustomMetaDataToolBar:" + "NULL_ACTION performed");
    }
  };

  private JButton viewToggleButton = null;
  private AutoCompleteTextField patternField;
  private JButton filterButton;

  private CustomMetaDataTreePanel panel = null;

  public CustomMetaDataToolBar(CustomMetaDataTreePanel panel,
      final CustomMetaDataTreeModel model) {

    this.panel = panel;
    final CustomMetaDataTreeModel xiItemModel = model;
    this.setFloatable(false);

    putClientProperty("toolbarType", 3);
    putClientProperty("IgnoreStreamLine", Boolean.TRUE);
    putClientProperty("JToolBar.isRollover", Boolean.TRUE);

    // Must run before setTreeCard, which sets actions on the buttons and reads the pattern field
    // created here.
    initComponents();
    setTreeCard(model);

    // register this listener on the filter patternfield.
    // pressing enter applies the filter text and refreshes the tree
    patternField.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent event) {
        // The filter is set before the refresh so the rebuilt nodes use the new text; an all-blank
        // entry becomes empty, which the model's matcher accepts for every name.
        xiItemModel.setFilterText(patternField.getText().trim());
        // Refreshing from the root rebuilds every level, since categories are also hidden or shown
        // by the filter.
        panel.getTree().smartRefreshHierarchyNode(panel.getTree().getRoot());
      }
    });

  }

  /**
   * Returns the navigating component when it is itself a threaded tree, the held tree when it is a
   * tree holder, and null otherwise.
   */
  private IThreadedTree getTree(DefaultCard card) {

    IThreadedTree result = null;
    Object navComp = card.getNavigatingComponent();

    if (navComp instanceof IThreadedTree) {
      result = (IThreadedTree) navComp;
    } else if (navComp instanceof ITreeHolder) {
      result = ((ITreeHolder) navComp).getTree();
    }

    return result;
  }

  protected void setTreeCard(CustomMetaDataTreeModel model) {

    setNextFocusableComponent(panel);

    if (panel != null) {
      IThreadedTree theTree = getTree(panel);
      if (theTree != null) {

        // The filter action gets the same model, panel and field that the Enter listener uses, so
        // Go and Enter apply the filter in the same way.
        filterButton.setAction(new FilterTreeAction(model, panel, patternField));
        filterButton.setText("Go");
        // Added as an extra listener so clicking Go also stores the current pattern in the field's
        // autocomplete history.
        filterButton.addActionListener(patternField.getAddToHistoryAction());
        viewToggleButton.setAction(new ToggleListToTreeAction(model, panel));
      }
    }
  }

  /**
   * Tree tool bar initialization.
   */
  private void initComponents() {

    setOrientation(SwingConstants.HORIZONTAL);
    setAlignmentX(0.0F);
    setRequestFocusEnabled(true);
    setFloatable(false);

    filterButton = Guitilities.createToolbarButton(NULL_ACTION);
    viewToggleButton = Guitilities.createToolbarButton(NULL_ACTION);

    patternField = new AutoCompleteTextField("AutoCompleteSearch");
    patternField.setRequestFocusEnabled(true);
    patternField
        .setToolTipText(BabelMessage.createString(RB + RB_all.TOOLTIP_PATTERN_FIELD));

    // The order of these calls sets the left-to-right order on the horizontal bar: field, Go,
    // separator, toggle.
    add(patternField);
    add(filterButton);
    addSeparator();
    add(viewToggleButton);

    sLogger.debug("Tree tool bar is initialized");
  }

  /**
   * Adds the given component unless it is null.
   *
   * @param comp Component
   */
  @Override
  public Component add(Component comp) {

    // A null component is skipped and null is returned, instead of being passed to the superclass.
    if (comp != null) {
      return super.add(comp);
    } else {
      return null; // NullPointerExeption handling
    }
  }

  /**
   * This operation creates a JButton (and the corresponding buttonUI) just like the (JButton)add
   * (Action). But additionally the property values are assigned hard-coded to values conforming to
   * the requirement specification.
   *
   * @param a action to be assigned.
   * @return JButton the button added.
   */
  @Override
  public JButton add(Action a) {

    // The button is built by the toolbar's own factory, restyled to match the extended-focus
    // setting, then added through the null-checking add(Component).
    JButton b = createActionComponent(a);
    b.setAction(a);
    Guitilities.setButtonStyle(b, Guitilities.isExtendedFocusOn());
    add((Component) b);

    return b;
  }

  public JTextField getPatternField() {
    return patternField;
  }

  public JButton getFilterButton() {
    return filterButton;
  }

}
