package com.sap.aii.utilxi.prop.rprof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.UsageType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The engine's properties come from the exchange profile installed on the back end: the installed
 * profile is empty, and the template shipped on the class path is merged into it and stored.
 */
class ExchangeProfileTemplateTest {

  /**
   * AIIProperties keeps one instance; clearing it and host.port keeps the next test from reading
   * this test's profile.
   */
  @AfterEach
  void forget() {
    AIIProperties.clearInstance();
    System.clearProperty("host.port");
  }

  @Test
  void installedProfileIsFilledFromTheTemplateOnce() throws Exception {
    // Set before the first source is built, because merging the template puts this value into the
    // rwb HTTP port checked below.
    System.setProperty("host.port", "50123");
    ExchangeProfileR3PropertySource first = new ExchangeProfileR3PropertySource(new String[0]);
    // A template revision in the installed profile shows that the template was merged into it.
    assertEquals("1", first.getRemoteProfile().getParameter("internal", "template.revision"));
    assertEquals("localhost", first.getPropertySet().getProperty("com.sap.aii.connect.integrationserver.name"));
    // the installation names the engine's own HTTP port
    assertEquals("50123", first.getPropertySet().getProperty("com.sap.aii.connect.rwb.httpport"));

    // the merged profile is stored on the back end: a second source reads it without merging again
    ExchangeProfileR3PropertySource second = new ExchangeProfileR3PropertySource(new String[0]);
    assertEquals("XPI", second.getPropertySet().getProperty("com.sap.aii.ibrep.core.usage_type"));

    // the engine's own properties, as its services read them in the server
    assertEquals(UsageType.XPI, AIIProperties.getPIUsageType());
    assertTrue(AIIProperties.isActivePI());
  }
}
