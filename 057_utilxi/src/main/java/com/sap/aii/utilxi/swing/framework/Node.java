package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import javax.swing.Icon;

/**
 * Internal class of MenuBuilder. Abstract base class for a node in a menu tree.
 *
 * 
 */
abstract class Node
{
	/**
	 * The subclass returns pIdentifier, so a separator that has an identifier can be found by
	 * path, unlike the shared SEPARATOR instance.
	 */
	final static Node createSeparator(final String pIdentifier) {
		Node node = new Node(Type.SEPARATOR) {
			String getIdentifier() {
				return pIdentifier;
			}
		};
		return node;
	}

	/*
	 * Types:
	 */
	static enum Type {
		LEAF, FOLDER, SEPARATOR, GLUE, COMPONENT
	}

	/**
	 * Shared instances with no identifier, so getPath returns "" for them and they cannot be
	 * looked up.
	 */
	static final Node SEPARATOR = new Node(Type.SEPARATOR) {
	};

    static final Node GLUE = new Node(Type.GLUE) {
    };

	private final Type type;

	private String identifier;
	private String title;
	private String shortDescription;

	private boolean mnemonicCalculated = false;
	private char mnemonic;

	private Icon icon;

	protected char[] excludedMnemonics;

	protected FolderNode parent;

	protected boolean enabled = true;

	/*
	 * Constructor
	 */
	protected Node(Type type)
	{
		this.type = type;
		parent = null;
	} // Node

	/*
	 * get-Methods
	 */
	Type getType() {
		return type;
	} // getType

	Node getParent() {
		return parent;
	} // getParent

