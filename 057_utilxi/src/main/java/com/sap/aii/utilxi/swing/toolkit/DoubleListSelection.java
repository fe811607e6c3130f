/*
 * A dialog that lets the user pick items by moving them between an available list on the left and
 * a selected list on the right. Both lists are DoubleListPaneList instances that insert every
 * added item at its position under the dialog's comparator. Arrow buttons, bulk buttons and double
 * clicks all move items through addSelection, removeSelection, selectAll and deselectAll. With
 * uniqueSelection an item leaves the source list when it is moved, and with userSort up/down
 * buttons reorder the target list. The constructor builds both lists before initView, and initView
 * calls the overridable title getters and addButtons during construction, before any subclass
 * fields are initialized.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This dialog provides a panel to select one or more objects from two sublist,
 * the available list and the selected list.
 */
public class DoubleListSelection extends BaseDialog {

  /**
   * Prefix for resource bundle keys; addButtons appends "BUTTON_OK" to it for the okay button
   * text.
   */
  private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

  /**
   * The left (available) and right (selected) lists; both are inner-class lists that order inserts
   * with this dialog's comparator.
   */
  private DoubleListPaneList source = null;
  private DoubleListPaneList target = null;

  /**
   * Assigned in initView before addButtonPanel runs, since the buttons are built from these icons.
   */
  private Icon left = null;
  private Icon right = null;
  private Icon allLeft = null;
  private Icon allRight = null;
  private Icon up = null;
  private Icon down = null;

  /**
   * uniqueSelection makes moves remove the item from the list it came from; userSort adds the
   * up/down buttons and skips the Arrays.sort call in setSelectedItems.
   */
  private boolean uniqueSelection = false;
  private boolean userSort = false;
  /**
   * Never null after the constructor; it drives addElement, the sort in setSelectedItems and the
   * TreeSets in selectAll and deselectAll.
   */
  private Comparator comparator = null;

