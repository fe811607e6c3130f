package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.IMasterDetailMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Class which executes an action concurrently (in another thread)
 * and shows during this time a default animation to indicate that
 * something is running in the background. Afterwards it shows a specific
 * confirmation message.
 * 
 *
 */
public abstract class ConcurrentProgressDialog extends BaseDialog {

    private static final Logger logger = Logger.getLogger(ConcurrentProgressDialog.class);
    
    private JLabel animatedLabel;
    private final JButton okButton;
    private JPanel dialogPanel;
    protected JComponent messagePanel;
    
    // Need a reference to the frame (and not just the current owner),
    // once this dialog is closed!
    private final Frame myFrame;
    
    private Exception exception = null;

    /**
     * Constructor. If modal, this dialog is owned by the given frame; otherwise it has no owner.
     * Note: You must first call setVisible() to actually show the dialog.
     * 
     * @param pFrame The frame which owns this dialog in the modal case and is used for error messages.
     * @param pTitle The dialog's title.
     * @param pModal {@code true} if this dialog should be modal.
     */
    public ConcurrentProgressDialog(final Frame pFrame, final String pTitle, final boolean pModal) {
        // A non-modal dialog has no owner, so myFrame is kept separately for error messages shown
        // after closing.
        super(pModal ? pFrame : null, pTitle, pModal, true);
        myFrame = pFrame;
        // close button
        okButton = addSpecialButton(4);
        
        try {
            init();
            
            Window owner = getOwner();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            
            Rectangle parentBounds = null;
            // A non-modal dialog has no owner to center on, so the whole screen is used. In the
            // modal case a null frame would make owner.getBounds throw; that exception is only
            // logged.
            if (!pModal) {
                // Center progress dialog inside screen for non-modal case
                parentBounds = new Rectangle(new Point(0, 0), screenSize);
            } else {
                parentBounds = owner.getBounds();
            }
            setLocation(Guitilities.centerWithin(parentBounds, getSize(), screenSize));
            
            // The user cannot close the dialog while the action runs; finish switches this to
            // DISPOSE_ON_CLOSE.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        } catch (Exception ex) {
            logger.warning("Exception occured during ConcurrentProgressDialog.init", ex);
        }
    }
    
    /**
     * Shows the dialog and starts processing the action.
     * 
     * @see java.awt.Dialog#setVisible(boolean)
     */
    @Override
    public void setVisible(final boolean pShow) {
        // Packing and centering happen on hide as well as show. The task is queued before
        // super.setVisible, which blocks for a modal dialog.
        Guitilities.packAndCenterDialog(this);
        
        if (pShow) {
            ThreadPool.getInstance().addRequest(new Task(new ProgressDialogRunnable()));
        }
        
        super.setVisible(pShow);
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }
    /**
     * The message to be shown while the action is executing.
     * 
     * @return The message to be shown (usually an animation).
     */
    public abstract Object getMessage();

    /**
     * The message to be shown after the action has successfully executed.
     * If no successful message should be shown return null.
     *
     * @return The confirmation message.
     */
    public abstract Object getConfirmationMessage();

    /**
     * The action to be executed concurrently, i.e. in background.
     * Note the this method, if executing significant code, 
     * must not be run inside the swing dispatching loop; therefore you must never 
     * explicitly invoke this method. Use {@link #setVisible(boolean)} instead to conveniently
     * run the dialog.
     */
    public abstract void executeConcurrentAction() throws Exception;
    
    @Override
    public void show() {
        pack();
        
        super.show();
    }
    
    /**
     * Dispose this dialog.
     */
    @Override
    public void dispose() {
        // The stored exception is reported only after the dialog is gone and is then cleared, so
        // it is shown once.
        super.dispose();
        
        if (exception != null) {
            IBMessages.showException(myFrame, getTitle(), exception, false);
            exception = null;
        }
    }
    
    final protected void disposeSuper() {
        super.dispose();
    }
    
