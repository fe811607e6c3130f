/*
 * Builds a processor from three test blocks named BI, MS and AT, where MS has mode 3 and the
 * others 0, and runs a message through it with a context whose override mode map sets MS to 0.
 * Each block records its name and returns the message unchanged. The Services proxy records only
 * messages passed to send, so an empty list shows that nothing was handed on.
 */
package com.sap.engine.messaging.impl.api.stage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.BaseProcessingBlock;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessingBlock;
import com.sap.engine.interfaces.messaging.spi.stage.Processor;

/**
 * A protocol's stages: a block with a staging mode hands the message to the messaging system (the SOAP adapter's
 * host test shows that path); the scenario's mode map can switch a block's staging off.
 */
class ProcessorFactoryImplTest {

    /**
     * Instance fields, and JUnit creates a new instance per test by default, so ran and sent start
     * empty in each test.
     */
    final List<String> ran = new ArrayList<>();
    final List<TransportableMessage> sent = new ArrayList<>();
    /**
     * A dynamic proxy answers every Services method with null; only calls named send record their
     * first argument.
     */
    final Services services = (Services) Proxy.newProxyInstance(Services.class.getClassLoader(), new Class<?>[] {Services.class},
            (proxy, method, args) -> {
                if (method.getName().equals("send")) {
                    sent.add((TransportableMessage) args[0]);
                }
                return null;
            });

    ProcessingBlock block(String name, int mode) {
        // Blocks differ only by name and mode; each returns a one-element array holding the same
        // message.
        return new BaseProcessingBlock(name, mode) {
            public TransportableMessage[] process(Services s, TransportableMessage m, Map<String, Object> context) {
                ran.add(getName());
                return new TransportableMessage[] {m};
            }
        };
    }

    /**
     * The array order BI, MS, AT is the order in which the ran list expects the blocks.
     */
    final Processor processor = new ProcessorFactoryImpl().createProcessor(
            new ProcessingBlock[] {block("BI", 0), block("MS", 3), block("AT", 0)});

    final AbstractMessage message = new AbstractMessage(new Party("P1"), new Party("P2"), new Service("S1"), new Service("S2"),
            new Action("Order", "urn:test")) {
        public String getProtocol() {
            return "XI";
        }
    };

    @Test
    void theScenariosModeMapOverridesTheModeOfABlock() throws Exception {
        Map<String, Object> context = new HashMap<>();
        Map<String, Integer> modes = new HashMap<>();
        modes.put("MS", 0);
        // The map is keyed by block name under the context key OverrideModeMap; setting MS to 0
        // replaces the mode 3 it was created with.
        context.put("OverrideModeMap", modes);

        processor.processMessage(services, message, context);

        // All three blocks still run in array order; only the hand-off at MS is gone, as the empty
        // sent list shows.
        assertEquals(Arrays.asList("BI", "MS", "AT"), ran);
        assertTrue(sent.isEmpty());
    }
}
