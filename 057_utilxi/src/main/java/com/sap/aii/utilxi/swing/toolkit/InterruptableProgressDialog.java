package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal dialog that runs a process in the background while it shows a message and a running
 * progress bar. When the cancel button is offered, the user may interrupt the process. Showing
 * the dialog (<code>setVisible(true)</code>) starts the process and returns once the process has ended or was interrupted; a
 * process that fails is reported and counts as cancelled.
 */
public class InterruptableProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The work done in the background; its result becomes the dialog's value. */
    public interface IProcess {
        Object getResult() throws Exception;
    }

    private final IProcess process;
    /**
     * The worker thread writes these fields, and the event thread reads them after the dialog
     * returns.
     */
    private volatile Object value;
    private volatile boolean canceled;
    /**
     * This keeps windowOpened from starting the process a second time.
     */
    private volatile boolean started;
    private Thread worker;

    public InterruptableProgressDialog(Frame owner, Object title, Object message, IProcess process) {
        this(owner, title, message, process, true);
    }

    public InterruptableProgressDialog(Frame owner, Object title, Object message, IProcess process,
            boolean cancelEnabled) {
        super(owner, title == null ? "" : title.toString(), true);
        this.process = process;
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(message == null ? "" : message.toString()), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        panel.add(bar, BorderLayout.CENTER);
        if (cancelEnabled) {
            JButton cancel = new JButton(cancelText());
            cancel.addActionListener(e -> cancel());
            JPanel buttons = new JPanel();
            buttons.add(cancel);
            panel.add(buttons, BorderLayout.SOUTH);
        }
        setContentPane(panel);
        // Closing goes through the listener below. Without a cancel button, the window stays open
        // until the process ends.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                if (!started) {
                    started = true;
                    // The process starts only after the window is open, so its dispose cannot come
                    // before the modal dialog is showing.
                    worker = new Thread(InterruptableProgressDialog.this::runProcess, "InterruptableProgressDialog");
                    // As a daemon, a process that ignores the interrupt does not keep the JVM
                    // running.
                    worker.setDaemon(true);
                    worker.start();
                }
            }

            public void windowClosing(WindowEvent e) {
                if (cancelEnabled) {
                    cancel();
                }
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    private static String cancelText() {
        Object text = javax.swing.UIManager.get("OptionPane.cancelButtonText");
        // This text is used when the look and feel supplies no cancel text.
        return text == null ? "Cancel" : text.toString();
    }

    private void runProcess() {
        try {
            value = process.getResult();
        } catch (final Exception e) {
            // A failure after a cancel is not reported, since the interrupt itself often causes
            // it.
            if (!canceled) {
                canceled = true;
                SwingUtilities.invokeLater(() -> IBMessages.showException(getOwner(), getTitle(), e));
            }
        } finally {
            // The dialog is disposed in every case, so setVisible(true) also returns after a
            // failure.
            SwingUtilities.invokeLater(this::dispose);
        }
    }

    private void cancel() {
        canceled = true;
        if (worker != null) {
            // Interrupting only asks the process to stop. A process that ignores it may still set
            // value later, so callers should check wasCanceled.
            worker.interrupt();
        }
        dispose();
    }

    public boolean wasCanceled() {
        return canceled;
    }

    public Object getValue() {
        return value;
    }
}
