package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.thread.SafeRunnable;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The progress page interface may be implemented with the progress page for the
 * wizard. Progress page indicates switch to
 * <code>BasicWizard.switchToProgressMode();</code> and
 * <code>BasicWizard.switchToSummary();</code>
 */

public abstract class AbstractProgressPage extends BasicWizardPage implements
		Runnable {

	/**
	 * Construct message returned to user which may include status message,
	 * exception message etc.
	 */
	private JTextArea textArea;

	/** Progress page panel */
	protected JPanel pagePanel;

	/** Panel which holds user description */
	protected JPanel textPanel;

	/** Page tittle */
	private String title;

	public AbstractProgressPage(String key, String title) {
		super(key);
		this.title = title;

		// The page panel is built once here and returned unchanged by createPanel, so every call
		// shares the same component.
		pagePanel = Guitilities.createPanel();

		pagePanel.setBackground(UIPanelSettings.getBackground());
		pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));

		textPanel = Guitilities.createPanel();
		textPanel.setLayout(new BorderLayout());
		textPanel.setOpaque(false);
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The text area is read-only and transparent so the status text looks like a label over
		// the page background.
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setOpaque(false);

		textPanel.add(textArea, BorderLayout.CENTER);

		pagePanel.add(textPanel);

	}

	/**
	 * Returns page panel which is used in {@link BasicWizard}
	 * 
	 * @return JPanel for the page it is of type {@link BasicWizardPage}
	 */
	public JPanel createPanel() {
		return (pagePanel);
	}

	/**
	 * Returns the title of this page
	 * 
	 * @return String tittle of page
	 */
	public String getTitle() {
		return (title);

	}

	/**
	 * Sets the text for progress page
	 * 
	 * @param text
	 *            <code>Text for the page</code>
	 */
	public final void setText(String text) {
		textArea.setText(text);

	}

	/**
	 * Submits this page to the thread pool and installs a {@link TaskListener}
	 * whose stateChanged( ) is called when the task is done
	 */
	public final void start() {
		// The task carries its own listener list, so only this page's TaskListener hears its
		// completion.
		ThreadPool tp = ThreadPool.getInstance();
		EventListenerList el = new EventListenerList();
		el.add(ChangeListener.class, new TaskListener());
		// Exceptions thrown by run() are routed to ExceptionHandler instead of being lost on the
		// pool thread.
		Runnable r = SafeRunnable.createFromRunnable(this,
				new ExceptionHandler());
		Task t = new Task(r, el, new ChangeEvent(this));
		// onStart runs after the task is submitted, so it may overlap with run() already executing
		// on the pool thread.
		tp.addRequest(t, this);

		onStart();
	}

	/**
	 * In case of error in thread it shows the exception with its details
	 * 
	 */
	private class ExceptionHandler implements Thread.UncaughtExceptionHandler {

		public void uncaughtException(Thread pThread, Throwable pThrowable) {
			// pagePanel.getParent() is used as the dialog owner; it is null if the panel has not
			// been added to a container yet.
			IBMessages.showException(pagePanel.getParent(), null, pThrowable,
					true);
		}

	}

	/** 
	 * Calls {@link BasicWizard} to switch to the summary page
	 */
	protected void switchToSummary() {
		getOwner().switchToSummary();
	}

	/**
	 * Callback function called on start method
	 */
	protected void onStart() {
		// do nothing
	}

	// ===========================================================
	// Nested Classes
	// ===========================================================

	/**
	 * Task listener is registered as action in progress page when task is
	 * completed, stateChanged( ) method changes over to summary page
	 */
	class TaskListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Reacts only to events whose source is this page, so a listener shared with another
			// task does not switch the wizard early.
			if (AbstractProgressPage.this == e.getSource()) {
				switchToSummary();
			}

		}

		public TaskListener() {
		}
	}

}
