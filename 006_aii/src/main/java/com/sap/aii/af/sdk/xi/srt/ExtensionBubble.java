package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

import java.util.Hashtable;

/**
 * Delivers the incoming message context to other bubbles via a successor bubble, invoking
 * extension callbacks both on the incoming and on the outgoing messages.
 * 
 * @see ExtensionService
 */
public class ExtensionBubble extends BaseBubble {

    //
    // Data
    //
    private ExtensionService extension;
    private BubbleExceptionHandler exhandler;
    private Bubble successor;

    // Bubble
    public MessageContext onMessage(MessageContext inmc) throws BubbleException {
        // One context per message is shared by the request and response callbacks of that message.
        Hashtable extcntxt = new Hashtable();
        MessageContext out = null;
        // process incoming message context
        try {
            if (extension != null) {
                extension.invokeOnRequest(inmc, extcntxt);
            }
        } catch (BubbleException exex) {
            if (exhandler != null) {
                // A handler's result replaces the whole call, so the successor is skipped after a
                // failure in the request callback.
                return exhandler.process(inmc, exex);
            } else {
                throw exex;
            }
        }
        // pass on to the successor, if any
        try {
            out = successor != null ? successor.onMessage(inmc) : null;
        } catch (BubbleException mex) {
            // process successor message exceptions
            if (exhandler != null) {
                try {
                    if (extension != null) {
                        // When the successor fails, the response callback receives the request
                        // context, because there is no response.
                        extension.invokeOnResponse(inmc, extcntxt);
                    }
                } catch (Exception ex) {
                    // the response callback failed; rethrow the successor's exception
                    throw mex;
                }
                // The handler's result is returned as-is; the extension's response callback is not
                // run on it.
                out = exhandler.process(inmc, mex);
                return out;
            } else {
                throw mex;
            }
        }
        // bubble call went without exceptions;
        // take over the 'remove unused namespaces' flag from the request
        // to the response message context
        Boolean removeUnusedNS = (Boolean) inmc.getAttribute("$REMOVE_NOTUSED_NS",
                0);
        if (out != null && removeUnusedNS != null && removeUnusedNS.booleanValue()) {
            // A null out, from a missing successor, does not receive the flag.
            out.setAttribute("$REMOVE_NOTUSED_NS", removeUnusedNS.booleanValue(),
                    0);
        }
        // process outgoing message context
        try {
            if (extension != null) {
                extension.invokeOnResponse(out, extcntxt);
            }
            return out;
        } catch (BubbleException exex) {
            if (exhandler != null) {
                // The handler receives the response context, not the request, when the response
                // callback fails.
                return exhandler.process(out, exex);
            } else {
                throw exex;
            }
        }
    }

    /**
     * sets the bubble invoked after the request callback of the extension.
     * 
     * @param successor successor Bubble
     */
    public void setSuccessor(Bubble successor) {
        this.successor = successor;
    }

    /**
     * returns the successor Bubble.
     */
    public Bubble getSuccessor() {
        return this.successor;
    }

    /**
     * sets the extension service invoked on request and on response.
     * 
     * @param extension an extension service
     */
    public void setExtension(ExtensionService extension) {
        this.extension = extension;
    }

    /**
     * returns the extension service.
     */
    public ExtensionService getExtension() {
        return this.extension;
    }

    /**
     * Sets up exception processing
     * 
     * @param exhandler an exception handler that can be installed in ExtensionBubble
     */
    public void setExceptionHandler(BubbleExceptionHandler exhandler) {
        this.exhandler = exhandler;
    }

    /**
     * Returns the exception handler
     */
    public BubbleExceptionHandler getExceptionHandler() {
        return this.exhandler;
    }

}
