/*
 * Shows a Message, or a ready HTML string, read-only in a scrollable HTML pane with the panel
 * background colour. Every constructor goes through init, which builds the pane and binds Alt+F8.
 * The setMessage variants replace the text and can move the caret back to the top. The msg field
 * is set by setMessage(Message, boolean) and cleared by clearMessage, and the Alt+F8 action opens
 * it in a tree viewer.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class MessageComponent extends JScrollPane {
    
    private static final boolean DEBUG_ENABLED = false;
    private AccessibleHTMLArea pane;
    private Locale locale=null;
    private Message msg;
    
    public void setMessageLocale(Locale locale){
        this.locale=locale;
    }
    
    
    public MessageComponent(Message msg) {
        this(msg, true);
    }
    
    /**
     * The locale field is still null at this point, because setMessageLocale can only be called
     * after construction. The msg field also stays null, so Alt+F8 does nothing until setMessage
     * is called.
     */
    public MessageComponent(Message msg, boolean setPreferredSize) {
        init("<html>"+msg.toHTML(locale)+"</html>", setPreferredSize);
    }
    
    public MessageComponent(String s) {
        this(s, true);
    }
    
    public MessageComponent(String s, boolean setPreferredSize) {
        init(s, setPreferredSize);
    }
    
    private void init(String msgString, boolean setPreferredSize) {
    	pane = Guitilities.createHTMLEditorPane();
        pane.setEditable(false);
        pane.setText(msgString);
        // Moves the caret to the start so the scroll pane first shows the top of the text.
        pane.setCaretPosition(0);
        // use the background color of panels
        pane.setBackground(UIManager.getColor("Panel.background"));
        getViewport().add(pane);
        // When requested, the preferred size is fixed at 450x250; otherwise the scroll pane
        // computes its own preferred size.
        if (setPreferredSize) setPreferredSize(new Dimension(450, 250));
        prepareForDebugging();
    }
    
    public AccessibleHTMLArea getEditorPane() {
    	return pane;
    }
    
    public void setMessage(final Message msg) {
        setMessage(msg, false);
    }

    public void setString(String text) {
        pane.setText(text);
        pane.repaint();
    }

    public void setMessage(final Message msg, boolean scrollToTop) {
        // Stores the message so that the Alt+F8 viewer shows the one most recently set here.
        this.msg=msg;
        String msgString = "<html>" + msg.toHTML(locale) + "</html>";
        pane.setText(msgString);
        if (scrollToTop) pane.setCaretPosition(0);
        pane.repaint();
    }
    
    public void setMessage(Message msg, boolean scrollToTop, RenditionContext pRenditionContext) {
        // This variant does not update msg, so Alt+F8 still opens the message stored earlier, or
        // nothing after clearMessage.
        String msgString = "<html>" + msg.toHTML(locale, pRenditionContext) + "</html>";
        pane.setText(msgString);
        if (scrollToTop) pane.setCaretPosition(0);
        pane.repaint();
    }
    
    public void clearMessage() {
        msg=null;
        pane.setText("");
        pane.repaint();
    }

    // Alt+F8 opens a tree viewer for the current message
    private void prepareForDebugging() {

        JComponent c = getEditorPane();

        String SHOW_MESSAGE_TREE = "SHOW_MESSAGE_TREE";
        ActionMap am = c.getActionMap();
        am.put(SHOW_MESSAGE_TREE, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                     if (msg!=null) {
                        Component parent = Guitilities.findParentFrameOrDialog(MessageComponent.this);
                        MessageTreeViewer mtv = null;

                        // A null parent goes to the Frame constructor as a null Frame. A parent
                        // that is neither a Frame nor a Dialog leaves mtv null, and no viewer
                        // opens.
                        if (parent == null || parent instanceof Frame) {
                            mtv = new MessageTreeViewer((Frame)parent, msg);
                        } else if (parent instanceof Dialog) {
                            mtv = new MessageTreeViewer((Dialog)parent, msg);
                        }

                        if (mtv != null) mtv.show();
                     }
                }
            });
        // The binding uses WHEN_FOCUSED, so Alt+F8 only works while the editor pane has keyboard
        // focus.
        InputMap im = c.getInputMap(JComponent.WHEN_FOCUSED);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.ALT_MASK), SHOW_MESSAGE_TREE);
    }

}
