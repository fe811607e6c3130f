package com.sap.aii.utilxi.swing.framework.personalization;

import javax.swing.JPanel;

public interface IResourceCustomizer
{

    /**
     * Panel that holds the editing UI for the customized resource.
     */
    JPanel getPanel();

    /**
     * Called to persist changes to customized resource
     */
    void applySettings();

    /**
     * Called if modifications should be rejected
     */
    void cancel();
}
