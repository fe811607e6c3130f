/*
 * Modal dialog that shows a folder's name read-only and a sortable table listing its items, each
 * with a checkbox that starts checked. Delete clears the cancelled flag and closes the dialog;
 * Cancel closes it with the flag left set. After the dialog closes, the caller reads isCancelled
 * and getChosenRefs. FolderContentModel keeps one TableEntry per item and maps each view row to
 * its stored row through TableSortingSupport, so every row access goes through getEntry.
 * ExtendedIcon makes the icon column sortable by object type.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.TypeComparator;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CheckboxColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog listing the contents of a folder, letting the user choose which
 * of them are to be deleted.
 */
public class DeleteFolderDialog extends BaseDialog
{
  private static final long serialVersionUID = 42L;
  private static final String RB = "com.sap.aii.ib.gui.folder.rb_TypeLabels.";
  private static final String RB_COMMANDS = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";
  private final FolderContentModel model;
  private final PolyTable pt;
  private final JButton submitButton;
  private final JButton cancelButton;
  /**
   * Starts true, so any way of closing the dialog other than onSubmit counts as cancelled.
   */
  private boolean isCancelled = true;

  public DeleteFolderDialog(Frame parent, XiItem[] folderContent, String folderName)
  {
    super (parent, BabelMessage.createString (RB + "T_DELETE_FOLDER_DIALOG"), true);

    /*
     * GUI
     */
    this.submitButton = addButtonToPanel (new BabelMessage (RB_COMMANDS + "BUTTON_DELETE"));
    this.submitButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed(ActionEvent e) {
              onSubmit ();
            }});
    this.cancelButton = addSpecialButton (3);
    // Cancel takes the same path as escape: the dialog closes and isCancelled stays true.
    this.cancelButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed(ActionEvent e) {
              onEscape ();
            }});
    JPanel panel = getContentPanel ();
    panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
    // Label controls
    GroupBox headerBox;
    {
      headerBox = new GroupBox (BabelMessage.createString (RB + "T_FOLDER"));
      JPanel headerPanel = Guitilities.createPanel ();
      headerPanel.setLayout (new TableLayout2 (new int[] {
              0, 350, 0, 100}));
      final JLabel nameLabel = Guitilities.createLabel (BabelMessage.createString (RB + "LABEL_NAME"));
      final JTextField nameField = Guitilities.createTextField ();
      nameField.setText (folderName);
      // The name is shown for reference only; it cannot be edited and keyboard focus passes over
      // it.
      nameField.setEditable(false);
      nameField.setFocusable(false);
      headerPanel.add (nameLabel, "0,0");
      headerPanel.add (nameField, "1,0");
      nameLabel.setLabelFor (nameField);
      headerBox.add (headerPanel);
    }
    panel.add (headerBox);
    // table with Folder objects
    {
      model = new FolderContentModel ();
      for (int i = 0; i < folderContent.length; i++)
      {
        // Each TableEntry starts checked, so pressing Delete without changing anything chooses
        // every listed item.
        model.addRow (new TableEntry (folderContent [i]));
      }
      // The rows start sorted by caption in ascending order.
      model.sort (FolderContentModel.COL_CAPTION, true);
      pt = new PolyTable (model)
      {
        private static final long serialVersionUID = 42L;  
        
          public String getToolTipText (final MouseEvent me)
          {
            // The row under the mouse is a view row; getEntry maps it to the stored entry so the
            // tooltip matches the sorted row.
            TableEntry entry = model.getEntry (this.rowAtPoint (me.getPoint ()));
            return (entry != null) ? entry.tooltip : null;
          }
      };
      PolyTablePanel ptp = new PolyTablePanel (pt);
      ptp.setTitle ( BabelMessage.createString (RB + "TITLE_FOLDER_OBJECTS") );
      // Renders the Boolean column as checkboxes, the only column isCellEditable allows to change.
      pt.addTableAgent (new CheckboxColumnAgent (), true);
      pt.addTableAgent (new SortableTableModelAgent (), true);
      panel.add (ptp);
    }
  }

  @Override
  public void show ()
  {
    // Size is set before packing and centering, and column widths are adjusted before the dialog
    // is shown.
    setSize (500, 450);
    Guitilities.packAndCenterDialog (this, false);
    Guitilities.adjustColumnWidth(pt);
    super.show ();
  }

  public void onEscape ()
  {
    setVisible (false);
    dispose ();
  }

  public void onSubmit ()
  {
    // The flag is cleared before the dialog is hidden, so a caller checking isCancelled after show
    // sees false.
    this.isCancelled = false;
    setVisible (false);
    dispose ();
  }

  public boolean isCancelled ()
  {
    return this.isCancelled;
  }

  /**
   * Walks the rows in view order, so the result follows the current sort; it holds the XiReference
   * of each checked entry and is empty when nothing is checked.
   */
  public List getChosenRefs ()
  {
    List list = new ArrayList ();
    for (int i = 0; i < model.getRowCount (); i++)
    {
      TableEntry entry = model.getEntry (i);
      if (entry.checked)
      {
        list.add (entry.ref);
      }
    }
    return list;
  }

  /*
   * Table entry
   */
  private static class TableEntry
  {
    /**
     * The item's link is cast to XiReference in the constructor, so an item whose link is another
     * type fails with ClassCastException.
     */
    protected XiReference ref;
    protected String caption;
    protected String tooltip;
    protected ExtendedIcon icon;
    protected boolean checked;

    /**
     * Used by createRowObject; leaves every field null or false.
     */
    public TableEntry()
    {
    }

    public TableEntry(XiItem item)
    {
      PresentationSet pset = item.getPresentationSet (); 
      ref = (XiReference) item.getLink ();
      tooltip = pset.getToolTipText ();
      icon = new ExtendedIcon (pset.getIcon (), item.getTypeId ());
      checked = true;
      caption = PresentationSet.getSecure (pset.getCaption ());
    }
  }

  /*
   * Folder content model for polytable
   */
  private static class FolderContentModel extends AbstractObjectTableModel
      implements ISortableTableModel
  {
    /**
     * Column indices; they must match the order of the column classes and names set in the
     * constructor.
     */
    private static final int COL_CHECKED = 0;
    private static final int COL_ICON = 1;
    private static final int COL_CAPTION = 2;
    private final TableSortingSupport tss;

    public FolderContentModel()
    {
      super (3);
      // All three columns are registered as sortable.
      tss = new TableSortingSupport (this, new int[] {
          COL_CHECKED, COL_ICON, COL_CAPTION});
      setColumnClasses (new Class[] {Boolean.class, ImageIcon.class,
          String.class});
      setColumnNames (new String[] {
          " ",
          BabelMessage.createString ("com.sap.aii.ib.gui.editor.rb_XiDocument.LABEL_OBJECT_TYPE"),
          BabelMessage.createString (RB + "LABEL_NAME")});
    }

    public TableEntry getEntry(int rowIndex)
    {
      // Converts the view row to the stored row; reading or writing without this would hit the
      // wrong entry once the table is sorted.
      rowIndex = tss.getRealRow (rowIndex);
      return (TableEntry) getRow (rowIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Object o = null;
      TableEntry entry = getEntry (rowIndex);
      switch (columnIndex)
      {
        case COL_CHECKED :
          o = (entry.checked ? Boolean.TRUE : Boolean.FALSE);
          break;
        case COL_ICON :
          o = entry.icon;
          break;
        case COL_CAPTION :
          o = entry.caption;
          break;
      }
      return o;
    }

    public void setValueAt(Object value, int row, int column)
    {
      TableEntry entry = getEntry (row);
      switch (column)
      {
        case COL_CHECKED :
          // Checkbox toggles land here and are what getChosenRefs later reads.
          entry.checked = ((Boolean) value).booleanValue ();
          break;
        case COL_CAPTION :
          entry.caption = (String) value;
          break;
        case COL_ICON :
          entry.icon = (ExtendedIcon) value;
          break;
      }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return (columnIndex == COL_CHECKED);
    }

    public Object createRowObject()
    {
      return new TableEntry ();
    }

    /*
     * Sorting
     */
    public int[] getSortableColumns()
    {
      return tss.getSortableColumns ();
    }

    public boolean isSortable(int column)
    {
      return tss.isSortable (column);
    }

    public void sort(SortSpec[] sortSpecs)
    {
      tss.sort (sortSpecs);
    }

    public SortSpec[] getSortOrder()
    {
      return tss.getSortOrder ();
    }

    /**
     * Uses the current sort specs, or a one-element spec for this column when none exist yet, and
     * sorts by what SortSpec.getSortSpecs builds from them together with the column and direction.
     */
    public void sort(final int column, final boolean ascending)
    {
      SortSpec[] currentSpecs = tss.getSortOrder ();
      if (currentSpecs == null)
      {
        currentSpecs = new SortSpec[] {new SortSpec (column, ascending)};
      }
      tss.sort (SortSpec.getSortSpecs (currentSpecs, column, ascending));
    }
  }
  
  /**
   * Icon carrying the type id of its object, so it can be compared with
   * other ExtendedIcons. 
   */
  private static class ExtendedIcon implements Icon, Comparable
  {
    /**
     * One comparator shared by all instances, used to order icons by object type.
     */
    private static final TypeComparator COMPARATOR = new TypeComparator();
    /**
     * Size and painting are delegated to this icon; type is used only for ordering.
     */
    private final Icon icon;
    private final XiTypeId type;

    public ExtendedIcon(Icon icon, XiTypeId type)
    {
      this.icon = icon;
      this.type = type;
    }

    public int getIconHeight()
    {
      return icon.getIconHeight ();
    }

    public int getIconWidth()
    {
      return icon.getIconWidth ();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      icon.paintIcon (c, g, x, y);
    }

    /**
     * Compares two icons based on their type. Returns <b>0 </b> for other
     * classes. Returns <b>0 </b> for equal types as well.
     * 
     * @see com.sap.aii.ib.gui.xiitem.TypeComparator
     */
    public int compareTo(Object o)
    {
      if (o instanceof ExtendedIcon)
      {
        ExtendedIcon ei = (ExtendedIcon) o;
        int retVal = COMPARATOR.compare (this.type, ei.type);
        if (retVal == 0)
        {
          // if compareTo returns 0 for two XiTypeIds they must be equal as
          // well, else the result will not be a valid total ordering
          if (!this.type.equals (ei.type))
            retVal = this.type.compareTo (ei.type);
        }
        return retVal;
      }
      return 0;
    }
  }
}
