// Stands in for the application server's context of the running application component (the
// "appcontext" interface), as far as the code reads it.
package com.sap.engine.interfaces.connector;

public interface ComponentExecutionContext {

    /** the name of the application whose code runs in the current thread */
    String getApplicationName();
}
