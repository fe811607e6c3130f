/*
 * Holds an aggregation-period element with optional Name, GuiLabels and Attributes children, read
 * from an XMLScanner and written back in a fixed order. getGuiLabel turns these fields into
 * display text for a locale. If GuiLabels has a resource id, that id is resolved through a
 * ResourceBundle; otherwise a label matching the locale's language is chosen. When no GuiLabels
 * element exists, the plain Name value is used.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ViewException;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AggregationPeriods extends XMLMarshallableObject {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggregationPeriods.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	public static final String LCNAME = "AggregationPeriods";
	public static final String PREFIX = "sap";

	/* members */

	private Name eName = null;
	private GuiLabels eGuiLabels = null;
	private Attributes eAttributes = null;

	/* constructors and initializers */

	protected AggregationPeriods() {
		this(NSURI, LCNAME, PREFIX);
	}

	protected AggregationPeriods(String nsURI, String lcName, String prefix) {
		super(nsURI, lcName, prefix);
	}

	/* reading methods */

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// Each known child replaces any earlier one of the same kind, so only the last Name,
		// GuiLabels or Attributes in the input survives. An unknown child ends the read with
		// XMLScanException, and fields already read stay set.
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement(nsuri, "Name")) {
				eName = new Name(nsuri, "Name", "sap");
				eName.unmarshal(scanner);

			} else if (scanner.atStartElement(nsuri, "GuiLabels")) {
				eGuiLabels = new GuiLabels(nsuri, "GuiLabels", "sap");
				eGuiLabels.unmarshal(scanner);

			} else if (scanner.atStartElement(nsuri, "Attributes")) {
				eAttributes = new Attributes(nsuri, "Attributes", "sap");
				eAttributes.unmarshal(scanner);

			} else {
				throw new XMLScanException("Unexpected content in AggregationPeriods");
			}
		}
	}

	/* writing methods */

	protected void writeContent(XMLWriter writer) throws IOException {

		// Absent children are skipped, so an element read without GuiLabels is written back
		// without it.
		if (eName != null)
			eName.marshal(writer);

		if (eGuiLabels != null)
			eGuiLabels.marshal(writer);

		if (eAttributes != null)
			eAttributes.marshal(writer);
	}

	/* get/set methods */

	public Name getName() {
		return eName;
	}

	public void setName(Name name) {
		if (name != null) {
			this.eName = name;
		}
	}

	public GuiLabels getGuiLabels() {
		return eGuiLabels;
	}

	public void setGuiLabels(GuiLabels guiLabels) {
		if (guiLabels != null) {
			this.eGuiLabels = guiLabels;
		}
	}

	/**
	 * Failures while looking up the bundle or the key are traced under Categories.IPROFILE and are
	 * not thrown to the caller; the ViewException objects go only to TRACE.throwing.
	 */
	public String getGuiLabel(Locale locale) {
		String SIGNATURE = "AggregationPeriods: getGuiLabel( Locale )";
		ResourceBundle rb = null;
		String key = null;
		String resource = null;
		String message = null;

		// Default to english language, if no locale is set!
		if (locale == null)
			locale = Locale.ENGLISH;

		// Without GuiLabels, the raw Name value stands in as the label, or null when there is no
		// Name either.
		if (getGuiLabels() == null) {
			if (getName() != null)
				return (getName().getValue());
			else
				return null;

		} else if (getGuiLabels().getResourceId() != null && getGuiLabels().getResourceId().lastIndexOf('.') > 0) {

			// Splits the resource id at its last dot into a bundle base name and a key. For
			// example, "a.b.Key" gives bundle "a.b" and key "Key". An id with no dot, or whose
			// only dot is its first character, skips this branch and reaches the labels branch
			// instead.
			if (getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
				resource = getGuiLabels().getResourceId().substring(0, getGuiLabels().getResourceId().lastIndexOf('.'));
				key = getGuiLabels().getResourceId().substring(getGuiLabels().getResourceId().lastIndexOf('.') + 1);

				try {
					// The bundle is loaded through the current thread's context class loader, so
					// it must be visible to that loader.
					try {
						// Get the resource bundle; on failure the key is
						// returned instead.
						rb = ResourceBundle.getBundle(resource, locale, Thread.currentThread().getContextClassLoader());

					} catch (MissingResourceException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.", new Object[] { resource });

						ViewException ex = new ViewException("Couldn't get resource bundle: " + resource + ". " + e.toString(), e);
						TRACE.throwing(SIGNATURE, ex);
					}

					if (rb != null) {
						try {
							// Get the error message.
							message = rb.getString(key);

						} catch (MissingResourceException e) {
							TRACE.catching(SIGNATURE, e);
							TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.", new Object[] { key, resource });

							ViewException ex = new ViewException("Couldn't get resource key: " + key + " from resource bundle: " + resource + ". " + e.toString(), e);
							TRACE.throwing(SIGNATURE, ex);
						}
					}
				} catch (Exception e) {
					// Catches anything else thrown during lookup, such as the ClassCastException
					// that getString raises for a non-String value. Execution then falls through
					// to the key fallback below.
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() });
					ViewException ex = new ViewException("Exception: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
				}

				// key was produced by substring, so it is non-null here; a failed lookup therefore
				// returns the raw key text, e.g. "Key" for "a.b.Key".
				if (message != null) {
					return message;
				} else {
					TRACE.debugT(SIGNATURE, "The error message was null!", new Object[0]);
					if (key != null) {
						return key;
					}
				}
			}

			if (getName() != null)
				return (getName().getValue());
			else
				return null;
		} else {
			// Reached when the resource id is null or has no usable dot. Unlike the branch without
			// GuiLabels, there is no Name fallback here: with no labels the method returns null.
			Label[] aLabel = getGuiLabels().getLabels();
			if (aLabel == null)
				return null;
			if (aLabel.length == 0)
				return null;
			// Matches on language only, ignoring case and country. With labels [en, de], locale
			// de_CH returns the de label; fr matches nothing, so the first label, en, is returned.
			for (int i = 0; i < aLabel.length; i++) {
				if (locale.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage()))
					return aLabel[i].getValue();
			}
			return aLabel[0].getValue();
		}
	}

	public Attributes getAttributes() {
		return eAttributes;
	}

	/**
	 * Null is ignored, so Attributes cannot be removed once set.
	 */
	public void setAttributes(Attributes attributes) {
		if (attributes != null) {
			this.eAttributes = attributes;
		}
	}

	/* toString method */

	public String toString() {
		return ("Name: " + eName + "\r\n" + "GuiLabels: " + eGuiLabels + "\r\n" + "Attributes: " + eAttributes);
	}
}
