/*
 * Tests a sender channel in two steps and collects the results in a TestSuitResult. First it
 * compares the runtime state from the monitoring manager with the configured adapterStatus. Only
 * when both are active does it record a pass and go on to check the channel's bindings from
 * LookupManager. Any exception replaces the remaining steps with a system-error result and an
 * overall result of 0. All message texts come from LocalizationUtil in English.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.LinkedList;
import java.util.Locale;

public class SenderChannelTester extends ChannelTester {

    private static final String VERSION_ID = "//tc/xpi.adapters/nwed003_stream/src/_soap_application_lib_module/rar/src/com/sap/aii/adapter/soap/ra/SenderChannelTester.java#2 $";

    private static final com.sap.aii.af.lib.trace.MessageTrace TRACE = new MessageTrace(VERSION_ID);

    public SenderChannelTester(Channel channel, java.util.Locale locale) {
        super(channel, locale);
    }

    @Override
    public com.sap.aii.utilxi.rtcheck.base.TestSuitResult performTest() {
        final String SIGNATURE = "performTest()";
        TRACE.entering(SIGNATURE);

        TestSuitResult suite = new TestSuitResult();

        ClusterChannelRuntimeStatus channelStatus = null;
        SingleTestResult result = null;
        String currFeatureCheck = null;

        try {
            currFeatureCheck = LocalizationUtil.localizeMessage("CHANNEL_ACTIVE_INACTIVE_TEST");
            // The cluster status is requested with Locale.getDefault(), not with the inherited
            // locale field.
            channelStatus =
                MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager()
                    .getClusterChannelRuntimeStatus(channel, Locale.getDefault());
            // The channel counts as active at runtime unless its state equals INACTIVE, so any
            // other state counts as active.
            boolean isRuntimeActive = true;
            if (channelStatus.getChannelState().equals(ChannelState.INACTIVE))
                isRuntimeActive = false;

            boolean configActive = false;
            // Check in the configuration if the channel status is specified as active
            String isConfigActive = channel.getValueAsString("adapterStatus");
            // The comparison ignores case, so "Active" also counts. A missing value makes this
            // call throw, which is handled by the catch below as a system error.
            if (isConfigActive.equalsIgnoreCase("active"))
                configActive = true;
            else
                configActive = false;

            // result status codes: 2 = passed, 1 = channel not active, 0 = failed
            if (isRuntimeActive && configActive) {
                result =
                    new SingleTestResult(2, currFeatureCheck, LocalizationUtil
                        .localizeMessage("CHANNEL_ACTIVE_INACTIVE_TEST_PASS"));
                suite.addTestResult(result);

                LinkedList<Binding> bindingsByChannelId =
                    LookupManager.getInstance().getBindingsByChannelId(channel);
                // A null list and an empty list are both treated as having no bindings.
                if (bindingsByChannelId == null || bindingsByChannelId.isEmpty()) {
                    result =
                        new SingleTestResult(0, LocalizationUtil
                            .localizeMessage("BINDING_TEST_DESC"), LocalizationUtil
                            .localizeMessage("BINDING_TEST_FAIL"));
                    suite.addTestResult(result);
                } else {
                    result =
                        new SingleTestResult(2, LocalizationUtil
                            .localizeMessage("BINDING_TEST_DESC"), LocalizationUtil
                            .localizeMessage("BINDING_TEST_PASS"));
                    suite.addTestResult(result);
                }
            } else {
                // For example, runtime ACTIVE with a configured value of "inactive" lands here.
                // Only this result is added and the binding check is skipped.
                result =
                    new SingleTestResult(1, currFeatureCheck, LocalizationUtil
                        .localizeMessage("CHANNEL_ACTIVE_INACTIVE_TEST_FAIL"));
                suite.addTestResult(result);
            }
        } catch (Exception e) {
            result =
                new SingleTestResult(0, LocalizationUtil
                    .localizeMessage("SYSTEM_ERROR"), LocalizationUtil
                    .localizeMessage("SYSTEM_ERROR_OTHERS"));
            suite.addTestResult(result);
            // This is the only path that sets the overall result explicitly. Results added before
            // the exception stay in the suite.
            suite.setOverallResult(0);
        }

        TRACE.exiting(SIGNATURE);

        return suite;
    }

}
