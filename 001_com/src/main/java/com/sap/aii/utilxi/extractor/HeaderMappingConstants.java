/*
 * Holds string constants for header mapping: names for sender and receiver party, agency, scheme
 * and service fields, the "cp" tag prefix, and element names for header-mapping XML. As interface
 * fields they are implicitly public, static and final.
 */
package com.sap.aii.utilxi.extractor;

public interface HeaderMappingConstants {

    static final String FROM_PARTY = "SenderParty";
    static final String FROM_PARTY_AGENCY = "SenderPartyAgency";
    static final String FROM_PARTY_SCHEMA = "SenderPartyScheme";

    static final String TO_PARTY = "ReceiverParty";
    static final String TO_PARTY_AGENCY = "ReceiverPartyAgency";
    static final String TO_PARTY_SCHEMA = "ReceiverPartyScheme";

    static final String FROM_SERVICE = "SenderService";
    static final String TO_SERVICE = "ReceiverService";

    /**
     * TAG_PREFIX_PLUS_COLON is the same prefix with a colon appended, ready to put in front of a
     * local element name.
     */
    static final String TAG_PREFIX = "cp";
    static final String TAG_PREFIX_PLUS_COLON = "cp:";

    static final String HEADERMAPPINGATTRIBUTE_TAG = "HeaderMapping";
    static final String HMFIELDMAPPINGATTRIBUTE_TAG = "FieldMapping";
    static final String HMFIELDATTRIBUTE_TAG = "Field";
    static final String HMFIELDNAMEATTRIBUTE_TAG = "Name";
    static final String HMEXTRACTORATTRIBUTE_TAG = "Extractor";
    static final String HMEXTRACTORIDATTRIBUTE_TAG = "ExtractorId";
    static final String HMEXTRACTORDATAATTRIBUTE_TAG = "ExtractorData";
    static final String HMNSMAPPINGATTRIBUTES_TAG = "NamespaceMapping";
    static final String HMNSMAPPINGDATAATTRIBUTES_TAG = "NamespaceMappingData";

}
