package com.sap.aii.ib.gui.condition.freetexteditor.utils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 * Undo and redo of the condition editor's text: the edits of the text are collected in the undo
 * manager, and the undo and redo actions are enabled while there is something to undo or redo.
 */
public class UndoRedoHandler {

	/**
	 * Can be replaced through setUndoManager; the listener and both actions always use the current
	 * one.
	 */
	private UndoManager undoManager = new UndoManager();

	private final UndoAction undoAction = new UndoAction();
	private final RedoAction redoAction = new RedoAction();

	private final UndoableEditListener editListener = new UndoableEditListener() {
		public void undoableEditHappened(UndoableEditEvent e) {
			// Every text edit is recorded first, then the actions are refreshed so that undo
			// becomes enabled.
			undoManager.addEdit(e.getEdit());
			updateUndoRedoState();
		}
	};

	public UndoableEditListener getUndoableEditListener() {
		return editListener;
	}

	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
		// Refreshed at once, because the new manager may already hold edits or none at all.
		updateUndoRedoState();
	}

	public Action getUndoAction() {
		return undoAction;
	}

	public Action getRedoAction() {
		return redoAction;
	}

	/** Enables the actions by what the undo manager can undo and redo. */
	public void updateUndoRedoState() {
		undoAction.setEnabled(undoManager.canUndo());
		redoAction.setEnabled(undoManager.canRedo());
	}

	private class UndoAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		UndoAction() {
			super("Undo");
			putValue(Action.ACTION_COMMAND_KEY, "UNDO");
			// Disabled until the first edit arrives or a manager is set.
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Checked again, because UndoManager.undo throws CannotUndoException when nothing can
			// be undone.
			if (undoManager.canUndo()) {
				undoManager.undo();
			}
			updateUndoRedoState();
		}
	}

	private class RedoAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		RedoAction() {
			super("Redo");
			putValue(Action.ACTION_COMMAND_KEY, "REDO");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			if (undoManager.canRedo()) {
				// Checked again, because UndoManager.redo throws CannotRedoException when nothing
				// can be redone.
				undoManager.redo();
			}
			updateUndoRedoState();
		}
	}
}
