/*
 * Holds an aggregation-values element: an optional Name and GuiLabels, plus three repeatable lists
 * of AggregationGroup, AttributeGroupReference and AggregationGroupReference children. readContent
 * fills these from an XMLScanner and writeContent writes them back. The get/set pairs let callers
 * read or extend each list between those two calls. getGuiLabel derives display text for a locale
 * from the GuiLabels resource id or its per-language labels, or from the Name when GuiLabels is
 * absent. Nested AggregationGroupReference children are parsed and written by that class's own
 * readContent and writeContent, so the element forms a tree handled recursively.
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
import java.util.Vector;

public class AggregationValues extends XMLMarshallableObject {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggregationValues.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	public static final String LCNAME = "AggregationValues";
	public static final String PREFIX = "sap";

	/* members */

	private Name eName = null;
	private GuiLabels eGuiLabels = null;
	/**
	 * The lists start empty so readContent can append without setup; the getters report an empty
	 * list as null.
	 */
	private Vector eAggregationGroups = new Vector();
	private Vector eAttributeGroupReferences = new Vector();
	private Vector eAggregationGroupReferences = new Vector();

	/* constructors and initializers */

	protected AggregationValues() {
		// The no-argument form takes its names from the class constants. The three-argument form
		// lets a caller choose the namespace, name and prefix, the same pattern readContent uses
		// for its children.
		this(NSURI, LCNAME, PREFIX);
	}

	protected AggregationValues(String nsURI, String lcName, String prefix) {
		super(nsURI, lcName, prefix);
	}

	/* reading methods */

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// Loops until the enclosing end tag, relying on each child's unmarshal to move the scanner
		// past that child. Name and GuiLabels keep only their last occurrence, and the three list
		// kinds accumulate in document order even when interleaved. Any other element aborts with
		// XMLScanException, leaving fields already read in place.
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement(nsuri, "Name")) {
				eName = new Name(nsuri, "Name", "sap");
				eName.unmarshal(scanner);

			} else if (scanner.atStartElement(nsuri, "GuiLabels")) {
				eGuiLabels = new GuiLabels(nsuri, "GuiLabels", "sap");
				eGuiLabels.unmarshal(scanner);

			} else if (scanner.atStartElement(nsuri, "AggregationGroup")) {
				AggregationGroup _eAggregationGroup = new AggregationGroup(nsuri, "AggregationGroup", "sap");

				_eAggregationGroup.unmarshal(scanner);
				eAggregationGroups.addElement(_eAggregationGroup);

			} else if (scanner.atStartElement(nsuri, "AttributeGroupReference")) {
				AttributeGroupReference _eAttributeGroupReference = new AttributeGroupReference(nsuri, "AttributeGroupReference", "sap");

				_eAttributeGroupReference.unmarshal(scanner);
				eAttributeGroupReferences.addElement(_eAttributeGroupReference);

			} else if (scanner.atStartElement(nsuri, "AggregationGroupReference")) {
				// Builds the nested reference with this element's nsuri and the fixed "sap"
				// prefix, so its own ReferenceName and reference children are matched in that same
				// namespace.
				AggregationGroupReference _eAggregationGroupReference = new AggregationGroupReference(nsuri, "AggregationGroupReference", "sap");

				_eAggregationGroupReference.unmarshal(scanner);
				eAggregationGroupReferences.addElement(_eAggregationGroupReference);

			} else {
				throw new XMLScanException("Unexpected content in AggregationValues");
			}
		}
	}

	/* writing methods */

	protected void writeContent(XMLWriter writer) throws IOException {

		// The output order is fixed: Name, GuiLabels, then every AggregationGroup, every
		// AttributeGroupReference and every AggregationGroupReference. Input of AggregationGroup,
		// AttributeGroupReference, AggregationGroup is therefore written back as both groups
		// followed by the reference.
		if (eName != null)
			eName.marshal(writer);

		if (eGuiLabels != null)
			eGuiLabels.marshal(writer);

		// The cast holds because this private list is filled only from typed AggregationGroup
		// sources: readContent and setAggregationGroups.
		if (eAggregationGroups != null) {
			for (int i = 0; i < eAggregationGroups.size(); i++) {
				AggregationGroup _eAggregationGroup = (AggregationGroup) eAggregationGroups.elementAt(i);
				_eAggregationGroup.marshal(writer);
			}
		}

		if (eAttributeGroupReferences != null) {
			for (int i = 0; i < eAttributeGroupReferences.size(); i++) {
				AttributeGroupReference _eAttributeGroupReference = (AttributeGroupReference) eAttributeGroupReferences.elementAt(i);
				_eAttributeGroupReference.marshal(writer);
			}
		}

		if (eAggregationGroupReferences != null) {
			for (int i = 0; i < eAggregationGroupReferences.size(); i++) {
				AggregationGroupReference _eAggregationGroupReference = (AggregationGroupReference) eAggregationGroupReferences.elementAt(i);
				_eAggregationGroupReference.marshal(writer);
			}
		}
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
	 * Lookup failures are recorded through TRACE under Categories.IPROFILE and are not thrown to
	 * the caller; the method then returns the resource key.
	 */
	public String getGuiLabel(Locale locale) {
		String SIGNATURE = "AggregationValues: getGuiLabel( Locale )";
		ResourceBundle rb = null;
		String key = null;
		String resource = null;
		String message = null;

		// Default to english language, if no locale is set!
		if (locale == null)
			locale = Locale.ENGLISH;

		if (getGuiLabels() == null) {
			if (getName() != null)
				return (getName().getValue());
			else
				return null;

		} else if (getGuiLabels().getResourceId() != null && getGuiLabels().getResourceId().lastIndexOf('.') > 0) {

			// Splits the resource id at its last dot: "msgs.Texts.title" gives bundle base name
			// "msgs.Texts" and key "title".
			if (getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
				resource = getGuiLabels().getResourceId().substring(0, getGuiLabels().getResourceId().lastIndexOf('.'));
				key = getGuiLabels().getResourceId().substring(getGuiLabels().getResourceId().lastIndexOf('.') + 1);

				try {
					// The bundle is found for the given or defaulted locale through the current
					// thread's context class loader, so the same resource id can resolve
					// differently on threads with different loaders.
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

					// rb stays null only when getBundle failed; message then stays null and the
					// key is returned below.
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
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() });
					ViewException ex = new ViewException("Exception: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
				}

				// A found text wins; otherwise the key is returned as is, e.g. "title", so the
				// caller gets the raw key rather than nothing.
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
			// Reached when the resource id is null, has no dot, or has its only dot at the start,
			// as in ".title". There is no Name fallback on this path: missing or empty labels give
			// null.
			Label[] aLabel = getGuiLabels().getLabels();
			if (aLabel == null)
				return null;
			if (aLabel.length == 0)
				return null;
			// Matching is by language only and ignores case. The first label is the default when
			// none matches, e.g. locale ja with labels [en, de] yields the en text.
			for (int i = 0; i < aLabel.length; i++) {
				if (locale.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage()))
					return aLabel[i].getValue();
			}
			return aLabel[0].getValue();
		}
	}

	/**
	 * Returns null instead of an empty array, and a new array on each call that holds the same
	 * element objects as the list.
	 */
	public AggregationGroup[] getAggregationGroups() {
		if (eAggregationGroups == null)
			return null;

		if (eAggregationGroups.isEmpty())
			return null;

		AggregationGroup[] _aAggregationGroup = new AggregationGroup[eAggregationGroups.size()];
		System.arraycopy(eAggregationGroups.toArray(), 0, _aAggregationGroup, 0, eAggregationGroups.size());

		return _aAggregationGroup;
	}

	/**
	 * Appends rather than replaces: after readContent, calls with [g1] and then [g2, g3] leave the
	 * read groups plus three more. A null array is ignored.
	 */
	public void setAggregationGroups(AggregationGroup[] aAggregationGroup) {
		if (aAggregationGroup != null) {
			if (eAggregationGroups == null)
				eAggregationGroups = new Vector();
			for (int i = 0; i < aAggregationGroup.length; i++)
				eAggregationGroups.add(aAggregationGroup[i]);
		}
	}

	public AttributeGroupReference[] getAttributeGroupReferences() {
		if (eAttributeGroupReferences == null)
			return null;

		if (eAttributeGroupReferences.isEmpty())
			return null;

		AttributeGroupReference[] _aAttributeGroupReference = new AttributeGroupReference[eAttributeGroupReferences.size()];
		System.arraycopy(eAttributeGroupReferences.toArray(), 0, _aAttributeGroupReference, 0, eAttributeGroupReferences.size());

		return _aAttributeGroupReference;
	}

	public void setAttributeGroupReferences(AttributeGroupReference[] aAttributeGroupReference) {
		if (aAttributeGroupReference != null) {
			if (eAttributeGroupReferences == null)
				eAttributeGroupReferences = new Vector();
			for (int i = 0; i < aAttributeGroupReference.length; i++)
				eAttributeGroupReferences.add(aAttributeGroupReference[i]);
		}
	}

	public AggregationGroupReference[] getAggregationGroupReferences() {
		if (eAggregationGroupReferences == null)
			return null;

		if (eAggregationGroupReferences.isEmpty())
			return null;

		AggregationGroupReference[] _aAggregationGroupReference = new AggregationGroupReference[eAggregationGroupReferences.size()];
		System.arraycopy(eAggregationGroupReferences.toArray(), 0, _aAggregationGroupReference, 0, eAggregationGroupReferences.size());

		return _aAggregationGroupReference;
	}

	/**
	 * Uses the same append rule as the other list setters, so none of these setters can clear or
	 * shrink a list.
	 */
	public void setAggregationGroupReferences(AggregationGroupReference[] aAggregationGroupReferences) {

		if (aAggregationGroupReferences != null) {
			if (eAggregationGroupReferences == null)
				eAggregationGroupReferences = new Vector();
			for (int i = 0; i < aAggregationGroupReferences.length; i++)
				eAggregationGroupReferences.add(aAggregationGroupReferences[i]);
		}
	}

	/* toString method */

	public String toString() {
		// Each list prints through Vector.toString, with its elements in square brackets; the
		// lines are separated by CRLF.
		return ("Name: " + eName + "\r\n" + "GuiLabels: " + eGuiLabels + "\r\n" + "AggregationGroups: " + eAggregationGroups + "\r\n" + "AttributeGroupReferences: " + eAttributeGroupReferences + "\r\n"
				+ "AggregationGroupReferences: " + eAggregationGroupReferences);
	}
}
