/*
 * Reads and writes Exchange Profile connection settings inside a register-test request, stored as
 * a named component of the request's scenario. The setter replaces any existing component of that
 * name with a new one holding one property per non-null field of the ExchangeProfileData. The
 * getter rebuilds an ExchangeProfileData from the same property names, so both methods must keep
 * the names in step.
 */
package com.sap.aii.utilxi.rtcheck.registertest;

import com.sap.aii.utilxi.grmg.GrmgComponent;
import com.sap.aii.utilxi.grmg.GrmgScenario;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class UpdateExchangeProfileConnectionSettingsRequest extends RegisterTestRequest
{
  /**
   * Same value as the component name literal used by both methods below.
   */
  public static final String EXCHANGEPROFILE_SETTINGS = "connectionSettings";

  /**
   * The empty body implicitly calls the superclass no-argument constructor, so the declared
   * exceptions can come only from there.
   */
  public UpdateExchangeProfileConnectionSettingsRequest()
    throws ParserConfigurationException, IOException, SAXException
  {
  }

  public UpdateExchangeProfileConnectionSettingsRequest(Document dom)
  {
    super(dom);
  }

  public UpdateExchangeProfileConnectionSettingsRequest(InputStream xmlStream) throws ParserConfigurationException, IOException, SAXException
  {
    super(xmlStream);
  }

  /**
   * newSettings must not be null; with null, the first getter throws a NullPointerException after
   * the old component has already been swapped for an empty one.
   */
  public void setExchangeProfileConnectionSettings(ExchangeProfileData newSettings)
  {
    GrmgScenario scenario = getScenario();
    GrmgComponent comp = scenario.getComponentByName("connectionSettings");
    // Removing first keeps at most one component with this name, so a later getComponentByName
    // finds the new one.
    if (comp != null) {
      scenario.removeGmrgObject(comp);
    }
    comp = new GrmgComponent(this);
    comp.setName("connectionSettings");
    scenario.addComponent(comp);

    // Null fields are skipped, so the component holds only the values that were set. For example,
    // settings with only a host and a user give two properties.
    if (newSettings.getStoredSystemID() != null) {
      comp.addProperty("storedSystemID", newSettings.getStoredSystemID());
    }
    if (newSettings.getStoredMsHost() != null) {
      comp.addProperty("storedMsHost", newSettings.getStoredMsHost());
    }
    if (newSettings.getStoredGroup() != null) {
      comp.addProperty("storedGroup", newSettings.getStoredGroup());
    }
    if (newSettings.getStoredSystemNr() != null) {
      comp.addProperty("storedSystemNr", newSettings.getStoredSystemNr());
    }
    if (newSettings.getStoredUser() != null) {
      comp.addProperty("storedUser", newSettings.getStoredUser());
    }
    if (newSettings.getStoredAsHost() != null) {
      comp.addProperty("storedAsHost", newSettings.getStoredAsHost());
    }
    if (newSettings.getStoredClient() != null) {
      comp.addProperty("storedClient", newSettings.getStoredClient());
    }
    if (newSettings.getStoredLanguage() != null) {
      comp.addProperty("storedLanguage", newSettings.getStoredLanguage());
    }
    if (newSettings.getStoredPassword() != null) {
      comp.addProperty("storedPassword", newSettings.getStoredPassword());
    }
  }

  /**
   * Returns null when no settings component exists. Otherwise every field is read back by the same
   * property names the setter writes.
   */
  public ExchangeProfileData getExchangeProfileConnectionSettings()
  {
    GrmgScenario scenario = getScenario();
    GrmgComponent comp = scenario.getComponentByName("connectionSettings");
    if (comp == null) {
      return null;
    }
    ExchangeProfileData newSettings = new ExchangeProfileData();
    // Fields that were null when written were never added, so their value here is whatever
    // getPropertyValue gives for an absent name.
    newSettings.setStoredSystemID(comp.getPropertyValue("storedSystemID"));
    newSettings.setStoredMsHost(comp.getPropertyValue("storedMsHost"));
    newSettings.setStoredGroup(comp.getPropertyValue("storedGroup"));
    newSettings.setStoredSystemNr(comp.getPropertyValue("storedSystemNr"));
    newSettings.setStoredUser(comp.getPropertyValue("storedUser"));
    newSettings.setStoredAsHost(comp.getPropertyValue("storedAsHost"));
    newSettings.setStoredClient(comp.getPropertyValue("storedClient"));
    newSettings.setStoredLanguage(comp.getPropertyValue("storedLanguage"));
    newSettings.setStoredPassword(comp.getPropertyValue("storedPassword"));

    return newSettings;
  }
}
