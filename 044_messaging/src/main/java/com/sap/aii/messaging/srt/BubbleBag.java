package com.sap.aii.messaging.srt;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the set of bubbles of the message communication graph structure.
 *
 **/

public class BubbleBag {

private Hashtable bag = new Hashtable();
private Vector inits = new Vector();

/**
 * Retrieves the bubble which is registered under the specified id.
 **/

public Bubble getBubble (String id) {

  return (Bubble) bag.get(id);
}

/**
 * registers a bubble under the specified id.
 **/

public void putBubble (String id, Bubble mb) {

  // Initiators are tracked in a second list so start, stop and destroy reach them without scanning
  // the whole bag. Re-registering the same id adds the initiator to this list again.
  if (mb instanceof InitiatorBubble) { inits.addElement(mb); }
  bag.put(id, mb);
}

/**
 * Loads bubble definitions from an external resource. The behaviour
 * is dependent on the implementation.
 **/

public void loadBubbles (File fl) throws IOException {

  throw new IOException("not available in this version");
}

/**
 * Saves bubble definitions in an external resource. The behaviour
 * is dependent on the implementation.
 **/

public void saveBubbles (File fl) throws IOException {

  throw new IOException("not available in this version");
}

/**
 * Removes all bubbles.
 **/

public void clearBubbles() {

  bag.clear();
  inits.clear();
}

/**
 * Starts all initiator bubbles.
 **/

public void start () throws BubbleException {

  // Initiators are started in registration order. An exception from one leaves the ones after it
  // untouched.
  for (int i = 0; i < inits.size(); i++) {
    InitiatorBubble bub = (InitiatorBubble) inits.elementAt(i);
    bub.getInitiator().start();
  }
}

/**
 * Stops all initiator bubbles and holds the runtime environment
 * in a suspended state.
 **/

public void stop () throws BubbleException {

  for (int i = 0; i < inits.size(); i++) {
    InitiatorBubble bub = (InitiatorBubble) inits.elementAt(i);
    bub.getInitiator().stop();
  }
}

/**
 * Stops and destroys all initiator bubbles and provides graceful shutdown
 * of the runtime environment.
 **/

public void destroy () throws BubbleException {

  for (int i = 0; i < inits.size(); i++) {
    InitiatorBubble bub = (InitiatorBubble) inits.elementAt(i);
    bub.getInitiator().destroy();
  }
}

private static final String BUBBLE_NSURI = "http://sap.com/exchange/messaging/srt/proto01";
private static final String BUBBLE_PREFIX = "srt";
private static final String BUBBLES_LCNAME = "bubbles";
private static final String BUBBLE_LCNAME = "bubble";
private static final String BUBBLES_QNAME = "srt:bubbles";
private static final String BUBBLE_QNAME = "srt:bubble";

/**
 * Keys have the form "TypeName.Property", e.g. "BranchBubble.SuccessorBranches" for
 * setSuccessorBranches. The map stays empty or partial if a class fails to load, because the
 * exception is swallowed below.
 */
private static Hashtable BUBBLE_SETTERS;
private static final String[] BUBBLE_TYPES = {
  "ApplicationBubble",
  "BranchBubble",
  "ExtensionBubble",
  "InitiatorBubble",
  "StoreBubble",
  "TransportBubble"
};

static {

  try {

    BUBBLE_SETTERS = new Hashtable();

    for (int i = 0; i < BUBBLE_TYPES.length; i++) {

      Method setters[] =
        Class.forName("com.sap.aii.messaging.srt." + BUBBLE_TYPES[i]).getMethods();

      for (int j = 0; j < setters.length; j++) {

        String methodname = setters[j].getName();

        // Any public method starting with "set" counts, including inherited ones. Overloads of the
        // same name overwrite each other, so the last one seen is kept.
        if (!methodname.startsWith("set")) { continue; }

        BUBBLE_SETTERS.put(BUBBLE_TYPES[i] + "." + methodname.substring(3), setters[j]);
      }
    }

  } catch (Exception e) { }

}

}
