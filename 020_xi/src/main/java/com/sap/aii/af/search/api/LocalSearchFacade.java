package com.sap.aii.af.search.api;

import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.message.MessageDataFilter;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The search facade of this engine. Filters, extractors, namespaces and component profiles are
 * kept in memory for the life of the engine; the local copy is what {@link #sync} last handed
 * over. An indexing job reads the stored messages of its time range through the messaging API
 * and keeps the attributes the local filters extract from each message (XPath on the main
 * payload, or a dynamic header property).
 */
class LocalSearchFacade implements SearchFacade {

	private final Map<String, Filter> filters = new LinkedHashMap<String, Filter>();
	private final List<Extractor> extractors = new ArrayList<Extractor>();
	private final List<FilterNamespace> namespaces = new ArrayList<FilterNamespace>();
	private final Map<String, ComponentProfile> profiles = new LinkedHashMap<String, ComponentProfile>();
	/** filter ID, component ID */
	private final List<String[]> associations = new ArrayList<String[]>();

	/**
	 * The local arrays are replaced whole only by sync. Edits through insert, update and delete
	 * change the collections above, not these, until the next sync.
	 */
	private Filter[] localFilters = new Filter[0];
	private Extractor[] localExtractors = new Extractor[0];
	private FilterNamespace[] localNamespaces = new FilterNamespace[0];

	/**
	 * A message indexed again has its attributes replaced. Messages without attributes are not
	 * stored, so lookups of them return an empty array.
	 */
	private final Map<MessageKey, IndexDataAttribute[]> index = new LinkedHashMap<MessageKey, IndexDataAttribute[]>();
	private IndexJobResult lastJob;
	private boolean migrated;

	public synchronized IndexDataAttribute[] getDataAttributes(MessageKey messageKey) {
		IndexDataAttribute[] attributes = index.get(messageKey);
		// Never returns null.
		return attributes != null ? attributes : new IndexDataAttribute[0];
	}

	public IndexDataAttribute[] getArchivedDataAttributes(MessageKey messageKey) {
		return getDataAttributes(messageKey);
	}

	public Attribute newAttribute(String name, String value) {
		return new Attribute(name, value);
	}

	public Filter newFilter() {
		Filter filter = new Filter();
		filter.setId(UUID.randomUUID().toString().replace("-", ""));
		filter.setCreatedTime(new Timestamp(System.currentTimeMillis()));
		return filter;
	}

	public Extractor newExtractor(Filter filter) {
		Extractor extractor = new Extractor();
		extractor.setFilterId(filter.getId());
		extractor.setCreatedTime(new Timestamp(System.currentTimeMillis()));
		return extractor;
	}

	public FilterNamespace newFilterNamespace(Filter filter) {
		FilterNamespace namespace = new FilterNamespace();
		namespace.setFilterId(filter.getId());
		namespace.setCreatedTime(new Timestamp(System.currentTimeMillis()));
		return namespace;
	}

	public ComponentProfile newComponentProfile(ComponentProfile.Type type, String id) {
		return new ComponentProfile(type, id);
	}

	public synchronized Filter[] getAllFilters() {
		return filters.values().toArray(new Filter[0]);
	}

	public synchronized Filter[] getLocalFilters() {
		return localFilters.clone();
	}

	public synchronized Extractor[] getExtractorsForFilter(String filterId) {
		List<Extractor> result = new ArrayList<Extractor>();
		for (Extractor extractor : extractors) {
			if (extractor.getFilterId().equals(filterId)) {
				result.add(extractor);
			}
		}
		return result.toArray(new Extractor[0]);
	}

	public synchronized Extractor[] getLocalExtractors(String interfaceName, String interfaceNamespace) {
		List<Extractor> result = new ArrayList<Extractor>();
		for (Filter filter : localFilters) {
			// A filter with a null interface name matches only a null argument.
			if (equal(filter.getInterfaceName(), interfaceName) && equal(filter.getInterfaceNs(), interfaceNamespace)) {
				result.addAll(localExtractorsOf(filter.getId()));
			}
		}
		return result.toArray(new Extractor[0]);
	}

	public synchronized FilterNamespace[] getNamespacesForFilter(String filterId) {
		List<FilterNamespace> result = new ArrayList<FilterNamespace>();
		for (FilterNamespace namespace : namespaces) {
			if (namespace.getFilterId().equals(filterId)) {
				result.add(namespace);
			}
		}
		return result.toArray(new FilterNamespace[0]);
	}

	public synchronized void insert(Filter[] newFilters) {
		for (Filter filter : newFilters) {
			// A duplicate ID throws, but filters earlier in the same array stay inserted.
			if (filters.containsKey(filter.getId())) {
				throw new IllegalArgumentException("Filter " + filter.getId() + " exists already");
			}
			filters.put(filter.getId(), filter);
		}
	}

	public synchronized void update(Filter[] changed) {
		for (Filter filter : changed) {
			// Null entries are skipped. An unknown ID throws after earlier entries have been
			// updated.
			if (filter != null) {
				if (!filters.containsKey(filter.getId())) {
					throw new IllegalArgumentException("No filter " + filter.getId());
				}
				filters.put(filter.getId(), filter);
			}
		}
	}

	/**
	 * Deleting a filter drops its extractors, namespaces and associations. The local copies keep
	 * them until the next sync.
	 */
	public synchronized void delete(Filter[] deleted) {
		for (Filter filter : deleted) {
			if (filter != null) {
				filters.remove(filter.getId());
				for (Iterator<Extractor> it = extractors.iterator(); it.hasNext();) {
					if (it.next().getFilterId().equals(filter.getId())) {
						it.remove();
					}
				}
				for (Iterator<FilterNamespace> it = namespaces.iterator(); it.hasNext();) {
					if (it.next().getFilterId().equals(filter.getId())) {
						it.remove();
					}
				}
				for (Iterator<String[]> it = associations.iterator(); it.hasNext();) {
					if (it.next()[0].equals(filter.getId())) {
						it.remove();
					}
				}
			}
		}
	}

	public synchronized void insert(Extractor[] newExtractors) {
		for (Extractor extractor : newExtractors) {
			if (!filters.containsKey(extractor.getFilterId())) {
				throw new IllegalArgumentException("No filter " + extractor.getFilterId() + " for extractor " + extractor.getName());
			}
			if (findExtractor(extractor.getFilterId(), extractor.getName()) >= 0) {
				throw new IllegalArgumentException("Extractor " + extractor.getName() + " exists already");
			}
			extractors.add(extractor);
		}
	}

	public synchronized void update(Extractor[] changed) {
		for (Extractor extractor : changed) {
			// Extractors are identified by filter ID and name, so an update cannot rename one.
			int i = findExtractor(extractor.getFilterId(), extractor.getName());
			if (i < 0) {
				throw new IllegalArgumentException("No extractor " + extractor.getName());
			}
			extractors.set(i, extractor);
		}
	}

	public synchronized void delete(Extractor[] deleted) {
		for (Extractor extractor : deleted) {
			int i = findExtractor(extractor.getFilterId(), extractor.getName());
			if (i >= 0) {
				extractors.remove(i);
			}
		}
	}

	public void insert(FilterNamespace[] newNamespaces) {
		insert(Boolean.FALSE, newNamespaces);
	}

	public synchronized void insert(Boolean replace, FilterNamespace[] newNamespaces) {
		for (FilterNamespace namespace : newNamespaces) {
			int i = findNamespace(namespace.getFilterId(), namespace.getNamespacePrefix());
			// With replace TRUE, an existing prefix of the same filter is overwritten in place.
			// Null counts as false.
			if (i >= 0 && !Boolean.TRUE.equals(replace)) {
				throw new IllegalArgumentException("Prefix " + namespace.getNamespacePrefix() + " exists already");
			}
			if (i >= 0) {
				namespaces.set(i, namespace);
			} else {
				namespaces.add(namespace);
			}
		}
	}

	public synchronized void delete(FilterNamespace[] deleted) {
		for (FilterNamespace namespace : deleted) {
			int i = findNamespace(namespace.getFilterId(), namespace.getNamespacePrefix());
			if (i >= 0) {
				namespaces.remove(i);
			}
		}
	}

	public synchronized ComponentProfile[] getAllComponentProfiles() {
		return profiles.values().toArray(new ComponentProfile[0]);
	}

	public synchronized ComponentProfile[] getAssociatedComponentProfiles(String filterId) {
		List<ComponentProfile> result = new ArrayList<ComponentProfile>();
		for (String[] association : associations) {
			// Associations whose profile is gone are skipped.
			if (association[0].equals(filterId) && profiles.containsKey(association[1])) {
				result.add(profiles.get(association[1]));
			}
		}
		return result.toArray(new ComponentProfile[0]);
	}

	public synchronized Filter[] getAssociatedFilters(String componentId) {
		List<Filter> result = new ArrayList<Filter>();
		for (String[] association : associations) {
			if (association[1].equals(componentId) && filters.containsKey(association[0])) {
				result.add(filters.get(association[0]));
			}
		}
		return result.toArray(new Filter[0]);
	}

	public synchronized void insert(ComponentProfile[] newProfiles) {
		for (ComponentProfile profile : newProfiles) {
			// put replaces a profile with the same ID, which is why update is the same as insert.
			profiles.put(profile.getId(), profile);
		}
	}

	public void update(ComponentProfile[] changed) {
		insert(changed);
	}

	public synchronized void delete(ComponentProfile[] deleted) {
		for (ComponentProfile profile : deleted) {
			// Deleting a profile also drops its associations.
			profiles.remove(profile.getId());
			for (Iterator<String[]> it = associations.iterator(); it.hasNext();) {
				if (it.next()[1].equals(profile.getId())) {
					it.remove();
				}
			}
		}
	}

	public synchronized void associate(String filterId, String componentId) {
		// Removing first keeps each pair at most once.
		disAssociate(filterId, componentId);
		associations.add(new String[] {filterId, componentId});
	}

	public synchronized void disAssociate(String filterId, String componentId) {
		for (Iterator<String[]> it = associations.iterator(); it.hasNext();) {
			String[] association = it.next();
			if (association[0].equals(filterId) && association[1].equals(componentId)) {
				it.remove();
			}
		}
	}

	public synchronized void sync(Filter[] syncedFilters, FilterNamespace[] syncedNamespaces, Extractor[] syncedExtractors) {
		// The clones keep later changes to the caller's arrays out of the local copy. The elements
		// are shared.
		localFilters = syncedFilters.clone();
		localNamespaces = syncedNamespaces.clone();
		localExtractors = syncedExtractors.clone();
	}

	public synchronized boolean isMigrationHappened() {
		return migrated;
	}

	/** Nothing of the former search index is carried over: its filters stay with the TREX indexing. */
	public synchronized boolean migrate() {
		// Always returns true.
		migrated = true;
		return migrated;
	}

	public String startIndexingJob(Date from, Date to, Locale locale) throws Exception {
		// The job ID is not stored, and the job's outcome is available only through
		// getIndexingJobStatus.
		String jobId = UUID.randomUUID().toString().replace("-", "");
		synchronized (this) {
			// Only one status is kept, so a job started meanwhile overwrites it. The lock is held
			// only around status and index updates, not while messages are read.
			lastJob = new IndexJobResult(IndexStatus.RUNNING);
		}
		try {
			MessageAccess access = APIAccessFactory.getAPIAccess().getMessageAccess();
			MessageDataFilter filter = access.createMessageDataFilter();
			filter.setStartDate(new Timestamp(from.getTime()));
			filter.setEndDate(new Timestamp(to.getTime()));
			for (MessageData data : access.getMonitorData(filter).getMessageData()) {
				Message message = access.getMessage(data.getMessageKey());
				if (message != null) {
					IndexDataAttribute[] attributes = extract(message);
					synchronized (this) {
						if (attributes.length > 0) {
							index.put(message.getMessageKey(), attributes);
						}
					}
				}
			}
		} catch (Exception e) {
			// The status becomes ERROR, but attributes of messages indexed before the failure stay
			// in the index.
			synchronized (this) {
				lastJob = new IndexJobResult(IndexStatus.ERROR);
			}
			throw e;
		}
		synchronized (this) {
			lastJob = new IndexJobResult(IndexStatus.COMPLETED);
		}
		return jobId;
	}

	/** This engine is the one component that indexes here: its last job is the answer for any name. */
	public synchronized IndexJobResult getIndexingJobStatus(String componentName) {
		// Null before the first job.
		return lastJob;
	}

	public IndexResult testIndexPersistedMessage(MessageKey messageKey, Locale locale) throws Exception {
		Message message = APIAccessFactory.getAPIAccess().getMessageAccess().getMessage(messageKey);
		// Null when the message is not found. Nothing is stored in the index.
		return message == null ? null : new IndexResult(extract(message));
	}

	/** The attributes the local filters matching the message extract from it. */
	private IndexDataAttribute[] extract(Message message) throws Exception {
		Filter[] filterCopy;
		synchronized (this) {
			// Copied under the lock so that a sync during extraction does not change this run.
			filterCopy = localFilters.clone();
		}
		List<IndexDataAttribute> result = new ArrayList<IndexDataAttribute>();
		// The payload is parsed at most once per filter pass, and only when an XPath extractor
		// needs it.
		Document document = null;
		for (Filter filter : filterCopy) {
			if (!matches(filter, message)) {
				continue;
			}
			for (Extractor extractor : localExtractorsOf(filter.getId())) {
				if (extractor.getType() == Extractor.Type.CT) {
					String value = message.getMessageProperty(extractor.getHeaderNs(), extractor.getHeaderName());
					if (value != null) {
						result.add(new IndexDataAttribute(extractor.getName(), value));
					}
				} else {
					if (document == null) {
						document = parse(message);
						if (document == null) {
							// A missing or non-XML payload ends this filter's extractors, header
							// ones after it included. The next matching filter tries to parse
							// again, since document stays null.
							break;
						}
					}
					XPath xpath = XPathFactory.newInstance().newXPath();
					xpath.setNamespaceContext(namespaceContext(filter.getId()));
					// Each matching node adds one attribute under the extractor's name, and no
					// match adds none.
					NodeList nodes = (NodeList) xpath.evaluate(extractor.getValue(), document, XPathConstants.NODESET);
					for (int i = 0; i < nodes.getLength(); i++) {
						result.add(new IndexDataAttribute(extractor.getName(), nodes.item(i).getTextContent()));
					}
				}
			}
		}
		return result.toArray(new IndexDataAttribute[0]);
	}

	private static boolean matches(Filter filter, Message message) {
		// Interface name and namespace are the action's name and type. A missing action, party or
		// service gives null, which only an empty or "*" condition matches.
		return matches(filter.getInterfaceName(), message.getAction() != null ? message.getAction().getName() : null)
			&& matches(filter.getInterfaceNs(), message.getAction() != null ? message.getAction().getType() : null)
			&& matches(filter.getSenderParty(), name(message.getFromParty()))
			&& matches(filter.getSenderService(), name(message.getFromService()))
			&& matches(filter.getReceiverParty(), name(message.getToParty()))
			&& matches(filter.getReceiverService(), name(message.getToService()));
	}

	/** An empty condition or {@code *} matches any value. */
	private static boolean matches(String condition, String value) {
		// The comparison is exact and case-sensitive, and "*" is no wildcard inside a longer
		// pattern.
		return condition == null || condition.length() == 0 || "*".equals(condition) || condition.equals(value);
	}

	private static String name(Party party) {
		return party != null ? party.getName() : null;
	}

	private static String name(Service service) {
		return service != null ? service.getName() : null;
	}

	private static Document parse(Message message) throws Exception {
		Payload payload = message.getDocument();
		if (payload == null || payload.getContent() == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// Any DOCTYPE makes parsing fail, so such a payload is treated as not XML.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try {
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(payload.getContent()));
		} catch (SAXException e) {
			// A non-XML payload yields no XPath attributes instead of failing the job.
			return null;
		}
	}

	/**
	 * An unknown prefix resolves to the empty namespace rather than failing. A repeated prefix
	 * keeps the later URI.
	 */
	private synchronized NamespaceContext namespaceContext(final String filterId) {
		final Map<String, String> prefixes = new LinkedHashMap<String, String>();
		for (FilterNamespace namespace : localNamespaces) {
			if (filterId.equals(namespace.getFilterId())) {
				prefixes.put(namespace.getNamespacePrefix(), namespace.getNamespace());
			}
		}
		return new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				String uri = prefixes.get(prefix);
				return uri != null ? uri : XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String uri) {
				for (Map.Entry<String, String> entry : prefixes.entrySet()) {
					// When several prefixes map to one URI, the first inserted is returned.
					if (entry.getValue().equals(uri)) {
						return entry.getKey();
					}
				}
				return null;
			}

			public Iterator<String> getPrefixes(String uri) {
				List<String> result = new ArrayList<String>();
				String prefix = getPrefix(uri);
				if (prefix != null) {
					result.add(prefix);
				}
				return result.iterator();
			}
		};
	}

	private synchronized List<Extractor> localExtractorsOf(String filterId) {
		List<Extractor> result = new ArrayList<Extractor>();
		for (Extractor extractor : localExtractors) {
			if (filterId.equals(extractor.getFilterId())) {
				result.add(extractor);
			}
		}
		return result;
	}

	/**
	 * Not synchronized itself. In this class it is called only from synchronized methods.
	 */
	private int findExtractor(String filterId, String name) {
		for (int i = 0; i < extractors.size(); i++) {
			if (extractors.get(i).getFilterId().equals(filterId) && equal(extractors.get(i).getName(), name)) {
				return i;
			}
		}
		return -1;
	}

	private int findNamespace(String filterId, String prefix) {
		for (int i = 0; i < namespaces.size(); i++) {
			if (namespaces.get(i).getFilterId().equals(filterId) && equal(namespaces.get(i).getNamespacePrefix(), prefix)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
