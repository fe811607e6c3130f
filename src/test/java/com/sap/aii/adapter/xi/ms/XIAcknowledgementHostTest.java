/*
 * Checks that a system acknowledgement comes back to the module named in the sender's hop. The
 * host starts with landscape access on, reading a copied directory cache file and an exchange
 * profile that points at its own port. An exactly-once message goes over HTTP to the host's own
 * receive endpoint for connection XIACK, whose listener confirms delivery. The acknowledgement
 * then goes to the proxy module, which writes one line into acks. The system properties must be
 * set before the host starts, and the cache is refreshed after it runs; stop clears them again.
 */
package com.sap.aii.adapter.xi.ms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.mp.module.ModuleLocalHome;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Acknowledgements of the protocol adapter, with the host's landscape access on (cpa.sldAccess): the
 * engine finds itself in the landscape directory under the name it writes into its messages' hops,
 * so the system acknowledgement of a message it sent to itself over HTTP comes back to it.
 */
class XIAcknowledgementHostTest {

    @TempDir
    static Path dir;

    static EngineHost host;

    /** what the module the sender named got: the acknowledged message's id, the acknowledgement's kind and its status */
    static final List<String> acks = Collections.synchronizedList(new ArrayList<>());

    @BeforeAll
    static void start() throws Exception {
        // The resource is copied to a file because the host reads the directory cache from the
        // path in directory.cache.file; REPLACE_EXISTING allows the same name twice in one
        // directory.
        Path file = dir.resolve("dir.xml");
        try (InputStream in = XIAcknowledgementHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        // Port 0 makes the operating system pick a free port; the socket closes before the host
        // binds that port, so the port is only likely to still be free.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // These are set before host.start so that the host sees them when it starts.
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        System.setProperty("cpa.sldAccess", "true");
        // the exchange profile names the configuration directory at this host's port
        com.sap.aii.rwb.agent.server.LandscapeFromDirectoryTest.writeProfile(dir, "com.sap.aii.ibrep.core.usage_type", "XPI",
                "com.sap.aii.connect.directory.name", "127.0.0.1", "com.sap.aii.connect.directory.httpport", System.getProperty("host.port"),
                "com.sap.aii.connect.directory.contextroot", "dir", "com.sap.aii.af.serviceuser.name", "admin",
                "com.sap.aii.af.serviceuser.pwd", "admin", "com.sap.aii.integrationserver.serviceuser.language", "EN");
        // The start order matters: properties and profile first, then the host, then a forced
        // cache update, so that the routing objects are present before the test sends.
        host = new EngineHost();
        host.start();
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        // Clearing the properties and the static properties instance keeps this host's settings
        // out of any later host in the same JVM.
        host.stop();
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay", "cpa.sldAccess"}) {
            System.clearProperty(p);
        }
        com.sap.aii.utilxi.prop.api.AIIProperties.clearInstance();
    }

    /**
     * Checked lookup and start errors are wrapped unchecked so that the lambda in
     * ReceiverHome.create can call this.
     */
    static Connection connection(String name) {
        try {
            Connection c = ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createConnection(name);
            c.start();
            return c;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the receiver: acknowledges what it takes, as receivers do */
    public static class ReceiverHome {
        /**
         * Each message the XIACK listener gets opens its own started XIACK connection and confirms
         * delivery by the message's key, which sets off the system acknowledgement.
         */
        public MessageListener create() {
            return m -> connection("XIACK").deliveryAck(m.getMessageKey());
        }
    }

    /** the module the sender names in its hop for its acknowledgements */
    static ModuleLocalHome ackModule() {
        // The proxy answers only process: its second argument is the ModuleData whose principal
        // data is the incoming acknowledgement, recorded as "refId ack OK", for example; the data
        // is returned as is, and every other method returns null.
        ModuleLocal module = (ModuleLocal) Proxy.newProxyInstance(ModuleLocal.class.getClassLoader(), new Class<?>[] {ModuleLocal.class},
                (p, method, args) -> {
                    if ("process".equals(method.getName())) {
                        XIMessage ack = (XIMessage) ((ModuleData) args[1]).getPrincipalData();
                        acks.add(ack.getRefToMessageId() + " " + (ack.isAck() ? "ack " : "message ") + com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator
                                .getAckStatus((com.sap.aii.af.sdk.xi.mo.Message) ack.getXMBMessage()));
                        return args[1];
                    }
                    return null;
                });
        // Every create call on the home returns the same proxy module, so all acknowledgements
        // land in one list.
        return (ModuleLocalHome) Proxy.newProxyInstance(ModuleLocalHome.class.getClassLoader(), new Class<?>[] {ModuleLocalHome.class},
                (p, method, args) -> "create".equals(method.getName()) ? module : null);
    }

    @Test
    void theSystemAcknowledgementOfAMessageComesBackOverHttpToTheModuleTheSenderNamed() throws Exception {
        // rebind rather than bind, so a name left from an earlier run in the JVM is replaced.
        InitialContext ctx = new InitialContext();
        ctx.rebind("test/AckReceiver", new ReceiverHome());
        ctx.rebind("test/AckModule", ackModule());
        ((com.sap.engine.interfaces.messaging.spi.MSAdmin) ctx.lookup(com.sap.engine.interfaces.messaging.spi.MSAdmin.JNDI_NAME)).registerConnection(
                "(name=XIACK, messageListener=test/AckReceiver, pollInterval=1000, pollAttempts=1"
                + ", Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
        Connection c = connection("AFW");
        // The receiver party and service are empty; the directory's configuration for the sender
        // Shop/OrderSystem and the interface Note_Out decides where the message goes.
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Note>acknowledge me</Note>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        String xi = "http://sap.com/xi/XI/System/XI";
        // These properties send the message over HTTP to the host's own receive endpoint for
        // XIACK, with the admin credentials that the profile also uses.
        m.setMessageProperty(xi, "TestISURL", "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/XIACK/XI");
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        // the sender asks for the system acknowledgement and names the module that takes it
        m.setAckRequestType(AckRequestType.SYSTEM);
        // The hop entry names the JNDI name bound above, so the acknowledgement is given to that
        // module.
        m.addHopListEntry("TEST", "urn:test", "test/AckModule");
        c.send(m);

        // Polls every 200 ms for up to 30 seconds and stops at the first entry; the assert below
        // then needs exactly that one entry.
        long end = System.currentTimeMillis() + 30_000;
        while (acks.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // Expects exactly one recorded line: the sent message's id, the kind ack (not message),
        // and status OK.
        assertEquals(List.of(m.getMessageId() + " ack " + com.sap.aii.af.sdk.xi.util.AckStatus.OK), acks);
        // The failure message lists every unit that did not start, so a failed unit named with
        // 020_xi shows why.
        assertTrue(host.notStarted().stream().noneMatch(u -> u.contains("020_xi")), host.notStarted().toString());
    }
}
