/*
 * Converts principal strings between a stored "TYPE:id" form and a displayed "[localised type]id"
 * form. Only ROLE, USER and GROUP get localised names; any other type text, and input that does
 * not parse, passes through unchanged.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

public class PrincipalConversionUtil {

	public static String getPrincipalDisplayText(PrincipalInfo ele) {
		return "[" + getLocalisedTypeName(ele.getType()) + "]" + ele.getId();

	}

	public static String getLocalisedTypeName(EPrincipalType type) {
		if (EPrincipalType.ROLE.equals(type)) {
			return RB_all.Principal_Role.toString();

		}
		if (EPrincipalType.USER.equals(type)) {
			return RB_all.Principal_User.toString();
		}
		if (EPrincipalType.GROUP.equals(type)) {
			return RB_all.Principal_Group.toString();
		}

		return type.toString();
	}

	static public String convertStandardToDisplayFormat(String element) {
		try {

			// Splits at the first colon, so "a:b:c" gives type "a" and name "b:c". Input without a
			// colon falls through to the final return unchanged.
			int indexOf = element.toString().indexOf(":");
			if (indexOf != -1) {
				String principalType = element.toString().substring(0, indexOf);

				String principalName = element.toString().substring(indexOf + 1);
				if (principalType.equals(EPrincipalType.ROLE.toString())
						|| principalType.equals(EPrincipalType.USER.toString())
						|| principalType.equals(EPrincipalType.GROUP.toString())) {
					return "["
							+ getLocalisedTypeName(EPrincipalType
									.getInstance(principalType)) + "]"
							+ principalName;
				} else {
					return element.toString();
				}
			}
		} catch (Exception e) {
			return element.toString();
		}
		return element.toString();

	}

	static public String convertPrincipalToStandardFormat(String val) {
		try {
			// Uses the first "[" and the first "]". Text before "[" is dropped and everything
			// after "]" becomes the id. If "]" comes before "[", substring throws and the input is
			// returned unchanged.
			int indexOfStarting = val.indexOf("[");
			int indexOfClosing = val.indexOf("]");
			if ((indexOfClosing == -1) || (indexOfStarting == -1)) {
				return val;
			}
			String principalType = PrincipalConversionUtil
					.getPrincipalStandardType(val.substring(
							indexOfStarting + 1, indexOfClosing));
			String principalID = val.substring(indexOfClosing + 1);

			return principalType + ":" + principalID;
		} catch (Exception e) {
			return val;
		}

	}

	/**
	 * Matches the localised texts exactly, in the order Role, User, Group, so the first equal text
	 * wins.
	 */
	public static String getPrincipalStandardType(String substring) {
		if (RB_all.Principal_Role.toString().equals(substring)) {
			return EPrincipalType.ROLE.toString();
		}
		if (RB_all.Principal_User.toString().equals(substring)) {
			return EPrincipalType.USER.toString();
		}
		if (RB_all.Principal_Group.toString().equals(substring)) {
			return EPrincipalType.GROUP.toString();
		}

		return substring;
	}
}
