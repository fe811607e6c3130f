/*
 * Holds a role definition: a non-blank name and RDS name, descriptions keyed by language string,
 * an optional last deploy date, an immutability flag and a vector of PermissionDefinition objects.
 * Both constructors that take permissions, and setPermDefs, finish with
 * removeDuplicateDefaultPermissions, which swaps in a new vector without equal duplicates. The
 * Map-taking constructor copies the descriptions and moves a null-key entry to
 * LANGUAGE_NOT_LOCALIZED. The nested XRP writes each field as a child element via TsrXdom and
 * parses them back through that same constructor, so parsing also gets these steps. equals and
 * hashCode ignore the deploy date.
 */
package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RoleDefinition implements Serializable {
	private static final long serialVersionUID = 42L;

	/**
	 * The name of the rds the RoleDefinition belongs to
	 */
	private String iNameOfRds;

	/**
	 * The name of the role. Must not be empty.
	 */
	private String iName;

	/**
	 * Key for the non-localized description
	 */
	public static final String LANGUAGE_NOT_LOCALIZED = "NOT_LOCALIZED";

	/**
	 * A description for each language
	 */
	private Map iDescriptions;

	/**
	 * The date of the last deploy. May be null.
	 */
	private Date iLastDeployDate;

	/**
	 * tells whether the role can be edited
	 */
	private boolean iIsImmutable;

	/**
	 * The permission definitions that belong to the role. Never null.
	 */
	private Vector<PermissionDefinition> iPermDefs;

	public RoleDefinition(String aName, String aNameOfRds) {
		// 1. Check arguments
		if (aNameOfRds == null) throw new IllegalArgumentException("aNameOfRds == null");
		// Checking the trimmed length rejects whitespace-only names such as "  " as well as the
		// empty string.
		if (aNameOfRds.trim().length() == 0) throw new IllegalArgumentException("aNameOfRds.trim().length() == 0");
		if (aName == null) throw new IllegalArgumentException("aName == null");
		if (aName.trim().length() == 0) throw new IllegalArgumentException("aName.trim().length() == 0");

		iNameOfRds = aNameOfRds;
		iName = aName;
		iDescriptions = new HashMap();
		iLastDeployDate = null;
		iIsImmutable = false;
		// Starts empty, so no duplicate removal is needed here.
		iPermDefs = new Vector();
	}

	/**
	 * Creates a role definition with a single non-localized description.
	 */
	public RoleDefinition(String aName, String aNameOfRds, String aDescription, Date aLastDeployDate, boolean aIsImmutable, Vector<PermissionDefinition> aPermDefs) {
		// 1. Check arguments
		if (aNameOfRds == null) throw new IllegalArgumentException("aNameOfRds == null");
		if (aNameOfRds.trim().length() == 0) throw new IllegalArgumentException("aNameOfRds.trim().length() == 0");
		if (aName == null) throw new IllegalArgumentException("aName == null");
		if (aName.trim().length() == 0) throw new IllegalArgumentException("aName.trim().length() == 0");
		if (aPermDefs == null) throw new IllegalArgumentException("aPermDefs == null");

		// 2. Assign fields
		iNameOfRds = aNameOfRds;
		iName = aName;
		iDescriptions = new HashMap();
		// The description may be null; it is stored under LANGUAGE_NOT_LOCALIZED, which is the key
		// getDescription() reads.
		iDescriptions.put(LANGUAGE_NOT_LOCALIZED, aDescription);
		iLastDeployDate = aLastDeployDate;
		iIsImmutable = aIsImmutable;
		// This vector is kept only briefly: removeDuplicateDefaultPermissions below replaces the
		// field with a new vector.
		iPermDefs = aPermDefs;

		// 3. remove duplicate permissions
		removeDuplicateDefaultPermissions();
	}

	/**
	 * aPermDefs is a raw Vector, but removeDuplicateDefaultPermissions casts each element to
	 * PermissionDefinition, so any other element type throws ClassCastException.
	 */
	public RoleDefinition(String aName, String aNameOfRds, Map aDescriptions, Date aLastDeployDate, boolean aIsImmutable, Vector aPermDefs) {
		// 1. Check arguments
		if (aNameOfRds == null) throw new IllegalArgumentException("aNameOfRds == null");
		if (aNameOfRds.trim().length() == 0) throw new IllegalArgumentException("aNameOfRds.trim().length() == 0");
		if (aName == null) throw new IllegalArgumentException("aName == null");
		if (aName.trim().length() == 0) throw new IllegalArgumentException("aName.trim().length() == 0");
		if (aPermDefs == null) throw new IllegalArgumentException("aPermDefs == null");

		// 2. Assign fields
		iNameOfRds = aNameOfRds;
		iName = aName;
		// clone descriptions to avoid references to mutable members
		iDescriptions = (aDescriptions == null) ? new HashMap() : new HashMap(aDescriptions);
		// Runs on the copy, so the caller's map keeps its null key; HashMap accepts null keys, so
		// get(null) needs no special case.
		checkAndUpdateDescriptions();
		iLastDeployDate = aLastDeployDate;
		iIsImmutable = aIsImmutable;
		iPermDefs = aPermDefs;

		// 3. remove duplicate permissions
		removeDuplicateDefaultPermissions();
	}

	public String getNameOfRds() {
		return iNameOfRds;
	}

	public String getName() {
		return iName;
	}

	public Date getLastDeployDate() {
		return iLastDeployDate;
	}

	public void setLastDeployDate(Date aLastDeployDate) {
		iLastDeployDate = aLastDeployDate;
	}

	public String getDescription() {
		return getDescription(LANGUAGE_NOT_LOCALIZED);
	}

	public void setDescription(String aDescription) {
		setDescription(LANGUAGE_NOT_LOCALIZED, aDescription);
	}

	/**
	 * The public Language overloads key descriptions by aLanguage.toString(), so they share the
	 * same String keys as this private form.
	 */
	private String getDescription(String aLanguage) {
		return (String) iDescriptions.get(aLanguage);
	}

	private void setDescription(String aLanguage, String aDescription) {
		iDescriptions.put(aLanguage, aDescription);
	}

	/**
	 * aLanguage must not be null, as toString() is called on it.
	 */
	public String getDescription(Language aLanguage) {
		return (String) iDescriptions.get(aLanguage.toString());
	}

	public void setDescription(Language aLanguage, String aDescription) {
		iDescriptions.put(aLanguage.toString(), aDescription);
	}

	/**
	 * Returns the live internal vector; elements added through it are not checked for duplicates.
	 */
	public Vector<PermissionDefinition> getPermDefs() {
		return iPermDefs;
	}

	public void setPermDefs(Vector<PermissionDefinition> aPermDefs) {
		if (aPermDefs == null) throw new IllegalArgumentException("aPermDefs == null");
		// After this call the field is a new deduplicated vector, not aPermDefs itself.
		iPermDefs = aPermDefs;

		// remove duplicate permissions
		removeDuplicateDefaultPermissions();
	}

	public boolean getIsImmutable() {
		return iIsImmutable;
	}

	public void setIsImmutable(boolean aIsImmutable) {
		iIsImmutable = aIsImmutable;
	}

	public String toString() {
		return HelperFunctions.tupelToString(iName, iNameOfRds, HelperFunctions.mapToString(iDescriptions), (iIsImmutable ? Boolean.TRUE : Boolean.FALSE), iLastDeployDate, ArrayUtil
				.arrayToString(iPermDefs.toArray()));
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object aObj) {
		// 1. Is object null?
		if (aObj == null) return false;

		// 2. Is the passed object of type RoleDefinition?
		if (!(aObj instanceof RoleDefinition)) return false;

		// 3. compare the objects field-by-field
		RoleDefinition lRoleDef = (RoleDefinition) aObj;

		// 3.1 iNameOfRds
		if (iNameOfRds == null ? lRoleDef.iNameOfRds != null : !iNameOfRds.equals(lRoleDef.iNameOfRds)) return false;

		// 3.2 iIsImmutable
		if (iIsImmutable != lRoleDef.iIsImmutable) return false;

		// 3.3 iName
		if (iName == null ? lRoleDef.iName != null : !iName.equals(lRoleDef.iName)) return false;

		// 3.4 iPermDefs
		if (!iPermDefs.equals(lRoleDef.iPermDefs)) return false;

		// 3.5 iDescriptions (iLastDeployDate is ignored)
		if (!iDescriptions.equals(lRoleDef.iDescriptions)) return false;

		// Two roles that differ only in iLastDeployDate are equal.
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The RDS name's hash is overwritten by the name's hash whenever the name is non-null,
		// which the constructors require, so only the name takes part.
		int lHashValue = 0;
		// add some hash values
		if (iNameOfRds != null) lHashValue = iNameOfRds.hashCode();
		if (iName != null) lHashValue = iName.hashCode();

		// The sum wraps on int overflow; every term comes from a field that equals also compares,
		// so equal roles hash equally.
		return lHashValue + Boolean.valueOf(iIsImmutable).hashCode() + iPermDefs.hashCode() + iDescriptions.hashCode();
	}

	/**
	 * Removes duplicate default permissions
	 */
	private void removeDuplicateDefaultPermissions() {
		// Sized to the old vector, the most elements the result can hold.
		Vector lPermDefinitions = new Vector(iPermDefs.size());
		Iterator lPIt = iPermDefs.iterator();

		while (lPIt.hasNext()) {
			PermissionDefinition lPerm = (PermissionDefinition) lPIt.next();
			// contains uses equals, so the first of any equal elements is kept and order is
			// preserved, e.g. [A, B, A2] with A.equals(A2) becomes [A, B]; each check scans the
			// result, quadratic in size.
			if (!lPermDefinitions.contains(lPerm)) {
				lPermDefinitions.add(lPerm);
			}
		}

		iPermDefs = lPermDefinitions;
	}

	//
	// extended renderer parser
	//

	/**
	 * @see com.sap.aii.ib.core.auth.tsr.TsrXdom.RendererParser
	 */
	public static final class XRP implements TsrXdom.RendererParser {
		/**
		 * @see com.sap.aii.ib.core.auth.tsr.TsrXdom.RendererParser
		 */
		public static String TYPE = RoleDefinition.class.getName();

		/**
		 * The instance methods only delegate to the static SetValue and GetValue.
		 */
		public void setValue(XElement aAttribute, Object aValue) {
			SetValue(aAttribute, aValue);
		}

		/**
		 * @see com.sap.aii.ib.core.auth.tsr.TsrXdom.RendererParser
		 */
		public Object getValue(XElement aAttribute) {
			return GetValue(aAttribute);
		}

		public static void SetValue(com.sap.aii.utilxi.xml.xdom.XElement aAttribute, Object aValue) {
			// A null role is written as an IsNull attribute with no child elements; GetValue
			// checks that attribute before reading any child.
			if (aValue == null) {
				XAttribute lIsNull = new XAttribute("IsNull", TsrXdom.Values.True);
				aAttribute.add(lIsNull);
				return;
			}
			// Cast arguments
			RoleDefinition lRoleDef = (RoleDefinition) aValue;

			// iName
			XElement lName = new XElement("Name");
			lName.add(lRoleDef.iName);
			aAttribute.add(lName);

			// iNameOfRds
			XElement lNameOfRds = new XElement("NameOfRds");
			lNameOfRds.add(lRoleDef.iNameOfRds);
			aAttribute.add(lNameOfRds);

			// iDescriptions
			XElement lDescriptionsX = new XElement("Descriptions");
			// TsrXdom receives a HashMap copy of the descriptions, matching the HashMap cast in
			// GetValue.
			HashMap lDescriptions = new HashMap(lRoleDef.iDescriptions);
			TsrXdom.setValue(lDescriptionsX, lDescriptions);
			aAttribute.add(lDescriptionsX);

			// iLastDeployDate
			XElement lLastDeployDate = new XElement("LastDeployDate");
			// The date is passed as is, including null when the role was never deployed.
			TsrXdom.setValue(lLastDeployDate, lRoleDef.iLastDeployDate);
			aAttribute.add(lLastDeployDate);

			// iIsImmutable
			XElement lIsImmutable = new XElement("IsImmutable");
			// GetValue parses this text with Boolean.valueOf, which gives true only for "true"
			// ignoring case.
			lIsImmutable.add(lRoleDef.iIsImmutable ? TsrXdom.Values.True : TsrXdom.Values.False);
			aAttribute.add(lIsImmutable);

			// iPermDefs
			XElement lRoleDefs = new XElement("PermDefs");
			TsrXdom.setValue(lRoleDefs, lRoleDef.iPermDefs);
			aAttribute.add(lRoleDefs);
		}

		public static Object GetValue(com.sap.aii.utilxi.xml.xdom.XElement aAttribute) {
			// check null value
			boolean lIsNull = Boolean.valueOf(aAttribute.getAttributeValue("IsNull")).booleanValue();
			if (lIsNull) return null;

			// iName
			XElement lNameX = XDOMHelper.findSubElement(aAttribute, "Name");
			// The Name element must be present, since its text is read without a null check; the
			// same holds for each child below.
			String lName = lNameX.getText();

			// iNameOfRds
			XElement lNameOfRdsX = XDOMHelper.findSubElement(aAttribute, "NameOfRds");
			String lNameOfRds = lNameOfRdsX.getText();

			// iDescriptions
			XElement lDescriptionsX = XDOMHelper.findSubElement(aAttribute, "Descriptions");
			HashMap lDescriptions = (HashMap) TsrXdom.getValue(lDescriptionsX);

			// iLastDeployDate
			XElement lLastDeployDateX = XDOMHelper.findSubElement(aAttribute, "LastDeployDate");
			Date lLastDeployDate = (Date) TsrXdom.getValue(lLastDeployDateX);

			// iIsImmutable
			XElement lIsImmutableX = XDOMHelper.findSubElement(aAttribute, "IsImmutable");
			boolean lIsImmutable = Boolean.valueOf(lIsImmutableX.getText()).booleanValue();

			// iPermDefs
			XElement lPermDefsX = XDOMHelper.findSubElement(aAttribute, "PermDefs");
			Vector lPermDefs = (Vector) TsrXdom.getValue(lPermDefsX);

			// Going through the Map constructor re-validates the names (blank text throws
			// IllegalArgumentException), copies the descriptions and removes duplicate permissions
			// from the parsed vector.
			return new RoleDefinition(lName, lNameOfRds, lDescriptions, lLastDeployDate, lIsImmutable, lPermDefs);
		}
	}

	/**
	 * Checks for a description stored under the null key. If it exists, move it to LANGUAGE_NOT_LOCALIZED
	 */
	private void checkAndUpdateDescriptions() {
		String lNonLocalizedDescription = (String) iDescriptions.get(null);
		// A null key mapped to a null value also yields null here, so such an entry stays in the
		// map.
		if (lNonLocalizedDescription != null) {
			iDescriptions.remove(null);
			iDescriptions.put(LANGUAGE_NOT_LOCALIZED, lNonLocalizedDescription);
		}
	}
}
