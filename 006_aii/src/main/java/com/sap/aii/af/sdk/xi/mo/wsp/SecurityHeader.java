/*
 * Maps an element with three optional unqualified attributes, MustUnderstand,
 * MustManifestEncryption and Role, kept as raw strings without validation. Reading picks them out
 * of the attribute set, and writing emits each one that is not null. The element has no child
 * content in either direction.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class SecurityHeader extends XMLMarshallableObject {

	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "SecurityHeader";
	public static final String PREFIX = "wsp";
	private String aMustUnderstand;
	private String aMustManifestEncryption;
	private String aRole;

	public SecurityHeader() {
		this(NSURI, LCNAME, PREFIX);
	}

	public SecurityHeader(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Matches only attributes with no namespace and with these exact, case-sensitive
			// names; any other attribute is skipped without error, and an absent one leaves its
			// field unchanged.
			if (ansuri.equals("") && alcname.equals("MustUnderstand")) {
				aMustUnderstand = avalue;
				continue;
			}
			if (ansuri.equals("") && alcname.equals("MustManifestEncryption")) {
				aMustManifestEncryption = avalue;
				continue;
			}
			if (ansuri.equals("") && alcname.equals("Role")) {
				aRole = avalue;
				continue;
			}
		}
	}

	/**
	 * Null fields are omitted, so with only Role set the element gets the single attribute Role;
	 * the output order is fixed and does not follow the input order.
	 */
	protected void writeAttributes(XMLWriter writer) throws IOException {
		if (aMustUnderstand != null) {
			writer.attribute("MustUnderstand", aMustUnderstand);
		}
		if (aMustManifestEncryption != null) {
			writer.attribute("MustManifestEncryption", aMustManifestEncryption);
		}
		if (aRole != null) {
			writer.attribute("Role", aRole);
		}
	}

	/**
	 * No children are modelled, so no content is read here.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
	}

	protected void writeContent(XMLWriter writer) throws IOException {
	}

	public String getMustUnderstand() {
		return aMustUnderstand;
	}

	public void setMustUnderstand(String aMustUnderstand) {
		this.aMustUnderstand = aMustUnderstand;
	}

	public String getMustManifestEncryption() {
		return aMustManifestEncryption;
	}

	public void setMustManifestEncryption(String aMustManifestEncryption) {
		this.aMustManifestEncryption = aMustManifestEncryption;
	}

	public String getRole() {
		return aRole;
	}

	public void setRole(String aRole) {
		this.aRole = aRole;
	}
}
