// Stands in for the application server's receiver of cluster messages of one service.
package com.sap.engine.frame.cluster.message;

public interface MessageListener {

    void receive(int clusterId, int messageType, byte[] body, int offset, int length);

    MessageAnswer receiveWait(int clusterId, int messageType, byte[] body, int offset, int length) throws Exception;
}
