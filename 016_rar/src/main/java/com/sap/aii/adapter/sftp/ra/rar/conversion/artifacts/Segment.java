/*
 * Represents one named segment and its ordered Field list. Both constructors reject a null name,
 * but an empty name is allowed. The first constructor also rejects a null list and stores it by
 * reference, while the second leaves an empty ArrayList.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.SegmentException;

import java.util.ArrayList;
import java.util.List;

public class Segment {
	private String name;
	private List<Field> fields = new ArrayList<Field>();

	public Segment(String name, List<Field> fields) throws SegmentException {
		super();
		if (name == null) {
			throw new SegmentException("Segment Name cannot be null");
		}
		if (fields == null) {
			throw new SegmentException("Segment Field List cannot be null");
		} else {
			this.name = name;
			this.fields = fields;
		}
	}

	public Segment(String name) throws SegmentException {
		super();
		if (name == null) {
			throw new SegmentException("Segment Name cannot be null");
		} else {
			this.name = name;

		}
	}

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}
}
