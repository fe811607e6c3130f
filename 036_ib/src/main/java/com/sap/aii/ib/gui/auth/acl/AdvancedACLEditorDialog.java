/*
 * Swing dialog that loads the access control list for one key through IACLDelegate and shows it in
 * a PolyTable. The table holds the ACL's own entries together with entries taken from inherited
 * ACLs, and on Apply it saves only the rows the model reports as non-inherited. initContent builds
 * the model, the cell editors and the listeners, and in normal mode it adds the table agents whose
 * actions insert, remove, copy inherited and propagate entries. Row selection, and model changes
 * that leave the current entry complete, run setMessagesForInvalidRoles. That method recomputes
 * duplicate and invalid-role rows, shows messages and, with isEntryComplete, decides whether Apply
 * is enabled. currentEditRow, kept by a selection listener, is the row that the principal and
 * permission value helps read and write.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLEntry;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.ACLStore;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.VirtualRootKey;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccess;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectAccessProvider;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLAuthorisationTableModel;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLCategory;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLCheckBoxEditor;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLCheckBoxRenderer;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLNode;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLSelectionEvent;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLSelectionListener;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLTreeTableCellRenderer;
import com.sap.aii.ib.gui.f4.table.SimpleTableSearchHelp;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.table.SearchHelpEditor;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.functor.api.TransformerFactory;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.InterruptableProgressDialog;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableToolTipCreator;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class AdvancedACLEditorDialog extends BaseDialog implements PropertyChangeListener {
	
     /**
      * Relative column weights handed out by getPreferredColumnWidth: type 20, name 40,
      * permissions 80 and inherited-from 40. They add up to 180, and adjustColumnLayout scales
      * that total up to the viewport width.
      */
     private static final int INHFRM_COL_PREFERRED_WIDTH  = 40;
     private static final int AUTHS_COL_PREFERRED_WIDTH   = 80;
     private static final int NAME_COL_PREFERRED_WIDTH    = 40;
     private static final int TYPE_COL_PREFERRED_WIDTH    = 20;
     
     private static final long serialVersionUID = 1L;
     private static final Logger logger = Logger.getLogger(ACLEditorDialog.class.getName());
     
     /**
      * The constructors pick MODE_INHERIT when the owner window has the same runtime class as this
      * dialog. In that mode initContent adds no table agents, so the toolbar actions and every
      * getTableAgent(...)[0] lookup depend on MODE_NORMAL.
      */
     protected static final int MODE_NORMAL  = 1;
     protected static final int MODE_INHERIT = 2;
     protected int mode = MODE_NORMAL;
     
     private JButton applyButton;
     private JButton cancelButton;
     /**
      * initButtons sets this to true. Only selectionConfirmed resets it, after a successful save,
      * so leaving through Cancel or Escape reports the dialog as canceled.
      */
     protected boolean wasCanceled;
     /**
      * The table model listener sets this for every model event it does not ignore. The
      * constructors reset it once setup is done, and setMessagesForInvalidRoles only re-enables
      * Apply while it is true.
      */
     private boolean isDirty = false;
     private AdvancedACLTableModel tableModel = null;
     private PolyTable table = null;
     private PolyTablePanel ptp = null;
     /**
      * Last selected view row and column, or -1 before anything is selected. The row listener
      * copies only non-negative rows, so currentEditRow keeps its value after the selection is
      * cleared. The value helps, isEntryComplete and RemoveAction rely on this.
      */
     private int currentEditRow = -1;
     private int currentEditColumn = -1;
     private int tableModelNameColumn;
     private int tableModelTypeColumn;
     private int tableModelPermissionColumn;
     private int tableModelInheritedFromColumn;
     /**
      * While true, the model listener returns at once, so model events neither mark the dialog
      * dirty nor change Apply.
      */
     private boolean disableTableChange = false;
     private IACLKey aclKey;
     private boolean isInherited = true;
     /**
      * init clears this when the key is the virtual root or when no inherited ACLs come back.
      * InheritAction is enabled only while it is true, and popupInhertValueHelp returns at once
      * when it is false.
      */
     private boolean isInheritedACLExistent = true;
     
     /**
      * uiAceMsgComp sits below the table and shows the message for the selected row. uiAclMsgComp
      * shows the fixed aclCheckMsg error and is placed above the table only while duplicate or
      * invalid-role rows exist.
      */
     private final MessageComponent  uiAceMsgComp = new MessageComponent("");
     private final MessageComponent  uiAclMsgComp = new MessageComponent(""); 
     /**
      * roleCheckMsg and userGroupCheckMsg are used as one-line messages.
      * setMessagesForInvalidRoles removes element 0 before adding new text, and it shows the user
      * or group hint only when exactly one line is present.
      */
     private final CheckMessage      roleCheckMsg  = new CheckMessage();
     private final CheckMessage      userGroupCheckMsg  = new CheckMessage();
     private final CheckMessage      aclCheckMsg = new CheckMessage();
     
     /**
      * View row indices that setMessagesForInvalidRoles found invalid: role rows whose actions do
      * not fit the role or the key, and both rows of every duplicated principal. The union of the
      * two sets goes to ACLEditorUtils.setInvalidRowNumbers, and Apply stays disabled while either
      * set is non-empty.
      */
     private Set<Integer> rowWithInvalidActionForRole = new HashSet<Integer>();
     private Set<Integer> duplicatePrincipalRows = new HashSet<Integer>();
     
     private IACLDelegate aclDelegate;
     
     private JPanel tabPanel = null;
     private JTextField textField = null;
     ArrayList<UIACLEntry> list = null ;
     private JCheckBox check;
     private BasicACL acl = null;
     private JPanel newPolyTablePanel = new JPanel();

     /**
      * Count of rows from filterOutNonInheritedEntries, taken in initContent from the initial
      * rows. RemoveAllAction and PropagateOnSubfoldersAction are enabled only while it is above
      * zero.
      */
     private int nonInheritedEntries = 0;
    
     /**
      * Set only by the Frame constructor. It is the owner passed to the propagation progress
      * dialog, so it is null when the editor was opened from a Dialog.
      */
     private Frame frame = null;

     
     /**
      * Visible height of the permission tree table in the permission value help. The three widths
      * below are for its checkbox, action and description columns.
      */
     private static final int VISIBLE_ROW_COUNT = 18;
	
	private static final int  DESC_COL_PREFERRED_WIDTH = 190;
	private static final int  SEL_DESEL_COL_PREFERRED_WIDTH = 60;
	private static final int  ACTIONS_COL_PREFERRED_WIDTH = 20;	

 
	public AdvancedACLEditorDialog(IACLKey aclKey, Dialog owner, String title, boolean modal) {        	        
        super(owner, title, modal);
        this.aclKey = aclKey;
        // An owner of this same class means the editor was opened from another editor. The nested
        // editor switches to MODE_INHERIT, which leaves out all toolbar agents.
        if (owner.getClass().getName().equals(this.getClass().getName())) {
        	mode = MODE_INHERIT;
        }
        initContent();
        // Reset after initContent, because the model listener may have marked the dialog dirty
        // while rows were being built.
        setDirty(false);
    }
  
    public AdvancedACLEditorDialog(IACLKey aclKey, Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        this.aclKey = aclKey;
        frame = owner;
        if (owner.getClass().getName().equals(this.getClass().getName())) {
        	mode = MODE_INHERIT;
        }
        initContent();
        // The clean-up of actions that do not fit the key is skipped for the virtual root. It
        // needs the table and applyButton, so it runs after initContent, and it runs before
        // setDirty(false) so that its automatic edits do not leave the dialog dirty.
        if (!(aclKey instanceof VirtualRootKey)) {
        	clearInvalidAClActions();
        }
        setDirty(false);
    }
    
   
     /**
      * Builds the initial rows. When the key is not the virtual root and the inherit box is
      * ticked, entries from every ACL returned by getAllInheritedACLs come first, followed by the
      * loaded ACL's own entries. It must run after check is created. For the virtual root check is
      * never created, and the instanceof test comes first so check is not read.
      */
     private final ArrayList<UIACLEntry> init() {
         
         ArrayList<UIACLEntry> aclList = new ArrayList<UIACLEntry>();
           
           if (!(aclKey instanceof VirtualRootKey) && (check.isSelected())) {
 
             Collection<BasicACL> inheritedACLs = null;
             BasicACL basicACL;
                        	 
                 try {
                     
                     inheritedACLs = aclDelegate.getAllInheritedACLs(aclKey);
                     
                      // An empty result means there is nothing to inherit, and the flag is
                      // cleared. An ACLException is shown, leaves the flag as it was and returns
                      // no inherited rows.
                      if (!inheritedACLs.isEmpty()) {
                      
                       for (BasicACL basicACL2 : inheritedACLs) {
                          
                           basicACL = basicACL2;
                          
                         aclList.addAll(convertACLEntryToUIACLEntry(basicACL, true));
                         
                       }
                       
                     } else {
                    	
                    	 isInheritedACLExistent = false;
                    	 
                     }
                    
                 } catch (ACLException e) {
                	 IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e);
                 }
             
             } else if (aclKey instanceof VirtualRootKey) {

                  isInheritedACLExistent = false;
                 
             }
             
         // Own entries are always appended after the inherited ones, so in the initial table the
         // inherited rows sit on top.
         if (!acl.isEmpty()) {
            aclList.addAll(convertACLEntryToUIACLEntry(acl, false));
         }

        return aclList; 
   }
     
     
    private final void initContent() {
    	
    	// Validation state is reset before anything is built. This includes the row numbers held
    	// by ACLEditorUtils, so numbers left there by another editor do not mark rows of this one.
    	duplicatePrincipalRows.clear();
    	rowWithInvalidActionForRole.clear();
    	ACLEditorUtils.setInvalidRowNumbers(null);
    	
        tabPanel = Guitilities.createPanel();
        tabPanel.setLayout(new BorderLayout());
        
        aclDelegate = IACLDelegate.Factory.getDelegate();
        
        try {
            
        	// The ACL is loaded before the checkbox because its inherited flag decides whether the
        	// box starts ticked. If loading fails, the error is shown and an empty BasicACL for
        	// the key is used, so the dialog still opens with no own entries.
        	acl = aclDelegate.loadACL(aclKey);
         }
         catch (ACLException e) {
               IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e);
               acl = new BasicACL(aclKey);
         }
           
            if (!(aclKey instanceof VirtualRootKey)) {
              check = new JCheckBox(RB_acl.LABEL_INHERIT_CHECKBOX.toString(), true);
             
            try {
            	
               // Only a maintainer of the key may change inheritance. If the maintainer check
               // throws, the error is shown and the box keeps Swing's default enabled state.
               check.setEnabled(IACLDelegate.Factory.getDelegate().isCurrentUserMaintainer(aclKey));
               
             } catch (ACLException e1) {
                        
            	 IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e1);
            	 
             }

             if (acl.isAclInherited()) {
                
          	   check.setSelected(true);
                 
            } else {
            	
          	     check.setSelected(false);
                 
            }   
                        
            check.addItemListener(new ItemListener () {

              public void itemStateChanged(ItemEvent e) {
                                
            	  try {
                	
          	    // Ticking marks the ACL as inherited and fetches all inherited ACLs again. Their
          	    // entries are added through addInheritedEntries, then clearInvalidAClActions
          	    // prunes actions that do not fit the key and disables Apply. Unticking marks the
          	    // ACL as not inherited and removes the inherited rows from the model. A fetch
          	    // failure is only logged, so the flag stays changed while the table keeps its
          	    // previous rows.
          	    if (check.isSelected()) {

                       setIsInherited(true);
                       acl.setAclInherited(true);
                       ArrayList<UIACLEntry> aclList = new ArrayList<UIACLEntry>();
                       Collection<BasicACL> inheritedACLs = aclDelegate.getAllInheritedACLs(aclKey);
                        
                         if (!inheritedACLs.isEmpty()) {
                          
                           for (BasicACL basicACL : inheritedACLs) {
                            aclList.addAll(convertACLEntryToUIACLEntry(basicACL, true));
                             }
                           
                         }

                            tableModel.addInheritedEntries(aclList);
                            clearInvalidAClActions();
                            
                        } else {
                            
                              setIsInherited(false);
                              acl.setAclInherited(false);
                              tableModel.removeInheritedEntries();
                          }
                  
                    } catch (ACLException ae) {
                          logger.error("Exception while fetching all inherited acls", ae);
                      }
                 
                    // Apply comes back here only if no duplicate or invalid-role rows are
                    // recorded, even when clearInvalidAClActions has just disabled it.
                    if (duplicatePrincipalRows.isEmpty() && rowWithInvalidActionForRole.isEmpty()) {
                          applyButton.setEnabled(true);
                        } else {
                              applyButton.setEnabled(false);
                        }
          	    
                    table.fireValueModified();
                    
                    // ACLPropagateAgent exists only in normal mode when propagation is supported,
                    // and the [0] lookup depends on that, so the guard has to stay.
                    if (mode == MODE_NORMAL && isPropagateSupported()) {
                      ((ACLPropagateAgent) table.getTableAgent(ACLPropagateAgent.class)[0]).updateActionEnabling();
                    }
                }
            });
            }

        // The model is built from init() only now, because init reads the checkbox created above.
        // Column indices are then looked up by header key instead of by fixed position, so each
        // editor attaches to its own column.
        tableModel = new AdvancedACLTableModel(init());
        table = new PolyTable(tableModel);
        
        tableModelNameColumn = tableModel.getColumnForName("header_name");
        tableModelTypeColumn = tableModel.getColumnForName("header_type");
        tableModelPermissionColumn = tableModel.getColumnForName("header_permission");
        tableModelInheritedFromColumn = tableModel.getColumnForName("header_inherited_from");

 
        textField = new JTextField ("");
        
        // Type uses a combo of the three principal kinds, and name and permission use value-help
        // boxes that open their own dialogs.
        table.getColumnModel().getColumn(tableModelTypeColumn).setCellEditor(new DefaultCellEditor(getTypeCombo()));
        table.getColumnModel().getColumn(tableModelNameColumn).setCellEditor(new SearchHelpEditor(getPrinzipalValueHelp()));
        table.getColumnModel().getColumn(tableModelPermissionColumn).setCellEditor(new SearchHelpEditor(getPermissionValueHelp()));
        table.getColumnModel().getColumn(tableModelInheritedFromColumn).setCellEditor(new DefaultCellEditor(textField));
        // Inherited-from gets a read-only text field, so the cell can be entered for selection and
        // copying but its text cannot be changed.
        textField.setEditable(false);
        
        table.setVisibleRowCount(15);
        // Counted once from the rows init produced. Later inserts and removals do not change it in
        // this code.
        nonInheritedEntries = tableModel.filterOutNonInheritedEntries().size();
                
        // aclCheckMsg always carries the same ACL-level error, roleCheckMsg is an error for the
        // selected row, and userGroupCheckMsg is informational for user and group rows.
        aclCheckMsg.add(RB_acl.ACL_ERROR.toString());
        aclCheckMsg.setSeverity(Level.ERROR);
        roleCheckMsg.setSeverity(Level.ERROR);
        userGroupCheckMsg.setSeverity(Level.INFO);

        uiAclMsgComp.setPreferredSize(new Dimension(340, 30));
        uiAclMsgComp.setBorder(BorderFactory.createEmptyBorder());
 
        uiAceMsgComp.setPreferredSize(new Dimension(340, 30));
        uiAceMsgComp.setBorder(BorderFactory.createEmptyBorder());
        tabPanel.add(uiAceMsgComp, BorderLayout.SOUTH);
      
        CheckMessage emptyCheckMsg = new CheckMessage("");
        emptyCheckMsg.setSeverity(Level.FINEST);
        
        // Every selection change revalidates the whole table and refreshes the messages for the
        // newly selected row.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        	
        	public void valueChanged (ListSelectionEvent e) {
        		
        		setMessagesForInvalidRoles();
 
            }
        });
     
        // String cells get the ACL renderer, which is given the display text of the role type.
        table.setCellRenderer(String.class, new ACLTableCellRenderer(AdvancedACLTableModel.getDisplayText4TypeId(XiTypeId.UME_ROLE_EXT_TYPE)));
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
   
        // The table is not yet inside a scroll pane here, so adjustColumnLayout uses the table's
        // own preferred width. addACLRow, removeACLRows and popupInhertValueHelp run it again once
        // the viewport exists.
        adjustColumnLayout(table);
            
            ptp = new PolyTablePanel(table, RB_acl.TITLE_TABLE_PANEL.toString() + ":");
            setIsInherited( isInherited );
            newPolyTablePanel.setLayout(new BorderLayout());
           
            JPanel checkBoxPanel = new JPanel();
            checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
            checkBoxPanel.add(Box.createHorizontalStrut(5));
            if (!(aclKey instanceof VirtualRootKey)) {
              checkBoxPanel.add(check);
            }
            checkBoxPanel.setBackground(ColorFactory.getColor(5));
            
            JScrollPane scrollPane = ptp.getScrollPane();
            // The table and the inherit checkbox row share a split pane with a zero-width divider.
            // Resize weight 1.0 gives all extra height to the table and keeps the checkbox row at
            // the bottom.
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
            splitPane.setDividerSize(0);
            splitPane.setTopComponent(scrollPane);
            splitPane.setBottomComponent(checkBoxPanel);
            splitPane.setBackground(ColorFactory.getColor(39));
            splitPane.setResizeWeight(1.0);
           
            ptp.add(splitPane);
            
            newPolyTablePanel.add(ptp,BorderLayout.CENTER);
            tabPanel.add(newPolyTablePanel, BorderLayout.CENTER);
     
        // Marks the dialog dirty and updates Apply after each model change. The listener runs only
        // once initButtons has created applyButton later in initContent.
        tableModel.addTableModelListener(new TableModelListener() {

        public void tableChanged(TableModelEvent e) {
        	
           // Only events raised by the ACL table model itself are handled, and disableTableChange
           // can silence even those.
           if (e.getSource() instanceof AdvancedACLTableModel) {
            	
           if (disableTableChange) {
              return;
            }

           isDirty = true;
            // An incomplete current row disables Apply without revalidating. Otherwise Apply is
            // enabled first, and setMessagesForInvalidRoles disables it again if invalid rows
            // remain.
            if (!isEntryComplete()) {
               applyButton.setEnabled(false);
            
           } else {
              applyButton.setEnabled(true);
           
              setMessagesForInvalidRoles();

           }
         }
        }
       });
            
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            public void valueChanged(ListSelectionEvent e) {
                                
            // Clearing the selection yields -1, which is not copied, so the last edited row stays
            // the target of the value helps.
            if (table.getSelectedRow() != -1) {
                  currentEditRow = table.getSelectedRow();
             }
              
               cellSelectionChanged();
            }
         });
     
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

            public void columnSelectionChanged(ListSelectionEvent e) {

            // Intermediate events are skipped so that the column is recorded only when a selection
            // gesture ends.
            if (e.getValueIsAdjusting()) {
                return;
             }
            currentEditColumn = table.getSelectedColumn();
               cellSelectionChanged();
             }

            public void columnMarginChanged(ChangeEvent e) { 
               // not needed
            
            }

            public void columnMoved(TableColumnModelEvent e) {
               // not needed
            
            }

            public void columnRemoved(TableColumnModelEvent e) {
               // not needed
            
            }

            public void columnAdded(TableColumnModelEvent e) {
               // not needed
            
            }
        });
     
        // Tooltips show the full text of the hovered cell as HTML, wrapped at commas into lines of
        // fewer than 60 characters. Outside any cell the tooltip is empty.
        table.setToolTipCreator(new ITableToolTipCreator() {

            private static final String HTML_TAG = "<html>";
            private static final String LINE_BREAK_TAG = "<br>";
            private static final char DELIMITER = ',';
            private static final int TOOLTIP_LENGTH = 60;

            public String createToolTip(MouseEvent e) {

            Point point = e.getPoint();
              int col = table.columnAtPoint(point);
              int row = table.rowAtPoint(point);

              if (col < 0 || row < 0)
                  return "";        
                     
              return getMultiLineTooltip(table.getValueAt(row, col).toString());
            }        
         
            // A segment is the text up to and including the next comma. It joins the current line
            // while the combined length stays below 60; otherwise the line is closed with <br> and
            // the segment starts a new one. For example, "READ,WRITE" becomes
            // "<html>READ,WRITE</html>". A 55-character line followed by a 7-character segment
            // gives 62, which is not below 60, so a break goes before the segment.
            public String getMultiLineTooltip(String tooltip) {

                if (tooltip == null)
                    return "";
                
                String multiLine = HTML_TAG;
                int newindex = 0;
                String temp = "";
                for (int i = 0; i < tooltip.length(); i++) {
                    if (tooltip.charAt(i) == DELIMITER) {

                        if (temp.length() + tooltip.substring(newindex, i + 1).length() < TOOLTIP_LENGTH) {
                            temp += tooltip.substring(newindex, i + 1);
                        } else {
                            multiLine += temp + LINE_BREAK_TAG;
                            temp = tooltip.substring(newindex, i + 1);
                        }

                        newindex = i + 1;
                    }

                }
                // Text after the last comma is added to the final line without a length check, so
                // a value with no comma stays on one line of any length.
                multiLine += temp + tooltip.substring(newindex) + "</html>";
                return multiLine;

            }
        });

         getContentPanel().setLayout(new BorderLayout());
            // The buttons must exist before any listener registered above fires, because those
            // listeners call applyButton.setEnabled.
            initButtons();
      
          // Toolbar agents exist only in normal mode, and the propagate agent only when
          // isPropagateSupported holds. Every later getTableAgent(...)[0] lookup depends on these
          // same conditions.
          if (mode == MODE_NORMAL) {
            table.addTableAgent(new ACLModificationAgent(), true);
            table.getToolBar().addSeparator();
   
           if (isPropagateSupported()) {
               table.addTableAgent(new ACLPropagateAgent(), true);
           }
   
            table.addTableAgent(new AdjustColumnsAgent(), true);
            table.addTableAgent(new CopyTextCellAgent(), true);
            table.addTableAgent(new CellRendererAgent(), true);
            table.addTableAgent(new SelectionColumnAgent(), true);

         }
          
         getContentPanel().add(tabPanel, BorderLayout.CENTER);
    }
     
     private void setIsInherited (boolean isInherited) {
     	this.isInherited = isInherited;
     }
      
     /**
      * Once both a row and a column have been selected, the column selection is widened to all
      * columns. With row and column selection both allowed, this makes the whole row look
      * selected.
      */
     private void cellSelectionChanged() {
     
          if ((currentEditRow == -1) || (currentEditColumn == -1)) {
         
            return;  
          }
          table.setColumnSelectionInterval(0,table.getColumnCount()-1);
     }

    /**
     * Closes any active cell editor before the principal name is written, then sets it in model
     * column 1 of currentEditRow. getPreferredColumnWidth also treats column 1 as the name column.
     * Nothing is written when the model reports that cell as not editable.
     */
    private void nameInputBoxChanged(String name) {
          
    TableCellEditor tce = table.getCellEditor();
        if (tce != null) {
            tce.stopCellEditing();
        }
        if (tableModel.isCellEditable(currentEditRow, 1)) {
            typeInputBoxChanged();
            tableModel.setValueAt(name, currentEditRow, 1);  
          }
      }

    /**
     * Closes any active cell editor so that a later programmatic write is not followed by an
     * editor commit on the same cell.
     */
    private void typeInputBoxChanged() {
           
        TableCellEditor tce = table.getCellEditor();
         if (tce != null) {
            tce.stopCellEditing();
          }
          if (tableModel.isCellEditable(currentEditRow, 0)) {
            
          }
      }

    /**
     * Closes any active editor, then writes the comma-separated display text of the chosen actions
     * into model column 2 of currentEditRow, if that cell is editable.
     */
    private void permissionInputBoxChanged(String value) {
                
         TableCellEditor tce = table.getCellEditor();
         if (tce != null) {
            tce.stopCellEditing();
          }
            
          if (tableModel.isCellEditable(currentEditRow, 2)) {

			  tableModel.setValueAt(value ,currentEditRow,2);  
          }
      }
    
    private void initButtons() {
           
        // The dialog counts as canceled until a save succeeds. Apply starts disabled and is
        // enabled only by model changes or validation.
        wasCanceled = true;
        applyButton = addButtonToPanel(RB_acl.BUTTON_APPLY);
  
         applyButton.setToolTipText(RB_acl.BUTTON_APPLY_TOOLTIP.toString());
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                  selectionConfirmed();   
                }
        });
  
        // Special button 3 closes the dialog without saving, which leaves wasCanceled true.
        cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(new ActionListener() {
   
            public void actionPerformed(ActionEvent e) {
           
                dispose();
            }         
         });
      }

    /**
     * Save the changes made by the user in the ACLTable.
     *
     * @return true if the ACL was saved, false if the save failed
     */
    public final boolean save(Component parentComponent) {
    	
    	// The wait cursor stays on the given component for the whole save. The default cursor
    	// comes back even when saving fails, because ACLException is caught and shown.
    	parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         List<UIACLEntry> nonInheritedresults = tableModel.filterOutNonInheritedEntries();
         List<UIACLEntry> inheritedresults = tableModel.filterOutInheritedEntries();
         // Rows that are not inherited are counted in two ways and compared. Example: 7 rows with
         // 3 inherited give 4; if filterOutNonInheritedEntries returns only 3 rows, the user is
         // told 3 of 4 before saving.
         int localaces = table.getRowCount() - inheritedresults.size();
      
        if (localaces != nonInheritedresults.size()) {
          IBMessages.showInfo(this, RB_acl.SAVE.toString(), RB_acl.MSG_REMOVED_ENTRIES(nonInheritedresults.size(), localaces));
         
        }

        BasicACL basicACL = new BasicACL(aclKey);

        // The virtual root always saves as not inherited. Any other key takes the checkbox state,
        // which the item listener also copies into acl.
        if (!(aclKey instanceof VirtualRootKey) && (check.isSelected())) {
          basicACL.setAclInherited(true);
              
          } else {
            basicACL.setAclInherited(false);
         }

        // Only the non-inherited rows are converted and stored. Inherited entries stay with the
        // ACLs they come from.
        basicACL.setAclEntries(new HashSet<ACLEntry>(convertUIACLEntryToACLEntry(nonInheritedresults)));   	

        boolean saved = false;
        try {
            // saved turns true only after saveACL returns, so selectionConfirmed keeps the dialog
            // open when an ACLException was shown.
            aclDelegate.saveACL(basicACL);
            saved = true;
          } catch (ACLException e) {
               IBMessages.showException(this, RB_acl.SAVE.toString() + RB_acl.TITLE_DIALOG.toString(), e);
          }
           
         parentComponent.setCursor(Cursor.getDefaultCursor());
         return saved;
  } 
    
    /** 
     * Sets the preferred column widths.
     */ 
    private void adjustColumnLayout(JTable table) {

       // retrieve width of panel
       
        double maxWidth = 0;
       
        if (table != null) {

            // Starts from the table's preferred width and switches to the viewport width once the
            // table sits inside a JScrollPane.
            maxWidth = table.getPreferredSize().getWidth();

            Container p = table.getParent();

            if (p instanceof JViewport) {

                Container gp = p.getParent();
           
                if (gp instanceof JScrollPane) {
               
                    JScrollPane pane = (JScrollPane) gp;
                    maxWidth = pane.getViewport().getSize().getWidth();
               
                }
            
            }
        
            // Each column gets its weight from getPreferredColumnWidth. Columns beyond the fourth
            // get weight 0.
            int width[] = new int[table.getColumnCount()];
            int totalWidth=0;
         
            for (int i = 0; i < width.length; i++) {
            
                width[i] = getPreferredColumnWidth(i);
               totalWidth += width[i]; 
             
            }
        
            // Weights are only scaled up, never down. Example: 20, 40, 80 and 40 total 180; in a
            // 360-pixel viewport each is multiplied by 2, giving 40, 80, 160 and 80. Casting to
            // int drops fractions, so the sum can be a few pixels short.
            if (totalWidth<maxWidth) {
         
                for (int i = 0; i < width.length; i++) {
                    width[i] = (int) (width[i] * maxWidth / totalWidth);
               }
            
            }
        
            for (int i = 0; i < width.length; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(width[i]);
            }   

        }
    }
	
	/**
	 * only applicable for virtual root, namespace, software component 
	 * acl and all the folder level object types
	 */
	private boolean isPropagateSupported() {
		// Keys that are not XiObjectACLKey, such as the virtual root, workspace or namespace keys,
		// return true. An object key returns true only when its reference type is FOLDER, so the
		// ACL of any other object type gives false and a debug log line.
		boolean propagateSupported = true;
		XiTypeId selectedXiTypeId = null;
		if (aclKey instanceof XiObjectACLKey) {
			XiObjectACLKey xiKey = (XiObjectACLKey) aclKey;
			selectedXiTypeId = xiKey.getXiReference().getTypeId();
			if (!XiTypeId.FOLDER.equals(selectedXiTypeId)) {
				if (logger.isLoggable(Level.DEBUG)) {
					logger.log(Level.DEBUG, "Propagation is not supported on object with XiTypeId: " + selectedXiTypeId);
				}
				propagateSupported = false;
			}
		}

		return propagateSupported;
	}
    //  ----------------------------------------------------------------------------------------------------------------
    //  TableAgents for ACLEditorDialog 
    //  ----------------------------------------------------------------------------------------------------------------

    /**
     *  Agent which allows to apply modifications to the UI acl.
     */
    private class ACLModificationAgent extends AbstractTableAgent implements PropertyChangeListener {
           
        /**
         * Registers insert, remove, remove all and copy-inherited actions, in that order, with
         * this agent as their owner.
         */
        public ACLModificationAgent() {
        
          addAction(new InsertAction(this));
          addAction(new RemoveAction(this));
          addAction(new RemoveAllAction(this));
          addAction(new InheritAction(this));
               
         }
           
         public boolean canReset() {
         
            return true;
         }
            
        /**
         * Attaches only to ObjectTableModel tables. It listens to row selection, column selection
         * and the table's "editable" property so that action enabling is recomputed after each of
         * them.
         */
        public void setup(PolyTable table, TableModel model) { 
            
            if (model instanceof ObjectTableModel) {
                   
                   super.setup(table, model);
                   table.getSelectionModel().addListSelectionListener(this);
                   table.getColumnModel().getSelectionModel().addListSelectionListener(this);
                   table.addPropertyChangeListener("editable", this);
                   updateActionEnabling();
                    
                 }
             }

             /**
               * Removes itself as a listener from the table.
               */
            public void reset() {
                  
                  // Unregisters exactly the three listeners that setup added, and only when setup
                  // ran.
                  if (isSetup() && canReset()) {
                  
                  table.getSelectionModel().removeListSelectionListener(this);
                  table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
                  table.removePropertyChangeListener("editable", this);
                  super.reset();
                  
                 }
              }   

           /**
            * Updates the enabling of the actions belonging to this agent.
            */
           public void propertyChange(PropertyChangeEvent e) {
               
                  updateActionEnabling();
           }

            /**
             * Inserts the inherited acls.
             */
            public class InheritAction extends TableAction {
              
                private static final long serialVersionUID = 1L;
                
            	
                public InheritAction(ITableAgent owner) {

                    super(IconFactory.getInstance().getIconByName("ICON_MASS_CHANGE"), RB_acl.INHERIT.toString(), RB_acl.INHERIT_DESC.toString());
                    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, ActionEvent.CTRL_MASK));
                    setOwner(owner);
                }

                /**
                 * Copying inherited entries needs a fully editable model and at least one
                 * inherited ACL, as init recorded it.
                 */
                public boolean isEnabled() {
              
                    return AdvancedACLEditorDialog.this.isEditable() && isInheritedACLExistent;
                }

                public void actionPerformed(ActionEvent e) {
                  
                	// The pending cell edit is committed before the value help opens, so it is not
                	// lost when rows are inserted above it.
                	if (AdvancedACLEditorDialog.this.table.isEditing()) { 
                  	    AdvancedACLEditorDialog.this.table.stopEditing(); 
                  	  } 
                	
                	// The value help may add rows at the top; the table is then told its values
                	// changed.
                	popupInhertValueHelp();
                    AdvancedACLEditorDialog.this.table.fireValueModified();
               }
            }
            

             /**
             * Inserts a new row into the acl.
             */
            public class InsertAction extends TableAction {
              
                private static final long serialVersionUID = 1L;
                  
                public InsertAction(ITableAgent owner) {

                    super(ToolkitIcons.INSERT_ROW, RB_acl.INSERT.toString(), RB_acl.INSERT_DESC.toString());
                     setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, ActionEvent.CTRL_MASK));
                    setOwner(owner);
                 }

                public boolean isEnabled() {
              
                    // Insertion needs only a fully editable model. The read-only check in
                    // actionPerformed tests the table's own editable flag.
                    return AdvancedACLEditorDialog.this.isEditable();
                 }

                public void actionPerformed(ActionEvent e) {
                  
                    // A read-only table returns before any row is added.
                    if (!AdvancedACLEditorDialog.this.table.isEditable())
                        return;
                  
                    if (AdvancedACLEditorDialog.this.table.isEditing()) {
                        AdvancedACLEditorDialog.this.table.stopEditing();
                    }
                    // addACLRow inserts the blank row at the top and refreshes the agents.
                    addACLRow();
                    AdvancedACLEditorDialog.this.table.fireValueModified();
                  }
           }
            
            /**
            * Removes the selected rows from the acl.
            */
            public class RemoveAction extends TableAction {
              
                private static final long serialVersionUID = 1L;
                    
                public RemoveAction(ITableAgent owner) {

                   super(ToolkitIcons.DELETE_ROW, RB_acl.REMOVE.toString(), RB_acl.REMOVE_DESC.toString());
                   setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, ActionEvent.CTRL_MASK));
                    setOwner(owner);
                 }

                public boolean isEnabled() {
                   
                 // Selected view indices are used directly as model indices. Every selected row
                 // must be editable in column 0, so a selection that includes a row the model
                 // protects disables removal.
                 int[] rows = AdvancedACLEditorDialog.this.table.getSelectedRows();
                    Arrays.sort(rows);
                   boolean cellEditable = true;
                    
                    for (int i = 0; i < rows.length; i++) {
                    
                        int modelRowIndex = rows[i];
                        if (!tableModel.isCellEditable(modelRowIndex, 0)) {
                            cellEditable = false;
                        }
                    }
                    
                    // Besides editability, removal needs at least one row in the model, a
                    // remembered edit row and a non-empty selection.
                    return AdvancedACLEditorDialog.this.isEditable() && AdvancedACLEditorDialog.this.isPartiallyEditable() && (tableModel.getRowCount() > 0) && (currentEditRow != -1) && cellEditable && (rows.length != 0);
                }

                public void actionPerformed(ActionEvent e) {
                  
                    if (!AdvancedACLEditorDialog.this.table.isEditable()) {
                        return;
                     }
                
                    boolean isEditing = AdvancedACLEditorDialog.this.table.isEditing();
                    if (isEditing) {
                    
                      // The active edit is canceled, not committed, because its row may be
                      // removed.
                      AdvancedACLEditorDialog.this.table.getCellEditor().cancelCellEditing();
                    
                    }
                
                    int[] rows = AdvancedACLEditorDialog.this.table.getSelectedRows();
                    Arrays.sort(rows);
                    ArrayList<Integer> deleteList = new ArrayList<Integer>(rows.length);
                
                    for (int i = 0; i < rows.length; i++) {
                    
                        int modelRowIndex = rows[i];
                        // Only rows editable in column 0 are passed on, in ascending order, and
                        // removeACLRows deletes them from the end.
                        if (tableModel.isCellEditable(modelRowIndex, 0)) {
                            deleteList.add(modelRowIndex);
                        }
               }
                
                    int[] indices = new int[deleteList.size()];
                    for (int i = 0; i < deleteList.size(); i++) {
                       
                        indices[i] = deleteList.get(i);
                     
                    }
                
                    removeACLRows(indices);
                    AdvancedACLEditorDialog.this.table.fireValueModified();
                }
            }

            public class RemoveAllAction extends TableAction {
              
                private static final long serialVersionUID = 1L;
                    
                public RemoveAllAction(ITableAgent owner) {

                  super(IconFactory.getInstance().getIconByName("ICON_DELETE"), RB_acl.REMOVE_ALL.toString(), RB_acl.REMOVE_ALL_DESC.toString());
                 setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, ActionEvent.CTRL_MASK));
                    setOwner(owner);
                }

                public boolean isEnabled() {
                  
                    // Enabled only when the model and the table are editable and the initial row
                    // count of own entries is above zero.
                    return AdvancedACLEditorDialog.this.isEditable() && AdvancedACLEditorDialog.this.isPartiallyEditable() && nonInheritedEntries > 0;
                }

                public void actionPerformed(ActionEvent e) {
                   
                    if (!AdvancedACLEditorDialog.this.table.isEditable()) {
                        return;
                     }
                
                    boolean isEditing = AdvancedACLEditorDialog.this.table.isEditing();
                    if (isEditing) {
                    
                      AdvancedACLEditorDialog.this.table.getCellEditor().cancelCellEditing();
                   
                  }
                
                   // Collects every row editable in column 0, scanning the whole model in
                   // ascending order.
                   int count = tableModel.getRowCount();
                   ArrayList<Integer> deleteList = new ArrayList<Integer>(count);
                   
                   for (int i = 0; i < tableModel.getRowCount(); i++) {
                    
                      if (tableModel.isCellEditable(i, 0)) {
                            deleteList.add(i);
                      }
               
                   }
                
                    int[] indices = new int[deleteList.size()];
                    Arrays.sort(indices);
                   
                   for (int i = 0; i < deleteList.size(); i++) {
                        
                      indices[i] = deleteList.get(i);
                   }
                
                   // removeACLRows asks for confirmation, so declining leaves every row in place.
                   removeACLRows(indices);
                    AdvancedACLEditorDialog.this.table.fireValueModified();
                }
 
                /**
                 * Removes one model row directly.
                 */
                protected void removeRow(ObjectTableModel objMod, int row) {
                 
                     objMod.removeRow(row);
                }
            }

        }
   
     private class ACLPropagateAgent extends AbstractTableAgent implements PropertyChangeListener {
      
         /**
          * Holds a single action that propagates the key's ACL to its sub-folders.
          */
         public ACLPropagateAgent() {
           
            addAction(new PropagateOnSubfoldersAction(this));
          }
        

          public boolean canReset() {
           
           return true;
         }
        
         /**
          * Same registration as ACLModificationAgent, so the propagate action follows selection
          * and editability changes.
          */
         public void setup(PolyTable table, TableModel model) {
             
             if (model instanceof ObjectTableModel) {
                
               super.setup(table, model);
                 table.getSelectionModel().addListSelectionListener(this);
                 table.getColumnModel().getSelectionModel().addListSelectionListener(this);
                 table.addPropertyChangeListener("editable", this);
                 updateActionEnabling();
             }
         }
   
         /**
          * Removes itself as a listener from the table.
          */
         public void reset() {
          
            if (isSetup() && canReset()) {
              
               table.getSelectionModel().removeListSelectionListener(this);
               table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
                 table.removePropertyChangeListener("editable", this);
                super.reset();
             }
          }
          
          /**
           * Updates the enabling of the actions belonging to this agent.
           */
          public void propertyChange(PropertyChangeEvent e) {
               
              updateActionEnabling();
          }
            
          /**
           * Propagates the acl to the sub folders.
           */
          public class PropagateOnSubfoldersAction extends TableAction {

              private static final long serialVersionUID = 1L;

              public PropagateOnSubfoldersAction(ITableAgent owner) {

                  super(IconFactory.getInstance().getIconByName("ICON_WORKFLOW_JOIN"), RB_acl.PROPAGATE.toString(),
                          RB_acl.PROPAGATE_DESC.toString());
                 setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, ActionEvent.CTRL_MASK));
                  setOwner(owner);
              }

              public boolean isEnabled() {

                  // Needs a fully editable model and at least one own entry in the initial rows.
                  return AdvancedACLEditorDialog.this.isEditable() && nonInheritedEntries > 0;
              }

              public void actionPerformed(ActionEvent e) {

                  if (!AdvancedACLEditorDialog.this.table.isEditable()) {
                      return;
                  }
                  if (AdvancedACLEditorDialog.this.table.isEditing()) {
                      AdvancedACLEditorDialog.this.table.stopEditing();
                  }

                  int result = IBMessages.promptUser(AdvancedACLEditorDialog.this, RB_acl.TITLE_PROPAGATE_ACL.toString(),
                          RB_acl.QUESTION_PROPAGATE_ACL.toString(), RB_acl.BUTTON_PROPAGATE.toString());
                  // -1 from promptUser is treated as the user declining, and nothing is
                  // propagated.
                  if (result == -1) {
                      return;
                  }

                  // The work runs inside an InterruptableProgressDialog owned by frame. The
                  // process returns null, and failures are shown instead of thrown.
                  InterruptableProgressDialog progDia = new InterruptableProgressDialog(AdvancedACLEditorDialog.this.frame,
                          RB_acl.TITLE_PROPAGATE_ACL, RB_acl.LABEL_PROPAGATE_PROGRESSBAR,
                          new InterruptableProgressDialog.IProcess() {
                              public Object getResult() throws FrameworkException {

                          try {
                              logger.info("Start propagation of acls");
                              // The editor is disposed as soon as propagation starts, so unsaved
                              // table edits are not applied. The ACL passed on is reloaded from
                              // the store for the key.
                              AdvancedACLEditorDialog.this.dispose();
                              // Propagate on sub-folders
                              aclDelegate.propagateOnSubFolders(aclDelegate.loadACL(aclKey));
                              logger.info("Finished propagation of acls");
                          } catch (ACLException e1) {
                              IBMessages.showException(AdvancedACLEditorDialog.this, RB_acl.PROPAGATE_ON_SUBFOLDERS.toString()
                                      + RB_acl.TITLE_DIALOG.toString(), e1);
                          }
                          return null;
                      }
                  }, false);
                  progDia.setVisible(true);

                  AdvancedACLEditorDialog.this.table.fireValueModified();
              }
          }
       }
     
     /**
      * Adds an ACLRow
      */
     public void addACLRow() {
     	 
         // A new row is always an own entry labelled "Not inherited". It goes in at index 0, then
         // the row is selected across all columns and scrolled into view.
         setIsInherited(false);
       UIACLEntry entry = new UIACLEntry();
       entry.setInheritedACL(false);
       entry.setInheritanceNode("Not inherited");
       int addedRow = 0;
       
      // Inserting at 0 shifts every existing row down by one.
      tableModel.addACL(addedRow, entry);
      
       adjustColumnLayout(table);
       
        table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
        table.setRowSelectionInterval(0, 0);
        table.scrollToRow(0);
        
        ((ACLModificationAgent)(table.getTableAgent(ACLModificationAgent.class))[0]).updateActionEnabling();
        
        if (isPropagateSupported()) {
            ((ACLPropagateAgent)(table.getTableAgent(ACLPropagateAgent.class))[0]).updateActionEnabling();
          }
   }
     
     /**
      * User confirmed to delete rows in the table.
      * @param indices      int[]
      */
     public void removeACLRows(int[] indices) {
     	
       // Nothing is removed unless the user confirms. -1 from promptUser is treated as a refusal.
       int result = IBMessages.promptUser(this, RB_acl.TITLE_DELETE_ACL.toString(), RB_acl.QUESTION_DELETE_ACL.toString(), RB_commands.BUTTON_DELETE);
        
       if (result == -1) {
           return;
       }
   
      // Rows are removed from the highest index down. For example, with indices 1 and 3, row 3
      // goes first, so row 1 still points at the intended entry.
      for (int i = indices.length - 1; i >= 0; i--) {
       
         tableModel.removeACL(indices[i]);
                
         // The removed row numbers are dropped from both validation sets. The other recorded
         // numbers are not shifted here.
         if (duplicatePrincipalRows.contains(indices[i])) {
        	 duplicatePrincipalRows.remove(indices[i]);
         }
              
         if (rowWithInvalidActionForRole.contains(indices[i])) {
         	   rowWithInvalidActionForRole.remove(indices[i]);
         }
       }
   
      // The remaining invalid rows are published again so that ACLEditorUtils sees the state after
      // removal.
      Set<Integer> invalidRows = new HashSet<Integer>();
      invalidRows.addAll(rowWithInvalidActionForRole);
      invalidRows.addAll(duplicatePrincipalRows);
      
      ACLEditorUtils.setInvalidRowNumbers(invalidRows);
      
      // Apply is enabled only if no duplicate or invalid-role row numbers remain, even when the
      // table is unchanged otherwise.
      if (duplicatePrincipalRows.isEmpty() && rowWithInvalidActionForRole.isEmpty()) {
          applyButton.setEnabled(true);
      } else {
          applyButton.setEnabled(false);
      }
      
    adjustColumnLayout(table);
        ((ACLModificationAgent) table.getTableAgent(ACLModificationAgent.class)[0]).updateActionEnabling();
      if (isPropagateSupported()) {
          ((ACLPropagateAgent) table.getTableAgent(ACLPropagateAgent.class)[0]).updateActionEnabling();
      }
  }
     
     /**
      * Sets the table editable with the given property.
      *
      * @param isEditable   boolean
      */
     public void setEditable(boolean isEditable) {
     	 
        // Changes the model's full editability and then refreshes the enabling of the toolbar
        // actions. The agent lookups need normal mode.
        tableModel.setEditable(isEditable);
     	
        ((ACLModificationAgent)(table.getTableAgent(ACLModificationAgent.class))[0]).updateActionEnabling();
   
       if (isPropagateSupported()) {
   
            ((ACLPropagateAgent)(table.getTableAgent(ACLPropagateAgent.class))[0]).updateActionEnabling();

        }
   }
    
    /**
     * Returns whether the table is editable completely.
     * 
     * @return     boolean
     */
    public boolean isEditable() {

        // Full editability is kept by the model, while partial editability is the PolyTable's own
        // flag set by setPartiallyEditable.
        return tableModel.isEditable();
    }

    protected void setPartiallyEditable(boolean isPartiallyEditable) {
        table.setEditable(isPartiallyEditable);
    }

    /**
     * Returns whether the table is editable at least partially.
     * This includes the filling of the columns "Type" and "Permission".
     *
     * @return  boolean         partially editable
     */
    protected boolean isPartiallyEditable() {
        return table.isEditable();
    }

  
     
     void selectionConfirmed(){
     	
          // This dialog itself is the component that gets the wait cursor during saving. A failed
          // save returns early and keeps the dialog open.
          Component parentComponent = this;
          if (!save(parentComponent)) {
              return;
          }
          // This is the only place wasCanceled becomes false, and it happens only after a
          // successful save.
          wasCanceled = false;
          dispose();    
     }
  
    /**
     * Implements the PropertyChangeListener interface.
     * @param e  PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent e) {

        // Reacts to two property names. The first sets Apply from the event's old value, which
        // must be a Boolean; the second confirms and saves the same way Apply does.
        if (e != null) {
           
            String name = e.getPropertyName();

            if ("Nothing currently selected".equals(name)) {
                applyButton.setEnabled(((Boolean) e.getOldValue()).booleanValue());
                
           } else if ("User has selected something and confirmed".equals(name)) {
              selectionConfirmed();
           }
        }
    }
    
    /**
     * Closes the dialog on the escape key.
     */
     public void onEscape() {
         
        // Escape closes without saving, so wasCanceled keeps its true value.
        dispose();
     }

    /**
     * Inquires, whether the user used the Cancel button to quit the
     * dialog.
     * 
     * @return    true, if the user canceled the dialog.
     */
     public boolean wasCanceled() {
         
           return wasCanceled;
    }

    // --------------------------------------------------------------------------------------------
    //  ACLEditorDialog - accessor methods
    // --------------------------------------------------------------------------------------------

     /**
      * Inquires, if there are any unsaved changes made to the table.
      * @return                boolean     dirty.
      */
     public boolean isDirty() {
         
            return isDirty;
     }

     public UIACLEntry getACLEntryForRow(int row) {
     	
          // Delegates to the model. The row is a view index, used as a model index in this dialog.
          return tableModel.getACLEntryForRow(row);
     }

     /**
      * Called by toolbutton in ACLTable for PermissionInputBox
      * Tree table representation is used to display the list of allowed actions for the selected acl
      * 
      * @return BasicTfInputBox
      */
     private BasicTfInputBox getPermissionValueHelp() {
       
        // Typing into the box is off and its "clear" help is removed, so the permission text
        // changes only through the dialog that opens on each value-list request.
        final BasicTfInputBox inputBox = new BasicTfInputBox("");
        inputBox.setFieldEditingEnabled(false);
        inputBox.removeF4Help("clear");
                
        inputBox.addValueListListener(new ValueListListener() {
            public boolean valueListRequested(ValueListRequestEvent event) {
              
               try {
                  
                   // A new tree table over the actions known for the key is built for each
                   // request. An ACLException from the model is shown, and false is returned.
                   ACLAuthorisationTableModel model = new ACLAuthorisationTableModel(aclDelegate, aclKey);
                   ACLTreeTableCellRenderer tree = new ACLTreeTableCellRenderer(model);
                   TreeTableModelAdapter  treeTableModelAdapter = new TreeTableModelAdapter(model, tree);
                   final TreeTable treeTable = new TreeTable(treeTableModelAdapter);
                   tree.setCellRenderer(new ACLCheckBoxRenderer()); 
                  
                   final JTextArea label = new JTextArea();
              
                   treeTable.setVisibleRowCount(VISIBLE_ROW_COUNT);
                   label.setLineWrap(true);
                   label.setWrapStyleWord(true);
                   label.setEditable(false);
                   label.setBackground(UIManager.getColor("Table.background"));
                   label.setBorder(UITableSettings.getFocusCellHighlightBorder());
                   label.setAutoscrolls(true);
                  
                   // The tree starts with the actions of the current row ticked. A stale row index
                   // that throws ArrayIndexOutOfBoundsException is logged, and the tree then
                   // starts empty.
                   if (currentEditRow != -1 ) {
                    
                     try {
                      
                         ACLEntry entry = getACLEntryForRow(currentEditRow);
                         if (entry != null) {
                           EnumSet<ACLAction> actions = entry.getActions();
                           tree.setSelectedActions(actions);
                       }
                         
                      } catch (ArrayIndexOutOfBoundsException e) {

                       logger.debug ("Invalid current edit row " + currentEditRow+ " while displaying actions");
                     }
                 }

                  TableColumn column = treeTable.getColumnModel().getColumn(0);
                  
                  // The first column's header gets a checkbox renderer, which also listens for
                  // mouse clicks on a new non-reorderable header.
                  CheckBoxTableHeaderRenderer checkBoxHeaderRenderer = new CheckBoxTableHeaderRenderer(treeTable, tree, model);
                  column.setHeaderRenderer(checkBoxHeaderRenderer);
                 
                  JTableHeader multipleSelectionHeader = new JTableHeader(treeTable.getColumnModel());
                  multipleSelectionHeader.setReorderingAllowed(false);
                  multipleSelectionHeader.addMouseListener(checkBoxHeaderRenderer);
                 
                  treeTable.setTableHeader(multipleSelectionHeader);
                  
                  // The checkbox column is capped at 60 pixels; the action and description columns
                  // get preferred widths of 20 and 190.
                  column.setMaxWidth(SEL_DESEL_COL_PREFERRED_WIDTH);
                  treeTable.getColumnModel().getColumn(1).setPreferredWidth(ACTIONS_COL_PREFERRED_WIDTH);
                  treeTable.getColumnModel().getColumn(2).setPreferredWidth(DESC_COL_PREFERRED_WIDTH);

                  final CheckBoxListener chkListener = new CheckBoxListener(treeTable,checkBoxHeaderRenderer);

                  treeTable.addMouseListener (chkListener);
                  
                  treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                                         
                                          public void valueChanged(ListSelectionEvent e) {
                                            
                                           // The anchor row of the selection picks the node. An
                                           // action node lists the roles for that action, and a
                                           // category node lists the roles for CREATE. Without an
                                           // anchor the text area is cleared.
                                           int index = ((ListSelectionModel)e.getSource()).getAnchorSelectionIndex();
                                            
                                           if (index != -1) {
                                             
                                                ACLNode node =(ACLNode)tree.getPathForRow(index).getLastPathComponent();
                                                
                                              StringBuilder sb = new StringBuilder();
                                              List<String>  roles = null;
                                                
                                                if (node.getObject() instanceof ACLAction) {
                                                   
                                                 roles = ACLStore.getRolesForAction(((ACLAction)node.getObject()).toString());
                                                  
                                              }
                                                
                                              else if (node.getObject() instanceof ACLCategory) {
                                                   
                                                roles =  ACLStore.getRolesForAction(ACLAction.CREATE.toString());
                                               
                                             }
                                                
                                              if (roles != null) {
                                                   
                                                 for (String role : roles) {
                                                    sb.append(role+"\n");
                                            
                                               }
                                              }
                                                
                                                label.setText(RB_acl.LABEL_ROLES(node.getGuiText().toString())+"\n\n"+sb.toString());
                                            } else {
                                               label.setText("");
                                          }
                                        }
                                   });
                 
                  // Ticking or unticking a node shows the related roles in the text area and then
                  // lets ACLEditorUtils.enableACLDependentActions update dependent actions in the
                  // tree.
                  ACLCheckBoxEditor acleditor = new ACLCheckBoxEditor(tree, treeTable);
                  acleditor.addACLSelectionListener(new ACLSelectionListener() {

                                     public void selectionChanged(ACLSelectionEvent event) {
                                                   
                                   if (event.isSelected()) {
                                       
                                   StringBuilder sb = new StringBuilder();
                                   if (event.getSource() instanceof ACLAction) {
                                      
                                  List<String>  roles = ACLStore.getRolesForAction(((ACLAction)event.getSource()).toString());
                                      if (roles != null) {
                                           for (String role : roles) {
                                          sb.append(role+"\n");
                                      }
                                     }
                                      
                                      // DELETE on a workspace or virtual root key appends the
                                      // NAMESPACE_DELETE note after the role list.
                                      if (ACLAction.DELETE.equals((ACLAction)event.getSource()) && ((aclKey instanceof WorkspaceACLKey) ||(aclKey instanceof VirtualRootKey))) {
                                          label.setText(RB_acl.LABEL_ROLES(((ACLAction)event.getSource()).getGuiText().toString())+"\n\n"+sb.toString()+"\n "+RB_acl.NAMESPACE_DELETE);
                                      }
                                         else {
                                      label.setText(RB_acl.LABEL_ROLES(((ACLAction)event.getSource()).getGuiText().toString())+"\n\n"+sb.toString());
                                         }
                                 }
                                   else if (event.getSource() instanceof ACLCategory) {
                                    
                                      // A ticked category shows the roles for CREATE under the
                                      // WRITE label. Unticking anything clears the text.
                                      List<String>  roles =ACLStore.getRolesForAction(ACLAction.CREATE.toString());
                                       if (roles != null) {
                                        for (String role : roles) {
                                          sb.append(role+"\n");
                                  }
                                       
                                 }
                                       label.setText(RB_acl.LABEL_ROLES(ACLAction.WRITE.getGuiText().toString())+"\n\n"+sb.toString());
                                 }
                                }
                               else {
                                  label.setText("");
                               }
                                 ACLEditorUtils.enableACLDependentActions(tree, event.getSource(), event.isSelected());
                              }
                          });
                  
                  treeTable.setDefaultEditor(TreeTableModel.class, acleditor);
                  treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
                  
                  treeTable.setToolTipCreator(new ITableToolTipCreator() {

                                   
                       public String createToolTip(MouseEvent e) {

                          Point point = e.getPoint();
                          int col = treeTable.columnAtPoint(point);
                          int row = treeTable.rowAtPoint(point);
                                
                          // Column 0 holds checkboxes and gets no tooltip; other columns show the
                          // cell text.
                          if (col != 0) {
                           return  treeTable.getValueAt(row, col).toString();
                          } else { 
                          return "";
                          }
                       }
                         
                    });   
                  
                 
                    PolyTablePanel polyTablePanel = new PolyTablePanel(treeTable);
                    
                   JScrollPane scrollPane = polyTablePanel.getScrollPane();
                   JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
                   splitPane.setDividerSize(0);
                   splitPane.setTopComponent(scrollPane);
                   splitPane.setBottomComponent(label);
                  // Resize weight 0 gives any extra height to the role text area, while the dialog
                  // itself is not resizable.
                  splitPane.setResizeWeight(0);
                   polyTablePanel.add(splitPane);
                  
                  final BaseDialog dlg = new BaseDialog(AdvancedACLEditorDialog.this, RB_acl.TITLE_PERMISSION_F4_HELP.toString(), true);

                  polyTablePanel.setPreferredSize(new Dimension(700,500));  
                  
                  dlg.getContentPanel().add(polyTablePanel);
                 
                  JButton permApplyButton = dlg.addButtonToPanel(RB_acl.BUTTON_APPLY);
                   permApplyButton.addActionListener(new ActionListener() {
                   
                       public void actionPerformed(ActionEvent e) {
                                                              
                          // Apply replaces the row's actions with the ticked ones. For example,
                          // ticked Read and Write make the list text "[Read, Write]", which is
                          // trimmed to "Read, Write" and written into the permission cell.
                          ACLEntry entry = getACLEntryForRow(currentEditRow);
                          entry.removeAllActions();
                          List<ACLAction> actions  = tree.getSelectedActions();
                            if (actions != null) {
                                
                               List<String> selectedValues = new ArrayList<String>();
                                
                               for (ACLAction action : actions) {
                                
                                    entry.addAllActions(actions);
                                   selectedValues.add(action.getGuiText().toString());
                                   
                              }
                                // The enclosing brackets of the list's text are cut off, so an
                                // empty selection list yields an empty string.
                                String s =selectedValues.toString();
                                s =s.substring(1, s.length()-1);
                              permissionInputBoxChanged(s);
                        }
                            
                          // Only disables Apply when the row is still incomplete. Re-enabling is
                          // left to the model listener and validation.
                          if (!isEntryComplete()) {
                              applyButton.setEnabled(false);
                          } 
                          dlg.setVisible(false);  
                       }
                });

                    JButton cancelButton = dlg.addSpecialButton(3);
                  cancelButton.addActionListener(new ActionListener() { 
           
                       public void actionPerformed(ActionEvent e) {
                          dlg.setVisible(false);
                       }
                   });
              
                  dlg.setResizable(false);
                  Guitilities.packAndCenterDialog(dlg, true);

                  // show() on this modal dialog returns only after Apply or Cancel hides it. The
                  // value-list request then reports success.
                  dlg.show();
                 return true;

              } catch (ACLException e) {
                  IBMessages.showException(AdvancedACLEditorDialog.this, RB_acl.TITLE_PERMISSION_F4_HELP.toString(), e);
                  return false;
                  
                 } 
            }
        });

         return inputBox;
    }
      
    private JComboBox getTypeCombo() {
      
         // The three principal kinds are sorted by display text, so the combo order follows the
         // text rather than the order of the add calls.
         Vector<String> v = new Vector<String>();
         
           v.add(ACLTableModel.getDisplayText4TypeId(XiTypeId.UME_GROUP_EXT_TYPE));
           v.add(ACLTableModel.getDisplayText4TypeId(XiTypeId.UME_ROLE_EXT_TYPE));
           v.add(ACLTableModel.getDisplayText4TypeId(XiTypeId.UME_USER_EXT_TYPE));
           JComboBox combo = Guitilities.createComboBox();
           Collections.sort(v);
           combo.setModel(new DefaultComboBoxModel<String>(v));
           ITransformer<String, String> tr = TransformerFactory.createNopTransformer();
           combo.setRenderer(new IbDefaultListCellRenderer("", tr));
           combo.setEditable(false);
        
          return combo;
        
    }

   /**
    * Called by toolbutton in table for the principal input box.
    * 
    * @return BasicTfInputBox
    */
    private BasicTfInputBox getPrinzipalValueHelp() {
        
        // Typing is off and "clear" is removed, so a principal can be set only by picking it in
        // the F4 dialog.
        final BasicTfInputBox inputBox = new BasicTfInputBox("");
        inputBox.setFieldEditingEnabled(false);
       inputBox.removeF4Help("clear");

        inputBox.addValueListListener(new ValueListListener() {

                    public boolean valueListRequested(ValueListRequestEvent event) {

                    // The current row's principal type chooses the dialog title and the kind of
                    // principals listed. A type matching none of the three kinds leaves the title
                    // null.
                    UIACLEntry entry = getACLEntryForRow(currentEditRow);

                    XiTypeId xiTypeId = entry.getPrincipalType();
                     String title = null;

                    if (XiTypeId.UME_GROUP_EXT_TYPE.equals(xiTypeId)) {
                        title = RB_acl.TITLE_TYPE_GROUP_F4_HELP.toString();
                    } else if (XiTypeId.UME_ROLE_EXT_TYPE.equals(xiTypeId)) {
                        xiTypeId = XiTypeId.UME_ROLE_EXT_TYPE;
                         title = RB_acl.TITLE_TYPE_ROLE_F4_HELP.toString();
                    } else if (XiTypeId.UME_USER_EXT_TYPE.equals(xiTypeId)) {
                          xiTypeId = XiTypeId.UME_USER_EXT_TYPE;
                         title = RB_acl.TITLE_TYPE_USER_F4_HELP.toString();
                    }

                     ACLPrincipalF4HelpTableModel f4TabelModel = new ACLPrincipalF4HelpTableModel(xiTypeId);

                     ACLPrincipalF4HelpDialog f4Dialog = new ACLPrincipalF4HelpDialog(AdvancedACLEditorDialog.this, title, true, f4TabelModel);
                    f4Dialog.setVisible(true);
                    // The selection is read after the F4 dialog returns. Null means nothing was
                    // picked, and then Apply is disabled.
                    String selectedValueName = f4TabelModel.getSelectedPrincipalValue();

                   if (selectedValueName != null) {

                      if (entry != null) {
                            // The chosen name and the row's type form an XiKey. The link built
                            // from it becomes the row's principal, and its name is then written
                            // into the name column.
                            XiKey key = XiKey.getInstance(xiTypeId, new String[] { selectedValueName });
                         // Create a Link object for the selected principal
                            Link link = LinkFactory.createLink(key);
                            entry.setPrincipalLink(link);
                        }
                        // Set UI name
                        nameInputBoxChanged(entry.getPrincipalName());

                 } else {

                  applyButton.setEnabled(false);
                 
                    }

                    return true;
               }
            });

        return inputBox;
    }

    /**
     * Popups a f4Help for the inherited acl. 
     */
   private void popupInhertValueHelp() {
       
        // Does nothing when init found no inherited ACL.
        if (!isInheritedACLExistent) {
            return;
        }
        
        BasicACL inheritedACL = null;   
        Set<ACLAction> allowedActions = null;
        
        try {
            
        	 // Reads the inherited ACL and the set of actions allowed on this key. On ACLException
        	 // the error is shown and both stay null.
        	 inheritedACL = aclDelegate.getInheritedACL(aclKey);
                          
            allowedActions = aclDelegate.getAllowedActions(aclKey);
            
        } catch (ACLException e) {
             
        	IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e);        
        }
         
        SimpleTableSearchHelp searchHelp = new SimpleTableSearchHelp();
        searchHelp.setOwner(this);
         
        List<String> data = new ArrayList<String>();
         // Entries are converted as not inherited, so copied rows become own, editable entries.
         // Each gets a display line "name - type - actions", and data[i] stays aligned with
         // entries[i].
         List<UIACLEntry> entries = new ArrayList<UIACLEntry>(convertACLEntryToUIACLEntry(inheritedACL, false));
                  
         for (int i = 0; i < entries.size(); i++) {

            UIACLEntry entry = entries.get(i);
            String s = entry.getPrincipalName();
            s = s + " - " + AdvancedACLTableModel.getDisplayText4TypeId(entry.getPrincipalType());
            s = s + " - " + AdvancedACLTableModel.getDispalyText4Actions(entry.getActions()); 
            data.add(s);

          }

           searchHelp.setData(data);
           searchHelp.setTitle(RB_acl.TITLE_INHERIT_F4.toString());

            // A null result means nothing was chosen, and the method ends without changes apart
            // from adjusting no columns.
            List selectedValues = searchHelp.getValues();

           if (selectedValues != null) {
               
                setIsInherited(false);
             
               MessagePara invalidentries = new MessagePara();
               MessagePara partiallyvalidentries = new MessagePara();
             
               // The loop walks backwards because invalid entries are removed from entries and
               // data by index. Removing index i then does not shift the indices still to be
               // visited.
               for (int i = entries.size() - 1; i >= 0; i--) {
               
                boolean actionAllowed = false;
                boolean notAllowedAction = false;
               
               if (selectedValues.contains(data.get(i).toString())) {
               
                  UIACLEntry uientry = entries.get(i);
                  Set<ACLAction> selectedActions = uientry.getActions();
               
                 // Each action that is not in the allowed set is removed from the copied entry.
                 // Whether any allowed action remains decides between dropping the entry and
                 // warning about it.
                 if (!selectedActions.isEmpty()) {
                   
                      Iterator<ACLAction> iterator = selectedActions.iterator();
                    
                    while (iterator.hasNext()) {
                      
                        ACLAction action = iterator.next();
                      
                      //If selected inherited actions have actions which are not eligible then remove them
                        if (allowedActions.contains(action)) {
                          actionAllowed = true;
                         } else {
                                notAllowedAction = true;
                             uientry.removeAction(action);
                           
                          }
                   
                   }
                    
                    // If selected inherited actions contains no eligible actions then inform the user 
                    // about invalid selections                  
                     if (!actionAllowed) {                     
                        
                         // An entry with no allowed action becomes an error line and is dropped
                         // from both lists. Nothing of it is copied.
                         CheckMessage invalidentry = new CheckMessage();
                         invalidentry.setSeverity(Level.ERROR);
                          invalidentry.add(data.get(i));
                         invalidentries.add(invalidentry);
                      entries.remove(i);
                      data.remove(i);
                  
                     
                      }
                   
                      // If selected inherited actions contains eligible and non eligible actions then inform the user
                    // about actions those are going to be rejected and let user decide
                     if (notAllowedAction && actionAllowed) {
                      
                         // An entry with both allowed and disallowed actions becomes a warning
                         // line. It is copied with only its allowed actions if the user agrees.
                         CheckMessage partiallyvalidentry = new CheckMessage();
                        partiallyvalidentry.setSeverity(Level.WARNING);
                       partiallyvalidentry.add(data.get(i));
                     partiallyvalidentries.add(partiallyvalidentry);
                       
                      }
                  
                  }
               
               }
              }
              //For user confirmation of the partially invalid entries      
               MessageComponent msgList = new MessageComponent("");
               msgList.setBorder(BorderFactory.createEmptyBorder());
               msgList.setPreferredSize(new Dimension(450, 150)); 
              
                boolean addEntries = true;
               
             // Three outcomes: only invalid entries means an error is shown and nothing is copied;
             // any partially valid entry means the user is asked and a refusal returns at once; no
             // problem at all means everything selected is copied.
             if (partiallyvalidentries.size() == 0  && invalidentries.size() != 0) {
                 
                 //Only invalid entries
                 MessagePara que = new MessagePara(new Message[]{BabelMessage.createBoldFromString(RB_acl.CANNOT_COPY_INVALID_ACLS.toString())});
                 que.add(invalidentries);
                 msgList.setMessage(que);
                  IBMessages.showUserError(this, RB_acl.TITLE_INHERIT_COPY_ACL.toString(), msgList);
                  addEntries = false;
                          
             } else if (invalidentries.size() != 0  && partiallyvalidentries.size() != 0) {     
               
                     //Both invalid and partially valid entries
               MessagePara que = new MessagePara(new Message[]{BabelMessage.createBoldFromString(RB_acl.CANNOT_COPY_ACLS.toString())});
               que.add(invalidentries);
               que.add(partiallyvalidentries);
                msgList.setMessage(que);
               

                int result1  = IBMessages.promptUser(this, RB_acl.TITLE_INHERIT_COPY_ACL.toString(), msgList, RB_acl.LABEL_COPY);
                 if (result1 == -1) {
                  addEntries = false;
                  return;
               }
            } else if (partiallyvalidentries.size() != 0   && invalidentries.size() == 0) {            
                     
                    //Only partially valid entries
                MessagePara que = new MessagePara(new Message[]{BabelMessage.createBoldFromString(RB_acl.CANNOT_COPY_ACLS.toString())});
               que.add(partiallyvalidentries);
                  msgList.setMessage(que);

                int result1  = IBMessages.promptUser(this, RB_acl.TITLE_INHERIT_COPY_ACL.toString(), msgList, RB_acl.LABEL_COPY);
                if (result1 == -1) {
                 addEntries = false;
                         return;
            }
          }  
   
            if (addEntries) {
             
               // Each copy is inserted at index 0, walking backwards, so the table keeps the list
               // order. For example, selected A, B and C are added as C, then B, then A, ending
               // with A, B, C on top.
               for (int i = entries.size() - 1; i >= 0; i--) {
               
                  if (selectedValues.contains(data.get(i).toString())) {
                      tableModel.addRow(0, entries.get(i));
                      table.setRowSelectionInterval(0, 0);
                  }
               }
             }
   
              adjustColumnLayout(table);
          }
    }
     /**
     * Converts list of UIAclEntries to set of aclEnties
     */
    public HashSet<ACLEntry> convertUIACLEntryToACLEntry(List<UIACLEntry> uientries) {
     	 
       // Copies each row's principal link and action set into a new ACLEntry. Inherited flag and
       // inheritance text are not carried over.
       HashSet<ACLEntry> entrySet = new HashSet<ACLEntry>();
      
        for (UIACLEntry uientry : uientries) {
       
            ACLEntry entry = new ACLEntry();
          entry.setPrincipalLink(uientry.getPrincipalLink());
            entry.setActions(uientry.getActions());
          entrySet.add(entry);
       
      }

        return entrySet;
     }
   /**
   * Converts the entries of an acl to UI Acl entries
    */
     public ArrayList<UIACLEntry> convertACLEntryToUIACLEntry(BasicACL acl, boolean inheritedACL) {
    
       // A null ACL gives an empty list. Otherwise every entry of the ACL yields one row with the
       // same principal link and actions.
       ArrayList<UIACLEntry> list = new ArrayList<UIACLEntry>();
         
       if (acl != null) {

           IACLKey key = acl.getKey();
             for (ACLEntry entry : acl.getAclEntries()) {

                UIACLEntry uientry = new UIACLEntry();
               
               // Inherited rows are labelled with where they come from: the virtual root, the
               // software component version's display name, the namespace name or the folder name.
               // A key of any other kind leaves the label unset.
               if (inheritedACL) {

                  uientry.setInheritedACL(true);
                  
                 if (key instanceof VirtualRootKey) {
                      uientry.setInheritanceNode(RB_acl.COL_INHERITEDFROM_VIRTUAL_ROOT.toString());

                      } else if (key instanceof WorkspaceACLKey) {
                        
                         try {
                          // A lookup failure is shown to the user, and the row is still added
                          // without a label.
                          uientry.setInheritanceNode(RB_acl.COL_INHERITEDFROM_SWCV.toString() + SwcInformationProvider.getInstance().getDisplayName(key.getServerItem().getLink().getSwc()));
                          
                     } catch (ResourceException e) {
                          
                          IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e);
                         
                    } catch (XiServerItemException e) {
                          
                       IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e);
                 }
              
                } else if (key instanceof NamespaceACLKey) {
                        
                      uientry.setInheritanceNode(RB_acl.COL_INHERITEDFROM_NAMESPACE.toString() + ((NamespaceACLKey) key).getNamespaceRef().getName());
                      
                } else {

                          try {

                        // Folder keys read the folder object in all languages to get its name.
                        // Read failures of each kind are shown, and the row keeps no label.
                        if (key instanceof XiObjectACLKey &&
                               XiTypeId.FOLDER.equals(key.getServerItem().getTypeId())) {
                       
                           ObjectAccess objectAccess = ObjectAccessProvider.getObjectAccess();
                             XiReference ref = ((XiObjectACLKey) key).getXiReference();
                              FolderObject obj = (FolderObject)objectAccess.read(ref, LanguageSettings.ALL_LANGUAGES);
                              uientry.setInheritanceNode(RB_acl.COL_INHERITEDFROM_FOLDER.toString() + obj.getFolderName());
                  
                         }
                     } catch (XiServerItemException e) {
                       IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), e);

                   } catch (ObjectAccessException oae) {
                            IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(),
                                 oae);

                 } catch (NotFoundException nfe) {
                       IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), nfe);

                 } catch (OaPermissionException ope) {
                          IBMessages.showException(this, RB_acl.INITIALIZATION.toString() + RB_acl.TITLE_DIALOG.toString(), ope);
                }
              }

            } else {
               // Own entries carry the same "Not inherited" text that addACLRow uses.
               uientry.setInheritanceNode("Not inherited");
              uientry.setInheritedACL(false);
             }
                        
              uientry.setPrincipalLink(entry.getPrincipalLink());
             uientry.setActions(entry.getActions());
              list.add(uientry);
           }
      
           }

            return list;
     }

   /**
    * Set invalid ace and duplicate ace error messages.
    */
    private void setMessagesForInvalidRoles() {
     
    	// A multi-row selection leaves validation state and messages as they are.
    	if (table.getSelectedRowCount() > 1) {
           return;
      }
    	
       int currentRow = table.getSelectedRow();
    	
     // Full revalidation runs only for a valid selected row that the model reports as editable in
     // column 0. Any other selection takes the else branch, which only drops that row from the
     // sets.
     if (!(currentRow < 0) && (table.getRowCount() > currentRow) && tableModel.isCellEditable(currentRow, 0)) {
            
      rowWithInvalidActionForRole.clear();
           duplicatePrincipalRows.clear();
           // Both sets are rebuilt from scratch. The map remembers the last row of each entry
           // seen, so when an equal, named entry appears again, both that earlier row and the
           // current row are recorded as duplicates.
           Map<UIACLEntry, Integer> aclEntries = new HashMap<UIACLEntry, Integer>();
        
        for (int rowCount = 0; rowCount < table.getRowCount(); rowCount++) {
            
             UIACLEntry currentAce = tableModel.getACLEntryForRow(rowCount);

            if (!currentAce.isInheritedACL()) {
                
               if (aclEntries.containsKey(currentAce) && !"".equals(currentAce.getPrincipalName())) {
                 duplicatePrincipalRows.add(aclEntries.get(currentAce));
                 duplicatePrincipalRows.add(rowCount);
                 logger.debug("Authorization is invalid. Principals are duplicated");
            }
             
               aclEntries.put(currentAce, rowCount);
                String roleName = currentAce.getPrincipalName();

             // The action set's text loses its brackets. For example, a set printed as "[READ,
             // WRITE]" becomes "READ, WRITE", and an empty set becomes an empty string.
             String actions = currentAce.getActions().toString();
                actions = actions.substring(1, actions.length() - 1);
                String type = currentAce.getPrincipalType().toString();

            // Only role rows with both a name and actions are checked. A row is invalid when the
            // actions do not fit the role or the role does not fit those actions on this key.
            if (type.equalsIgnoreCase(XiTypeId.UME_ROLE_EXT_TYPE.toString()) &&
                    (!StringUtil.isStringEmpty(roleName) && (!StringUtil.isStringEmpty(actions)))) {

                    if (!ACLEditorUtils.isActionValid(roleName, actions)) {
                          logger.debug("Authorization is invalid");
                       rowWithInvalidActionForRole.add(rowCount);
                    } else if (!ACLEditorUtils.isRoleValidForActionOnKey(roleName, actions, aclKey)) {
                          logger.debug("Authorization is invalid");
                           rowWithInvalidActionForRole.add(rowCount);
                     }
                  }
                }
         }
        // Validate User/Group
          UIACLEntry currentAce = tableModel.getACLEntryForRow(currentRow);

            if (!currentAce.isInheritedACL()) {
                
               String type = currentAce.getPrincipalType().toString();
               
               // The previous hint is removed before a new one is added. A user or group row then
               // holds exactly one line, and only then is the hint shown below the table.
               userGroupCheckMsg.remove(0);
               
               if (type.equalsIgnoreCase(XiTypeId.UME_GROUP_EXT_TYPE.toString())) {
                   userGroupCheckMsg.add(RB_acl.ACE_GROUP_ERROR.toString());
               } else if (type.equalsIgnoreCase(XiTypeId.UME_USER_EXT_TYPE.toString())) {
                     userGroupCheckMsg.add(RB_acl.ACE_USER_ERROR.toString());
               }

              if (userGroupCheckMsg.size() == 1) {
                 uiAceMsgComp.clearMessage();
                 uiAceMsgComp.setMessage(userGroupCheckMsg);
               }
          }

         // With no invalid rows, all messages are cleared and the top error panel is removed.
         // Apply is then enabled for a dirty dialog only when the current row is complete.
         if (rowWithInvalidActionForRole.isEmpty() && duplicatePrincipalRows.isEmpty()) {
                
             uiAclMsgComp.clearMessage();
              uiAceMsgComp.clearMessage();
               if (isDirty()) {
                 if (isEntryComplete()) {
                     applyButton.setEnabled(true);
                 } else {
                        applyButton.setEnabled(false);
                 }
             }
                    logger.debug("Authorizations is Valid");
                 newPolyTablePanel.remove(uiAclMsgComp);
                  newPolyTablePanel.validate();
          } else {
           
             // The row-specific message is set only when the selected row is itself a duplicate or
             // invalid. Otherwise the user or group hint, if any, stays visible.
             if (!duplicatePrincipalRows.isEmpty()) {
                
                for (Integer duplicateRow : duplicatePrincipalRows) {
                if (currentRow == duplicateRow) {
                    roleCheckMsg.remove(0);
                  UIACLEntry aclEntry = tableModel.getACLEntryForRow(currentRow);
                  roleCheckMsg.add(RB_acl.ACL_DUPLICATE_PRINCIPAL(ACLTableModel.getDisplayText4TypeId(aclEntry.getPrincipalType()),
                            aclEntry.getPrincipalName()));
                    uiAceMsgComp.clearMessage();
                     uiAceMsgComp.setMessage(roleCheckMsg);
                    break;
                 }
              }
          }

             if (!rowWithInvalidActionForRole.isEmpty()) {
                
                for (Integer invalidRow : rowWithInvalidActionForRole) {
             
                   if (currentRow == invalidRow) {
                       roleCheckMsg.remove(0);
                     UIACLEntry aclEntry = tableModel.getACLEntryForRow(currentRow);
                      roleCheckMsg.add(RB_acl.ACE_ROLE_ERROR(aclEntry.getPrincipalName()));
                      uiAceMsgComp.clearMessage();
                      uiAceMsgComp.setMessage(roleCheckMsg);
                       break;
                   }
               }
            }

             // Any invalid row shows the ACL-level error above the table and disables Apply,
             // whichever row is selected.
             uiAclMsgComp.setMessage(aclCheckMsg);
             applyButton.setEnabled(false);
             logger.debug("Authorizations is Invalid,Hence disabling apply");
             newPolyTablePanel.add(uiAclMsgComp, BorderLayout.NORTH);
             newPolyTablePanel.validate();
       }
    } else {
              
        // For a protected or missing selection, only that row number is dropped from the sets, and
        // the row message is cleared.
        if (!rowWithInvalidActionForRole.isEmpty() && !(currentRow < 0) && rowWithInvalidActionForRole.contains(currentRow)) {
              rowWithInvalidActionForRole.remove(currentRow);
         }

          if (!duplicatePrincipalRows.isEmpty() && !(currentRow < 0) && duplicatePrincipalRows.contains(currentRow)) {
            duplicatePrincipalRows.remove(currentRow);
         }

           uiAceMsgComp.clearMessage();
           // The top error is cleared when no invalid-role rows remain and at most one duplicate
           // row number is left. A single number cannot form a pair.
           if (rowWithInvalidActionForRole.isEmpty() && (duplicatePrincipalRows.isEmpty() || (duplicatePrincipalRows.size() == 1))) {
             uiAclMsgComp.clearMessage();
           }

      }
        // The combined invalid rows are always published, also after the else branch, so
        // ACLEditorUtils holds this method's latest result.
        Set<Integer> invalidRows = new HashSet<Integer>();
       invalidRows.addAll(rowWithInvalidActionForRole);
        invalidRows.addAll(duplicatePrincipalRows);

         ACLEditorUtils.setInvalidRowNumbers(invalidRows);
    }
    
    /**
     * Walks the rows from the bottom up, so removing a row does not shift rows still to be
     * visited. Each non-empty action list is replaced by what ACLEditorUtils.getValidACLActions
     * returns for the key. A row left with no actions is removed. Apply is disabled at the end.
     */
    private void clearInvalidAClActions() {
        
        if (table != null) {
                        
             String aclActions = "";
            // The permission column is found in the column model by its header text, and that
            // index is passed to tableModel.setValueAt.
            int columnActions = table.getColumnModel().getColumnIndex(RB_acl.HEADER_PERMISSION.toString());
             
             for (int i = table.getRowCount() - 1; i >= 0; i--) {
                aclActions = tableModel.getACLEntryForRow(i).getActions().toString();
                aclActions = aclActions.substring(1, aclActions.length() - 1);
                
                if (!StringUtil.isStringEmpty(aclActions)) { 
                 
                  String modifiedAclActions = ACLEditorUtils.getValidACLActions(aclKey, aclActions);
                  tableModel.setValueAt(modifiedAclActions, i, columnActions);
                  
                 // A row is removed when the returned text is empty or the entry's action set is
                 // empty after the write.
                 if (StringUtil.isStringEmpty(modifiedAclActions) || tableModel.getACLEntryForRow(i).getActions().isEmpty()) {
                    logger.debug("deleting ACL row as there no valid ACL actions for : " + aclKey.toString());
                    tableModel.removeACL(i);
                  }
                }
            } 
             
          applyButton.setEnabled(false);
       }
    }

   /**
    * Return the preferred column width to each column.
    * 
    * @param i     int
    * @return      int
    */
    private int getPreferredColumnWidth(int i) {

        // Maps columns 0 to 3 to the type, name, permission and inherited-from weights. Any other
        // index returns 0.
        int j = 0;
           
       switch (i) {
            
                case 0 :
                    j = TYPE_COL_PREFERRED_WIDTH;
                    break;
                case 1 :
                    j = NAME_COL_PREFERRED_WIDTH;
                    break;
                case 2 :
                    j = AUTHS_COL_PREFERRED_WIDTH;
                    break;
                case 3 :
                    j = INHFRM_COL_PREFERRED_WIDTH;
                    break;
                default :
                    break;
            }
            return j;
        }
    
    private void setDirty(boolean isDirty) {

    	this.isDirty = isDirty;
    }

    /**
     * @return  true, if  entry at row is completely filled.
     */
    private boolean isEntryComplete() {

        // With no remembered edit row, row 0 is checked. An index at or beyond the entry count, or
        // an empty table, counts as complete, so Apply is not blocked.
        int row = currentEditRow;
        if (row < 0) {
            row = 0;
        }

        if ((row >= tableModel.getACLEntries().size()) || (tableModel.getACLEntries().size() == 0)) {
        	  return true;
        }
        ACLEntry entry = getACLEntryForRow(row);
        if (entry == null) {
        	return false;
        }
        
        // A row is incomplete when its action set is empty or its principal name is an empty
        // string. A null action set or a null name does not make it incomplete here.
        if ((entry.getActions() != null && entry.getActions().isEmpty()) || (entry.getPrincipalName() != null && entry.getPrincipalName().isEmpty())) {
        	return false;
        }
        return true;
    }
         
}
