/*
 * Binds one namespace prefix to a namespace URI for the filter whose ID is in filterId, plus audit
 * fields. All fields start null and change only through setters.
 */
package com.sap.aii.af.search.api;

import java.sql.Timestamp;

/**
 * A namespace prefix of a filter, used by the XPath expressions of its extractors.
 */
public class FilterNamespace {

	private String filterId;
	/**
	 * The facade's insert with replace matches on this prefix within the filter, so filterId and
	 * prefix together name an entry; the XPath expressions of that filter's extractors write this
	 * prefix.
	 */
	private String namespacePrefix;
	private String namespace;
	private String createdBy;
	private Timestamp createdTime;
	private String lastModifiedBy;
	private Timestamp lastModifiedTime;

	public String getFilterId() { return filterId; }
	public void setFilterId(String filterId) { this.filterId = filterId; }
	public String getNamespacePrefix() { return namespacePrefix; }
	public void setNamespacePrefix(String namespacePrefix) { this.namespacePrefix = namespacePrefix; }
	public String getNamespace() { return namespace; }
	public void setNamespace(String namespace) { this.namespace = namespace; }
	public String getCreatedBy() { return createdBy; }
	public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
	public Timestamp getCreatedTime() { return createdTime; }
	public void setCreatedTime(Timestamp createdTime) { this.createdTime = createdTime; }
	public String getLastModifiedBy() { return lastModifiedBy; }
	public void setLastModifiedBy(String lastModifiedBy) { this.lastModifiedBy = lastModifiedBy; }
	public Timestamp getLastModifiedTime() { return lastModifiedTime; }
	public void setLastModifiedTime(Timestamp lastModifiedTime) { this.lastModifiedTime = lastModifiedTime; }
}
