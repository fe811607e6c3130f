/*
 * Shows a TreeDoc as a two-part grid: a TreeTable holding the tree column and a PolyTable of
 * per-node property columns beside it, which share one selection model and keep their scrolling
 * linked. The constructor calls init to build the panes, scroll bars, popup and mouse gestures,
 * then setModel to build the model and both tables and register listeners, then setPlugin to
 * attach the plugin and install the tree renderer. Resizing the tree column is deferred with
 * invokeLater and counted in layoutRequested, so a burst of requests does the work once. Expanded
 * paths, scroll offset and selection can be saved to a Map and restored by path string.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.NodeLogic;
import com.sap.aii.ib.gui.xmleditor.doc.TreeDoc;
import com.sap.aii.ib.gui.xmleditor.doc.ViewLogic;
import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaEditorListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;
import com.sap.aii.ib.gui.xmleditor.doc.events.NavigationEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.docview.actions.CustomizeTreeAction;
import com.sap.aii.ib.gui.xmleditor.docview.actions.Expander;
import com.sap.aii.ib.gui.xmleditor.docview.actions.RecursionActions;
import com.sap.aii.ib.gui.xmleditor.docview.actions.ShowSelectionColumn;
import com.sap.aii.ib.gui.xmleditor.docview.actions.XMLActions;
import com.sap.aii.ib.gui.xmleditor.docview.actions.XMLTreeTableTools;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable;
import com.sap.aii.ib.gui.xmleditor.docview.api.ITreePlugin;
import com.sap.aii.ib.gui.xmleditor.docview.plugs.IPluggedColumn;
import com.sap.aii.ib.gui.xmleditor.docview.plugs.OccurencesColumn;
import com.sap.aii.ib.gui.xmleditor.docview.plugs.ValueColumn;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.mtaction.MTSeparatorAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MouseGesturesCtrl;
import com.sap.aii.utilxi.swing.framework.mtaction.PopupMenuStarter;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.table.MouseCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * Receives hierarchy events for its own showing state, node view events from the root's ViewLogic
 * and editability events from the document schema.
 */
public final class DocTreeTable extends JPanel implements HierarchyListener, INodeViewListener, IDocSchemaEditorListener {
	/**
	 * Keys of the map built by getTreeState and read by setTreeState; the root ViewLogic may add
	 * its own keys to the same map.
	 */
	private static final String SCROLL_STATE = "SCOLL_STATER";
	private static final String SELECTED = "SELECTED_NODE";
	private static final String TREE_EXPANSION = "TreeExpansion";
	/**
	 * Row count that setModel tries to reach by expanding nodes right after a document is bound.
	 */
	private static final int MIN_NUMBER_OF_EXPANDED_LINES = 20;
	/**
	 * Width held back for the vertical scroll bar when adjustTreeSize0 gives spare panel width to
	 * the tree column.
	 */
	private static final int SCROLL_WIDTH = 21;
	/**
	 * Shared by all instances and created on first addNotify; each addNotify puts it into the
	 * current root pane.
	 */
	public static CellRendererPane cellRendererPane;

	/**
	 * Cached tooltip for the delegate in rollovered, so the plugin is asked again only when the
	 * pointer reaches another node.
	 */
	private String toolTipS;

	private DocTreeTableModel treeTableModel;
	/**
	 * Count of queued adjustTreeSize runs; only the run that brings it back to zero does the work.
	 */
	private int layoutRequested;
	private ITreePlugin plugin;
	private JScrollBar horizBar;
	private JScrollBar vertBar;
	private MouseGesturesCtrl mouseGestures;
	private MTActionGroup recursionsGroup;
	private NodeDelegate rollovered;
	/**
	 * Holds the pending ValidateRunnable while one is queued, which makes columnsChange ignore
	 * further calls.
	 */
	private Runnable resizeEvent;
	private TreeDoc doc;
	private TreeTable table;


	private final Expander expander = new Expander();
	private final LinkedScroll propsPane = new LinkedScroll();
	private final LinkedScroll treePane = new LinkedScroll();
	private final MTActionGroup toolActions = new MTActionGroup();
	private final MTActionGroup xmlEditing = new MTActionGroup("xml editing", false);
	private final PolyTable propertiesTable = new PolyTable();
	private final PopupMenuStarter popupStarter = new PopupMenuStarter();
	private final SelectionTracker selectionTracker = new SelectionTracker(this);
	private final TreeStateKeeper treeStateKeeper = new TreeStateKeeper(this);
	private final TreeTableSearcher searcher = new TreeTableSearcher(this);




