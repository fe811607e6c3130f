/*
 * Static helpers query transport information through a TransportInfoService that is fetched once
 * and cached. They turn the results into TransportListLink objects, owner names or references to
 * transported objects. Authorization and resource failures are logged as warnings instead of
 * thrown, so callers get an empty array from query and getTransportOwners, and null from
 * extractTransportedXiObjects.
 */
package com.sap.aii.ib.gui.virtualobjects;

import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.transport.api.services.TransportInfoService;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

public class TransportListLinkUtil {

    private static final Logger log = Logger.getLogger(TransportListLinkUtil.class);

    private static TransportInfoService tpInfoService;

    private static TransportInfoService getHandler() {
        // Fetched from TransportServiceProvider on the first call and kept in the static field for
        // all later calls.
        if (tpInfoService == null) {
          tpInfoService = TransportServiceProvider.getTransportInfoService();    
        }
        return tpInfoService;
    }

    /**
     * Builds one TransportListLink per TpInformation in the order the service returns them; a
     * caught failure, a null result and an empty result all yield the same empty array.
     */
    public static TransportListLink[] query(TransportinfoSearchFilter searchFilter) {
        TransportListLink[] result = new TransportListLink[0];
        TpInformation[] tpInformations = null;

        try {
            tpInformations = getHandler().getTpInfoList(searchFilter);
        } catch (UserAuthorizationException e) {
            log.warning("Error getting transport information", e);
        } catch (ResourceException e) {
            log.warning("Error getting transport information", e);
        }

        if ((tpInformations != null) && (tpInformations.length != 0)) {
            // create the transport list link objects
            result = new TransportListLink[tpInformations.length];

            for (int i = 0; i < tpInformations.length; i++) {
                result[i] = new TransportListLink(tpInformations[i]);
            }
        }

        return result;
    }

    public static String[] getTransportOwners(TransportinfoSearchFilter searchFilter) {
        // Stays the empty default if the service call fails; a null answer is replaced further
        // down, so callers always get an array.
        String[] owners = new String[0];

        try {
            owners = getHandler().getTransportResponsibles(searchFilter);
        } catch (UserAuthorizationException e) {
            log.warning("Error getting transport list owners", e);
        } catch (ResourceException e) {
            log.warning("Error getting transport list owners", e);
        }

        if (owners == null) {
            owners = new String[0];
        }

        return owners;
    }

    /**
     * Convenience form that filters only by transport state before delegating to the filter-based
     * overload.
     */
    public static String[] getTransportOwners(TpState tpState) {
        TransportinfoSearchFilter searchFilter = new TransportinfoSearchFilter();
        searchFilter.setTpStateFilter(tpState);
        return getTransportOwners(searchFilter);
    }

    public static XiReference[] extractTransportedXiObjects(TransportListLink pTransportLink) {
        try {
            // Looks up objects by the transport ID from the link's TpInformation; any of the three
            // caught failures is logged and gives null, so callers must check for null, unlike the
            // array-returning methods above.
            return getHandler().getTransportedXiObjects(pTransportLink.getTpInformation().getTransportId());
        } catch (UserAuthorizationException e) {
            log.warning("Error getting transport objects", e);
        } catch (NotFoundException e) {
            log.warning("Error getting transport objects", e);
        } catch (ResourceException e) {
            log.warning("Error getting transport objects", e);
        }
        return null;
    }
}
