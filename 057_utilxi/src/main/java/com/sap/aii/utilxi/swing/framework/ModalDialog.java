package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * This class is a general base class for modal dialogs
 */
public abstract class ModalDialog extends BaseDialog {


	protected IExecutionContext context;
    /**
     * Defaults to 2, the cancel result, so a dialog closed without any button press reports
     * cancel.
     */
    protected int dialogResult = 2;

    protected Cursor previousCursor;
    protected JToolBar toolbar;
    protected CancelAction cancelAction;
    protected CloseAction closeAction;
    protected boolean hasCancel = false;
    protected boolean hasClose = false;

	/**
	 * Constructor
	 * @param context is an object, which provides the dialog owner and the message server (and maybe more stuff)
     * @param title is the dialog title
	 */
	public ModalDialog(IExecutionContext context, String title) {
		this(context, title, true);
	}

	/**
	 * Constructor
	 * @param context is an object, which provides the dialog owner and the message server (and maybe more stuff)
     * @param title is the dialog title
	 * @param isModal whether the dialog is modal
	 */
	public ModalDialog(IExecutionContext context, String title, boolean isModal) {
		super(context.getDialogOwner(), title, isModal);
		this.context = context;
		// The owner's cursor is saved before it is switched to a wait cursor; showDialog restores
		// it, so building the dialog and showing it must stay paired.
		previousCursor = this.context.getDialogOwner().getCursor();
        context.getDialogOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Closing through the window frame is routed through WindowHandler, so canClose can still
        // veto it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowHandler());
        // Runs createContentPanel while the subclass constructor has not finished, so overrides
        // must not depend on subclass fields that are assigned later.
        initGUI();
	}

	/**
	 * Initialize the GUI
	 */
	private void initGUI() {
		getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(createContentPanel(), BorderLayout.CENTER);
	}

    /**
     * Get the ExecutionContext used for this dialog
     *
     */
    public IExecutionContext getContext() {
        return context;
    }

    /**
     * this method can be overwritten to do some checks before closing the dialog with the given option
     *
     * @param closeOption Option the dialog will be closed with
     * @return <b>True</b> if the dialog can be closed
     */
    protected boolean canClose(int closeOption) {
        return true;
    }

	/**
	 * Show the message dialog
	 */
	public int showDialog() {
        // The owner's cursor is restored before setVisible, because for a modal dialog setVisible
        // blocks until the dialog closes.
        context.getDialogOwner().setCursor(previousCursor);
		center();
		this.setVisible(true);
		return dialogResult;
	}

    /**
     * Center the dialog
     */
    private void center() {
        Dimension theDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension theSize = getSize();
        // Example: on a 1920x1080 screen a 400x300 dialog is placed at (760, 390). Call this after
        // the dialog has been sized, or it centres a zero size.
        this.setLocation((theDim.width - theSize.width)/2, (theDim.height - theSize.height)/2);
    }

    /**
     * This method creates the content panel, which will be added to the default dialog panel of BaseDialog.
     * Override this method to create your specific content panel.
     * @return JPanel
     */
    protected JPanel createContentPanel() {
        return new JPanel();
    }

    /**
     * Function to close the dialog with the given return value.
     *
     * @param newResult The return value.
     */
	protected void setResult(int newResult) {
	    // When canClose rejects the option, neither the result nor the visibility changes and the
	    // dialog stays open.
	    if (canClose(newResult)) {
	        dialogResult = newResult;
	        close();
	    }
	}

    /**
     * Overwrite this method to handle events on "escape key" on this dialog.
     * If you need to provide special functionality, overwrite this method, but make sure, super.onEscape is
     * called.
     * The default action is: If a CancelAction was added to this dialog then this action is called,
     * and if a CloseAction was added it is called as well.
     */
    public void onEscape() {

        // Each action is called only if its button was added; otherwise the field is null. If both
        // were added, cancel runs first and close is then asked as well.
        if (hasCancel)
            cancelAction.actionPerformed(null);

        if (hasClose)
            closeAction.actionPerformed(null);

    }

	/**
	 * Get dialog result (which button was pressed)
	 * @return result: 0 for OK, 2 for cancel, -1 for close
	 */
	public int getResult() {
		return dialogResult;
	}

	/**
	 * Close the dialog
	 */
	protected void close() {
		setVisible(false);
		dispose();
	}

    /**
     * Add "OK" button to the dialog.
     */
    protected void addOkButton() {
        addOkButton(RB_framework.TT_BUTTON_OK.toString());
    }

    /**
     * Add "OK" button to the dialog.
     * @param buttonText Text of the button.
     */
    protected void addOkButton(String buttonText) {
        addButtonToPanel(new OkAction(buttonText));
    }

    protected class OkAction extends AbstractAction {

        public OkAction(String buttonText) {
            super(buttonText);
        }

        public void actionPerformed(ActionEvent evt) {
            setResult(0);
        }
    }


    /**
     * Add "Cancel" button to the dialog.
     */
    protected void addCancelButton() {
        addCancelButton(RB_framework.BUTTON_CANCEL.toString());
    }

    /**
     * Add "Cancel" button to the dialog.
     * @param buttonText Text of the button.
     */
    protected void addCancelButton(String buttonText) {
        cancelAction = new CancelAction(buttonText);
        addButtonToPanel(cancelAction);
        hasCancel = true;
    }

    protected class CancelAction extends AbstractAction {

        public CancelAction(String buttonText) {
            super(buttonText);
        }

        public void actionPerformed(ActionEvent evt) {
            setResult(2);
        }
    }

    /**
     * Add "Close" button to the dialog.
     */
    protected void addCloseButton() {
        addCloseButton(RB_framework.BUTTON_CLOSE.toString());
    }

    /**
     * Add "Close" button to the dialog.
     * @param buttonText Text of the button.
     */
    protected void addCloseButton(String buttonText) {
        closeAction = new CloseAction(buttonText);
        addButtonToPanel(closeAction);
        hasClose = true;
    }

    protected class CloseAction extends AbstractAction {

        public CloseAction(String buttonText) {
            super(buttonText);
        }

        public void actionPerformed(ActionEvent evt) {
            setResult(-1);
        }
    }



    /**
     * Window event handler
     */
    protected class WindowHandler extends WindowAdapter {

        public WindowHandler() {
            super();
        }

        public void windowClosing(WindowEvent e) {
            // Closing the window acts like Cancel when a Cancel button exists (result 2), and like
            // Close otherwise (result -1).
            if (hasCancel) {
                setResult(2);
            } else {
                setResult(-1);
            }
        }
    }

}
