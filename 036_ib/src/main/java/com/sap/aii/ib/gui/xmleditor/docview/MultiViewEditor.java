/*
 * A Swing panel that shows one TreeDoc through several views, stacked as cards in a CardLayout
 * under an EditorToolBar, and switches between them with toggle actions. Each constructor calls
 * initUI first. makeFromTreeDoc then wraps the document in a DocTreeTable, registers a tree-table
 * view plus optional tree and text views, and activates the view named TreeTable. A view switch
 * first commits the current view, and a failed commit abandons the switch. The switch-action group
 * is built lazily and discarded whenever a view is added. Pending document-state problems are
 * resolved after the panel gets a peer and are shown again when it becomes showing.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.EditorProblemException;
import com.sap.aii.ib.gui.xmleditor.doc.NSFactory;
import com.sap.aii.ib.gui.xmleditor.doc.ProxyDocState;
import com.sap.aii.ib.gui.xmleditor.doc.TreeDoc;
import com.sap.aii.ib.gui.xmleditor.doc.XsdDocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITextable;
import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.ib.gui.xmleditor.docview.actions.ExportSourceAction;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView;
import com.sap.aii.ib.gui.xmleditor.docview.api.ITreePlugin;
import com.sap.aii.ib.gui.xmleditor.docview.views.TreeTableView;
import com.sap.aii.ib.gui.xmleditor.docview.views.TreeView;
import com.sap.aii.ib.gui.xmleditor.docview.views.XMLTextView;
import com.sap.aii.ib.gui.xmleditor.docview.views.XsdContainerTextView;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Multiview editor with xml tree, TreeTable and XML source text views.
 */
public class MultiViewEditor extends JPanel implements HierarchyListener {
	/**
	 * Receives its document schema only through setTreeTable.
	 */
	public ExportSourceAction exportSource = new ExportSourceAction();
	private ADocSchema schema;
	private CardLayout cardLayout;
	private DocTreeTable treeTable;
	private EditorToolBar toolBar;
	private ISchemaView current;
	private JPanel viewPane;
	/**
	 * Holds ISchemaView instances in insertion order, which is also the order of the switch
	 * actions and the add-on actions.
	 */
	private List views = new ArrayList();
	/**
	 * A lazy cache: null means getSwitchActions must rebuild it from views.
	 */
	private MTActionGroup switchActions;
	/**
	 * Handed to EditorProblemException.resolve so that problem resolution can interact with the
	 * user in this editor's context.
	 */
	private UIContext uiContext = new UIContext(this);
	
	private static final Logger logger = Logger.getLogger(MultiViewEditor.class);
	/**
	 * Builds only the empty toolbar and card panel; views must be added later through addView.
	 */
	public MultiViewEditor() {
		initUI();
	}

	public MultiViewEditor(ADocSchema _schema) throws BaseException {
		this(_schema, true);
	}
	
	/**
	 * The schema field is never set on this path, so makeFromTreeDoc skips both text views and
	 * shows only the tree-table view and, if configured, the pure tree view.
	 */
	public MultiViewEditor(TreeDoc treeDoc) throws BaseException {
		initUI();
		makeFromTreeDoc(treeDoc, null);
	}
	
	public MultiViewEditor(ADocSchema _schema, boolean duplicates) throws BaseException {
		this(_schema, new NSFactory(), duplicates);
	}

	public MultiViewEditor(ADocSchema _schema, boolean duplicates, boolean optimizeNamespace) throws BaseException {
		this(_schema, new NSFactory(), duplicates, optimizeNamespace);
	}
	
	public MultiViewEditor(TreeDoc treeDoc, ITreePlugin config) throws BaseException {
		initUI();
		makeFromTreeDoc(treeDoc, config);
	}
	
	public MultiViewEditor(ADocSchema _schema, NSFactory factory, boolean duplicates) throws BaseException {
		this(_schema, factory, duplicates, false);
	}

	/**
	 * initUI has to come first, because addView uses viewPane and toolBar. The schema has to be
	 * assigned before makeFromTreeDoc, which checks its type to pick the text views.
	 */
	public MultiViewEditor(ADocSchema _schema, NSFactory factory, boolean duplicates, boolean optimizeNamespace) throws BaseException {
		initUI();
		schema = _schema;
		TreeDoc treeDoc = new TreeDoc(_schema, factory, duplicates, optimizeNamespace);
		makeFromTreeDoc(treeDoc, null);
	}

