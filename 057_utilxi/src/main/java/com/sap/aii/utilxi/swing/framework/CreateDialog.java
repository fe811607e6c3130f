/*
 * Runs a modal dialog in which the user picks a creatable document class from a category gallery
 * tree, fills in that class's create panel, and creates the document. The constructor filters and
 * sorts the application's class infos, builds the card-layout content area and message panel,
 * builds the gallery, and applies the configured dialog state. A mouse release or space key on a
 * gallery leaf calls switchToPanel, which instantiates the panel by reflection on first use,
 * caches it, and shows its card. Panels report "Completeness" and "DocumentKey" changes to
 * propertyChange, which updates the create button and messages. doCreate runs the panel's create
 * action and records cancelled and keyOfCreatedDoc, which callers of showDialog or tryAutoCreate
 * read afterwards.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageAnchor;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.DefaultHyperLinkListener;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class CreateDialog extends BaseDialog implements
		PropertyChangeListener, ComponentListener {
	private static final long serialVersionUID = 42L;

	/** Shows the gallery; expanding a category does not collapse the others */
	public static final int STATE_NORMAL = 0;

	/** Expands all gallery categories and prevents collapsing them */
	public static final int STATE_ALL_EXPANDED = 1;

	/** Only expand the current selected node */
	public static final int STATE_SINGLE_EXPAND = 2;

	/** Hides the gallery */
	public static final int STATE_WITHOUT_GALLERY = 3;

	private static final Dimension createPanelDim = new Dimension(600, 375);
	/**
	 * Besides sizing the side panel, galleryDim.width is the amount by which removeGallery narrows
	 * the dialog and setDialogState widens it again.
	 */
	private static final Dimension galleryDim = new Dimension(270, 375);

	private IExecutionContext context;
	private DocumentClassInfo[] infos;
	/**
	 * Shown by setDefaults when no default class info is set. It goes through switchToPanel like
	 * any other entry, so its panel is also cached and receives setDefaults and hints.
	 */
	private final DocumentClassInfo EMPTY_DOCUMENT_CLASS_INFO = new DocumentClassInfo(null, "null",
			"null", "com.sap.aii.utilxi.swing.framework.NullCreatePanel",
			RB_framework.TEXT_STARTUP_INFORMATION.toString(), ToolkitIcons.CREATE.getImageIcon(), 0);
	private JPanel rightComponent = null;
	private JPanel sidePanel;
	private CardLayout createLC = null;
	private JButton createButton = null;
	/**
	 * Holds one panel per class info, created on first selection. setDefaults and setHintsInPanels
	 * reach only the panels already in this map.
	 */
	private final Map<DocumentClassInfo, ICreatePanel> classInfoToCreatePanel;
	private MessageComponent msgComponent;
	private ICreatePanel selectedCreatePanel;
	/**
	 * Set to true by setDefaults and doCancel, and overwritten from the CreateResult in doCreate.
	 * Callers read it through isCancelled after the modal dialog returns.
	 */
	private boolean cancelled;
	private Object keyOfCreatedDoc;
	private Object hints;
	/**
	 * Blocks a second doCreate after a successful one. showDialog resets it, but tryAutoCreate
	 * does not.
	 */
	private boolean alreadyCreated = false;
	protected DocumentClassInfo defaultClassInfo;
	protected DocumentClassInfo[] defaultClassInfos;
	protected DocumentClassInfo currentInfo = null;
	protected final GalleryTree infoTree;
	/**
	 * Maps each class info to its leaf node. GalleryNode.addChild fills it, so each
	 * createNewGalery call replaces the entries with the new nodes; setDefaults uses it to select
	 * the default leaf.
	 */
	protected final Hashtable<DocumentClassInfo, GalleryNode> infoTable = new Hashtable<DocumentClassInfo, GalleryNode>();
	/**
	 * Read by the GalleryTree mode checks on every expand and collapse, so changing it changes
	 * tree behaviour at once.
	 */
	protected int state = STATE_SINGLE_EXPAND; // set to single expand
	protected final Color galleryBackground = ColorFactory.getColor(5);

	// debugging switch, hides the gallery when set
	// set to false normally
	private static final boolean debugging = false;

	/**
	 * Holds the last ExecuteException from doCreate; the error-details link in the message panel
	 * shows it.
	 */
	private Throwable _cause;

	private Logger log;

	public CreateDialog(IExecutionContext context) {
		super(context.getDialogOwner(), RB_framework.TITLE_CREATE.toString(), true);
		log = Logger.getLogger(CreateDialog.class.toString());
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.context = context;
		this.setResizable(false);
		Collection<DocumentClassInfo> allInfos = context.getApplication().getDocumentClassInfos();
		int length = allInfos.size();
		List<DocumentClassInfo> list = new ArrayList<DocumentClassInfo>(length);

		// Only entries that are creatable and not hidden in this dialog reach the gallery.
		for (DocumentClassInfo currentInfo : allInfos) {
			if (currentInfo.isCreatable() && !currentInfo.isHiddenInCreateDialog()) {
				list.add(currentInfo);
			}
		}

		// createNewGalery starts a new category node whenever the category changes between
		// consecutive entries, so this sort order decides how leaves are grouped under categories.
		Collections.sort(list);
		this.infos = (list.toArray(new DocumentClassInfo[list.size()]));
		length = infos.length;
		classInfoToCreatePanel = new HashMap<DocumentClassInfo, ICreatePanel>(length);

		this.addComponentListener(this);

		this.addKeyListener(new KeyHandler());
		// Must run before any switchToPanel call, because it creates rightComponent, createLC and
		// msgComponent.
		this.getContentPanel().add(createContentPanel());

		// infoTree has to exist before createNewGalery, which installs the model on it and adds it
		// to the side panel.
		infoTree = new GalleryTree();
		infoTree.putClientProperty("DoNotFrog", Boolean.TRUE);
		infoTree.putClientProperty("JTree.lineStyle", "None");
		infoTree.setCellRenderer(new GalleryCellRenderer());
		infoTree.setBackground(galleryBackground);
		infoTree.setName("CreateDialogElementID.GALLERY_TREE_ID");
		createNewGalery();

		// The create button stays disabled until the selected panel reports that it is complete
		// and its type is enabled.
		createButton = this.addButtonToPanel(new CreateAction());
		createButton.setEnabled(false);
		// The special button returned here is wired to doCancel, the same path used by Escape and
		// onEscape.
		JButton cancelButton = this.addSpecialButton(3);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});
		
		// The gallery already exists at this point. A configured STATE_WITHOUT_GALLERY removes it
		// again, and STATE_NORMAL leaves it alone because sidePanel is already set.
		setDialogState(this.context.getApplication().getApplicationConfiguration().
				getCreateDialogConfiguration().getDialogState());

		setName("CreateDialogID.CREATE_DIALOG");
		
		// add key action
		ActionMap am = getContentPanel().getActionMap();
		// WHEN_IN_FOCUSED_WINDOW makes F6 work wherever the focus is inside the dialog, not only
		// on the content panel.
		InputMap im = getContentPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final String F6ACTION = "f6action";
	    am.put(F6ACTION, new AbstractAction() {
	      private static final long serialVersionUID = 1L;
	      public void actionPerformed(ActionEvent e) {
	    	  switchFocus();
	      }
	    });
	    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), F6ACTION);
	}
	
	/***************************************************************************
	 * Switches the focus from the inner panel to the navigation tree and
	 * vice-versa
	 **************************************************************************/
	private void switchFocus() {
		// The focus owner may be a child of the tree, so the loop walks up the parent chain. It
		// ends on null at the top of the hierarchy.
		boolean isTreeFocussed = false;
		Component focussedComponent = this.getFocusOwner();
		while (focussedComponent != null) {
			if(focussedComponent == infoTree) {
				isTreeFocussed = true;
				break;
			}
			focussedComponent = focussedComponent.getParent();
		}

		if(isTreeFocussed) {
			if(rightComponent != null) {
				rightComponent.requestFocus();
				// onSelect gives the shown panel a chance to place focus on its own field after
				// the focus moves away from the tree.
				if(selectedCreatePanel != null) {
					selectedCreatePanel.onSelect();
				}
			}
		} else {
			infoTree.requestFocus();
		}
	}



	public void setForceDefaultClassInfo(boolean forceDefaultClassInfo) {
		// Forcing takes effect only when a default class info is already set, so
		// setDefaultClassInfo has to be called first.
		if (forceDefaultClassInfo && defaultClassInfo != null) {
			// wenn Gallerie da ist, wird sie in setDialogState() entfernt
			setDialogState(STATE_WITHOUT_GALLERY);
		} else {
			CreateDialogConfiguration cdc = Application.getInstance().getApplicationConfiguration().
					getCreateDialogConfiguration();
			if (STATE_ALL_EXPANDED != cdc.getDialogState()) {
				// This only changes the state. A gallery that was already removed is not rebuilt,
				// because only the default branch of setDialogState rebuilds it.
				setDialogState(STATE_SINGLE_EXPAND);
			}
		}
	}

	/**
	 * Sets the defaultClassInfo of the CreateDialog. Its create panel is selected when the dialog
	 * is opened.
	 */
	public void setDefaultClassInfo(DocumentClassInfo defaultClassInfo) {
		this.defaultClassInfo = defaultClassInfo;
		this.defaultClassInfos = null;
	}

	public void setDefaultClassInfos(DocumentClassInfo[] infos) {
		// The single default and the array of defaults exclude each other; each setter clears the
		// other. setDefaults reads only defaultClassInfo.
		ArgumentCheckUtil.assertNotNull(infos);
		defaultClassInfo = null;
		defaultClassInfos = infos;
	}

	/**
	 * Note that hints are optional.
	 */
	public void setHints(Object hints) {
		this.hints = hints;
		// Pushes the hints to the panels already created. Panels created later get the current
		// hints in createSpecificPanel.
		setHintsInPanels();
	}

	/**
	 * Note that hints are optional.
	 */
	public Object getHints() {
		return hints;
	}

	protected void setDialogState(int state) {
		this.state = state;

		switch (state) {
		case STATE_ALL_EXPANDED:
			// Expands rows until the row count stops growing, so the categories appear opened.
			// Collapsing is then vetoed in treeWillCollapse.
			infoTree.expandAllPaths();
			break;
		case STATE_SINGLE_EXPAND:
			break;
		case STATE_WITHOUT_GALLERY:
			removeGallery();
			break;
		default:
			// Handles STATE_NORMAL and any unknown value. The gallery is rebuilt only if it was
			// removed. The dialog widens by galleryDim.width and moves left by half that width,
			// clamped at 0. For example, x=400 and width 600 become x=265 and width 870; x=100
			// becomes 0, because 100-135 is negative.
			if (sidePanel == null && !debugging) {
				Rectangle rect = this.getBounds();
				int width = galleryDim.width;
				int x = (rect.x - width / 2) < 0 ? 0 : (rect.x - width / 2);
				int w = width + rect.width;
				this.setBounds(x, rect.y, w, rect.height);

				createNewGalery();
				repaint();
			}
			break;
		}
	}

	/**
	 * Selects the default create panel. If that panel is already complete, the document is created
	 * right away; otherwise the create dialog is shown. Afterwards getKeyOfCreatedDoc() returns the
	 * key of the created document.
	 */
	public void tryAutoCreate() {
		// The key is cleared first, so a run that creates nothing leaves getKeyOfCreatedDoc null.
		// alreadyCreated is not reset here.
		keyOfCreatedDoc = null;
		Guitilities.packAndCenterDialog(this);
		setDefaults();
		// A complete default panel is created without showing the dialog. If that create ends
		// cancelled, doCreate shows the dialog itself.
		if (selectedCreatePanel != null && selectedCreatePanel.checkCompleteness()) {
			doCreate();
		} else {
			// if no default create panel has been set or the create panel has not been completely
			// filled so that the user can only click "create" button -> open the create window
			setVisible(true);
		}
	}

	public void showDialog() {
		alreadyCreated = false;
		keyOfCreatedDoc = null;
		Guitilities.packAndCenterDialog(this);
		setDefaults();
		setVisible(true);
	}

	public Object getKeyOfCreatedDoc() {
		return keyOfCreatedDoc;
	}

	/**
	 * Creates the gallery tree with all information/nodes from the document class info objects.
	 */
	protected void createNewGalery() {
		sidePanel = getSidePanel();
		sidePanel.setLayout(new GridLayout(1, 1));
		sidePanel.setMinimumSize(galleryDim);
		sidePanel.setPreferredSize(galleryDim);
		sidePanel.setBackground(galleryBackground);
		JPanel galleryPanel = new JPanel(new GridLayout(1, 1));
		galleryPanel.setBackground(galleryBackground);

		GalleryTreeModel model = new GalleryTreeModel();
		GalleryNode root = (GalleryNode) model.getRoot();
		GalleryNode catNode = null;
		ICategoryInfo category = null; // the category of the current info

		// for each document class info
		for (int ii = 0; ii < infos.length; ii++) {
			// This assigns the protected field currentInfo, so after the loop it holds the last
			// entry of infos.
			currentInfo = infos[ii];
			// if the categories have changed
			if (category == null || !category.equals(currentInfo.getCategoryInfo())) {
				category = currentInfo.getCategoryInfo();
				// A category node has no info, so addChild records only the leaves in infoTable.
				catNode = new GalleryNode(category, root);
				root.addChild(catNode);
			}

			GalleryNode infoNode = new GalleryNode(currentInfo, catNode);
			catNode.addChild(infoNode);
		}

		// Setting a new model drops any expansion state from an earlier gallery.
		infoTree.setModel(model);

		// add the tree to the side panel
		if (!debugging) {
			galleryPanel.add(infoTree);
			sidePanel.add(galleryPanel);
		}
	}

	/**
	 * Hides the gallery and resizes the window to its original size.
	 */
	public void removeGallery() {
		// Mirrors the default branch of setDialogState: the dialog narrows by galleryDim.width and
		// moves right by half of it. For example, x=0 and width 870 become x=135 and width 600.
		// When that branch had clamped x to 0, the dialog does not return to its old position.
		if (sidePanel != null && !debugging) {
			panel.remove(sidePanel);
			sidePanel = null;
			int width = galleryDim.width;
			Rectangle rect = this.getBounds();
			this.setBounds(rect.x + width / 2, rect.y, rect.width - width, rect.height);
			panel.revalidate();
			panel.repaint();
		}
	}

	protected JPanel createContentPanel() {
		JPanel contentPanel = new JPanel();

		rightComponent = Guitilities.createPanel();

		// details panels
		createLC = new CardLayout();
		// Each create panel becomes one card, named by the toString of its ICreatePanel;
		// switchToPanel adds and shows cards by that name.
		rightComponent.setLayout(createLC);

		rightComponent.setPreferredSize(createPanelDim);
		rightComponent.setMinimumSize(createPanelDim);

		contentPanel.setLayout(new BorderLayout());

		contentPanel.add(rightComponent, BorderLayout.CENTER);
		contentPanel.add(createMessagePanel(), BorderLayout.SOUTH);

		return contentPanel;
	}

	private void setDefaults() {
		// Starts as cancelled, so closing the dialog without a successful create reports a
		// cancellation to the caller.
		cancelled = true;
		if (defaultClassInfo != null) {
			switchToPanel(defaultClassInfo);
			// Without a gallery there is no tree selection to restore; the panel defaults and
			// hints below are still applied.
			if (state == STATE_WITHOUT_GALLERY) {
				removeGallery();
			} 
			GalleryNode node = state == STATE_WITHOUT_GALLERY ? null : infoTable.get(defaultClassInfo);
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				// Notifies the expansion listeners, so treeExpanded can collapse other categories
				// in single-expand mode. addSelectionPath then selects the default leaf.
				infoTree.fireTreeExpanded(path);
				infoTree.addSelectionPath(path);
				// Set directly so that the renderer highlights the default leaf, and a later click
				// on the same leaf does not switch panels again.
				infoTree.inputPanelNode = node;
			}
		} else {
			switchToPanel(EMPTY_DOCUMENT_CLASS_INFO);
		}

		// Every cached panel is reset, not only the selected one, so switching types after
		// reopening shows fresh values.
		Iterator<ICreatePanel> it = classInfoToCreatePanel.values().iterator();
		while (it.hasNext()) {
			ICreatePanel panel = it.next();
			panel.setDefaults();
		}
		setHintsInPanels();
	}

	/**
	 * Creates a menu for switching between the create dialog states.
	 */
	private JMenuBar createDebuggingMenu() {
		// Builds a State menu whose items call setDialogState with each of the four states.
		JMenuBar menu = new JMenuBar();
		JMenu debugState = new JMenu("State");
		JMenuItem stateNormal = new JMenuItem(new AbstractAction("normal") {
			private static final long serialVersionUID = 42L;

			public void actionPerformed(ActionEvent event) {
				setDialogState(STATE_NORMAL);
			}
		});
		JMenuItem stateExpandAll = new JMenuItem(new AbstractAction("all expanded") {
			private static final long serialVersionUID = 42L;

			public void actionPerformed(ActionEvent event) {
				setDialogState(STATE_ALL_EXPANDED);
			}
		});
		JMenuItem stateExpandSingle = new JMenuItem(new AbstractAction("single expand") {
			private static final long serialVersionUID = 42L;

			public void actionPerformed(ActionEvent event) {
				setDialogState(STATE_SINGLE_EXPAND);
			}
		});
		JMenuItem stateWithoutGallery = new JMenuItem(new AbstractAction("without gallery") {
			private static final long serialVersionUID = 42L;

			public void actionPerformed(ActionEvent event) {
				setDialogState(STATE_WITHOUT_GALLERY);
			}
		});

		debugState.add(stateNormal);
		debugState.add(stateExpandAll);
		debugState.add(stateExpandSingle);
		debugState.add(stateWithoutGallery);
		menu.add(debugState);
		return menu;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public ICreatePanel getSelectedCreatePanel() {
		return selectedCreatePanel;
	}

	/**
	 * This method creates the create panel for the selected documentclassinfo.
	 */
	private Component createSpecificPanel(DocumentClassInfo info) {
		try {
			// The panel class is instantiated reflectively, so it needs a no-argument constructor.
			// Any failure is shown to the user and null is returned; switchToPanel then keeps the
			// previous card.
			Class cl = info.getCreatePanelClass();
			ICreatePanel createPanel = (ICreatePanel) cl.newInstance();
			createPanel.setDocumentClassInfo(info);
			createPanel.setExecutionContext(this.context);
			// The panel is put into the map before getSpecificComponent is called. switchToPanel
			// reads the map again afterwards to get this instance.
			classInfoToCreatePanel.put(info, createPanel);
			Component specificComponent = createPanel.getSpecificComponent();
			createPanel.setHints(hints);
			// The dialog listens for the panel's "Completeness" and "DocumentKey" changes in
			// propertyChange.
			createPanel.addPropertyChangeListener(this);
			return specificComponent;
		} catch (Exception ex) {
			Guitilities.showExceptionDialog(ex, context.getDialogOwner(), getTitle());
			return null;
		}
	}

	/**
	 * For a given documentclassinfo, the method call of
	 * "CreateDialogConfiguration.isTypeEnabled()" returns a boolean that say whether the
	 * documentclassinfo can be selected or not.
	 */
	private boolean isTypeEnabled(DocumentClassInfo dci) {
		CreateDialogConfiguration cdConfig = context.getApplication().getApplicationConfiguration()
				.getCreateDialogConfiguration();
		boolean rvalue = false;
		try {
			// A configuration error is shown to the user and the type counts as disabled. The
			// gallery renderer also calls this method for every leaf it paints.
			rvalue = cdConfig.isTypeEnabled(dci, this);
		} catch (BaseException ex) {
			Guitilities.showExceptionDialog(ex, context.getDialogOwner(), getTitle());
			rvalue = false;
		}
		return rvalue;
	}

	private MessageList getTypeEnabledMessage(DocumentClassInfo dci) {
		CreateDialogConfiguration cdConfig = context.getApplication().getApplicationConfiguration()
				.getCreateDialogConfiguration();
		MessageList rvalue = null;
		try {
			// A null result means there is no message for this type, and callers then clear the
			// message component.
			rvalue = cdConfig.getTypeEnabledMessage(dci, this);
		} catch (BaseException ex) {
			Guitilities.showExceptionDialog(ex, context.getDialogOwner(), getTitle());
			rvalue = null;
		}
		return rvalue;
	}

	private boolean isTypeEnablingChanged(Object oldKey, Object newKey) {
		CreateDialogConfiguration cdConfig = context.getApplication().getApplicationConfiguration()
		.getCreateDialogConfiguration();
		boolean rvalue = false;
		try {
			// A configuration error is shown and treated as no change, so the tree is not
			// repainted.
			rvalue = cdConfig.isTypeEnablingChanged(oldKey, newKey);
		} catch (BaseException e) {
			Guitilities.showExceptionDialog(e, context.getDialogOwner(), getTitle());
			rvalue = false;
		}
		return rvalue;
	}


	protected void switchToPanel(DocumentClassInfo info) {
		if (info == null) return;

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Holds the cached panel for this info; it is null the first time the info is shown.
		Object key = classInfoToCreatePanel.get(info);

		if (key == null) {
			Component c = createSpecificPanel(info);
			// Panel creation failed: only the cursor is restored, and the current card, selection
			// and button state stay as they were.
			if (c == null) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			JPanel compPanel = Guitilities.createPanel();
			compPanel.setLayout(new BorderLayout());
			compPanel.add(c, BorderLayout.CENTER);
			JLabel lab = Guitilities.createLabel();
			// Re-read after createSpecificPanel because that call registers the panel in the map.
			key = classInfoToCreatePanel.get(info);
			lab.setIcon(info.getIcon());
			lab.setText(info.getDescription());
			lab.setFont(lab.getFont().deriveFont(Font.BOLD));
			compPanel.add(lab, BorderLayout.NORTH);
			// Placing the labelled panel at NORTH of an outer panel keeps it at its preferred
			// height at the top of the card.
			JPanel panel = Guitilities.createPanel();
			panel.setOpaque(false);
			panel.setLayout(new BorderLayout());
			panel.add(compPanel, BorderLayout.NORTH);

			rightComponent.add(panel, key.toString());
		}
		createLC.show(rightComponent, key.toString());

		// Clears messages left by the previously shown panel before the new panel's type message
		// is set.
		msgComponent.clearMessage();
		selectedCreatePanel = (ICreatePanel) key;
		selectedCreatePanel.onSelect();

		// invokeNow=true applies the button state right away instead of queueing it, so the button
		// matches the new panel before the method returns.
		setEnabling(createButton, selectedCreatePanel.checkCompleteness()
				&& isTypeEnabled(selectedCreatePanel.getDocumentClassInfo()), true);
		
		DocumentClassInfo dci = selectedCreatePanel.getDocumentClassInfo();
		MessageList msgList = this.getTypeEnabledMessage(dci);
		if (msgList != null) {
			msgComponent.setMessage(msgList);
		} else {
			msgComponent.clearMessage();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Completeness changes count only when they come from the selected panel; a change from a
		// hidden, cached panel does not touch the button.
		if ("Completeness".equals(e.getPropertyName())
				&& (e.getSource() instanceof ICreatePanel)
				&& e.getSource() == selectedCreatePanel) {
			ICreatePanel icp = (ICreatePanel) e.getSource();
			setEnabling(createButton, icp.checkCompleteness()
					&& isTypeEnabled(icp.getDocumentClassInfo()), false);
		} else if ("DocumentKey".equals(e.getPropertyName())) {
			// The key change may alter which types are enabled. The tree is repainted because the
			// renderer greys out disabled leaves, and the message shown is for the selected
			// panel's type.
			if(isTypeEnablingChanged(e.getOldValue(), e.getNewValue())) {
				infoTree.repaint();
				DocumentClassInfo dci = selectedCreatePanel.getDocumentClassInfo();
				MessageList msgList = this.getTypeEnabledMessage(dci);
				if (msgList != null) {
					msgComponent.setMessage(msgList);
				} else {
					msgComponent.clearMessage();
				}
			} else {
				msgComponent.clearMessage();
			}
			// For "DocumentKey" the source is not checked against the selected panel, so the
			// button state follows whichever registered panel fired.
			ICreatePanel icp = (ICreatePanel) e.getSource();
			setEnabling(createButton, icp.checkCompleteness()
					&& isTypeEnabled(icp.getDocumentClassInfo()), false);
			CreateDialogConfiguration cdConfig = context.getApplication().getApplicationConfiguration().getCreateDialogConfiguration();
			// The configuration may derive new hints from the new key. Non-null hints are pushed
			// to every cached panel through setHints.
			Object newHints = cdConfig.changeHints(e.getNewValue(), getHints());
			if (newHints != null) {
				setHints(newHints);
			}
		}
	}

	void doCancel() {
		cancelled = true;
		// Hiding the modal dialog makes the pending setVisible(true) in showDialog or
		// tryAutoCreate return, and the caller sees cancelled true.
		setVisible(false);
	}

	@Override
	public void onEscape() {
		doCancel();
	}

	private class CreateAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		public CreateAction() {
			super(RB_framework.BUTTON_CREATE.toString());
		}

		public void actionPerformed(ActionEvent evt) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				doCreate();
			} finally {
				// Setting a null cursor in finally restores the inherited cursor, even when
				// doCreate throws.
				setCursor(null);
			}
		}
	}

	protected void doCreate() {
		if (alreadyCreated) {
			return;
		}
		
		// A non-null key message means the entered key is not acceptable. The messages are shown,
		// nothing is created, and cancelled keeps its earlier value.
		ICheckResult msg = selectedCreatePanel.getKeyMsg();
		if (msg != null) {
			msgComponent.setMessage(msg.getMessageList(), true);
		} else {
			CheckResult cr = new CheckResult();
			// The cancelled default result is kept when a SilentCancellationException or
			// ExecuteException occurs, so those paths end cancelled with a null key.
			CreateResult result = new CreateResult(null, true);
			try {
				result = selectedCreatePanel.getAction().create(context,	selectedCreatePanel, this, cr);
			} catch (RuntimeException ex) {
				// The error is logged and rethrown. The finally block still shows any collected
				// messages, but cancelled and keyOfCreatedDoc are not updated.
				log.error("IBF.lib_gui.005257", "error occured during copy.", ex);
				setCursor(null);
				throw ex;
			} catch (SilentCancellationException ex) {
				ExceptionUtil.handleIgnoredException(ex);
			} catch (ExecuteException ex) {
				Throwable cause;
				_cause = ex; // shown by the error details link
				// The wrapped cause is preferred, because it carries the real message; an
				// ExecuteException without a cause reports itself.
				if (ex.getCause() != null) {
					cause = ex.getCause();
				} else {
					cause = ex;
				}
				if (cause instanceof ICheckResult) {
					cr.append((ICheckResult) cause);
				} else if (cause instanceof BaseException) {
					cr.append(new CheckMessage((BaseException) cause));
				}
				// Avoids adding a message whose text is already in the result, ignoring case. A
				// null or empty text counts as already added, so no blank line appears.
				if (!isAlreadyAdded(cause.getMessage(), cr)) {
					cr.append(new CheckMessage(cause.getMessage(), Level.ERROR));
				}
				if (cause instanceof BaseException) {
					Message exMsg = ((BaseException) cause).getAssistanceMessage();
					if (exMsg != null) {
						cr.append(new CheckMessage(exMsg, Level.INFO));
					}
				}

				// Adds the error-details link. Its interaction listener in createMessagePanel
				// opens _cause.
				cr.append(new CheckMessage(new MessageAnchor(RB_framework.LINK_SHOW_ERROR_DETAILS, "", "")));

			} finally {
				// Old messages are always cleared, and the messages collected in cr are shown,
				// whether create succeeded or failed.
				msgComponent.clearMessage();
				if (cr.size() > 0) {
					msgComponent.setMessage(cr.getMessageList(), true);
				}
			}
			cancelled = result.isCancelled();
			keyOfCreatedDoc = result.getKeyOfCreatedObject();
		}
		// alreadyCreated becomes true only after a create that was not cancelled, which blocks a
		// second doCreate call.
		alreadyCreated = !cancelled;
		if (!cancelled) {
			if (isVisible()) {
				setVisible(false);
			}
		} else if (!isVisible()) {
			setVisible(true);
		}
	}

	protected void setHintsInPanels() {
		if (hints != null) {
			Iterator<ICreatePanel> it = classInfoToCreatePanel.values().iterator();
			while (it.hasNext()) {
				ICreatePanel panel = it.next();
				// The listener is detached while hints are applied, so property changes the panel
				// fires during setHints do not reach propertyChange.
				panel.removePropertyChangeListener(this);
				panel.setHints(hints);
				panel.addPropertyChangeListener(this);
			}
		}
	}

	/**
	 * Handles Escape only when the dialog itself has key focus; onEscape covers the same action
	 * through BaseDialog.
	 */
	private class KeyHandler extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doCancel();
			}
		}
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
		// Calls onSelect again each time the dialog is shown, so the selected panel can set its
		// focus once it is visible.
		if (selectedCreatePanel != null) {
			selectedCreatePanel.onSelect();
		}
	}

	public void componentHidden(ComponentEvent e) {
	}
	
	/**
	 * Three kinds of node exist: the root, with neither info nor category; category nodes, with a
	 * category only; and leaves, with an info and that info's category.
	 */
	public class GalleryNode implements TreeNode {
		/** the document class info this node represents */
		private DocumentClassInfo info = null;

		/** the category this node represents OR the category of the document class info */
		private ICategoryInfo category = null;

		/** a vector of all children nodes of this node */
		private Vector<GalleryNode> children = new Vector<GalleryNode>();

		/** this node's parent */
		private GalleryNode parent = null;

		public GalleryNode() {
			super();
		}

		public GalleryNode(DocumentClassInfo classInfo, GalleryNode parent) {
			this.info = classInfo;
			this.category = classInfo.getCategoryInfo();
			this.parent = parent;
		}

		public GalleryNode(ICategoryInfo category, GalleryNode parent) {
			this.category = category;
			this.parent = parent;
		}

		/**
		 * Because this is an inner class, a leaf added here is also recorded in the enclosing
		 * dialog's infoTable, which is how setDefaults finds it.
		 */
		public void addChild(GalleryNode node) {
			children.add(node);
			if (node.getInfo() != null) {
				infoTable.put(node.getInfo(), node);
			}
		}

		public DocumentClassInfo getInfo() {
			return info;
		}

		public ICategoryInfo getCategory() {
			return this.category;
		}

		public Icon getOpenIcon() {
			if (info != null) {
				return info.getIcon();
			}
			return null;
		}

		public Icon getClosedIcon() {
			if (info != null) {
				return info.getIcon();
			}
			return null;
		}

		public String getText() {
			if (info != null) {
				return info.getDescription();
			}
			if (category != null) {
				return category.getTitle();
			}
			return "";
		}

		public String getTooltipText() {
			return getText();
		}

		public Enumeration children() {
			return children.elements();
		}

		public boolean getAllowsChildren() {
			// Only the root and category nodes accept children; leaves are exactly the nodes that
			// carry an info.
			return info == null;
		}

		public TreeNode getChildAt(int childIndex) {
			return (TreeNode) children.get(childIndex);
		}

		public int getChildCount() {
			return children.size();
		}

		public int getIndex(TreeNode node) {
			return children.indexOf(node);
		}

		public TreeNode getParent() {
			return parent;
		}

		public boolean isLeaf() {
			return info != null;
		}

		public boolean isCategory() {
			return info == null && category != null;
		}

		/**
		 * Returns the node text followed by the description, the category title or "root".
		 **/
		public String toString() {
			// A leaf with description "X" yields "X,X", and the root yields ",root", because its
			// getText is empty.
			String text = null;
			if (info == null && category == null) {
				text = "root";
			} else if (info != null) {
				text = info.getDescription();
			} else if (category != null) {
				text = category.getTitle();
			}
			return new String(getText() + "," + text);
		}

		public TreeNode[] getPath() {
			return getPathToRoot(this, 0);
		}

		/**
		 * Builds array of <code>TreeNode's</code> from <code>aNode</code> up to the root, and returns
		 * it. The first node in the array is the root, and the last element is <code>aNode</code>.
		 * <p>
		 * If a node in the path has a null parent it is assumed to be the root. If depth is non-zero, it
		 * is used as a count of the current depth, as well as an indication of the size of the resulting
		 * array.
		 */
		protected TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
			// Example: a leaf under a category under the root recurses with depth 1, 2 and 3 until
			// the null parent allocates an array of 3. The root then goes to index 3-3=0, the
			// category to 3-2=1 and the leaf to 3-1=2.
			TreeNode[] retNodes;

			/* Check for null, in case someone passed in a null node, or they passed in an element
			 * that isn't rooted at root. */
			if (aNode == null) {
				if (depth == 0) {
					return null;
				} else {
					retNodes = new TreeNode[depth];
				}
			} else {
				depth++;
				retNodes = getPathToRoot(aNode.getParent(), depth);
				retNodes[retNodes.length - depth] = aNode;
			}
			return retNodes;
		}
	} // end class GalleryNode

	public class GalleryCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 42L;
		private Color selectedBackground = ColorFactory.getColor(18);

		public void paint(Graphics g) {
			super.paint(g);
			// The focus border is drawn only on the selected row, and only while the gallery tree
			// owns the focus.
			if (selected) {
				Component owner = getFocusOwner();
				if (infoTree == owner) {
					Insets is = getInsets();
					Guitilities.drawFocusBorder(this, g, is.left, is.top, this.getWidth() - is.left - is.right, this
									.getHeight()
									- is.top - is.bottom);
				}
			}
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The renderer must be opaque, or the backgrounds set below would not be painted.
			setOpaque(true);
			if (value instanceof GalleryNode) {
				GalleryTree galleryTree = (GalleryTree) tree;
				GalleryNode node = (GalleryNode) value;
				setOpenIcon(node.getOpenIcon());
				setClosedIcon(node.getClosedIcon());

				// Paint the panel relative to the selected node
				if (galleryTree != null && galleryTree.inputPanelNode != null
						&& galleryTree.inputPanelNode.equals(node)) {
					setBackground(selectedBackground);
				} else {
					setBackground(galleryBackground);
				}
				if (expanded) {
					setIcon(node.getOpenIcon());
				} else {
					setIcon(node.getClosedIcon());
				}

				// categories are shown in bold
				if (node.isCategory()) {
					setFont(getFont().deriveFont(Font.BOLD));
				} else {
					setFont(getFont().deriveFont(Font.PLAIN));
				}

				String text = node.getText();
				setText(text);
				setToolTipText(node.getTooltipText());

				DocumentClassInfo dci = node.getInfo();
				if (dci != null) {
					// Leaves whose type the configuration disables are greyed out. This queries
					// the configuration on each render.
					setEnabled(isTypeEnabled(dci));
				} else {
					setEnabled(true);// dont gray out category
				}

				// The superclass renderer method is not called, so this is where the selected flag
				// that paint reads is updated.
				this.selected = selected;
			}

			return this;
		}
	}// end class GalleryCellRenderer

	public class GalleryTreeModel implements TreeModel {

		private GalleryNode root = new GalleryNode();

		/**
		 * Listeners are not kept because the model never changes after it is built;
		 * createNewGalery installs a whole new model instead.
		 */
		public void addTreeModelListener(TreeModelListener l) {
		}

		public void removeTreeModelListener(TreeModelListener l) {
		}

		public Object getChild(Object parent, int index) {
			return ((TreeNode) parent).getChildAt(index);
		}

		public int getChildCount(Object parent) {
			return ((TreeNode) parent).getChildCount();
		}

		public int getIndexOfChild(Object parent, Object child) {
			if (parent == null || child == null) {
				return -1;
			} else {
				return ((TreeNode) parent).getIndex((TreeNode) child);
			}
		}

		public Object getRoot() {
			return root;
		}

		public boolean isLeaf(Object node) {
			return ((TreeNode) node).isLeaf();
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}
	}

	public class GalleryTree extends JTree implements TreeExpansionListener, TreeWillExpandListener,
			TreeSelectionListener {
		private static final long serialVersionUID = 42L;
		/**
		 * The leaf whose create panel is shown. It is set by updateSelection and setDefaults and
		 * read by the renderer for highlighting.
		 */
		private GalleryNode inputPanelNode;

		public GalleryTree() {
			super();
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			this.addTreeSelectionListener(this);
			this.addTreeWillExpandListener(this);
			this.addTreeExpansionListener(this);
			// Panels switch on mouse release or the space key, not on selection change, since
			// valueChanged is empty. Moving with the arrow keys alone does not switch panels.
			this.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					updateSelection();
				}
			});
			this.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (KeyEvent.VK_SPACE == e.getKeyCode()) {
						updateSelection();
					}
				}
			});
		}

		/**
		 * Expands all paths within the tree.
		 */
		public void expandAllPaths() {
			// getRowCount is read again on each pass, so rows that become visible as earlier rows
			// expand are expanded too.
			for (int ii = 0; ii < this.getRowCount(); ii++) {
				this.expandRow(ii);
			}
		}

		/**
		 * Collapses all paths within the tree
		 */
		public void collapseAllPaths() {
			// Collapsing a row hides its children and lowers the row count, so the rows after it
			// move up.
			for (int ii = 0; ii < this.getRowCount(); ii++) {
				this.collapseRow(ii);
			}
		}

		public void treeCollapsed(TreeExpansionEvent event) {
		}

		public void treeExpanded(TreeExpansionEvent event) {
			// Runs in single-expand mode and for any unknown state. A row is collapsed unless the
			// expanded path is the row's own path or lies below it, so only the branch just opened
			// stays open.
			if (!isExpandedMode() && !isNormalMode()) {
				// not all expanded mode so collapse all the other paths
				int rows = getRowCount();
				for (int ii = 0; ii < rows; ii++) {
					TreePath aPath = getPathForRow(ii);
					// The row count is read once before the loop; rows that have moved past the
					// end return null and are collapsed without effect.
					if (aPath == null || !(aPath.isDescendant(event.getPath()))) {
						this.collapseRow(ii);
					}
				}
			}
		}

		public void treeWillCollapse(TreeExpansionEvent event)
				throws ExpandVetoException {
			// In all-expanded mode every collapse is vetoed, which keeps all categories open.
			if (isExpandedMode()) {
				// prevent the collapsing of ALL nodes
				throw new ExpandVetoException(new TreeExpansionEvent(this, event.getPath()));
			}
			TreePath path = event.getPath();
			if (path == null) {
				return;
			}

			TreeNode treeNode = (TreeNode) path.getLastPathComponent();
			TreeNode parent = treeNode.getParent();

			// The root has no parent, and vetoing its collapse keeps the categories visible in
			// every mode.
			if (parent == null) {
				// block collapsing of the root node
				throw new ExpandVetoException(new TreeExpansionEvent(this, event.getPath()));
			}
		}

		public void treeWillExpand(TreeExpansionEvent event)
				throws ExpandVetoException {
		}

		public void valueChanged(TreeSelectionEvent event) {
		}

		/**
		 * Loads the create panel of the selected leaf node.
		 **/
		private void switchToSelectedNode() {
			// update the inputpanel to relect the new type
			if (inputPanelNode != null && inputPanelNode.isLeaf()) {
				switchToPanel(inputPanelNode.getInfo());
				repaint();
			}
		}

		protected boolean isNormalMode() {
			return STATE_NORMAL == state;
		}

		protected boolean isExpandedMode() {
			return STATE_ALL_EXPANDED == state;
		}

		protected boolean isSingleExpandMode() {
			return STATE_SINGLE_EXPAND == state;
		}

		/**
		 * Loads the appropriate create panel when the selection of a document class info node
		 * changes.
		 **/
		private void updateSelection() {
			TreePath path = getSelectionPath();
			if (path == null) {
				// assertion failed
				return;
			}

			TreeNode treeNode = (TreeNode) path.getLastPathComponent();
			if (!(treeNode instanceof GalleryNode)) {
				// assertion failed
				return;
			}

			GalleryNode galleryNode = (GalleryNode) treeNode;
			if (galleryNode.getInfo() == null) {
				// galleryNode is no document class info leaf node
				return;
			}

			// A click on the leaf that is already shown does nothing, so its panel is not
			// re-selected and its messages are not cleared.
			if (inputPanelNode == null || !inputPanelNode.equals(galleryNode)) {
				inputPanelNode = galleryNode;
				switchToSelectedNode();
			}
		}
	}// end class GalleryTree

	private void setEnabling(final JButton button, final boolean isEnabled, boolean invokeNow) {

		class MyThread implements Runnable {
			public void run() {
				button.setEnabled(isEnabled);
			}
		}
		MyThread enable = new MyThread();

		// invokeNow passes the work to ThreadPool.assureAWTEventQueueing. Any failure is logged
		// and ignored, which leaves the button unchanged. Otherwise the change is queued with
		// invokeLater.
		if (invokeNow) {
			try {
				ThreadPool.assureAWTEventQueueing(enable, true);
			} catch (Exception e) {
				log.debug(button.getText() + " button of Create Dialog enabling failed. ", e);
				ExceptionUtil.handleIgnoredException(e);
			}
		} else {
			SwingUtilities.invokeLater(enable);
		}
	}

	private JPanel createMessagePanel() {
		JPanel msgPanel = Guitilities.createPanel();
		msgPanel.setAlignmentX(LEFT_ALIGNMENT);
		msgPanel.setLayout(new BorderLayout());
		msgPanel.setBorder(Guitilities.createEmptyBorder());
		// Starts with an empty message; doCreate and switchToPanel replace or clear it.
		msgComponent = new MessageComponent(BabelMessage.createFromString(""));
		msgComponent.setPreferredSize(new Dimension(340, 115));
		msgComponent.setBorder(null);
		msgPanel.add(msgComponent, BorderLayout.CENTER);

		AccessibleHTMLArea msgArea = msgComponent.getEditorPane();

		// add a hyperlink listener
		RenditionContext rc = new RenditionContext();
		msgArea.addHyperlinkListener(new DefaultHyperLinkListener(rc));

		// add the exception link handler
		rc.addInteractionListener(new CommandExecuteInteractionListener(new Command() {
			@Override
			public void execute() {
				if (_cause != null) {
					IBMessages.showException(CreateDialog.this, RB_framework.TITLE_CREATE_EXCEPTION(
							selectedCreatePanel.getDocumentClassInfo().getDescription()), _cause, true);
				}
			}
		}));

		return msgPanel;
	}

	private boolean isAlreadyAdded(String message, CheckResult cr) {
		if (message == null || message.equalsIgnoreCase("")) {
			return true;
		} else {
			// Compares case-insensitively with the toString of each message in the result. For
			// example, "Save failed" matches an existing "SAVE FAILED".
			int size = cr.size();
			for (int i = 0; i < size; i++) {
				if (message.equalsIgnoreCase(cr.get(i).toString())) {
					return true;
				}
			}
		}
		return false;
	}
}
