package com.sap.aii.utilxi.swing.framework.wizard;

/**
 * This feature provides a wizard page with the possibility to save its
 * inherent information.
 * 
 * @param <T> Type to be used for saving.
 * 
 */
public interface ISaveable<T>
{

    /**
     * This method stores all data on this page.
     * 
     * @param additionalMessage instance of a type specified by the summary page
     *            that provides additional information that can be used when
     *            saving some modified data.
     * @return <code>true</code>, if the save was successful; otherwise
     *         <code>false</code> is returned.
     * 
     */
    public boolean saveResult(T additionalMessage);

    /**
     * Method to determine, whether the result shown on the page can be saved.
     * 
     * @return <code>true</code> if the result can be saved; otherwise
     *         <code>false</code>.
     */
    public boolean isCanSave();
}
