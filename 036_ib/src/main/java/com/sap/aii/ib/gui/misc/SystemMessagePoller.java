package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.clsif.login.LoginService;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.DefaultHyperLinkListener;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.HTMLEditorKitExt;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A single instance is kept; the polling thread and all display updates hang off it.
 */
public final class SystemMessagePoller 
{
	// The first attempt to retrieve system messages should take place immediately upon starting the 
	// application or workbench.
	private static final int INITIAL_INTERVAL = 0;
	private static final Logger log = Logger.getLogger(SystemMessagePoller.class.getName());
	private static final String RB = "com.sap.aii.ib.gui.misc.rb_appl.";
	/**
	 * Debug logging is off unless this flag is switched on.
	 */
	private static boolean DO_LOG = false;
	private static SystemMessagePoller instance = null;
	
	private Application app;
	private SystemMessageDisplay display;
	private LoginService loginService;
	private MessageList newMsgList;
	private MessageList oldMsgList;
	private MessageList additionalMsgList;
	private int sleepFor = INITIAL_INTERVAL;
	
/* S T A T I C */	
/**
 * Start the thread which polls for new System Messages every two minutes.
 */
public static void startPolling(final Application app) 
{
	// Only the first call starts a poller; later calls, even with another application, are
	// ignored. The check is not synchronized, so concurrent first calls could each start a thread.
	if (instance == null) 
	{
		log.info("Polling each 120 seconds for system messages.");
		instance = new SystemMessagePoller(app);
	}
}
/**
 * Start a call to get new system messages immediately. 
 */
public static void doPoll() 
{
	if (instance != null) 
	{
		// Passing true makes the result pop up even when no messages arrive.
		instance.doPoll(true);
	}
}
/**
 * Sometimes there are additional messages created in special seconds. Fill them into
 * this list to ensure, the user gets them.
 */
public static void addAdditionalMessage(final Message msg) 
{
	// Messages added before startPolling are dropped, since there is no list to hold them yet.
	if (instance != null) 
	{
		// Locks the same monitor doPoll holds while it swaps the list, so no added message is lost
		// between merge and reset.
		synchronized(instance) 
		{
			instance.additionalMsgList.add(msg);
		}
	}
}
/* I N S T A N C E */
private SystemMessagePoller(final Application app) 
{
	this.app = app;
	newMsgList = new MessageList();
	oldMsgList = new MessageList();
	additionalMsgList = new MessageList();
	loginService = LoginServiceProvider.getLoginService();

	// The thread is created non-daemon here, so as far as this code goes it keeps running until an
	// exception other than a reconnect ends the loop.
	new Thread(new Timer(), "SystemMessagePoller").start();
}
/**
 * Timer class which sleeps for sleepFor seconds and polls for new system messages. 
 * After that sleepFor is changed to 120 seconds.
 */
private class Timer implements Runnable 
{
	public void run() 
	{
		if (DO_LOG) 
		{ 
			log.debug("Polling for system messages."); 
		}
		boolean doPoll = true;
		while (doPoll) 
		{		
			try 
			{
				// The first pass sleeps zero seconds, so the first poll happens right away; later
				// passes wait 120 × 1000 ms.
				Thread.sleep(sleepFor*1000);
				sleepFor = 120; // after first poll: poll each two minutes
				// invokeAndWait runs the poll on the Swing thread, and the timer waits for it to
				// finish before sleeping again, so polls never overlap.
				SwingUtilities.invokeAndWait(new Runnable() 
				{
					public void run() 
					{
						doPoll(false);			
					}
				});
			} 
			catch (Exception e) 
			{
				// invokeAndWait wraps failures in InvocationTargetException, so the real error is
				// read from the cause.
				final Throwable cause = e.getCause();
				// A reconnect error only shows a dialog and polling goes on; any other failure,
				// including an interrupt, ends the loop for good.
				if (cause instanceof ReconnectRuntimeException) 
				{
					try 
					{
						SwingUtilities.invokeAndWait(new Runnable() 
						{
							public void run() 
							{
								Guitilities.showExceptionDialog(cause, app.getWindowManager().getMainJFrame(), 
									BabelMessage.createString(RB + "MSG_SYSMSG_RECEIVED", new Object[0]));
							}
						});	
					} 
					catch (Exception e1) 
					{
						log.warning("Problems while ceating a user dialog", e1);
					}
				}
				else 
				{	
					log.warning("Polling stopped due to exception", e);
					doPoll = false;
				}
			}
		}
	}
}
/**
 * get a list of current system messages and update the display if necessary
 * @param	alwaysPopupResult true means: display result even if it is empty (used on startup)
 */
public void doPoll(final boolean alwaysPopupResult) 
{
	MessageList incomingMessageList; 
	if( DO_LOG ) 
	{
		log.debug("doPoll(" + alwaysPopupResult + ")");
	}
	
	try 
	{
		// Runs on the caller's thread; the timer always calls it on the Swing thread, and a null
		// result means no messages.
		incomingMessageList = loginService.getSystemMessages(); 
		if (DO_LOG && incomingMessageList != null) 
		{
			log.debug("Received the following messages:\n"+incomingMessageList);
		}

		// synchronized, because the additional messages can be added while sending in another thread
		// than the message list is cleared later on.
		synchronized(this) {
			if (additionalMsgList.size() > 0) 
			{
				if (DO_LOG) 
				{
					log.debug("Additional messages received while sending:\n"+additionalMsgList);
				}
				// Yes, merge them
				if (incomingMessageList != null)
				{
					additionalMsgList.merge(incomingMessageList, false, false);
				}
				// Additional messages take the place of the incoming list and are then emptied, so
				// each one is shown only once.
				incomingMessageList = additionalMsgList;
				additionalMsgList = new MessageList();
			}
		}
		if ( incomingMessageList != null )
		{
			// With the dialog hidden, the unexpanded new messages move to the old list and only
			// the incoming ones count as new.
			if ( display == null || !display.isVisible() ) 
			{
				// The result has not yet been shown to the user; all messages are new
				// There are new messages: merge those newly received with those which have not been expanded yet
				oldMsgList.merge(newMsgList, true, false);
				newMsgList = incomingMessageList;
			} 
			else 
			{
				// Within this session, a message has already been shown to the user;
				// New messages can only be the newly received plus the old ones which were not yet expanded
				newMsgList.merge(incomingMessageList, true, false);
			}
			// Update the display and show it to the user
			if (oldMsgList.size() > 0) 
			{
				// With no older messages, the details area shows the "no system messages" text
				// instead of staying empty.
				displayMessages(newMsgList, oldMsgList);
			}
			else 
			{
				displayMessages(newMsgList, new BabelMessage(RB + "MSG_NO_SYSMSG", new Object[0]));
			}	
		}
		else if (alwaysPopupResult) 
		{
			// No messages found: if somebody asked, tell this him
			if (display == null) 
			{
				// The first empty result creates the dialog with the "no messages" text in both
				// areas; later it is just brought to the front.
				displayMessages(new BabelMessage(RB + "MSG_NO_SYSMSG", new Object[0]), new BabelMessage(RB + "MSG_NO_SYSMSG", new Object[0]));
			}
			else 
			{
				display.showDialog();
			}
		}
	}
	catch (LoginServiceException e) 
	{
		// A login service failure is only logged; the timer keeps polling.
		log.warning("Failed to get system message", e);
	}
}
private void displayMessages(final Message newMsg, final Message oldMsg) 
{
	if (display == null) 
	{
		// The dialog is built once with empty texts and then filled by updateMessage, which also
		// shows it.
		Message emptyMsg = BabelMessage.createFromString("");
		display = new SystemMessageDisplay(emptyMsg, emptyMsg);
	}
	display.updateMessage(newMsg, oldMsg);
}

/**
 * Dialog which displays the next system massage and provides a '>>'-button to
 * show the old message(s).
 */
public class SystemMessageDisplay extends BaseDialog 
{
	MessageComponent newMsgComp;
	MessageComponent oldMsgComp;
	private final RenditionContext rc; 

