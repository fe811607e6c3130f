/*
 * Holds one aggregation-group element. readContent fills its child elements from an XMLScanner,
 * writeContent writes them back in a fixed order, and the IAttributeGroup methods present the
 * parsed tree as attributes and nested groups. Single child elements are kept in fields, and
 * repeatable ones (AttributeGroup, ModelGroups, ModelGroup) are kept in Vectors that the getters
 * copy into arrays, reporting null when empty. getIAttributeGroups resolves model-group references
 * by name against the groups inside the ModelGroups containers and writes the references'
 * occurrence bounds onto the matched groups, so it changes shared child objects. getGuiLabel picks
 * a display name from a resource bundle, a locale-matched label or the Name value.
 */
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
 * Every child field starts null or empty and is filled only by readContent or the setters, so the
 * query methods return nothing useful before one of them has run.
 */
public class AggregationGroup extends XMLMarshallableObject implements IAttributeGroup {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggregationGroup.java#1 $";

	/**
	 * Trace channel that getIAttributeGroups and getGuiLabel use to log caught parse and
	 * bundle-lookup exceptions instead of rethrowing them.
	 */
	private final static Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Type string returned by getIAttributeGroupType for every instance.
	 */
	public static final String ATTRIBUTE_TYPE = "AGGREGATION_GROUP";

	/**
	 * The no-arg constructor passes NSURI and PREFIX, while child elements are created in whatever
	 * namespace this instance was given.
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	public static final String LCNAME = "AggregationGroup";
	public static final String PREFIX = "sap";

	protected AggregationGroup() {
		this(AggregationGroup.NSURI, "Name", AggregationGroup.PREFIX);
	}

	protected AggregationGroup(String nsuri, String lcname, String prefix) {
		super(nsuri, lcname, prefix);
	}

	/**
	 * Single-occurrence children: each stays null until it is read or set, and a repeated element
	 * in the input overwrites the earlier one.
	 */
	private Name eName = null;
	private GuiLabels eGuiLabels = null;
	private Length eLength = null;
	private DataType eDataType = null;
	/**
	 * Repeatable children, kept in arrival order: AttributeGroup elements here, ModelGroup entries
	 * in eModelGroups and ModelGroups containers in eModelGroupss.
	 */
	private Vector eAttributeGroups = new Vector();
	private Attributes eAttributes = null;
	private AggregationActions eAggregationActions = null;
	private AttributeGroupReference eAttributeGroupReference = null;
	private Models eModels = null;
	private Vector eModelGroups = new Vector();
	private Vector eModelGroupss = new Vector();
	
