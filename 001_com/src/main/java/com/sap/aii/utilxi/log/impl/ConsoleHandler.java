package com.sap.aii.utilxi.log.impl;

/**
 * logging to command line
 */
public class ConsoleHandler extends Handler
{
    /**
     * creates a new Console handler
     */
    public ConsoleHandler(String name)
    {
        super(name);
    }

    public ConsoleHandler()
    {
        super(null);
    }

    /**
     * print the given string to the command line
     * @param str string to be displayed
     */
    public void publish(String str)
    {
        // Every message goes to standard output, one line each.
        System.out.println(str);
    }

    public void close()
    {
        // Closing only flushes System.out; the stream itself stays open.
        System.out.flush();
    }
}
