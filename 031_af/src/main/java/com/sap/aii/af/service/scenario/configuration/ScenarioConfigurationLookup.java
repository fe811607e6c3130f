package com.sap.aii.af.service.scenario.configuration;

import com.sap.engine.interfaces.messaging.api.Action;

/**
 * Interface that defines the API for dynamic lookup of property value. The
 * property value could be different based on the type of the scenario where its
 * value is accessed. This might specific for specific ICOs and interfaces
 * or/and for default configuration for a specific type of ICO and/or interface.
 * The lookup is done while processing a given message.
 * 
 */
public interface ScenarioConfigurationLookup {

    /**
     * @param propertyName
     *            the name of the property which value should be read.
     * @param icoId
     *            id of the ICO that defines the scenario of interest.
     * @return value of the specified property <code>property</code> that is
     *         specific to the ICO <code>icoId</code>.
     */
    String getPropertyForICOScenario(String propertyName, String icoId);

    /**
     * @param propertyName
     *            the name of the property which value should be read.
     * @param interfaceAction
     *            <code>Action</code> object that defines the scenario of
     *            interest.
     * @return value of the specified property <code>property</code> that is
     *         specific to the interface <code>interfaceAction</code>.
     */
    String getPropertyForInterface(String propertyName,
            Action interfaceAction);
}