    protected void invokeExceptionDialogAndWait(final Throwable t) throws InterruptedException, InvocationTargetException
    {
        SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Guitilities.showExceptionDialog(t, myFrame, getTitle());
                }
            });
    }
    
    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Initialize the GUI after the concurrent action has successfully executed.
     */
    public synchronized void finish() {
        // Only a Message or an IMasterDetailMessage yields a master text; null or any other type
        // closes the dialog silently.
        Object confirmation = getConfirmationMessage();
        
        // Unpack confirmation...
        Message master = null;
        Message details = null;
        
        if (confirmation instanceof IMasterDetailMessage) {
            master = ((IMasterDetailMessage) confirmation).getMessage();
            details = ((IMasterDetailMessage) confirmation).getDetails();
        } else if (confirmation instanceof Message) {
            master = (Message) confirmation;
        }
        
        if (master != null) {
            animatedLabel.setIcon(IBMessageUtils.getIcon(1));
            okButton.setVisible(true);
            getRootPane().setDefaultButton(okButton);
            
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            
            if (details != null) {
                // details button
                addSpecialButton(5);
            }
            
            // Calls the superclass directly so that no second background task is started.
            super.setVisible(true);
            
            setMessage(master);
        } else {
            // Dispose dialog without showing complete dialog.
            dispose();
        }
    }
    
    @Override
    protected Component getDetailsComponent() {
        return new JPanel();
    }

    @Override
    protected boolean hasDetails() {
        return true;
    }
    
    /**
     * Update the shown message.
     * @param message The message to be shown. Normally simple Strings are used here.
     */
    public void updateMessage(final String message) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                    public void run()
                    {
                        setMessage(message);
                    }
                });
        } catch (InterruptedException e) {
            ExceptionUtil.handleIgnoredException(e);
        } catch (InvocationTargetException e) {
            logger.warning(e.getMessage(), e);
        }
    }
    
    /**
     * Sets the message.
     */
    protected void setMessage(final Object message) {
        // Only one message panel is shown at a time; the previous one is removed before the new
        // one is added.
        if (messagePanel != null) {
            dialogPanel.remove(messagePanel);
        }
        messagePanel = IBMessageUtils.wrapMessage(message);
        dialogPanel.add(messagePanel, BorderLayout.EAST);
        
        if (messagePanel instanceof JScrollPane) {
            ((JScrollPane) messagePanel).getViewport().getComponent(0).requestFocus();
        } else {
            messagePanel.requestFocus();
        }
    }

    /**
     * Initialises the ConcurrentProgressDialog.
     */
    void init() throws MissingResourceException {
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    dispose();
                }
            });
        okButton.setVisible(false);
        
        dialogPanel = Guitilities.createPanel();
        dialogPanel.setLayout(new BorderLayout());
        animatedLabel = Guitilities.createLabel();
        // The label needs non-empty text, so a single space is set next to the icon.
        animatedLabel.setIcon(IconFactory.getInstance().getIconByName("XI_PROGRESS"));
        animatedLabel.setText(" ");
        JPanel iconPanel = Guitilities.createPanel();
        iconPanel.add(animatedLabel, BorderLayout.NORTH);
        iconPanel.add(Box.createGlue(), BorderLayout.SOUTH);
        dialogPanel.add(iconPanel, BorderLayout.WEST);
        
        getContentPanel().add(dialogPanel);
        
        setMessage(getMessage());
    }
    
    /**
     * A {@code Runnable} executing the user action in a background task.
     * Before the user action is set into execution, it has a short nap of exactly 0.5 seconds.
     */
    private class ProgressDialogRunnable implements Runnable {
        /**
         * Creates a new ProgressDialogRunnable instance.
         */
        public ProgressDialogRunnable() {
            // Default constructor
        }
        
        public void run() {
            try {
                // The 0.5 second delay runs before the action on the pool thread; an interrupt
                // only shortens the delay.
                Thread.sleep(500);
            } catch (Exception e) {
                // That is ok.
                ExceptionUtil.handleIgnoredException(e);
            }
            
            try
            {
                // finish and dispose are posted to the event dispatch thread because they touch
                // Swing components.
                executeConcurrentAction();
                // Successfull ending -> continue with confirmation dialog
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finish();
                    }
                  } );
            }
            catch (Exception re) {
                // Inform user
                exception = re; // so the handling can take place in the dispose method      
                logger.error("IBF.lib_gui.005264",
                  "Error in executing concurrentAction in progress dialog", re);
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dispose();
                    }
                });
            }
            catch(Throwable th)
            {
              logger.error("IBF.lib_gui.005264", "Error in executing concurrentAction in progress dialog", th);

              SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dispose();
                    }
                  });
            }
        }
    }
}
