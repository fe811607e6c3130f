/*
 * Wraps an editor pane from Guitilities in a scroll pane and turns its document events into a
 * single modification notification. The panel listens to the pane's document: the first insert,
 * remove or attribute change sets isModified and fires a ModificationSupport event, and later
 * changes fire nothing more, since the flag is not cleared here. setText detaches the listener
 * while loading text, so text set that way neither marks the panel modified nor notifies
 * listeners.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;

/**
 * Scrollable java text editor.
 */
public class TextEditorPanel extends JPanel implements DocumentListener
{
    private boolean isModified = false;
    private JEditorPane e;
    private ModificationSupport modSupport = new ModificationSupport();
    
    public TextEditorPanel()
    {
        setLayout(new BorderLayout());
        createTextArea();
        add(new JScrollPane(e), BorderLayout.CENTER);
    }
    
    private void createTextArea()
    {
        e = Guitilities.createEditorPane();
        e.getDocument().addDocumentListener(this);
    }
    
    /**
     * Enables/disables the text area to be editable
     * @param editable <code>true</code> to make the area editable
     * <code>false</code> to disable
     */
    public void setEditable(boolean editable)
    {
        // Non-editable panes take the table background and editable ones the text field
        // background; each UIManager color is copied into a plain opaque Color built from its RGB
        // value.
        if(!editable)
        {
            Color clr = UIManager.getColor("Table.background");
            Color nc = new Color(clr.getRGB());
            e.setBackground(nc);
        }
        else
        {
            Color clr = UIManager.getColor("TextField.background");
            Color nc = new Color(clr.getRGB());
            e.setBackground(nc);
        }
        e.setEditable(editable);
    }
    
    public boolean isEditable()
    {
        return e.isEditable();
    }
    
    public void addModificationListener(ModificationListener l)
    {
        modSupport.addModificationListener(l);
    }
    
    public void removeModificationListener(ModificationListener l)
    {
        modSupport.removeModificationListener(l);
    }
    
    /**
     * Sets the text without notifying this panel as document listener.
     */
    protected void setText(String text)
    {
        // Detaching the listener around the update leaves isModified unchanged; calling
        // setTextWithModificationEvent directly lets the change mark the panel and fire.
        e.getDocument().removeDocumentListener(this);
        setTextWithModificationEvent(text);
        e.getDocument().addDocumentListener(this);
    }
    
    protected void setTextWithModificationEvent(String text)
    {
        e.setText(text);
        // Moves the caret to the start so the new text is shown from its top.
        Caret caret = e.getCaret();
        caret.setDot(0);
    }
    
    public String getText()
    {
        return e.getText();
    }
    
    public void setAccelerator(Action action) 
    {
        // A null action is ignored; otherwise its ACCELERATOR_KEY and NAME values are passed with
        // the action to Guitilities.
        if (action != null)
        {
            Guitilities.setKeyStrokeAction(e,(KeyStroke)action.getValue(Action.ACCELERATOR_KEY),(String)action.getValue(Action.NAME), action);
        }
    }
    
    public boolean isModified()
    {
        return isModified;
    }
    
    public void addPoupMenuListener(MouseListener popupMenuListener)
    {
        if(e != null)
            e.addMouseListener(popupMenuListener);
    }
    
    public void insertUpdate(DocumentEvent e)
    {
        setModifiedAndFireModEvent();
    }
    public void removeUpdate(DocumentEvent e)
    {
        setModifiedAndFireModEvent();
    }
    public void changedUpdate(DocumentEvent e)
    {
        setModifiedAndFireModEvent();
    }
    
    /**
     * Fires only on the change from unmodified to modified, e.g. typing three characters sends one
     * event.
     */
    private void setModifiedAndFireModEvent()
    {
        if(!isModified)
        {
            isModified = true;
            modSupport.fireValueModified(this.e.getDocument());
        }
        else
            isModified = true;
    }
}
