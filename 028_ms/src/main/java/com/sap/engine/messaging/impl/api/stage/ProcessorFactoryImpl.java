package com.sap.engine.messaging.impl.api.stage;

import java.util.Map;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessingBlock;
import com.sap.engine.interfaces.messaging.spi.stage.Processor;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessorFactory;

/**
 * Makes the processor of a protocol's stages: the blocks run in their order, each message a block
 * gives goes through the blocks after it. A block with a staging mode (its own, or the scenario's
 * in the context's "OverrideModeMap") is a stage: the messages it gives are set to that stage and
 * handed to the messaging system (stored and queued), whose transmission runs the processor again,
 * from the block after the message's stage.
 */
public class ProcessorFactoryImpl implements ProcessorFactory {

    /**
     * Messages given by a block are handed on by recursion, so the call depth grows with the
     * number of blocks in the protocol.
     */
    public Processor createProcessor(final ProcessingBlock[] blocks) {
        return new Processor() {
            public void processMessage(Services services, TransportableMessage message, Map<String, Object> context)
                    throws MessagingException {
                // A message that is not an AbstractMessage carries no stage, so it always runs
                // from the first block.
                String stage = message instanceof AbstractMessage ? ((AbstractMessage) message).getStage() : null;
                int first = 0;
                // There is no break, so if several blocks share the stage's name, the last of them
                // decides. With blocks A, B and C and stage "B", processing starts at C (index 2).
                // A stage that names no block starts at index 0.
                for (int i = 0; stage != null && i < blocks.length; i++) {
                    if (stage.equals(blocks[i].getName())) {
                        first = i + 1;
                    }
                }
                process(first, services, message, context);
            }

            private void process(int block, Services services, TransportableMessage message, Map<String, Object> context)
                    throws MessagingException {
                // A block may give null among its messages; that message ends here, as does any
                // message after the last block.
                if (block == blocks.length || message == null) {
                    return;
                }
                TransportableMessage[] out = blocks[block].process(services, message, context);
                // A null context, or an "OverrideModeMap" that is not a Map, falls back to the
                // block's own mode. Only an Integer entry overrides that mode.
                Object modes = context == null ? null : context.get("OverrideModeMap");
                Object mode = modes instanceof Map ? ((Map<?, ?>) modes).get(blocks[block].getName()) : null;
                boolean staging = (mode instanceof Integer ? ((Integer) mode).intValue() : blocks[block].getMode()) > 0;
                for (int i = 0; out != null && i < out.length; i++) {
                    // A staged message gets the block's name as its stage. When later blocks
                    // exist, it is sent and not processed further here; its transmission resumes
                    // after this block. Outputs that are not AbstractMessage go straight on.
                    if (staging && out[i] instanceof AbstractMessage) {
                        ((AbstractMessage) out[i]).setStage(blocks[block].getName());
                        if (block + 1 < blocks.length) {
                            services.send(out[i]);
                            continue;
                        }
                    }
                    process(block + 1, services, out[i], context);
                }
            }
        };
    }
}
