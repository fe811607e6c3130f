package com.sap.aii.af.service.administration.impl.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.af.service.administration.internal.message.ConflictingRuleException;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationRule;
import com.sap.aii.af.service.impl.ConnectionService;
import com.sap.aii.af.service.event.impl.EventManagerImpl;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.engine.boot.HostServiceContext;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * Message prioritization rules of the core service: created, stored in the service's table of
 * jdbc/SAP/BC_XI_AF, read back by a restarted service, refused when they conflict with a stored
 * rule, changed and deleted.
 */
class MessagePrioritizationRulesTest {

    @Test
    void rulesAreStoredReadBackAfterRestartChangedAndDeleted() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.boot.naming.MemoryContextFactory");
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:af_core_prio;DB_CLOSE_DELAY=-1");
        try (Connection c = ds.getConnection(); Statement st = c.createStatement();
                InputStream in = getClass().getResourceAsStream("/META-INF/host/032_service/af_core.sql")) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (sql.replaceAll("--[^\n]*", "").trim().length() > 0) {
                    st.execute(sql);
                }
            }
        }
        InitialContext ctx = new InitialContext();
        ctx.rebind("jdbc/SAP/BC_XI_AF", ds);
        ctx.rebind("jdbc/notx/SAP/BC_XI_AF", ds);
        HostServiceContext serviceContext = new HostServiceContext("com.sap.aii.af.svc", new Properties());
        // the core service's first sub-services, in the order its frame starts them
        new ConnectionService().startService(serviceContext);
        new ConfigurationManager().startService(serviceContext);
        new RuntimeManager().startService(serviceContext);
        new EventManagerImpl().startService(serviceContext);

        MessagePrioritizationManagerImpl manager = new MessagePrioritizationManagerImpl();
        manager.startService(serviceContext);
        MessagePrioritizationRule rule = manager.createMessagePrioritizationRule("orders", "Shop", "Web", "ERP", "Backend",
                "OrderIn", "urn:shop", MessagePriority.ABSTRACT_HIGH);
        manager.storeMessagePrioritizationRule(rule);
        manager.stopService();

        MessagePrioritizationManagerImpl restarted = new MessagePrioritizationManagerImpl();
        restarted.startService(serviceContext);
        MessagePrioritizationRule[] rules = restarted.getAllMessagePrioritizationRules();
        assertEquals(1, rules.length);
        assertEquals("orders", rules[0].getName());
        assertEquals(MessagePriority.ABSTRACT_HIGH, rules[0].getMessagePriority());

        MessagePrioritizationRule same = restarted.createMessagePrioritizationRule("orders too", "Shop", "Web", "ERP", "Backend",
                "OrderIn", "urn:shop", MessagePriority.ABSTRACT_LOW);
        assertThrows(ConflictingRuleException.class, () -> restarted.storeMessagePrioritizationRule(same));

        rules[0].setMessagePriority(MessagePriority.ABSTRACT_LOW);
        restarted.storeMessagePrioritizationRule(rules[0]);
        assertEquals(MessagePriority.ABSTRACT_LOW, restarted.getAllMessagePrioritizationRules()[0].getMessagePriority());

        restarted.deleteMessagePrioritizationRule(rules[0]);
        try (Connection c = ds.getConnection(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM XI_AF_ADM_PRIO_RUL")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
        // the service forgets the rule when its deletion event arrives
        long end = System.currentTimeMillis() + 5000;
        while (restarted.getAllMessagePrioritizationRules().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, restarted.getAllMessagePrioritizationRules().length);
        restarted.stopService();
    }
}
