package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.StringTokenizer;

/**
 * The DOCTYPE declaration of a DTD schema: the root element name and, if present, the public ID
 * and the location of the external DTD source. <b>A DocType is a DtdObject...</b>
 */
public class DtdDocType extends DtdObject {
	private static final long serialVersionUID = 42L;

	private static final String MSG_DOC_WITHOUT_ROOT = "MSG_DOC_WITHOUT_ROOT";
	private static final String MSG_DOC_WITHOUT_SOURCE = "MSG_DOC_WITHOUT_SOURCE";

	private String publicId = null;
	private String location = null;
	private String externalSource = "";
	private boolean externalSourceResolved = false;

	/**
	 * Parses a doctype declaration: the root name, and the public ID and external location if
	 * present. The surrounding '<' and '>' signs and an ending '[' sign are removed first. Errors are
	 * added as parser error messages; in that case the object stays wrong.
	 * 
	 * @param inputDocType the doctype declaration as found in the DTD file.
	 */
	void parseInputSource(String inputDocType) throws DtdException {
		// The object is marked wrong first, so every early return below leaves it wrong; only a
		// complete parse reaches setWrong(false) at the end.
		setWrong(true);

		inputDocType = inputDocType.trim();
		inputDocType = DtdHelper.removeAngleBrackets(inputDocType);
		inputDocType = inputDocType.trim();

		// an internal subset follows the declaration
		if (inputDocType.length() > 0 && inputDocType.charAt(inputDocType.length() - 1) == '[') {
			inputDocType = inputDocType.substring(0, inputDocType.length() - 1);
			inputDocType = inputDocType.trim();
		}

		StringTokenizer token = new StringTokenizer(inputDocType);

		if (!token.hasMoreTokens()) {
			DtdHelper.addParserErrorMessage(this,
			        new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_DOC_WITHOUT_ROOT",
			        getSource(inputDocType)));
			return;
		}
		// This first token is the DOCTYPE keyword and is not checked.
		token.nextToken();

		if (!token.hasMoreTokens()) {
			DtdHelper.addParserErrorMessage(this,
			        new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_DOC_WITHOUT_ROOT",
			        getSource(inputDocType)));
			return;
		}
		// setName reports its own error on failure, so no message is added here.
		if (!setName(token.nextToken().trim())) {
			return;
		}

		setCompletelyParsed(true);
		if (token.hasMoreTokens()) {
			// external sources
			String s = token.nextToken().trim();
			if (s.equals("SYSTEM")) {
				// An external reference means the object is not completely parsed until the
				// external source is loaded; setLocation clears the flag again.
				setCompletelyParsed(false);

				if (!token.hasMoreTokens()) {
					DtdHelper.addParserErrorMessage(this, new BabelMessage(
					        "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_DOC_WITHOUT_SOURCE", getSource(inputDocType)));
					return;
				}
				String loc = token.nextToken().trim();
				setLocation(loc);
			} else if (s.equals("PUBLIC")) {
				setCompletelyParsed(false);
				if (!token.hasMoreTokens()) {
					DtdHelper.addParserErrorMessage(this, new BabelMessage(
					        "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_DOC_WITHOUT_SOURCE", getSource(inputDocType)));
					return;
				}
				String id = token.nextToken().trim();
				char quote = id.charAt(0);
				if (quote == '"' || quote == '\'') {
					// a quoted public ID may contain spaces; its whitespace is joined as single spaces
					while ((id.length() == 1 || id.charAt(id.length() - 1) != quote) && token.hasMoreTokens()) {
						id = id + " " + token.nextToken();
					}
				}
				setPublicId(id);

				if (!token.hasMoreTokens()) {
					DtdHelper.addParserErrorMessage(this, new BabelMessage(
					        "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_DOC_WITHOUT_SOURCE", getSource(inputDocType)));
					return;
				}
				String loc = token.nextToken().trim();
				setLocation(loc);
			} else {
				// Anything after the root name other than SYSTEM or PUBLIC is an error, and the
				// object stays wrong.
				DtdHelper.addParserErrorMessage(this, new BabelMessage(
				        "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_DOC_WITHOUT_SOURCE", getSource(inputDocType)));
				return;
			}
		}

		setWrong(false);
	}

	void setPublicId(String s) {
		publicId = DtdHelper.removeQuotes(s);
	}

	/**
	 * Gets the public ID for the external source pointed to in the DocType expression (if not
	 * contains such a pointer, gives back null).
	 * 
	 * @return String the public ID in the DocType (without the quotes '"' and ''').
	 */
	public String getPublicId() {
		return publicId;
	}

	void setLocation(String loc) {
		// Every location setter clears the parsed flag, including calls made from outside the
		// parser.
		location = DtdHelper.removeQuotes(loc);
		// the external definitions pointed to from this DocType are not parsed yet.
		setCompletelyParsed(false);
	}

	/**
	 * Gets the URL of the external dtd source (if not contains such pointer, gives back null).
	 * 
	 * @return String the URL of the external dtd source in the DocType (without the quotes '"' and ''').
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Checks whether the DocType points to an external definition source.
	 * 
	 * @return boolean true if the DocType points, otherwise false.
	 */
	public boolean isExternalSource() {
		return (location != null);
	}

	/**
	 * Gives back the external dtd source set for this DocType.
	 * 
	 * @return the external source, or an empty string if none was set.
	 */
	public String getExternalSource() {
		return externalSource;
	}

	void setExternalSource(String extSour) {
		if (extSour == null) {
			// Null is stored as an empty string, so getExternalSource never returns null.
			extSour = "";
		}
		externalSource = extSour;
	}

	/**
	 * The result of the external source fetch process.
	 * 
	 * @return <b>when fetch process was successful </b>, true, otherwise false.
	 */
	public boolean isExternalSourceResolved() {
		return externalSourceResolved;
	}

	void setExternalSourceResolved(boolean b) {
		externalSourceResolved = b;
	}
}
