package com.sap.aii.utilxi.swing.framework.wizard;

import javax.swing.JComponent;

/**
 * This interface there to handle the current state of the wizard. This is
 * typically realized by showing a component side by side to the wizard dialog.
 * 
 */
public interface IStepVisualisation
{

    /**
     * This method returns the component to use for visualizing the steps within
     * the wizard.
     * 
     * @return the component to insert into the visualization panel.
     */
    public JComponent getComponent();

    /**
     * This method sets the wizard object for which the list component should
     * prepare itself.
     * 
     * @param wizard the wizard to prepare with.
     */
    public void setWizard(BasicWizard wizard);

    /**
     * Method to check the current states of all allowed actions and to set all
     * corresponding buttons disabled, which represent disabled actions.
     */
    public void checkEnabling();

    /**
     * This method has been called whenever the enabling state of a step has
     * changed or when the selected page is not allowed to be shown.
     * 
     * @param selectedPage the page of the visualization, whose step should be
     *            put in the currently selected state. This parameter is
     *            <code>null</code>, if and only if only the state of the
     *            wizard's pages has changed, but they remain the same state of
     *            being selected.
     */
    public void refreshDisplay(BasicWizardPage selectedPage);

    /**
     * This method sets the current page that should be highlighted within the
     * step list.
     * 
     * @param page the page controlled by the current step visualization.
     */
    public void setPage(BasicWizardPage page);

    /**
     * This method overrides the enabling state of the step list. If it is set
     * to disabled, no step can be selected or de-selected.
     * 
     * @param state <code>true</code>, if the steps should be enabled;
     *            otherwise <code>false</code>.
     */
    public void setEnabled(boolean state);
}
