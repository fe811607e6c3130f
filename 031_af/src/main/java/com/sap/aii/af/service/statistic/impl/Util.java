/*
 * Static helpers for the statistic service: the current user from runtime properties, SHA-1
 * hashing, hex conversion in both directions, and a catalog of integration flows. getIFlows walks
 * all A1ObjectProperties returned by the CPA lookup and keeps scenario identifiers carrying one of
 * two prefixes. It builds one IFlowDetails per distinct identifier: ICO entries come from the
 * binding's parties, services and action name, and IFLOW entries come from getIFlowDetails, which
 * picks a description by language. Lookup failures are traced as warnings and never rethrown, so
 * callers get whatever entries were built before the failure.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.IFlowDescription;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.security.lib.util.SHA1;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.frame.RuntimeProperties;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class Util {
	
	/**
	 * Passed to the Trace constructor below as the identifier of this class's trace.
	 */
	final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Util.java#1 $";
	private final static Trace TRACE                           = new Trace(VERSION_ID);
	
    /**
     * For identifiers with this prefix, the remainder after the prefix is the key of the binding
     * looked up in getIFlows.
     */
    final static String ICO_SCENARIO_PREFIX                     = "dir://ICO/";
    /**
     * Identifiers with this prefix are passed whole, prefix included, to getIFlowDetails.
     */
    final static String IFLOW_SCENARIO_PREFIX                   = "dir://IFLOW/";
    
    public static String getUser ( )
    {
        // runtime property 2: user name of the current application thread
        return RuntimeProperties.get(2);
    }
    
    /**
     * Returns the SHA-1 digest of the whole array, which is 20 bytes long for any input length.
     */
    public static byte[] getHash(byte[] aByte)  {
    	SHA1 md = SHA1.getInstance();
    	
    	return md.digest(aByte);
    }

    /**
     * Each byte is masked to 0..255 and 0x100 is added, so the base-16 string always has three
     * digits, and the leading 1 is then dropped. For example, 0x0A gives 266, then "10a", then
     * "0a", and -1 gives 511, then "1ff", then "ff". The output is lowercase and twice the input
     * length; an empty array gives an empty string.
     */
    public static String byteArraytoHexString(byte[] b){
    	StringBuilder result = new StringBuilder(b.length * 2);
    	 for (int i = 0; i < b.length; i++){
	    result.append(
	        Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 )
	    );
    	 }
    	 return result.toString();
    }
    
    /**
     * Reads two characters per byte, high nibble first, so "0aff" gives 0x0a and then 0xff, stored
     * as -1. An odd length fails on the last charAt(i + 1) with StringIndexOutOfBoundsException.
     * Character.digit returns -1 for a non-hex character, and that value enters the sum unchecked.
     */
    public static byte[] hexStringToByteArray(String s) {
    	int len = s.length();
    	byte[] data = new byte[len / 2];
    	for (int i = 0; i < len; i += 2) {
    		data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
    				+ Character.digit(s.charAt(i + 1), 16));
    		}
    	return data;
    }

    /**
     * Holds the data of one flow entry; getIFlows assigns the public fields directly,
     * getIFlowDetails uses the setters, and any field not set stays null.
     */
    public static class IFlowDetails
    {
            /**
             * For ICO entries this is the full scenario identifier with prefix; for IFLOW entries
             * it is whatever the matching description reports.
             */
            public String IFlowId = null;
            /**
             * For ICO entries this is five binding values joined by '|'; for IFLOW entries it is
             * the description's flow name.
             */
            public String IFlowName = null;
            public String IFlowDescription = null;

            public String getIFlowId ( )
            {
                return IFlowId; // only IFLOW ID
            }

            public void setIFlowId ( String iFlowId )
            {
                IFlowId = iFlowId;
            }

            public String getIFlowName ( )
            {
                return IFlowName; // only IFLOW NAME
            }

            public void setIFlowName ( String iFlowName )
            {
                IFlowName = iFlowName;
            }

            public String getIFlowDescription ( )
            {
                return IFlowDescription; // only IFLOW DESCRIPTION
            }

            public void setIFlowDescription ( String iFlowDescription )
            {
                IFlowDescription = iFlowDescription;
            }
    }
	
    /**
     * The map is keyed by the full scenario identifier, and language affects only IFLOW entries.
     * Errors never propagate: the map built so far is returned.
     */
    public static HashMap<String, IFlowDetails> getIFlows ( String language )
    {
        final String SIGNATURE = LogUtil.currentMethod();
        TRACE.entering(SIGNATURE);

        Binding icoBinding = null;
        String scenarioID = null;

        HashMap<String, IFlowDetails> result = new HashMap<>();

        // Each identifier is processed at most once even when several property sets share it,
        // including identifiers whose lookup failed or produced no entry.
        HashSet<String> alreadyCheckedIDs = new HashSet<>();

        try
        {
            // If this lookup or the iteration throws, the outer catch traces it and returns the
            // entries collected so far.
            LinkedList<A1ObjectProperties> allICOs = LookupManager.getInstance().getAllCPAObjects(InternalCPAObjectType.A1O_PROPS);

            for (A1ObjectProperties props : allICOs)
            {
                scenarioID = props.getScenarioIdentifier();

                if (scenarioID != null)
                {
                    if (scenarioID.startsWith(ICO_SCENARIO_PREFIX))
                    {
                        if (!alreadyCheckedIDs.contains(scenarioID))
                        {
                            alreadyCheckedIDs.add(scenarioID);

                            try
                            {
                                icoBinding = LookupManager.getInstance().getCPAObject(InternalCPAObjectType.BINDING, scenarioID.substring(ICO_SCENARIO_PREFIX.length()));

                                IFlowDetails iFlowDetails = new IFlowDetails();

                                iFlowDetails.IFlowId = scenarioID;

                                String fromParty   = icoBinding.getFromParty();
                                String fromService = icoBinding.getFromService();
                                String interfaceName    = icoBinding.getActionName();

                                String toParty     = icoBinding.getToParty();
                                String toService   = icoBinding.getToService();

                                // The name is built in the order from party|from
                                // service|interface|to party|to service, each part passed through
                                // StringUtil.asString.
                                iFlowDetails.IFlowName = StringUtil.asString(fromParty) + "|" + StringUtil.asString(fromService) + "|" + StringUtil.asString(interfaceName) + "|" + StringUtil.asString(toParty) + "|" + StringUtil.asString(toService);

                                // ICO entries carry an empty description rather than null.
                                iFlowDetails.IFlowDescription = "";

                                result.put(scenarioID, iFlowDetails);
                            }
                            catch (Exception e)
                            {
                                // Any exception while building this ICO entry, from the lookup or
                                // from reading the binding, skips only this identifier; the loop
                                // goes on with the next property set.
                                TRACE.catching(SIGNATURE, e);
                                TRACE.warningT(SIGNATURE, e.toString());
                            }
                        }
                    }
                    else if (scenarioID.startsWith(IFLOW_SCENARIO_PREFIX))
                    {
                        if (!alreadyCheckedIDs.contains(scenarioID))
                        {
                            alreadyCheckedIDs.add(scenarioID);

                            // A null result, meaning no descriptions or none in the requested or
                            // master language, adds no entry for this identifier.
                            IFlowDetails iFlowDetails = getIFlowDetails(scenarioID, language);

                            if (iFlowDetails != null)
                            {
                                result.put(scenarioID, iFlowDetails);
                            }
                        }   
                    }
                }
            }
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.warningT(SIGNATURE, e.toString());
        }

        TRACE.exiting(SIGNATURE);

        return result;
    }

    /**
     * Returns null when no description matches or the lookup throws; exceptions are traced, not
     * rethrown.
     */
    private static IFlowDetails getIFlowDetails ( String iFlowId, String language )
    {
        final String SIGNATURE = LogUtil.currentMethod();
        TRACE.entering(SIGNATURE);

        IFlowDetails result = null;

        try
        {
            // Finds all descriptions whose IFlowId field equals the full identifier, one per
            // language.
            Collection<IFlowDescription> iFlowDesciptions = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.IFLOW_DESCRIPTION, new Object[] { "IFlowId", iFlowId });

            if (iFlowDesciptions != null)
            {
                IFlowDescription masterIFlowDescription = null;

                for (Iterator<IFlowDescription> iterator = iFlowDesciptions.iterator(); iterator.hasNext();)
                {
                    IFlowDescription iFlowDescription = iterator.next();

                    // A description whose language equals the requested one, ignoring case, is
                    // taken at once. Otherwise the last master-language description seen is kept
                    // as a fallback. With en (master) and de, "DE" returns de, "fr" returns en,
                    // and a null language always falls back to the master.
                    if ((language != null) && (language.equalsIgnoreCase(iFlowDescription.getLanguage())))
                    {
                        result = new IFlowDetails();

                        result.setIFlowId(iFlowDescription.getIFlowId());
                        result.setIFlowName(iFlowDescription.getIFlowName());
                        result.setIFlowDescription(iFlowDescription.getDescription());

                        break;
                    }
                    else if (iFlowDescription.isMasterLanguage())
                    {
                        masterIFlowDescription = iFlowDescription;
                    }
                }

                // The fallback is used only when no language match broke out of the loop; with no
                // master description either, null is returned.
                if ((result == null) && (masterIFlowDescription != null))
                {
                    result = new IFlowDetails();

                    result.setIFlowId(masterIFlowDescription.getIFlowId());
                    result.setIFlowName(masterIFlowDescription.getIFlowName());
                    result.setIFlowDescription(masterIFlowDescription.getDescription());
                }
            }
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.warningT(SIGNATURE, e.toString());
        }

        TRACE.exiting(SIGNATURE);

        return result;
    }
}
