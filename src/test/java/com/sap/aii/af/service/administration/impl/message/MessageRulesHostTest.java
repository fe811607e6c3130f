/*
 * Checks that retention and prioritization rules stored through the managers the host binds in
 * JNDI change the messages the engine routes. One host is started for the whole class from a
 * copied routing configuration. routedOrder builds an order message, routes it through the
 * integrated configuration and maps it, and each test reads the persist-until time or the priority
 * of such a message before a rule exists, with the rule, after a change and after deletion. await
 * covers the delay before a change or a deletion shows in the rules a manager lists.
 */
package com.sap.aii.af.service.administration.impl.message;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingManagerFactory;
import com.sap.aii.adapter.xi.validator.ValidationHandlerProxy;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationManager;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationRule;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionManager;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionRule;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Message retention and prioritization rules as the host binds their managers: a stored rule is
 * applied to the messages the engine routes and maps (the message's persist-until time and queue
 * priority), a changed rule applies its new value, and a deleted one no longer applies.
 */
class MessageRulesHostTest {

    @TempDir
    static Path dir;

    static EngineHost host;

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86_400_000L;

    @BeforeAll
    static void start() throws Exception {
        // The routing configuration resource is copied to a file, since the host reads its
        // directory data from the path given in directory.cache.file.
        Path file = dir.resolve("dir.xml");
        try (InputStream in = MessageRulesHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // A full update fills the cache from that file before any test routes a message.
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        host.stop();
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    /** an order from Shop/OrderSystem, routed by the integrated configuration to Shop/ERP and mapped */
    static XIMessage routedOrder() throws Exception {
        // The receiver party and service are left empty; routing must find Shop/ERP from the
        // integrated configuration.
        XIMessage m = (XIMessage) new XIEventHandler().onCreateMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Order_Out", "urn:shop:orders"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Order><Country>DE</Country></Order>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        // The binding looked up for the message drives all-in-one routing, and the first routed
        // message is kept.
        XIMessage routed = RoutingManagerFactory.getRoutingManagerFactory().getRoutingManager()
                .performAllInOneRouting(m, (BindingImpl) ValidationHandlerProxy.getBinding(m))[0];
        assertEquals("ERP", routed.getToService().getName());
        // Mapping also returns an array; the tests read the first mapped message.
        return (XIMessage) MappingService.getInstance().executeMapping(routed)[0];
    }

    /** the routed message's retention in days, from its persist-until time */
    static long retentionDays(XIMessage m) {
        // Rounds to whole days: a persist-until three days and a few milliseconds after the send
        // time gives 3.
        return Math.round((m.getPersistUntil() - m.getTimeSent()) / (double) DAY);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Checks up to 50 times, 100 ms apart, about 5 seconds in all, and returns without
        // failing, so the assertion after it reports a timeout.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void aRetentionRuleSetsHowLongTheRoutedMessageIsKept() throws Exception {
        MessageRetentionManager manager = (MessageRetentionManager) new InitialContext().lookup("AAM_MessageRetentionManager");
        // Measured before any rule exists; the retention after the deletion must return to this
        // value.
        long byDefault = retentionDays(routedOrder());

        MessageRetentionRule rule = manager.createMessageRetentionRule("erp orders", "Shop", "OrderSystem", "Shop", "ERP", null, null, 3);
        manager.storeMessageRetentionRule(rule);
        // The first store takes effect without waiting, unlike the change and the delete below,
        // which are awaited.
        assertEquals(3, retentionDays(routedOrder()));

        MessageRetentionRule stored = manager.getAllMessageRetentionRules()[0];
        assertEquals("erp orders", stored.getName());
        stored.setRetentionPeriod(9);
        manager.storeMessageRetentionRule(stored);
        // Waits until the manager lists a period of 9 before routing, so the new value is the one
        // applied.
        await(() -> manager.getAllMessageRetentionRules()[0].getRetentionPeriod() == 9);
        assertEquals(9, retentionDays(routedOrder()));

        manager.deleteMessageRetentionRule(stored);
        await(() -> manager.getAllMessageRetentionRules().length == 0);
        assertEquals(byDefault, retentionDays(routedOrder()));
    }

    @Test
    void aPrioritizationRuleSetsTheQueuePriorityOfTheRoutedMessage() throws Exception {
        MessagePrioritizationManager manager = (MessagePrioritizationManager) new InitialContext().lookup("AAM_MessagePrioritizationManager");
        // Without any rule the routed message has normal priority.
        assertEquals(MessagePriority.ABSTRACT_NORMAL, routedOrder().getMessagePriority());
        MessagePrioritizationRule rule = manager.createMessagePrioritizationRule("erp first", "Shop", "OrderSystem", "Shop", "ERP",
                null, null, MessagePriority.ABSTRACT_HIGH);
        manager.storeMessagePrioritizationRule(rule);
        assertEquals(MessagePriority.ABSTRACT_HIGH, routedOrder().getMessagePriority());

        // The rule to delete is taken from the manager's list, not the object created above.
        manager.deleteMessagePrioritizationRule(manager.getAllMessagePrioritizationRules()[0]);
        await(() -> manager.getAllMessagePrioritizationRules().length == 0);
        assertEquals(MessagePriority.ABSTRACT_NORMAL, routedOrder().getMessagePriority());
    }
}
