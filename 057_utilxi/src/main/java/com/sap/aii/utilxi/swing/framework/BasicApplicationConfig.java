/*
 * Default configuration that treats every key as local, allows nothing remote and supplies no
 * remote opener or application id; only the create-dialog configuration is stored, starting as
 * null.
 */
package com.sap.aii.utilxi.swing.framework;

public class BasicApplicationConfig implements IApplicationConfiguration
{
    private CreateDialogConfiguration createDialogConfiguration = null;

    public boolean isObjectLocal(final Object key) {
        // everything is local by default
        return true;
    }

    public IRemoteObjOpener getRemoteObjOpenFactory(final String appId) {
        return null;
    }

    public String getApplicationForKey(final Object key) {
        return null;
    }

    /**
     * Always false, matching isObjectLocal, which reports every key as local.
     */
    public boolean isRemoteAllowed(final Object key) {
        return false;
    }

    public CreateDialogConfiguration getCreateDialogConfiguration() {
        return createDialogConfiguration;
    }

    public void setCreateDialogConfiguration(final CreateDialogConfiguration createDialogConfiguration) {
        this.createDialogConfiguration = createDialogConfiguration;
    }
}
