// Stands in for the application server's entry of a property sheet.
package com.sap.engine.frame.core.configuration.addons;

public interface PropertyEntry {

    String getName();

    Object getValue();
}
