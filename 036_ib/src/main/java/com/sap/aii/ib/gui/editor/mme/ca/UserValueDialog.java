/*
 * A dialog that searches principals of one chosen type by a filter text and returns the rows the
 * user picks. Both the search button and Enter in the filter field run PopulateFilteredData. Its
 * prepareUI clears the table and checks the filter. Its doNonUIWork queries ClientCADManager with
 * the type and the filter, parses each "type:value" result into a PrincipalInfo and adds the rows
 * on the event thread. OK stays disabled until the renderer paints a selected row. OK or a
 * double-click copies the selected rows into selectedPrincpalValue, hands them to the table model
 * and hides the dialog, while cancel and escape only hide it. Callers read the result through
 * getSelectedPrincipalValues once the dialog is hidden.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.util.UIRunnable;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.functor.api.TransformerFactory;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.LoadingLabelPopup;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog to search for principals by type and filter and to select them.
 * 
 */
public class UserValueDialog extends BaseDialog implements
    ActionListener, MouseListener
{
  /**
   *  Serial version UID   
   */
  private static final long serialVersionUID = 1L;

  /**
   * The message and its component are static, so a single component instance is shared by every
   * dialog, and each constructor adds it to its own table panel.
   */
  private static final CheckMessage infoMessage = new CheckMessage(
      RB_all.Principal_Add_Message.toString(),
      Level.INFO);

  private static final MessageComponent infoMsgComp = new MessageComponent(
      infoMessage);

  protected SearchFilterPanel searchPanel;

  protected PolyTable principalTable;

  /**
   * Rows chosen by OK or a double-click are appended here, and nothing in this class clears the
   * list.
   */
  protected ArrayList<PrincipalInfo> selectedPrincpalValue = new ArrayList<PrincipalInfo>();

  protected JButton okButton;

  protected JButton cancelButton;

  @SuppressWarnings("unchecked")
  protected SortableObjectTableModel sortPrincipalTableModel;

  protected CAPrincipalF4HelpTableModel principalTableModel;

  protected StringTableCellRenderer stringRenderer;

  protected String title;

  protected LoadingLabelPopup progressPopup;

  protected IExecutionContext executionContext;

  /**
   * @param owner
   * @param title
   * @param modal
   * @param principalTableModel
   */
  public UserValueDialog (Frame owner, String title, boolean modal,
      CAPrincipalF4HelpTableModel principalTableModel)
  {
    super (owner, title, modal);

    this.title = title;
    JPanel panel = this.getContentPanel ();
    panel.setLayout (new GridBagLayout ());

    this.principalTableModel = principalTableModel;
    executionContext = Application.getInstance ()
        .getDefaultExecutionContext (null);
    // Wraps the result model for sorting; the renderer and the OK handling read rows back through
    // this wrapper, using its row order.
    sortPrincipalTableModel = new SortableObjectTableModel(principalTableModel, new int[]{0});
    stringRenderer = new StringTableCellRenderer ();

    principalTable = new PolyTable(sortPrincipalTableModel)
    {
      private static final long serialVersionUID = 1L;

      // Installs one agent, the sortable-column agent with its sort dialog action removed, under a
      // default coordinator that becomes the table's top-level coordinator.
      protected void createTableAgents()
      {
        ITableAgent[] agents = null;
        DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();

        // add sortable columns   
        ITableAgent sortableAgent = null;
        sortableAgent= new SortableTableModelAgent();
        sortableAgent.removeAction(SortableTableModelAgent.SortDialogAction.class);
        agents = new ITableAgent[] {sortableAgent};
        

        coordAgent.setAgents(agents);
        topLevelCoordinator = coordAgent;
      }   
         
      
    };
    
    searchPanel = new SearchFilterPanel ();
    // The filter panel is placed in the table's own toolbar rather than in the dialog layout.
    principalTable.getToolBar().add(searchPanel);
    principalTable.setAutoCreateColumnsFromModel (true);
    principalTable.addMouseListener (this);

    principalTable.setEditable (false);
    // With single selection, the loops over getSelectedRows in the OK and double-click handlers
    // add at most one row per confirmation.
    principalTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    // Cells whose class is PrincipalInfo use the renderer that draws the display text and enables
    // OK.
    principalTable.setCellRenderer (PrincipalInfo.class, stringRenderer);
    PolyTablePanel tablePanel = new PolyTablePanel (principalTable,
        RB_all.Principal_Search_Label.toString());

    tablePanel.setPreferredSize (new Dimension (500, 500));
    infoMsgComp.setPreferredSize (new Dimension (340, 30));


    infoMsgComp.setBorder(BorderFactory.createEmptyBorder());    
  
   tablePanel.add (infoMsgComp, BorderLayout.SOUTH);

    // Finally adding it to the main panel
    panel.add (tablePanel, new GridBagConstraints (0, 1, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets (0, 0, 0,
            0), 0, 0));

    searchPanel.getSearchButton ().addActionListener (this);

    okButton = addSpecialButton (0);
    okButton.addActionListener (this);
    // OK starts disabled; only the renderer enables it, when it paints a selected row.
    okButton.setEnabled(false);
    cancelButton = addSpecialButton (3);
    cancelButton.addActionListener (this);
    Guitilities.packAndCenterDialog (this);

  }

  @SuppressWarnings("unchecked")
  private Collection<PrincipalInfo> getFilteredPrincipals(String constant, EPrincipalType type)
  {
      // The filter is prefixed with the type's string form and a colon, so filter "adm" becomes
      // that type string followed by ":adm".
      constant = type.toString() + ":" + constant;
      
      // Each returned string is expected to have the form type, colon, value.
      Set<String> values = ClientCADManager.getValues(principalTableModel
          .getAttribute(), null, constant);

      Set<PrincipalInfo> principalValues = new LinkedHashSet<PrincipalInfo>();
      for(String string : values)
      {
        // The split is at the first colon, so a value may itself contain colons; a string with no
        // colon gives index -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
        int indexOf = string.indexOf(":");
        String typeValue = string.substring(0, indexOf);
        String principalValue = string.substring(indexOf+1);

        // The LinkedHashSet keeps the order of the returned values and drops entries that
        // PrincipalInfo's equals treats as duplicates.
        principalValues.add(new PrincipalInfo(principalValue, EPrincipalType.getInstance(typeValue), principalValue));
      }
      return principalValues;
  }

  /**
   * Compares display names with the Collator for the default locale, at that Collator's default
   * strength.
   */
  private class CaseInsensitiveComparator implements
      Comparator<PrincipalInfo>
  {
    Collator collator = Collator.getInstance ();

    public int compare (PrincipalInfo o1, PrincipalInfo o2)
    {
      return collator.compare (o1.getDisplayName (), o2.getDisplayName ());
    }
  }

  public void actionPerformed (ActionEvent e)
  {
    if (e.getSource () == searchPanel.getSearchButton ())
    {
      // The filter is trimmed, so a filter made only of spaces counts as empty and is rejected in
      // prepareUI.
      String searchFilter = searchPanel.getSearchField ().getText ().trim();
      // The drop-down holds localized type names, and the selected name is mapped back to a type
      // through EPrincipalType.getInstance.
      EPrincipalType type = EPrincipalType.getInstance(searchPanel.getPrincipalCombo ().getSelectedItem ().toString());
            
      new PopulateFilteredData (executionContext, searchFilter, type).run ();
    }
    else if (e.getSource () == okButton)
    {
      // With no row selected, OK still closes the dialog and passes on whatever has been collected
      // so far.
      if (principalTable.getSelectedRow() != -1)
      {

        int[] selectedRows = principalTable.getSelectedRows();
        for(int i : selectedRows)
        {
          // The selected row index is resolved through the sortable wrapper, the same model the
          // renderer reads.
          selectedPrincpalValue.add((PrincipalInfo) sortPrincipalTableModel.getRow(i));
        }
      }
      doOk();
    }
    else if (e.getSource () == cancelButton)
    {
      doClose ();
    }
  }

  public void mouseClicked (MouseEvent e)
  {
    // A double-click confirms the same way OK does, including closing with the current list when
    // no row is selected.
    if (e.getClickCount () == 2)
    {

      if (principalTable.getSelectedRow() != -1)
      {
        int[] selectedRows = principalTable.getSelectedRows();
        for(int i : selectedRows)
        {
          selectedPrincpalValue.add((PrincipalInfo) sortPrincipalTableModel.getRow(i));
        }
      }
      doOk();
    }
  }

  public void mouseEntered (MouseEvent e)
  {
  }

  public void mouseExited (MouseEvent e)
  {
  }

  public void mousePressed (MouseEvent e)
  {
  }

  public void mouseReleased (MouseEvent e)
  {
  }

  /**
   * Clears existing entries in the data table
   */
  protected void clearTableEntries ()
  {
    this.sortPrincipalTableModel.removeAllRows ();

  }

  /**
   * One search run for a fixed filter and type, split into prepareUI, documented to run on the UI
   * thread, doNonUIWork and finishUI.
   */
  private class PopulateFilteredData extends UIRunnable
  {
    private String searchText = "";

    private final EPrincipalType type;

    protected PopulateFilteredData (IExecutionContext context,
        String searchFilter, EPrincipalType type)
    {
      super (context);
      searchText = searchFilter;
      this.type = type;
    }

    public void doNonUIWork () throws Exception
    {
      // An empty filter does nothing here, because prepareUI has already reported it and created
      // no progress popup.
      if (searchText.length () == 0)
        return;

      final Collection<PrincipalInfo> data = getFilteredPrincipals(searchText, type);
      if(data == null || data.size() == 0)
      {

        // When nothing is found, the popup is closed and a message is shown; OK stays disabled
        // because prepareUI cleared the table.
        progressPopup.dispose ();
        IBMessages.showInfo (searchPanel, UserValueDialog.this.title,
            RB_all.Principal_Add_No_Result.toString());
        okButton.setEnabled(false);
        return;
      }
      // Rows are added on the event thread because the model feeds a visible table.
      SwingUtilities.invokeLater (new Runnable ()
        {
          public void run ()
          {
            sortPrincipalTableModel.addRows (data);
          }
        });

    }

    /**
     * Refresh the UI state after the non UI state has been completed
     * successfully
     */
    public void finishUI ()
    {
      // The search button is disabled after each search; typing in the filter field enables it
      // again.
      searchPanel.getSearchButton ().setEnabled (false);
      if (progressPopup != null)
        progressPopup.dispose ();

    }

    /**
     * Called in UI Thread
     * 
     * @throws Exception
     */
    public void prepareUI () throws Exception
    {
      // OK is disabled and the old rows are removed before the filter is checked, so a rejected
      // empty filter also leaves an empty table.
      okButton.setEnabled(false);
      clearTableEntries ();
      if (searchText.length () == 0)
      {
        IBMessages.showInfo (UserValueDialog.this, UserValueDialog.this.title,
            RB_all.Principal_Add_Invalid_Filter.toString());
        searchPanel.getSearchField ().setText ("");
        return;
      }

      // The popup is kept in the dialog's field so that doNonUIWork and finishUI can dispose of
      // it.
      progressPopup = new LoadingLabelPopup (UserValueDialog.this,
          RB_all.Principal_Search_Pregress.toString() + "...",
          UserValueDialog.this.getBackground ());
    }

  }

  private void doOk ()
  {
    // The list goes to the model the caller passed in, which is how SingleValuePrincipalPane's
    // model receives the same selection.
    principalTableModel.setSelectedPrincipalValues(selectedPrincpalValue);   
    doClose ();
  }

  private void doClose ()
  {
    // Hiding rather than disposing lets a modal setVisible(true) return in the caller while the
    // selection stays readable.
    this.setVisible (false);

  }
  public void onEscape()
  {
    // The base escape handling runs first, then the dialog hides without handing any selection to
    // the model.
    super.onEscape();
    doClose();
  }  

  private class StringTableCellRenderer extends DefaultTableCellRenderer
  {
    private static final long serialVersionUID = 1L;

    private StringTableCellRenderer ()
    {}

    /*
     * Sets the tool tip and other rendering details
     */
    public Component getTableCellRendererComponent (JTable table,
        Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
      JLabel label = (JLabel) super.getTableCellRendererComponent (table,
          value, isSelected, hasFocus, row, column);
        // The text comes from the row object in the sortable wrapper, not from the cell value
        // passed in.
        label.setText (PrincipalConversionUtil.getPrincipalDisplayText ((PrincipalInfo) sortPrincipalTableModel.getRow (row)));

      if (isSelected)
      {
        label.setBackground (UITableSettings.getSelectionBackground ());
        // Painting a selected cell is the only place that enables OK; it stays enabled until the
        // next search disables it.
        okButton.setEnabled(true);
      }
      else if (row % 2 == 0)
      {
        label.setBackground (UITableSettings.getBackground ());
      }
      else
      {
        label.setBackground (UITableSettings.getAlternatingBackground ());
      }

      // Only the first column gets a tooltip, and it shows the principal's id.
      if (column == 0 && sortPrincipalTableModel.getRowCount() > 0)
      {
        label.setToolTipText (((PrincipalInfo) sortPrincipalTableModel.getRow (row)).getId());
      }
      return label;
    }

  }

  /**
   * Search filter panel with a principal type drop-down, a filter field and a
   * search button. The search button is enabled when the filter is typed.
   */
  private class SearchFilterPanel extends JPanel implements KeyListener
  {
    private static final long serialVersionUID = 42L;

    protected JButton searchButton;

    protected JTextField searchField;

    protected JPanel controlPanel;
    
    private JComboBox principalCombo;

    public SearchFilterPanel ()
    {

      initialize ();
    }

    protected void initialize ()
    {
      this.setLayout (new GridBagLayout ());
      this.setLayout (new BoxLayout(this, BoxLayout.X_AXIS));
      principalCombo = getTypeCombo();
      searchButton = Guitilities.createToolbarButtonWithText (new SearchAction ());
      // The button is disabled until a key is typed in the filter field.
      searchButton.setEnabled (false);
      searchField = Guitilities.createTextField (20);
      searchField.setToolTipText (RB_all.Principa_Filter_Tool_tip.toString());
      searchField.addKeyListener (this);
      controlPanel = Guitilities.createPanel ();
      controlPanel.setLayout (new GridBagLayout());

      controlPanel.add (principalCombo, new GridBagConstraints(1,0,1,1,0.0,0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 3, 0, 3),0,0));
      
      controlPanel.add (searchField, new GridBagConstraints(2,0,1,1,1.0,0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0),0,0));
      controlPanel.add (searchButton, new GridBagConstraints(3,0,1,1,0.0,0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));

      this.add (controlPanel);
    }

    /**
     * Capping the maximum size at the controls' preferred size stops layouts that honour maximum
     * size from stretching the panel.
     */
    public Dimension getMaximumSize ()
    {
      return controlPanel.getPreferredSize();
    }

    public JButton getSearchButton ()
    {
      return searchButton;
    }
    public JComboBox getPrincipalCombo()
    {
      return principalCombo;
    }
    
    public JTextField getSearchField ()
    {
      return searchField;
    }

    public void keyPressed (KeyEvent arg0)
    {
      int key = arg0.getKeyCode ();
      // Enter runs the same search as the button, even while the button is disabled.
      if(key == KeyEvent.VK_ENTER)
      {
        String searchFilter = getSearchField ().getText ().trim();
        EPrincipalType type = EPrincipalType.getInstance(searchPanel.getPrincipalCombo ().getSelectedItem ().toString());
        new PopulateFilteredData (executionContext, searchFilter, type).run ();
      }
    }

    public void keyReleased (KeyEvent arg0)
    {
      
    }

    public void keyTyped (KeyEvent arg0)
    {
      // The length of the text is never -1, so any key typed in the filter field enables the
      // button; only events from another source disable it.
      if (arg0.getSource ().equals (searchField)
          && searchField.getText ().length () != -1)
        searchButton.setEnabled (true);
      else searchButton.setEnabled (false);    
    }

  }
  /**
   * Offers the three principal types by their localized names, sorted in natural String order, so
   * the order shown depends on the translated names.
   */
  private JComboBox getTypeCombo()
  {
    Vector<String> v = new java.util.Vector<String>();
    v.add(PrincipalConversionUtil.getLocalisedTypeName(EPrincipalType.GROUP));
    v.add(PrincipalConversionUtil.getLocalisedTypeName(EPrincipalType.ROLE));
    v.add(PrincipalConversionUtil.getLocalisedTypeName(EPrincipalType.USER));
    JComboBox     combo              = Guitilities.createComboBox () ;
    //Sort combo
    java.util.Collections.sort (v);
    combo.setModel (new javax.swing.DefaultComboBoxModel<String>(v));
    // The no-op transformer makes the renderer show each item string unchanged.
    ITransformer<String,String> tr = TransformerFactory.<String,String>createNopTransformer () ;
    combo.setRenderer (new IbDefaultListCellRenderer("", tr)) ;
    combo.setEditable (false) ; 
    return combo;
  }
  /**
   * Returns the dialog's own list, not a copy; it is empty after cancel or escape unless OK or a
   * double-click had already added rows.
   */
  ArrayList<PrincipalInfo> getSelectedPrincipalValues()
  {
    return this.selectedPrincpalValue;
  }
}
