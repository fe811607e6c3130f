package com.sap.aii.utilxi.rtcheck.registertest;

import com.sap.aii.utilxi.grmg.GrmgComponent;
import com.sap.aii.utilxi.grmg.GrmgDocument;
import com.sap.aii.utilxi.grmg.GrmgProperty;
import com.sap.aii.utilxi.grmg.GrmgScenario;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A RegisterTestRequest is a GRMG document that carries the action and language
 * of a registration test in its "RegistrationTest" component.
 */
public class RegisterTestRequest extends GrmgDocument {
	/**
	 * Property names used inside the "RegistrationTest" component.
	 */
	public static final String ACTION = "action";
	public static final String LANGUAGE = "language";
    
	/**
	 * @throws javax.xml.parsers.ParserConfigurationException
	 * @throws java.io.IOException
	 * @throws org.xml.sax.SAXException
	 */
	public RegisterTestRequest()
		throws ParserConfigurationException, IOException, SAXException {
		// Each constructor makes sure the "RegistrationTest" component exists, so the setters
		// below can look it up by name without checking for null.
		initDefaultComponent();
	}

	/**
	 * @param dom
	 */
	public RegisterTestRequest(Document dom) {
		super(dom);
		initDefaultComponent();
	}

	/**
	 * @param xmlStream
	 * @throws javax.xml.parsers.ParserConfigurationException
	 * @throws java.io.IOException
	 * @throws org.xml.sax.SAXException
	 */
	public RegisterTestRequest(InputStream xmlStream)
		throws ParserConfigurationException, IOException, SAXException {
		super(xmlStream);
		initDefaultComponent();
	}
	
	/**
	 * Internal method used to initialize the default component.
	 */
	private GrmgComponent initDefaultComponent() {
		// Reuses the existing component when the document already has one, so calling this again
		// never adds a duplicate.
		GrmgScenario scenario = getScenario();

		GrmgComponent comp = scenario.getComponentByName("RegistrationTest");
		
		if (comp == null) {
			comp = new GrmgComponent(this);
			comp.setName("RegistrationTest");
			// Only a newly created component gets version "1.0"; a component read from a parsed
			// document keeps the version it already has.
			comp.setVersion("1.0");
			scenario.addComponent(comp);
		}

		return comp;
	}

	/**
	 *Returns the GrmgComponent that represents the RegistrationTest command.
	 */
	public GrmgComponent getDefaultComponent() {
		// Goes through the same lookup as construction, so it also creates the component if
		// something has removed it.
		return initDefaultComponent();
	}
	
	/**
	 * Sets the registration test action.
	 * @param action The action to set
	 */
	public void setAction(Action action) {
		// Looks up the component by name with no null check, so it relies on the constructors
		// having created it.
		GrmgComponent comp = getScenario().getComponentByName("RegistrationTest");

		// Remove any previous ACTION property.
		Iterator propertiesIter = comp.getProperties().iterator();

		while (propertiesIter.hasNext()) {
			GrmgProperty currProperty = (GrmgProperty)propertiesIter.next();

			if (ACTION.equals(currProperty.getName())) {
				comp.removeProperty(currProperty);
				break;
			}
		}

		// Action.fromString in getAction has to accept whatever action.toString() writes here; a
		// null action throws NullPointerException after the old value is gone.
		comp.addProperty(ACTION, action.toString());
	}

	/**
	 * Returns the registration test action.
	 * @return Action
	 */
	public Action getAction() {
		return Action.fromString(getScenario().getComponentByName("RegistrationTest").getPropertyValue(ACTION));
	}
	
	/**
	 * Sets the Locale to be used for registration.
	 * @param locale The Locale to use
	 */
	public void setLanguage(Locale locale) {
		GrmgComponent comp = getScenario().getComponentByName("RegistrationTest");

		// Remove any previous LANGUAGE property.
		Iterator propertiesIter = comp.getProperties().iterator();

		while (propertiesIter.hasNext()) {
			GrmgProperty currProperty = (GrmgProperty)propertiesIter.next();

			if (LANGUAGE.equals(currProperty.getName())) {
				comp.removeProperty(currProperty);
				break;
			}
		}

		// Only the language code of the locale is stored, so the country and variant are lost and
		// getLanguage returns a String, not a Locale.
		comp.addProperty(LANGUAGE, locale.getLanguage());
	}

	/**
	 * Returns the Locale to be used for registration.
	 * @return String  The locale to be used.
	 */
	public String getLanguage() {
		return getScenario().getComponentByName("RegistrationTest").getPropertyValue(LANGUAGE);
	}
}
