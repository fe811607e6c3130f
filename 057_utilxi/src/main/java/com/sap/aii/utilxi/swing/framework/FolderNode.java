package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Models folders that can appear as direct menu entries (top level) or submenus.
 * For that functionality, a folder may contain a sequence of {@link Node} instances.
 *
 * @see Node
 */
class FolderNode extends Node {
	/** The children of a node - can be nodes or separators */
	private final List<Node> children = Collections.synchronizedList(new ArrayList<Node>());

	/** For popup menus a popup always exists, like for window menus.
	 * It will be used instead of creating a new popup if set.
	 */
    private JPopupMenu popupMenuToExtend; // for popup menu

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  ////////////////// construction and navigation
  ////////////////////////////////////////////////////////////////////////////////////////////////////

	FolderNode() {
		super(Node.Type.FOLDER);
	}

	FolderNode(String identifier, String title) {
		this(identifier,title,null);
	}

	FolderNode(String identifier, String title, char[] excludedMnemonics) {
		super(Node.Type.FOLDER);
		this.excludedMnemonics = excludedMnemonics;
		setIdentifier(identifier);
		setTitle(title);
	}

	// set an existing popup menu to be extended
	void setPopupMenuToExtend(JPopupMenu popupMenuToExtend) {
		this.popupMenuToExtend = popupMenuToExtend;
	}

	void addChild(Node child) {
		children.add(child);
		// The child is added without removal from any previous parent, so it can be listed in two
		// folders.
		child.parent = this; // unconditional link to parent
	}

	void addChildFirst(Node child) {
		children.add(0,child);
		child.parent = this; // unconditional link to parent
	}

	void addChild(Node child, String afterNodeName) {
		int index = -1;
		if (afterNodeName != null) {
			Node afterNode = findChild(afterNodeName);
			// If the named node is not found, indexOf returns -1 and the child is inserted first,
			// just like a null name.
			index = children.indexOf(afterNode);
		}
		children.add(index + 1,child);
		child.parent = this; // unconditional link to parent
	}

	// remove the given child from the List
	void removeChild(Node child) {
		if (children.contains(child)) {
			// The parent link of the removed child is left unchanged.
			children.remove(child);
		}
	}

	@Override
	Node getChild(int n) {
		if (n>=0 && n<children.size()) {
			return children.get(n);
		}
		else {
			return null;
		}
	}

	@Override
	int getChildCount () {
		return children.size();
	}


