package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.ViewException;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * An AggregationAttributes object implements a parameterisable aggregation
 * strategy - describing its name, the text that is to be displayed to the
 * user as well as the attributes that are to be used for aggregation, and its
 * sub-groups.
 */
// Implementation note: The class inherits from XMLMarshallableObject and
// implements the Interface
// IAttributeGroup.
public class AggregationAttributes extends XMLMarshallableObject
		implements IAttributeGroup {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggregationAttributes.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The type of the group of attributes (this value is
	 * "AGGREGATION_ATTRIBUTES").
	 */
	public static final String ATTRIBUTE_TYPE = "AGGREGATION_ATTRIBUTES";

	// XMLMarshallableObject fields
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	public static final String LCNAME = "AggregationAttributes";
	public static final String PREFIX = "sap";

	private Name eName = null;
	private GuiLabels eGuiLabels = null;
	// aAttribute caches the content of eAttributes as an array; it is reset
	// whenever eAttributes is changed and rebuilt lazily in getAttributes().
	private Attribute[] aAttribute = null;
	/**
	 * These Vectors start out non-null. The null checks elsewhere only matter if a subclass sets
	 * them to null.
	 */
	private Vector eAttributes = new Vector();
	private Vector eAttributeReferences = new Vector(4);
	private Vector eAttributeGroups = new Vector();
	private Vector eAttributeGroupReferences = new Vector();

	/**
	 * Creates an AggregationAttributes object. Use the get/set methods to
	 * define the AggregationAttributes.
	 */
	protected AggregationAttributes() {
		// The default constructor passes LCNAME as the local element name.
		this(NSURI, LCNAME, PREFIX);
	}

	protected AggregationAttributes(String nsURI, String lcName, String prefix) {
		super(nsURI, lcName, prefix);
	}

	/**
	 * Reads the content of this object from the parsing context held by
	 * <CODE>scanner</CODE> (and does not read the start and end tag from the
	 * parsing context).
	 * 
	 * @param scanner
	 *            Parsing context.
	 * @exception XMLScanException
	 *                Thrown if an error occurs during XML processing.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		// These begin and end tag are read by the caller for the current object
		while (!scanner.atEndElement()) {
			// Child elements are matched by the namespace of this object together with their local
			// name. The last Name or GuiLabels element read wins, while Attribute, reference and
			// group elements accumulate in document order.
			if (scanner.atStartElement(nsuri, "Name")) {
				this.eName = new Name(nsuri, "Name", PREFIX);
				this.eName.unmarshal(scanner);

			} else if (scanner.atStartElement(nsuri, "GuiLabels")) {
				this.eGuiLabels = new GuiLabels(nsuri, "GuiLabels", PREFIX);
				this.eGuiLabels.unmarshal(scanner);

			} else if (scanner.atStartElement(nsuri, "Attribute")) {
				final Attribute _eAttribute = new Attribute(nsuri, "Attribute",
						PREFIX);
				_eAttribute.unmarshal(scanner);
				this.eAttributes.addElement(_eAttribute);

			} else if (scanner.atStartElement(nsuri, "AttributeReference")) {
				final AttributeReference _eAttributeReference = new AttributeReference(
						nsuri, "AttributeReference", PREFIX);
				_eAttributeReference.unmarshal(scanner);
				this.eAttributeReferences.addElement(_eAttributeReference);

			} else if (scanner.atStartElement(nsuri, "AttributeGroup")) {
				final AttributeGroup _eAttributeGroup = new AttributeGroup(
						nsuri, "AttributeGroup", PREFIX);
				_eAttributeGroup.unmarshal(scanner);
				this.eAttributeGroups.addElement(_eAttributeGroup);

			} else if (scanner.atStartElement(nsuri,
					"AttributeGroupReference")) {
				final AttributeGroupReference _eAttributeGroupReference = new AttributeGroupReference(
						nsuri, "AttributeGroupReference", PREFIX);
				_eAttributeGroupReference.unmarshal(scanner);
				this.eAttributeGroupReferences
						.addElement(_eAttributeGroupReference);

			} else {
				throw new XMLScanException("Unexpected content in AggregationAttributes");
			}
		}
		// Elements read from XML are only appended. Trimming afterwards sizes each Vector to the
		// number of elements actually read.
		if (this.eAttributeGroups != null) {
			this.eAttributeGroups.trimToSize();
		}
		if (this.eAttributeGroupReferences != null) {
			this.eAttributeGroupReferences.trimToSize();
		}
		if (this.eAttributeReferences != null) {
			this.eAttributeReferences.trimToSize();
		}
		if (this.eAttributes != null) {
			this.eAttributes.trimToSize();
		}
	}

	/**
	 * Writes the content of this object to the output context held by
	 * <CODE>writer</CODE> (start and end tag are not written).
	 * 
	 * @param writer
	 *            Output context.
	 * @exception IOException
	 *                Thrown if an I/O error occurs during XML processing.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		// These begin and end tag are written by the caller for the current
		// object
		if (this.eName != null) {
			// The output order is fixed: Name, GuiLabels, Attributes, AttributeReferences,
			// AttributeGroups, AttributeGroupReferences. This order holds whatever order the
			// elements had when they were read, and null or empty members produce no output.
			this.eName.marshal(writer);
		}
		if (this.eGuiLabels != null) {
			this.eGuiLabels.marshal(writer);
		}
		if (this.eAttributes != null) {
			for (int i = 0; i < this.eAttributes.size(); i++) {
				final Attribute _eAttribute = (Attribute) this.eAttributes
						.elementAt(i);
				_eAttribute.marshal(writer);
			}
		}
		if (this.eAttributeReferences != null) {
			for (int i = 0; i < this.eAttributeReferences.size(); i++) {
				final AttributeReference _eAttributeReference = (AttributeReference) this.eAttributeReferences
						.elementAt(i);
				_eAttributeReference.marshal(writer);
			}
		}
		if (this.eAttributeGroups != null) {
			for (int i = 0; i < this.eAttributeGroups.size(); i++) {
				final AttributeGroup _eAttributeGroup = (AttributeGroup) this.eAttributeGroups
						.elementAt(i);
				_eAttributeGroup.marshal(writer);
			}
		}
		if (this.eAttributeGroupReferences != null) {
			for (int i = 0; i < this.eAttributeGroupReferences.size(); i++) {
				final AttributeGroupReference _eAttributeGroupReference = (AttributeGroupReference) this.eAttributeGroupReferences
						.elementAt(i);
				_eAttributeGroupReference.marshal(writer);
			}
		}
	}

	// interface IAttributeGroup
	// =================================
	/**
	 * The getIAttributeGroupName method gets the internal name of the attribute
	 * group.
	 * 
	 * @return Internal name of the attribute group, or null if no name is set.
	 */
	@Override
	public String getIAttributeGroupName() {
		// Returns the string value of the Name element; the label lookup in getGuiLabel() is not
		// involved.
		return (this.getName() == null) ? null : this.getName().getValue();
	}

	/**
	 * The getIAttributeGroupName method gets the name of the attribute group
	 * that is to be displayed to the user. If this parameter is not specified,
	 * the internal name is to be displayed. To be able to display the name of
	 * the group in the user session's language, the getIAttributeGroupName
	 * method is used to specify a Locale object as an input parameter.
	 * 
	 * @param locale
	 *            Specifies the language in which the attribute group is to be
	 *            displayed to a user. If null, Locale.ENGLISH is used.
	 * @return Attribute group name in the language specified in the input
	 *         parameter.
	 */
	@Override
	public String getIAttributeGroupName(Locale locale) {
		// A null locale is replaced by Locale.ENGLISH inside getGuiLabel().
		return this.getGuiLabel(locale);
	}

	/**
	 * The getIAttributes method gets all the IAttributes that belong to the
	 * group.
	 * 
	 * @return Array with IAttribute objects.
	 */
	@Override
	public IAttribute[] getIAttributes() {
		// Returns null, not an empty array, when there are no attributes. AttributeReferences are
		// not included.
		return this.getAttributes();
	}

	/**
	 * The getIAttributeGroups method gets all the IAttributeGroups that belong
	 * to the group.
	 * 
	 * @return Array with IAttributeGroup objects.
	 */
	@Override
	public IAttributeGroup[] getIAttributeGroups() {
		// Returns null, not an empty array, when there are no subgroups. AttributeGroupReferences
		// are not included.
		return this.getAttributeGroups();
	}

	/**
	 * The getIAttributeGroupType method gets the type of the attribute group.
	 * 
	 * @return Type of the attribute group ("AGGREGATION_ATTRIBUTES").
	 */
	@Override
	public String getIAttributeGroupType() {
		return AggregationAttributes.ATTRIBUTE_TYPE;
	}

	/**
	 * The getMinOccurs method gets the minimum occurrences for this object.
	 * 
	 * @return 1
	 */
	@Override
	public String getMinOccurs() {
		// The minimum and maximum occurrence are both fixed at "1" and returned as strings, not
		// numbers.
		return "1";
	}

	/**
	 * The getMaxOccurs method gets the maximum occurrences for this object.
	 * 
	 * @return 1
	 */
	@Override
	public String getMaxOccurs() {
		return "1";
	}

	/**
	 * The getName method returns the Name element of the group of attributes.
	 * 
	 * @return Name element.
	 */
	public Name getName() {
		return eName;
	}

	/**
	 * The setName method sets the Name element of the group of attributes. A
	 * null argument is ignored.
	 * 
	 * @param name
	 *            Name element.
	 */
	public void setName(Name name) {
		// A null argument never clears an existing Name. Once set, the Name can only be replaced.
		if (name != null) {
			this.eName = name;
		}
	}

	/**
	 * The getGuiLabels method returns the GuiLabels element of the group of
	 * attributes.
	 * 
	 * @return GuiLabels element.
	 */
	public GuiLabels getGuiLabels() {
		return eGuiLabels;
	}

	/**
	 * The setGuiLabels method sets the GuiLabels element of the group of
	 * attributes. A null argument is ignored.
	 * 
	 * @param guiLabels
	 *            GuiLabels element.
	 */
	public void setGuiLabels(GuiLabels guiLabels) {
		// As with setName, null cannot clear an existing GuiLabels element.
		if (guiLabels != null) {
			this.eGuiLabels = guiLabels;
		}
	}

	/**
	 * The getGuiLabel method gets the name of the attribute group that is to be
	 * displayed to the user. If this parameter is not specified, the internal
	 * name is to be displayed. To be able to display the name of the group in
	 * the user's session's language, this method is used to specify a Locale
	 * object as an input parameter.
	 * 
	 * @param locale
	 *            Specifies the language in which the attribute group is to be
	 *            displayed to a user.
	 * @return Attribute group name in the language specified in the input
	 *         parameter. If the GUI label cannot be resolved for the specified
	 *         the locale then the first label is chosen.
	 */
	public String getGuiLabel(Locale locale) {
		final String SIGNATURE = "AggregationAttributes: getGuiLabel( Locale )";
		// local variables
		ResourceBundle rb = null;
		String message = null;
		// If the user has not specified a local, use English as the default
		// language.
		if (locale == null) {
			locale = Locale.ENGLISH;
		}

		// With no GuiLabels element, the internal name is the display name; resource bundles and
		// per-language labels are consulted only when GuiLabels is present.
		if (this.getGuiLabels() == null) {
			return (this.getName() != null) ? this.getName().getValue() : null;
		} else if ((this.getGuiLabels().getResourceId() != null)
				&& (this.getGuiLabels().getResourceId().lastIndexOf('.') > 0)) {
			// The ResourceId holds the base name of the resource bundle and
			// the key, separated by the last dot.
			if (this.getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
				// Split up the String into the resource bundle and the key.
				final String resource = this.getGuiLabels().getResourceId()
						.substring(
								0,
								this.getGuiLabels().getResourceId()
										.lastIndexOf('.'));
				// Everything after the last dot is the key and everything before it is the bundle
				// base name, so "a.b.Texts.GROUP" yields bundle "a.b.Texts" and key "GROUP". The
				// check above requires the dot at index 1 or later, so the base name is never
				// empty.
				final String key = this.getGuiLabels().getResourceId()
						.substring(
								this.getGuiLabels().getResourceId()
										.lastIndexOf('.') + 1);
				// get the resource bundle via the context class loader
				try {
					try {
						// The context class loader is used so that bundles visible to the calling
						// application can be found, not only those visible to this class's own
						// loader.
						rb = ResourceBundle.getBundle(resource, locale,
								Thread.currentThread().getContextClassLoader());
					} catch (final MissingResourceException e) {
						TRACE			
								.catching(
										SIGNATURE,
										e );
						TRACE
								.errorT(
										SIGNATURE,
										Categories.IPROFILE,
										"Couldn't get resource bundle: {0}.",
										new Object[] { resource });
						// The exception is built and passed to the trace but not thrown, so rb
						// stays null and the method goes on to the key or name fallback instead of
						// failing.
						ViewException ex = new ViewException
								("Couldn't get resource bundle: " + resource
										+ ". " + e.toString(), e );
						TRACE.throwing( SIGNATURE, ex );
					}
					if (rb != null) {
						// Try to get the resource key from the bundle.
						try {
							message = rb.getString(key);
						} catch (final MissingResourceException e2) {
							TRACE			
									.catching(
											SIGNATURE,
											e2 );										
							TRACE
									.errorT(
											SIGNATURE,
											Categories.IPROFILE,
											"Couldn't get resource key: {0} "
													+ "from resource bundle: {1}.",
											new Object[] { key, resource });
							// As above, this is only traced; message stays null and the key is
							// returned in its place.
							ViewException ex = new ViewException
									("Couldn't get resource key: " + key
											+ " " +
											"from resource bundle: " + resource
											+ ". " + e2.toString(), e2 );
							TRACE.throwing( SIGNATURE, ex );
						}
					}
				} catch (final Exception e6) {
					TRACE			
							.catching(
									SIGNATURE,
									e6 );										
					TRACE
							.errorT(
									SIGNATURE,
									Categories.IPROFILE,
									"Exception: {0}.",
									new Object[] { e6.toString() });
					// Any other exception during lookup is only traced as well, so a failed lookup
					// never leaves this method as an exception.
					ViewException ex = new ViewException("Exception: "
							+ e6.toString(), e6);
					TRACE.throwing( SIGNATURE, ex );
				}
				// If a label was found in the resource bundle, return it.
				if (message != null) {
					return message;
				} else {
					TRACE
							.debugT(
									SIGNATURE,
									"The error message was null!",
									new Object[0]);
					// Otherwise fall back to the resource key.
					if (key != null)
						return key;
				}
			}
			// If both of the above attempts to return a display name failed,
			// return the internal name.
			return this.getName() != null ? this.getName().getValue() : null;
		}
		// This point is reached when GuiLabels exists but its ResourceId is null or has no dot
		// after the first character. In that case the inline labels are used and the internal name
		// is never returned.
		final Label[] aLabel = this.getGuiLabels().getLabels();
		if (aLabel == null) {
			return null;
		} else if (aLabel.length == 0) {
			return null;
		} else {
			for (int i = 0; i < aLabel.length; i++) {
				// Only the language part of the locale is compared, ignoring case, so a label for
				// "de" matches both Locale.GERMANY and Locale.GERMAN.
				if (locale.getLanguage().equalsIgnoreCase(
						aLabel[i].getLanguage())) {
					return aLabel[i].getValue();
				}
			}
			// With no language match, the first label is returned whatever its language, rather
			// than the internal name.
			return aLabel[0].getValue();
		}
	}

	/**
	 * The getIAttributes method gets the IAttribute objects with the specified
	 * internal attribute name.
	 * 
	 * @param key
	 *            Internal name of the IAttribute object(s).
	 * @return Array with IAttribute objects.
	 */
	@Override
	public IAttribute[] getIAttributes(String key) {
		// The result is null for a null key, when there are no attributes, and when nothing
		// matches, never an empty array. Matching is exact and case-sensitive.
		if (key == null)
			return null;
		// local variables
		final Attribute[] aAttribute = this.getAttributes();
		if (aAttribute == null)
			return null;
		final Vector vIAttribute = new Vector();
		// iterate and fetch
		for (int i = 0; i < aAttribute.length; i++) {
			if (key.equals(aAttribute[i].getIAttributeName())) {
				vIAttribute.add(aAttribute[i]);
			}
		}
		// out
		if (vIAttribute.isEmpty())
			return null;
		else {
			// A new array is returned on every call, so callers may change it without affecting
			// this object.
			final IAttribute[] aIAttribute = new IAttribute[vIAttribute.size()];
			System.arraycopy(vIAttribute.toArray(), 0, aIAttribute, 0,
					vIAttribute.size());
			return aIAttribute;
		}
	}

	/**
	 * The setAttributes method sets IAttributes for the attribute group.
	 * 
	 * @param aAttribute
	 *            Array of Attribute objects which are appended to the set of
	 *            already set Attribute objects.
	 */
	public void setAttributes(Attribute[] aAttribute) {
		if (aAttribute != null) {
			// The cached array is rebuilt lazily on the next
			// "getAttributes()" ...
			this.aAttribute = null;
			// Setters append to the existing entries and never replace them. Passing an empty
			// array changes nothing except that it still clears the cache.
			if (this.eAttributes == null) {
				this.eAttributes = new Vector(aAttribute.length);
			}
			for (int i = 0; i < aAttribute.length; i++) {
				this.eAttributes.add(aAttribute[i]);
			}
			this.eAttributes.trimToSize();
		}
	}

	/**
	 * The getAttributes method gets the IAttribute objects of the attribute
	 * group or their derived objects.
	 * 
	 * @return Array with Attribute objects, or null if there are none.
	 */
	public Attribute[] getAttributes() {
		// Lazy Synchronization Vector and Java-array
		if (this.eAttributes == null) {
			// Callers must handle null in both cases, whether the Vector is missing or has no
			// elements.
			return null;
		} else if (this.eAttributes.isEmpty()) {
			return null;
		}
		// The array is built once and reused until a setter clears it. Callers therefore share one
		// array, and changing its elements changes what later calls return. The reference, group
		// and group-reference getters instead build a new array on every call.
		if (this.aAttribute == null) {
			this.aAttribute = new Attribute[this.eAttributes.size()];
			System.arraycopy(this.eAttributes.toArray(), 0, this.aAttribute, 0,
					this.eAttributes.size());
		}
		return this.aAttribute;
	}

	/**
	 * The setAttributeReferences method sets the AttributeReference objects in
	 * the same way as the setAttributes method for Attribute objects.
	 */
	public void setAttributeReferences(
			AttributeReference[] aAttributeReference) {
		if (aAttributeReference != null) {
			// Caching of the incoming Java array into the Vector
			if (this.eAttributeReferences == null) {
				this.eAttributeReferences = new Vector(aAttributeReference
						.length);
			}
			for (int i = 0; i < aAttributeReference.length; i++) {
				this.eAttributeReferences.add(aAttributeReference[i]);
			}
			this.eAttributeReferences.trimToSize();
		}
	}

	/**
	 * The getAttributeReferences method gets the AttributeReference objects in
	 * the same way as the getAttributes method.
	 */
	public AttributeReference[] getAttributeReferences() {
		if (this.eAttributeReferences == null) {
			return null;
		} else if (this.eAttributeReferences.isEmpty()) {
			return null;
		}
		// The copy is made on every call because these lists have no cached array.
		final AttributeReference[] _aAttributeReference = new AttributeReference[this.eAttributeReferences
				.size()];
		System.arraycopy(this.eAttributeReferences.toArray(), 0,
				_aAttributeReference, 0, this.eAttributeReferences.size());
		return _aAttributeReference;
	}

	/**
	 * The setAttributeGroups method sets the AttributeGroup objects in the same
	 * way as the setAttributes method for Attribute objects.
	 */
	public void setAttributeGroups(AttributeGroup[] aAttributeGroup) {
		if (aAttributeGroup != null) {
			// Caching of the incoming Java array into the Vector
			if (this.eAttributeGroups == null) {
				this.eAttributeGroups = new Vector(aAttributeGroup.length);
			}
			for (int i = 0; i < aAttributeGroup.length; i++) {
				this.eAttributeGroups.add(aAttributeGroup[i]);
			}
			this.eAttributeGroups.trimToSize();
		}
	}

	/**
	 * The getAttributeGroups method gets the AttributeGroup objects in the same
	 * way as the getAttributes method.
	 */
	public AttributeGroup[] getAttributeGroups() {
		if (this.eAttributeGroups == null) {
			return null;
		} else if (this.eAttributeGroups.isEmpty()) {
			return null;
		}
		final AttributeGroup[] _aAttributeGroup = new AttributeGroup[this.eAttributeGroups
				.size()];
		System.arraycopy(this.eAttributeGroups.toArray(), 0, _aAttributeGroup,
				0, this.eAttributeGroups.size());
		return _aAttributeGroup;
	}

	/**
	 * The setAttributeGroupReferences method sets the AttributeGroupReference
	 * objects in the same way as the setAttributes method for Attribute objects.
	 */
	public void setAttributeGroupReferences(
			AttributeGroupReference[] aAttributeGroupReference) {
		if (aAttributeGroupReference != null) {
			// Caching of the incoming Java array into the Vector
			if (this.eAttributeGroupReferences == null) {
				this.eAttributeGroupReferences = new Vector(
						aAttributeGroupReference.length);
			}
			for (int i = 0; i < aAttributeGroupReference.length; i++) {
				this.eAttributeGroupReferences.add(aAttributeGroupReference[i]);
			}
			this.eAttributeGroupReferences.trimToSize();
		}
	}

	/**
	 * The getAttributeGroupReferences method gets the AttributeGroupReference
	 * objects in the same way as the getAttributes method.
	 */
	public AttributeGroupReference[] getAttributeGroupReferences() {
		if (this.eAttributeGroupReferences == null) {
			return null;
		} else if (this.eAttributeGroupReferences.isEmpty()) {
			return null;
		}
		final AttributeGroupReference[] _aAttributeGroupReference = new AttributeGroupReference[this.eAttributeGroupReferences
				.size()];
		System.arraycopy(this.eAttributeGroupReferences.toArray(), 0,
				_aAttributeGroupReference, 0, this.eAttributeGroupReferences
						.size());
		return _aAttributeGroupReference;
	}

	/**
	 * The toString method returns a string form of this object.
	 * 
	 * @return String form of this object.
	 */
	@Override
	public String toString() {
		// Lines are separated by CRLF. Vector.toString() prints each element using its own
		// toString().
		return "Name: " + this.eName + "\r\n" + "GuiLabels: "
				+ this.eGuiLabels + "\r\n" + "AttributeReferences: "
				+ this.eAttributeReferences + "\r\n" + "Attribute: "
				+ this.eAttributes + "\r\n" + "AttributeGroups: "
				+ this.eAttributeGroups + "\r\n"
				+ "AttributeGroupReferences: "
				+ this.eAttributeGroupReferences;
	}
}
