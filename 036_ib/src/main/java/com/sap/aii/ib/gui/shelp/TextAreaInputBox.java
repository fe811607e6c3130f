package com.sap.aii.ib.gui.shelp;

import javax.swing.JTextArea;

/**
 * InputBox for <code>JTextArea</code>.
 * 
 */
public class TextAreaInputBox extends TextComponentInputBox {

    /** serial */
	private static final long serialVersionUID = 42L;

	/**
     * Constructs a new <code>TextAreaInputBox</code>.
     * <p>
     * The <code>TextAreaInputBox</code> contains an <code>InputBoxTextArea</code>
     * as its inputComponent.
     */
    public TextAreaInputBox() {
        super();
    }

    /**
     * Constructs a new <code>TextAreaInputBox</code> with the trigger at the 
     * specified position.
     * <p>
     * The <code>TextAreaInputBox</code> contains an <code>InputBoxTextArea</code>
     * as its inputComponent.
     * 
     * @param triggerPosition
     *          the position of the trigger
     */
    public TextAreaInputBox(int triggerPosition) {
        super(triggerPosition);
    }

    /**
     * Constructs a new <code>TextAreaInputBox</code> with the specified value.
     * <p>
     * The <code>TextAreaInputBox</code> contains an <code>InputBoxTextArea</code>
     * as its inputComponent.
     * 
     * @param value
     *          the value of the TextAreaInputBox
     */
    public TextAreaInputBox(Object value) {
        // A trigger position of 0 is used when none is given.
        this(value, 0);
    }

    /**
     * Constructs a new <code>TextAreaInputBox</code> with the specified value
     *  and the trigger at the specified position.
     * <p>
     * The <code>TextAreaInputBox</code> contains an <code>InputBoxTextArea</code>
     * as its inputComponent.
     * 
     * @param value
     *          the value of the TextAreaInputBox
     * @param triggerPosition
     *          the position of the trigger
     */
    public TextAreaInputBox(Object value, int triggerPosition) {

        // The input component has to exist before the value is set, so the trigger-position
        // constructor runs first.
        this(triggerPosition);
        setValue(value);
    }

    /**
     * Creates the inputComponent for this <code>IInputBox</code>.
     * The <code>InputBoxTextArea</code> is used as inputComponent.
     */
    public void createInputComponent() {
        // getInputTextArea casts inputComponent to JTextArea, which relies on this method creating
        // it.
        inputComponent = new InputBoxTextArea(this);
    }

    /**
     * Returns the inputTextArea. 
     *
     * @return
     *        the inputTextArea as <code>JTextArea</code>
     */
    public JTextArea getInputTextArea() {
        return (JTextArea) inputComponent;
    }

}
