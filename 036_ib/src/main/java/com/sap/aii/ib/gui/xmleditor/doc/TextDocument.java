/*
 * Shows the text of an ITextable model in a Swing StyledDocument that text components can edit.
 * The constructor loads the model text through editorCommited, and only then listens to the
 * document. From then on each insert or remove goes through changes() to the shared ProxyDocState,
 * which marks the model changed with this object as its changer. commit writes the document text
 * back to the model inside a commit phase, so a reload the model triggers in return is skipped.
 * Listeners are told before and after each full text swap, and when editability changes.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaEditorListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITextDocListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITextable;
import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class TextDocument implements IDocSchemaEditorListener, IChanger {

	private static Logger logger = Logger.getLogger(TextDocument.class);

	private ITextable model;

	private ProxyDocState pds = new ProxyDocState();

	private StyledDocument srcDoc;

	private UIContext context;

	public TextDocument(ITextable model) {
		this.model = model;
		this.srcDoc = new DefaultStyledDocument();
		// Loaded before the listener is added, so the first fill is not counted as a user edit.
		editorCommited();
		srcDoc.addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				//don't handle it
			}

			public void insertUpdate(DocumentEvent e) {
				changes();
			}

			public void removeUpdate(DocumentEvent e) {
				changes();
			}
		});
		model.addDocSchemaListener(this);
	}

	public void addTextDocListener(ITextDocListener listener) {
		pds.getListeners().add(listener);
	}

	/**
	 * Does nothing without pending edits; the consistency check may cancel before anything is
	 * written.
	 */
	public void commit() throws SilentCancellationException {
		if(!pds.isChanged()) {
			return;
		}
		pds.checkConsistance(context);
		pds.startCommit();

		try {
			this.model.setText(getText());
		}
		catch(EditorProblemException e) {
			// The commit flag is cleared before resolve, so it stays cleared if resolve throws a
			// cancellation.
			pds.endCommit();
			e.resolve(context);
		}
		pds.synced();
		pds.endCommit();
	}

	public void editableChanged(ADocSchema source) {
		fireEditableChanged();
	}

	/**
	 * Skipped during this object's own commit. On failure the view is marked inconsistent and the
	 * error stored; an EditorProblemException with a usable component is resolved and the load
	 * retried, and a cancelled resolve leaves the stored error.
	 */
	public final void editorCommited() {
		if(pds.isCommiting()) {
			return;
		}

		// The updating flag makes editorChanges ignore the document events caused by the swap
		// below.
		pds.startUpdating();
		pds.consistent();

		String text;
		try {
			text = model.getText();
		}
		catch(SilentCancellationException e) {
			pds.endUpdating();
			pds.setException(e);
			pds.inconsistent();
			if(e instanceof EditorProblemException) {	
				if(context == null || context.getComponent() == null) {
					return;
				}
				EditorProblemException problem = (EditorProblemException)e;
				try {
					problem.resolve(context);
					pds.clearException();
					pds.consistent();
					editorCommited();//recursive
				}
				catch(SilentCancellationException e1) {
					return; 
				}
			}
			return;
		}

		fireBeforeReplace();
		try {
			// The new text is appended and then the old prefix is cut, e.g. old "abc" (length 3)
			// and new "xy": "abcxy", then remove(0, 3) leaves "xy".
			int oldLength = this.srcDoc.getLength();
			this.srcDoc.insertString(oldLength, text, new SimpleAttributeSet());
			this.srcDoc.remove(0, oldLength);
			pds.synced();
		}
		catch(BadLocationException impossible) {
			logger.error("IBF.clntlib.002403", "Unexpected problem while setting the text", impossible);
			throw new UnexpectedException(impossible);
		}
		finally {
			// In finally, so listeners get afterReplace even when the swap throws.
			fireAfterReplace();
		}
		pds.endUpdating();
	}

	public StyledDocument getDoc() {
		return this.srcDoc;
	}

	public ProxyDocState getProxyDocState() {
		return pds;
	}

	/**
	 * Whole document text; yields "" if the document rejects the range.
	 */
	public String getText() {
		try {
			return this.srcDoc.getText(0, this.srcDoc.getLength());
		}
		catch(BadLocationException e) {
			logger.log(e);
			return "";
		}
	}

	public boolean isEditable() {
		return model.isEditable();
	}

	public void removeTextDocListener(ITextDocListener ls) {
		pds.getListeners().remove(ls);
	}

	public void schemaChanged(ADocSchema source) {
		//not needed
	}

	public void setEditable(boolean editable) {
		model.setEditable(editable);
	}

	/**
	 * Unlike editorCommited this sets no updating flag, so the insert and remove reach changes()
	 * and count as user edits.
	 */
	public void setText(String text) {
		fireBeforeReplace();
		try {
			int oldLength = this.srcDoc.getLength();
			this.srcDoc.insertString(oldLength, text, new SimpleAttributeSet());
			this.srcDoc.remove(0, oldLength);
		}
		catch(BadLocationException e) {
			logger.log(e);
		}
		finally {
			fireAfterReplace();
		}
	}

	public void setUIContext(UIContext ctx) {
		this.context = ctx;
	}

	public void showException() {
		pds.showException(context, RB_TreeTable.PROBLEM_CREATING_TEXTVIEW.toString());
	}

	private void changes() {
		pds.editorChanges(model, this);
	}

	private void fireAfterReplace() {
		// Listeners are read by index from the shared list, and its size is read again on each
		// pass.
		for(int i = 0; i < pds.getListeners().size(); ++i) {
			ITextDocListener listener = (ITextDocListener)pds.getListeners().get(i);
			listener.afterReplace();
		}
	}

	private void fireBeforeReplace() {
		for(int i = 0; i < pds.getListeners().size(); ++i) {
			ITextDocListener listener = (ITextDocListener)pds.getListeners().get(i);
			listener.beforeReplace();
		}
	}

	private void fireEditableChanged() {
		for(int i = 0; i < pds.getListeners().size(); ++i) {
			ITextDocListener listener = (ITextDocListener)pds.getListeners().get(i);
			listener.editableChanged();
		}
	}

}
