/*
 * Supplies the fixed set of column descriptors a table editor uses to show and edit the nodes of
 * an XSD model: name, category, type, occurrence, default, details and description, plus one
 * sub-cell per simple-type facet. Each descriptor is a shared singleton that reads its display
 * value from the node's model node, decides whether it is editable, validates a proposed value in
 * checkValue and writes it in modifyValue. Most checkValue/modifyValue pairs call the same model
 * setter, passing true when checking and false when writing. Edits that change what another column
 * may hold ask the node to recheck or reset that cell. Facet descriptors are created on first use
 * and cached per facet name in a synchronized map.
 */
package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.model.IXsdModelNodeElAttGroup;
import com.sap.aii.ib.core.xsd.model.IXsdModelNodeWithDefault;
import com.sap.aii.ib.core.xsd.model.IXsdModelNodeWithTypeRef;
import com.sap.aii.ib.core.xsd.model.XsdModel;
import com.sap.aii.ib.core.xsd.model.XsdModelAttribute;
import com.sap.aii.ib.core.xsd.model.XsdModelElement;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.model.XsdModelNodeWithOccurance;
import com.sap.aii.ib.core.xsd.model.XsdModelOccurance;
import com.sap.aii.ib.core.xsd.model.XsdModelReferenceInfo;
import com.sap.aii.ib.core.xsd.model.XsdModelSimpleType;
import com.sap.aii.ib.core.xsd.model.XsdModelType;
import com.sap.aii.ib.core.xsd.model.XsdModelTypeRef;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.namecheck.NameCheckFactory;
import com.sap.aii.utilxi.namecheck.NameChecker;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The public access to XsTCellDescriptor implementation classes. Since we have a fix number of cells
 * for the table editor the implementation of those cells is contained in this class.
 * 
 */
public class XsTCellDescriptorProvider {

	/**
	 * Private so the class is reached only through its static accessors and the shared descriptor
	 * instances.
	 */
	private XsTCellDescriptorProvider() {
		// to avoid an explicit instantiation
	}

	private final static XsTCellDescriptor NAME_CELL = new NameXsTCellDescriptor();
	/**
	 * Same display and edit behaviour as NAME_CELL, plus a name-checker validation in checkValue.
	 */
	private final static XsTCellDescriptor NAME_CELL_CHECK = new NameXsTCellDescriptorWithCheck();
	private final static XsTCellDescriptor CATEGORY_CELL = new CategoryXsTCellDescriptor();
	private final static XsTCellDescriptor TYPE_CELL = new TypeXsTCellDescriptor();
	private final static XsTCellDescriptor OCCURRENCE_CELL = new OccuranceXsTCellDescriptor();
	private final static XsTCellDescriptor OCCURRENCE_CELL_MIN = new MinOccursXsTCellDescriptor();
	private final static XsTCellDescriptor OCCURRENCE_CELL_MAX = new MaxOccursXsTCellDescriptor();
	/**
	 * Order matters: index 0 is minOccurs and index 1 is maxOccurs, and
	 * MinOccursXsTCellDescriptor.modifyValue rechecks OCCURANCE_CELLS[1] to revalidate max against
	 * the new min.
	 */
	private final static XsTCellDescriptor[] OCCURANCE_CELLS = { OCCURRENCE_CELL_MIN, OCCURRENCE_CELL_MAX };
	private final static XsTCellDescriptor OCCURRENCE_CELL_USE = new UseXsTCellDescriptor();
	private final static XsTCellDescriptor[] USE_CELLS = { OCCURRENCE_CELL_USE };
	private final static XsTCellDescriptor DESCRIPTION_CELL = new DescriptionXsTCellDescriptor();
	private final static XsTCellDescriptor DEFAULT_CELL = new DefaultXsTCellDescriptor();
	private final static XsTCellDescriptor DETAILS_CELL = new DetailsXsTCellDescriptor();
	/**
	 * Raw map from facet name to its descriptor; it is read and written only inside the
	 * synchronized getFacetCell.
	 */
	private final static Map FACET_DESCRIPTORS = new HashMap();
	private final static List STANDARD;

	static {
		// Insertion order is the column order after the name cell, and getDefaultCells copies it
		// in the same order.
		List standard = new ArrayList(6);
		standard.add(CATEGORY_CELL);
		standard.add(TYPE_CELL);
		standard.add(OCCURRENCE_CELL);
		standard.add(DEFAULT_CELL);
		standard.add(DETAILS_CELL);
		standard.add(DESCRIPTION_CELL);
		STANDARD = Collections.unmodifiableList(standard);
	}

	/**
	 * Gets the NameCellDescriptor for the first cell of the root node. Can carry out the check for correct names.
	 * 
	 * @param withCheck whether the check for a correct name should be carried out.
	 */
	public static XsTCellDescriptor getNameCellDescriptor(boolean withCheck) {
		if (withCheck) { return NAME_CELL_CHECK; }
		return NAME_CELL;
	}

