/*
 * Bundles what is known about one document: its name, namespace, offset, recordset information and
 * recordset count. All values are set once in the constructor and are only read afterwards, since
 * the class has no setters.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.DocumentException;

public class DocumentInformation {
	private String documentName = null;
	private String documentNamespace = null;
	private int offset = -1;

	private int recordsetCount = -1;
	private RecordsetInformation rsInfo = null;

	public DocumentInformation(String documentName, String documentNS,
			int offset, RecordsetInformation rsInfo, int recordsetCount)
			throws DocumentException {
		super();
		// Only the recordset information is checked; a null name or namespace and any offset or
		// count, negative or not, are stored unchanged.
		if (rsInfo == null) {
			throw new DocumentException(
					"Recordset information cannot be null");
		} else {
			this.documentName = documentName;
			this.documentNamespace = documentNS;
			this.offset = offset;
			this.rsInfo = rsInfo;
			this.recordsetCount = recordsetCount;
		}
	}

	public String getDocumentName() {
		return documentName;
	}

	public String getDocumentNamespace() {
		return documentNamespace;
	}

	public int getOffset() {
		return offset;
	}

	public int getRecordsetCount() {
		return recordsetCount;
	}

	public RecordsetInformation getRecordsetInfo() {
		return rsInfo;
	}
}
