// Stands in for the application server's persistent storage of a service (here: a folder).
package com.sap.engine.frame.state;

public interface PersistentContainer {
}
