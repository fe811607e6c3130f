package com.sap.aii.ib.gui.f4;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;

/**
 * Swing selection panel that reports user choices through property change events named by the
 * constants below.
 */
public interface ISelectionControl {
    /**
     * These constants serve as property names in change events, so listeners must compare against
     * them exactly.
     */
    String PROPERTY_SELECTION_CONFIRMED = "User has selected something and confirmed";
    String PROPERTY_NOTHING_SELECTED = "Nothing currently selected";
    String PROPERTY_EVERYTHING_SELECTED = "Everything currently selected";

    /**
     * Returns a list of admissible search conditions
     */
    ISearchCondition[] getAdmissibleConditions();

    /**
     * Returns a list of user-selected search conditions
     */
    ISearchCondition[] getUsedConditions();

    /**
     * Gets the original user selected search conditions
     */
    ISearchCondition[] getOriginalConditions();

    /**
     * Gets the list of user selected objects
     */
    List getSelectedObjects();

    /**
     * Gets the panel
     */
    JPanel getPanel();

    /**
     * Sets the used conditions in the GUI
     */
    void setUsedConditions( ISearchCondition[] conditions );

    /**
     * Sets the original user selected search conditions
     */
    void setOriginalConditions( ISearchCondition[] conditions );

    /**
     * Enables/disables multiple selection
     */
    void setMultipleSelectionEnabled( boolean enabled );

    /**
     * Adds a property change listener to the control
     */
    void addPropertyChangeListener( PropertyChangeListener l );

    /**
     * Removes a property change listener from the control
     */
    void removePropertyChangeListener( PropertyChangeListener l );

    /**
     * Updates the control when connected with the parent component
     */
    void update( Component comp );
}
