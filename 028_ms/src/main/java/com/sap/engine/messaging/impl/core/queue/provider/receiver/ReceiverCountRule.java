/*
 * Serializable bean for one receiver-count rule. ReceiverCountRuleService persists it column by
 * column and matches its four receiver fields against receivers.
 */
package com.sap.engine.messaging.impl.core.queue.provider.receiver;

import java.io.Serializable;

/**
 * How many messages to one receiver (party, service, interface and namespace) are processed in
 * parallel.
 */
public class ReceiverCountRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null or blank id is replaced by a random UUID when ReceiverCountRuleService.persist saves
     * the rule. Saving again under the same id replaces the stored row.
     */
    private String id;
    private String description;
    /**
     * Returned by getReceiverCount for matching receivers. No range is enforced, so zero or
     * negative values are stored and returned as given.
     */
    private int count;
    private String party;
    private String service;
    private String interfaceName;
    private String namespace;
    /**
     * Only enabled rules take part in conflict checks and count lookups; disabled rules are kept
     * but ignored.
     */
    private boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
