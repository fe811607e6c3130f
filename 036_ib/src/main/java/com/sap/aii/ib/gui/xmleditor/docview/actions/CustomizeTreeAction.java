/*
 * Builds a toolbar action group, shown with the customize_tree icon, that holds one toggle for
 * showing full node paths in a DocTreeTable. The toggle flips its own state, passes it to the
 * tree's cell renderer, and then fires a view-structure-changed event from the document root so
 * the tree is drawn again with the new labels.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RendererWrapper;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreeCellRenderer;

public class CustomizeTreeAction extends MTActionGroup
{
	public CustomizeTreeAction( DocTreeTable tt )
	{
		super.putValue( SMALL_ICON, TreeIcons.getIcon( "customize_tree" ) );

		super.add( new ShowFullPathAction( tt ) );
	}

	public static class ShowFullPathAction extends MTToggleAction
	{
		private DocTreeTable tt;
	
		public ShowFullPathAction( DocTreeTable tt 	)
		{
			super( RB_TreeTable.SHOW_FULL_PATH.toString() );
			setIcon( TreeIcons.getIcon( "fullPath" ) );
			setToolTip( RB_TreeTable.SHOW_FULL_PATH );
			this.tt = tt;
		}

		public void actionPerformed(ActionEvent e)
		{
			toggle();
	
			TreeCellRenderer cellRenderer = tt.getTree().getCellRenderer();
			// Only a RendererWrapper exposes the delegate that holds the full-name flag; with any
			// other renderer the toggle state still changes but the labels do not.
			if( cellRenderer instanceof RendererWrapper )
			{
				RendererWrapper wrapper = (RendererWrapper) cellRenderer;
				wrapper.getDelegate().setShowFullName( isToggled() );
				
				NodeDelegate delegate = tt.getTreeDocRoot().getDelegate();
				delegate.fire( ViewStrucChangedEvent.getEvent( delegate, 2 ) );
			}
		}
	}
}