	/**
	 * Loops over child elements until the scanner reports this element's end and accepts them in
	 * any order; any other child name, or a listed name in another namespace, aborts with
	 * XMLScanException.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement(nsuri, "Name")) {
				// Children share this element's namespace; a second Name replaces the first.
				eName = new Name(nsuri, "Name", "sap");
				eName.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "GuiLabels")) {
				eGuiLabels = new GuiLabels(nsuri, "GuiLabels", "sap");
				eGuiLabels.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "Length")) {
				eLength = new Length(nsuri, "Length", "sap");
				eLength.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "DataType")) {
				eDataType = new DataType(nsuri, "DataType", "sap");
				eDataType.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "AttributeGroup")) {
				// Repeatable: each AttributeGroup is appended, so the order of appearance is kept.
				AttributeGroup _eAttributeGroup =
					new AttributeGroup(nsuri, "AttributeGroup", "sap");
				_eAttributeGroup.unmarshal(scanner);
				eAttributeGroups.addElement(_eAttributeGroup);
			} else if (scanner.atStartElement(nsuri, "Attributes")) {
				eAttributes = new Attributes(nsuri, "Attributes", "sap");
				eAttributes.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "AggregationActions")) {
				eAggregationActions = new AggregationActions(nsuri, "AggregationActions", "sap");
				eAggregationActions.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "AttributeGroupReference")) {
				eAttributeGroupReference =
					new AttributeGroupReference(nsuri, "AttributeGroupReference", "sap");
				eAttributeGroupReference.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "ModelGroups")) {
				ModelGroups _eModelGroups =
					new ModelGroups(nsuri, "ModelGroups", "sap");
				_eModelGroups.unmarshal(scanner);
				eModelGroupss.addElement(_eModelGroups);
			} else if (scanner.atStartElement(nsuri, "ModelGroup")) {
				ModelGroup _eModelGroup =
					new ModelGroup(nsuri, "ModelGroup", "sap");
				_eModelGroup.unmarshal(scanner);
				eModelGroups.addElement(_eModelGroup);
			} else if (scanner.atStartElement(nsuri, "Models")) {
				eModels = new Models(nsuri, "Models", "sap");
				eModels.unmarshal(scanner);
			} else {
				throw new XMLScanException("Unexpected content in AggregationGroup");
			}
		}
	}

	/**
	 * Writes the present children in a fixed order regardless of input order, so a read-then-write
	 * round trip may reorder elements; null single children are omitted.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		if (eName != null) {
			eName.marshal(writer);
		}
		if (eGuiLabels != null) {
			eGuiLabels.marshal(writer);
		}
		if (eLength != null) {
			eLength.marshal(writer);
		}
		if (eDataType != null) {
			eDataType.marshal(writer);
		}
		if (eAttributeGroups != null) {
			for (int i = 0; i < eAttributeGroups.size(); i++) {
				AttributeGroup _eAttributeGroup = (AttributeGroup) eAttributeGroups.elementAt(i);
				_eAttributeGroup.marshal(writer);
			}
		}
		if (eAttributes != null) {
			eAttributes.marshal(writer);
		}
		if (eAggregationActions != null) {
			eAggregationActions.marshal(writer);
		}
		if (eAttributeGroupReference != null) {
			eAttributeGroupReference.marshal(writer);
		}
		if (eModelGroupss != null) {
			for (int i = 0; i < eModelGroupss.size(); i++) {
				ModelGroups _eModelGroups = (ModelGroups) eModelGroupss.elementAt(i);
				_eModelGroups.marshal(writer);
			}
		}
		if (eModelGroups != null) {
			for (int i = 0; i < eModelGroups.size(); i++) {
				ModelGroup _eModelGroup = (ModelGroup) eModelGroups.elementAt(i);
				_eModelGroup.marshal(writer);
			}
		}
		if (eModels != null) {
			eModels.marshal(writer);
		}
	}
	
	//-----------------------------------------------------------------------
	// Implementation of external Interface
	//-----------------------------------------------------------------------
	
	/**
	 * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroupName()
	 */
	public String getIAttributeGroupName() {
		// Without a Name element there is no technical name, so null is returned instead of
		// calling getValue on null.
		if(getName() == null) {
			return null;
		}
		return getName().getValue();
	}

	/**
	 * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroupName(Locale)
	 */
	public String getIAttributeGroupName(Locale locale) {
		// The localized name comes from getGuiLabel, which may fall back to the Name value or to
		// the bare resource key.
		return getGuiLabel(locale);
	}

	/**
	 * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributes()
	 */
	public IAttribute[] getIAttributes() {
		// Collects attributes from Attributes first and Models second; for example, two direct
		// attributes and one model attribute give an array of three in that order.
		Attributes attributes = getAttributes();
		Models models = getModels();
		
		Vector vIAttribute = new Vector();
		
		if(attributes != null) {
			IAttribute[] aIAttribute = attributes.getIAttributes();
			if(aIAttribute != null) {
				for(int i = 0; i < aIAttribute.length; i++) {
					vIAttribute.add(aIAttribute[i]);
				}
			}
		}
		if(models != null) {
			IAttribute[] aIAttribute = models.getIAttributes();
			if(aIAttribute != null) {
				for(int i = 0; i < aIAttribute.length; i++) {
					vIAttribute.add(aIAttribute[i]);
				}
			}
		}
		
		// An empty result is reported as null, not as a zero-length array, so callers must check
		// for null.
		if(vIAttribute.isEmpty()) {
			return null;
		}
		
		IAttribute[] aIAttribute = new IAttribute[vIAttribute.size()];
		System.arraycopy(vIAttribute.toArray(), 0, aIAttribute, 0, vIAttribute.size());

		return aIAttribute;
	}

