// Stands in for the application server's listener told when services start or stop on other
// cluster members (the one-node host never calls it).
package com.sap.engine.frame.cluster.event;

public interface ServiceEventListener {
}
