package com.sap.aii.utilxi.swing.framework.wizard;

/**
 *  This interface specifies the an object that handles wizard events.
 *
 */
public interface WizardListener {

    /**
     *  Handle a wizard event.
     *
     * @param  e  the wizard event
     */
    void processWizardEvent(WizardEvent e);

    /**
     *  Handle a page event.
     *
     * @param  e  the page event
     */
    void processPageEvent(PageEvent e);

    /**
     * This method is asked by the BasicWizard wether it (the BasicWizard)
     * might be canceled. The listener then can display a dialog asking 
     * for confirmation.
     * If there is no confirmation, a false should be returned.
     * 
     * @return true, if the wizard may be canceled
     */
    boolean canCancel();  
    
    /**
     * Asking at the WizardListener whether the input is valid or not. The
     * WizardListener is responsible for the actual validation of the input. 
     * The listener is called in the process of switching to a next page.
     * 
     * @param e the InputVerifyEvent containing information about the next page etc.
     * 
     * @return true, if the input is OK. 
     */
    boolean verifyInput(InputVerifyEvent e);
}