	Node getPredecessor() {
		if (parent == null) return null;
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			// Returns the sibling directly before this node; null for the first child or when
			// there is no parent.
			if (this == parent.getChild(i + 1)) {
				return parent.getChild(i);
			}
		}
		return null;
	} // getPredecessor

	/**
	 * @return The fully qualified name with '/' as separator
	 */
	String getPath() {
		String fqn = "";

		if (parent != null) {
			fqn = parent.getPath();
		}

		// A node without an identifier yields "", which drops every ancestor path. Example: a
		// parent at "/file" with a child "open" gives "/file/open".
		if (identifier != null && identifier.length() > 0) {
			return fqn + "/" + identifier;
		}
		else {
			// the root node is not considered by this method,
			// so "" as return value should be ok.
			return "";
		}
	} // getPath

	/**
	 * @param identifier
	 *            The identifier to set
	 */
	void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return <code>identifier</code>.
	 */
	String getIdentifier() {
		return identifier;
	}

	/**
	 * @param title
	 *            The Title to set
	 */
	void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return <code>title</code>.
	 */
	String getTitle() {
		return title;
	}

	/**
	 * @param desc
	 *            The shortDescription to set
	 */
	void setShortDescription(String desc) {
		shortDescription = desc;
	}

	/**
	 * @return <code>shortDescription</code>.
	 */
	String getShortDescription() {
		return shortDescription;
	}

	/**
	 * @param icon
	 *            The Icon to set.
	 */
	void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @return The Icon.
	 */
	Icon getIcon()
	{
		if (icon == null) {
			return ToolkitIcons.EMPTY_ICON;
		}
		return icon;
	}


	/**
	 * Get mnemonic for the menu item node. The mnemonic is chosen from the
	 * title, so it is unique among this node and its predecessors in the
	 * parent node.
	 *
	 * @return The mnemonic as a char if a mnemonic could be calculated, 0 else.
	 */
	char getMnemonicKey() {
		if (!mnemonicCalculated) {
			if (title != null) {
				int index = 0;
				// Takes the first letter or digit, lower-cased, that no earlier sibling already
				// uses and that is not excluded. The result is cached, so later changes to the
				// title or siblings are ignored.
				while (mnemonic == 0 && index < title.length()) {
					char ch = title.charAt(index++);
					if (!Character.isLetterOrDigit(ch))
						continue;
					ch = Character.toLowerCase(ch);
					Node n = this;
					// Recurses into each predecessor's own mnemonic, which is at worst quadratic
					// in the number of siblings.
					while ((n = n.getPredecessor()) != null) {
						if (ch == n.getMnemonicKey()) {
							ch = 0;
							break;
						}
					}
					if (ch == 0)
						continue;
					if (excludedMnemonics != null) // check if mnemonic is
					// excluded
					{
						for (int i = 0; i < excludedMnemonics.length; i++) {
							if (ch == excludedMnemonics[i]) {
								ch = 0;
								break;
							}
						}
					}
					if (ch != 0) {
						mnemonic = ch;
					}
				}
			}
			// Set even when no character qualifies, so a 0 result is cached as well.
			mnemonicCalculated = true;
		}
		return mnemonic;
	} // getMnemonicKey

	/**
	 * Default implementation for a node with no children.
	 *
	 * @return <code>null</code> because of the lack of children.
	 */
	Node getChild(int n) {
		return null;
	} // getChild

	/**
	 * Default implementation for a node with no children.
	 */
	int getChildCount() {
		return 0;
	} // getChildCount

	/**
	 * Find a child by identifier. Default implementation for a node with no
	 * children.
	 *
	 * @return <code>null</code> because of the lack of children.
	 */
	Node findChild(String id) {
		return null;
	} // findChild

	/**
	 * Build the menu bar by it's root node of the node subtrees.
	 *
	 * @param doCreatePopup
	 *            Flag indicating of the needs to build a pop up menu instead of
	 *            a menu bar.
	 */
	Object buildMenuBar(boolean doCreatePopup) {
		return null;
	} // buildMenuBar

	/**
	 * Find a child node by path.
	 *
	 * @param path
	 *            The FQN (using '/' as separator) of the child node
	 * @throws MenuBuilderException if the node could not be found
	 * @return The child node
	 */
	Node findNodeByPath(String path) throws MenuBuilderException {

		// if path equals to "/", we returns this MenuBarNode.
		if (path.equals("/")) {
			return this;
		}

		// We try to find parent node by path first ...
		Node parent = findParentNodeByPath(path);

		// ... and then to find its child node.
		String id = MenuBuilder.getIdentifierFromPath(path);
		Node child = parent.findChild(id);
		if (child == null) {
			throw new MenuBuilderException(MenuBuilderException
				.createMsg_NO_MENU_PATH(id));
		}
		
		return child;
	} // findNodeByPath


	/**
	 * Find parent node of the child who has been determined as path.
	 *
	 * @param path
	 *            The FQN (using '/' as separator) of the child node
	 * @throws MenuBuilderException if the path is malformed or the parent node could not be found
	 * @return The parent node
	 */
	FolderNode findParentNodeByPath(String path) throws MenuBuilderException {
		if (path.length() >= 2 && path.startsWith("/")) {
			// cut of first path element and pass the folder to that child ...
			int i = path.indexOf('/', 1);
			if (i == -1) {
				// no further child tree, current node seems to be a folder
				if (getType() == Type.FOLDER) {
					return (FolderNode)this;
				} else {
					throw new MenuBuilderException(MenuBuilderException
					.createMsg_NOT_A_FOLDER(getIdentifier()));
				}
			} else {
				String id = path.substring(1, i);
				Node child = findChild(id);
				if (child == null) {
					throw new MenuBuilderException(MenuBuilderException
					.createMsg_NO_MENU_PATH(id));
				} else {
					return child.findParentNodeByPath(path.substring(i, path.length()));
				}
			}
		}
		else {
			// Rejects paths shorter than two characters or without a leading '/'. A null path
			// throws NullPointerException rather than this.
			throw new MenuBuilderException(MenuBuilderException
				.createMsg_INCORRECT_MENU_PATH(path));
		}
	} // findParentNodeByPath

} // Node
