package com.sap.aii.rwb.core;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Landscape component for the TREX server, providing the paths of its monitoring servlet.
 */
public class TRexServer extends XILandscapeComponent implements TRexServerMBean {

    private static final String DEFAULT_NAME =  "TRexServerInstance";
    private static final String SERVER_NAME =  "landscape";

    
    /**
     * Official constructor for this class.
     * 
     * @param name the component name, needed for construction through the RuntimeManager
     */
    public TRexServer(String name) {
        super(name);
    }

    private static final Logger log = Logger.getLogger(TRexServer.class.getName());

    private String httpPort = "";
    private String httpsPort = "";

    private R3System sapSystem = null;
    
    /**
     * Creates TRexServer 
     */
    public TRexServer() {
        super(SERVER_NAME, TRexServerMBean.TYPE_STRING);
    }

	/**
	 * The domain and index go into the query string without encoding, so values containing & or =
	 * change the parameters.
	 */
	public String getMonitoringPath(String domain, String index){
        return "/rwb_trex/monitorservlet?objectName="
        + getName().getCanonicalKeyPropertyListString()
        + "&XIDomain=" + domain
        + "&index=" + index + "&display=false"
        + "&rwb=true";
	}
	
	/**
	 * Same path with index fixed to ALL, for monitoring all indexes.
	 */
	public String getMonitoringPath(String domain){
        return "/rwb_trex/monitorservlet?objectName="
        + getName().getCanonicalKeyPropertyListString()
        + "&XIDomain=" + domain
        + "&index=ALL&display=false"
        + "&rwb=true";
	}
}
