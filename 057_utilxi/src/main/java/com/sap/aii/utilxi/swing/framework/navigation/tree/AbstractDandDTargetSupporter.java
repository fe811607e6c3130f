/*
 * Adds drag-and-drop to a threaded tree, which acts as a drop target and, through an inner data
 * source, as a drag source on the same tree. The inner data target follows the pointer: it shows
 * the dragged nodes plus the hovered node as the selection, and expands a hovered node after a
 * delay. The dragged nodes and their parents are read lazily from the selection when a drag enters
 * and stay cached until cleared; the drop node is resolved from a location and cached in the same
 * way. Subclasses decide acceptance and supply the data provider. A move is bracketed by
 * startMoveOperation and finishMoveOperation, and stopDataSend notifies NodesWillDropListeners.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DefaultRejectHandler;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IRejectHandler;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
 *
 * Abstract implementations of an drag and drop controller for the navigation tree which is
 * controlled programmatically by events and listener.
 *  
 */
public abstract class AbstractDandDTargetSupporter extends AbstractDataTarget {

	private IThreadedTree tree;

	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Stored as given; nothing in this class reads allowedMap or forbiddenMap, so they are left
	 * for subclasses.
	 */
	protected HashMap allowedMap;

	protected HashMap forbiddenMap;

	/**
	 * Drop node cached by getTargetNode(DataContext) until clearTargetNode; finishMoveOperation
	 * refreshes it after a successful move.
	 */
	private IThreadedTreeNode targetNode;

	/**
	 * Dragged nodes cached by getSourceNodes; null means they have not been computed since the
	 * last clearSourceNodes.
	 */
	private IThreadedTreeNode[] sourceNodes;

	/**
	 * Parents of the dragged nodes, filled in the same pass as sourceNodes when the selection is
	 * not empty.
	 */
	private IThreadedTreeNode[] sourceParents;

	private ThreadedTreeDataSource dataSource;

	private ThreadedTreeDataTarget dataTarget;

	// ~ Constructors ---------------------------------------------------------------------------

	/**
	 * Constructor of the dnd controller.
	 * 
	 * @param tree The tree which will support dnd.
	 * @param allowedMap
	 * @param forbiddenMap
	 */
	public AbstractDandDTargetSupporter(
			final IThreadedTree tree,
			final HashMap allowedMap, 
			final HashMap forbiddenMap
	) {
		// Defaults: as a drag source the tree offers move and copy but not link, and as a drop
		// target it accepts only move.
		this(
				tree, allowedMap, forbiddenMap, 
				true, true, false,
				true, false, false
		);
	}

	public AbstractDandDTargetSupporter(
			final IThreadedTree tree,
			final HashMap allowedMap, 
			final HashMap forbiddenMap,
			final boolean sourceSupportMove, 
			final boolean sourceSupportCopy, 
			final boolean sourceSupportLink,
			final boolean targetSupportMove, 
			final boolean targetSupportCopy, 
			final boolean targetSupportLink
	) {
		super();

		this.tree = tree;
		this.allowedMap = allowedMap;
		this.forbiddenMap = forbiddenMap;

		// getDataProvider is called from this constructor, so an implementation runs before the
		// subclass's own field initializers and must not rely on them.
		this.dataSource = new ThreadedTreeDataSource(tree, getDataProvider());
		// The supporter itself is handed over as the IDataTarget that the inner target works with.
		this.dataTarget = new ThreadedTreeDataTarget(tree, this);

		// Source
		if (sourceSupportMove)
			this.dataSource.acceptMove();
		else
			this.dataSource.disableMove();

		if (sourceSupportCopy)
			this.dataSource.acceptCopy();
		else
			this.dataSource.disableCopy();

		if (sourceSupportLink)
			this.dataSource.acceptLink();
		else
			this.dataSource.disableLink();

		// -------------------

		// Target

		if (targetSupportMove)
			this.dataTarget.acceptMove();
		else
			this.dataTarget.disableMove();

		if (targetSupportCopy)
			this.dataTarget.acceptCopy();
		else
			this.dataTarget.disableCopy();

		if (targetSupportLink)
			this.dataTarget.acceptLink();
		else
			this.dataTarget.disableLink();
	}

	// ----------------------

	// ~ Methods --------------------------------------------------------------------------------