	@Override
	Node findChild(String id) {
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			Node child = (Node) iterator.next();
			// Children without an identifier never match, so a null id never finds anything.
			if (child.getIdentifier()!=null && child.getIdentifier().equals(id)) {
				return child;
			}
		}
		return null;
	}

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  ////////////////// the same for Swing
  ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Build a menubar with with its children.
	 * @param doCreatePopup decides between popup menu (true) and menu bar creation (false)
	 * @return a menu bar, popup menu or {@link javax.swing.JMenu}, or null if there are no children
	 */
	@Override
	Object /*JComponent*/ buildMenuBar(boolean doCreatePopup) {

		JComponent component;
		// if we have no children -> don't create a menu, return null
		if (getChildCount() == 0) return null;

		// STEP 1a: create a menu bar or a popup menu
		if (getParent() == null) {
			// the top-node always becomes a menuBar or a popupmenu
			if (doCreatePopup) {
				// A preset popup is filled in place and returned instead of a fresh one.
				if (popupMenuToExtend != null) {
					component = popupMenuToExtend;
				} else {
					component = Guitilities.createPopupMenu();
				}
			}
			else
				component = Guitilities.createMenuBar();
		}
		else {
			//STEP1b: create a JMenu
      // from an action, except for the top-level menus of a menu bar
      JMenu menu;
      // Nested menus and all popup submenus are built from an action; only top-level menu bar
      // entries get a plain label. Icons appear only in menu bars.
      if(doCreatePopup || getParent().getParent()!=null)  {
        Icon icon;
        if (!doCreatePopup) {
        	// menu bar
        	icon = getIcon();
        }
        else {
        	// popup menu
        	icon = null;
        }
		Action action = new AbstractAction(getTitle(), icon) {
			public void actionPerformed(ActionEvent e) {
			}
		};
        menu = Guitilities.createMenu(action);
      }
      else  menu = Guitilities.createMenu(getTitle()); // only label for Menubars

		// Character 0 means no mnemonic.
		if (getMnemonicKey()!=((char) 0))
			MenuBuilder.setMnemonicChar(menu, getMnemonicKey());

      	menu.getAccessibleContext().setAccessibleName(getTitle());
		menu.getAccessibleContext().setAccessibleDescription(getTitle());

		component = menu;
		}

    // STEP 2: add the Menu or MenuItem or Separator for all children
	boolean checkstatus = false;

		Iterator iterChildren = children.iterator();
		while (iterChildren.hasNext()) {

			// create child menu items
			Node child = (Node) iterChildren.next();

			// check for separator ... or recursively create ...
			if (child.getType() == Node.Type.SEPARATOR) {
				if (component instanceof JMenu)
					((JMenu)component).addSeparator();
				else if (component  instanceof JPopupMenu)
					((JPopupMenu) component).addSeparator();

				continue;
			}

			Object product = child.buildMenuBar(doCreatePopup);
			// Separators were skipped above, so only real children count toward the folder's
			// enabled state; a folder whose children are all disabled or all separators is
			// disabled.
			if (child.enabled==true) checkstatus=true; // collect the child status

			// Command actions inside a menu bar root are neither JMenu nor JPopupMenu and fall
			// through to the JComponent check.
			if (product instanceof CommandAction && (component instanceof JMenu || component instanceof JPopupMenu)) {
				CommandAction action = (CommandAction) product;

				// convert command to menu item
				JMenuItem item = MenuBuilder.addActionToMenu(action,component, child.getMnemonicKey(), doCreatePopup);

				if (item != null)
				{

					// suppress tool tips for menu items
					item.setToolTipText(null);

					// build accessibility through setting the action ID as the name of the component
					if (item.getAction() instanceof CommandAction)
					{
						String id = ((CommandAction)item.getAction()).getActionID();
						if (id != null && !id.isEmpty()) item.setName(id);
					}
				}
			} else if (product instanceof JComponent) {
				component.add((JComponent)product);
			}
		}

	      // the menu item gets enabled if at least one of the children was enabled
   	     enabled=checkstatus;  // set the enabled flag
   	     component.setEnabled(enabled);

		// Cleanup only happens for the root popup; nested menus are cleaned recursively from
		// there.
		removeSuperfluousSeparators(component, doCreatePopup);

		return component;
	}

	private static void removeSuperfluousSeparators(JComponent pComponent, boolean pIsPopup) {
		if (!(pIsPopup && pComponent instanceof JPopupMenu)) {
			return;
		}
		JPopupMenu menu = (JPopupMenu) pComponent;
		removeDoubledSeparators(menu);
		removeDanglingSeparators(menu);
	}

	private static void removeDoubledSeparators(JPopupMenu pMenu) {
		int index = 0;
		while (true) {
			boolean hasCurrent, hasNext;
			// Bounds are re-read each pass because removal shrinks the menu.
			int maxIndex = pMenu.getComponentCount() - 1;
			hasCurrent = (maxIndex >= 0 && index <= maxIndex);
			hasNext = hasCurrent && (index + 1 <= maxIndex);

			if (!hasCurrent)
				break;

			Component current = pMenu.getComponent(index);
			if (current instanceof JMenu)
				removeDoubledSeparators(((JMenu) current).getPopupMenu());

			// When a separator follows a separator, the second one is removed and the index stays
			// put, so runs of three or more collapse to one.
			boolean hasRemovedAnItem = removeItemIfSeparator(pMenu,
					index + 1, hasNext && current instanceof JPopupMenu.Separator);
			if (!hasRemovedAnItem)
				++index;
		}
	}

	private static void removeDanglingSeparators(JPopupMenu pMenu) {
		// After the leading separator is removed, the count is read again, so the trailing check
		// sees the shortened menu; a menu of a single separator ends empty.
		removeItemIfSeparator(pMenu, 0, true);
		removeItemIfSeparator(pMenu, pMenu.getComponentCount() - 1, true);

		// A snapshot array is iterated, so removals inside submenus do not disturb this loop.
		List<Component> items = Arrays.asList(pMenu.getComponents());
		for (Iterator<Component> it = items.iterator(); it.hasNext();) {
			Component item = it.next();
			if (item instanceof JMenu)
				removeDanglingSeparators(((JMenu) item).getPopupMenu());
		}
		return;
	}

	private static boolean removeItemIfSeparator(JPopupMenu pMenu, int pPosition, boolean pCondition) {
		// Out-of-range positions, including -1 for an empty menu, are ignored.
		if (pPosition < 0 || pPosition >= pMenu.getComponentCount())
			return false;

		if (!pCondition)
			return false;

		Component item = pMenu.getComponent(pPosition);
		if (item instanceof JPopupMenu.Separator) {
			pMenu.remove(item);
			return true;
		}
		return false;
	}
}