  /**
   * Orders by toString() with String.compareTo, so ordering is case-sensitive: "B" sorts before
   * "a". Two different objects with equal strings compare as 0.
   */
  private static Comparator STANDARD_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
          return o1.toString().compareTo(o2.toString());
        }
      };

  private JButton okayButton = null;
  private JButton cancelButton = null;

  /**
   * Both list models are cast to java.util.Vector by DoubleListPaneList, so availableItems and
   * selectedItems must be Vector subclasses that also implement ListModel, or the first add or
   * remove throws ClassCastException.
   */
  public DoubleListSelection(Frame owner, String title, boolean modal,
                             ListCellRenderer renderer,
                             ListModel availableItems, ListModel selectedItems,
                             boolean uniqueSelection, boolean userSort, Comparator comparator) {
    super(owner, title, modal);
    this.uniqueSelection = uniqueSelection;
    this.userSort = userSort;
    this.comparator = comparator;
    // A null comparator falls back to toString ordering.
    if (this.comparator == null) {
      this.comparator = STANDARD_COMPARATOR;
    }
    // Both lists must exist before installDoubleClickHandler and initView, which read them.
    source = new DoubleListPaneList(availableItems, renderer);
    target = new DoubleListPaneList(selectedItems, renderer);
    
    installDoubleClickHandler(source, target);
    initView();
  }

  /**
   * Initialize this view. The basic content of this view is created and is
   * initilized with default button titles and action handler.
   */
  private void initView() {

    // Icon
    left = ToolkitIcons.COLUMN_LEFT;
    right = ToolkitIcons.COLUMN_RIGHT;
    allLeft = ToolkitIcons.PAGE_LEFT;
    allRight = ToolkitIcons.PAGE_RIGHT;
    down = ToolkitIcons.MOVE_DOWN;
    up = ToolkitIcons.MOVE_UP;
    // Three grid columns: source list at gridx 0, the button column at 1, the target list at 2.
    getContentPanel().setLayout(new GridBagLayout());

    addSourceList();

    addButtonPanel();

    addTargetList();

    addButtons();

  }

  /**
   * This method is called from the internal <code>initView</code>. When
   * implementing this class this method should be overwritten in order to add
   * buttons to the dialog.
   */
  public void addButtons() {
    // finish with standard buttons
    this.okayButton = addButtonToPanel(new BabelMessage(RB + "BUTTON_OK",
        new Object[0]));
    // The listener comes from the overridable getOkayAction, so subclasses can replace what OK
    // does.
    this.okayButton.addActionListener(getOkayAction());

    // The cancel button is obtained from the base dialog rather than through addButtonToPanel and
    // gets the overridable cancel listener.
    this.cancelButton = addSpecialButton(3);
    this.cancelButton.addActionListener(getCancelAction());
  }

  /**
   * This method should be overwritten when implementing the class. <br>
   * code: <code>
   * protected String getAvailableValuesTitle() {
   *   return "List of available values";
   * }
   * </code>
   */
  protected String getAvailableValuesTitle() {
    return "Available values";
  }

  /**
   * This method should be overwritten when implementing the class. <br>
   * code: <code>
   * protected String getSelectedValuesTitle() {
   *   return "List of selected values";
   * }
   * </code>
   */
  protected String getSelectedValuesTitle() {
    return "Selected values";
  }

  /**
   * Returns the <code>ActionListener</code> for the okay button. When
   * overriding this method the appropriate <code>ActionListener</code> for
   * application requirements should be returned.
   */
  protected ActionListener getOkayAction() {
    // Only hides the dialog; the lists keep whatever the user moved.
    return new OkayAction();
  }

  /**
   * Returns the <code>ActionListener</code> for cancel. When overriding this
   * method the appropriate <code>ActionListener</code> for application
   * requirements should be returned.
   */
  protected ActionListener getCancelAction() {
    // Like OK, only hides the dialog; nothing is reverted, so getSelectedItems after cancel still
    // reflects the moves made.
    return new CancelAction();
  }

  /**
   * Clears the source and re-adds through addElement, so the list ends up in comparator order
   * whatever the array order. A null array leaves the list unchanged, duplicates are kept and the
   * target list is not touched.
   */
  public void setAvailableItems(Object[] availableItems) {
    if ((source != null) && (availableItems != null)) {
      source.removeAllElements();
      for (int i = 0; i < availableItems.length; i++) {
        source.addElement(availableItems[i]);
      }
    }
  }

  public void setSelectedItems(Object[] selectedItems) {
    if ((target != null) && (selectedItems != null)) {
      if (!userSort) {
        // Arrays.sort reorders the caller's array in place.
        Arrays.sort(selectedItems, comparator);
      }
      // Target is cleared first, so this replaces rather than extends the selection.
      target.removeAllElements();
      for (int i = 0; i < selectedItems.length; i++) {
        target.addElement(selectedItems[i]);
      }

      // now check target object if needed in source List
      if (uniqueSelection) {
        // For each selected item, removes the first source element that is equals() to it;
        // matching uses equals, not the comparator. The source array is re-read each pass because
        // earlier passes shrink it.
        for (int j = 0; j < selectedItems.length; j++) {
          Object selectedItem = selectedItems[j];
          Object[] sourceObject = source.getAllElements();
          for (int i = 0; i < sourceObject.length; i++) {
            if (selectedItem.equals(sourceObject[i])) {
              source.removeElement(sourceObject[i]);
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Vector.toArray returns a new array, so changing it does not change the list.
   */
  public Object[] getSelectedItems() {
    return target.getAllElements();
  }

  public Object[] getAvailableItems() {
    return source.getAllElements();
  }

  /**
   * Title label on top, scrolling list below. weightx 0.5 here and on the target list split extra
   * width evenly, while the button column has weight 0.
   */
  private void addSourceList() {
    JPanel sourcePanel = new JPanel(new BorderLayout());

    sourcePanel.add(new JLabel(getAvailableValuesTitle()), BorderLayout.NORTH);
    JScrollPane sourceScrollPane = new JScrollPane(source.getList(),
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    sourcePanel.add(sourceScrollPane);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.5;
    gbc.weighty = 2.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(10, 10, 10, 0);
    getContentPanel().add(sourcePanel, gbc);
  }

  /**
   * Builds a vertical Box: glue on top, then optional up/down buttons, the single-move pair, a 10
   * pixel strut and the bulk-move pair.
   */
  private void addButtonPanel() {
    Box buttonsPanel;
    buttonsPanel = Box.createVerticalBox();
    buttonsPanel.add(Box.createVerticalGlue());
    GridBagConstraints gbc = new GridBagConstraints();

    // Up/down buttons only exist with userSort and act only on the target list.
    if (userSort) {
      JButton button = new JButton(up);
      button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              shiftUp();
            }
          });
      buttonsPanel.add(button, gbc);
      button = new JButton(down);
      button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              shiftDown();
            }
          });
      buttonsPanel.add(button, gbc);

      // separate the sort buttons from the move buttons
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.weightx = 2.0;
      gbc.weighty = 2.0;
      buttonsPanel.add(new JPanel(), gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.NONE;
    }
    // Right arrow moves the source selection into the target; left arrow moves it back.
    JButton button = new JButton(right);
    button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addSelection();
          }
        });
    buttonsPanel.add(button);
    button = new JButton(left);
        button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            removeSelection();
          }
        });
    buttonsPanel.add(button);

    // gap between single and bulk move buttons
    buttonsPanel.add(Box.createVerticalStrut(10));

    // Bulk buttons move everything: right calls selectAll, left calls deselectAll.
    button = new JButton(allRight);
    button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectAll();
          }
        });
    buttonsPanel.add(button);
    button = new JButton(allLeft);
    button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deselectAll();
          }
        });
    buttonsPanel.add(button);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 2.0;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.insets = new Insets(10, 5, 10, 5);
    // Placed in column 1 with weightx 0 so the column keeps its preferred width while the lists
    // grow.
    getContentPanel().add(buttonsPanel, gbc);
  }

  private void addButtonPanel_old() {
    JPanel buttonsPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
         gbc.fill = GridBagConstraints.VERTICAL;
         gbc.weightx = 0.0;
         gbc.weighty = 2.0;
         buttonsPanel.add(new JPanel(), gbc);

    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 0;

    if (userSort) {
      JButton button = new JButton(up);
      button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              shiftUp();
            }
          });
      buttonsPanel.add(button, gbc);
      button = new JButton(down);
      button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              shiftDown();
            }
          });
      buttonsPanel.add(button, gbc);

      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.weightx = 2.0;
      gbc.weighty = 2.0;
      buttonsPanel.add(new JPanel(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.NONE;
    }
    JButton button = new JButton(right);
    button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addSelection();
          }
        });
    buttonsPanel.add(button, gbc);
    button = new JButton(left);
    button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            removeSelection();
          }
        });
    buttonsPanel.add(button, gbc);
    button = new JButton(allRight);
    button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectAll();
          }
        });
    buttonsPanel.add(button, gbc);
    button = new JButton(allLeft);
    button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deselectAll();
          }
        });
    buttonsPanel.add(button, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0.5;
    gbc.weighty = 2.0;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.insets = new Insets(10, 5, 10, 5);
    getContentPanel().add(buttonsPanel, gbc);
  }

  /**
   * Mirrors addSourceList in column 2, with the 10 pixel outer inset on the right instead of the
   * left.
   */
  private void addTargetList() {
    JPanel targetPanel = new JPanel(new BorderLayout());
    targetPanel.add(new JLabel(getSelectedValuesTitle()), BorderLayout.NORTH);
    JScrollPane targetScrollPane = new JScrollPane(target.getList(),
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    targetPanel.add(targetScrollPane);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 0.5;
    gbc.weighty = 2.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(10, 0, 10, 10);
    getContentPanel().add(targetPanel, gbc);
  }

  /**
   * Merges target, then source, into a TreeSet and makes the result the new selection. The TreeSet
   * treats items that compare as 0 as duplicates and keeps the one added first, which is the
   * target's copy. Example: target ["a"], source ["a","b"] gives {"a","b"}, so the target becomes
   * ["a","b"].
   */
  public void selectAll() {
    // TreeSet drops duplicates; it orders the elements with the dialog comparator.
    TreeSet availableItems = new TreeSet(comparator);
    Object[] targetObjects = target.getAllElements();
    for (int i = 0; i < targetObjects.length; i++) {
      availableItems.add(targetObjects[i]);
    }

    Object[] sourceObjects = source.getAllElements();
    for (int i = 0; i < sourceObjects.length; i++) {
      availableItems.add(sourceObjects[i]);
    }

    if (uniqueSelection) {
      // Emptying the source first leaves setSelectedItems' removal loop nothing to find. Without
      // uniqueSelection the source keeps all its items.
      source.removeAllElements();
    }
    setSelectedItems(availableItems.toArray());
  }

  /**
   * With uniqueSelection, source and target are merged (deduplicated by the comparator) back into
   * the source; otherwise the source still holds everything and only the target needs clearing.
   */
  public void deselectAll() {
    if (uniqueSelection) {
      TreeSet availableItems = new TreeSet(comparator);
      Object[] sourceObjects = source.getAllElements();
      for (int i = 0; i < sourceObjects.length; i++) {
        availableItems.add(sourceObjects[i]);
      }
      Object[] targetObjects = target.getAllElements();
      for (int i = 0; i < targetObjects.length; i++) {
        availableItems.add(targetObjects[i]);
      }
      setAvailableItems(availableItems.toArray());
    }
    target.removeAllElements();
  }

  /**
   * Each selected source item is inserted into the target at its sorted position and, in unique
   * mode, removed from the source. Without unique mode, moving the same item twice gives two
   * copies in the target. The selection is cleared afterwards so the highlight does not stay on
   * shifted indices.
   */
  private void addSelection() {
    Object[] selObject = source.getSelectedElements();
    for (int i = 0; i < selObject.length; i++) {
      target.addElement(selObject[i]);
      if (uniqueSelection) {
        source.removeElement(selObject[i]);
      }
    }
    source.clearSelection();
  }

  /**
   * Reverse of addSelection: items leave the target and, only in unique mode, go back into the
   * source in sorted order.
   */
  private void removeSelection() {
    Object[] selObject = target.getSelectedElements();
    for (int i = 0; i < selObject.length; i++) {
      if (uniqueSelection) {
        source.addElement(selObject[i]);
      }
      target.removeElement(selObject[i]);
    }
    target.clearSelection();
  }

  /**
   * Applies the font to both lists as well as to the dialog itself.
   */
  public void setFont(Font f) {
    if (source.getList() != null)
      source.getList().setFont(f);
    if (target.getList() != null)
      target.getList().setFont(f);
    super.setFont(f);
  }

  /**
   * Reordering applies only to the target list.
   */
  private void shiftUp() {
    target.shiftSelectionUp();

  }

  private void shiftDown() {
    target.shiftSelectionDown();
  }

  /*
   * The standard JList does not provide a double click event, thus this
   * handler moves the clicked element between the lists on double click.
   * */
  protected void installDoubleClickHandler(DoubleListPaneList source, DoubleListPaneList target) {
    // The handler registers itself on both lists in its constructor, so the new instance needs no
    // reference.
    if ((source != null) && (target != null)) {
      new DoubleClickHandler(source, target);
    }
  }

  /**
   * A <code>DoubleClickHandler</code> is installed as mouse listener on the
   * provided argument Lists and toggles move on double clicks.
   */
  private class DoubleClickHandler extends MouseAdapter {
    /**
     * The left and right lists this handler moves items between.
     */
    private DoubleListPaneList available;
    private DoubleListPaneList selected;

    /**
     * Creates new <code>DoubleClickHandler</code> and registers it on both lists.
     * @param available The list of available objects
     * @param selected The list of selected objects.
     */
    public DoubleClickHandler(DoubleListPaneList available, DoubleListPaneList selected) {
      this.available = available;
      this.selected = selected;

      // One listener serves both lists; mouseReleased tells them apart by the event source.
      available.addMouseListener(this);
      selected.addMouseListener(this);

    }

    /**
     * This event is triggered when the mouse is released. If the click count is
     * equal two the according list is checked. If the event source is the
     * source or target list than the according Element is selected and moved.
     */
    public void mouseReleased(MouseEvent evt) {
      // Acts when the mouse is released with a click count of 2.
      if (evt.getClickCount() == 2) {
        if (evt.getSource() instanceof DoubleListPaneList) {
          if (evt.getSource() == available) {
            // locationToIndex returns the nearest cell, so a double click below the last row moves
            // the last item. It is -1 only when there is no cell. setSelectedIndex replaces any
            // multiple selection, so only the clicked item moves.
            int index = available.locationToIndex(evt.getPoint());
            if (index > -1) {
              available.setSelectedIndex(index);
              addSelection();
            }
          } else if (evt.getSource() == selected) {
            int index = selected.locationToIndex(evt.getPoint());
            if (index > -1) {
              selected.setSelectedIndex(index);
              removeSelection();
            }
          }
        }
      }
    }
  }

  // ** ======================== interface DoubleListSourcePane
  // ======================== **//

  public interface DoubleListSourcePane {

    /**
     * Implementations insert at the comparator position rather than appending.
     */
    public void addElement(Object value);

    public void removeElement(Object value);

    public Object[] getAllElements();

    public void removeAllElements();

    public Object[] getSelectedElements();

    public JComponent getList();
  }

  // ** ======================== class DoubleListPaneList ====================
  // ** //

  public class DoubleListPaneList extends JList implements DoubleListSourcePane {

    /**
     * Besides the renderer, a selection listener scrolls so the changed end of the selection stays
     * visible.
     */
    public DoubleListPaneList(ListModel model, ListCellRenderer renderer) {
      super(model);
      setCellRenderer(renderer);
      
      getSelectionModel().addListSelectionListener(
          new ListSelectionListener(){
            // Remembers the last scrolled-to index. When it lies at or past the new range's last
            // index the range moved up, so the first index is used; when it lies at or before the
            // first index the last is used. Example: prevIndex 5, event 2..5 scrolls to 2; the
            // initial -1 with event 0..3 scrolls to 3.
            private int prevIndex = -1;
            public void valueChanged(ListSelectionEvent e){
              // Waits until a drag or multi-step change has finished before scrolling.
              if (!e.getValueIsAdjusting()){
                if (prevIndex >= e.getLastIndex()){
                  prevIndex = e.getFirstIndex();
                } else if (prevIndex <= e.getFirstIndex()){
                  prevIndex = e.getLastIndex();
                }
                ensureIndexIsVisible(prevIndex);
              }
            }
          }
        );
    }

    /**
     * Sets no renderer and installs no scrolling listener.
     */
    public DoubleListPaneList(ListModel model) {
      super(model);
    }

    /**
     * Linear scan that inserts before the first element the value compares less than or equal to,
     * so ties go in front of existing equal items. Example: [a, c] plus b: b > a, b <= c, so it is
     * inserted at 1, giving [a, b, c]. If no element is greater or equal, it is appended.
     */
    public void addElement(Object value) {
      for (int i = 0; i < this.getModel().getSize(); i++) {
        if (comparator.compare(value, this.getModel().getElementAt(i)) <= 0) {
          ((java.util.Vector) this.getModel()).insertElementAt(value, i);
          return;
        }
      }
      ((java.util.Vector) this.getModel()).add(value);
    }

    /**
     * Does nothing if the topmost selected row is already at 0. Otherwise every selected row moves
     * up one, processed in ascending order so a contiguous block shifts intact. Example: rows
     * [2,3] go to [1,2], and the selection is re-applied to the new positions.
     */
    public void shiftSelectionUp() {
      int pos[] = this.getSelectedIndices();
      if (pos == null || pos.length == 0)
        return;

      // Ascending order is required so each move lands on a slot already vacated by the previous
      // one.
      Arrays.sort(pos);

      if (pos[0] > 0) {
        for (int i = 0; i < pos.length; i++) {
          int p = pos[i];
          // These methods use the Vector model, like the other methods.
          Object sel = ((java.util.Vector) this.getModel()).elementAt(p);
          ((java.util.Vector) this.getModel()).removeElementAt(p);
          p = p - 1;
          ((java.util.Vector) this.getModel()).insertElementAt(sel, p);
          pos[i] = p;
        }
        this.setSelectedIndices(pos);
      }
    }

    /**
     * Works bottom-up so a block moving down does not overwrite itself; it is skipped when the
     * last selected row is already the final row.
     */
    public void shiftSelectionDown() {
      int pos[] = this.getSelectedIndices();
      if (pos == null || pos.length == 0)
        return;

      Arrays.sort(pos);

      if (pos[pos.length - 1] < this.getModel().getSize() - 1) {
        for (int i = pos.length - 1; i >= 0; i--) {
          int p = pos[i];
          Object sel = ((java.util.Vector) this.getModel()).elementAt(p);
          ((java.util.Vector) this.getModel()).removeElementAt(p);
          p = p + 1;
          ((java.util.Vector) this.getModel()).insertElementAt(sel, p);
          pos[i] = p;
        }
        this.setSelectedIndices(pos);
      }
    }

    /**
     * Vector.remove(Object) removes only the first element that is equals() to the value.
     */
    public void removeElement(Object value) {
      ((java.util.Vector) this.getModel()).remove(value);
    }

    public Object[] getAllElements() {
      return ((java.util.Vector) this.getModel()).toArray();
    }

    public void removeAllElements() {
      ((java.util.Vector) this.getModel()).removeAllElements();
    }

    /**
     * Selected values in ascending index order.
     */
    public Object[] getSelectedElements() {
      return this.getSelectedValues();
    }

    /**
     * The list is its own component, so the scroll panes wrap it directly.
     */
    public JComponent getList() {
      return this;
    }
  }

  private class OkayAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      DoubleListSelection.this.setVisible(false);
    }
  }

  private class CancelAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      DoubleListSelection.this.setVisible(false);
    }
  }

}