	/**
	 * If the given cell descriptor is a generic facet cell than the name of the facet is returned as otherwise null is
	 * returned.
	 */
	public static String getXsTCellDescriptorFacetName(XsTCellDescriptor descriptor) {
		// Only descriptors built by getFacetCell are XsTCellDescriptorFacet, so every other column
		// yields null here.
		if (descriptor instanceof XsTCellDescriptorFacet) {
			XsTCellDescriptorFacet descr = (XsTCellDescriptorFacet)descriptor;
			return descr.facetname;
		}
		return null;
	}

	/**
	 * Gets the CategoryCellDescriptor for the second cell of the root node. It is not editable.
	 */
	public static XsTCellDescriptor getCategoryCellDescriptor() {
		return CATEGORY_CELL;
	}

	/**
	 * Gets the TypeCellDescriptor for the third cell of the root node.
	 */
	public static XsTCellDescriptor getTypeCellDescriptor() {
		return TYPE_CELL;
	}

	/**
	 * Gets the common OccuranceCellDescriptor for the fourth cell of the root node.
	 */
	public static XsTCellDescriptor getOccuranceCellDescriptor() {
		return OCCURRENCE_CELL;
	}

	/**
	 * Gets the OccurrenceMaxCellDescriptor for the fourth cell of the non root nodes.
	 */
	public static XsTCellDescriptor getOccurrenceMaxCellDescriptor() {
		return OCCURRENCE_CELL_MAX;
	}

	/**
	 * Gets the OccurrenceMinCellDescriptor for the fourth cell of the non root nodes.
	 */
	public static XsTCellDescriptor getOccurrenceMinCellDescriptor() {
		return OCCURRENCE_CELL_MIN;
	}

	/**
	 * Gets the OccurrenceUseCellDescriptor for the fourth cell of the attribute nodes.
	 */
	public static XsTCellDescriptor getOccurrenceUseCellDescriptor() {
		return OCCURRENCE_CELL_USE;
	}

	/**
	 * Gets the DescriptionCellDescriptor for the last cell of all nodes.
	 */
	public static XsTCellDescriptor getDescriptionCellDescriptor() {
		return DESCRIPTION_CELL;
	}

	/**
	 * Gets the DefaultCellDescriptor for the fifth cell of all nodes.
	 */
	public static XsTCellDescriptor getDefaultValueCellDescriptor() {
		return DEFAULT_CELL;
	}

	/**
	 * Gets the details CellDescriptor for the sixth cell of all nodes.
	 */
	public static XsTCellDescriptor getDetailsCellDescriptor() {
		return DETAILS_CELL;
	}

	/**
	 * The label string is a resource key that XsTCellDescriptorInt prefixes with the rb_labels
	 * bundle path.
	 */
	private static class NameXsTCellDescriptor extends XsTCellDescriptorInt {
		NameXsTCellDescriptor() {
			super("NAME");
		}

		/**
		 * The stored XName is formatted through the model's getStringRep, so how the namespace
		 * appears in the cell is decided by the model.
		 */
		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			XsdModelNode modelNode = node.getModelNode();
			XName name = modelNode.getName();
			return node.model.getStringRep(name);
		}

		protected int getLength(XsTNode node) {
			// Editable names get a 120-character field; read-only names report length 0.
			if (isEditable(node)) { return 120; }
			return 0;
		}

		protected boolean isEditable(XsTNode node) {
			return node.mayBeRemoved();
		}

		protected void modifyValue(XsTNode node, String value) {
			// The typed text is turned into an XName in the model's default namespace before it
			// replaces the node's name.
			XName xname = XDOMFactory.getXName(value, node.model.getDefaultNamespace());
			node.getModelNode().setName(xname);
		}

