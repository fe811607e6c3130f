/*
 * Shows the entries of the archive held by the document behind an execution context as a table,
 * and lets the user view, change, browse, upload and download them. setContext must come before
 * refreshControls, because a refresh reads the archive through ContextUtil and throws
 * InvalidCallException when there is none. The first refresh builds the toolbar and key bindings
 * once. Every refresh then rebuilds the table rows from the jar's entry names. Selection changes
 * enable the buttons through viewAllowed, ViewCommand.editAllowed and
 * BrowseCommand.isBrowsePossible, while mouse and Shift+F10 input open a context menu that is
 * rebuilt on each call with the same checks.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.ib.bom.mapping.TransformationJar;
import com.sap.aii.ib.core.mapping.util.Jar;
import com.sap.aii.ib.core.mapping.util.Programs;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.memento.IMemento;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements the editor part showing the entries of an archive.<br/>
 */
public class ArchiveEditor extends JPanel implements ListSelectionListener {
	private static final long serialVersionUID = 420L;

	/**
	 * One row of two empty cells, shown when the archive yields no entries so that the table keeps
	 * its two-column shape.
	 */
	private static final String[][] EMPTY_VALUES = { { "", "" } };

	/**
	 * Null until setContext runs. Most methods use it without a null check; only createPopupMenu
	 * tests it and returns no menu.
	 */
	private IExecutionContext context = null;

	private final ArchiveTable archiveTable;

	// controls
	private JTextField fileName;

	/**
	 * Created only by createFilePanel, so it stays null when the editor is built without the file
	 * panel; refreshControls checks for that.
	 */
	private JButton impButton;

	/**
	 * The view and change commands differ in the boolean flag (false here, true for editCommand),
	 * icon, texts and key stroke. Their accelerators are also bound on the table.
	 */
	private final ViewCommand viewCommand = new ViewCommand(false, ToolkitIcons.OPEN, RB_archive.T_CMD_VIEW_PROGRAM.toString(), RB_archive.D_CMD_VIEW_PROGRAM.toString(), Guitilities.STROKE_OPEN);

	private final ViewCommand editCommand = new ViewCommand(true, ToolkitIcons.CHANGE, RB_archive.T_CMD_CHANGE_PROGRAM.toString(), RB_archive.D_CMD_CHANGE_PROGRAM.toString(), Guitilities.STROKE_PROG_CHANGE);

	private final BrowseCommand browseCommand = new BrowseCommand();

	/**
	 * The upload and download commands get their context from setContext, so they act on the same
	 * document as this editor.
	 */
	private final UploadCommand uploadCommand = new UploadCommand();

	private final DownloadCommand downloadCommand = new DownloadCommand();

	// buttons
	private JToolBar toolBar;

	/**
	 * The view, edit and browse buttons are created lazily by createToolbar. valueChanged checks
	 * them for null because a selection event can arrive before the first refresh.
	 */
	private JButton viewButton;

	private JButton editButton;

	private JButton browseButton;

	/**
	 * Table state saved by createMemento; setMemento does nothing until one has been saved.
	 */
	private IMemento memento = null;

	/**
	 * Creates the editor with the archive table and - if needed - the field
	 * showing the archive's filename
	 */
	ArchiveEditor(boolean withFilePanel) {
		super();
		this.archiveTable = new ArchiveTable();
		// The editor listens for row selection, to update the buttons, and for mouse clicks, to
		// open entries and the popup.
		this.archiveTable.addListSelectionListener(this);
		this.archiveTable.addMouseListener(new ClickListener(this));
		setLayout(new BorderLayout());
		add(this.archiveTable.get(), BorderLayout.CENTER);
		// Without the file panel, fileName and impButton stay null for the editor's lifetime.
		if (withFilePanel) {
			add(createFilePanel(), BorderLayout.NORTH);
		}
	}

	Command getUploadCommand() {
		return uploadCommand;
	}

	Command getDownloadCommand() {
		return downloadCommand;
	}

	ArchiveTable getArchiveTable() {
		return archiveTable;
	}

	void setContext(IExecutionContext aContext) {
		this.context = aContext;
		this.downloadCommand.setInnerContext(this.context);
		this.uploadCommand.setInnerContext(this.context);
	}

	void createMemento() {
		memento = this.archiveTable.createMemento();
	}

	void setMemento() {
		if (memento != null) {
			this.archiveTable.setMemento(memento);
		}

	}

	/**
	 * Enables the upload button only outside display mode, then rebuilds the table, then shows the
	 * archive's file name.
	 */
	void refreshControls() {
		Document doc = ContextUtil.getDocument(this.context);
		if (doc != null && impButton != null) {
			impButton.setEnabled(!doc.isDisplayMode());
		}
		refreshArchiveTable();
		Archive archive = ContextUtil.getArchive(this.context);
		if (archive != null && fileName != null) {
			fileName.setText(archive.getFileName());
		}
	}

