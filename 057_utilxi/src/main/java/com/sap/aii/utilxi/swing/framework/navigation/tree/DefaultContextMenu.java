package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <code>DefaultContextMenu</code> can be used to create
 * a context menu to the nodes in the <i>IThreadedTree</i>.<br>
 * The Menu will be displayed on a popup trigger
 * above a <i>IThreadedTreeNode</i>.<br>
 */
public class DefaultContextMenu extends MouseAdapter implements PopupMenuListener, Serializable, ITreeContextMenu {
	/** This action map identifier allows to redefine the context menu popups action.<br>
	 *  e.g. <code>theTree.getActionMap().put(<b>Context</b>, myNewAction)</code><br> */
	private static final String CONTEXT_MENU_ACTION = "Context";
	private static final long serialVersionUID = 42L;
	protected static final int SINGLE_SELECTION_STYLE = 0;
	protected static final int MULTIPLE_SELECTION_STYLE = 1;
	/** Y offset of context popup menu, when activated with keyboard alias */
	protected static final int Y_OFFSET = 20;
	/** X offset of context popup menu, when activated with keyboard alias */
	protected static final int X_OFFSET = 40;
	protected IThreadedTree tree;
	private boolean objectCommandsEnabled = true;
	private boolean isVisible = false;
	/** This is to extend the DefaultContextMenu to support multiselection feature.*/
	protected int selectionStyle = SINGLE_SELECTION_STYLE;
	/**
	 * constructs a DefaultContextMenu for a tree.<br>
	 * @param tree which uses this context menu
	 */
	public DefaultContextMenu(IThreadedTree tree) {
		this.tree = tree;
		tree.addMouseListener(this);
		final PopupAction popupAction = new PopupAction(tree, this);
		// Shift+F10 is bound under its command name; that name is then mapped to the action, so a
		// replacement under the same name rebinds the key.
		tree.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke) popupAction.getValue(Action.ACCELERATOR_KEY),
				popupAction.getValue(Action.ACTION_COMMAND_KEY));
		tree.getActionMap().put((String) popupAction.getValue(Action.ACTION_COMMAND_KEY), popupAction);
		tree.getActionMap().put(CONTEXT_MENU_ACTION, new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				handleKeyEvent(e);
			}
		});
		// The dedicated context-menu key goes through the "Context" entry, which can be replaced
		// separately.
		tree.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU,
										0), CONTEXT_MENU_ACTION);
	}
	/**
	 * This method handles a key event
	 * @param e ActionEvent
	 */
	protected void handleKeyEvent(ActionEvent e) {
		// first step: is path selected?
		TreePath selectionPath = tree.getSelectionPath();
		if (selectionPath != null) {
			// Swing returns null bounds for a path whose row is hidden, for example under a
			// collapsed parent, and getLocation() then throws NullPointerException.
			Point location = tree.getRowBounds(tree.getRowForPath(selectionPath)).getLocation();
			showAt(selectionPath, location.x + X_OFFSET, location.y + Y_OFFSET);
		}
	}
	/**
	 * Marks the popup menu as visible
	 * @param e PopupMenuEvent
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		isVisible = true;
	}
	/**
	 * This method handles a mouse event.
	 * @param evt MouseEvent
	 */
	protected void handleMouseEvent(MouseEvent evt) {
		if (selectionStyle == MULTIPLE_SELECTION_STYLE) {
			multipleSelectionStyle(evt);
		} else {
			singleSelectionStyle(evt);
		}
	}
	/**
	 * All three mouse hooks are forwarded because the popup trigger comes on press on some
	 * platforms and on release on others.
	 */
	public void mouseReleased(MouseEvent evt) {
		handleMouseEvent(evt);
	}
	@Override
	public void mouseClicked(MouseEvent evt) {
		handleMouseEvent(evt);
	}
	@Override
	public void mousePressed(MouseEvent evt) {
		handleMouseEvent(evt);
	}
	/**
	 * This method is called if the implementation supports no multiselection-support. 
	 * @param evt MouseEvent
	 */
	protected void singleSelectionStyle(MouseEvent evt) {
		JTree tree = (JTree)evt.getComponent();
		
		// The event source is cast to JTree, so this listener must only be registered on JTree
		// components.
		if (evt.isPopupTrigger() && tree != null) {
			TreePath path = tree.getClosestPathForLocation(evt.getX(), evt.getY());
			tree.setSelectionPath(path);
			showAt(path, evt.getX(), evt.getY());
		}
	}
	/**
	 * This method is called if the implementation supports multiselection supports.
	 * @param evt MouseEvent
	 */
	protected void multipleSelectionStyle(MouseEvent evt) {
		JTree tree = (JTree)evt.getComponent();
		
		if (evt.isPopupTrigger() && tree != null) {
			TreePath path = tree.getClosestPathForLocation(evt.getX(), evt.getY());
			// A multi-selection is kept only when the click lands inside it; otherwise the clicked
			// row becomes the only selection.
			if ( (tree.getSelectionCount() <= 1) || (!tree.getSelectionModel().isPathSelected(path)) ) {
				tree.setSelectionPath(path);
			}
			showAt(path, evt.getX(), evt.getY());
		}
	}
	/**
	 * Shows the context menu for the node of the given path at the given position.
	 */
	public void showAt(TreePath path, int x, int y) {
		// A null path, from clicking an empty tree, shows no menu.
		if (path != null && path.getLastPathComponent() instanceof IThreadedTreeNode) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (selectedNode != null) {
				TreePopupMenu menu = null;
				Object obj = selectedNode.getUserObject();
				if (obj instanceof IHierarchyNode) { 
					IHierarchyNode userObject = (IHierarchyNode) obj;
					if (userObject != null) {
						menu = new TreePopupMenu(tree);
						menu.addPopupMenuListener(this);
						addOperations(menu, userObject.getDataObject());
					}
					if( menu != null ) {
						// The position is adjusted so the menu fits on screen given its preferred
						// size.
						Point p = Guitilities.adjustLocationToScreen(new Point(x, y), getTree().getComponent(), menu.getPreferredSize());
						menu.show(getTree().getComponent(), (int) p.getX(), (int) p.getY());
					}
				}
			}
		}
	}
	public IThreadedTree getTree() {
		return tree;
	}
	
	/**
	 * Subclasses may overwrite this method to add node specific operations to the menu.<br>
	 * Note: in case of multi selection support your implementation should first check the number and
	 * kind of selected objects.
	 * @param menu JPopupMenu to be extended with node specific operations. null is invalid.
	 * @param currentDataObject The business object related to the clicked / selected tree node (may be null)
	 */
	protected void addOperations(JPopupMenu menu, Object currentDataObject) {
		// dummy implementation.
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		isVisible = false;
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		isVisible = false;
	}
	public void setEnableCommands(boolean enabled) {
		objectCommandsEnabled = enabled;
	}
	/**
	 * Returns true if the commands are enabled and false if not.
	 * @return isEnabledCommands
	 */
	public boolean isEnabledCommands() {
		return objectCommandsEnabled;
	}
	public boolean isVisible() {
		return isVisible;
	}
	
	/**
	 * Action used to cause a popup to be activated from the keyboard. 
	 */
	protected static class PopupAction extends AbstractAction {
		private IJTree tree;
		private DefaultContextMenu menu;

		/**
		 * constructor
		 * @param tree the JTree for what the context menu is used
		 * @param menu the actual context menu
		 */
		public PopupAction(IJTree tree, DefaultContextMenu menu) {
			this.tree = tree;
			this.menu = menu;
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift F10"));
			putValue(Action.ACTION_COMMAND_KEY, "show_context_menu_command");
		}
		
		/**
		 * Creates a new action for the same tree and menu
		 * @return clone
		 */
		public Object clone() throws CloneNotSupportedException {
			return new PopupAction(tree, menu);
		}
		
		/**
		 * Shows the context menu at the selected row
		 * @param evt the action event
		 */
		public void actionPerformed(ActionEvent evt) {
			TreePath path = tree.getSelectionModel().getSelectionPath();

			if (path != null) {
				int row = tree.getRowForPath(path);
				Rectangle rec = tree.getRowBounds(row);
				Point p = rec.getLocation();

				// The keyboard offsets here are 24 and 12, not X_OFFSET and Y_OFFSET, so the two
				// keyboard routes place the menu differently.
				menu.showAt(path, (int)p.getX() + 24, (int)p.getY() + 12);
			}
		}
	}
	
	// #######################################################
	// # inner class
	// #######################################################
	/**
	 * Overwrites a JPopupMenu to disable the ToolTip manager
	 * while the menu is visible.<br>
	 */
	protected class TreePopupMenu extends JPopupMenu {
		/**
		 * constructor
		 * @param tree the corresponding tree
		 */
		public TreePopupMenu(IThreadedTree tree) {
			super();
			this.setInvoker(tree.getComponent());
		}
		/**
		 * @see javax.swing.JPopupMenu#setVisible(boolean)
		 */
		public void setVisible(boolean b) {
			// before you display the popup menu, you turn the ToolTip-manager off
			// after you close the menu, you turn the toolTipManager on
			ToolTipManager.sharedInstance().setEnabled(!b);
			super.setVisible(b);
		}
	}
}
