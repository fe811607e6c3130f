package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;

import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Represents the context a {@link Command} shall be executed in.
 * For that reason, this class provides methods for issuing messages to the user.
 * The execution context is responsible for raising any needed
 * dialogs (warning, error, exception...).
 *
 */
public abstract class ExecutionContext implements IExecutionContext {
	/** Logging and tracing */
	private static final Logger log = Logger.getLogger(ExecutionContext.class);
    private Application application;
    private Frame dialogOwner;

    /**
     * Creates an ExecutionContext that contains only very few (but important) values.
     * The most obvious omission is that the ExecutionContext is not associated with
     * a DocumentContainer or an ActivityContainer.
     * @param pOwner the dialog owner, required in particular to issue messages to the user
     * @param pApplication the application
     */
    public static IExecutionContext createSimpleContext(Application pApplication,
                                                        Frame pOwner)
    {
        // The anonymous subclass has no target containers, so getTargetContainer() returns null
        // and executeSafe passes null to the window manager for scoped commands.
        return new ExecutionContext(pApplication)
        {
            public DocumentContainer getTargetDC() { return null; }
            public ActivityContainer getTargetAC() { return null; }
            // Overrides the field-based getter, so setDialogOwner has no effect on this context.
            public Frame getDialogOwner() { return pOwner; }
        };
    }

    protected ExecutionContext() {
        super();
    }

    protected ExecutionContext(Application application) {
        this.application = application;
    }

    protected ExecutionContext(Application application, Frame dialogOwner) {
        this.application = application;
        this.dialogOwner = dialogOwner;
    }

    protected void setDialogOwner(Frame pDialogOwner) {
        dialogOwner = pDialogOwner;
    }

    /////////////////////////////////////////////////////////////////////////////////
    /// LOGGING METHODS
    /////////////////////////////////////////////////////////////////////////////////

    public void putMessage(Object msg, String title) {
        put(msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public void putWarning(Object msg, String title) {
        put(msg, title, JOptionPane.WARNING_MESSAGE);
    }

    public void putError(Object msg, String title) {
        put(msg, title, JOptionPane.ERROR_MESSAGE);
    }

    // shortcut using default title
    public void putMessage(Object msg) {
        putMessage(msg, null);
    }

    // shortcut using default title
    public void putWarning(Object msg) {
        putWarning(msg, null);
    }

    // shortcut using default title
    public void putError(Object msg) {
        putError(msg, null);
    }

    // message types as in javax.swing.JOptionPane
    private void toLog(String msg, int msgType) {
        switch (msgType) {
            case JOptionPane.INFORMATION_MESSAGE:
            case JOptionPane.QUESTION_MESSAGE:
                log.info(msg);
                break;
            case JOptionPane.PLAIN_MESSAGE:
                log.info(msg);
                break;
            case JOptionPane.WARNING_MESSAGE:
                log.warning(msg);
                break;
            case JOptionPane.ERROR_MESSAGE:
                log.error(msg);
                break;
            default: log.info(msg);
        }
    }


    // put a dialog with a single OK button; in test mode the message is logged and collected instead
    private void put(Object msg, String title, int msgType) {
        // Test mode never opens a dialog; messages that are neither String nor Message are dropped
        // silently, with no log entry.
        if (application.isTestMode()) {
            if (msg instanceof String) {
                toLog((String)msg, msgType);
                application.addTestModeMessage(BabelMessage.createFromString((String)msg));
            }
            else if (msg instanceof com.sap.aii.utilxi.misc.api.Message) {
                toLog(msg.toString(), msgType);
                application.addTestModeMessage((com.sap.aii.utilxi.misc.api.Message)msg);
            }
        }
        else {
            // A null owner is passed through unchanged; the title may be null when one of the
            // single-argument shortcuts was used.
            OptionPaneWrapper.showMessageDialog(getDialogOwner(), msg, title, msgType);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    /// ABSTRACT METHODS
    /////////////////////////////////////////////////////////////////////////////////

    abstract public DocumentContainer getTargetDC();
    abstract public ActivityContainer getTargetAC();

    /////////////////////////////////////////////////////////////////////////////////
    /// halfway visible
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the <code>Frame</code> a modal may be opened above this context.
     * Any dialog must be opened using this frame as owner.
     * @return the dialog owner frame to be used e.g. for modal dialogs.
     */
    public Frame getDialogOwner() {
        return dialogOwner;
    }

    public Application getApplication() {
        return application;
    }

    // the safe version: errors are shown in a dialog instead of being thrown
    public boolean executeSafe(Command pCommand) {
        // A null command returns false before the try, so the finally block never dereferences it.
        boolean result = true; // stays true unless an exception occurs
        if (pCommand == null) {
            return false;
        }

        try {
            execute(pCommand);
        }
        catch (SilentCancellationException ex) {
            result = false;
            ExceptionUtil.handleIgnoredException(ex);
        }
        catch (ExecuteException ex) {
            result = false;
            String t = RB_framework.TITLE_ERROR_DURING_EXECUTE(pCommand.getTitle()).toString();
            Guitilities.showExceptionDialog(ex, getDialogOwner(), t);
        }
        catch (ReconnectRuntimeException ex) {
           result = false;
           String t = RB_framework.TITLE_CONNECTION_LOST.toString();
           Guitilities.showExceptionDialog(ex, getDialogOwner(), t);
        }
        catch (RuntimeException ex) {
            result = false;
            String t = RB_framework.TITLE_ERROR_DURING_EXECUTE(pCommand.getTitle()).toString();
            Guitilities.showExceptionDialog(ex, getDialogOwner(), t);
        }
        finally {
            // always update the enabling after execution, also after an exception
            WindowManager wm = getApplication().getWindowManager();
            // Scope 0 means no enabling update is made; any other scope refreshes the window
            // manager's enabling even after a failure.
            short scope = pCommand.getScope();
            if (scope != 0) {
                wm.updateEnabling(scope, getTargetContainer(),
                              pCommand.getLocalCmdGroup());
            }
        }
        return result;
    }

    /**
     * Exceptions are not caught here; only the cursor is restored. Callers wanting dialogs use
     * executeSafe.
     */
    public void execute(Command pCommand) throws ExecuteException {
        // Change the cursor to hourglass with AUTOHOURGLASS
        boolean isAutoHourglass = pCommand.isAutoHourglass();
        Cursor previousCursor = null;
        // Without a dialog owner the hourglass is skipped entirely and no cursor is restored
        // later.
        Frame cursorFrame = getDialogOwner(); // try to use dialog owner
        if (isAutoHourglass && cursorFrame != null) {
            previousCursor = cursorFrame.getCursor();
            cursorFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        try {
            // A context already set on the command is kept, so the command may run against a
            // different context than this one.
            if (pCommand.getContext() == null) {
                pCommand.setContext(this);
            }
            pCommand.execute();
        }
        finally {
            if (isAutoHourglass && cursorFrame != null) {
                // Runs in finally so the hourglass never sticks after an exception from the
                // command.
                cursorFrame.setCursor(previousCursor);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////// Helper method to delegate from context to ActivityContainer or DocumentContainer /////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public GenericContainer getTargetContainer() {
        // The document container wins over the activity container when both are present.
        GenericContainer c = getTargetDC();
        if (c != null) {
            return c;
        }
        return getTargetAC();

    }

}
