/*
 * Holds two tree context-menu actions for nodes that carry the recursion client property. One
 * collapses the node's expanded recursion; the other expands it and opens its path in the tree.
 * Their update methods make them exclusive: collapse is shown only when the node has children, and
 * expand only when it has none.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.utilxi.swing.framework.mtaction.PopupMenuStarter;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

public class RecursionActions
{
	private RecursionActions()
	{
	}

	public static class CollapseRecursion extends XMLTreeAction
	{
		public CollapseRecursion( DocTreeTable table )
		{
			super( table );
			setName( RB_TreeTable.COLLAPSE_RECURSION_MENU );
		}
	
		public void performAction( ActionEvent evt, Node node )
		{
			node.collapseRecursion();
	
			// set selection row to the right one
			int row = table.getTree().getRowForLocation( PopupMenuStarter.getMenuX(), PopupMenuStarter.getMenuY() );
			// getRowForLocation returns -1 when the menu point is over no row. Both -1 and row 0
			// are raised to row 1, so -1 becomes 1.
			if( row < 1 )
				row = 1;
			table.getTree().setSelectionRow( row );
		}
	
		public void update( Node node )
		{
			setHidden( (node.getClientProperty( "recursion" ) == null || node.childCount() == 0) );
			setEnabled( !isReadOnly() );
		}
	}

	public static class ExpandRecursion extends XMLTreeAction
	{
		public ExpandRecursion( DocTreeTable table )
		{
			super( table );
			setName( RB_TreeTable.EXPAND_RECURSION_MENU );
		}
	
		public void performAction( ActionEvent evt, Node node )
		{
			if( null == node )
				return;
			node.expandRecursion();
	
			JTree tree = table.getTable().getTree();
			tree.expandPath( DocTreeTable.getTreePath( node ) );
		}
	
		public void update( Node node )
		{
			setHidden( node.getClientProperty( "recursion" ) == null || node.childCount() != 0 );
			setEnabled( !isReadOnly() );
		}
	}

}
