package com.sap.aii.rwb.util;

import com.sap.aii.rwb.util.filter.SelectionFilter;
import com.sap.aii.rwb.util.filter.SelectionFilterAttribute;

import java.io.Serializable;

/**
 * Encapsulates the information of a communication partner, i.e. a sender or receiver.
 */
public class CommunicationPartnerKey implements Serializable {

    /**
     * Name (ID) of the party.
     */
    private String partyName;
    
    /**
     * Type of the party.
     */
    private String partyType;
    
    /**
     * Agency of the party.
     */
    private String partyAgency;
    
    /**
     * Name (ID) of the service (in the business system).
     */
    private String service;
    
    /**
     * Name (ID) of the interface.
     */
    private String interfaceName;
    
    /**
     * Namespace of the interface.
     */
    private String interfaceNamespace;

    /**
     * Empty key, filled by its setters.
     */
    public CommunicationPartnerKey() {
        this(null, null, null, null, null, null);
    }

    /**
     * Parametrized constructor.
     * @param   inputPartyName             name (ID) of the party
     * @param   inputPartyType             type of the party
     * @param   inputPartyAgency           agency of the party
     * @param   inputService               name (ID) of the service (in the business system)
     * @param   inputInterfaceName         name (ID) of the interface
     * @param   inputInterfaceNamespace    namespace of the interface
     */
    public CommunicationPartnerKey(String inputPartyName,
                                   String inputPartyType,
                                   String inputPartyAgency,
                                   String inputService,
                                   String inputInterfaceName,
                                   String inputInterfaceNamespace) {
        this.partyName = inputPartyName;
        this.partyType = inputPartyType;
        this.partyAgency = inputPartyAgency;
        this.service = inputService;
        this.interfaceName = inputInterfaceName;
        this.interfaceNamespace = inputInterfaceNamespace;
    }

    /**
     * Tests if the given pattern (a single string) if it is compatible with the given key's attribute (a single string
     * too). This is done on attribute level only - once this is done for all attributes, then we can calculate this
     * for the whole key.
     * <p>
     * If the pattern does not contain any value (is empty), then it "fits": it is considered missing and thus not
     * significant for calculating compatibility.
     * @param   pattern pattern that shall fit
     * @param   key     key element which shall be matched by the pattern
     * @return  true if the pattern (which contains a single value) fits the the key, within the limits given above,
     *          false otherwise
     */
    private static boolean fitsPatternSingle(String pattern,
                                             String key) {
        // An empty pattern matches anything; otherwise the match is exact and case-sensitive. A
        // null pattern throws NullPointerException, while a null key with a non-empty pattern
        // gives false.
        if (pattern.length() > 0 && !pattern.equals(key)) {
            return false;
        }
        return true;
    }

    /**
     * Creates the object and gives it its key info.
     * @param   aParty              name (ID) of the party
     * @param   aPartyType          type of the party
     * @param   aPartyAgency        agency of the party
     * @param   aService            name (ID) of the service (in the business system)
     * @param   anInterface         name (ID) of the interface
     * @param   anInterfaceNS       namespace of the interface
     * @return  object
     */
    public static synchronized CommunicationPartnerKey valueOf(String aParty,
                                                               String aPartyType,
                                                               String aPartyAgency,
                                                               String aService,
                                                               String anInterface,
                                                               String anInterfaceNS) {
        // Always builds a new instance; no caching or sharing takes place, so the synchronization
        // guards no shared state.
        return new CommunicationPartnerKey(aParty, aPartyType, aPartyAgency, aService, anInterface, anInterfaceNS);
    }

