/*
 * Tests the listener that the messaging system holds for connection AFW, on a host whose directory
 * cache gives the receiver channel a three-module chain. Before start, the chain is spliced into
 * the cache text: one module reads /Order/Country, the next writes it into /Order/Channel, and
 * Recorder stores the result by message id in delivered. One test routes and maps a message itself
 * and hands it to the listener directly. Another expects channel determination to fail for an
 * unknown receiver. A third stops the channel, sends over HTTP, and watches the held-message table
 * fill and then empty once the channel starts again. All tests share the static host and
 * delivered.
 */
package com.sap.aii.af.app.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.routing.RoutingManagerFactory;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.messaging.runtime.MessagingSystem;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.sql.DataSource;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The listener as the messaging system gets it for the connection AFW (the core service's
 * connection definition, the application's bean AFWListener): a message for the receiver channel
 * of the integrated configuration (directory stand-in's ico-routing.xml) runs through that
 * channel's module chain.
 */
class AFWListenerHostTest {

    /**
     * This is the receiver channel's object id in the directory resource; every PipelineConfig and
     * ModuleConfig built here names it.
     */
    static final String RECEIVER = "c2000000000000000000000000000002";

    /** what the last module of the chain got, by message id */
    static final Map<String, String> delivered = new ConcurrentHashMap<>();

    /** the chain's end: keeps the document it gets; an asynchronous delivery has no response */
    public static class Recorder implements Module {
        /**
         * The message is stored under its id as "channelId:document", and the principal data is
         * then set to null.
         */
        public ModuleData process(ModuleContext ctx, ModuleData data) {
            Message m = (Message) data.getPrincipalData();
            delivered.put(m.getMessageId(), ctx.getChannelID() + ":" + new String(m.getDocument().getContent(), StandardCharsets.UTF_8));
            data.setPrincipalData(null);
            return data;
        }
    }

    @TempDir
    static Path dir;

    static EngineHost host;

    /**
     * Builds one PipelineConfig for the receiver channel; with parameters it adds one ModuleConfig
     * in the same namespace, using param[0] as the name and param[1] as the value, so module(3,
     * Recorder, "C", "rec") gives only the PipelineConfig.
     */
    static String module(int pos, String name, String type, String ns, String... param) {
        String m = "<PipelineConfig><ChannelObjectId>" + RECEIVER + "</ChannelObjectId><Position>" + pos + "</Position><ModuleName>"
                + name + "</ModuleName><ModuleType>" + type + "</ModuleType><ModuleNs>" + ns + "</ModuleNs></PipelineConfig>";
        return param.length == 0 ? m : m + "<ModuleConfig><ChannelObjectId>" + RECEIVER + "</ChannelObjectId><ModuleNs>" + ns
                + "</ModuleNs><ParamName>" + param[0] + "</ParamName><ParamValue>" + param[1] + "</ParamValue></ModuleConfig>";
    }

    @BeforeAll
    static void start() throws Exception {
        String xml;
        try (InputStream in = AFWListenerHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Both library modules share the value "country", so the Country text read at position 1
        // is written into Channel at position 2; with US in the input, Recorder sees
        // <Channel>US</Channel>.
        String modules = module(1, "AF_Modules/GetPayloadValueBean", "L", "get", "get:/Order/Country", "country")
                + module(2, "AF_Modules/PutPayloadValueBean", "L", "put", "put:/Order/Channel", "country")
                + module(3, Recorder.class.getName(), "C", "rec");
        // The first closing Channel tag after the receiver's id ends that channel, so the modules
        // are inserted inside it.
        int channel = xml.indexOf("<ChannelObjectId>" + RECEIVER + "</ChannelObjectId>");
        int end = xml.indexOf("</Channel>", channel);
        xml = xml.substring(0, end) + modules + xml.substring(end);
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // Fails at once if the AFWListener unit is among those that did not start, instead of
        // timing out later in listener().
        assertFalse(host.notStarted().toString().contains("AFWListener"), host.notStarted().toString());
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    /**
     * Polls every 200 ms for up to 30 seconds until a listener is registered for AFW; the assert
     * fails once the time is up.
     */
    static MessageListener listener() throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        MessageListener l;
        while ((l = MessagingSystem.getResources().getMessageListener("AFW", false, true)) == null) {
            assertTrue(System.currentTimeMillis() < end, "no listener registered for connection AFW");
            Thread.sleep(200);
        }
        return l;
    }

    /**
     * The message is made by the event handler directly, not through a connection, from
     * Shop/OrderSystem to the given service, with the action in urn:shop:orders.
     */
    static XIMessage message(String toService, String action, String payload) throws Exception {
        XIMessage m = (XIMessage) new XIEventHandler().onCreateMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(toService), new Action(action, "urn:shop:orders"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent(payload.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        return m;
    }

    @Test
    void aRoutedMessageForTheReceiverChannelRunsThroughItsModuleChain() throws Exception {
        XIMessage sent = message("", "Order_Out", "<Order><Country>US</Country><Channel/></Order>");
        // as the protocol's send does: the sender agreement goes into the message, then the
        // integrated configuration routes the message to the receiver and its interface
        Method binding = XIMessage.class.getDeclaredMethod("getBinding", Services.class, boolean.class);
        binding.setAccessible(true);
        BindingImpl agreement = (BindingImpl) binding.invoke(sent, null, true);
        // The first routed message and then the first mapping result are taken; the listener gets
        // the mapped one.
        XIMessage routed = RoutingManagerFactory.getRoutingManagerFactory().getRoutingManager().performAllInOneRouting(sent, agreement)[0];
        XIMessage m = (XIMessage) MappingService.getInstance().executeMapping(routed)[0];

        // The listener is called on this thread, so Recorder has written to delivered by the time
        // onMessage returns.
        listener().onMessage(m);

        String got = delivered.get(m.getMessageId());
        assertNotNull(got, delivered.toString());
        // A leading XML declaration, if any, is stripped so that only the document is compared.
        assertEquals(RECEIVER + ":<Order><Country>US</Country><Channel>US</Channel></Order>", got.replaceFirst("<\\?xml[^>]*\\?>", ""));
    }

    @Test
    void aMessageWithoutReceiverChannelFailsWithChannelDetermination() throws Exception {
        // The receiver service Nowhere matches no receiver channel, so the listener throws instead
        // of running a chain.
        XIMessage m = message("Nowhere", "Order_In", "<Order/>");

        MessagingException e = assertThrows(MessagingException.class, () -> listener().onMessage(m));

        assertEquals("CHANNEL_DETERMINATION_FAILED", e.getErrorCode());
        assertFalse(delivered.containsKey(m.getMessageId()));
    }

    @Test
    void aMessageForAStoppedChannelIsHeldAndDeliveredWhenTheChannelStarts() throws Exception {
        AdminManagerImpl admin = AdminManagerImpl.getInstance();
        Channel receiver = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, RECEIVER);
        // The receiver channel is stopped before sending, so an incoming message for it is held
        // rather than delivered.
        admin.setChannelActivationState(receiver, ActivationState.STOPPED);
        // the receiver agreement of Note_Out names the channel; the message comes in over HTTP
        // through the engine's own inbound endpoint and is delivered from the engine's queue
        Connection c = ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createConnection("AFW");
        c.start();
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Order><Country>DE</Country><Channel/></Order>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        String xi = "http://sap.com/xi/XI/System/XI";
        m.setMessageProperty(xi, "TestISURL", "http://127.0.0.1:" + host.port() + "/MessagingSystem/receive/AFW/XI");
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        c.send(m);
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc/SAP/BC_XI_AF");
        long end = System.currentTimeMillis() + 20_000;
        // Polls up to 20 seconds until the held table has a row; exactly one row is expected, with
        // nothing delivered yet.
        while (held(ds) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(1, held(ds));
        assertFalse(delivered.containsKey(m.getMessageId()));

        // Starting the channel again releases the held message into the chain; the poll waits up
        // to 20 seconds for Recorder to see it.
        admin.setChannelActivationState(receiver, ActivationState.STARTED);
        end = System.currentTimeMillis() + 20_000;
        while (!delivered.containsKey(m.getMessageId()) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(RECEIVER + ":<Order><Country>DE</Country><Channel>DE</Channel></Order>",
                delivered.get(m.getMessageId()).replaceFirst("<\\?xml[^>]*\\?>", ""));
        // After delivery the held table is empty again.
        assertEquals(0, held(ds));
    }

    /** the messages the core service holds for stopped channels */
    static int held(DataSource ds) throws Exception {
        // COUNT(*) returns a single row, so one next() moves onto it, and column 1 is the count.
        try (java.sql.Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM XI_AF_ADM_MSG_STOP")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
