package com.sap.aii.af.sdk.xi.srt;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Container for bubbles.
 * 
 */
public class BubbleBag {

    //
    // Data
    //
    private Hashtable bag = new Hashtable();
    /**
     * Keeps only the initiator bubbles, in insertion order, so start, stop and destroy need not
     * scan the whole bag.
     */
    private Vector inits = new Vector();

    //
    // Constants
    //
    private static final String BUBBLE_NSURI = "http://sap.com/exchange/messaging/srt/proto01";
    private static final String BUBBLE_PREFIX = "srt";
    private static final String BUBBLES_LCNAME = "bubbles";
    private static final String BUBBLE_LCNAME = "bubble";
    private static final String BUBBLES_QNAME = BUBBLE_PREFIX + ':' + BUBBLES_LCNAME;
    private static final String BUBBLE_QNAME = BUBBLE_PREFIX + ':' + BUBBLE_LCNAME;
    /**
     * Maps keys of the form type name, dot, property (for example "StoreBubble.Store" for a
     * setStore method) to the public setter of that bubble type.
     */
    private static Hashtable BUBBLE_SETTERS; // bubbletype.attr -> setter method

    private static final String[] BUBBLE_TYPES = { "ApplicationBubble", "BranchBubble",
            "ExtensionBubble", "InitiatorBubble", "StoreBubble", "TransportBubble" };

    // initialize mapping for known bubble types and setter methods
    static {
        // Any failure, such as a missing class, ends the scan early and leaves only the setters
        // found before it in the mapping.
        try {
            BUBBLE_SETTERS = new Hashtable();
            for (int i = 0; i < BUBBLE_TYPES.length; i++) {
                Method[] methods = Class
                        .forName("com.sap.aii.af.sdk.xi.srt." + BUBBLE_TYPES[i]).getMethods();
                for (int j = 0; j < methods.length; j++) {
                    String methodname = methods[j].getName();
                    // Only the "set" prefix is stripped, so "setSuccessor" is stored under
                    // "Successor" with its case kept.
                    if (methodname.startsWith("set")) {
                        BUBBLE_SETTERS.put(BUBBLE_TYPES[i] + "."
                                + methodname.substring(3), methods[j]);
                    }
                }
            }
        } catch (Exception e) {
            // the mapping keeps whatever was collected so far
        }
    }

    /**
     * returns Bubble with the specified bubble ID.
     * 
     * @param id bubble ID
     * @return Bubble
     */
    public Bubble getBubble(String id) {
        return (Bubble) bag.get(id);
    }

    /**
     * places Bubble to a BubbleBag.
     * 
     * @param id bubble ID
     * @param bubble the Bubble to be placed to a BubbleBag
     */
    public void putBubble(String id, Bubble bubble) {
        // Reusing an id replaces the entry in the map, but the older initiator stays in the list
        // and is still started and stopped.
        if (bubble instanceof InitiatorBubble) {
            inits.addElement(bubble);
        }
        bag.put(id, bubble);
    }

    /**
     * not available; always throws an IOException
     */
    public void loadBubbles(File xmlfilename) throws IOException {
        throw new IOException("not available in this version");
    }

    /**
     * not available; always throws an IOException
     */
    public void saveBubbles(File xmlfilename) throws IOException {
        throw new IOException("not available in this version");
    }

    /**
     * clears all Bubbles stored in a BubbleBag.
     */
    public void clearBubbles() {
        bag.clear();
        inits.clear();
    }

    /**
     * starts the initiators of all initiator bubbles.
     */
    public void start() throws BubbleException {
        // Runs in insertion order; if one initiator throws, those after it are not started.
        for (int i = 0; i < inits.size(); i++) {
            InitiatorBubble bub = (InitiatorBubble) inits.elementAt(i);
            bub.getInitiator().start();
        }
    }

    /**
     * stops the initiators of all initiator bubbles.
     */
    public void stop() throws BubbleException {
        for (int i = 0; i < inits.size(); i++) {
            InitiatorBubble bub = (InitiatorBubble) inits.elementAt(i);
            bub.getInitiator().stop();
        }
    }

    /**
     * destroys the initiators of all initiator bubbles.
     */
    public void destroy() throws BubbleException {
        // Like start and stop, the first exception aborts the loop and leaves the remaining
        // initiators untouched.
        for (int i = 0; i < inits.size(); i++) {
            InitiatorBubble bub = (InitiatorBubble) inits.elementAt(i);
            bub.getInitiator().destroy();
        }
    }

}
