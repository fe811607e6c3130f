package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.i18n.LocalizationUtil;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.Locale;

/**
* <code>ChannelTester</code> performs sanity checks on a channel.
*/
public abstract class ChannelTester
{ 
  protected Channel channel = null; 
  protected Locale  locale = null; 
/**
 * Constructor for <code>ChannelTester</code> class 
 * @param channel 
 * @param locale 
 */ 
  public ChannelTester(Channel channel, Locale locale)
  { 
    this.channel = channel; 
    this.locale = locale; 
  } 
   
  /** 
  * This method checks all the dependencies that JDBC channel may have, like connection to database, etc. 
  */ 
  public abstract TestSuitResult performTest(); 

  /**
  * This method returns the TestSuitResult by adding the SingleTestResult .
  */
  protected TestSuitResult addToSuiteResult(TestSuitResult suite, int status, String featureRbKey, String descRbKey, Object...descParams) {
    SingleTestResult result = new SingleTestResult(status, LocalizationUtil.localizeMessage(featureRbKey, locale),
        LocalizationUtil.localizeMessage(descRbKey, locale, descParams)); 
    // The same suite object is updated in place and returned, which lets callers chain calls or
    // ignore the return value.
    suite.addTestResult(result);
    return suite;
  }
}
