/*
 * Runs one database query per input record through the accessor that LookupService returns for the
 * given channel, and appends every returned row to outrec as an MTRecord. Each statement selects
 * the quoted outs column names from the quoted ins table. Its WHERE clause joins one condition per
 * ins column with AND. The accessor is closed in the finally block whether or not the lookup
 * succeeds.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.DbFieldList;
import com.sap.aii.ib.bom.flib.types.MTRecord;
import com.sap.aii.ib.bom.flib.types.TableColumn;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.lookup.Channel;
import com.sap.aii.mapping.lookup.DataBaseAccessor;
import com.sap.aii.mapping.lookup.DataBaseResult;
import com.sap.aii.mapping.lookup.LookupException;
import com.sap.aii.mapping.lookup.LookupService;
import com.sap.aii.mappingtool.tf7.rt.Container;
import com.sap.aii.mappingtool.tf7.rt.ResultList;

import java.util.Iterator;
import java.util.Map;

public class SelectSingle {
	public void selectSingle(
		DbFieldList ins,
		DbFieldList outs,
		boolean split,
		Channel channel,
		MTRecord[] inrec,
		ResultList outrec,
		Container cnt) throws StreamTransformationException {
		AbstractTrace trace = cnt.getTrace();
		DataBaseAccessor accessor = null;
		StringBuffer stmt = new StringBuffer("SELECT ");
		try {
			// The accessor is fetched once and reused for every input record; if this call throws,
			// accessor stays null and the close in finally is skipped.
			accessor = LookupService.getDataBaseAccessor(channel);

			for (int ndx = 0; ndx < inrec.length; ndx++) { // traverse input records
				// each input record gets its own statement
				stmt.setLength(0);
				stmt.append("SELECT ");

				for (int i = 0; i < outs.size(); i++) { // construct list of returned fields
					if (i > 0) {
						stmt.append(", ");
					}

					TableColumn col = outs.get(i);
					stmt.append("\"").append(col.getName()).append("\"");
				}

				stmt.append(" FROM \"").append(ins.getTableName()).append("\" WHERE ");

				for (int i = 0; i < ins.size(); i++) {
					if (i != 0) {
						stmt.append(" AND ");
					}

					TableColumn col = ins.get(i);
					// Value i of the input record is paired with column i of ins, so each record's
					// value order must follow the ins column order.
					Object value = inrec[ndx].getValue(i);
					stmt.append(col.getName()).append(
						'=').append(
						(value == null) ? "NULL" : col.quoteValue(value));
				}

				trace.addDebugMessage(
					"Before executing the call.");

				String smtxt = stmt.toString();

				trace.addDebugMessage(
					"Execute statement [" + smtxt + ']');

				DataBaseResult res = accessor.execute(smtxt);
				trace.addDebugMessage(
					"After executing the call.");

				Iterator it = res.getRows(); // get the record
				boolean isFirstRecord = true;

				while (it.hasNext()) {
					if (isFirstRecord) {
						isFirstRecord = false;
					} else {
						// With split on, the rows of one input record are separated by context
						// changes: three rows give r1, change, r2, change, r3; a single row or a
						// new input record adds none.
						if (split) {
							outrec.addContextChange();
						}
					}

					Map row = (Map) it.next();
					MTRecord rec = new MTRecord(outs.size());

					for (int i = 0; i < outs.size(); i++) { 

						// traverse [value description] pairs
						TableColumn col = outs.get(i);
						// The row map is keyed by column name, so an absent key puts null into
						// that field of the record.
						Object value = row.get(col.getName());
						rec.setValue(i, value);
					}

					outrec.addValue(rec);
				} // for each returned record
			} // for each input record
		} 
		catch (LookupException le) {
			trace.addInfo("LookupException during processing statement " + stmt.toString());
			throw le;
		}
		finally {
			try { // closing
				trace.addDebugMessage("closing accessor.");
				if (accessor != null) { 
					accessor.close(); 
				} 
				// must be closed
				trace.addDebugMessage("accessor closed.");
			} 
			catch (LookupException e) { // error closing
				// A failure while closing is only logged as a warning, so it neither replaces the
				// lookup's result nor hides an exception already thrown.
				trace.addWarning(" Error during close", e);
			}
		}
	}
} // class SelectSingle
