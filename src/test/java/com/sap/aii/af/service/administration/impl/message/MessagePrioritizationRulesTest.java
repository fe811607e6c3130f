/*
 * Runs the MessagePrioritizationManagerImpl lifecycle against the database of the test host. A
 * first instance stores a rule and stops; a second instance started on the same service context
 * must load that rule, refuse a conflicting one, save a change and delete the rule. The table row
 * disappears at once on delete, while the in-memory list has to be polled until it empties.
 */
package com.sap.aii.af.service.administration.impl.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.af.service.administration.internal.message.ConflictingRuleException;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationRule;
import com.sap.aii.af.service.impl.CoreServiceTestHost;
import com.sap.engine.boot.HostServiceContext;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;

import org.junit.jupiter.api.Test;

/**
 * Message prioritization rules of the core service: created, stored in the service's table of
 * jdbc/SAP/BC_XI_AF, read back by a restarted service, refused when they conflict with a stored
 * rule, changed and deleted.
 */
class MessagePrioritizationRulesTest {

    @Test
    void rulesAreStoredReadBackAfterRestartChangedAndDeleted() throws Exception {
        // Both manager instances share this one service context, and with it the same database.
        HostServiceContext serviceContext = CoreServiceTestHost.start();

        MessagePrioritizationManagerImpl manager = new MessagePrioritizationManagerImpl();
        manager.startService(serviceContext);
        MessagePrioritizationRule rule = manager.createMessagePrioritizationRule("orders", "Shop", "Web", "ERP", "Backend",
                "OrderIn", "urn:shop", MessagePriority.ABSTRACT_HIGH);
        manager.storeMessagePrioritizationRule(rule);
        manager.stopService();

        // A fresh instance has nothing in memory, so any rule it lists was read from the table.
        MessagePrioritizationManagerImpl restarted = new MessagePrioritizationManagerImpl();
        restarted.startService(serviceContext);
        MessagePrioritizationRule[] rules = restarted.getAllMessagePrioritizationRules();
        assertEquals(1, rules.length);
        assertEquals("orders", rules[0].getName());
        assertEquals(MessagePriority.ABSTRACT_HIGH, rules[0].getMessagePriority());

        MessagePrioritizationRule same = restarted.createMessagePrioritizationRule("orders too", "Shop", "Web", "ERP", "Backend",
                "OrderIn", "urn:shop", MessagePriority.ABSTRACT_LOW);
        // Same parties, services and interface as the stored rule, differing only in name and
        // priority, so storing it is refused.
        assertThrows(ConflictingRuleException.class, () -> restarted.storeMessagePrioritizationRule(same));

        // Storing the rule that is already stored updates it instead of conflicting with itself.
        rules[0].setMessagePriority(MessagePriority.ABSTRACT_LOW);
        restarted.storeMessagePrioritizationRule(rules[0]);
        assertEquals(MessagePriority.ABSTRACT_LOW, restarted.getAllMessagePrioritizationRules()[0].getMessagePriority());

        restarted.deleteMessagePrioritizationRule(rules[0]);
        // The row count of the rule table is checked right after the delete, without waiting.
        assertEquals(0, CoreServiceTestHost.rows("XI_AF_ADM_PRIO_RUL"));
        // the service forgets the rule when its deletion event arrives
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms for up to 5 seconds.
        while (restarted.getAllMessagePrioritizationRules().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, restarted.getAllMessagePrioritizationRules().length);
        restarted.stopService();
    }
}
