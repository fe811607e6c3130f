package com.sap.aii.af.search.api;

import java.sql.Timestamp;

/**
 * One search attribute of a filter: its value is taken from the message payload by an XPath
 * expression ({@link Type#XP}, the expression in {@code value}) or from a dynamic header property
 * ({@link Type#CT}, named by header name and namespace).
 */
public class Extractor {

	/**
	 * XP takes the value from the payload by XPath; CT takes it from a dynamic header property.
	 */
	public enum Type { CT, XP }

	/**
	 * Matches the id of the Filter this extractor belongs to.
	 */
	private String filterId;
	private String name;
	private String description;
	private Type type;
	/**
	 * Holds the XPath expression for XP. Its prefixes are those of the same filter's
	 * FilterNamespace entries.
	 */
	private String value;
	/**
	 * headerName and headerNs are used for CT.
	 */
	private String headerName;
	private String headerNs;
	private String createdBy;
	private Timestamp createdTime;
	private String lastModifiedBy;
	private Timestamp lastModifiedTime;

	public String getFilterId() { return filterId; }
	public void setFilterId(String filterId) { this.filterId = filterId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getHeaderName() { return headerName; }
	public void setHeaderName(String headerName) { this.headerName = headerName; }
	public String getHeaderNs() { return headerNs; }
	public void setHeaderNs(String headerNs) { this.headerNs = headerNs; }
	public String getCreatedBy() { return createdBy; }
	public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
	public Timestamp getCreatedTime() { return createdTime; }
	public void setCreatedTime(Timestamp createdTime) { this.createdTime = createdTime; }
	public String getLastModifiedBy() { return lastModifiedBy; }
	public void setLastModifiedBy(String lastModifiedBy) { this.lastModifiedBy = lastModifiedBy; }
	public Timestamp getLastModifiedTime() { return lastModifiedTime; }
	public void setLastModifiedTime(Timestamp lastModifiedTime) { this.lastModifiedTime = lastModifiedTime; }
}