    /**
     * {@inheritDoc}.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Capacity is the sum of the six lengths plus 5 separators, e.g. six 3-character fields
        // need 23 characters; any null field throws NullPointerException here.
        StringBuffer buffer = new StringBuffer(partyName.length() + partyType.length() + partyAgency.length()
            + service.length() + interfaceName.length() + interfaceNamespace.length() + 5);
        // Order is type/agency/name/service/interface/namespace, which is not the constructor's
        // argument order.
        buffer.append(partyType);
        buffer.append('/');
        buffer.append(partyAgency);
        buffer.append('/');
        buffer.append(partyName);
        buffer.append('/');
        buffer.append(service);
        buffer.append('/');
        buffer.append(interfaceName);
        buffer.append('/');
        buffer.append(interfaceNamespace);

        return buffer.toString();
    }

    /**
     * Tests if this object (a key of an object which shall be compared) fits the given other key (a pattern).
     * @param   pattern   other key object which shall serve as pattern
     * @return  true if both keys are compatible (and thus fit the other's pattern).
     */
    public boolean fitsPattern(CommunicationPartnerKey pattern) {
        // A field-wise AND: any non-empty pattern field that differs rejects the key. A pattern
        // with every field empty matches every key.
        if (!fitsPatternSingle(pattern.getPartyType(), this.partyType)) {
            return false;
        }
        if (!fitsPatternSingle(pattern.getPartyName(), this.partyName)) {
            return false;
        }
        if (!fitsPatternSingle(pattern.getPartyAgency(), this.partyAgency)) {
            return false;
        }
        if (!fitsPatternSingle(pattern.getService(), this.service)) {
            return false;
        }
        if (!fitsPatternSingle(pattern.getInterfaceName(), this.interfaceName)) {
            return false;
        }
        if (!fitsPatternSingle(pattern.getInterfaceNamespace(), this.interfaceNamespace)) {
            return false;
        }

        return true;
    }

    /**
     * Obtains and returns the name (ID) of the interface.
     * @return  the interface name
     */
    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * Obtains and returns the namespace of the interface.
     * @return  the interface namespace
     */
    public String getInterfaceNamespace() {
        return interfaceNamespace;
    }

    /**
     * Obtains and returns the agency of the party.
     * @return  the party agency
     */
    public String getPartyAgency() {
        return partyAgency;
    }

    /**
     * Obtains and returns the name (ID) of the party.
     * @return  the party name
     */
    public String getPartyName() {
        return partyName;
    }

    /**
     * Obtains and returns the type of the party.
     * @return  the party type
     */
    public String getPartyType() {
        return partyType;
    }

    /**
     * Obtains and returns the name (ID) of the service (in the business system).
     * @return  the service name
     */
    public String getService() {
        return service;
    }

    /**
     * Create a new communication object for the sender of the selection provided.
     * @param   selFilter   provides all filter settings
     * @return new communication path (sender) object
     */
    public static synchronized CommunicationPartnerKey getCommunicationPartnerKeyE2ESender(
                                                                                           SelectionFilter selFilter) {
        // Fields with no filter attribute stay empty, which fitsPattern treats as a wildcard.
        String tempPartyName = "";
        // The E2E variants never fill party type or agency, so those two fields always act as
        // wildcards.
        String tempPartyType = "";
        String tempPartyAgency = "";
        String tempService = "";
        String tempInterfaceName = "";
        String tempInterfaceNamespace = "";

        SelectionFilterAttribute selFilterAttribute = null;
        if (selFilter != null && selFilter.getSelFilterAttributes() != null) {
            if (selFilter.getSelFilterAttributes().containsKey("senderParty")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderParty");
                // The stored value is copied as is; if getValue returns null, fitsPattern and
                // toString will fail with NullPointerException.
                tempPartyName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderName");
                tempService = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderInterfaceName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderInterfaceName");
                tempInterfaceName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderInterfaceNS")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderInterfaceNS");
                tempInterfaceNamespace = selFilterAttribute.getValue();
            }
        }

