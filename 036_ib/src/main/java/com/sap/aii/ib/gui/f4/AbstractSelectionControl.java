package com.sap.aii.ib.gui.f4;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/** 
 * Base class of selection controls, which forwards property change
 * events to the registered listeners.
 */
public abstract class AbstractSelectionControl implements ISelectionControl,
    PropertyChangeListener {

  /**
   * The starting size is one because usually a single listener is expected. Duplicates are
   * allowed, and remove takes out one occurrence.
   */
  protected final List<PropertyChangeListener> listeners = 
    new ArrayList<PropertyChangeListener>(1);
  
  /**
   * Fires a property change event to the listeners.
   * @param event an event
   */
  protected void fire(PropertyChangeEvent event) {
    // The size is read only once, so a listener that adds or removes listeners during fire can
    // skip listeners or go out of bounds.
    for (int index = 0, size = listeners.size(); index < size; index++) {
      PropertyChangeListener eachListener = listeners.get(index);
      eachListener.propertyChange(event);
    }
  }

  /**
   * Add a listener to detect property changes of this object.
   * @param listener The object which want to catch property changes.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Remove a listener.
   * @param listener The object which want not any longer catch property changes.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * Events received from other sources are passed on unchanged, with their original source.
   */
  public void propertyChange(PropertyChangeEvent e) {
    fire(e);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.ISelectionControl#getPersonalizationContext()
   */
  public String getPersonalizationContext() {
    return this.personalizationContext;
  }

  public void setPersonalizationContext(String context) {
    this.personalizationContext = context;
  }

  private String personalizationContext;
}
