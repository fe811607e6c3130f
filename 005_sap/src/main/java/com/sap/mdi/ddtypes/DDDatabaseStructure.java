package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoTable;

import java.util.Locale;

public class DDDatabaseStructure extends DDStructure {
	private String refname = " ";
	private String bufstate = " ";
	private int bufparm = 0;
	private String logging = " ";
	private String bufkind = " ";

	public DDDatabaseStructure(DDFactory factory, JcoRecord x030l,
			String tabclass, JcoTable dfiestab, Locale locale) {
		super(factory, x030l, tabclass, dfiestab, locale);
		// Bit 0 of FLAGBYTE is the logging flag; other bits are ignored.
		byte mask01 = 1; // internal value mask

		refname = x030l.getString("REFNAME");
		bufstate = x030l.getString("BUFSTATE");
		// Only P, G and R are mapped; any other BUFSTATE, including blank, leaves bufkind as a
		// single blank.
		if (0 == bufstate.compareToIgnoreCase("P")) bufkind = "partial"; else
		if (0 == bufstate.compareToIgnoreCase("G")) bufkind = "generic"; else
		if (0 == bufstate.compareToIgnoreCase("R"))  bufkind = "complete";

		int flagbyte = x030l.getInt("FLAGBYTE");
		// logging becomes "X" only when bit 0 is set, which isLogged then reports as true.
		if ((flagbyte & mask01) != 0) logging = "X";
	}
	
	public String getRefname() {
		return refname;
	}

	public boolean isLogged() {
		return 0 == logging.compareToIgnoreCase("X");
	}
	
	public String getBufstate() {
		return bufstate;
	}

	/**
	 * Returns true if buffering is allowed on this table.
	 * This does not refer to whether buffering <em>is</em> currently enabled on a
	 * table.
	 * @return True if buffering is allowed.
	 */
	public boolean isBufferingAllowed() {
		// Any value other than a single blank counts as allowed; an empty string also returns
		// true.
		if (!bufstate.equalsIgnoreCase(" ")) {
			return true;
		}
		return false;
	}
	
}
