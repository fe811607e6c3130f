package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.gui.xmleditor.doc.TextDocument;
import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITextDocListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITextable;
import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.ib.gui.xmleditor.docview.MultiViewEditor;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.actions.PrettyPrintAction;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;

import java.awt.Color;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * View showing the XML source text of the document.
 */
public class XMLTextView implements ISchemaView, ITextDocListener {

	public static final Color EDITABLE_BACKGROUND = ColorFactory.getColor(7);
	public static final Color INACTIVE_BACKGROUND = ColorFactory.getColor(35);

	
	protected ITextable schema;
	protected JScrollPane component;
	protected MTActionGroup actions;
	
	/** Interface between tree doc and other Doc. */
	protected UIContext uicontext;

	private JTextPane editorPane;
	
	private Point viewPosition;
	
	private TextDocument textDoc;
	
	/**
	 * Search engine.
	 */
	private TextSearcher searcher;

	/**
	 * Constructor.
	 * 
	 * @param textable the source of the text document
	 */
	public XMLTextView(ITextable textable) {
		schema = textable;
		textDoc = new TextDocument(textable);
		editorPane = new JTextPane(textDoc.getDoc());
		component = new JScrollPane(editorPane);
		// Colours are set from the document's editable state; editableChanged keeps them in step
		// later.
		setEditable(textDoc.isEditable());
		// The pane must already hold textDoc's styled document so the searcher can work on it.
		searcher = new TextSearcher(editorPane);
		textDoc.addTextDocListener(this);
		
		actions = new MTActionGroup();
		actions.add(new PrettyPrintAction(textDoc));
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITextDocListener#afterReplace()
	 */
	public void afterReplace() {
		// Restoring is deferred so it runs after the pane has re-laid out the replaced text;
		// restoring at once would be overridden by the layout.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(viewPosition != null) {
					// the view position should be saved as soon as the doc change but restored to the viewport
					// when the text is completely refreshed in the text pane
					component.getViewport().setViewPosition(viewPosition);
					viewPosition = null;
				}
			}
		});
	}
	
	public void attached(MultiViewEditor editor) {
		uicontext = new UIContext(editor);
	}
	
	/**
	 * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITextDocListener#beforeReplace()
	 */
	public void beforeReplace() {
		// Saved before the replace, because replacing the text moves the viewport to where the
		// caret goes.
		viewPosition = component.getViewport().getViewPosition();
	}
	
	public void commit() throws SilentCancellationException {
		textDoc.commit();
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITextDocListener#editableChanged()
	 */
	public void editableChanged() {
		setEditable(textDoc.isEditable());
	}
	
	/**
	 * Gets the toolbar actions to be added in multiview editor toolbar.
	 * 
	 * @return the addon actions
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#getAddOnActions()
	 */
	public MTActionGroup getAddOnActions() {
		return actions;
	}

	public IChanger getChanger() {
		return textDoc;
	}

	/**
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#getComponent()
	 */
	public JComponent getComponent() {
		return component;
	}

	public Icon getIcon() {
		return TreeIcons.getIcon("documentSource");
	}

	/**
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#getName()
	 */
	public String getName() {
		return "xmlSource";
	}

	public ISearchable getSearchable() {
		return searcher;
	}

	public String getTip() {
		return RB_TreeTable.DOCUMENT_SOURCE_VIEW.toString();
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#selected()
	 */
	public void selected() throws SilentCancellationException {
		// The context is set before commitEditor so changes coming from the other views are
		// committed with it in place.
		textDoc.setUIContext(uicontext);
		schema.commitEditor();
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISchemaView#unselected()
	 */
	public void unselected() throws SilentCancellationException {
		// Text edits are committed before leaving; a SilentCancellationException keeps the view
		// selected with its context still set.
		textDoc.commit();
		textDoc.setUIContext(null);
	}
	
	private void setEditable(boolean editable) {
		editorPane.setEditable(editable);
		if(editable) {
			editorPane.setBackground(EDITABLE_BACKGROUND);
		}
		else {
			editorPane.setBackground(INACTIVE_BACKGROUND);
		}
	}
}
