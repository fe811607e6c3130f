/*
 * Holds a sender or receiver party as three strings that are never null, because the constructor
 * and the setters turn null into an empty string. equals, hashCode, compareTo and join rely on
 * that and call methods on the fields without null checks. Parties sort by agency, then schema,
 * then name. parseFromString reads back the blank-separated form that toString writes, as long as
 * agency and schema contain no blank.
 */
package com.sap.aii.mdt.api.data;

import java.io.Serializable;

/**
 * Contains the name, agency and schema of a sender or receiver party.
 * @see MessageData
 */
public class MessageParty implements AttributeValue, Serializable, Comparable {

	private String name = "";
	private String agency = "";
	private String schema = "";

	public MessageParty() {
	}

	public MessageParty(String agency, String schema, String name) {
		setAgency(agency);
		setSchema(schema);
		setName(name);
	}

	public String getName() {
		return name;
	}

	public String getAgency() {
		return agency;
	}

	public String getSchema() {
		return schema;
	}

	public void setName(String name) {
		this.name = (name != null) ? name : "";
	}

	public void setAgency(String agency) {
		this.agency = (agency != null) ? agency : "";
	}

	public void setSchema(String schema) {
		this.schema = (schema != null) ? schema : "";
	}

	/** @return "agency<BR>schema<BR>name" without the empty parts. */
	public String toHTMLString() {
		return join("<BR>");
	}

	/** @return "agency schema name", separated by single blanks. */
	public String toString() {
		return agency + " " + schema + " " + name;
	}

	private String join(String sep) {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { agency, schema, name }) {
			// Empty fields are skipped, and the separator goes only between written parts: agency
			// "", schema "S" and name "N" give "S<BR>N".
			if (s.length() > 0) {
				if (sb.length() > 0) {
					sb.append(sep);
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	public boolean equals(Object obj) {
		if (obj instanceof MessageParty) {
			MessageParty p = (MessageParty) obj;
			return name.equals(p.name) && agency.equals(p.agency) && schema.equals(p.schema);
		}
		return false;
	}

	public int hashCode() {
		// Combines the same three fields that equals compares, so equal parties get equal hashes.
		return name.hashCode() ^ agency.hashCode() ^ schema.hashCode();
	}

	public int compareTo(Object o) {
		// An argument that is not a MessageParty throws ClassCastException, and null throws
		// NullPointerException.
		MessageParty p = (MessageParty) o;
		int comp = agency.compareTo(p.agency);
		if (comp == 0) {
			comp = schema.compareTo(p.schema);
		}
		if (comp == 0) {
			comp = name.compareTo(p.name);
		}
		return comp;
	}

	public String toString(AttributeContext c) {
		return this.toString();
	}

	public String toHtmlString(AttributeContext c) {
		return this.toHTMLString();
	}

	/** Parses "agency schema name" as written by toString. */
	public static AttributeValue parseFromString(AttributeContext context, String str) {
		return parseFromString(str);
	}

	public static AttributeValue parseFromString(String str) {
		// The limit of 3 keeps later blanks in the name: "A S Sales Dept" gives agency A, schema S
		// and name "Sales Dept". An empty agency and schema still give three parts, because
		// toString writes "  N". With fewer than two blanks the whole string becomes the name.
		String[] p = str.split(" ", 3);
		if (p.length == 3) {
			return new MessageParty(p[0], p[1], p[2]);
		}
		return new MessageParty("", "", str);
	}

	public boolean isEmpty() {
		return name.length() == 0 && agency.length() == 0 && schema.length() == 0;
	}
}