	SystemMessageDisplay(final Message newMsg, final Message oldMsg) 
	{
		// The last two super arguments are passed as they stand; their meaning is set by
		// BaseDialog.
		super(	app.getDefaultExecutionContext(null).getDialogOwner(),
				app.getApplicationTitle(),
				false, true);
		final JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel label = new JLabel(BabelMessage.createString(RB + "MSG_SYSMSG_RECEIVED", new Object[0]));
		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		panel.add(label);
		panel.add(Guitilities.createVerticalStrut());
		
		newMsgComp = new MessageComponent(newMsg);
		AccessibleHTMLArea newMessageHtmlArea = newMsgComp.getEditorPane();
		HTMLEditorKitExt editorKitExt = (HTMLEditorKitExt)newMessageHtmlArea.getEditorKit();
		rc = new RenditionContext();
		// One rendition context is shared by both message panes so links in either go through the
		// same interaction listeners.
		editorKitExt.setRenditionContext(rc);
		newMessageHtmlArea.addHyperlinkListener(new DefaultHyperLinkListener(rc));
		rc.addInteractionListener(new NavigationListener());
		label.setLabelFor(newMsgComp.getEditorPane());
		newMsgComp.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		panel.add(newMsgComp);
		
		oldMsgComp = new MessageComponent(oldMsg);
		AccessibleHTMLArea oldMessageHtmlArea = oldMsgComp.getEditorPane();
		HTMLEditorKitExt editorKitExtOld = (HTMLEditorKitExt)oldMessageHtmlArea.getEditorKit();
		editorKitExtOld.setRenditionContext(rc);
		oldMessageHtmlArea.addHyperlinkListener(new DefaultHyperLinkListener(rc));
		
		ActionListener closeListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				setVisible(false);
			}
		};
		ActionListener refreshListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent ev) 
			{
				doPoll();
			}
		};
		
		// close button
		JButton closeButton = addSpecialButton(4);
		
		panel.add(Guitilities.createVerticalStrut());
		
		closeButton.addActionListener(closeListener);
		setDetailsButtonTitle(new BabelMessage(RB + "BUTTON_SHOW_OLD", new Object[0]));
		// details button
		addSpecialButton(5);

		
		JButton refreshButton = Guitilities.createButton();
		refreshButton.setText(new BabelMessage(RB + "BUTTON_REFRESH", new Object[0]).toString());
		refreshButton.addActionListener(refreshListener);
		getButtonPanel().addButtonToPanel(refreshButton);
		
		Guitilities.packAndCenterDialog(this);	
		showDialog();
	}
	/**
	 * Display old messages...
	 */
	protected Component getDetailsComponent() 
	{
		return oldMsgComp;
	}
	/**
	 * Close dialog on escape.
	 */
	@Override
	public void onEscape() 
	{
		setVisible(false);	
	}
	/**
	 * There are details to show.
	 */
	protected boolean hasDetails() 
	{
		return true;
	}
	/**
	 * Exchange the message texts and instigate a repaint
	 */
	void updateMessage(final Message newMessages, final Message oldMessages) 
	{
		newMsgComp.setMessage(newMessages, true, rc);
		newMsgComp.repaint();
		oldMsgComp.setMessage(oldMessages, true, rc);
		oldMsgComp.repaint();
		// and make sure the dialog becomes visible
		showDialog();
	}
	/**
	 * Make sure the dialog becomes visible and is on top of other windows.
	 */
	void showDialog() 
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				JFrame frame = app.getWindowManager().getMainJFrame();
				if (!frame.isVisible()) 
				{
					frame.setVisible(true);
				}
				frame.setState(JFrame.NORMAL);
				frame.toFront();
				// The details area is collapsed before a hidden dialog is shown again, so it
				// always reopens showing only the new messages.
				if (!isVisible()) 
				{
					if (areDetailsShown())
					{
						toggleDetails();
					}
					show();
				}
				// Focus goes to the new-message pane so screen readers and the keyboard start
				// there.
				newMsgComp.getEditorPane().requestFocus();
			}
		});
	}
}
}
