package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *         A ModalEditorDialog is dialog that contains an editor of any type.
 */
class ModalEditorDialog extends BaseDialog implements ActionListener {

	private static final long serialVersionUID = 420l;
	private JButton[] buttons = null;
	private JButton initialButton = null; // This button gets the initial focus
	private int result = -1;
	private JPanel editor; // The internal editor

	/**
	 * A ModalEditorDialog is a modal dialog that aggregates an internal panel
	 * for editing. It consists of two buttons: OK and Cancel.
	 * 
	 * @param exeContext
	 *           A execution context
	 * @param title
	 *           The dialog title
	 * @param aEditor
	 *           The internal editor, e.g. the TextEditorPane or a JList
	 */
	ModalEditorDialog(final IExecutionContext exeContext, final String title,
			final JPanel aEditor) {

		super(exeContext.getDialogOwner(), title, true);

		// With assertions disabled a null editor is not caught here, and the BorderLayout add
		// below would receive null.
		assert aEditor != null : "aEditor is null";

		this.editor = aEditor;

		// Configure the dialog with its buttons
		this.setBounds(200, 100, 570, 360);
		this.configureButtons();

		// Add internal editor to dialog
		final JPanel panel = this.getContentPanel();
		panel.setLayout(new BorderLayout());
		panel.add(this.editor, BorderLayout.CENTER);
	}

	/**
	 * Shows the modal editor dialog.
	 * 
	 * @return the user's selection: 0 for OK, 2 for Cancel, -1 if the
	 *         dialog was closed otherwise
	 */
	public int showIt() {

		// Reset before showing, so a dialog reused after an earlier OK or Cancel still reports -1
		// when closed by the window frame. The modal show blocks until dispose, so the result read
		// below is the one set by the button handlers.
		this.result = -1;
		super.show();
		return this.result;
	}

	/*
	 * Configures the dialog buttons
	 */
	private void configureButtons() {

		this.buttons = new JButton[2];
		this.buttons[0] = this
				.addSpecialButton(0);
		// Index 0 becomes OK and index 1 becomes Cancel; actionPerformed depends on this order and
		// maps index 0 to result 0 and any other index to result 2. The argument 3 for Cancel
		// differs from the returned value 2, so the two must not be assumed equal.
		this.buttons[1] = this.addSpecialButton(3);

		this.initialButton = this.buttons[0];

		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].addActionListener(this);
		}

		// Closing the window disposes the dialog
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Add a WindowListener to correctly set initial focus on the OK button
		// after the window is shown
		this.addWindowListener(new WindowAdapter() {

			// Focus is requested only after the window opens, because a focus request on a
			// component that is not yet displayable has no effect.
			public void windowOpened(final WindowEvent e) {

				if (ModalEditorDialog.this.initialButton != null) {
					ModalEditorDialog.this.initialButton.requestFocus();
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();
		for (int i = 0; i < this.buttons.length; i++) {
			if (source == this.buttons[i]) {
				// On OK the result becomes 0 only when the dialog closes; if it stays open and the
				// user then closes the window, showIt returns -1.
				if (i == 0) { // OK
					final boolean canBeClosed = this
							.canBeClosedAfterOK();

					if (canBeClosed) {
						this.result = 0;
						this.dispose();
					}
				} else { // Cancel
					this.result = 2;
					this.dispose();
				}
			}
		}
	}
	
	private boolean canBeClosedAfterOK() {

		boolean canBeClosed = true;

		// Only a TextEditorPane is validated; any other editor, such as a list panel, always
		// closes on OK.
		if ((this.editor != null) && (this.editor instanceof TextEditorPane)) {

			final TextEditorPane p = (TextEditorPane) this.editor;
			// The text is checked only if it was changed and can be edited, so viewing read-only
			// or unchanged text never blocks OK.
			if (p.isModified() && p.isEditable()) {

				canBeClosed = p.isTextCorrect(this
						.getTitle());
			}
		}

		return canBeClosed;
	}
}