        return new CommunicationPartnerKey(tempPartyName, tempPartyType, tempPartyAgency,
                                           tempService, tempInterfaceName, tempInterfaceNamespace);
    }

    /**
     * Create a new communication object for the receiver of the selection provided.
     * @param   selFilter   provides all filter settings
     * @return new communication path (receiver) object
     */
    public static synchronized CommunicationPartnerKey getCommunicationPartnerKeyE2EReceiver(
                                                                                             SelectionFilter selFilter) {
        // Same defaults as the sender variant: unset fields stay empty and match anything.
        String tempPartyName = "";
        String tempPartyType = "";
        String tempPartyAgency = "";
        String tempService = "";
        String tempInterfaceName = "";
        String tempInterfaceNamespace = "";

        SelectionFilterAttribute selFilterAttribute = null;
        if (selFilter != null && selFilter.getSelFilterAttributes() != null) {
            if (selFilter.getSelFilterAttributes().containsKey("receiverParty")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverParty");
                tempPartyName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverName");
                tempService = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverInterfaceName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverInterfaceName");
                tempInterfaceName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverInterfaceNS")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverInterfaceNS");
                tempInterfaceNamespace = selFilterAttribute.getValue();
            }
        }

        return new CommunicationPartnerKey(tempPartyName, tempPartyType, tempPartyAgency,
                                           tempService, tempInterfaceName, tempInterfaceNamespace);
    }

    /**
     * Create a new communication object for the sender of the selection provided.
     * @param   selFilter   provides all filter settings
     * @return new communication path (sender) object
     */
    public static synchronized CommunicationPartnerKey getCommunicationPartnerKeyPMSender(
                                                                                           SelectionFilter selFilter) {
        // Unlike the E2E variant, this also reads the party agency and the scheme, which is stored
        // as the party type.
        String tempPartyName = "";
        String tempPartyType = "";
        String tempPartyAgency = "";
        String tempService = "";
        String tempInterfaceName = "";
        String tempInterfaceNamespace = "";

        SelectionFilterAttribute selFilterAttribute = null;
        if (selFilter != null && selFilter.getSelFilterAttributes() != null) {
            if (selFilter.getSelFilterAttributes().containsKey("senderPartyAgency")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderPartyAgency");
                tempPartyAgency = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderPartyScheme")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderPartyScheme");
                tempPartyType = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderParty")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderParty");
                tempPartyName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderName");
                tempService = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderInterfaceName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderInterfaceName");
                tempInterfaceName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("senderInterfaceNS")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("senderInterfaceNS");
                tempInterfaceNamespace = selFilterAttribute.getValue();
            }
        }

        return new CommunicationPartnerKey(tempPartyName, tempPartyType, tempPartyAgency,
                                           tempService, tempInterfaceName, tempInterfaceNamespace);
    }

    /**
     * Create a new communication object for the receiver of the selection provided.
     * @param   selFilter   provides all filter settings
     * @return new communication path (receiver) object
     */
    public static synchronized CommunicationPartnerKey getCommunicationPartnerKeyPMReceiver(
                                                                                             SelectionFilter selFilter) {
        // Receiver counterpart of the PM sender variant, using the receiver-prefixed attribute
        // names, including agency and scheme.
        String tempPartyName = "";
        String tempPartyType = "";
        String tempPartyAgency = "";
        String tempService = "";
        String tempInterfaceName = "";
        String tempInterfaceNamespace = "";

        SelectionFilterAttribute selFilterAttribute = null;
        if (selFilter != null && selFilter.getSelFilterAttributes() != null) {
            if (selFilter.getSelFilterAttributes().containsKey("receiverPartyAgency")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverPartyAgency");
                tempPartyAgency = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverPartyScheme")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverPartyScheme");
                tempPartyType = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverParty")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverParty");
                tempPartyName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverName");
                tempService = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverInterfaceName")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverInterfaceName");
                tempInterfaceName = selFilterAttribute.getValue();
            }
            if (selFilter.getSelFilterAttributes().containsKey("receiverInterfaceNS")) {
                selFilterAttribute =
                    (SelectionFilterAttribute) selFilter.getSelFilterAttributes().get("receiverInterfaceNS");
                tempInterfaceNamespace = selFilterAttribute.getValue();
            }
        }

        return new CommunicationPartnerKey(tempPartyName, tempPartyType, tempPartyAgency,
                                           tempService, tempInterfaceName, tempInterfaceNamespace);
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyType(String partyType) {
        this.partyType = partyType;
    }

    public void setPartyAgency(String partyAgency) {
        this.partyAgency = partyAgency;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceNamespace(String interfaceNamespace) {
        this.interfaceNamespace = interfaceNamespace;
    }
}
