package com.sap.aii.utilxi.swing.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
     * Listens to a text field and calls textUpdated() when modified
     * text is committed by an action event or by losing the focus.
    */
    public abstract class TextFieldAdapter implements ActionListener,FocusListener,DocumentListener, KeyListener
    {
        /**
         * Set by any document change, cleared on focus gain, reset, or after textUpdated runs.
         */
        private boolean isModified;
        private JTextField textField;
        private boolean enableActionListener  = true;
        
        /**
         * Creates a TextFieldAdapter for the text field.
         * Adapter is enabled.
         * @param textField The adapted text field.
         */
        public TextFieldAdapter(JTextField textField)
        {
            this.textField = textField;
            // Registers all listeners; calling enable twice adds each listener twice, so every
            // event is delivered twice.
            enable();
        }
        
        /**
         * Creates a TextFieldAdapter for the text field.
         * Adapter is enabled.
         * @param textField The adapted text field.
         * @param enableActionListener Whether the adapter also listens to action events.
         */
        public TextFieldAdapter(JTextField textField, boolean enableActionListener)
        {
            this.textField = textField;
            this.enableActionListener = enableActionListener;
            enable();
        }
        
        public void reset()
        {
            isModified = false;
        }
        
        public void enable()
        {
            // The action listener is attached and detached only when enabled at construction,
            // keeping enable and disable symmetric.
            if(enableActionListener)
                textField.addActionListener(this);
            textField.addFocusListener(this);
            textField.getDocument().addDocumentListener(this);
            textField.addKeyListener(this);
            reset();
        }
        
        public void disable()
        {
            if(enableActionListener)
                textField.removeActionListener(this);
            textField.removeFocusListener(this);
            textField.getDocument().removeDocumentListener(this);
            textField.removeKeyListener(this);
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            // Enter commits only when the text changed since the last commit or focus gain; the
            // flag is cleared before textUpdated so a commit inside it is not repeated.
            if(isModified)
            {
                isModified = false;
                textUpdated();
            }
        }
        
        public void focusGained(FocusEvent e)
        {
            // Clearing the flag on focus gain means changes made while the field was unfocused are
            // not reported on the next focus loss.
            isModified = false;
        }
        
        public void focusLost(FocusEvent e)
        {
            if(isModified)
            {
                isModified = false;
                textUpdated();
            }
        }
        
        public void insertUpdate(DocumentEvent e)
        {
            isModified = true;
        }
        
        public void removeUpdate(DocumentEvent e)
        {
            isModified = true;
        }
        
        public void changedUpdate(DocumentEvent e)
        {
            isModified = true;
        }
        
        public abstract void textUpdated();
        
        /**
         * Called on every key release while the text field is editable.
         * Override this if you want a direct update of your text
         * field. Does nothing by default.
         */
        public void textInput()
        {
        }
        
        public void keyTyped(KeyEvent e)
        {
        }
        
        public void keyPressed(KeyEvent e)
        {
        }
        
        public void keyReleased(KeyEvent e)
        {
            if(textField.isEditable())
            {
                textInput();
            }
        }
    }
