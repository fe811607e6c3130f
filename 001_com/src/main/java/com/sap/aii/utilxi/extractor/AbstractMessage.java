package com.sap.aii.utilxi.extractor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the messages extractors read (see {@link IMessage}): the payload
 * bytes are taken from the payload stream.
 */
public abstract class AbstractMessage implements IMessage {

    /**
     * Reads the payload stream up to its end.
     * @return the payload bytes, or null if there is no payload or it cannot be read
     */
    public Byte[] getPayload() {
        InputStream in = getPayloadAsStream();
        if (in == null) {
            return null;
        }
        try {
            byte[] bytes = in.readAllBytes();
            Byte[] result = new Byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                result[i] = Byte.valueOf(bytes[i]);
            }
            return result;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }
}
