package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.CopyPasteCommandGroup;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrame;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrameEvent;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrameFactory;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrameListener;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implementation of a window that hosts a {@link DocumentContainer} using Swing UniFrames.
 * Holds the related {@link JFrame} that contains the {@link UniFrame} and the
 * {@link CopyPasteCommandGroup}.
 *
 * @see DCWrapper
 */
class FrameDCWrapper extends DCWrapper {
    private UniFrame uniFrame;
    private JFrame frame;
    private JPanel contentPane;
    private CopyPasteCommandGroup copyPasteGroup;
    private WindowManager windowManager;
    private FrameDCWrapperListener listener;

    // current title
    private String title = "untitled";

    public FrameDCWrapper(DocumentContainer dc, WindowManager windowManager) {
        super(dc, null);
        this.windowManager = windowManager;
        frame = new JFrame();
        // The copy/paste group is tied to this frame and released again in dispose.
        copyPasteGroup = new CopyPasteCommandGroup(frame);
        frame.setBounds(100, 100, 800, 600);

        // dialogOwner is inherited from DCWrapper; dialogs of this container open above this
        // frame.
        dialogOwner = frame;

        uniFrame = UniFrameFactory.createUniFrame(frame);
        contentPane = (JPanel)uniFrame.getContentPane();

        listener = new FrameDCWrapperListener(dc, windowManager);
        uniFrame.addUniFrameListener(listener);
    }

    public UniFrame getUniFrame() {
        return uniFrame;
    }

    // override DCWrapper behavior

    public void setTitleIcon(ImageIcon icon) {
        uniFrame.setTitleIcon(icon);
    }

    public CopyPasteCommandGroup getCopyPasteCommandGroup() {
        return copyPasteGroup;
    }

    // the window implementation keeps its own title
    public void setTitleText(String title, String comment) {
        // Stores the title without the comment suffix. Example: "Order" with comment "changed"
        // shows "Order: changed".
        this.title = title; // keep the plain title
        String s = title;
        if (comment != null && comment.length() > 0) {
            s += ": " + comment;
        }
        uniFrame.setTitleText(s);
    }

    // DCWrapper supplies this with a panel
    // for vertical toolbar, status bar etc.

    protected JPanel getInsertionPoint() {
        return contentPane;
    }

    public void open(boolean doNotChangeNavHistory) {
        if (doNotChangeNavHistory) {
            // The flag is consumed by the next activation event, which is expected to follow
            // setVisible.
            listener.ignoreNextActivation();
        }
        uniFrame.setVisible(true);
    }

    public void dispose() {
        uniFrame.setVisible(false);
        copyPasteGroup.unregisterWindow(frame);
        uniFrame.removeUniFrameListener(listener);
        uniFrame.dispose();
    }

    // indirect activation handling: re-enter the event queue before bringing the frame to front
    public void activate(boolean doNotChangeNavHistory) {
        // Deferred so the frame is raised after the current event has finished processing.
        SwingUtilities.invokeLater(new Activator(doNotChangeNavHistory));
    }

    // restores the frame and brings it to front, optionally without changing the navigation history
    private class Activator implements Runnable {

        boolean doNotChangeNavHistory;

        public Activator(boolean doNotChangeNavHistory) {
            this.doNotChangeNavHistory = doNotChangeNavHistory;
        }

        public void run() {
            // The previous flag is saved and restored so a caller's own suppression survives this
            // run.
            boolean tmp = windowManager.ignoreChangeForNavHistory;
            if (doNotChangeNavHistory) {
                windowManager.ignoreChangeForNavHistory = true;
            }
            // Restoring to NORMAL first makes an iconified frame visible before toFront.
            uniFrame.setState(Frame.NORMAL);
            uniFrame.toFront();
            windowManager.ignoreChangeForNavHistory = tmp;
        }
    }

    private static final void printDebugInfo(Object pValue) {
        IbSystem.err.println(pValue);
    }

    // the frame has changed focus. Inform the WindowManager and the framework listeners
    private static class FrameDCWrapperListener implements UniFrameListener {

        private DocumentContainer dc;
        private boolean ignoreNextActivation = false;
        private WindowManager windowManager = null;

        // the next activation shall not change the navigation history
        public void ignoreNextActivation() {
            ignoreNextActivation = true;
        }


        public FrameDCWrapperListener(DocumentContainer dc, WindowManager wm) {
            this.dc = dc;
            windowManager = wm;
        }

        public void uniFrameCloseTriggered(UniFrameEvent e) {
            // Closing goes through the container's own executeSafe, so failures show as dialogs
            // and do not propagate.
            dc.executeSafe(new CloseContainerCommand());
        }

        public void uniFrameActivated(UniFrameEvent e) {
            // The same save/restore pattern as in Activator; the one-shot flag is reset after
            // every activation either way.
            boolean tmp = windowManager.ignoreChangeForNavHistory;
            if (ignoreNextActivation) {
                windowManager.ignoreChangeForNavHistory = true;
            }
            windowManager.onChange(e);
            windowManager.ignoreChangeForNavHistory = tmp;
            ignoreNextActivation = false;

            if (dc.getDocument() != null) {
                //
                // notify the framework listeners that the document was selected
                //
                Application.getInstance().notifyFrameworkListeners(new FrameworkListener.
                        Messenger() {
                    public void notify(FrameworkListener listener) {
                        // The document is read again when listeners are notified, so the event
                        // carries the current key.
                        Object docKey = dc.getDocument().getDocumentKey();
                        listener.genericFrameworkEvent(Application.getInstance(),
                                                       FrameworkListener.
                                                       DOCUMENT_SELECTED,
                                                       docKey);

                    }
                });
            }
        }

        public void uniFrameDeactivated(UniFrameEvent e) {}

        public void uniFrameIconified(UniFrameEvent e) {}

        public void uniFrameDeiconified(UniFrameEvent e) {}

        public void uniFrameDisposed(UniFrameEvent e) {}
    }

}
