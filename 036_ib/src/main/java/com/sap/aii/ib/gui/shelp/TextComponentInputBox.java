package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.swing.toolkit.table.ITextRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * InputBox for <code>TextComponent</code> like <code>JTextField</code>
 * and <code>JTextArea</code>.
 * 
 */
public abstract class TextComponentInputBox extends AbstractInputBox
    implements
        ITextRenderer {

    /** constant to specify that no extra action is needed on change of text. */
    public static final int ATOMIC_STRATEGY = 0;

    /** update strategy, default is ATOMIC_STRATEGY */
    private int updStrategy = ATOMIC_STRATEGY;

    /** constant to specify that action is needed on change of text. */
    public static final int ACTION_STRATEGY = 1;

    /** The ValueChange observer. */
    protected transient TextComponentObserver textComponentObserver;

    /** Interface for converisons of the text objects to object. */
    protected ObjectConverter objConverter = new DefaultXiItemConverter();

    /**
     * Constructs a new <code>TextComponentInputBox</code>.
     */
    public TextComponentInputBox() {
        // The observer is still null when the strategy is first set here, unless the superclass
        // constructor already ran registerHandlers.
        super();
        initTextComponentObserver();
    }

    /**
     * Constructs a new <code>TextComponentInputBox</code> with the trigger at the 
     * specified position.
     * 
     * @param triggerPosition
     *          the position of the trigger
     */
    public TextComponentInputBox(int triggerPosition) {
        super(triggerPosition);
        initTextComponentObserver();
    }

    /**
     * Constructs a new <code>TextComponentInputBox</code> with the specified value.
     * 
     * @param value
     *          the value of the <code>TextComponentInputBox</code>
     */
    public TextComponentInputBox(Object value) {
        this(value, 0);
    }

    /**
     * Constructs a new <code>TextComponentInputBox</code> with the specified value
     *  and a trigger at the specified position.
     * 
     * @param value
     *          the value of the <code>TextComponentInputBox</code>
     * @param triggerPosition
     *          the position of the trigger
     */
    public TextComponentInputBox(Object value, int triggerPosition) {

        // initTextComponentObserver runs a second time after setValue; it only sets the strategy
        // again.
        this(triggerPosition);
        setValue(value);
        initTextComponentObserver();
    }

    /**
     * Initializes the textComponentObserver.
     */
    protected void initTextComponentObserver() {
        // setUpdateStrategy needs textComponentObserver to exist, because it calls the observer
        // without a null check.
        setUpdateStrategy(ATOMIC_STRATEGY);
    }

    /**
     * Register handlers for inputComponnent.
     * Registers the new TextComponentObserver to observe
     * changes in the text component.
     */
    protected void registerHandlers() {
        // first perform base class trigger registration
        super.registerHandlers();
        // observe the text component used as inputComponent
        textComponentObserver = new TextComponentObserver((JTextComponent) inputComponent);
    }

    /** 
     * Sets the position of the Caret.
     * @see javax.swing.text.JTextComponent#setCaretPosition(int)
     * 
     * @param position
     *          the position
     */
    public void setCaretPosition(int position) {
        ((JTextComponent) inputComponent).setCaretPosition(position);
    }

    /** 
     * Sets the editable property of the inputComponent.
     * @see javax.swing.text.JTextComponent#setEditable(boolean)
     * 
     * @param editable
     *          the new editable property
     */
    public void setEditable(boolean editable) {
        // The text component is editable only when both the editable flag and fieldEditingEnabled
        // are true.
        super.setEditable(editable);
        ((JTextComponent) inputComponent).setEditable(editable && fieldEditingEnabled);
        
        setInputComponentBackground();
    }

    /** 
     * Sets the flag for field editing.
     * 
     * @param b
     *          the new field editing property
     */
    public void setFieldEditingEnabled(boolean b) {
        // Returning early when nothing changed avoids repainting the background and trigger again.
        if (fieldEditingEnabled == b) {
            return;
        }

        fieldEditingEnabled = b;

        // change inputComponent background
        setInputComponentBackground();

        // component must be editable and field editing enabled
        ((JTextComponent) inputComponent).setEditable(editable && fieldEditingEnabled);

        // trigger has same background as the components
        trigger.setBackground(inputComponent.getBackground());
        // The trigger and its panel take the input component's background so that they match it.
        triggerPanel.setBackground(inputComponent.getBackground());
    }
    
    /**
     * Sets the value of the inputComponent as a String.
     * Sets the text of the inputComponent.
     * 
     * @param newValue
     *          the new value of the inputComponent
     */
    protected void setInputComponentValue(Object newValue) {
        // disable textComponentObserver
        textComponentObserver.setSignalChange(false);
        // use convertToString to convert back.
        ((JTextComponent) inputComponent).setText(
            newValue == null ? null : convertToString(newValue));
        // enable textComponentObserver
        textComponentObserver.setSignalChange(true);
    }

    /**
     * Uses objConverter to convert the text back to a object.
     * 
     * @param o
     *          the old object
     * @param text
     *          the text used for the conversion
     * @return 
     *          the converted object
     */
    protected Object convertToObject(Object o, String text) {
        // Without a converter, convertToObject keeps the old object and the typed text is ignored.
        Object newObject = o;
        if (objConverter != null) {
            newObject = objConverter.convertToObject(o, text);
        }
        return newObject;
    }

    /**
      * Uses objConverter to convert the Object to a String.
      * 
      * @param o
      *         the object that is converted to a String 
      * @return
      *         the converted String
      */
    protected String convertToString(Object o) {
        // Without a converter the object's toString is used, and a null object then throws.
        String newString =
            (objConverter != null) ? objConverter.convertToString(o) : o.toString();
        return newString;
    }

    /**
     * Call this to let the renderer know the user is finished with the component 
     * and that the row editor (etc) can go away.
     * Performs the edit if the text was modified and the action strategy is used.
     */
    public void stopEditing() {
        // perform edit if action strategy
        if (textComponentObserver.isModified() && hasActionStrategy()) {
            // Passing true writes the pending text into value.
            textComponentObserver.textUpdated(true);
        }
    }

    /**
     * Call this to let the renderer know the user canceled editing mode and
     * the component's original state should be restored
     */
    public void cancelEditing() {
        // cancel if action strategy
        if (textComponentObserver.isModified() && hasActionStrategy()) {
            // reset text
            textComponentObserver.setSignalChange(false);
            ((JTextComponent) inputComponent).setText(
                value == null ? null : convertToString(value));
            // The text is reset to the current value without triggering an update, and the
            // modified flag stays set.
            textComponentObserver.setSignalChange(true);
        }
    }

    /**
     * Sets the Object Converter.
     * 
     * @param converter
     *          the Object Converter
     */
    public void setObjectConverter(ObjectConverter converter) {
        this.objConverter = converter;
    }
    
    /**
     * Sets the strategy for updates.
     * <p>
     * Valid strategys are {@link TextComponentInputBox}.ATOMIC_STRATEGY and
     * {@link TextComponentInputBox}.ACTION_STRATEGY.
     * @param s
     *          the new strategy
     */
    public void setUpdateStrategy(int s) {
        // Any other value is ignored, and the current strategy is kept.
        if (s == ATOMIC_STRATEGY || s == ACTION_STRATEGY) {
            updStrategy = s;
            textComponentObserver.updateStrategyChanged(updStrategy);
        }
    }

    /**
     * Returns true if the action strategy is used for updates.
     * @return
     *          true if the update strategy is ACTION_STRATEGY
     */
    public boolean hasActionStrategy() {
        // hasActionStrategy is true only for ACTION_STRATEGY; every other value counts as atomic.
        return updStrategy == ACTION_STRATEGY;
    }
    
    /**
     * Observer of the text component. Delegates
     * changes of the text to the value of the TextComponentInputBox.
     */
    protected class TextComponentObserver implements
        FocusListener,
        DocumentListener,
        ActionListener {

        /** flag to signal if changes should be handled */
        protected boolean signalChange = true;

        /** flag to store modified state until focus is lost */
        protected boolean modified;

        /** the textcomponent */
        protected JTextComponent textComp;

        /**
         * Constructor.
         * Inits the TextComponentObserver.
         * 
         * @param textComp
         *          the textComponent
         */
        public TextComponentObserver(JTextComponent textComp) {
            this.textComp = textComp;
            // register yourself as FocusListener and DocumentListener
            this.textComp.addFocusListener(this);
            this.textComp.getDocument().addDocumentListener(this);
            // In the constructor only a JTextField under ACTION_STRATEGY gets the action listener,
            // which makes Enter commit the text.
            if (textComp instanceof JTextField && updStrategy == ACTION_STRATEGY) {
                ((JTextField) this.textComp).addActionListener(this);
            }
        }

        /** 
         * Resets the modified flag when the focus is gained.
         */
        public void focusGained(FocusEvent e) {
            // Gaining focus clears the modified flag, so edits are only counted from this point
            // on.
            modified = false;
        }

        /**
         * Takes over the modified text when the focus is lost.
         */
        public void focusLost(FocusEvent e) {
            if (modified) {
                // Under ACTION_STRATEGY, leaving the field commits the pending text.
                textUpdated(true);
                modified = false;
            }
        }

        /** 
         * Takes over the modified text when an action is performed.
         */
        public void actionPerformed(ActionEvent e) {
            if (modified) {
                textUpdated(true);
                modified = false;
            }
        }

        /**
         * Performs update on insert into document.
         */
        public void insertUpdate(DocumentEvent e) {
            // Every document event sends false. Under ATOMIC_STRATEGY each keystroke still updates
            // value, while under ACTION_STRATEGY it only marks the text as modified.
            textUpdated(false);
        }

        /**
         * Performs update on removal from the document.
         */
        public void removeUpdate(DocumentEvent e) {
            textUpdated(false);
        }

        /**
         * Performs update on change of the document..
         */
        public void changedUpdate(DocumentEvent e) {
            textUpdated(false);
        }

        /**
         * Handles a change of the text if signalChange is true. Depending on the
         * update strategy the text is converted and set as value of the
         * <code>TextComponentInputBox</code> or only marked as modified.
         */
        public void textUpdated(boolean doSetValue) {

            // Updates made in code switch signals off so they do not loop back into value.
            if (!signalChange) {
                return;
            }
            try {
                if (updStrategy == ACTION_STRATEGY && !doSetValue) {
                    modified = true;
                    modificationSupport.fireValueModified(TextComponentInputBox.this);
                }
                else if (updStrategy == ACTION_STRATEGY && doSetValue) {
                    Object tmp = convertToObject(value, textComp.getText());
                    // A vetoable change is checked first, so a veto leaves value and oldValue as
                    // they were.
                    constrainedSupport.fireVetoableChange("value", value, tmp);
                    oldValue = value;
                    value = tmp;
                    boundSupport.firePropertyChange("value", oldValue, value);
                    modified = false;
                }
                else if (updStrategy == ATOMIC_STRATEGY) {
                    Object tmp = convertToObject(value, textComp.getText());
                    constrainedSupport.fireVetoableChange("value", value, tmp);
                    oldValue = value;
                    value = tmp;
                    boundSupport.firePropertyChange("value", oldValue, value);
                    modificationSupport.fireValueModified(TextComponentInputBox.this);
                    modified = false;
                }
            }
            catch (PropertyVetoException e) {
                // modified to false to avoid endless loop in case exception is 
                // thrown we set the modified flag to false
                modified = false;
                // restore the text of the current value
                final String s = convertToString(value);
                // The text is restored later on the event queue, because a document cannot be
                // changed from inside its own listener notification.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        textComp.setText(s);
                    }
                });

            }
        }

        /**
          * Sets the signalChange flag. If this flag is set <code>false</code> notifications from
          * the attached text component are ignored.
          * @param b
          *       the new signalChange flag
          */
        public void setSignalChange(boolean b) {
            signalChange = b;
        }

        /** Returns true if the attached text component is modified.
          * 
          * @return 
          *       true if the attached text component is modified
          */
        public boolean isModified() {
            return modified;
        }

        /** Change the update strategy.
          * 
          * @param newUpdStrategy
          *           the new update strategy
          */
        public void updateStrategyChanged(int newUpdStrategy) {
            // The listener is removed before it is added again, so it is never registered twice.
            if (newUpdStrategy == ATOMIC_STRATEGY) {
                if (textComp instanceof JTextField) {
                    ((JTextField) textComp).removeActionListener(this);
                }
            }
            else if (newUpdStrategy == ACTION_STRATEGY) {
                if (textComp instanceof JTextField) {
                    ((JTextField) textComp).removeActionListener(this);
                    ((JTextField) textComp).addActionListener(this);
                }
            }
        }
    }

    /** Interface for conversions of the text to object and
      * the other way rounds.
      */
    public interface ObjectConverter {
        /**
          * Change String to object.
          * 
          * @param oldObject
          *        the old object
          * @param newString
          *        the text to convert
          * 
          * @return
          *        the converted Object.
          */
        public Object convertToObject(Object oldObject, String newString);

        /**
         * Change Object to String.
         * 
         * @param object
         *        the object to convert
         * 
         * @return
         *        the converted String.
         */
        public String convertToString(Object object);
    }

    /**
     * Returns the TextComponent.
     */
    public JTextComponent getTextComponent() {
        return (JTextComponent) inputComponent;
    }

}
