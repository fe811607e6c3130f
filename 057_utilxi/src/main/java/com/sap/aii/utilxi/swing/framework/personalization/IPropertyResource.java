/*
 * Resource exposing its settings as string properties, with boolean and integer reads by key.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import java.util.Properties;

public interface IPropertyResource extends IResource
{
    public Properties getProperties();
    public void setProperty(String key, String value);
    public boolean getBooleanProperty(String key);
    public int getIntegerProperty(String key);
}
