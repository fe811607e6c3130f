package com.sap.aii.ib.gui.util;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * this class is intended to code GUI handling, while maximizing the responsiveness of the GUI
 * 
 * The preparation runs on the EDT, the main work is dispatched to a thread pool and the finishing runs on the EDT again.
 * Every method is separated, so the code of e.g. {@link UIRunnable#doNonUIWork()} will receive control non synchronized with the EDT thread. 
 * 
 */
public abstract class UIRunnable implements Runnable {

    /**
     * Override this to prepare the UI. Don't use time consuming activities here.
     * 
     * This method is executed synchronized by the EDT
     * 
     * @throws Exception
     */
    public abstract void prepareUI() throws Exception;

    /**
     * do most of your work here
     * 
     * this method is executed on a non-EDT thread of the thread pool.
     * 
     * @throws Exception
     */

    public abstract void doNonUIWork() throws Exception;

    /**
     * put anything which has to be done explicitly from the EDT in this method.
     */

    public abstract void finishUI();

    static final String RB = "com.sap.aii.ib.gui.util.rb_all.";

    /**
     * Override this to handle unchecked exceptions and any exception occured during preparation and finishing.
     * <p>
     * By default this method shows the exception with {@link IBMessages#showException(java.awt.Container, BabelMessage, Throwable)}.
     * <p>
     * This method is executed in a synchronized way in the EDT.
     * 
     * @param ex
     *            the exception that was thrown and not handled.
     * @return true, if the execution of the runnable should be aborted, false if you try to recover.
     */

    protected boolean handleException(Throwable ex) {
        // The dialog owner comes from the execution context when one is set, otherwise the
        // application main frame is used as the parent.
        IExecutionContext ec = getExecutionContext();
        Component comp = null;
        if (ec != null) {
            comp = ec.getDialogOwner();
        } else {
            comp = Application.getInstance().getWindowManager().getMainJFrame();
        }
        IBMessages.showException(comp, new BabelMessage(RB + "ERROR_IN_RUNNABLE"), ex);
        // The default always asks for the run to be aborted.
        return true;
    }

    /**
     * Volatile because this flag is written on the EDT and on pool threads and read from both.
     */
    private volatile boolean abort = false;
    private volatile Exception exception = null;

    private IExecutionContext context = null;

    protected UIRunnable(IExecutionContext context) {
        this.context = context;
    }

    public IExecutionContext getExecutionContext() {
        return context;
    }

    public void setExecutionContext(IExecutionContext execContext) {
        this.context = execContext;
    }

    public boolean isAborted() {
        return abort;
    }

    private class PrepareRunnable implements Runnable {
        public void run() {
            try {
                prepareUI();
            } catch (Exception e) {
                // Whatever handleException returns becomes the abort flag, so returning false lets
                // the main work run after a failed preparation.
                abort = handleException(e);
            }
        }
    }

    private class MainRunnable implements Runnable {

        public void run() {
            try {
                try {
                    doNonUIWork();
                } catch (Exception e) {
                    // The exception is stored in a volatile field so the EDT callback below sees
                    // the value written by this pool thread.
                    exception = e;
                    try {
                        // Only checked exceptions are caught here, so a RuntimeException from
                        // doNonUIWork skips handleException and goes straight to the finally
                        // block.
                        SwingUtilities.invokeAndWait(new Runnable() { // $JL-INNER_CLASS_INSTANCE$
                            public void run() { // $JL-OVERRIDE$
                                abort = handleException(exception);
                            }
                        });
                    } catch (Exception ioe) {
                        // $JL-EXC$
                        ExceptionUtil.handleIgnoredException(ioe);
                    }
                }
            } finally {
                // finishUI always runs, even after doNonUIWork failed and the abort flag was set,
                // so finishUI has to cope with partial or missing results.
                try {
                    SwingUtilities.invokeAndWait(new FinishRunnable());
                } catch (Exception e) {
                    // A failure in invokeAndWait is handled on this pool thread, not on the EDT,
                    // even though handleException is documented to run on the EDT.
                    abort = handleException(e);
                }
            }
        }
    }

    private class FinishRunnable implements Runnable {
        public void run() {
            try {
                finishUI();
            } catch (Exception e) {
                abort = handleException(e);
            }
        }
    }

    /**
     * Runs prepareUI synchronously on the EDT, then hands doNonUIWork to the thread pool and
     * returns without waiting for it to finish.
     */
    public final void run() {
        try {
            PrepareRunnable preparer = new PrepareRunnable();
            // The call blocks until prepareUI is done, so the abort flag read below already holds
            // the result of the preparation step.
            ThreadPool.assureAWTEventQueueing(preparer, true); // Blocking
            // If preparation failed and handleException returned true, the main work and finishUI
            // are never started.
            if (isAborted()) { // check for abort because of a failure in PrepareRunnable#run
                return;
            }

            ThreadPool.getInstance().addRequest(new Task(new MainRunnable()));
        } catch (Exception e) {
            abort = handleException(e);
        }
    }
}