	/**
	 * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroups()
	 */
	public IAttributeGroup[] getIAttributeGroups() {
		// SIGNATURE tags the trace output for the occurrence parse failures below.
		final String SIGNATURE = "AggregationGroup: getIAttributeGroups()";
		ModelGroup[] aModelGroup = getModelGroups();
		ModelGroups[] aModelGroups = getModelGroupss();
		AttributeGroup[] aAttributeGroup = getAttributeGroups();

		Vector vIAttributeGroup = new Vector();

		// Plain AttributeGroups come first in the result, then unreferenced ModelGroups in their
		// own order, then the groups reached through references.
		if(aAttributeGroup != null) {
			for(int i = 0; i < aAttributeGroup.length; i++) {
				vIAttributeGroup.add(aAttributeGroup[i]);
			}
		}

		if(aModelGroup != null) {
			Vector vModelGroup = new Vector();
			// ModelGroups without a ModelGroupReference are taken directly.
			// ModelGroups with ModelGroupReferences are resolved below: the referenced
			// ModelGroups are looked up by name and get the references' occurrences.
			for(int i = 0; i < aModelGroup.length; i++) {
				ModelGroupReference[] aModelGroupReference = aModelGroup[i].getModelGroupReferences();
				// A null and a zero-length reference array both count as having no reference, so
				// such a ModelGroup is added directly.
				if(aModelGroupReference != null) {
					if(aModelGroupReference.length > 0) {
						vModelGroup.add(aModelGroup[i]);
					} else {
						vIAttributeGroup.add(aModelGroup[i]);
					}
				} else {
					vIAttributeGroup.add(aModelGroup[i]);
				}
			}

			if(vModelGroup.isEmpty()) {
				aModelGroup = null;
			}
			
			// From here aModelGroup holds only the referencing ModelGroups, possibly none, in
			// which case the loop below does nothing.
			aModelGroup = new ModelGroup[vModelGroup.size()];
			System.arraycopy(vModelGroup.toArray(), 0, aModelGroup, 0, vModelGroup.size());
			if(aModelGroup != null) {
				for(int i = 0; i < aModelGroup.length; i++) {
					// A referencing ModelGroup contributes its own nested groups before its
					// references are resolved.
					IAttributeGroup[] _aIAttributeGroup = aModelGroup[i].getIAttributeGroups();
					if(_aIAttributeGroup != null) {
						for(int k = 0; k < _aIAttributeGroup.length; k++) {
							vIAttributeGroup.add(_aIAttributeGroup[k]);
						}
					}
					// References are resolved only when this aggregation group also holds
					// ModelGroups containers; otherwise they are skipped.
					if(aModelGroups != null) {
						ModelGroupReference[] aModelGroupReference = aModelGroup[i].getModelGroupReferences();
						for(int k = 0; k < aModelGroupReference.length; k++) {
							String minOccurs = aModelGroupReference[k].getMinOccurs();
							String maxOccurs = aModelGroupReference[k].getMaxOccurs();
							ReferenceName referenceName = aModelGroupReference[k].getReferenceName();
							if(referenceName != null) {
								String name = referenceName.getValue();
								// Every group in every ModelGroups container whose name equals the
								// reference name matches, so one reference can add several groups,
								// and two references to the same name add that group twice.
								for(int m = 0; m < aModelGroups.length; m++) {
									IAttributeGroup[] aIAttributeGroup = aModelGroups[m].getIAttributeGroups();
									if(aIAttributeGroup != null) {
										for(int n = 0; n < aIAttributeGroup.length; n++) {
											// A match is cast to ModelGroup, so a same-named group
											// of another IAttributeGroup type would raise
											// ClassCastException.
											if(name != null && name.equals(aIAttributeGroup[n].getIAttributeGroupName())) {
												try {
													// The maxOccurs value "unbounded" marks the group
													// unbounded; any other value must parse as an
													// integer, so "3" sets 3, while null or "many"
													// throws NumberFormatException.
													if("unbounded".equals(maxOccurs)) {
														((ModelGroup) aIAttributeGroup[n]).setMaxOccursUnbounded();
													} else {
														((ModelGroup) aIAttributeGroup[n]).setMaxOccurs(new Integer(maxOccurs));
													}
												} catch (NumberFormatException e) {
													// A failed parse is only traced; the setter is not
													// called, so the group keeps whatever maximum it
													// had.
													TRACE.catching(SIGNATURE, e);
													TRACE.errorT(SIGNATURE, Categories.IPROFILE,
															"NumberFormatException by parsing maximum occurence String {0} to Integer. Message: {1}. Set default value: {2}.",
															new Object[] { maxOccurs, e.toString(), Integer.toString(1) });
												}
												// Bounds are written onto the shared ModelGroup
												// inside the container, so they persist across
												// calls, and the last reference processed for a
												// given name wins.
												try {
													((ModelGroup) aIAttributeGroup[n]).setMinOccurs(new Integer(minOccurs));
												} catch (NumberFormatException e) {
													TRACE.catching(SIGNATURE, e);
													TRACE.errorT(SIGNATURE, Categories.IPROFILE,
															"NumberFormatException by parsing minimum occurence String {0} to Integer. Message: {1}. Set default value: {2}.",
															new Object[] { minOccurs, e.toString(), Integer.toString(1) });
												}
												// The matched group is added even when either
												// occurrence value failed to parse.
												vIAttributeGroup.add(aIAttributeGroup[n]);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		if(vIAttributeGroup.isEmpty()) {
			return null;
		}
		
		IAttributeGroup[] aIAttributeGroup = new IAttributeGroup[vIAttributeGroup.size()];
		System.arraycopy(vIAttributeGroup.toArray(), 0, aIAttributeGroup, 0, vIAttributeGroup.size());

		return aIAttributeGroup;
	}

	/**
	 * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroupType()
	 */
	public String getIAttributeGroupType() {
		return AggregationGroup.ATTRIBUTE_TYPE;
	}

	/**
	 * @see com.sap.aii.af.service.statistic.IAttributeGroup#getMinOccurs()
	 */
	public String getMinOccurs() {
		// Occurrence bounds are fixed at one for an aggregation group, unlike the ModelGroups
		// whose bounds getIAttributeGroups sets from references.
		return "1";
	}

	/**
	 * @see com.sap.aii.af.service.statistic.IAttributeGroup#getMaxOccurs()
	 */
	public String getMaxOccurs() {
		return "1";
	}
	
	
	//-----------------------------------------------------------------------
	// Internal Access Methods
	//-----------------------------------------------------------------------
	
	public Name getName() {
		return eName;
	}

	/**
	 * Null arguments are ignored here and in the other single-child setters, so a child can be
	 * replaced but never cleared.
	 */
	public void setName(Name name) {
		if (name != null)
			eName = name;
	}

	public GuiLabels getGuiLabels() {
		return eGuiLabels;
	}

	public void setGuiLabels(GuiLabels guiLabels) {
		if (guiLabels != null)
			eGuiLabels = guiLabels;
	}

	/**
	 * Returns the string, which has either to be taken with the given locale or the generic
	 * string, which exists inside the Name. If no entry could be found the error message is
	 * created through the error message text, which could be found at the given resource id.
	 * If even this can't be found, the new entry is related to the resource id, which is then
	 * presented directly at the GUI. If even here the data are insufficient, the string null
	 * is returned.
	 */
	public String getGuiLabel(Locale locale) {
		final String SIGNATURE = "AggregationGroup: getGuiLabel( Locale )";
		ResourceBundle rb = null;
		String message = null;
		
		// A null locale is treated as English for both the bundle lookup and the label match.
		if(locale == null) {
			locale = Locale.ENGLISH;
		}
		// Without GuiLabels, the technical Name value serves as the label.
		if(getGuiLabels() == null) {
			if(getName() != null) {
				return getName().getValue();
			} else {
				return null;
			}
		} else {
			// A resource id with a dot after its first character is split at its last dot into a
			// bundle base name and a key; for example, "x.Texts.groupLabel" gives bundle "x.Texts"
			// and key "groupLabel". Ids without such a dot fall through to the explicit labels.
			if(getGuiLabels().getResourceId() != null && getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
				if(getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
					String resource = getGuiLabels().getResourceId().substring(0, getGuiLabels().getResourceId().lastIndexOf('.'));
					String key = getGuiLabels().getResourceId().substring(getGuiLabels().getResourceId().lastIndexOf('.') + 1);
					try {
						try {
							// The bundle is loaded through the current thread's context class
							// loader, so it must be visible to that loader.
							rb = ResourceBundle.getBundle(resource, locale, Thread.currentThread().getContextClassLoader());
						} catch (MissingResourceException e) {
							TRACE.catching(SIGNATURE, e);
							TRACE.errorT(SIGNATURE, Categories.IPROFILE,
									"Couldn't get resource bundle: {0}.", new Object[] { resource });
							// The ViewException is only traced, not thrown, so a missing bundle
							// leaves message null and the key is returned.
							ViewException ex = new ViewException("Couldn't get resource bundle: " + resource + ". " + e.toString(), e);
							TRACE.throwing(SIGNATURE, ex);
						}
						if(rb != null) {
							try {
								message = rb.getString(key);
							} catch (MissingResourceException e) {
								TRACE.catching(SIGNATURE, e);
								TRACE.errorT(SIGNATURE, Categories.IPROFILE,
										"Couldn't get resource key: {0} from resource bundle: {1}.", new Object[] { key, resource });
								ViewException ex = new ViewException("Couldn't get resource key: " + key + " from resource bundle: " + resource + ". " + e.toString(), e);
								TRACE.throwing(SIGNATURE, ex);
							}
						}
					} catch (Exception e) {
						// Any other failure during the lookup is traced and swallowed in the same
						// way.
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.IPROFILE,
								"Exception: {0}.", new Object[] { e.toString() });
						ViewException ex = new ViewException("Exception: " + e.toString(), e);
						TRACE.throwing(SIGNATURE, ex);
					}
					// Without translated text the bare key is returned, so the GUI shows the key
					// rather than nothing.
					if(message != null) {
						return message;
					} else {
						TRACE.debugT(SIGNATURE, "The error message was null!", new Object[0]);
						if(key != null) {
							return key;
						}
					}
				}
				if(getName() != null) {
					return getName().getValue();
				} else {
					return null;
				}
			}
		}
		
		Label[] aLabel = getGuiLabels().getLabels();
		// On this path a missing or empty label list yields null, without falling back to the
		// Name.
		if(aLabel == null) {
			return null;
		} else {
			if(aLabel.length == 0) {
				return null;
			} else {
				// The first label whose language equals the locale's language, ignoring case,
				// wins, else the first label; for German with labels en and de the de text is
				// returned, for French the en text.
				for(int i = 0; i < aLabel.length; i++) {
					if(locale.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage())) {
						return aLabel[i].getValue();
					}
				}
				return aLabel[0].getValue();
			}
		}
	}
	
	public Length getLength() {
		return eLength;
	}

	public void setLength(Length length) {
		if (length != null)
			eLength = length;
	}

	public DataType getDataType() {
		return eDataType;
	}

	public void setDataType(DataType dataType) {
		if (dataType != null)
			eDataType = dataType;
	}

	/**
	 * Appends rather than replaces, so calling it twice keeps both batches; a null array is
	 * ignored.
	 */
	public void setAttributeGroups(AttributeGroup[] aAttributeGroup) {
		if(aAttributeGroup != null) {
			if (eAttributeGroups == null) {
				eAttributeGroups = new Vector();
			}
			for(int i = 0; i < aAttributeGroup.length; i++) {
				eAttributeGroups.add(aAttributeGroup[i]);
			}
		}
	}

	/**
	 * Returns a fresh array copy, so changing it does not affect this group; an empty list reads
	 * as null.
	 */
	public AttributeGroup[] getAttributeGroups() {
		if(eAttributeGroups == null) {
			return null;
		} else if(eAttributeGroups.isEmpty()) {
			return null;
		}

		AttributeGroup[] _aAttributeGroup = new AttributeGroup[eAttributeGroups.size()];
		System.arraycopy(eAttributeGroups.toArray(), 0, _aAttributeGroup, 0, eAttributeGroups.size());
		return _aAttributeGroup;
	}

	/**
	 * Only the Attributes child is searched by key; attributes from Models, which getIAttributes()
	 * includes, are not searched.
	 */
	public IAttribute[] getIAttributes(String key) {
		if(getAttributes() == null) {
			return null;
		} else {
			return getAttributes().getIAttributes(key);
		}
	}
	
	public void setAttributes(Attributes attributes) {
		if (attributes != null)
			eAttributes = attributes;
	}
	
	public Attributes getAttributes() {
		return eAttributes;
	}

	public void setAggregationActions(AggregationActions aggregationActions) {
		if (aggregationActions != null)
			eAggregationActions = aggregationActions;
	}

	public AggregationActions getAggregationActions() {
		return eAggregationActions;
	}

	public void setAttributeGroupReference(AttributeGroupReference attributeGroupReference) {
		if (attributeGroupReference != null)
			eAttributeGroupReference = attributeGroupReference;
	}

	public AttributeGroupReference getAttributeGroupReference() {
		return eAttributeGroupReference;
	}

	/**
	 * Has the same append behavior as setAttributeGroups, for the ModelGroups containers that
	 * getIAttributeGroups searches when resolving references.
	 */
	public void setModelGroupss(ModelGroups[] aModelGroups) {
		if(aModelGroups != null) {
			if (eModelGroupss == null) {
				eModelGroupss = new Vector();
			}
			for(int i = 0; i < aModelGroups.length; i++) {
				eModelGroupss.add(aModelGroups[i]);
			}
		}
	}

	public ModelGroups[] getModelGroupss() {
		if (eModelGroupss == null) {
			return null;
		} else if (eModelGroupss.isEmpty()) {
			return null;
		}

		ModelGroups[] _aModelGroups = new ModelGroups[eModelGroupss.size()];
		System.arraycopy(eModelGroupss.toArray(), 0, _aModelGroups, 0, eModelGroupss.size());
		return _aModelGroups;
	}
	
	/**
	 * Appends ModelGroup entries; getIAttributeGroups resolves the references of those that have
	 * them.
	 */
	public void setModelGroups(ModelGroup[] aModelGroup) {
		if(aModelGroup != null) {
			if (eModelGroups == null) {
				eModelGroups = new Vector();
			}
			for(int i = 0; i < aModelGroup.length; i++) {
				eModelGroups.add(aModelGroup[i]);
			}
		}
	}

	public ModelGroup[] getModelGroups() {
		if (eModelGroups == null) {
			return null;
		} else if (eModelGroups.isEmpty()) {
			return null;
		}

		ModelGroup[] _aModelGroup = new ModelGroup[eModelGroups.size()];
		System.arraycopy(eModelGroups.toArray(), 0, _aModelGroup, 0, eModelGroups.size());
		return _aModelGroup;
	}

	public void setModels(Models models) {
		if (models != null)
			eModels = models;
	}

	public Models getModels() {
		return eModels;
	}

	/**
	 * Lists every child, including nulls, one per line with CRLF separators; the Vectors print
	 * through their own toString.
	 */
	public String toString() {
		return "Name: "
			+ eName
			+ "\r\n"
			+ "GuiLabels: "
			+ eGuiLabels
			+ "\r\n"
			+ "Length: "
			+ eLength
			+ "\r\n"
			+ "DataType: "
			+ eDataType
			+ "\r\n"
			+ "AttributeGroup: "
			+ eAttributeGroups
			+ "\r\n"
			+ "Attributes: "
			+ eAttributes
			+ "\r\n"
			+ "AggregationActions: "
			+ eAggregationActions
			+ "\r\n"
			+ "AttributeGroupReference: "
			+ eAttributeGroupReference
			+ "\r\n"
			+ "ModelGroups: "
			+ eModelGroupss
			+ "\r\n"
			+ "ModelGroup: "
			+ eModelGroups
			+ "\r\n"
			+ "Models: "
			+ eModels;
	}

}
