package com.sap.aii.af.search.api;

import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.Date;
import java.util.Locale;

/**
 * Access to the user-defined search index of the messaging system: the filters with their
 * extractors and namespaces kept centrally ("all") and the copy synchronised to this engine
 * ("local"), the components they are associated with, and the attributes indexed for messages.
 */
public interface SearchFacade {

	/**
	 * @return the search attributes indexed for the message, or an empty array if none were
	 */
	IndexDataAttribute[] getDataAttributes(MessageKey messageKey);

	/** @return the attributes indexed for a message that has been archived since */
	IndexDataAttribute[] getArchivedDataAttributes(MessageKey messageKey);

	Attribute newAttribute(String name, String value);

	/**
	 * Creates a filter with a new ID and creation time; it is stored only by insert.
	 */
	Filter newFilter();

	Extractor newExtractor(Filter filter);

	FilterNamespace newFilterNamespace(Filter filter);

	ComponentProfile newComponentProfile(ComponentProfile.Type type, String id);

	Filter[] getAllFilters();

	Filter[] getLocalFilters();

	Extractor[] getExtractorsForFilter(String filterId);

	/** @return the extractors of the local filters of the interface */
	Extractor[] getLocalExtractors(String interfaceName, String interfaceNamespace);

	FilterNamespace[] getNamespacesForFilter(String filterId);

	void insert(Filter[] filters);

	void update(Filter[] filters);

	/**
	 * Deleting a filter also drops its extractors, namespaces and component associations.
	 */
	void delete(Filter[] filters);

	void insert(Extractor[] extractors);

	void update(Extractor[] extractors);

	void delete(Extractor[] extractors);

	void insert(FilterNamespace[] namespaces);

	/** Inserts the namespaces; with {@code replace} an existing prefix of the filter is replaced. */
	void insert(Boolean replace, FilterNamespace[] namespaces);

	void delete(FilterNamespace[] namespaces);

	ComponentProfile[] getAllComponentProfiles();

	ComponentProfile[] getAssociatedComponentProfiles(String filterId);

	Filter[] getAssociatedFilters(String componentId);

	void insert(ComponentProfile[] profiles);

	/**
	 * An update also adds a profile that is not yet stored.
	 */
	void update(ComponentProfile[] profiles);

	void delete(ComponentProfile[] profiles);

	/**
	 * Associating an existing pair again still leaves a single association.
	 */
	void associate(String filterId, String componentId);

	void disAssociate(String filterId, String componentId);

	/** Replaces the local filters, namespaces and extractors of this engine. */
	void sync(Filter[] filters, FilterNamespace[] namespaces, Extractor[] extractors);

	boolean isMigrationHappened();

	/**
	 * Marks the migration as done and returns true.
	 */
	boolean migrate();

	/**
	 * Indexes the stored messages sent or received in the time range with the local filters.
	 * @return the ID of the indexing job
	 */
	String startIndexingJob(Date from, Date to, Locale locale) throws Exception;

	/** @return the state of the last indexing job of the component, or null if none ran */
	IndexJobResult getIndexingJobStatus(String componentName);

	/** @return the attributes the local filters extract from the stored message, without indexing them */
	IndexResult testIndexPersistedMessage(MessageKey messageKey, Locale locale) throws Exception;
}
