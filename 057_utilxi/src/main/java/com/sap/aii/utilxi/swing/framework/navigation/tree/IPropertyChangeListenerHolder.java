/*
 * Lets java.beans property change listeners be added and removed, either for all properties or for
 * one named property, with the same signatures as those of PropertyChangeSupport.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.beans.PropertyChangeListener;

public interface IPropertyChangeListenerHolder {
  public void removePropertyChangeListener(PropertyChangeListener listener);
  public void removePropertyChangeListener(
    String propertyName,
    PropertyChangeListener listener);
  public void addPropertyChangeListener(PropertyChangeListener listener);
  public void addPropertyChangeListener(
    String propertyName,
    PropertyChangeListener listener);
}
