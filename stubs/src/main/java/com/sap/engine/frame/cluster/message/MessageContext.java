// Stands in for the application server's cluster messaging of one service. In the one-node host,
// a message to "all other nodes" reaches nobody, and a message to the own node goes to the own
// listener.
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

public interface MessageContext {

    void registerListener(MessageListener listener) throws ListenerAlreadyRegisteredException;

    void unregisterListener();

    void send(int clusterId, int messageType, byte[] body, int offset, int length) throws ClusterException;

    void send(int groupId, byte nodeType, int messageType, byte[] body, int offset, int length)
            throws ClusterException;

    MessageAnswer sendAndWaitForAnswer(int clusterId, int messageType, byte[] body, int offset, int length,
            long timeout) throws ClusterException;

    MultipleAnswer sendAndWaitForAnswer(int groupId, byte nodeType, int messageType, byte[] body, int offset,
            int length, long timeout) throws ClusterException;
}
