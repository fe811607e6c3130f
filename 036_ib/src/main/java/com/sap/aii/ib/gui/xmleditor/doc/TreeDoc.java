/*
 * Keeps a node tree for an ADocSchema under one fixed fictive root whose children are the
 * document's top nodes. updateTree builds a fresh tree from the schema and replaceTree moves its
 * top nodes under the existing root, so the root and its NodeLogic stay in place. Node edits
 * reported through contentChanged and structureChanged go to the ProxyDocState, which marks the
 * schema changed with this object as changer. commit writes the tree back only when the schema is
 * IReversable. A new instance starts out changed, so the first getRoot builds the tree.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaEditorListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.IReversable;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITreeDocListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.ib.gui.xmleditor.doc.events.ContentChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.RefChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.StrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

import java.util.Iterator;

public class TreeDoc implements IDocSchemaEditorListener, INodeListener, IChanger {

	/**
	 * Name of a placeholder top node; replaceTree does not move it, and the root fires a structure
	 * change event in its place.
	 */
	public static final String EMPTY_DOC_ROOT = "__EmptyDoc"; 

	private ADocSchema schema;

	private boolean duplAllowed;

	/**
	 * This root object stays for the life of the document; only its children are replaced.
	 */
	private Node root = new Node("fictive", 1, null);

	private NSFactory factory;

	private ProxyDocState pds = new ProxyDocState();

	private UIContext context;

	private final boolean optimizeNamespace; 

	private static final Logger logger = Logger.getLogger(TreeDoc.class);

	public TreeDoc(ADocSchema _schema) {
		this(_schema, true);
	}

	public TreeDoc(ADocSchema _schema, boolean _duplAllowed) { 
		this(_schema, new NSFactory(), _duplAllowed);
	}

	public TreeDoc(ADocSchema _schema, boolean _duplAllowed, boolean optimizeNamespace) { 
		this(_schema, new NSFactory(), _duplAllowed, optimizeNamespace);
	}

	public TreeDoc(ADocSchema _schema, NSFactory _factory, boolean _duplAllowed) { 
		this(_schema, _factory, _duplAllowed, false);
	}

	public TreeDoc(ADocSchema _schema, NSFactory _factory, boolean _duplAllowed, boolean optimizeNamespace) { 
		this.factory = _factory;
		this.schema = _schema;
		this.duplAllowed = _duplAllowed;
		this.optimizeNamespace=optimizeNamespace;
		_schema.addDocSchemaListener( this);
		// Marked changed so that the first getRoot asks the schema to commit its editor and then
		// builds the tree.
		pds.changed();
	}

	public void addTreeDocListener(ITreeDocListener listener) {
		pds.getListeners().add(listener);
	}

	public void clearException() {
		pds.clearException();
	}

	/**
	 * With a schema that is not IReversable nothing is written but the state is still synced. An
	 * EditorProblemException is resolved and the whole commit retried; any other cancellation just
	 * ends the commit phase before the sync.
	 */
	public void commit() throws SilentCancellationException {
		if(!pds.isChanged()) {
			return;
		}
		pds.checkConsistance(context);
		if(this.schema instanceof IReversable) {
			IReversable rev = (IReversable)this.schema;
			pds.startCommit();
			try {
				rev.updateFromTree(root);
			}
			catch(SilentCancellationException e) {
				if(e instanceof EditorProblemException) {
					EditorProblemException problem = (EditorProblemException)e;
					problem.resolve(context);
					commit();
				}
			}
			finally {
				pds.endCommit();
			}
		}
		pds.synced();
	}

	public void contentChanged( ContentChangedEvent evt) {
		changes();
	}

	public void editableChanged(ADocSchema source) {
	}

	public void editorCommited() {
		if(pds.isCommiting()) {
			return;
		}
		updateTree();
	}

	public BaseException getException() {
		return pds.getException();
	}

	/**
	 * Metoda zwraca factory używane do generowania komponentów nazwy
	 * @return obiekt factory
	 */
	public NSFactory getNsFactory() {
		return factory;
	}

	public ProxyDocState getProxyDocState() {
		return pds;
	}

	/**
	 * With pending edits the schema first commits its editor, which may rebuild the tree through
	 * editorCommited; if the state is still changed afterwards the tree is rebuilt directly.
	 */
	public Node getRoot() throws BaseException {
		if(pds.isChanged()) {
			schema.commitEditor();
			if(pds.isChanged()) { //changed during commit
				updateTree();
			}
		}
		return root;
	}

	public ADocSchema getSchema() {
		return this.schema;
	}

	public Node getTreeRoot() {
		return this.root;
	}

	public boolean isEditable() {
		return schema.isEditable();
	}

	public void refChanged(RefChangedEvent evt) {
	}

	public void removeTreeDocListener(ITreeDocListener listener) {
		pds.getListeners().remove(listener);
	}

	public void schemaChanged(ADocSchema source) {
	}

	public void setEditable(boolean editable) {
		schema.setEditable(editable);
	}

	/**
	 * Only one logic may be set at a time; this object then listens to it, so node edits reach
	 * changes().
	 */
	public void setLogic(NodeLogic logic) {
		if(root.getLogic() != null) {
			logger.errorWithID("IBF.clntlib.002417", "NodeLogic should be removed before setting new one");
			throw new IllegalStateException("Logic should be removed before setting new one");
		}
		root.setLogic(logic); //for events
		logic.addNodeListener(this);
	}

	/**
	 * Ustawia UI context.
	 */
	public void setUIContext(UIContext context) {
		this.context = context;
	}

	public void showException() {
		pds.showException(context, RB_TreeTable.PROBLEM_CREATING_TREE.toString());
	}

	public void structureChanged(StrucChangedEvent evt) {
		changes();
	}

	private void changes() {
		pds.editorChanges(schema, this);
	}

	private void clearRoot() {
		Iterator iter = root.getSubElements();
		while(iter.hasNext()) {
			Node element = (Node)iter.next();
			//remove all unconditionaly
			root.removeNode(element);
		}
	}

	/**
	 * Listeners are told before and after the swap, even when the new fictive root has no top
	 * nodes.
	 */
	public void replaceTree(Node newFictiveRoot) {
		for(int i = 0; i < pds.getListeners().size(); ++i) {
			ITreeDocListener listener = (ITreeDocListener)pds.getListeners().get(i);
			listener.beforeRootReplace();
		}

		NodeLogic logic = root.getLogic();
		if(logic != null) {
			// Events are off while clearing, so removing the old nodes fires no node events.
			logic.disableEvents();
		}

		clearRoot();

		if(logic != null) {
			logic.enableEvents();
		}

		int pos = 0;
		Iterator iter = newFictiveRoot.getSubElements();
		while(iter.hasNext()) {
			Node element = (Node)iter.next();
			if(!EMPTY_DOC_ROOT.equals(element.getName())) {
				// Each node is detached from the new fictive root before it is added under root.
				newFictiveRoot.remove(element);
				// Nodes are appended in turn so the new top nodes keep their order.
				root.addNode(pos++, element);
			}
			else {
				root.fire(StrucChangedEvent.getEvent(root));
			}
		}

		for(int i = 0; i < pds.getListeners().size(); ++i) {
			ITreeDocListener listener = (ITreeDocListener)pds.getListeners().get(i);
			listener.afterRootReplace();
		}
	}

	/**
	 * The updating flag makes editorChanges ignore node events fired while rebuilding. On a
	 * BaseException the root is emptied and the error stored, shown and marked inconsistent. Both
	 * paths then reach pds.synced().
	 */
	private void updateTree() {
		pds.startUpdating();
		pds.clearException();

		try {
			Node newFictiveRoot = schema.createTree(factory, duplAllowed,optimizeNamespace);
			replaceTree(newFictiveRoot);
		}
		catch(BaseException e) {
			clearRoot();
			pds.setException(e);
			showException();
			pds.inconsistent();
		}

		pds.synced();
		pds.endUpdating();
	}

}
