/*
 * Shows a progress icon and a message while a subclass's import runs on a pool thread. Showing the
 * dialog queues a task that pauses, calls performImport, and on success schedules showPreview on
 * the event thread. If performImport throws an Exception, the task stores it in the exception
 * field and schedules dispose, and dispose then shows it in an exception dialog and clears it. The
 * constructor builds the panel through init, and updateMessage lets the worker thread replace the
 * message.
 */
package com.sap.aii.ib.gui.tools.transport;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public abstract class ConcurrentImportProgressDialog extends BaseDialog {

	private static final Logger logger =
		Logger.getLogger(ConcurrentImportProgressDialog.class);

	protected Exception exception = null;
	private Frame myFrame;
	protected JLabel animatedLabel;
	protected JButton okButton;

	protected JPanel dialogPanel;
	protected JComponent messagePanel;

	protected JButton importButton;
	protected JButton cancelButton;

	protected boolean isImportSelected = false;

	protected boolean isCancelSelected = false;

	public ConcurrentImportProgressDialog(
		Frame frame,
		String title,
		boolean modal) {
		// A non-modal dialog gets no owner frame, but the frame is still kept as the parent for
		// exception dialogs.
		super(modal ? frame : null, title, modal, true);
		myFrame = frame;
		try {
			init();
			// The window's close button does nothing, so the dialog goes away only through
			// dispose. This step is skipped when init throws.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		} catch (Exception ex) {
			logger.warning(
				"Exception occured during ConcurrentProgressDialog.init",
				ex);
		}
	}

	
	public void setVisible(boolean visible) {
		if (visible) {
			// Every call with true queues another import task before the dialog becomes visible.
			ThreadPool.getInstance().addRequest(
				new Task(new ProgressDialogRunnable()));
		}
		super.setVisible(visible);
	}

	public String getTitle() {
		return super.getTitle();
	}

	public abstract Object getImportWaitMsg();

	/**
	 * this will run the whole import thing ...
	 */
	public abstract void performImport(boolean flag) throws Exception;

	
	public void show() {
		// Packing sizes the dialog to the icon and message panels built in init.
		pack();
		super.show();
	}

	
	public void dispose() {
		super.dispose();
		// The stored failure is shown only after the window is gone, then cleared so a later
		// dispose does not show it again.
		if (exception != null) {
			Guitilities.showExceptionDialog(exception, myFrame, getTitle());
			exception = null;
		}
	}

	/**
	 * Lets subclasses close the window without the exception dialog that the overriding dispose
	 * may show.
	 */
	protected final void disposeSuper() {
		super.dispose();
	}

	protected void invokeExceptionDialogAndWait(Throwable t)
		throws InterruptedException, InvocationTargetException {
		// Blocks the calling thread until the exception dialog call has returned on the event
		// thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Guitilities.showExceptionDialog(
					t,
					myFrame,
					getTitle());
			}
		});
	}
	

	public synchronized Exception getException() {
		return exception;
	}

	/**
	 * This method is invoked in the AWT Event Dispatcher Thread when
	 * the thread doing the import completes Successfully
	 *
	 */
	protected synchronized void showPreview() {
		// By default this class does nothing
		// Applications that need to do some processing on
		// sucessfully completion of "performImport" should override this method
	}

	
	protected Component getDetailsComponent() {
		return new JPanel();
	}

	
	protected boolean hasDetails() {
		return true;
	}

	public void updateMessage(final String message) {
		try {
			// Must be called off the event thread, because invokeAndWait throws an Error when run
			// from it; the worker thread waits until the panel has been swapped.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setMessage(message);
				}
			});
		} catch (InterruptedException e) {
			ExceptionUtil.handleIgnoredException(e);
		} catch (InvocationTargetException e) {
			logger.warning(
				e.getMessage(),
				e);
		}
	}

	protected void setMessage(Object message) {
		// The old message panel is removed first, so only one message sits in the east slot. Focus
		// then goes to the scroll pane's view when the message was wrapped in one.
		if (messagePanel != null) {
			dialogPanel.remove(messagePanel);
		}
		messagePanel = IBMessageUtils.wrapMessage(message);
		dialogPanel.add(messagePanel, BorderLayout.EAST);
		if (messagePanel instanceof JScrollPane) {
			((JScrollPane) messagePanel).getViewport().getComponent(
				0).requestFocus();
		} else {
			messagePanel.requestFocus();
		}
	}

	void init() throws MissingResourceException {
		dialogPanel = Guitilities.createPanel();
		dialogPanel.setLayout(new BorderLayout());

		animatedLabel = Guitilities.createLabel();
		animatedLabel.setIcon(IconFactory.getInstance().getIconByName("XI_PROGRESS"));
		animatedLabel.setText(" ");

		JPanel iconPanel = Guitilities.createPanel();
		iconPanel.add(animatedLabel, BorderLayout.NORTH);
		iconPanel.add(Box.createGlue(), BorderLayout.SOUTH);
		dialogPanel.add(iconPanel, BorderLayout.WEST);

		getContentPanel().add(dialogPanel);
		setMessage(getImportWaitMsg());
	}

	private class ProgressDialogRunnable implements Runnable{
		/**
		 * This field is never changed, so performImport always receives true.
		 */
		boolean isPreview = true;

		
		public void run() {
			try {
				// The import starts after a half-second pause. An interruption is ignored and the
				// import still runs.
				Thread.sleep(500);
			} catch (Exception e) {
			   ExceptionUtil.handleIgnoredException(e);
			}
			try {
				// showPreview is scheduled only when performImport returns normally.
				performImport(isPreview);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showPreview();
					}
				});

			} catch (Exception re) {
				exception = re;
				logger.error(
					"IBF.clntlib.005257",
					"Concurrent Import failed.",
					re);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dispose();
					}
				});
			} catch (Throwable th) {
				// Errors and other non-Exception throwables are logged and close the dialog, but
				// they are not stored, so no exception dialog follows.
				logger.error(
					"IBF.clntlib.005262",
					"Concurrent Import failed with Runtime Exception",
					th);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dispose();
					}
				});
			}
		}

	}

	protected JButton relocatedChangelists;

	protected JButton closeButton;

}
