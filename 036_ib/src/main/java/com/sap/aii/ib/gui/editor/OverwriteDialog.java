/*
 * Modal dialog that lists the objects of the given WarnMessageOption list as selectable table rows
 * and writes the user's choice back into those options. init turns each option's object into a row
 * and preselects the options whose value is Boolean.TRUE. OK copies the table selection into every
 * option's value; Cancel and Escape close without touching the options. Callers read getResult for
 * OK_OPTION or CANCEL_OPTION, and getSettings returns the same list that was passed in, updated
 * only after OK.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.util.WarnMessageOption;
import com.sap.aii.ib.gui.shelp.XiItemSelectTable;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public final class OverwriteDialog extends BaseDialog implements ActionListener, TableModelListener
{
// ---------------------- members --------------------------------------------------

  static final private long serialVersionUID = 42;
  static final private String RB = "com.sap.aii.ib.gui.editor" + ".rb_XiDocument.";

  private OverwritePanel contentPanel;
  private JButton        okButton;
  private JButton        cancelButton;
  /**
   * Set only through doClose, from the OK, Cancel and Escape paths.
   */
  private int            result;
  private List<WarnMessageOption> options;

  // --------------- methods --------------------------------------------------------

  public OverwriteDialog(final Dialog owner, final String title, final List<WarnMessageOption> pOverwriteOptions)
  {
    super(owner, title, true);
    init(pOverwriteOptions);
  }


  /**
   * Creates the (modal) dialog using the given window owner.
   */
  public OverwriteDialog(final Frame owner, final String title, final List<WarnMessageOption> overwriteOptions)
  {
    super(owner, title, true);
    
    init( overwriteOptions );
  }

  private void init(final List<WarnMessageOption> overwriteOptions)
  {
    this.options = overwriteOptions;
    
    // selectedItems holds option indices, which OverwritePanel then uses as row numbers. Example:
    // options A(TRUE), B(FALSE), C(null) give the list [0].
    XiReference[] refs = new XiReference[options.size()];
    List<Integer> selectedItems = new ArrayList<Integer>();
    
    for (int i = 0; i < options.size(); i++)
    {
        WarnMessageOption option = options.get(i);
        refs[i] = option.getObject();
        if (Boolean.TRUE.equals(option.getValue()))
            selectedItems.add(i);
    }

    final XiItem[] data = XiItemServiceProvider.getXiItemService().createXiItems(refs, new String[0]);

    // initialize dialog buttons
    okButton = addSpecialButton(0);
    okButton.addActionListener(this);
    cancelButton = addSpecialButton(3);
    cancelButton.addActionListener(this);

    // create table panel and put it to the content panel
    contentPanel = new OverwritePanel(data, selectedItems, this);
    getContentPanel().setLayout(new BorderLayout());
    getContentPanel().add(contentPanel);
    
    Guitilities.packAndCenterDialog(this);
    this.setResizable(false);
  }

  /**
   * The result is stored before hiding and disposing, so getResult is already correct once the
   * dialog has closed.
   */
  private void doClose(final int result)
  {
    this.result = result;
    this.setVisible(false);
    this.dispose();
  }

  // User pressed OK or Cancel.
  public void actionPerformed(final ActionEvent pEvent)
  {
    if (pEvent.getSource().equals(okButton))
    {
      transferSelectionToOptions();
      doClose(JOptionPane.OK_OPTION);
    }
    else if (pEvent.getSource().equals(cancelButton))
    {
      doClose(JOptionPane.CANCEL_OPTION);
    }
  }

  public int getResult()
  {
    return result;
  }

  @Override
  public void onEscape()
  {
    super.onEscape();

    // Escape counts as Cancel, so the options stay as they were.
    doClose(JOptionPane.CANCEL_OPTION);
  }
  
  public List<WarnMessageOption> getSettings()
  {
      return options;
  }
  
  private void transferSelectionToOptions()
  {
      Vector v = contentPanel.getSelection();
      // Matching is done by Link, and every option whose object is not selected is set to false.
      // Example: with A and C selected, A becomes true, B false and C true.
      HashSet<Link> set = new HashSet<Link>();
      for (int i = 0; i < v.size(); i++)
          set.add(((XiItem)v.get(i)).getLink());
      for (WarnMessageOption option : options)
          option.setValue(set.contains(option.getObject()));
  }

  static class OverwritePanel extends JPanel
  {
      static final private long   serialVersionUID = 42;
      protected XiItemSelectTable table;
      
      public OverwritePanel(final XiItem[] data, final List<Integer> selectedItems, 
              final TableModelListener pTableModelLister)
      {
          this.setLayout( new BorderLayout() );

          // show title
          JLabel lab = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_OVERWRITE"));
          this.add(lab, BorderLayout.NORTH);

          // show table with column sorting
          table = new XiItemSelectTable();
          table.setColumnReorderingAllowed(true);
          this.add(table, BorderLayout.CENTER);
          // Shows the type, name and namespace columns.
          table.init(XiTypeId.DOCU, 
                  new String[] { "TYPEID", "NAME", 
                  "NAMESPACE" }, true);
          table.setTableData(data);
          
          for (Integer n : selectedItems)
          {
              table.getModel().setSelected(n);
          }

          // The dialog registers itself as this listener.
          if (pTableModelLister != null)
          {
              table.getModel().addTableModelListener(pTableModelLister);
          }
      }
      
      public Vector getSelection()
      {
          return table.getSelection();
      }
  }


    /**
     * Selection changes have no effect until OK is pressed, when transferSelectionToOptions reads
     * them.
     */
    public void tableChanged(TableModelEvent pEvent)
    {
    }
}
