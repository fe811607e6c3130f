/*
 * Builds a popup action group that shows or hides a selection column in a document tree table, and
 * selects all, none or the inverse of the nodes under a root. The constructor records the root and
 * the last node reached by walking the root's subsequent nodes. It registers the group on the
 * root's view logic under "selAction" and adds the toggle action first, so the toggle action is
 * the default. Each select action first turns the column on if it is hidden, then works on the
 * fixed region from root to last in the shared SelectionColumn.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.ib.gui.xmleditor.docview.plugs.SelectionColumn;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class ShowSelectionColumn extends MTActionGroup {
	/**
	 * One instance is shared: the toggle action plugs and unplugs it, and the three select actions
	 * call it on the same region.
	 */
	private SelectionColumn selectionColumn = new SelectionColumn();

	/**
	 * These are the region bounds for the select actions. They are set once in the constructor, so
	 * they reflect the tree as it was at that moment.
	 */
	private Node root, last;
	
	private DocTreeTable view;
	
	// Icons
	private static ImageIcon SELECTION_ON_ICON = TreeIcons.getIcon("mult_selection");
	private static ImageIcon SELECT_ALL_ICON = TreeIcons.getIcon("mult_selection");
	private static ImageIcon SELECT_NONE_ICON = TreeIcons.getIcon("mult_selection");
	private static ImageIcon SELECT_INVERSE_ICON = TreeIcons.getIcon("mult_selection");
	private static ImageIcon SELECTION_OFF_ICON = TreeIcons.getIcon("mult_selection");

	private ToggleColumnAction toggleColumnAction;
	
	public ShowSelectionColumn(Node _destRoot, DocTreeTable _view) {
		view = _view;
		
		root = _destRoot;
		last = findLast(root);
		
        setPopup(true);
        setName(RB_TreeTable.SELECTION_COLUMN_SHOW);
        setIcon(TreeIcons.getIcon("mult_selection"));
    	setToolTip(RB_TreeTable.SELECTION_COLUMN_SHOW);
         
    	// Register this action group with the view logic of _destRoot.
    	_destRoot.getDelegate().getViewLogic().addProperty("selAction", this);
    	
    	toggleColumnAction = new ToggleColumnAction(); 
    	add(toggleColumnAction);
        add(new SelectAllAction());
        add(new SelectNoneAction());
        add(new SelectInverseAction());
        
        // Index 0 is the toggle action, because it is added first above; that order must stay for
        // this default to pick it.
        setDefaultAction(0);
	}

	/**
	 * Returns the last node the subsequent-node iterator yields, or the node itself when the
	 * iterator is empty; e.g. if the iterator yields A and then B, the result is B.
	 */
	private Node findLast(Node node) {
		Node last = node;
		Node sub;
		for (Iterator it=node.subsequentNodes(); it.hasNext(); ) {
			sub = (Node)it.next();
			last = sub;
		}
		return last;
	}
	
    private class ToggleColumnAction extends MTToggleAction {
    	ToggleColumnAction() {
			toggled = false;
			setName(RB_TreeTable.SELECTION_COLUMN_SHOW.toString());
            setIcon(SELECTION_OFF_ICON);
        	setToolTip(RB_TreeTable.SELECTION_COLUMN_SHOW.toString());
		}
			
		public void actionPerformed(ActionEvent evt) {
			 toggle();
		}
		
        /**
         * Returns early when the state does not change, so repeated calls do not plug the column
         * again. Turning on puts the selection column's name at the front of the column order if
         * it is missing, then plugs the column; turning off unplugs it. The action's name and
         * icon, and the outer group's tooltip, switch between the show and hide texts.
         */
        public void setToggled(boolean _toggled) {
        	if (toggled == _toggled) return;
        	super.setToggled(_toggled);
        	if (toggled) {
    			List order = view.getColumnsOrder();
    			if (order.contains(selectionColumn.getName()) == false) {
    				order.add(0, selectionColumn.getName());
    				view.setColumnsOrder(order);
    			}
    			view.plugColumn(selectionColumn);
	            this.setIcon(SELECTION_ON_ICON);
	            this.setName(RB_TreeTable.SELECTION_COLUMN_HIDE);
	            ShowSelectionColumn.this.setToolTip(RB_TreeTable.SELECTION_COLUMN_HIDE.toString());
    		} else {
    			view.unplugColumn(selectionColumn);
	            this.setIcon(SELECTION_OFF_ICON);
	            this.setName(RB_TreeTable.SELECTION_COLUMN_SHOW);
	            ShowSelectionColumn.this.setToolTip(RB_TreeTable.SELECTION_COLUMN_SHOW.toString());
    		}
        }	
	}
    
    // Select all components.
    private class SelectAllAction extends MTAction {
        SelectAllAction() {
        	setIcon(SELECT_ALL_ICON);
        	setName(RB_TreeTable.SELECT_ALL);
        	setToolTip(RB_TreeTable.SELECT_ALL);
        }
        
        public void actionPerformed(ActionEvent e) {
        	// Turns the column on first when it is hidden, then marks every node from root to last
        	// as selected.
        	if (toggleColumnAction.isToggled() == false) {
        		toggleColumnAction.toggle();
        	}
			selectionColumn.selectRegion(root, last, true);
        }
    }

    // Deselect all components.
    private class SelectNoneAction extends MTAction {
        SelectNoneAction() {
        	setIcon(SELECT_NONE_ICON);
        	setName(RB_TreeTable.SELECT_NONE);
        	setToolTip(RB_TreeTable.SELECT_NONE);
        }
        
        public void actionPerformed(ActionEvent e) {
        	// Shows the column if needed, then clears the selection on every node from root to
        	// last.
        	if (toggleColumnAction.isToggled() == false) {
        		toggleColumnAction.toggle();
        	}
			selectionColumn.selectRegion(root, last, false);
        }
    }

    // Inverse selection of all components.
    private class SelectInverseAction extends MTAction {
        SelectInverseAction() {
        	setIcon(SELECT_INVERSE_ICON);
        	setName(RB_TreeTable.SELECT_INVERSE);
        	setToolTip(RB_TreeTable.SELECT_INVERSE);
        }
        
        public void actionPerformed(ActionEvent e) {
        	// Shows the column if needed, then flips the selection of each node in the
        	// root-to-last region.
        	if (toggleColumnAction.isToggled() == false) {
        		toggleColumnAction.toggle();
        	}
        	selectionColumn.inverseSelectionInRegion(root, last);
        }
    }
}
