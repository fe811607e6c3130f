/*
 * Tracks the edit state that one editor view keeps against its document model: whether it has
 * unsaved edits, whether it is writing to or reloading from the model, whether it shows the model
 * correctly, and an error waiting to be shown. The owning view reports each local edit through
 * editorChanges. That call ignores edits made while committing or updating, lets only one changer
 * hold unsynced edits on a model, and attaches this view as changer on the first edit.
 * checkConsistance asks the user before an inconsistent view is committed, and showException shows
 * a stored error later on the Swing event thread.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocModel;
import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ProxyDocState {

	/**
	 * Error from the last failed attempt to build the view; showException clears it once it has
	 * been taken for display.
	 */
	private BaseException exception;

	/**
	 * True from the first local edit until synced; while false, the next edit attaches the view as
	 * the model's changer.
	 */
	private boolean changed = false;

	/**
	 * With updating, lets editorChanges ignore edits that come from writing to or reloading from
	 * the model rather than from the user.
	 */
	private boolean commiting = false;

	/**
	 * False when the view could not be built from the model, so committing it first needs the
	 * user's consent.
	 */
	private boolean consistent = true;

	private boolean updating = false; 

	/**
	 * Raw list whose element type depends on the owning view; it is created lazily by
	 * getListeners.
	 */
	private List listeners;	

	private static final Logger logger =
		Logger.getLogger(ProxyDocState.class);

	public ProxyDocState() {
		this.changed = false;
		this.commiting = false;
		this.consistent = true;
		this.updating = false;
	}

	public void changed() {
		changed = true;
	}

	/**
	 * Returns at once when consistent; without a component nobody can be asked, so it cancels;
	 * otherwise OK proceeds, and Cancel or closing the dialog cancels.
	 */
	public void checkConsistance(UIContext context) throws SilentCancellationException {
		if(!consistent) {
			if(context == null || context.getComponent() == null) {
				throw new SilentCancellationException();
			}

			final String text = "Editor doesn't correctly represents your document. Apply these changes?";

			int res = OptionPaneWrapper.showConfirmDialog(context.getComponent(), text, "Editor inconsistent", 
					JOptionPane.OK_CANCEL_OPTION);

			if(res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
				throw new SilentCancellationException();
			}
		}
	}

	public void clearException() {
		this.exception = null;
	}

	public void consistent() {
		consistent = true;
	}

	/**
	 * Checks run in order: suppressed phases, read-only model, foreign changer, then attach on
	 * first edit.
	 */
	public void editorChanges(final IDocModel model, IChanger changer) {
		if(commiting || updating) {
			return;
		}

		if(!model.isEditable()) {
			return;
		}

		IChanger _changer = model.getChanger();

		// Another view already holds unsynced edits on this model, so this edit is refused.
		if(_changer != null && _changer != changer) {
			logger.errorWithID("IBF.clntlib.002407", "No changes allowed on unsynced document");
			throw new IllegalStateException("no changes allowed on unsynced document");
		}

		// Only the first edit after a sync attaches the changer; later edits just call
		// model.changes. A cancellation from attaching is rethrown unchecked.
		if(!changed) {
			changed();
			try {
				model.attachChanger(changer);
			}
			catch(SilentCancellationException impossible) {
				logger.error("IBF.clntlib.002408",
						"Problem while attaching IChanger to the document model (IDocModel)", impossible);
				throw new UnexpectedException(impossible);
			}
		}
		model.changes();
	}

	public void endCommit() {
		commiting = false;
	}

	public void endUpdating() {
		updating = false;
	}

	public BaseException getException() {
		return exception;
	}

	public void setException(BaseException exc) {
		this.exception = exc;
	}

	/**
	 * Callers add to and remove from the returned list directly.
	 */
	public List getListeners() {
		if(this.listeners == null) {
			this.listeners = new ArrayList(2);
		}
		return listeners;
	}

	public void inconsistent() {
		consistent = false;
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isCommiting() {
		return commiting;
	}

	public boolean isConsistent() {
		return consistent;
	}

	public boolean isUpdating() {
		return updating;
	}

	/**
	 * Returns early without a component or a stored error; the later run checks both again,
	 * because they may have changed before it runs.
	 */
	public void showException(final UIContext context, final String title) {
		if(context == null || context.getComponent() == null) {
			return;
		}

		if(getException() == null) {
			return; 
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final JComponent component = context.getComponent();
				if(getException() == null || component == null || !component.isVisible()) {
					return;
				}

				final BaseException exc = getException();
				// Cleared before the dialog opens, so each error is shown only once.
				clearException();
				final String message = exc.getMessage();
				OptionPaneWrapper.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
			}});
	}

	public void startCommit() {
		commiting = true;
	}

	public void startUpdating() {
		updating = true;
	}

	/**
	 * Clears the changed flag and marks the view consistent; a stored exception is kept.
	 */
	public void synced() {
		changed = false;
		consistent();
	}

}
