// Part of the application-server stand-in (see EngineHost): the server's JMS provider, an in-VM
// ActiveMQ broker. The parts' jms.xml name the connection factories and queues that their code
// looks up; each is bound in JNDI under that name (a queue's physical name is the last segment):
//   <jms>
//     <connection-factory name="jmsfactory/default/QueueConnectionFactory"/>
//     <queue name="jmsqueues/default/MessageSecurityQueue"/>
//   </jms>
// Message-driven beans (Beans) listen on these queues.
package com.sap.engine.boot;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.w3c.dom.Element;

final class Jms implements EngineHost.Unit {

    private final List<String> factories = new ArrayList<>();
    private final List<String> queues = new ArrayList<>();

    Jms(Descriptors d) throws Exception {
        for (String path : d.find("jms\\.xml")) {
            Element root = Descriptors.parse(d.url(path)).getDocumentElement();
            for (Element e : Descriptors.children(root, "connection-factory")) {
                factories.add(e.getAttribute("name"));
            }
            for (Element e : Descriptors.children(root, "queue")) {
                queues.add(e.getAttribute("name"));
            }
        }
    }

    public String describe() {
        return "JMS provider (" + factories.size() + " factories, " + queues.size() + " queues)";
    }

    public void start() throws Exception {
        InitialContext ctx = new InitialContext();
        for (String n : factories) {
            ctx.rebind(n, new ActiveMQConnectionFactory("vm://host?broker.persistent=false&broker.useJmx=false"));
        }
        for (String n : queues) {
            ctx.rebind(n, new ActiveMQQueue(n.substring(n.lastIndexOf('/') + 1)));
        }
    }

    public void stop() throws Exception {
        InitialContext ctx = new InitialContext();
        for (String n : factories) {
            ctx.unbind(n);
        }
        for (String n : queues) {
            ctx.unbind(n);
        }
    }
}
