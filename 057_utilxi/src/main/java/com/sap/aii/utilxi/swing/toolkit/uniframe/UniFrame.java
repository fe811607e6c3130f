package com.sap.aii.utilxi.swing.toolkit.uniframe;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;

/**
 * One top-level window of the application around a JFrame: title, icon, menu bar and a content
 * panel; window events are passed on as uni frame events. Closing the window by the user is only
 * reported (the listeners decide); {@link #close()} closes it for good.
 */
public class UniFrame {
    private final JFrame frame;
    private final EventListenerList listeners = new EventListenerList();

    UniFrame(JFrame frame) {
        this.frame = frame;
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (!(frame.getContentPane() instanceof JPanel)) {
            frame.setContentPane(new JPanel());
        }
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                fire(0);
            }

            public void windowActivated(WindowEvent e) {
                fire(1);
            }

            public void windowDeactivated(WindowEvent e) {
                fire(2);
            }

            public void windowIconified(WindowEvent e) {
                fire(3);
            }

            public void windowDeiconified(WindowEvent e) {
                fire(4);
            }

            public void windowClosed(WindowEvent e) {
                fire(5);
            }
        });
    }

    private void fire(int kind) {
        UniFrameEvent e = new UniFrameEvent(this);
        for (UniFrameListener l : listeners.getListeners(UniFrameListener.class)) {
            switch (kind) {
            case 0: l.uniFrameCloseTriggered(e); break;
            case 1: l.uniFrameActivated(e); break;
            case 2: l.uniFrameDeactivated(e); break;
            case 3: l.uniFrameIconified(e); break;
            case 4: l.uniFrameDeiconified(e); break;
            default: l.uniFrameDisposed(e); break;
            }
        }
    }

    /** The window that owns the dialogs opened from this frame. */
    public JFrame getDialogOwner() {
        return frame;
    }

    public JFrame getFrame() {
        return frame;
    }

    public void addUniFrameListener(UniFrameListener l) {
        listeners.add(UniFrameListener.class, l);
    }

    public void removeUniFrameListener(UniFrameListener l) {
        listeners.remove(UniFrameListener.class, l);
    }

    public void addComponentListener(ComponentListener l) {
        frame.addComponentListener(l);
    }

    public Container getContentPane() {
        return frame.getContentPane();
    }

    public void setTitleText(String title) {
        frame.setTitle(title);
    }

    public String getTitleText() {
        return frame.getTitle();
    }

    public void setTitleIcon(ImageIcon icon) {
        frame.setIconImage(icon == null ? null : icon.getImage());
    }

    public void setJMenuBar(JMenuBar menuBar) {
        frame.setJMenuBar(menuBar);
    }

    public void setBounds(Rectangle bounds) {
        frame.setBounds(bounds);
    }

    public void setVisible(boolean b) {
        frame.setVisible(b);
    }

    public void setState(int state) {
        frame.setState(state);
    }

    public void toFront() {
        frame.toFront();
    }

    public boolean isActive() {
        return frame.isActive();
    }

    /** Closes the window for good; the listeners hear that it was disposed. */
    public void close() {
        dispose();
    }

    public void dispose() {
        UniFrameFactory.forget(frame);
        frame.dispose();
    }
}
