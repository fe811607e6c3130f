package com.sap.aii.utilxi.swing.framework.wizard;

/** Interface to encapsulate progress handling methods. */
public interface IProgress
{

    /**
     * This method sets the lower an uppder bound of the progress that is to be
     * managed by this progress interface.
     * 
     * @param lower the lower limit of the progress status.
     * @param upper the upper limit of the progress status.
     */
    public void setProgressBar(int lower, int upper);

    /**
     * Public method to set the current progress status.
     * 
     * @param i the current progress value.
     */
    public void setProgress(final int i);

    /**
     * Public method to set the steps the progress bar should advance by.
     * 
     * @param i the amount the progress must advance.
     */
    public void step(int i);

}