		protected boolean containsQName(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			XName name = modelNode.getName();
			// A node without a name, or with a name whose URI is empty, reports no qualified name.
			if (name == null) { return false; }
			return !StringUtil.isStringEmpty(name.getUri());
		}
	}

	private static final class NameXsTCellDescriptorWithCheck extends NameXsTCellDescriptor {

		private static final NameCheckFactory fact = NameCheckFactory.getInstance();

		protected CheckMessage checkValue(XsTNode node, String oldValue, String newValue) {
			// When the value is unchanged, the check uses the stored local name rather than the
			// displayed text, which comes from getStringRep and may be formatted differently; a
			// node with no name skips the check.
			if (newValue.equals(oldValue)) {
				XName name = node.getModelNode().getName();
				if (name == null) { return null; }
				newValue = name.getName();
			}
			// A new checker is created on every call; any message it returns is raised to an
			// ERROR-level CheckMessage, and null means the name passed.
			NameChecker checker = fact.createNameChecker();
			Message ret = checker.checkName(newValue);
			if (ret == null) { return null; }
			return new CheckMessage(ret, Level.ERROR);
		}
	}

	private static final class CategoryXsTCellDescriptor extends XsTCellDescriptorInt {
		CategoryXsTCellDescriptor() {
			super("CATEGORY");
		}

		/**
		 * Read-only column showing the model node's category via toString.
		 */
		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			XsdModelNode modelNode = node.getModelNode();
			return modelNode.getCategory().toString();
		}

		protected boolean isEditable(XsTNode node) {
			return false;
		}
	}

	private static class OccuranceXsTCellDescriptor extends XsTCellDescriptorInt {
		OccuranceXsTCellDescriptor() {
			super("OCCURANCE");
		}

		/**
		 * Attributes get the single use sub-cell; non-global nodes with an occurrence get the
		 * min/max pair; everything else, including global elements, falls back to the superclass
		 * sub-cells.
		 */
		protected XsTCellDescriptor[] getSubCellDescriptors(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			if (modelNode instanceof XsdModelAttribute) { return getUseCellDescriptors(); }
			if ((modelNode instanceof XsdModelNodeWithOccurance) && !modelNode.isGlobal()) {
				return getOccuranceCellDescriptors();
			}
			return super.getSubCellDescriptors(node);
		}

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			// Builds the combined text from the sub-cell strings: no sub-cells give "", one
			// sub-cell uses the superclass text, and two are joined, e.g. {"0","unbounded"} gives
			// "0..unbounded" while {"1","1"} collapses to "1".
			switch (subcells.length) {
			case 0:
				return "";
			case 1:
				return super.getDisplayValue(subcells, node, key);
			default:
				if (subcells[0].equals(subcells[1])) { return subcells[0]; }
				return ArrayUtil.arrayToString(subcells, "", "..", "");
			}
		}

		/**
		 * The combined occurrence column itself is never editable.
		 */
		protected boolean isEditable(XsTNode node) {
			return false;
		}
	}

	private static final class UseXsTCellDescriptor extends XsTCellDescriptorInt {
		private final static List allUses;
		/**
		 * Offered alone when the attribute must be optional, which leaves one choice and makes
		 * isEditable return false.
		 */
		private final static List onlyOptional = Collections.singletonList("optional");
		static {
			List all = new ArrayList(2);
			all.add("optional");
			all.add("required");
			allUses = Collections.unmodifiableList(all);
		}

		UseXsTCellDescriptor() {
			// The label is built from the literal "use" instead of a resource key under rb_labels.
			super(BabelMessage.createFromString("use"));
		}

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			XsdModelAttribute attNode = getAttNode(node);
			return attNode.isOptional() ? "optional" : "required";
		}

		protected void modifyValue(XsTNode node, String value) {
			XsdModelAttribute attNode = getAttNode(node);
			// Any value other than "optional" makes the attribute required; the default cell is
			// then rechecked because DefaultXsTCellDescriptor.checkValue rejects a non-empty
			// default on a required attribute.
			attNode.setIsOptional("optional".equals(value));
			node.checkCell(getDefaultValueCellDescriptor());
		}

		protected List getAllowedValues(XsTNode node) {
			XsdModelAttribute attNode = getAttNode(node);
			return attNode.mustBeoptional() ? onlyOptional : allUses;
		}

		/**
		 * The cast holds because OccuranceXsTCellDescriptor returns the use sub-cell only for
		 * XsdModelAttribute nodes.
		 */
		XsdModelAttribute getAttNode(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			return (XsdModelAttribute)modelNode;
		}

		protected boolean allowsChangeOnlyViaValueHelp(XsTNode node) {
			return true;
		}

		protected boolean isEditable(XsTNode node) {
			// the check for the number of allowed values to determine whether the cell is editable is only done to
			// avoid the creation of a dropdown listbox with only one value.
			return node.mayBeRemoved() && getAllowedValues(node).size() > 1;
		}
	}

	private abstract static class MinMaxOccursXsTCellDescriptor extends XsTCellDescriptorInt {
		MinMaxOccursXsTCellDescriptor(Message label) {
			super(label);
		}

		/**
		 * A value that fails to parse leaves val at -1, so it fails like a negative number.
		 * Examples: "abc" and "-2" give a FATAL NO_NUMBER message; "0" fails only when zeroAllowed
		 * is false; "5" returns null.
		 */
		static CheckMessage testForNonNegativeLong(String value, boolean zeroAllowed) {
			long val = -1;
			try {
				val = Long.parseLong(value);
			} catch (NumberFormatException e) {
				ExceptionUtil.handleIgnoredException(e);
			}
			if ((val < 0) || ((val == 0) && !zeroAllowed)) {
				BabelMessage mess = new BabelMessage("com.sap.aii.ib.core.xsd.table.rb_message.NO_NUMBER",
					new Object[] { value });
				return new CheckMessage(mess, Level.FATAL);
			}
			return null;
		}

		XsdModelNodeWithOccurance getNodeWithOccurance(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			return (XsdModelNodeWithOccurance)modelNode;
		}

		/**
		 * New min or max sub-cells start at "1".
		 */
		protected String getInitialValue(XsTNode node) {
			return "1";
		}
	}

	private static final class MinOccursXsTCellDescriptor extends MinMaxOccursXsTCellDescriptor {
		MinOccursXsTCellDescriptor() {
			super(BabelMessage.createFromString("minOccurs"));
		}

		/**
		 * Offered alone when the element must be optional.
		 */
		private final static List optionals = Collections.singletonList("0");
		private final static List allValues;
		static {
			List aVs = new ArrayList(3);
			aVs.add("0");
			aVs.add("1");
			allValues = Collections.unmodifiableList(aVs);
		}

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			XsdModelNodeWithOccurance occ = getNodeWithOccurance(node);
			// minOccurs is kept as a string in the occurrence object and shown unchanged.
			return occ.getOccurance().getMinOccurs();
		}

		protected List getAllowedValues(XsTNode node) {
			XsdModelNodeWithOccurance occ = getNodeWithOccurance(node);
			// Only elements can be restricted to "0"; other occurrence nodes always get "0" and
			// "1".
			if (occ instanceof XsdModelElement) {
				XsdModelElement element = (XsdModelElement)occ;
				if (element.mustBeOptional()) { return optionals; }
			}
			return allValues;
		}

		/**
		 * An element that must be optional, or that has an action-code attribute, has a fixed
		 * minOccurs; other occurrence nodes are editable whenever they may be removed.
		 */
		protected boolean isEditable(XsTNode node) {
			if (!node.mayBeRemoved()) { return false; }
			XsdModelNodeWithOccurance occ = getNodeWithOccurance(node);
			if (occ instanceof XsdModelElement) {
				XsdModelElement element = (XsdModelElement)occ;
				if (element.mustBeOptional()) { return false; }
				if (element.hasActionCodeAttribute()) { return false; }
			}
			return true;
		}

		protected CheckMessage checkValue(XsTNode node, String oldValue, String newValue) {
			// Zero is accepted, and min is not compared with max here; that comparison runs when
			// modifyValue rechecks the max cell.
			return testForNonNegativeLong(newValue, true);
		}

		protected void modifyValue(XsTNode node, String value) {
			XsdModelOccurance occ = getNodeWithOccurance(node).getOccurance();
			// Parsing relies on checkValue having accepted the value as a non-negative long.
			occ.setMinOccurs(Long.parseLong(value));
			// Rechecks maxOccurs against the new min, e.g. with max 2 and min set to 3 the max
			// cell reports MINGREATERMAX.
			node.checkCell(OCCURANCE_CELLS[1]);
		}
	}

	private static class MaxOccursXsTCellDescriptor extends MinMaxOccursXsTCellDescriptor {
		MaxOccursXsTCellDescriptor() {
			super(BabelMessage.createFromString("maxOccurs"));
		}

		private final static List allValues;
		static {
			List aVs = new ArrayList(3);
			aVs.add("1");
			aVs.add("unbounded");
			allValues = Collections.unmodifiableList(aVs);
		}
		/**
		 * One shared ERROR message returned whenever maxOccurs would be below minOccurs.
		 */
		private static final CheckMessage MINGREATERMAX;
		static {
			BabelMessage mess = new BabelMessage("com.sap.aii.ib.core.xsd.table.rb_message.MINGREATERMAX",
				new Object[] {});
			MINGREATERMAX = new CheckMessage(mess, Level.ERROR);
		}

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			XsdModelNode modelNode = node.getModelNode();
			XsdModelNodeWithOccurance occ = (XsdModelNodeWithOccurance)modelNode;
			return occ.getOccurance().getMaxOccurs();
		}

		protected List getAllowedValues(XsTNode node) {
			return allValues;
		}

		/**
		 * Unlike minOccurs, maxOccurs stays editable for elements that must be optional; only the
		 * action-code attribute or a non-removable node locks it.
		 */
		protected boolean isEditable(XsTNode node) {
			if (!node.mayBeRemoved()) { return false; }
			if (node.getModelNode() instanceof XsdModelElement
				&& ((XsdModelElement)node.getModelNode()).hasActionCodeAttribute()) { return false; }
			return true;
		}

		/**
		 * "unbounded" is accepted without comparing with min. Otherwise zero or a non-number fails
		 * the numeric test, and a number is compared with the current min: min "2" and new value
		 * "1" gives MINGREATERMAX, while new value "3" passes.
		 */
		protected CheckMessage checkValue(XsTNode node, String oldValue, String newValue) {
			if ("unbounded".equals(newValue)) { return null; }
			CheckMessage ret = testForNonNegativeLong(newValue, false);
			if (ret != null) { return ret; }
			XsdModelOccurance occ = getNodeWithOccurance(node).getOccurance();
			String min = occ.getMinOccurs();
			// The stored minOccurs string is parsed here, so this comparison expects it to be
			// numeric.
			long minOcc = Long.parseLong(min);
			long maxOcc = Long.parseLong(newValue);
			if (maxOcc < minOcc) { return MINGREATERMAX; }
			return null;
		}

		protected void modifyValue(XsTNode node, String value) {
			XsdModelOccurance occ = getNodeWithOccurance(node).getOccurance();
			// "unbounded" goes through a dedicated setter; any other value is stored as a number.
			if ("unbounded".equals(value)) {
				occ.setUnbounded();
			} else {
				occ.setMaxOccurs(Long.parseLong(value));
			}
		}
	}

	private static final class DescriptionXsTCellDescriptor extends XsTCellDescriptorInt {
		DescriptionXsTCellDescriptor() {
			super("DESCRIPTION");
		}

		/**
		 * Editable descriptions get a 250-character field; read-only ones report length 0.
		 */
		protected int getLength(XsTNode node) {
			if (isEditable(node)) { return 250; }
			return 0;
		}

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			XsdModelNode modelNode = node.getModelNode();
			return modelNode.getDescription();
		}

		protected void modifyValue(XsTNode node, String value) {
			XsdModelNode modelNode = node.getModelNode();
			modelNode.setDescription(value);
		}

		protected boolean isEditable(XsTNode node) {
			return node.mayBeRemoved();
		}
	}

	private static final class DefaultXsTCellDescriptor extends XsTCellDescriptorInt {
		DefaultXsTCellDescriptor() {
			super("DEFAULT");
		}

		/**
		 * Returned for a non-empty default on an attribute that is not optional.
		 */
		private static final CheckMessage DEFAULT_REQUIRED = new CheckMessage(new BabelMessage(
			"com.sap.aii.ib.core.xsd.table.rb_message.DEFAULT_REQUIRED", new Object[0]), Level.ERROR);

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			XsdModelNode modelNode = node.getModelNode();
			// Nodes that cannot carry a default show an empty cell.
			if (modelNode instanceof IXsdModelNodeWithDefault) {
				IXsdModelNodeWithDefault element = (IXsdModelNodeWithDefault)modelNode;
				return (element).getDefaultValue();
			}
			return "";
		}

		protected CheckMessage checkValue(XsTNode node, String oldValue, String newValue) {
			XsdModelNode modelNode = node.getModelNode();
			// A non-empty default on a required attribute is rejected before the model is asked;
			// empty values and non-attribute nodes go straight to the model check.
			if (!StringUtil.isStringEmpty(newValue) && (modelNode instanceof XsdModelAttribute)) {
				XsdModelAttribute attribute = (XsdModelAttribute)modelNode;
				if (!attribute.isOptional()) { return DEFAULT_REQUIRED; }
			}
			// The cast relies on the node implementing IXsdModelNodeWithDefault, which isEditable
			// requires.
			return ((IXsdModelNodeWithDefault)modelNode).setDefaultValue(newValue, true);
		}

		protected void modifyValue(XsTNode node, String value) {
			XsdModelNode modelNode = node.getModelNode();
			((IXsdModelNodeWithDefault)modelNode).setDefaultValue(value, false);
		}

		/**
		 * Checks run in order: a node that may not be removed, or one without default support, is
		 * read-only; a node that already has a default stays editable so the value can be changed;
		 * an attribute is editable only while optional; any other node is treated as an element
		 * and is editable only if its type has simple content.
		 */
		protected boolean isEditable(XsTNode node) {
			if (!node.mayBeRemoved()) { return false; }
			XsdModelNode mNode = node.getModelNode();
			if (!(mNode instanceof IXsdModelNodeWithDefault)) { return false; }
			IXsdModelNodeWithDefault modelNode = (IXsdModelNodeWithDefault)mNode;
			if (!StringUtil.isStringEmpty(modelNode.getDefaultValue())) { return true; }
			if (modelNode instanceof XsdModelAttribute) {
				XsdModelAttribute attribute = (XsdModelAttribute)modelNode;
				return attribute.isOptional();
			}
			// Every IXsdModelNodeWithDefault that is not an attribute is cast to XsdModelElement
			// here.
			XsdModelElement element = (XsdModelElement)modelNode;
			return element.getTypeRef().hasSimpleContent();
		}

		protected int getLength(XsTNode node) {
			// The field length is taken from the node's maximum value length instead of a fixed
			// number.
			return node.getMaxLengthForValue();
		}
	}

	private static final class DetailsXsTCellDescriptor extends XsTCellDescriptorInt {
		DetailsXsTCellDescriptor() {
			super("DETAILS");
		}

		/**
		 * One sub-cell per facet the simple type allows, in that order, each the cached shared
		 * descriptor for its facet name.
		 */
		protected XsTCellDescriptor[] getSubCellDescriptors(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			if (!(modelNode instanceof IXsdModelNodeWithTypeRef)) { return super.getSubCellDescriptors(node); }
			IXsdModelNodeWithTypeRef mtr = (IXsdModelNodeWithTypeRef)modelNode;
			XsdModelTypeRef typeref = mtr.getTypeRef();
			XsdModelSimpleType simple = typeref.getSimpleType();
			List allowedFacets = simple.getAllowedFacets();
			XsTCellDescriptor[] ret = new XsTCellDescriptor[allowedFacets.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = getFacetCell((String)allowedFacets.get(i));
			}
			return ret;
		}

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			// With no facet sub-cells the details column is empty.
			if (subcells.length == 0) { return ""; }
			XsdModelNode modelNode = node.getModelNode();
			IXsdModelNodeWithTypeRef mtr = (IXsdModelNodeWithTypeRef)modelNode;
			XsdModelTypeRef typeref = mtr.getTypeRef();
			XsdModelSimpleType simple = typeref.getSimpleType();
			StringBuffer ret = new StringBuffer();
			String preword = "";
			// The text comes from the simple type's facet values, not from the sub-cell strings,
			// and empty facets are skipped; e.g. length "4" and whiteSpace "collapse" give
			// length="4"; whiteSpace="collapse".
			for (Iterator i = simple.getAllowedFacets().iterator(); i.hasNext();) {
				String facetname = (String)i.next();
				String value = simple.getFacet(facetname);
				if (StringUtil.isStringEmpty(value)) {
					continue;
				}
				ret.append(preword).append(facetname).append("=\"").append(value).append('"');
				preword = "; ";
			}
			return ret.toString();
		}

		/**
		 * Details are shown as a summary only; individual facets are edited through the sub-cells.
		 */
		protected boolean isEditable(XsTNode node) {
			return false;
		}
	}

	private static final class XsTCellDescriptorFacet extends XsTCellDescriptorInt {
		/**
		 * Suggested values per facet name; facets not listed here get null from getAllowedValues.
		 */
		private final static Map facetNames2allowedValues = new HashMap();
		static {
			facetNames2allowedValues.put("fractionDigits", Collections.unmodifiableList(getFractionDigitsV()));
			facetNames2allowedValues.put("length", Collections.unmodifiableList(getLengthV()));
			facetNames2allowedValues.put("maxLength", Collections.unmodifiableList(getMaxLengthV()));
			facetNames2allowedValues.put("minLength", Collections.unmodifiableList(getMinLengthV()));
			facetNames2allowedValues.put("pattern", Collections.unmodifiableList(getPatternV()));
			facetNames2allowedValues.put("whiteSpace", Collections.unmodifiableList(getWhitespaceV()));
		}

		/**
		 * Facet this descriptor reads and writes on the node's simple type;
		 * getXsTCellDescriptorFacetName also reports it.
		 */
		private final String facetname;

		XsTCellDescriptorFacet(String facetname) {
			super(BabelMessage.createFromString(facetname));
			this.facetname = facetname;
		}

		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			return getSimpleType(node).getFacet(facetname);
		}

		protected CheckMessage checkValue(XsTNode node, String oldValue, String newValue) {
			// The model's setFacet does the validation when passed true and returns its message,
			// or null if the value is acceptable.
			return getSimpleType(node).setFacet(facetname, newValue, true);
		}

		protected void modifyValue(XsTNode node, String value) {
			getSimpleType(node).setFacet(facetname, value, false);
			// The default cell is reset after a facet change so it is rebuilt against the changed
			// simple type.
			node.resetCell(DEFAULT_CELL);
		}

		protected List getAllowedValues(XsTNode node) {
			// Pattern suggestions are offered only for string, normalizedString and token; for any
			// other type the value help gets null.
			if (facetname.equals("pattern")) {
				String type = getSimpleType(node).getType();
				if (!("string".equals(type) || "normalizedString".equals(type) || "token".equals(type))) {
					// this facet is not allowed for the current type
					return null;
				}
			}
			return (List)facetNames2allowedValues.get(facetname);
		}

		private static XsdModelSimpleType getSimpleType(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			IXsdModelNodeWithTypeRef mtr = (IXsdModelNodeWithTypeRef)modelNode;
			XsdModelTypeRef typeref = mtr.getTypeRef();
			return typeref.getSimpleType();
		}

		protected boolean allowsChangeOnlyViaValueHelp(XsTNode node) {
			// Only whiteSpace is limited to its value help; other facets can also be typed.
			return "whiteSpace".equals(facetname);
		}

		/**
		 * A type that points to a referenced object has read-only facets; otherwise facets are
		 * editable when the node may be removed or its structure is editable.
		 */
		protected boolean isEditable(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			IXsdModelNodeWithTypeRef mtr = (IXsdModelNodeWithTypeRef)modelNode;
			XsdModelTypeRef typeref = mtr.getTypeRef();
			if (typeref.getReference().getXiReference() != null) { return false; }
			if (node.mayBeRemoved()) { return true; }
			return modelNode.isStructureEditable();
		}

		/**
		 * These suggestion lists are only offered in the value help; each value is still validated
		 * through setFacet in checkValue.
		 */
		private static List getFractionDigitsV() {
			List ret = new ArrayList(3);
			ret.add("0");
			ret.add("1");
			return ret;
		}

		private static List getLengthV() {
			List ret = new ArrayList(3);
			ret.add("1");
			ret.add("2");
			return ret;
		}

		private static List getMaxLengthV() {
			List ret = new ArrayList(3);
			ret.add("1");
			ret.add("2");
			return ret;
		}

		private static List getMinLengthV() {
			List ret = new ArrayList(3);
			ret.add("0");
			ret.add("1");
			return ret;
		}

		private static List getPatternV() {
			List ret = new ArrayList(5);
			ret.add("\\d*");
			ret.add("\\d+");
			ret.add("\\c*");
			ret.add("\\c+");
			return ret;
		}

		private static List getWhitespaceV() {
			List ret = new ArrayList(4);
			ret.add("preserve");
			ret.add("replace");
			ret.add("collapse");
			// The empty entry gives the whiteSpace value help a choice with no value.
			ret.add("");
			return ret;
		}

	}

	private static final class TypeXsTCellDescriptor extends XsTCellDescriptorInt {
		TypeXsTCellDescriptor() {
			super("TYPE");
		}

		/**
		 * Label shown above the list of XSD built-in types in the value help.
		 */
		private final static Message XSD_TYPES = new BabelMessage("com.sap.aii.ib.core.xsd.table.rb_labels.XSD_TYPES",
			new Object[0]);
		private final static CheckMessage RECURSIVE = new CheckMessage(new BabelMessage(
			"com.sap.aii.ib.core.xsd.table.rb_message.RECURSIVE", new Object[0]), Level.ERROR);

		/**
		 * The reference comes from element or attribute-group references, or from the type
		 * reference of typed nodes; null is returned when either the reference or its XiReference
		 * is missing.
		 */
		protected XiKey initReference(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			XsdModelReferenceInfo reference = null;
			if (modelNode instanceof IXsdModelNodeElAttGroup) {
				reference = ((IXsdModelNodeElAttGroup)modelNode).getReference();
			} else if (modelNode instanceof IXsdModelNodeWithTypeRef) {
				XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef)modelNode).getTypeRef();
				reference = typeRef.getReference();
			}
			if (reference == null) { return null; }
			XiReference ref = reference.getXiReference();
			if (ref == null) { return null; }
			return ref.getKey();
		}

		/**
		 * Display rules in order: a given key is formatted as a qualified name; nodes without a
		 * type reference show ""; a set simple type shows the model's XSD type text; otherwise the
		 * global XSD key's name in its target namespace; failing all of these, "".
		 */
		protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
			if (key != null) { return getStringRep(node, key); }
			XsdModelNode modelNode = node.getModelNode();
			if (!(modelNode instanceof IXsdModelNodeWithTypeRef)) { return ""; }
			XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef)modelNode).getTypeRef();
			XsdModelSimpleType simple = typeRef.getSimpleType();
			if (!simple.isNull()) { return node.model.getXsdTypeRep(simple.getType()); }
			XsdModelReferenceInfo reference = typeRef.getReference();
			XsdGlobalKey refKey = reference.getXsdKey();
			if (refKey != null) {
				XName name = XDOMFactory.getXName(refKey.getName(), refKey.getTargetNamespace());
				return node.model.getStringRep(name);
			}
			return "";
		}

		protected List getAllowedValues(XsTNode node) {
			// Aggregate models offer no built-in XSD types, so the list is empty.
			if (node.model.isAggregate()) { return Collections.EMPTY_LIST; }
			return node.model.getXsdTypesList();
		}

		protected Message getAllowedValuesLabel(XsTNode node) {
			return XSD_TYPES;
		}

		protected XsTSearchHelpDescription getSearchHelp(XsTNode node) {
			XsdModelNode modelNode = node.getModelNode();
			if (modelNode instanceof XsdModelAttribute) { return getSearchHelpSimple(node); }
			// Attributes get the simple-type help; XsdModelType nodes get the root help unless
			// XsdModel.REP_EXTEND_COMPLEX is set; other typed nodes get the complex help; any
			// other node gets none.
			if (modelNode instanceof XsdModelType && !XsdModel.REP_EXTEND_COMPLEX) { return getSearchHelpRoot(node); }
			if (modelNode instanceof IXsdModelNodeWithTypeRef) { return getSearchHelpComplex(node); }
			return null;
		}

		protected XsTSearchHelpDescription getSearchHelpSimple(XsTNode node) {
			if (node.model.isAggregate()) { return node.getSimpleTypeAggregateSearchHelp(); }
			return node.getSimpleTypeSearchHelp();
		}

		protected XsTSearchHelpDescription getSearchHelpComplex(XsTNode node) {
			// True only for the root node, since it alone has no parent.
			boolean addF4SelfRef_ExcludeKeyQueryCond = (node.getParent() == null);
			if (node.model.isAggregate()) { return node.getTypeAggregateSearchHelp(addF4SelfRef_ExcludeKeyQueryCond); }
			return node.getSearchHelp(XiTypeId.DATA_TYPE, addF4SelfRef_ExcludeKeyQueryCond);
		}

		protected XsTSearchHelpDescription getSearchHelpRoot(XsTNode node) {
			if (node.model.isAggregate()) { return null; }
			return node.getSimpleTypeSearchHelp();
		}

		protected boolean allowsChangeOnlyViaValueHelp(XsTNode node) {
			return true;
		}

		protected boolean allowsChangeViaTextField(XsTNode node) {
			return true;
		}

		protected CheckMessage checkValue(XsTNode node, String oldValue, String newValue) {
			XsdModelNode modelNode = node.getModelNode();
			if (!(modelNode instanceof IXsdModelNodeWithTypeRef)) { return null; }
			XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef)modelNode).getTypeRef();
			// The value may carry a namespace prefix, which is removed before the type name
			// reaches the model.
			String xsdType = removePrefix(newValue);
			return typeRef.changeXsdType(xsdType, true);
		}

		protected void modifyValue(XsTNode node, String value) {
			String xsdType = removePrefix(value);
			XsdModelNode modelNode = node.getModelNode();
			XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef)modelNode).getTypeRef();
			typeRef.changeXsdType(xsdType, false);
			// Dependent cells are reset after the type changes.
			updateOtherCells(node);
		}

		protected CheckMessage checkReference(XsTNode node, XiReference oldRef, XiReference newRef) {
			// Clearing the reference is accepted without asking the model.
			if (newRef == null) { return null; }
			XsdModelNode modelNode = node.getModelNode();
			XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef)modelNode).getTypeRef();
			return typeRef.changeXiReference(newRef, true);
		}

		protected String modifyReference(XsTNode node, XiReference reference) {
			XsdModelNode modelNode = node.getModelNode();
			XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef)modelNode).getTypeRef();
			typeRef.changeXiReference(reference, false);
			updateOtherCells(node);
			// Returns the formatted name of the new reference so the cell shows it.
			return getStringRep(node, reference.getKey());
		}

		protected CheckMessage checkState(XsTNode node, CheckMessage current, boolean afterModification) {
			// An existing message wins; then recursion yields RECURSIVE; only after that is the
			// type reference's own message consulted.
			if (current != null) { return current; }
			if (node.isRecursive()) { return RECURSIVE; }
			XsdModelNode modelNode = node.getModelNode();
			if (!(modelNode instanceof IXsdModelNodeWithTypeRef)) { return null; }
			XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef)modelNode).getTypeRef();
			return typeRef.getReference().getCheckMessage();
		}

		protected boolean isEditable(XsTNode node) {
			XsTCell cell = node.getCell(this);
			if (StringUtil.isStringEmpty(cell.getValue()) && (cell.getXiReference() == null)) {
				// In aggregate models an empty type cell with no reference is locked on the root
				// node and its direct children.
				if (node.model.isAggregate() && ((node.getParent() == null) || (node.getParent().getParent() == null))) { return false; }
			}
			if (node.mayBeRemoved()) { return true; }
			XsdModelNode modelNode = node.getModelNode();
			// A node that may not be removed stays editable only if it has a type reference and
			// its structure is editable.
			return (modelNode instanceof IXsdModelNodeWithTypeRef) && modelNode.isStructureEditable();
		}

		protected boolean affectsSubStructure(XsTNode node) {
			return true;
		}

		protected boolean containsQName(XsTNode node) {
			return true;
		}

		private static String getStringRep(XsTNode node, XiKey key) {
			XName name = XDOMFactory.getXName(key.getName(), key.getNamespace());
			return node.model.getStringRep(name);
		}

		/**
		 * Drops everything up to the first colon: "xsd:string" has the colon at 3 and yields
		 * "string", while "string" has none (-1) and is returned whole.
		 */
		private static String removePrefix(String value) {
			int pos = value.indexOf(':');
			return value.substring(pos + 1);
		}

		/**
		 * Description, details and default are reset because each depends on the node's type.
		 */
		private void updateOtherCells(XsTNode node) {
			node.resetCell(XsTCellDescriptorProvider.DESCRIPTION_CELL);
			node.resetCell(XsTCellDescriptorProvider.DETAILS_CELL);
			node.resetCell(XsTCellDescriptorProvider.DEFAULT_CELL);
		}
	}

	/**
	 * Base for all descriptors here; it stores the label that getLabel returns, which subclasses
	 * cannot override because it is final.
	 */
	private abstract static class XsTCellDescriptorInt extends XsTCellDescriptor {
		static final String RBL = "com.sap.aii.ib.core.xsd.table.rb_labels.";

		private final Message label;

		XsTCellDescriptorInt(Message label) {
			this.label = label;
		}

		XsTCellDescriptorInt(String rb_label) {
			// Turns a short key into a resource message, e.g. "TYPE" becomes
			// "com.sap.aii.ib.core.xsd.table.rb_labels.TYPE".
			this(new BabelMessage("com.sap.aii.ib.core.xsd.table.rb_labels." + rb_label, new Object[0]));
		}

		protected final Message getLabel() {
			return label;
		}
	}

	/**
	 * Gets the default cells that follow the name cell of the root node. The given list should not be changed by the
	 * caller. The cells are as follows: Category, Type, Occurs, Default, Details, Description
	 */
	public static List getStandardCells() {
		// Returns the shared unmodifiable list.
		return STANDARD;
	}

	/**
	 * Gets the standard cells as a new array.
	 */
	public static XsTCellDescriptor[] getDefaultCells() {
		// A fresh array on every call, so callers may change it without affecting STANDARD.
		XsTCellDescriptor[] ret = new XsTCellDescriptor[STANDARD.size()];
		STANDARD.toArray(ret);
		return ret;
	}

	/**
	 * Returns the shared static array, not a copy.
	 */
	static XsTCellDescriptor[] getUseCellDescriptors() {
		return USE_CELLS;
	}

	static XsTCellDescriptor[] getOccuranceCellDescriptors() {
		return OCCURANCE_CELLS;
	}

	/**
	 * Synchronized because FACET_DESCRIPTORS is a plain HashMap; each facet name maps to one
	 * descriptor instance, so every node that uses a given facet gets the same descriptor.
	 */
	static synchronized XsTCellDescriptor getFacetCell(String facetname) {
		XsTCellDescriptor ret = (XsTCellDescriptor)FACET_DESCRIPTORS.get(facetname);
		if (ret == null) {
			ret = new XsTCellDescriptorFacet(facetname);
			FACET_DESCRIPTORS.put(facetname, ret);
		}
		return ret;
	}
}