	/**
	 * Finds the view by name and goes through the toggle action, so the commit and cancellation
	 * rules of a manual switch apply. An unknown name does nothing.
	 */
	public final void activateView(String _name) {
		List actionsList = getSwitchActions().getActionsList();
		for (int i = 0; i < actionsList.size(); i++) {
			ViewToggleAction action = (ViewToggleAction)actionsList.get(i);
			if (action.view.getName().equals(_name)) {
				action.actionPerformed(new ActionEvent(this, 0, ""));
				return;
			}
		}
	}

	public void addNotify() {
		super.addNotify();
		// make sure that if some problem occurs in document state to handle it as soon as possible		
		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (int i = 0; i < views.size(); i++) {
						ISchemaView view = (ISchemaView)views.get(i);
						ProxyDocState pds = view.getChanger().getProxyDocState();
						BaseException exc = pds.getException();
						if (exc instanceof EditorProblemException) {
							EditorProblemException problemException = (EditorProblemException)exc;
							try {
								// Clearing the exception and marking the state consistent happen
								// only after resolve succeeds. If the user cancels, the exception
								// stays on the ProxyDocState and is reported later.
								problemException.resolve(uiContext);
								pds.clearException();
								pds.consistent();
							} catch (SilentCancellationException ignore) {
								ExceptionUtil.handleIgnoredException(ignore);
							}
						}
					}
				}
			});
	}
	
	/**
	 * Registering the component under the view's name makes that name the card key used by
	 * cardLayout.show. Nulling switchActions makes the next getSwitchActions call include this
	 * view.
	 */
	public final void addView(ISchemaView view) {
		views.add(view);
		view.getComponent().setName(view.getName());
		viewPane.add(view.getComponent(), view.getName());
		switchActions = null;
		viewHasChanged();
		view.attached(this);
	}

	/**
	 * @return group of editor additional actions.
	 */
	public MTActionGroup getAdditionalActions() {
		// Builds a fresh group on each call by concatenating the add-on actions of every view in
		// order; views that return null contribute nothing.
		MTActionGroup actions = new MTActionGroup();
		for (int i = 0; i < views.size(); i++) {
			ISchemaView view = (ISchemaView)views.get(i);
			MTActionGroup additionalActions = view.getAddOnActions();
			if (additionalActions != null) {
				actions.getActionsList().addAll(additionalActions.getActionsList());
			}
		}
		return actions;
	}

	public ISchemaView getCurrentView() {
		return current;
	}
	public ADocSchema getSchema() {
		return schema;
	}

	/**
	 * Associates the editor with a schema. An editor already associated with
	 * a schema cannot be switched to a different schema instance.
	 * @param newSchema new schema document to be associated with the editor
	 */
	public void setSchema(ADocSchema newSchema) {
		// Setting the same instance again is allowed. Once a schema is set, passing any other
		// instance, including null, logs an error and throws.
		if (schema != null && newSchema != schema) {
			logger.errorWithID("IBF.clntlib.002426", "Unexpected error : Editor (MultiViewEditor) mixes views with several schemas");
			throw new IllegalStateException("MultiViewEditor mixes views with several schemas");
		}
		schema = newSchema;
	}

	/**
	 * @return group of actions to toggle views.
	 */
	public MTActionGroup getSwitchActions() {
		if (switchActions == null) {
			switchActions = new MTActionGroup();
			for (int i = 0; i < views.size(); i++) {
				ISchemaView schemaView = (ISchemaView)views.get(i);
				switchActions.add(new ViewToggleAction(schemaView));
			}
		}
		return switchActions;
	}
	
	/**
	 * @return editor toolbar.
	 */
	public EditorToolBar getToolBar() {
		return toolBar;
	}
	
	public TreeDoc getTreeDoc() {
		// Returns null until makeFromTreeDoc or setTreeTable has supplied a tree table.
		if (treeTable == null) {
			return null;
		}
		return getTreeTable().getTreeDoc();
	}
	
	public DocTreeTable getTreeTable() {
		return treeTable;
	}
	
	public void hierarchyChanged(HierarchyEvent e) {
		// Ignores every hierarchy change except a change in showing state, so that the current
		// view's exception is shown again only when the editor appears.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) {return;}
		if (current != null && isVisible()) {
			current.getChanger().showException();
		}
	}
	
	/**
	 * Commit pending changes of the current view.
	 * @throws SilentCancellationException if the current view cannot commit its changes
	 */
	public void sendCommit() throws SilentCancellationException {
		if (current != null) {
			current.commit();
		}
	}
	
	/**
	 * sets schema to be mutable/immutable.
	 * @param editable mutability flag.
	 */
	public void setEditable(boolean editable) {
		// Fails fast when the editor was built from a TreeDoc without a schema.
		if (schema == null) {
			throw new IllegalStateException("Schema is not set yet");
		}
		schema.setEditable(editable);
	}
	
	public void setPlugin(JComponent comp) {
		toolBar.setPlugin(comp);
	}

	public void setTreeTable(DocTreeTable _treeTable) {
		treeTable = _treeTable;
		exportSource.setDocSchema(_treeTable.getDocSchema());
	}
	
	/**
	 * If current view was changed (or some event about document changes)
	 * and editor actions has to be updated.
	 */
	public void viewHasChanged() {
		toolBar.update(this, current);
	}
	
	private void initUI() {
		viewPane = Guitilities.createPanel();
		// Zero gaps, so each view fills the whole centre area; only the card named by the current
		// view is visible.
		cardLayout = new CardLayout(0, 0);
		viewPane.setLayout(cardLayout);
		toolBar = new EditorToolBar(this);
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(viewPane, BorderLayout.CENTER);
		addHierarchyListener(this);
	}
	
	private void makeFromTreeDoc(TreeDoc treeDoc, ITreePlugin config) throws BaseException {
		treeTable = new DocTreeTable(treeDoc, config);
		TreeView tv = new TreeView(treeTable);
		TreeTableView ttv = new TreeTableView(treeTable);
		
		// The pure tree view appears only when a plugin explicitly asks for it; with a null config
		// the tree-table view comes first.
		if (config != null && config.showPureTree()) {
			addView(tv);
		}
		
		addView(ttv);
		
		// Text views depend on the schema type: an ITextable schema adds an XML source view, and
		// an XsdDocSchema adds a view over its contained schemas.
		if (schema instanceof ITextable) {
			addView(new XMLTextView((ITextable)schema));
		}
		
		if (schema instanceof XsdDocSchema) {
			XsdDocSchema docSchema = (XsdDocSchema)schema;
			addView(new XsdContainerTextView(docSchema.getSchemas()));
		}
		
		activateView("TreeTable");
	}
	
	/**
	 * A toggle action bound to one view. Toggling it on commits the current view, untoggles the
	 * others, shows this view's card and makes it current.
	 */
	private class ViewToggleAction extends MTToggleAction {
		private ISchemaView view;
		
		private ViewToggleAction(ISchemaView _view) {
			view = _view;
			setIcon(_view.getIcon());
			setToolTip(_view.getTip());
		}
		
		public void actionPerformed(ActionEvent e) {
			// Clicking the view that is already shown does nothing, so no commit is triggered.
			if (isToggled()) {return;}
			try {
				sendCommit();
			} catch (SilentCancellationException e1) {
				// Even when the problem is resolved, the switch is abandoned here, and the user
				// has to trigger it again.
				if (e1 instanceof EditorProblemException) { // try to fix
					EditorProblemException problem = (EditorProblemException)e1;
					try {
						problem.resolve(uiContext);
					} catch (SilentCancellationException ex) { // problem could not be resolved
						return;
					}
				}
				return;
			}
			List actionsList = switchActions.getActionsList();
			for (int i = 0; i < actionsList.size(); i++) {
				MTAction action = (MTAction)actionsList.get(i);
				// Skips non-toggle actions and this action, so only the other view actions are
				// turned off.
				if (!(action instanceof MTToggleAction) || (action == this)) {continue;}
				ViewToggleAction viewAction = (ViewToggleAction)action;
				if (viewAction.isToggled()) {
					try {
						// If the previous view refuses to unselect, the whole switch stops before
						// this view is selected.
						viewAction.setViewToggled(false);
					} catch (SilentCancellationException e1) {
						return;
					}
				}
			}
			try {
				setViewToggled(true);
			} catch (SilentCancellationException e1) {
				return;
			}
			viewHasChanged();
		}

		/**
		 * The toggled flag changes only after selected() or unselected() succeeds. Any exception
		 * from the view becomes a SilentCancellationException, which makes the callers stop
		 * quietly.
		 */
		private void setViewToggled(boolean _toggled) throws SilentCancellationException { 
			if (isToggled() == _toggled) {return;}
			try {
			if (_toggled) {
				view.selected();
				// Re-adding the component under its name ensures that the card exists before
				// cardLayout.show looks it up.
				viewPane.add(view.getComponent(), view.getName());
				cardLayout.show(viewPane, view.getName());
				current = view;
			} else {
				view.unselected();
			}
			} catch (Exception e) {
				throw new SilentCancellationException();
			}
			super.setToggled(_toggled);
		}
	}
	
}
