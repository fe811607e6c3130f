/*
 * Runs the self-test for a receiver channel. It first checks that the channel is active both in
 * the cluster runtime status and in the XI2JDBC configuration, and only then tries a database
 * connection. It looks up the channel's binding in every case. Each check adds a localized result
 * to one TestSuitResult: status 2 marks a pass, 0 a failure and 1 an inactive channel.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.adapter.jdbc.i18n.LocalizationUtil;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * <code>ReceiverChannelTester</code> extends <code>ChannelTester</code>.
 */
public class ReceiverChannelTester extends ChannelTester {
  /**
   * This supplies both the configuration and the test connection. If it is null, the first call to
   * it throws inside performTest and only the system-error result is recorded.
   */
  private XI2JDBC xi2jdbc;
  private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/ReceiverChannelTester.java#2 $";
  private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

  /**
   * Constructor for <code> ReceiverChannelTester </code>.
   * @param xi2JDBC value of <code> XI2JDBC </code>.
   * @param channel value of <code> Channel </code>.
   * @param locale value of <code> Locale </code>.
   */
  public ReceiverChannelTester(XI2JDBC xi2JDBC, Channel channel,
                               Locale locale) {
    super(channel, locale);
    final String SIGNATURE =
        "ReceiverChannelTester(XI2JDBC, Channel, Locale)";
    TRACE.entering(SIGNATURE, new Object[] {xi2JDBC, channel, locale});
    this.xi2jdbc = xi2JDBC;
    // The superclass constructor has already stored channel and locale, so these lines assign the
    // same values again.
    this.channel = channel;
    this.locale = locale;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * <code>performTest</code> checks that the channel is active, that the
   * database can be reached and that a binding exists for the channel.
   * @return <code>TestSuitResult</code> object which
   * signifies the result of the performed tests
   */
  @Override
  public TestSuitResult performTest() {
    final String SIGNATURE = "performTest()";
    TRACE.entering(SIGNATURE);
    TestSuitResult suite = new TestSuitResult();
    ClusterChannelRuntimeStatus channelStatus = null;
    String currFeatureCheck = null;
    Connection conn = null;

    try {
      // currFeatureCheck is updated before each check, so the outer catch labels the system-error
      // result with the check that was running.
      currFeatureCheck = "CHANN_ACTIVE_TEST";
      channelStatus = MonitoringAdapterAdminManagerFactory.getInstance()
              .getMonitoringAdapterAdminManager()
              .getClusterChannelRuntimeStatus(channel, Locale.ENGLISH);
      // Any channel state other than INACTIVE counts as active at runtime.
      boolean isRuntimeActive =
          !(channelStatus.getChannelState().equals(ChannelState.INACTIVE));
      XI2JDBCConfiguration config = xi2jdbc.getConfiguration();
      boolean isConfigActive = config.isActive();
      // Both sources must report the channel as active. Otherwise no connection is attempted, and
      // a single status-1 result with CHANN_ACTIVE_FAIL is recorded under CHANN_ACTIVE_TEST.
      if (isRuntimeActive && isConfigActive) {
        currFeatureCheck = "DB_CONNECTIVITY_TEST";
        conn = xi2jdbc.getDBConnection();
        // A null connection is reported as a failure with the masked URL, while an exception from
        // getDBConnection goes to the outer catch instead.
        if(conn != null) {
          addToSuiteResult(suite, 2, currFeatureCheck,
              "DB_CONNECTIVITY_SUCC", config.getMaskedJdbcConnectionUrl());
        } else {
          addToSuiteResult(suite, 0, currFeatureCheck,
             "DB_CONNECTIVITY_FAIL", config.getMaskedJdbcConnectionUrl());
        }
      } else {
        SingleTestResult result =
            new SingleTestResult(1,
              LocalizationUtil.localizeMessage(currFeatureCheck, locale),
              LocalizationUtil.localizeMessage(
              "CHANN_ACTIVE_FAIL", locale));
        suite.addTestResult(result);
        TRACE.infoT(SIGNATURE, "Channel is inactive.");
      }
      // The binding check runs even when the channel is inactive. Its own catch makes a
      // CPAException count as BINDING_EXISTS_FAIL instead of a system error.
      try {
        currFeatureCheck = "RCVR_BINDING_EXISTS_TEST";
        List<Binding> bindings = LookupManager.getInstance().getBindingsByChannelId(channel);
        // If there are several bindings, they are only traced, and the first one is reported.
        if(bindings.size() > 1) {
          TRACE.debugT(SIGNATURE, "More than one binding found for the channel : "+channel.getChannelName());
        }
        // On an empty list, get(0) throws IndexOutOfBoundsException. The inner catch does not
        // handle it, so it ends as TEST_FAIL_SYSERROR.
        Binding binding = bindings.get(0);
        addToSuiteResult(suite, 2, currFeatureCheck, "BINDING_EXISTS_PASS",
          binding.getActionName(), binding.getActionNamespace());
      } catch (CPAException cpae) {
        addToSuiteResult(suite, 0, currFeatureCheck, "BINDING_EXISTS_FAIL");
      }
    }

    catch (Exception e) {
      addToSuiteResult(suite, 0, currFeatureCheck, "TEST_FAIL_SYSERROR");
      // Only this path sets the overall result explicitly; on every other path it is left to
      // TestSuitResult.
      suite.setOverallResult(0);
    } finally {
      // The test connection is closed whether the checks finished or threw, and a close failure is
      // only logged.
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException e) {
          TRACE.errorT(SIGNATURE, "Error while closing the SQL connection object");
        }
      }
    }
    TRACE.exiting(SIGNATURE);
    return suite;
  }
}
