package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLAuthorisationTableModel;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLCategory;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLNode;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLTreeTableCellRenderer;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <code>CheckBoxTableHeaderRenderer</code> class is required for select all functionality for
 * the tree table used in ACL functionality.
 * 
 * This a table header renderer class. It listens for mouse clicks on the table header and
 * displays a Checkbox like Select_All/DeSelect_All button. Upon mouse click selection/de-selection
 * of the cells underneath the header can be done.
 */
final class CheckBoxTableHeaderRenderer 
		  extends    MouseAdapter
		  implements TableCellRenderer {

	/**
	 * These icons are never used here; the button state is always tested against ToolkitIcons, so
	 * switching one without the other would break the toggle.
	 */
	static final Icon SELECT_ALL   = IconFactory.getInstance().getIconByName( "ICON_SELECT_ALL" );
	static final Icon DESELECT_ALL = IconFactory.getInstance().getIconByName( "ICON_DESELECT_ALL" );

	/**
	 * Select & De-Select button.
	 */
	private final JButton button;
	
	/**
	 * Tree table on which the select/de-select has to be done.
	 */
	private final TreeTable treeTable;
	
	/**
	 * Model for the tree table.
	 */
	private final ACLAuthorisationTableModel amodel;
	
	/**
	 * Renderer component of the ACL tree table.
	 */
	private final ACLTreeTableCellRenderer atree;
	
	/**
	 * Class constructor, which takes tree table and its model.
	 * 
	 * @param table Tree table in the ACL Dialog.
	 * @param tree  Cell renderer which is responsible for handling the check box.
	 * @param model Model for the tree table.
	 */
	CheckBoxTableHeaderRenderer( TreeTable                 table, 
							  	 ACLTreeTableCellRenderer  tree, 
							     ACLAuthorisationTableModel model ){
		
		// All three arguments are required; any null is rejected before a field is set.
		if( table != null && tree != null && model != null ){
			
			this.treeTable = table;
			this.amodel    = model;
			this.atree     = tree;
			this.button    = Guitilities.createButton();
			
			button.setBorder( UITableSettings.getFocusCellHighlightBorder() );
			
			boolean allChecked = true;
			
			ACLNode[] nodes = amodel.getAllAclNodes();

			// With no nodes, allChecked stays true, so an empty table starts with the deselect-all
			// icon.
			if( nodes != null && nodes.length > 0 ){

				for( ACLNode node : nodes ){
					
					// One unchecked node is enough to offer select-all; the loop does not stop
					// early.
					if( !node.isChecked() ){
						
						allChecked = false;					
					}
				}
			}		
			
			if (!allChecked) {
				
				button.setIcon( ToolkitIcons.SELECT_ALL );
				button.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.BUTTON_SELECT_ALL"));
			} else {
				
				button.setIcon( ToolkitIcons.DESELECT_ALL );
				button.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.BUTTON_DESELECT_ALL"));
			}
		} else {
			
			throw new IllegalArgumentException( "Null Parameters are passed to constructor." );
		}
	}
	
	
	/**
	 * toggle the header button.
	 */
	public void performButtonSelection(){
			
		ACLNode[] nodes = amodel.getAllAclNodes();
		
		// The current icon is the only record of the toggle state: SELECT_ALL means the next click
		// checks everything, DESELECT_ALL means it unchecks everything.
		if (button.getIcon().equals(ToolkitIcons.SELECT_ALL)) {
			
			button.setIcon( ToolkitIcons.DESELECT_ALL );
			button.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.BUTTON_DESELECT_ALL"));			 

			if( nodes != null && nodes.length > 0 ){
				
				for( ACLNode node : nodes ){
	
					if( node.getObject() instanceof ACLAction ){
						
						atree.enableAction( 
								( ACLAction )node.getObject(), true );
						
					} else if( node.getObject() instanceof ACLCategory ) {
	
						// A category node switches the whole fixed set of write-type actions at
						// once, independent of which category it is.
						atree.enableAction( ACLAction.WRITE,         true );
						atree.enableAction( ACLAction.CREATE,        true );
						atree.enableAction( ACLAction.EDIT,          true );
						atree.enableAction( ACLAction.EDIT_FOLDER,   true );
						atree.enableAction( ACLAction.EDIT_OBJECT,   true );
						atree.enableAction( ACLAction.DELETE,        true );
						atree.enableAction( ACLAction.DELETE_FOLDER, true );
						atree.enableAction( ACLAction.DELETE_OBJECT, true );
						atree.enableAction( ACLAction.MODIFY_UNDERLYING, true );
					}
				}
			}						
		}  else {
			
			button.setIcon( ToolkitIcons.SELECT_ALL );
			button.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.BUTTON_SELECT_ALL"));			 
			
			if( nodes != null && nodes.length > 0 ){
				
				for( ACLNode node : nodes ){
	
					if( node.getObject() instanceof ACLAction ){
						
						atree.enableAction( 
								( ACLAction )node.getObject(), false );
						
					} else if( node.getObject() instanceof ACLCategory ) {
	
						atree.enableAction( ACLAction.WRITE,    false );
						atree.enableAction( ACLAction.CREATE,   false );
						atree.enableAction( ACLAction.EDIT,     false );
						atree.enableAction( ACLAction.EDIT_FOLDER,   false );
						atree.enableAction( ACLAction.EDIT_OBJECT,   false );
						atree.enableAction( ACLAction.DELETE,   false );
						atree.enableAction( ACLAction.DELETE_FOLDER, false );
						atree.enableAction( ACLAction.DELETE_OBJECT, false );
						
						atree.enableAction( ACLAction.MODIFY_UNDERLYING, false );
					}
				}
			}
		}
		
		// Repaints the tree table so the changed check boxes and the header button show at once.
		treeTable.updateUI();		
	}
	
	/**
	 * Helps in Select/De-Select upon mouse click.
	 * 
	 * @param e Mouse event.
	 */
	@Override
	public void mouseClicked( MouseEvent e ){
		
		// Only clicks over the first column toggle; clicks on any other header column are ignored.
		if( treeTable.columnAtPoint( e.getPoint() ) == 0 ){
			
			performButtonSelection();
		}	
	}
	
	/**
	 * Updates the header button to reflect whether all nodes are currently checked.
	 */
	public void performSelection(){
		
		// Same rule as the constructor: an empty or null node list counts as all checked.
		boolean allChecked = true;		
		ACLNode[] nodes = amodel.getAllAclNodes();		

		if( nodes != null && nodes.length > 0 ){

			for( ACLNode node : nodes ){
				
				if( !node.isChecked() ){
					
					allChecked = false;					
				}
			}
			
		}		
		
		if( allChecked ){
			
			button.setIcon( ToolkitIcons.DESELECT_ALL );
			button.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.BUTTON_DESELECT_ALL"));			 

		} else {
			
			button.setIcon( ToolkitIcons.SELECT_ALL );
			button.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.BUTTON_SELECT_ALL"));			 
		}		
		
		// Refreshes the table so the header picks up the new icon.
		treeTable.updateUI();		
	}
	
	/**
	 * renders the table header.
	 * 
	 * @param table Tree table of the ACL Dialog.
	 * @param value Object represent in this case table header.
	 * @param isSelected Flag for selection.
	 * @param hasFocus Flag for focused element.
	 * @param row Row of the table.
	 * @param column Column of the table.
	 * @return JButton Select-/De-SelectButton.
	 */
	public Component getTableCellRendererComponent(JTable table,
											       Object value,
											       boolean isSelected,
											       boolean hasFocus,
											       int row,
											       int column) {
		// The same button instance is returned for every header cell, so its icon and tooltip are
		// shared by all columns.
		return button;
	}
}
