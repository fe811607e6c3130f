/*
 * Describes one recordset: its name, namespace, a required structure string, a sequence mode, and
 * a growable list of SegmentInformation entries that callers fill through getSegmentsInfo. The
 * constructor checks the structure and reduces the sequence to one of the two known modes.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.RecordsetException;

import java.util.ArrayList;
import java.util.List;

public class RecordsetInformation {

	/**
	 * Sequence mode codes; the constructor keeps only these two values and maps every other value
	 * to the default.
	 */
	public static short RECORDSET_SEQUENCE_VARIABLE = 0;
	public static short RECORDSET_SEQUENCE_ASCENDING = 1;

	public static short RECORDSET_SEQUENCE_DEFAULT = RECORDSET_SEQUENCE_VARIABLE;

	private String recordsetName = null;
	private String recordsetNamespace = null;
	private String recordsetStructure = null;
	private short recordsetSequence = RECORDSET_SEQUENCE_DEFAULT;
	private List<SegmentInformation> segmentsInfo = new ArrayList<SegmentInformation>();
	private boolean ignoreRecordsetName = false;

	public RecordsetInformation(String rsName, String namespace,
			String rsStructure, short sequence) throws RecordsetException {
		super();
		// A structure made only of whitespace, such as "  ", is rejected just like null; an
		// accepted value is stored with its original spacing.
		if(null == rsStructure || rsStructure.trim().length() == 0) {
			throw new RecordsetException("Recordset structure cannot be empty.");
		}
		this.recordsetStructure = rsStructure;
		this.recordsetName = rsName;
		this.recordsetNamespace = namespace;

		// Any other code is replaced by the default. For example, 5 is stored as 0, the variable
		// mode.
		if ((sequence == RECORDSET_SEQUENCE_ASCENDING)
				|| (sequence == RECORDSET_SEQUENCE_VARIABLE)) {
			this.recordsetSequence = sequence;
		} else {
			this.recordsetSequence = RECORDSET_SEQUENCE_DEFAULT;
		}

	}

	public String getRecordsetName() {
		return recordsetName;
	}

	public String getRecordsetNamespace() {
		return recordsetNamespace;
	}

	public String getRecordsetStructure() {
		return recordsetStructure;
	}

	public short getRecordsetSequence() {
		return recordsetSequence;
	}

	/**
	 * Returns the internal list, so segment entries added to it become part of this recordset
	 * information.
	 */
	public List<SegmentInformation> getSegmentsInfo() {
		return segmentsInfo;
	}

	public boolean isIgnoreRecordsetName() {
		return ignoreRecordsetName;
	}

	public void setIgnoreRecordsetName(boolean ignoreRecordsetName) {
		this.ignoreRecordsetName = ignoreRecordsetName;
	}

}