	private void refreshArchiveTable() {
		// Only the first call builds anything; later calls return at once because toolBar is
		// already set.
		createToolBarAndItsActions();
		Archive archive = ContextUtil.getArchive(this.context);
		if (archive == null) {
			throw new InvalidCallException("archive", "null");
		}
		String[][] values = getTableEntries();
		// A null or empty result falls back to EMPTY_VALUES instead of an empty table.
		if (values != null && values.length >= 1) {
			this.archiveTable.setValues(values);
		} else {
			this.archiveTable.setValues(EMPTY_VALUES);
		}
		// Selects the first row only when real entries exist and nothing is selected yet, so a
		// selection survives a refresh. The selection triggers valueChanged, which sets the button
		// states.
		if (values != null && values.length > 0) {
			if (this.archiveTable.getSelectedName() == null) {
				this.archiveTable.getTable().setRowSelectionInterval(0, 0);
			}
		}
	}

	/**
	 * Returns null when there is no archive, no jar bytes, or no entry names, and also after a
	 * ClientServerException. Each row has two cells built by getNameAndPath from the normalized
	 * entry name.
	 */
	private String[][] getTableEntries() {
		try {
			Archive archive = ContextUtil.getArchive(this.context);
			if (archive == null) return null;
			if (archive.getJar() == null) return null;
            String[] fileEntryNames = Jar.getEntryNamesFromJarByteArray(archive.getJar());
            if (fileEntryNames == null || fileEntryNames.length < 1) return null;
            String[][] result = new String[fileEntryNames.length][];
            for (int i = 0; i < fileEntryNames.length; i++) {
                String entryName = fileEntryNames[i];
                String normalizedEntryName = Programs.normalize(entryName);
                result[i] = getNameAndPath(normalizedEntryName);
            }
            return result;
		} catch (ClientServerException e) {
			// The problem is reported in a dialog over the context's dialog owner. Returning null
			// then makes the table show EMPTY_VALUES.
			new ExceptionDialog(e, this.context.getDialogOwner(), RB_archive.TITLE_DISPLAY_PROBLEM.toString()).showIt();
			return null;
		}
	}
    
	/**
	 * extracts the name and the path from a normalized entryname
	 */
	private String[] getNameAndPath(String normalizedEntryName) {
		// A null name gives a row of two null cells.
		String[] result = new String[2];
		if (normalizedEntryName == null) { return result; }
		String[] pathAndName = Programs.getPathAndName(normalizedEntryName);
		// The row holds the two elements returned by Programs.getPathAndName in reverse order: its
		// second element first, then its first.
		result[0] = pathAndName[1];
		result[1] = pathAndName[0];
		return result;
	}

