package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.common.ChannelManager;
import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.channel.ChannelFactory;
import com.sap.aii.adapter.rest.ejb.common.config.parse.ConfigurationHandler;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorFactory;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.AuditFactory;
import com.sap.aii.adapter.rest.ejb.sender.ChannelSelectorResult;
import com.sap.aii.adapter.rest.ejb.sender.RESTSenderChannel;
import com.sap.aii.af.service.cpa.Channel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a channel manager that is able to find the channel that handles an incoming
 * REST call.
 * 
 */
public class RESTChannelManager extends ChannelManager {

    public RESTChannelManager(ChannelFactory factory,
            PIChannelMonitorFactory monitorFactory, AuditFactory auditFactory,
            ConfigurationHandler configHandler, Localizer localizer) {
        super(factory, monitorFactory, auditFactory, configHandler, localizer);
    }

    /**
     * Find out which sender channel can process the call
     * @param httpMethod
     * @param path
     * @param body
     * @param channelSelectionResults This map is to be filled with results form each channel as to why they can or can't handle the call
     * @return the only matching channel, or null if none matches
     */
    public Channel routeCall(String httpMethod, String path, byte[] body, Map<String, List<ChannelSelectorResult>> channelSelectionResults)
            throws MultipleChannelsFoundException {
        
        ArrayList<Channel> ccs = new ArrayList<Channel>();
        
        // Only REST sender channels are asked; every asked channel gets an entry in the result
        // map, even when it declines, so callers can explain why nothing matched.
        for(Channel cc : this.channels_.keySet()) {
            if (this.getChannel(cc) instanceof RESTSenderChannel) {
                List<ChannelSelectorResult> csrs = new ArrayList<ChannelSelectorResult>();

                if (((RESTSenderChannel) this.getChannel(cc)).canHandle(httpMethod,
                        path, body, csrs)) {
                    ccs.add(cc);
                }
                channelSelectionResults.put(cc.getChannelName(), csrs);
            }
        }

        // Zero matches yields null and one match yields that channel; two or more are reported on
        // each matching channel's monitor and then rejected, never guessed.
        if (ccs.size() == 0) {
            return null;
        } else if (ccs.size() == 1) {
            return ccs.get(0);
        } else {
            for(Channel cc : ccs){
                ((RESTSenderChannel)this.getChannel(cc)).getMonitor(new PIChannelMonitorContext()).messageForMultipleChannelsReceived(httpMethod, path);
            }
            throw new MultipleChannelsFoundException(httpMethod, path, ccs);
        }

    }

    /**
     * Find the channel whose configured URL matches the given path
     * @param url
     * @return the matching channel, or null if none matches
     */
    public Channel getChannelByUrl(String url) {
        Channel cc = null;

        if (url == null || url.isEmpty()) {
            return null;
        }
        
        String udts = null;
        // Strips everything up to and including the first "RESTAdapter", so
        // "/RESTAdapter/orders/1" becomes "/orders/1" before matching.
        if (url.startsWith("RESTAdapter") || url.startsWith("/RESTAdapter")) {
            int idx = url.indexOf("RESTAdapter");
            url = url.substring(idx + "RESTAdapter".length());
        }        
        
        // The first configured URL that matches wins; with several overlapping prefixes, the
        // result depends on the map's iteration order.
        for(Iterator<String> it = this.urlToChannel_.keySet().iterator(); it.hasNext();) {
            udts = it.next();
            if (this.checkUrlMatch(url, udts)) {
                cc = this.urlToChannel_.get(udts);
                break;
            }
        }

        return cc;
    }
    
    /**
     * Prefix match by path segment: config "a/b" matches path "a/b/c" but not "a/bc" or "a".
     * Leading slashes are ignored on both sides.
     */
    private boolean checkUrlMatch(String path, String configUrl) {
        if (configUrl == null || path == null) return false;

        if (path.startsWith("/")) path = path.substring(1);
        
        if (configUrl.startsWith("/")) configUrl = configUrl.substring(1);
                
        String[] pathParts = path.split("/");
        
        String[] configUrlParts = configUrl.split("/");
                
        boolean match = true;
        int i = 0;
        for(String s : configUrlParts) {
            // A path with fewer segments than the config URL cannot match.
            if (i >= pathParts.length) {
                match = false;
                break;
            }
            System.out.println("i=" + i + " , url=" + s + ", path=" + pathParts[i]);
            if (!s.equals(pathParts[i++])) {
                match = false;
                break;
            }
        }
        
        return match;
    }
  
}
