/*
 * Abstract base for channel tests: subclasses use the protected channel and locale set here and
 * return their results from performTest.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.Locale;

public abstract class ChannelTester {
    protected Channel channel;

    protected Locale locale;

    public ChannelTester(Channel channel, Locale locale) {
        this.channel = channel;
        this.locale = locale;
    }

    public abstract TestSuitResult performTest();
}
