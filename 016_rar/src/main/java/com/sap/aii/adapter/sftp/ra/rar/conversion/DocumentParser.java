package com.sap.aii.adapter.sftp.ra.rar.conversion;

import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Document;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.DocumentInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Recordset;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.RecordsetInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Segment;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.ParserException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a flat file into documents: its records become segments (SegmentParser), a recordset
 * begins at each segment of the first type the recordset structure names, and each document holds
 * at most the document information's recordset count of them (all, when the count is not
 * positive).
 */
public class DocumentParser {

	private final List<Document> documents = new ArrayList<>();

	public DocumentParser(InputStream is, String encoding, DocumentInformation docInfo) throws ParserException {
		if (docInfo == null) {
			throw new ParserException("No conversion parameters were given for the document.");
		}
		RecordsetInformation rsInfo = docInfo.getRecordsetInfo();
		List<Segment> segments = new SegmentParser(is, encoding, docInfo.getOffset(), rsInfo.getSegmentsInfo(),
				rsInfo.getRecordsetSequence()).getSegmentsList();
		String first = rsInfo.getRecordsetStructure().split(",")[0].trim();
		try {
			List<Recordset> recordsets = new ArrayList<>();
			List<Segment> current = null;
			for (Segment segment : segments) {
				if (current == null || segment.getName().equals(first)) {
					current = new ArrayList<>();
					recordsets.add(new Recordset(rsInfo.getRecordsetName(), rsInfo.getRecordsetNamespace(), current));
				}
				current.add(segment);
			}
			int perDocument = docInfo.getRecordsetCount() > 0 ? docInfo.getRecordsetCount() : Math.max(1, recordsets.size());
			int from = 0;
			do {
				int to = Math.min(recordsets.size(), from + perDocument);
				documents.add(new Document(docInfo.getDocumentName(), docInfo.getDocumentNamespace(),
						new ArrayList<>(recordsets.subList(from, to))));
				from = to;
			} while (from < recordsets.size());
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	public List<Document> getDocumentList() {
		return documents;
	}
}