	public DocTreeTable(TreeDoc treeDoc) throws BaseException {
		this(treeDoc, null);
	}


	/**
	 * A null config is replaced by a DefaultTreePlugin. The order is required: setPlugin throws
	 * IllegalStateException unless setModel has already created the document root and the table.
	 */
	public DocTreeTable(TreeDoc treeDoc, ITreePlugin config) throws BaseException {
		if (config == null) {
			config = new DefaultTreePlugin();
		}
		init();
		setModel(treeDoc);
		setPlugin(config);
	}


	/**
	 * Container.add takes the shared pane out of its previous parent, so the pane ends up in the
	 * root pane of whichever instance was shown last. It stays invisible.
	 */
	public void addNotify() {
		super.addNotify();
		if (cellRendererPane == null) {
			cellRendererPane = new CellRendererPane();
		}
		this.getRootPane().add(cellRendererPane);
		cellRendererPane.setVisible(false);
	}


	/**
	 * The check runs later on the event thread. It widens the tree column only if the tree's
	 * preferred width is more than 15 pixels wider: a column of 200 and a tree of 220 gives 215 <
	 * 220, so the column is resized; a tree of 210 is left alone.
	 */
	public void adjustIfNeeded() {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					TableColumn column = table.getColumnModel().getColumn(0);
					if (column == null) {
						return;
					}
					if (column.getWidth() + 15 < table.getTree().getPreferredSize().width) {
						adjustTreeSize();
					}
					DocTreeTable.this.repaint();
				}
			});
	}


	/**
	 * Each call queues one run of adjustTreeSize0, which decrements the counter. With three calls
	 * the counter reaches 3; the first two runs see 2 and 1 and return, and only the third lays
	 * out the columns.
	 */
	public void adjustTreeSize() {
		layoutRequested++;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				adjustTreeSize0();
			}
		});
	}


	public void collapseTree() {
		expander.traverseTree(false);
	}


	/**
	 * Merges repeated column-model events into one validate. While a ValidateRunnable is queued,
	 * calls return at once; the runnable clears resizeEvent after validating.
	 */
	public void columnsChange() {
		synchronized (this) {
			if (resizeEvent != null) {
				return;
			}
			resizeEvent = new ValidateRunnable();
			SwingUtilities.invokeLater(resizeEvent);
		}
	}


	/**
	 * Returns null if the document root cannot be read.
	 */
	public ShowSelectionColumn createSelectionColumnAction() {
		try {
			return new ShowSelectionColumn(doc.getRoot(), this);
		}
		catch (BaseException e) {
			return null;
		}
	}


	/**
	 * Layout manager method
	 */
	public final void doLayout() {
		super.doLayout();
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setMaxWidth(getWidth() - 20);
		boolean verBV = isScrollBarVisible(false);
		boolean horizBV = isScrollBarVisible(true);
		// The second layout pass runs only when a bar's visibility changed, so BorderLayout
		// recomputes the space the bars take.
		if (horizBV != horizBar.isVisible() || verBV != vertBar.isVisible()) {
			vertBar.setVisible(verBV);
			horizBar.setVisible(horizBV);
			super.doLayout();
		}
	}


	public void editableChanged(ADocSchema source) {
		setEditable(doc.getSchema().isEditable());
	}


	public void editorCommited() {
		adjustIfNeeded();
	}


	/**
	 * Rows are expanded from the last to the first, because expanding row i inserts rows only
	 * below it and leaves the indices of the rows still to visit unchanged. The inner loop stops
	 * as soon as the count passes the target. The outer loop repeats with the new count and ends
	 * when a full pass adds no rows, that is, when nothing more can be expanded.
	 */
	public final void expandLines(int targetRows) {
		JTree tree = getTree();
		int rows = tree.getRowCount();
		while (rows < targetRows) {
			for (int i = rows - 1; i >= 0; i--) {
				tree.expandRow(i);
				if (tree.getRowCount() > targetRows) {
					break;
				}
			}
			int newRCount = tree.getRowCount();
			if (rows == newRCount) {
				break;
			}
			rows = newRCount;
		}
	}


	/**
	 * The path string is resolved from the model root; a path that matches no node is ignored.
	 */
	public void expandPath(String path) {
		Node node = ((NodeDelegate) treeTableModel.getRoot()).getNode();
		Node found = node.findNode(path);
		if (found != null) {
			TreePath nodePath = getTreePath(found);
			getTree().expandPath(nodePath);
		}
	}


	public void expandTree() {
		expander.traverseTree(true);
		doLayout();
	}


	public List getColumnsOrder() {
		return treeTableModel.getColumnsOrder();
	}


	public ITreePlugin getConfigurator() {
		return plugin;
	}


	public ADocSchema getDocSchema() {
		return doc.getSchema();
	}


	public Expander getExpander() {
		return expander;
	}


	public List getHiddenColumns() {
		return treeTableModel.getHiddenColumns();
	}


	/**
	 * Only the vertical position matters, because a row spans the full width.
	 */
	public Node getNode(int x, int y) {
		return getNodeAtY(y);
	}


	/**
	 * Rows all have the same height, so the row is y divided by that height. With y of 40 and a
	 * height of 18 this gives row 2. Rows beyond the tree's row count give null.
	 */
	public Node getNodeAtY(int y) {
		int row = y / getRowHeight();
		if (row < 0 || row >= getTree().getRowCount()) {
			return null;
		}
		else {
			TreePath path = getTree().getPathForRow(row);
			return getLastPathNode(path);
		}
	}


	/**
	 * Null when the table has no node for that row.
	 */
	public Node getNodeForRow(int selRow) {
		NodeDelegate delegate = (NodeDelegate) table.getNodeForRow(selRow);
		if (delegate == null) {
			return null;
		}
		return delegate.getNode();
	}


	public PopupMenuStarter getPopupStarter() {
		return popupStarter;
	}


	public PolyTable getPropertiesTable() {
		return propertiesTable;
	}


	public MTActionGroup getRecursionsGroup() {
		return recursionsGroup;
	}


	public Node getRoot() {
		return doc.getTreeRoot();
	}


	public int getRowHeight() {
		return table.getRowHeight();
	}


	public ISearchable getSearcher() {
		return searcher;
	}


	public NodeDelegate getSelectedNode() {
		return (NodeDelegate) getTree().getLastSelectedPathComponent();
	}


	public final TreeTable getTable() {
		return table;
	}


	public MTActionGroup getToolActions() {
		return toolActions;
	}


	/**
	 * An empty string is returned when no node is under the pointer. Otherwise the plugin's text
	 * is fetched again only when the pointer moves to a different delegate.
	 */
	public String getToolTipText(MouseEvent evt) {
		Node node = getNode(evt.getX(), evt.getY());
		if (node == null) {
			return "";
		}
		NodeDelegate delegate = node.getDelegate();
		if (rollovered != delegate) {
			rollovered = delegate;
			if (plugin != null) {
				toolTipS = plugin.getToolTip(delegate);
			}
			else {
				toolTipS = null;
			}
		}
		return toolTipS;
	}


	public final JTree getTree() {
		return table.getTree();
	}


	public TreeDoc getTreeDoc() {
		return doc;
	}


	public Node getTreeDocRoot() {
		return getRoot();
	}


	public static TreePath getTreePath(Node node) {
		return Expander.getTreePath(node);
	}


	/**
	 * The result depends only on selected and is one of two ColorFactory palette entries.
	 */
	public static Color getTreeRowBackground(Node node, boolean selected) {
		int depth = -1;
		for (Node cur = node; cur.getParent() != null; cur = cur.getParentNode()) {
			depth++;
		}
		if (depth > 3) {
			depth = 3;
		}
		Color background = null;
		if (selected) {
			background = ColorFactory.getColor(18);
		}
		else {
			background = ColorFactory.getColor(12);
		}
		return background;
	}


	public JScrollPane getTreeScrollPane() {
		return treePane;
	}


	/**
	 * Returns current tree state including information from self-knowing view logics.
	 */
	public Map getTreeState() {
		Map map = new HashMap();
		List expanded = getTreeExpansionState();
		map.put(TREE_EXPANSION, expanded);
		map.put(SCROLL_STATE, new Integer(treePane.getViewport().getViewPosition().y));
		NodeDelegate selected = getSelectedNode();
		if (selected != null) {
			String path = selected.getPath();
			map.put(SELECTED, path);
		}
		getRoot().getDelegate().getViewLogic().getState(map);
		return map;
	}


	public void hideColumns(List toHide) {
		treeTableModel.hideColumns(toHide);
	}


	/**
	 * Only SHOWING_CHANGED events matter: the tree column is resized when the panel is shown or
	 * hidden.
	 */
	public void hierarchyChanged(HierarchyEvent e) {
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) {
			return;
		}
		adjustTreeSize();
	}


	public void highlighted(NavigationEvent event) {
		setSelection(event.getSource().getNode());
	}


	public void plugColumn(IPluggedColumn clmn) {
		treeTableModel.plugColumn(clmn);
	}


	/**
	 * Editing is stopped first so that a pending properties edit is committed. The HEADER_ROW
	 * events tell both tables that their structure changed, which lets JTable rebuild its columns
	 * from the model. adjustTreeSize then puts back the plugged renderers, editors and widths on
	 * the new columns.
	 */
	public void repaintTable() {
		stopEditing();
		table.tableChanged(new TableModelEvent(table.getModel(), TableModelEvent.HEADER_ROW));
		propertiesTable.tableChanged(new TableModelEvent(propertiesTable.getModel(), TableModelEvent.HEADER_ROW));
		adjustTreeSize();
		doLayout();
		table.repaint();
	}


	public void schemaChanged(ADocSchema source) {
	}


	public void selected(NavigationEvent event) {
	}


	public void setColumnsOrder(List order) {
		treeTableModel.setColumnsOrder(order);
	}


	/**
	 * Requires a document, root and table, so it cannot run before setModel. The old plugin is
	 * detached before the new one is attached. The root ViewLogic gets the plugin's view-logic
	 * plugin, the tree renderer is rebuilt from that logic, and the cached expansion flags are
	 * synced with the tree. A null plugin only detaches the old one.
	 */
	public void setPlugin(ITreePlugin newPlugin) {
		if (getRoot() == null || doc == null || table == null || propertiesTable == null) {
			throw new IllegalStateException("Configurator should be set only after full initialization");
		}

		if (plugin != null) {
			plugin.detached(this);
		}

		plugin = newPlugin;

		if (plugin != null) {
			plugin.attached(this);
			propertiesTable.getTableHeader().setReorderingAllowed(newPlugin.isReorderingAllowed());

			if (doc != null) {
				NodeDelegate rootDelegate = getRoot().getDelegate();
				ViewLogic logic = rootDelegate.getViewLogic();
				logic.setPlugin(newPlugin.createViewLogicPlugin(rootDelegate));

				RendererWrapper wrapper = new RendererWrapper(logic.createRenderer());
				getTree().setCellRenderer(wrapper);
				recalculateCacheState();
			}
		}
	}


	public void setSelection(String path) {
		NodeDelegate delegate = (NodeDelegate) treeTableModel.getRoot();
		Node found = delegate.getNode().findNode(path);
		if (found != null) {
			setSelection(found);
		}

	}


	/**
	 * A node with no TreePath is ignored. Every ancestor is expanded first, because getPathBounds
	 * returns null for a row that is not shown.
	 */
	public void setSelection(Node node) {
		TreePath nodePath = getTreePath(node);
		if (nodePath == null) {
			//not found
			return;
		}
		TreePath path = nodePath.getParentPath();
		while (path != null) {
			table.getTree().expandPath(path);
			path = path.getParentPath();
		}

		Rectangle rect = getTree().getPathBounds(nodePath);
		if (rect != null) {
			// The extra 40 pixels also bring some rows below the node into view.
			rect.height += 40;
		}

		// Scrolling and selecting wait until the expansion above has been processed. Selecting in
		// the tree also selects the row in the shared selection model, so the properties table
		// follows.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					if (rect != null) {
						getTable().scrollRectToVisible(rect);
					}
					getTable().getTree().setSelectionPath(nodePath);
				}
			});
	}


	/**
	 * Expansion is restored before selection and scroll position so that those refer to rows that
	 * exist. Missing keys are skipped, and the root ViewLogic then reads back its own entries.
	 */
	public void setTreeState(Map state) {
		setExpansionState((List) state.get(TREE_EXPANSION));
		String path = (String) state.get(SELECTED);
		if (path != null) {
			setSelection(path);
		}

		Integer viewPos = (Integer) state.get(SCROLL_STATE);
		if (viewPos != null) {
			treePane.getViewport().setViewPosition(new Point(0, viewPos.intValue()));
		}
		getRoot().getDelegate().getViewLogic().setState(state);
	}


	/**
	 * With properties shown, the tree sits west of the properties table and the shared scroll bars
	 * sit south and east. Without them, the tree fills the centre, its columns stretch to the
	 * width and the horizontal bar is removed.
	 */
	public void showProperties(boolean show) {
		if (show) {
			add(propsPane, BorderLayout.CENTER);
			add(treePane, BorderLayout.WEST);
			add(horizBar, BorderLayout.SOUTH);
			add(vertBar, BorderLayout.EAST);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			propertiesTable.setAutoResizeMode(plugin.resizeModeInTTView());
			doLayout();
			adjustTreeSize();
		}
		else {
			add(treePane, BorderLayout.CENTER);
			add(vertBar, BorderLayout.EAST);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			remove(horizBar);
			remove(propsPane);
			doLayout();
		}
	}


	/**
	 * Any running properties edit is committed and then the editor reference is cleared, even when
	 * no editor was active.
	 */
	public void stopEditing() {
		if (propertiesTable.getCellEditor() != null) {
			propertiesTable.getCellEditor().stopCellEditing();
		}
		propertiesTable.setCellEditor(null);
	}


	public void unplugColumn(IPluggedColumn clmn) {
		treeTableModel.unplugColumn(clmn);
	}


	public void viewChanged(ViewChangedEvent event) {
		table.repaint();
		propertiesTable.repaint();
	}


	/**
	 * Edits in progress in both tables are cancelled, not committed.
	 */
	public void viewStructureChanged(ViewStrucChangedEvent event) {
		//TODO: this places should be reviewed!
		table.cancelEditing();
		propertiesTable.cancelEditing();
	}


	/**
	 * Only the last queued request continues. It also stops if no model, table or tree-table
	 * column exists yet. The work runs under the model's lock.
	 */
	private void adjustTreeSize0() {
		layoutRequested--;
		if (layoutRequested != 0 || treeTableModel == null) {
			return;
		}
		synchronized (treeTableModel) {
			if (table == null) {
				return;
			}
			TableColumnModel columnModel = table.getColumnModel();
			int colCount = columnModel.getColumnCount();
			if (colCount == 0) {
				return;
			}

			TableColumnModel cm = propertiesTable.getColumnModel();
			int cc = cm.getColumnCount();

			// The properties table's model index plus one gives the plugged-column index in the
			// tree-table model. Each plugged column's renderer and editor are set on the view
			// column, replacing only those the column actually supplies.
			for (int i = 0; i < cc; i++) {
				TableColumn tc = cm.getColumn(i);
				int mi = tc.getModelIndex();
				IPluggedColumn pc = treeTableModel.getPluggedColumn(mi + 1);
				if (pc != null) {
					TableCellRenderer renderer = pc.getRenderer();
					if (renderer != null) {
						tc.setCellRenderer(renderer);
					}
					TableCellEditor cellEditor = pc.getCellEditor();
					if (cellEditor != null) {
						tc.setCellEditor(cellEditor);
					}
				}
			}

			// The tree column starts at the tree's preferred width plus 20 pixels of margin.
			TableColumn column = columnModel.getColumn(0);
			int size = table.getTree().getPreferredSize().width + 20;
			column.setWidth(size);
			column.setPreferredWidth(size);

			int cols = propertiesTable.getColumnModel().getColumnCount();
			int totalWidth = size;
			DocTreeTableModel model = getTreeTableModel();
			for (int i = 0; i < cols; i++) {
				// For each property column, x is the preferred width and y the maximum width; a
				// value of zero or less leaves that setting unchanged.
				Point constraints = model.getColConstraints(i + 1);
				int ps = constraints.x;
				int ms = constraints.y;
				TableColumn col = propertiesTable.getColumnModel().getColumn(i);
				if (ps > 0) {
					col.setWidth(ps);
					col.setPreferredWidth(ps);
				}
				if (ms > 0) {
					col.setMaxWidth(ms);
				}
				totalWidth += col.getWidth();
			}

			// Spare panel width goes to the tree column, less SCROLL_WIDTH when the table is
			// taller than the pane and so needs a vertical bar. Example: panel 800, tree preferred
			// 180 gives size 200; property columns of 400 make the total 600 and dif 200. A taller
			// table gives 200 + 200 - 21 = 379, otherwise 400.
			int dif = getWidth() - totalWidth;
			int tableHeight = (int) table.getPreferredSize().getHeight();
			int paneHeight = (int) treePane.getSize().getHeight();
			if (paneHeight < tableHeight) {
				if (dif > SCROLL_WIDTH) {
					size += dif - SCROLL_WIDTH;
				}
			}
			else {
				if (dif > 0) {
					size += dif;
				}
			}
			column.setWidth(size);
			column.setPreferredWidth(size);
		}
		// Header text in the tree table is aligned left when the default header renderer allows
		// it.
		TableCellRenderer defaultRenderer = table.getTableHeader().getDefaultRenderer();
		if (defaultRenderer instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer) defaultRenderer).setHorizontalAlignment(SwingConstants.LEFT);
		}
		// Relayout and a coalesced validate pick up the new widths.
		doLayout();
		columnsChange();
	}


	/**
	 * A ViewLogic is created for the root when it has none, so view events always have a source.
	 * This panel listens to that logic and to the schema. During construction plugin is still null
	 * here, so attaching happens later in setPlugin.
	 */
	private void boundDocument() {
		NodeDelegate delegate = getRoot().getDelegate();
		ViewLogic viewLogic = delegate.getViewLogic();
		setEditable(doc.isEditable());

		if (viewLogic == null) {
			viewLogic = new ViewLogic(delegate);
			delegate.setViewLogic(viewLogic);
		}
		viewLogic.addNodeViewListener(this);

		treeStateKeeper.bound(doc);

		doc.getSchema().addDocSchemaListener(this);
		if (plugin != null) {
			plugin.attached(this);
		}
	}


	/**
	 * The properties model is derived from the tree and the tree-table model. The two tables share
	 * one selection model, so a row selected in either is selected in both, and they share one row
	 * height, so their rows line up.
	 */
	private void configurePropsTable() {
		TableModel tableModel = treeTableModel.getTableModel(table.getTree(), (AbstractTableModel) table.getModel());
		propertiesTable.setModel(tableModel);
		propertiesTable.setSelectionModel(table.getSelectionModel());
		propertiesTable.setRowHeight(table.getRowHeight());
	}


	/**
	 * The editing actions form their own group so that setEditable can hide them together. Copy
	 * actions and the recursion group sit beside it in the default popup, and XMLTreeTableTools is
	 * registered under two further menu keys.
	 */
	private void createPopup() {
		MTActionGroup group = new MTActionGroup();
		xmlEditing.add(new XMLActions.DuplicateNodeAction(this));
		xmlEditing.add(new XMLActions.InsertNodeAction(1, this));
		xmlEditing.add(new XMLActions.InsertNodeAction(3, this));
		xmlEditing.add(new XMLActions.DeleteNodeAction(this));

		recursionsGroup = new MTActionGroup("recursions", false);
		recursionsGroup.add(new RecursionActions.ExpandRecursion(this));
		recursionsGroup.add(new RecursionActions.CollapseRecursion(this));

		MTAction copyPath = new XMLActions.CopyPathAction(this);
		MTAction copyValue = new XMLActions.CopyValueAction(this);

		group.add(xmlEditing);
		group.add(copyPath);
		group.add(copyValue);
		group.add(recursionsGroup);

		popupStarter.setDefaultGroup(group);
		popupStarter.attachTo(propertiesTable);
		popupStarter.setComponent(propertiesTable);

		MTActionGroup hidden = new XMLTreeTableTools(this);
		popupStarter.addMenu(131, hidden);
		popupStarter.addMenu(3, hidden);
	}


	/**
	 * When the table is replaced, the selection tracker is removed from the old table before a new
	 * one is built.
	 */
	private void createTreeTable() {
		if (table != null) {
			table.removeMouseListener(selectionTracker);
		}

		JTree tree = new DocumentTree();
		tree.setModel(treeTableModel);
		// The anonymous subclass sends tooltips to this panel so that they come from the plugin.
		table = new TreeTable(treeTableModel, tree) {
			public String getToolTipText(MouseEvent evt) {
				return DocTreeTable.this.getToolTipText(evt);
			}
		};
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// configurePropsTable copies this row height to the properties table; getNodeAtY also
		// relies on it being fixed.
		table.setRowHeight(18);
		// The MouseCellRenderer is created only for its effect on the table; no reference to it is
		// kept.
		new MouseCellRenderer(table);

		table.addMouseListener(selectionTracker);
	}


	/**
	 * Schemas that offer a "value" property get a ValueColumn. Otherwise an OccurencesColumn is
	 * plugged and its name is put first in the column order.
	 */
	private void createTreeTableModel() throws BaseException {
		treeTableModel = new DocTreeTableModel(doc);
		List columns = doc.getSchema().availableProperties();
		if (columns.contains("value")) {
			treeTableModel.plugColumn(new ValueColumn(this));
		}
		else {
			OccurencesColumn clmn = new OccurencesColumn();
			columns.add(0, clmn.getName());
			treeTableModel.plugColumn(clmn);
		}
		treeTableModel.setColumnsOrder(columns);
	}


	private Node getLastPathNode(TreePath path) {
		Node ret = null;
		if (path != null) {
			NodeDelegate delegate = (NodeDelegate) path.getLastPathComponent();
			if (delegate != null) {
				ret = delegate.getNode();
			}
		}
		return ret;
	}


	/**
	 * Collects the path strings of all expanded nodes below the root; nodes with an empty path
	 * string are not recorded. An unexpanded root yields an empty list.
	 */
	private List getTreeExpansionState() {
		JTree tree = table.getTree();
		Object root = tree.getModel().getRoot();
		Enumeration enumeration = tree.getExpandedDescendants(new TreePath(root));
		List expanded = new ArrayList();
		if (enumeration == null) {
			return expanded;
		}
		while (enumeration.hasMoreElements()) {
			TreePath treePath = (TreePath) enumeration.nextElement();
			NodeDelegate node = (NodeDelegate) treePath.getLastPathComponent();
			String path = node.getNode().getPath();
			if (path.length() > 0) {
				expanded.add(path);
			}
		}
		return expanded;
	}


	private DocTreeTableModel getTreeTableModel() {
		return treeTableModel;
	}


	/**
	 * The two scroll panes drive each other, and only the tree pane's vertical bar and the
	 * properties pane's horizontal bar are placed on the panel, so one pair of bars moves both
	 * tables.
	 */
	private void init() {
		propsPane.setDependentScroll(treePane);
		treePane.setDependentScroll(propsPane);
		propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		propertiesTable.addTableAgent(new CellRendererAgent(), true);
		propertiesTable.setName("PropertiesTable");

		setLayout(new BorderLayout());
		add(treePane, BorderLayout.WEST);
		add(propsPane, BorderLayout.CENTER);

		vertBar = treePane.getVerticalScrollBar();
		horizBar = propsPane.getHorizontalScrollBar();

		add(horizBar, BorderLayout.SOUTH);
		addHierarchyListener(this);
		createPopup();
		// Gestures over the panes and properties table run adjust, expand and collapse. They use
		// the viewport, not the table, which setModel attaches later.
		mouseGestures = new MouseGesturesCtrl(treePane.getViewport());
		mouseGestures.addAction("rl", new MTAction() {
			public void actionPerformed(ActionEvent evt) {
				adjustTreeSize();
			}
		});

		mouseGestures.addAction("dr", new MTAction() {
			public void actionPerformed(ActionEvent evt) {
				expandTree();
			}
		});

		mouseGestures.addAction("ul", new MTAction() {
			public void actionPerformed(ActionEvent evt) {
				collapseTree();
			}
		});

		mouseGestures.attach(propertiesTable);
		mouseGestures.attach(propsPane);
		mouseGestures.attach(treePane);
		// Queued, so it runs after construction, once the model and table exist.
		adjustTreeSize();
	}


	/**
	 * Any column-model change in either table requests a coalesced validate through columnsChange.
	 */
	private void installCompsIntoScrolls() {
		propsPane.setComponent(propertiesTable);
		treePane.setComponent(table);
		TableColumnModelListener resizer = new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) {
				columnsChange();
			}


			public void columnMarginChanged(ChangeEvent e) {
				columnsChange();
			}


			public void columnMoved(TableColumnModelEvent e) {
				columnsChange();
			}


			public void columnRemoved(TableColumnModelEvent e) {
				columnsChange();
			}


			public void columnSelectionChanged(ListSelectionEvent e) {
				columnsChange();
			}
		};
		table.getColumnModel().addColumnModelListener(resizer);
		propertiesTable.getColumnModel().addColumnModelListener(resizer);
	}


	/**
	 * Two passes: overflow is first tested against the full panel size; if either bar is needed,
	 * 12 pixels are taken from the other dimension and the test repeats, because one bar can make
	 * the other necessary. Example: a width of 500 with content 495 and a vertical bar needed
	 * gives 488, so the horizontal bar appears as well.
	 */
	private boolean isScrollBarVisible(boolean horiz) {
		int tableHeight = propertiesTable.getPreferredSize().height + propertiesTable.getTableHeader().getPreferredSize().height;
		int paneHeight = getSize().height;
		int tableWidth = treePane.getPreferredSize().width + propertiesTable.getPreferredSize().width;
		int paneWidth = getSize().width;
		boolean horizV = false;
		boolean vertV = false;
		if (tableHeight > paneHeight) {
			vertV = true;
		}
		if (tableWidth > paneWidth) {
			horizV = true;
		}
		boolean ret = false;
		if (horizV || vertV) {
			if (horizV) {
				paneHeight -= 12;
			}
			if (vertV) {
				paneWidth -= 12;
			}
			if (tableHeight > paneHeight) {
				vertV = true;
			}
			if (tableWidth > paneWidth) {
				horizV = true;
			}
			if (horiz) {
				ret = horizV;
			}
			else {
				ret = vertV;
			}
		}
		// In AUTO_RESIZE_ALL_COLUMNS mode the columns always fit, so the horizontal bar is never
		// shown.
		if (horiz && plugin.resizeModeInTTView() == JTable.AUTO_RESIZE_ALL_COLUMNS) {
			return false;
		}
		return ret;
	}


	/**
	 * Marks the root as expanded and the root's direct children as collapsed, then marks every
	 * node the JTree reports as expanded, so these cached flags match the tree after a plugin
	 * change.
	 */
	private void recalculateCacheState() {
		getRoot().getDelegate().getCacheState().setExpanded(true);
		Iterator iter = getRoot().getSubElements();
		while (iter.hasNext()) {
			Node node = (Node) iter.next();
			node.getDelegate().getCacheState().setExpanded(false);
		}
		Enumeration desc = table.getTree().getExpandedDescendants(getTreePath(getRoot()));
		if (desc != null) {
			while (desc.hasMoreElements()) {
				TreePath tp = (TreePath) desc.nextElement();
				NodeDelegate delegate = (NodeDelegate) tp.getLastPathComponent();
				delegate.getCacheState().setExpanded(true);
			}
		}
	}


	/**
	 * A running table edit is stopped before the panel turns read-only. The editing actions are
	 * hidden while the panel is read-only.
	 */
	private void setEditable(boolean editable) {
		if (!editable) {
			getTable().stopEditing();
		}
		xmlEditing.setHidden(!editable);
	}


	/**
	 * A null list is ignored. Each path is expanded on its own; JTree.expandPath also expands its
	 * ancestors, so list order does not matter.
	 */
	private void setExpansionState(List list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String s = (String) list.get(i);
			expandPath(s);
		}
	}


	/**
	 * removeAll empties the panel, so the panes are not back in it until showProperties adds them.
	 * When replacing a document, gestures and popup are detached from the old table and the old
	 * document is unbound first.
	 */
	private void setModel(TreeDoc treeDoc) throws BaseException {
		removeAll();
		if (doc != null) {
			mouseGestures.detach(getTable());
			popupStarter.detachFrom(getTable());
			unboundDoc();
		}
		doc = treeDoc;
		if (doc.getRoot().getLogic() == null) {
			treeDoc.setLogic(new NodeLogic(getRoot()));
		}

		// The order is required: the tree table needs the model, the properties table needs the
		// tree table's model and selection model, and the scroll panes need both tables.
		createTreeTableModel();
		createTreeTable();
		configurePropsTable();
		installCompsIntoScrolls();
		expandLines(MIN_NUMBER_OF_EXPANDED_LINES);
		boundDocument();

		mouseGestures.attach(getTable());
		popupStarter.attachTo(getTable());
		setEditable(treeDoc.getSchema().isEditable());

		CustomizeTreeAction.ShowFullPathAction action = new CustomizeTreeAction.ShowFullPathAction(this);
		toolActions.add(expander);
		expander.setTreeTable(this);
		toolActions.add(MTSeparatorAction.SEPARATOR);
		toolActions.add(action);
	}


	/**
	 * Reverses boundDocument: removes this panel's listeners from the root ViewLogic, the state
	 * keeper and the schema, and detaches the plugin.
	 */
	private void unboundDoc() {
		NodeDelegate delegate = getRoot().getDelegate();
		ViewLogic viewLogic = delegate.getViewLogic();
		if (viewLogic != null) {
			viewLogic.removeNodeViewListener(this);
		}
		treeStateKeeper.unbound(doc);
		doc.getSchema().removeDocSchemaListener(this);
		if (plugin != null) {
			plugin.detached(this);
		}
	}


	/**
	 * Clears resizeEvent once validate is done, so the next columnsChange can queue a new run.
	 */
	private class ValidateRunnable implements Runnable {
		public void run() {
			validate();
			synchronized (this) {
				resizeEvent = null;
			}
		}
	}
}