	public boolean isDragging() {
		// Although the call goes through dataTarget, the answer comes from the data source's drag
		// state.
		return this.dataTarget.isDragging();
	}

	public IThreadedTree getTree() {
		return this.tree;
	}

	public void startMoveOperation() {
		// Marks the tree busy; only finishMoveOperation clears the flag again, so each start needs
		// a matching finish.
		getTree().setBusy(true);
	}

	public void clearSourceNodes() {
		this.sourceNodes = null;
	}

	/**
	 * Built once from the current selection and cached until clearSourceNodes. For each selected
	 * path, its last component is the node and the parent path's last component is the parent; a
	 * root path has no parent. Both toArray calls target arrays sized to the selection count, so a
	 * missing parent leaves a trailing null. Example: selecting root and child C gives nodes
	 * [root, C] and parents [root, null].
	 */
	protected IThreadedTreeNode[] getSourceNodes() {
		if (this.sourceNodes == null) {
			final TreePath[] selPathes = getTree().getSelectionPaths();
			if ((selPathes != null) && (selPathes.length > 0)) {
				List sourceNodes = new ArrayList(selPathes.length);
				List sourceParents = new ArrayList(selPathes.length);

				for (int i = 0; i < selPathes.length; i++) {
					final TreePath actPath = selPathes[i];
					final IThreadedTreeNode actNode = (IThreadedTreeNode) actPath
							.getLastPathComponent();
					if (actNode != null) {
						sourceNodes.add(actNode);
					}
					IThreadedTreeNode actParent = null;
					if (actPath.getParentPath() != null) {
						actParent = (IThreadedTreeNode) actPath
								.getParentPath().getLastPathComponent();
					}
					if (actParent != null) {
						sourceParents.add(actParent);
					}
				}
				this.sourceNodes = (IThreadedTreeNode[]) sourceNodes
						.toArray(new IThreadedTreeNode[selPathes.length]);
				this.sourceParents = (IThreadedTreeNode[]) sourceParents
						.toArray(new IThreadedTreeNode[selPathes.length]);
			} else {
				// An empty selection caches an empty array, so later calls skip the rescan until
				// the cache is cleared.
				this.sourceNodes = new IThreadedTreeNode[0];
			}
		}
		return this.sourceNodes;
	}

	/**
	 * Returns the parents from the last scan as they are, which may include trailing nulls; the
	 * value is null before any scan has filled it.
	 */
	protected IThreadedTreeNode[] getSourceParentNodes() {
		return this.sourceParents;
	}

	/**
	 * On success, every node in the target's visible preorder enumeration is collected first, so
	 * source parents that already lie inside the target are not refreshed separately. Each other
	 * distinct parent is refreshed once, and then the target is refreshed. The busy flag is always
	 * cleared, and any exception is shown in a dialog whatever the success flag says.
	 */
	public void finishMoveOperation(Exception exception, boolean successful) {
		if (successful) {
			Set uni = new HashSet();
			Enumeration en = this.targetNode.visualPreorderEnumeration();
			while (en.hasMoreElements()) {
				uni.add(en.nextElement());
			}
			final List refreshList = new ArrayList();
			IThreadedTreeNode[] parentNodes = getSourceParentNodes();
			for (int i = 0; i < parentNodes.length; i++) {
				IThreadedTreeNode actParent = parentNodes[i];
				// Null entries come from the padded parent array; the set also removes duplicates
				// when several dragged nodes share a parent.
				if ((actParent != null) && (!uni.contains(actParent))) {
					uni.add(actParent);
					this.tree.smartRefreshTreeNode(actParent);
				}
			}
			this.tree.smartRefreshTreeNode(this.targetNode);
		}

		getTree().setBusy(false);

		if (exception != null) {
			// The dialog owner is taken from the application's default execution context for the
			// tree component.
			ExceptionDialog eDiag = new ExceptionDialog(
					exception, 
					Application.getInstance().getDefaultExecutionContext(getTree().getComponent()).getDialogOwner()
			);
			eDiag.showIt();
		}

	}

	abstract public boolean acceptData(DataContext context, String dataType,
			String id);

	public void setData(DataContext context, Object data, String id) {
	}

	public void stopDataSend() {
		// Turns the end of the data transfer into a NodesWillDropEvent with this supporter as
		// source, delivered synchronously to each registered listener.
		fireNodesWillDrop(new NodesWillDropEvent(this));
	}

