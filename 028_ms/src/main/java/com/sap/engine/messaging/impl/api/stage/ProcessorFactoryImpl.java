package com.sap.engine.messaging.impl.api.stage;

import java.util.Map;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.BaseProcessingBlock;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessingBlock;
import com.sap.engine.interfaces.messaging.spi.stage.Processor;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessorFactory;

/**
 * Makes the processor of a protocol's stages: the blocks run in their order, each message a block
 * gives goes through the blocks after it; a block with a staging mode sets its stage on them. A
 * message without a stage that reaches a staging block is handed to the messaging system there
 * (stored and queued); its transmission runs the blocks after its stage.
 */
public class ProcessorFactoryImpl implements ProcessorFactory {

    public Processor createProcessor(final ProcessingBlock[] blocks) {
        return new Processor() {
            public void processMessage(Services services, TransportableMessage message, Map<String, Object> context)
                    throws MessagingException {
                String stage = message instanceof AbstractMessage ? ((AbstractMessage) message).getStage() : null;
                int first = 0;
                for (int i = 0; stage != null && i < blocks.length; i++) {
                    if (blocks[i] instanceof BaseProcessingBlock && stage.equals(((BaseProcessingBlock) blocks[i]).getName())) {
                        first = i + 1;
                    }
                }
                process(first, services, message, context, stage == null);
            }

            private void process(int block, Services services, TransportableMessage message, Map<String, Object> context,
                    boolean handOver) throws MessagingException {
                if (block == blocks.length || message == null) {
                    return;
                }
                TransportableMessage[] out = blocks[block].process(services, message, context);
                for (int i = 0; out != null && i < out.length; i++) {
                    // a block with a staging mode is a stage the message has reached
                    if (blocks[block] instanceof BaseProcessingBlock && ((BaseProcessingBlock) blocks[block]).getMode() > 0
                            && out[i] instanceof AbstractMessage) {
                        ((AbstractMessage) out[i]).setStage(((BaseProcessingBlock) blocks[block]).getName());
                        if (handOver) {
                            services.send(out[i]);
                            continue;
                        }
                    }
                    process(block + 1, services, out[i], context, handOver);
                }
            }
        };
    }
}
