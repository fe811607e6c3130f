package com.sap.aii.af.lib.iv.type;

import java.util.Collection;

/** The values of the EDI (B2B) attributes a message search may select, as value helps. */
public interface EdiHelperData {

	/**
	 * Each method lists the values one attribute may take in a search; they are strings, like the
	 * attributes of EDIMessageData.
	 */
	Collection<String> getPartnerNames();

	Collection<String> getSenderPartnerNames();

	Collection<String> getReceiverPartnerNames();

	Collection<String> getSenderPartnerTypes();

	Collection<String> getReceiverPartnerTypes();

	Collection<String> getSenderParentGroups();

	Collection<String> getReceiverParentGroups();

	Collection<String> getRegions();

	Collection<String> getIndustries();

	Collection<String> getParentGroups();

	Collection<String> getPartnerTypes();

	Collection<String> getEdiMessageTypes();

	Collection<String> getEdiMessageFormats();

	Collection<String> getEdiMessageVersions();
}