	public void addNodesWillDropListener(NodesWillDropListener l) {
		this.listenerList.add(NodesWillDropListener.class, l);
	}

	public void removeNodesWillDropListener(NodesWillDropListener l) {
		this.listenerList.remove(NodesWillDropListener.class, l);
	}

	/**
	 * Listeners are called in the order EventListenerList returns them; an exception thrown by one
	 * stops delivery to the rest.
	 */
	public void fireNodesWillDrop(INodesWillDropEvent event) {
		EventListener[] lL = this.listenerList
				.getListeners(NodesWillDropListener.class);
		for (int i = 0; i < lL.length; i++) {
			((NodesWillDropListener) lL[i]).drop(event);
		}
	}

	public void clearTargetNode() {
		this.targetNode = null;
	}

	/**
	 * Returns the cached node without resolving it, so it is null before a location has been
	 * resolved or after clearTargetNode.
	 */
	protected IThreadedTreeNode getTargetNode() {
		return this.targetNode;
	}

	/**
	 * Resolves the node under the context location only once; later calls return the cached node
	 * even if the location has moved, until clearTargetNode runs. A point over no row leaves it
	 * null, so the next call tries again.
	 */
	protected IThreadedTreeNode getTargetNode(DataContext context) {
		if (this.targetNode == null) {
			TreePath selPath = this.tree.getPathForLocation(
					context.getLoc().x, context.getLoc().y);

			if (selPath != null) {
				Object o = (IThreadedTreeNode) selPath
						.getLastPathComponent();
				if ((o instanceof IThreadedTreeNode)) {
					this.targetNode = ((IThreadedTreeNode) o);
				}
			}
		}

		return this.targetNode;
	}

	// ---------------------------------------

	protected abstract AbstractDataProvider getDataProvider();

	// ~ Inner Classes

	private class ThreadedTreeDataTarget extends DataTarget {

		/**
		 * Hover delay in milliseconds before a collapsed node under the pointer is expanded.
		 */
		public static final int TIME_TO_EXPAND_POINTED_NODE = 1000;

		private IThreadedTree tree = null;

		private Timer timer = null;

		private TreePath lastPath = null;

		/**
		 * Read from the tree when this inner target is created, so a selection model installed on
		 * the tree later is not seen here.
		 */
		private final TreeSelectionModel selectionModel = AbstractDandDTargetSupporter.this.getTree()
				.getSelectionModel();

		/**
		 * Each callback first runs the default reject behaviour, then cleanUp stops the timer and
		 * clears the selection and both caches.
		 */
		protected IRejectHandler rejectHandler = new DefaultRejectHandler() {
			public void dragEnter(DropTargetDragEvent dtde) {
				super.dragEnter(dtde);
				ThreadedTreeDataTarget.this.cleanUp();
			}

			public void dragExit(DropTargetEvent dte) {
				super.dragExit(dte);
				ThreadedTreeDataTarget.this.cleanUp();
			}

			public void dragOver(DropTargetDragEvent dtde) {
				super.dragOver(dtde);
				ThreadedTreeDataTarget.this.cleanUp();
			}

			public void dropActionChanged(DropTargetDragEvent dtde) {
				super.dropActionChanged(dtde);
				ThreadedTreeDataTarget.this.cleanUp();
			}

			public void drop(DropTargetDropEvent dtde) {
				super.drop(dtde);
				ThreadedTreeDataTarget.this.cleanUp();
			}
		};

		// ~ Constructor ----------------------------------------------------------

		public ThreadedTreeDataTarget(IThreadedTree tree, IDataTarget idt) {
			super((Component) tree, idt);

			this.tree = tree;

			setBorderPainting(false);
		}

		// -----------------------

		// ~ Methods --------------------------------------------------------------

		public void dragEnter(DropTargetDragEvent dtde) {
			// A new drag drops any cached source and target nodes and reads the dragged nodes from
			// the selection now, before dragOver starts replacing that selection.
			super.dragEnter(dtde);
			getTimer().stop();
			AbstractDandDTargetSupporter.this.clearSourceNodes();
			AbstractDandDTargetSupporter.this.clearTargetNode();
			AbstractDandDTargetSupporter.this.getSourceNodes();
		}

