package com.sap.aii.ib.gui.shelp;

/**
 * InputBox with trigger. 
 * The TfInputBoxWithPopup can display a value list or a popup list with the available
 * values.
 * The value list is a modal dialog, the popup list a popup panel that is fixed to the InputBox.
 * <p>
 * TfInputBoxWithPopup = Text Field InputBox with Popup.
 */
public class TfInputBoxWithPopup extends BasicTfInputBox {

    /** serial */
	private static final long serialVersionUID = 42L;

	/** showPopup action object */
    protected ValueListAction showPopupAction = new ShowValuePopupAction(this);

    /**
     * Constructs a TfInputBoxWithPopup.
     */
    public TfInputBoxWithPopup() {
        super();
        configurePopupFeature();
    }

    /**
     * Constructs a TfInputBoxWithPopup with a value.
     * 
     * @param value
     *          the value of the InputBox
     */
    public TfInputBoxWithPopup(Object value) {
        super(value);
        configurePopupFeature();
    }

    /** configures the popup feature */
    protected void configurePopupFeature() {
        // add showPopupAction at position 0
        addF4Action(0, showPopupAction, true);
    }

    /**
     * Sets the showPopupAction.
     * 
     * @param showPopupAction
     *          the new ValueListAction that implements
     *          the display of the popup.
     */
    public void setShowPopupAction(ValueListAction showPopupAction) {
        // The new action is not registered as an F4 action; the previous one stays registered.
        this.showPopupAction = showPopupAction;
    }

    /**
     * Returns the showPopupAction.
     * 
     * @return 
     *        the ValueListAction that displays the
     *        popup.
     */
    public ValueListAction getShowPopupAction() {
        return showPopupAction;
    }

}