	private void createToolBarAndItsActions() {
		if (this.toolBar != null) {
			return;
		}
		this.toolBar = createToolbar();
		this.archiveTable.addJToolBar(toolBar);
		// Binds the view and change accelerators and Shift+F10 on the table itself, so the keys
		// work while the table has focus.
		Guitilities.setKeyStrokeAction(this.archiveTable.getTable(), (KeyStroke) this.viewCommand.getAcceleratorKey(), "Open", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				viewSelectedEntry();
			}
		});
		Guitilities.setKeyStrokeAction(this.archiveTable.getTable(), (KeyStroke) this.editCommand.getAcceleratorKey(), "ChangeProgram", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				editSelectedEntry();
			}
		});
		// Shift+F10 has no mouse position, so a mouse event is built at the centre of the selected
		// cell and passed to showPopup. Nothing happens if no row or no column is selected.
		Guitilities.setKeyStrokeAction(this.archiveTable.getTable(), KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK), "PopupMenu", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				int row = archiveTable.getTable().getSelectedRow();
				if (row < 0) return;
				int column = archiveTable.getTable().getSelectedColumn();
				if (column < 0) return;
				Rectangle rect = archiveTable.getTable().getCellRect(row, column, false);
				// Math.round(double) gives a long; the outer call turns it into a float and rounds
				// that back to an int. Example: a centre of 42.5 gives 43L, then 43.0f, then 43.
				int x = Math.round(Math.round(rect.getCenterX()));
				int y = Math.round(Math.round(rect.getCenterY()));
				MouseEvent me = new MouseEvent((Component) e.getSource(), e.getID(), new Date().getTime(), e.getModifiers(), x, y, 2, true);
				showPopup(me);
			}
		});
	}

	/**
	 * Toolbar order: upload, download, separator, view, change, then browse when available. View,
	 * change and browse start disabled until valueChanged enables them for a selected entry.
	 */
	private JToolBar createToolbar() {

		JToolBar tb = Guitilities.createToolBar();

		viewButton = Guitilities.createToolbarButton();
		viewButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				viewSelectedEntry();
			}
		});
		viewButton.setIcon(viewCommand.getIcon().getImageIcon());
		viewButton.setToolTipText(viewCommand.getTitle());
		viewButton.setEnabled(false);

		editButton = Guitilities.createToolbarButton();
		editButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				editSelectedEntry();
			}
		});
		editButton.setIcon(editCommand.getIcon().getImageIcon());
		editButton.setToolTipText(editCommand.getTitle());
		editButton.setEnabled(false);

		tb.add(uploadCommand.getButton());
		tb.add(downloadCommand.getButton());
		tb.add(new JToolBar.Separator());
		tb.add(viewButton);
		tb.add(editButton);
		// When browsing is not possible, browseButton stays null and valueChanged skips it.
		if (BrowseCommand.isBrowsePossible()) {
			browseButton = Guitilities.createToolbarButton();
			browseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					browseSelectedEntry();
				}
			});
			browseButton.setIcon(BrowseCommand.getBrowseIcon());
			browseButton.setToolTipText(browseCommand.getTitle());
			browseButton.setEnabled(false);
			tb.add(browseButton);
		}
		return tb;
	}

	private JPanel createFilePanel() {
		LabelFieldGroupBox box = GroupBoxFactory.getLabelFieldGroupBox();

		JLabelExt label = Guitilities.createLabel();
		fileName = Guitilities.createTextField();
		// Minimum and preferred width are both set to 200 pixels at the field's natural height, so
		// the read-only name field does not shrink.
		fileName.setMinimumSize(new Dimension(200, fileName.getPreferredSize().height));
		fileName.setPreferredSize(new Dimension(200, fileName.getPreferredSize().height));
		fileName.setEditable(false);
		label = Guitilities.createLabel(RB_archive.LABEL_FILE.toString());
		label.setLabelFor(fileName);

		JPanel dummyPanel = Guitilities.createPanel();
		dummyPanel.setLayout(new GridBagLayout());
		dummyPanel.add(fileName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(UILayoutSettings.getVGapRelatedComps(), UILayoutSettings.getHGapRelatedComps(), 0, 0), 0, 0));
		{
			impButton = Guitilities.createButton();
			impButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Upload from the file panel goes through the same command and executeSafe
					// path as the toolbar button.
					context.executeSafe(uploadCommand);
				}
			});
			impButton.setIcon(uploadCommand.getIcon().getImageIcon());
			impButton.setToolTipText(uploadCommand.getTitle());
			// Starts disabled; refreshControls enables it when the document is not in display
			// mode.
			impButton.setEnabled(false);
			dummyPanel.add(impButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(UILayoutSettings.getVGapRelatedComps(), 0, 0, 0), 0, 0));
		}
		JPanel dummyLabelPanel = Guitilities.createPanel();
		dummyLabelPanel.add(label);

		box.addStandardRow(dummyLabelPanel, dummyPanel);
		return box;
	}

	/**
	 * Returns true if the entry may be viewed
	 * 
	 * <p>
	 * Non-empty entries that are not classes may always be viewed; a class
	 * entry only if the document is unmodified and its archive is a
	 * transformation jar.
	 * 
	 * @param entryName
	 *            The name of the entry
	 * @return true if the entry may be viewed, otherwise false
	 */
	static boolean viewAllowed(String entryName, IExecutionContext con) {
		// Example: "readme.txt" may be viewed at once. "A.class" may be viewed only while the
		// document is unmodified and its archive is a TransformationJar. The cast needs the
		// context's document to implement ArchiveDocument.
		if (entryName == null || entryName.equals("")) return false;
		if (entryName.endsWith(".class")) {
			Document doc = ContextUtil.getDocument(con);
			if (doc.isModified()) return false;
			if (((ArchiveDocument) doc).getArchive() instanceof TransformationJar) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	void select(String entryName, String entryPath) {
		this.archiveTable.select(entryName, entryPath);
	}

	private void viewSelectedEntry() {
		// Each of the view, browse and change actions runs its command through the context's
		// executeSafe, whether it comes from a key, a button, a menu item or a double click.
		this.context.executeSafe(this.viewCommand);
	}

	private void browseSelectedEntry() {
		this.context.executeSafe(this.browseCommand);
	}

	private void editSelectedEntry() {
		this.context.executeSafe(this.editCommand);                          
	}

	/**
	 * Shows the context menu at the current mouse position
	 */
	private void showPopup(MouseEvent e) {
		// Selects the row under the pointer first, so the menu checks apply to the entry that was
		// clicked. The point is then converted into the root component's coordinates of the event
		// source and the menu is shown relative to the dialog owner.
		this.archiveTable.setSelectedRow(e.getPoint());
		Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), null);
		JPopupMenu popupMenu = createPopupMenu();
		if (popupMenu != null) {
			popupMenu.show(this.context.getDialogOwner(), (int) p.getX(), (int) p.getY());
		}
	}

	/**
	 * Creates the context menu
	 * 
	 * @return the context menu
	 */
	private JPopupMenu createPopupMenu() {
		// Without a context there is no document to check, so no menu is shown.
		if (this.context == null) {
			return null;
		}
		JPopupMenu popup = new JPopupMenu();
		if (viewAllowed(this.archiveTable.getSelectedName(), context)) {
			JMenuItem menuItem = new JMenuItem(this.viewCommand.getTitle());
			menuItem.setIcon(this.viewCommand.getIcon());
			menuItem.setAccelerator((KeyStroke) this.viewCommand.getAcceleratorKey());
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					viewSelectedEntry();
				}
			});
			popup.add(menuItem);
		}
		Document doc = ContextUtil.getDocument(this.context);
		if (doc != null) {
			// The change item needs both an editable document and an entry that
			// ViewCommand.editAllowed accepts; the view item depends only on viewAllowed.
			if (!doc.isDisplayMode()) {
				if (ViewCommand.editAllowed(this.archiveTable.getSelectedName())) {
					JMenuItem menuItem = new JMenuItem(this.editCommand.getTitle());
					menuItem.setIcon(this.editCommand.getIcon());
					menuItem.setAccelerator((KeyStroke) this.editCommand.getAcceleratorKey());
					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							editSelectedEntry();
						}
					});
					popup.add(menuItem);
				}
			}
		}
		if (BrowseCommand.isBrowsePossible()) {
			JMenuItem menuItem = new JMenuItem(this.browseCommand.getTitle());
			menuItem.setIcon(BrowseCommand.getBrowseIcon());
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					browseSelectedEntry();
				}
			});
			popup.add(menuItem);
		}
		// The separator is always added, so the sort items, when the table supplies them, are set
		// apart from the entry actions.
		popup.addSeparator();
		if (this.archiveTable.getSortDownMenuItem() != null) {
			popup.add(this.archiveTable.getSortDownMenuItem());
		}
		if (this.archiveTable.getSortUpMenuItem() != null) {
			popup.add(this.archiveTable.getSortUpMenuItem());
		}
		return popup;
	}

	public void valueChanged(ListSelectionEvent e) {
		// The table is updated before getPathPlusName is read, and all three buttons are judged on
		// that full path and name.
		this.archiveTable.updateMappingFromTable();
		String entryName = this.archiveTable.getPathPlusName();
		if (viewButton != null) {
			if (viewAllowed(entryName, context)) {
				viewButton.setEnabled(true);
			} else {
				viewButton.setEnabled(false);
			}
		}
		if (editButton != null) {
			if (ViewCommand.editAllowed(entryName)) {
				// In display mode the change button stays disabled even for an editable entry.
				// This line needs a document in the context.
				if (ContextUtil.getDocument(context).isDisplayMode()) {
					editButton.setEnabled(false);
				} else {
					editButton.setEnabled(true);
				}
			} else {
				editButton.setEnabled(false);
			}
		}
		if (browseButton != null) {
			if (BrowseCommand.isBrowsePossible()) {
				// When browsing is possible, any non-empty entry can be browsed.
				if (entryName != null && !entryName.equals("")) {
					browseButton.setEnabled(true);
				} else {
					browseButton.setEnabled(false);
				}
			} else {
				browseButton.setEnabled(false);
			}
		}
	}

	/**
	 * The listener notifies the editor if a mouse event occurred
	 */
	private static class ClickListener extends MouseAdapter {
		/**
		 * Handles mouse input for one editor; a null editor is rejected in the constructor.
		 */
		private ArchiveEditor editor;

		ClickListener(ArchiveEditor aEditor) {
			if (aEditor == null) {
				throw new InvalidArgumentException("aEditor", "null");
			}
			this.editor = aEditor;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A left double click opens the selected entry for viewing. The popup trigger is
			// checked on press, release and click, because Swing platforms differ in which event
			// reports it.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
				this.editor.viewSelectedEntry();
			} else if (e.isPopupTrigger()) {
				this.editor.showPopup(e);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				this.editor.showPopup(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				this.editor.showPopup(e);
			}
		}
	}

}