		public void dragOver(DropTargetDragEvent dtde) {
			super.dragOver(dtde);
			// Select the Node
			Point pt = dtde.getLocation();
			TreePath path = this.tree.getPathForLocation(pt.x, pt.y);

			// Only a change of hovered path, compared by reference, updates the selection and
			// restarts the expand timer.
			if (path != this.lastPath) {
				if (acceptDrag(new DataContext(dtde), dtde
						.getCurrentDataFlavors())) {
					// The selection becomes the dragged nodes plus the hovered path, which shows
					// where the drop would land.
					AbstractDandDTargetSupporter.this.getTree()
							.clearSelection();
					setSourceNodesSelected();

					this.selectionModel.addSelectionPath(path);
					this.lastPath = path;
					// Restarting postpones expansion until the pointer has rested on one path for
					// TIME_TO_EXPAND_POINTED_NODE milliseconds.
					getTimer().restart();
				}
			}
		}

		/**
		 * After a drop, the selection and both caches are reset so the next drag starts from a
		 * fresh scan.
		 */
		public void drop(DropTargetDropEvent e) {
			super.drop(e);
			getTimer().stop();
			AbstractDandDTargetSupporter.this.getTree().clearSelection();
			AbstractDandDTargetSupporter.this.clearSourceNodes();
			AbstractDandDTargetSupporter.this.clearTargetNode();
		}

		/**
		 * Leaving the tree puts the selection back to the dragged nodes; sourceNodes is kept, so
		 * the same nodes are used if the drag comes back.
		 */
		public void dragExit(DropTargetEvent dte) {
			super.dragExit(dte);
			getTimer().stop();
			AbstractDandDTargetSupporter.this.getTree().clearSelection();
			AbstractDandDTargetSupporter.this.clearTargetNode();

			setSourceNodesSelected();
		}

		/**
		 * Only the timer and the target cache are reset; the selection and the source cache stay.
		 */
		public void dropActionChanged(DropTargetDragEvent dtde) {
			super.dropActionChanged(dtde);
			getTimer().stop();
			AbstractDandDTargetSupporter.this.clearTargetNode();
		}

		/**
		 * Just ask the dataSource if there is a running drag.
		 * 
		 * @return
		 */
		public boolean isDragging() {
			return AbstractDandDTargetSupporter.this.dataSource.isDragging();
		}

		/**
		 * Timer created on first use; when it fires it expands lastPath, unless that path is the
		 * visible root row or is already expanded.
		 */
		protected Timer getTimer() {
			if (this.timer == null) {
				this.timer = new Timer(
						ThreadedTreeDataTarget.TIME_TO_EXPAND_POINTED_NODE,
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (isRootPath(
										ThreadedTreeDataTarget.this.lastPath)) {
									return;
								}

								if (!ThreadedTreeDataTarget.this.tree
										.isExpanded(
												ThreadedTreeDataTarget.this.lastPath)) {
									ThreadedTreeDataTarget.this.tree
											.expandPath(
													ThreadedTreeDataTarget.this.lastPath);
								}
							}
						});
				// One-shot, so each restart leads to at most one expansion.
				this.timer.setRepeats(false);
			}
			return this.timer;
		}

		/**
		 * Adds a selection path for each dragged node, rebuilt from the node's own path to the
		 * root.
		 */
		private void setSourceNodesSelected() {
			IThreadedTreeNode[] src = AbstractDandDTargetSupporter.this
					.getSourceNodes();
			for (int i = 0; i < src.length; i++) {
				this.selectionModel.addSelectionPath(new TreePath(
						src[i].getPath()));
			}
		}

		/**
		 * The root counts only while it is shown, in which case it is row 0.
		 */
		private boolean isRootPath(TreePath path) {
			return this.tree.isRootVisible()
					&& (this.tree.getRowForPath(path) == 0);
		}

		private void cleanUp() {
			getTimer().stop();
			AbstractDandDTargetSupporter.this.getTree().clearSelection();
			AbstractDandDTargetSupporter.this.clearSourceNodes();
			AbstractDandDTargetSupporter.this.clearTargetNode();
		}

	}

	/**
	 * Drag-source side for the same tree, fed by the subclass's data provider; the outer
	 * constructor enables or disables move, copy and link on it.
	 */
	private class ThreadedTreeDataSource extends DataSource {

		private IThreadedTree tree = null;

		public ThreadedTreeDataSource(IThreadedTree tree, IDataProvider dp) {
			super((Component) tree, dp);
			this.tree = tree;
		}

	}

}
