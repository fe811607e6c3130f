package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.i18n.LocalizationUtil;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.Locale;

/**
 * Abstract base class for the tests, which validates the adapter specific objects
 *
 */
public abstract class ChannelTester {

    /**
     * Channel whose checks are run; subclasses read it directly.
     */
    protected Channel channel;
    /**
     * Locale used to resolve every feature and description key into text.
     */
    protected Locale locale;

    /**
     * Both values are stored as given, with no null check.
     */
    public ChannelTester(Channel channel, Locale locale) {
        this.channel = channel;
        this.locale = locale;
    }

    /**
     *
     * @param suite -- Net Weaver test suite
     * @param status -- Success / Failure
     * @param featureRbKey -- Test feature, which was checked (resource key)
     * @param descRbKey -- Test description (resource key)
     * @param descParams -- Description parametes
     */
    protected TestSuitResult addToSuiteResult(TestSuitResult suite,
            int status,
            String featureRbKey,
            String descRbKey,
            Object... descParams) {
        // Both resource keys are localized with the tester's locale; only the description key
        // receives descParams, filling its placeholders in order.
        SingleTestResult result = new SingleTestResult(status,
                LocalizationUtil.localizeMessage(featureRbKey, locale),
                LocalizationUtil.localizeMessage(descRbKey, locale, descParams));
        // The suite is changed in place and also returned, so calls can be chained.
        suite.addTestResult(result);
        return suite;

    }

    /**
     * Runs the channel specific checks
     * @return the collected test results
     */
    public abstract TestSuitResult performTest();
}
