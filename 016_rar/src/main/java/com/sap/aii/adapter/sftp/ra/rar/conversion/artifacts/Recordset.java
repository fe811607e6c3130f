/*
 * Pairs a recordset name and namespace with its ordered list of Segment objects. The list given to
 * the first constructor must not be null and is kept by reference. The two-argument constructor
 * leaves an empty ArrayList, so getSegments never returns null.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.RecordsetException;

import java.util.ArrayList;
import java.util.List;

public class Recordset {
	private String name;
	private String namespace;

	private List<Segment> segments = new ArrayList<Segment>();

	public Recordset(String name, String namespace, List<Segment> segments)
			throws RecordsetException {
		super();
		if (segments == null) {
			throw new RecordsetException("Segments List cannot be null");
		} else {
			this.name = name;
			this.namespace = namespace;
			this.segments = segments;
		}
	}

	public Recordset(String name, String namespace) throws RecordsetException {
		super();
		this.name = name;
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public String getNamespace() {
		return namespace;
	}

}
