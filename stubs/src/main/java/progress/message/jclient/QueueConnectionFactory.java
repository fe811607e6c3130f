// Stand-in for the Sonic MQ client's queue connection factory (outside code that can't be had):
// the connections go to an ActiveMQ broker at the given URL (for example "vm://ms?broker.persistent=false"
// starts one in this process, "tcp://host:61616" reaches a running one).
package progress.message.jclient;

import org.apache.activemq.ActiveMQConnectionFactory;

public class QueueConnectionFactory extends ActiveMQConnectionFactory {

    public QueueConnectionFactory(String brokerURL, String clientID, String user, String password) {
        super(user, password, brokerURL);
        if (clientID != null) {
            setClientID(clientID);
        }
    }
}
