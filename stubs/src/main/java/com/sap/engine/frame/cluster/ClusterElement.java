// Stands in for the application server's cluster member (a server node): its id, name, type
// (2: server node) and state.
package com.sap.engine.frame.cluster;

public interface ClusterElement {

    byte SERVER = 2;

    byte RUNNING = 2;

    int getClusterId();

    String getName();

    byte getType();

    byte getState();
}
