/*
 * Runs the self-test for a sender channel. It checks that the channel is active in both the
 * cluster runtime status and the JDBC2XI configuration, then tries a database connection, and then
 * confirms that a binding exists. Each outcome becomes a localized entry in one TestSuitResult:
 * status 2 marks a pass, 0 a failure and 1 an inactive channel. An unexpected exception records
 * TEST_FAIL_SYSERROR under the check that was running and sets the overall result to 0.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.configuration.JDBC2XIConfiguration;
import com.sap.aii.adapter.jdbc.i18n.LocalizationUtil;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

/**
* <code>SenderChannelTester</code> performs sanity checks on the sender channel.
*/
public class SenderChannelTester extends ChannelTester
{
  /**
   * This provides the configuration and the connection that is tested. performTest closes that
   * connection itself.
   */
  private JDBC2XI jdbc2XI;
  private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/SenderChannelTester.java#1 $";
  private static final MessageTrace TRACE =
      new MessageTrace(VERSION_ID);

  /**
  * <code>SenderChannelTester</code> the constructor for the class
  *
  * @param    jdbc2XI the reference to the JDBC2XI
  * @param    channelIn the object containing channel related information
  * @param    locale the locale
  */
  public SenderChannelTester(JDBC2XI jdbc2XI, Channel channelIn,
                             Locale locale) {
    super(channelIn, locale);
    final String SIGNATURE =
        "SenderChannelTester(JDBC2XI, Channel, Locale)";
    TRACE.entering(SIGNATURE, new Object[] {jdbc2XI, channel, locale});
    this.jdbc2XI = jdbc2XI;
    // The superclass constructor has already stored channelIn and locale, so these lines repeat
    // the same assignments.
    channel = channelIn;
    this.locale = locale;
    TRACE.exiting(SIGNATURE);
  }

  /**
  * <code>performTest</code> checks that the channel is active, that the
  * database can be reached and that a binding exists for the channel.
  *
  * @return   <code>TestSuitResult</code> object which signifies the
  *           result of the performed tests.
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
      // currFeatureCheck always holds the name of the current check, so a system-error result
      // carries the right label.
      currFeatureCheck = "CHANN_ACTIVE_TEST";
      channelStatus = MonitoringAdapterAdminManagerFactory.getInstance()
          .getMonitoringAdapterAdminManager()
          .getClusterChannelRuntimeStatus(channel, Locale.ENGLISH);
      // Only the INACTIVE state counts as inactive here; every other state passes this part of the
      // check.
      boolean isRuntimeActive = !(channelStatus.getChannelState().equals(ChannelState.INACTIVE));
      JDBC2XIConfiguration config = jdbc2XI.getConfiguration();
      boolean isConfigActive = config.isActive();
      // If either source reports the channel as inactive, the connectivity test is skipped and one
      // status-1 CHANN_ACTIVE_FAIL entry is added instead.
      if (isRuntimeActive && isConfigActive) {
        currFeatureCheck = "DB_CONNECTIVITY_TEST";
        conn = jdbc2XI.getDBConnection();
        // A null connection counts as a connectivity failure. An exception thrown while connecting
        // goes to the outer catch instead.
        if (conn != null) {
          addToSuiteResult(suite, 2, currFeatureCheck,
              "DB_CONNECTIVITY_SUCC",
              config.getMaskedJdbcConnectionUrl());
        } else {
          addToSuiteResult(suite, 0, currFeatureCheck,
              "DB_CONNECTIVITY_FAIL",
              config.getMaskedJdbcConnectionUrl());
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
      // The binding is checked whether or not the channel is active. A CPAException is recorded as
      // BINDING_EXISTS_FAIL, and any other exception ends in the outer catch.
      try {
        currFeatureCheck = "SNDR_BINDING_EXISTS_TEST";
        // The binding is looked up by the configuration's channel object id, not by the Channel
        // object, and a single binding is expected.
        Binding binding = CPAFactory.getInstance().getLookupManager().getBindingByChannelId(
            config.getChannelObjectId());
        addToSuiteResult(suite, 2, currFeatureCheck,
            "BINDING_EXISTS_PASS", binding.getActionName(),
            binding.getActionNamespace());
      } catch (CPAException e) {
        addToSuiteResult(suite, 0, currFeatureCheck,
            "BINDING_EXISTS_FAIL");
      }
    } catch (Exception e) {
      addToSuiteResult(suite, 0, currFeatureCheck,
          "TEST_FAIL_SYSERROR");
      // This is the only place where the overall result is forced, here to 0.
      suite.setOverallResult(0);
    } finally {
      // The connection is released in every case, and an error while closing is only logged.
      if (conn != null) {
        try {
          conn.close();
        }
        catch (SQLException e) {
          TRACE.errorT(SIGNATURE, "Error while closing the SQL connection object");
        }
      }
    }
    TRACE.exiting(SIGNATURE);
    return suite;
  }
}
