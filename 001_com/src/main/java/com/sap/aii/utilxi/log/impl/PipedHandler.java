/*
 * Forwards log records and plain messages to a list of further handlers; subclasses call the
 * publish helpers, which pass each item to every added handler in the order added.
 */
package com.sap.aii.utilxi.log.impl;

import java.util.Vector;

abstract class PipedHandler extends Handler
{
    private Vector handlers;

    public PipedHandler(String name)
    {
        super(name);
        handlers = new Vector();
    }

    public void addHandler(Handler handler)
    {
        handlers.addElement(handler);
    }

    public void removeAllHandlers()
    {
        handlers.removeAllElements();
    }

    public void removeHandler(Handler handler)
    {
        // Removes only the first equal entry, so a handler added twice stays once.
        handlers.remove(handler);
    }

    protected void publishToAllHandlers(LogRecord rec)
    {
        for (int i=0; i<handlers.size(); i++) ((Handler)handlers.get(i)).publish(rec);
    }

    protected void publishToAllHandlers(String mess)
    {
        for (int i=0; i<handlers.size(); i++) ((Handler)handlers.get(i)).publish(mess);
    }
}
