package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.tree.TreePath;

/**
 * Expander Class.
 * Action implementation to expand, collapse a TreeTable.
 **/
public final class Expander
	extends MTAction
{
	/**
	 * whether the tree is currently expanded
	 */
	private boolean expanded = false;
	/**
	 * TreeTable to be expand/collapse.
	 */
	private DocTreeTable dtt;

	/**
	 * Constructor.
	 */
	public Expander()
	{
		// With no tree table the action starts disabled; update() checks for null.
		setTreeTable( null );
	}
	/**
	 * Method source see AbstractAction
	 *
	 * @param   evt The ActionEvent.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		// The expanded flag only changes in traverseTree, so this action alternates correctly only
		// if traverseTree runs for the same tree.
		if( expanded )
		{
			dtt.collapseTree();
		}
		else
		{
			dtt.expandTree();
		}
		update();
	}
	/**
	 * returns a TreePath for 'node'.
	 *
	 * @param  aNode  the node; the path runs from its topmost ancestor down to it.
	 * @return  the TreePath.
	 */
	public static TreePath getTreePath( Node aNode )
	{
		List list = new ArrayList();
		Node node = aNode;
		while( node != null )
		{
			// Inserting at index 0 while walking up the parents puts the topmost ancestor first,
			// as TreePath expects.
			list.add( 0, node.getDelegate() );
			node = node.getParentNode();
		}
		return new TreePath( list.toArray() );
	}
	/**
	 * set a new TreeTable and refresh.
	 *
	 * @param  _dtt  the DocTreeTable.
	 */
	public void setTreeTable( DocTreeTable _dtt )
	{
		dtt = _dtt;
		update();
	}
	/**
	 * transverses the node/tree and expands/collapses
	 *
	 * @param   exp expand or collapse
	 */
	public void traverseTree( boolean exp )
	{
		NodeDelegate rootDelegate = dtt.getRoot().getDelegate();
		// get parent frame container of dtt
		//
		Component parent = dtt;
		// Walks up to the top-level container so the wait cursor covers the whole window.
		while( parent.getParent() != null )
		{
			parent = parent.getParent();
		}
		Frame result;
		if( parent instanceof Frame )
		{
			result = (Frame) parent;
		}
		else
		{
			// When the table is not inside a Frame, a new unshown JFrame receives the cursor
			// calls, so the visible cursor does not change.
			result = new JFrame();
		}
		try
		{
			result.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
			toggleExpansion( rootDelegate.getNode(), exp );
		}
		finally
		{
			result.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
			// Set in finally so the flag and icon follow the requested state even if the traversal
			// throws.
			expanded = exp;
			update();
		}
	}
	/**
	 * sets Expander enabled/disabled relative to the dtt.
	 */
	public final void update()
	{
		if( dtt == null )
		{
			setEnabled( false );
			return;
		}
		setEnabled( true );
		setIconExpandState( expanded );
	}
	/**
	 * sets the Icons relative to the expanded property.
	 */
	private void setIconExpandState( boolean exp )
	{
		if( exp )
		{
			setIcon( TreeIcons.getIcon( "s_collapse" ) );
			putValue( "ShortDescription", RB_TreeTable.COLLAPSE_TREE );
		}
		else
		{
			setIcon( TreeIcons.getIcon( "s_expandall" ) );
			putValue( "ShortDescription", RB_TreeTable.EXPAND_TREE );
		}
	}
	/**
	 * traverses the node/tree and expands/collapses
	 * @param   node where to traverse
	 * @param   expand expand or collapse
	 */
	private void toggleExpansion( Node node, boolean expand )
	{
		// Leaves are never expanded or collapsed; this also ends the recursion.
		if( node.childCount() == 0 )
		{
			return;
		}
		// traverse all children
		//
		Iterator iter = node.getSubElements();
		while( iter.hasNext() )
		{
			Node child = (Node) iter.next();
			// Children are handled before their parent, so collapsing ends with the parent closed
			// over already-collapsed subtrees.
			toggleExpansion( child, expand );
		}
	
		// expand or collapse node
		//
		TreePath treePath = getTreePath( node );
		if( expand )
		{
			// The root path is skipped in both directions, so the root row itself is never
			// collapsed.
			if( node.getParentNode() != null )
			{
				dtt.getTree().expandPath( treePath );
			}
		}
		else
		{
			if( node.getParentNode() != null )
			{
				dtt.getTree().collapsePath( treePath );
			}
		}
	}
}
