package com.sap.aii.ib.core.transport.api.options;

import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents basic transport options, which are common to <b>all</b> import and export operations.
 * <p>
 * Unknown / unsupported keys are stored "as is".
 * <p>
 */
public abstract class ATransportOptions extends HashMap<String, Object> implements Serializable {

    /**
     * Every option is a map entry, so a subclass adds a setting by choosing a new key; keys must
     * not clash across the hierarchy unless the meaning is shared.
     */
    protected static final long serialVersionUID = 42L;

    private static final String DO_SIMULATION_KEY = "doSimulation";
    private static final String TARGET_RELEASE_KEY = "targetRelease";
    private static final String INCLUDE_DEPENDENT_ARIS_OBS_KEY = "includeDependArisObjs";
    private static final String INCLUDE_DEPENDENT_XI_OBS_KEY = "includeDependXIObjs";

    private static final boolean DO_SIMULATION_DEFAULT = false;
    private static final boolean INCLUDE_DEPENDENT_ARIS_OBS_DEFAULT = false;
    private static final boolean INCLUDE_DEPENDENT_XI_OBS_DEFAULT = false;

    private static final String CTS_TRANSPORT_REQUEST_KEY = "ctsTpRequest";


    /**
     * Constructor for <code>ATransportOptions</code>.<br>
     * 
     */
    public ATransportOptions() {
        super();
    }


    /**
     * Use the content of the incoming <code>paramMap</code> for further transport handling.<br/>
     * 
     * @param paramMap <code>Map</code> containing necessary parameters of the import options
     */
    protected ATransportOptions(Map<String, Object> paramMap) {
        // Copies the entries of paramMap; values inside are shared, not cloned. Unknown keys are
        // kept as they are.
        super(paramMap);
    }


    /**
     * Return whether this transport is a simulation
     * 
     * @return <code>true</code> if this a simulation
     */
    public boolean doSimulation() {
        // Missing key means no simulation; a non-Boolean value under this key throws
        // ClassCastException.
        if (this.containsKey(DO_SIMULATION_KEY)) {
            return ((Boolean) this.get(DO_SIMULATION_KEY)).booleanValue();
        }
        return DO_SIMULATION_DEFAULT;
    }


    /**
     * Set whether this transport shall be a simulation.
     * 
     * @param isSimulation <code>true</code> if this transport shall be a simulation
     */
    public void setSimulation(boolean isSimulation) {
        this.put(DO_SIMULATION_KEY, isSimulation ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns target release of the transport
     * 
     * @return target release of the transport
     */
    public TransportTargetRelease getTargetRelease() {
        // Null when no target release was set.
        return (TransportTargetRelease) this.get(TARGET_RELEASE_KEY);
    }


    /**
     * Sets the target release of the transport
     * 
     * @param release target release of the transport
     */
    public void setTargetRelease(TransportTargetRelease release) {
        // Passing null stores a null entry, which still makes containsKey true for this key.
        this.put(TARGET_RELEASE_KEY, release);
    }


    /**
     * Returns whether dependent objects belonging to ARIS shall also be collected for transport upon an Export.<br/>
     * This option is only applicable for ARIS Export.
     * 
     * @return <code>true</code> if dependent objects belonging to ARIS shall also be collected
     */
    public boolean doIncludeDependentArisObjs() {
        // Defaults to false, so dependent ARIS objects are only collected when explicitly
        // requested.
        if (this.containsKey(INCLUDE_DEPENDENT_ARIS_OBS_KEY)) {
            return ((Boolean) this.get(INCLUDE_DEPENDENT_ARIS_OBS_KEY)).booleanValue();
        }
        return INCLUDE_DEPENDENT_ARIS_OBS_DEFAULT;
    }


    /**
     * Set whether dependent objects belonging to ARIS shall also be collected for transport upon an Export-
     * <p>
     * This option is only applicable for ARIS Export.
     * 
     * @param isIncludeDependentArisObjs <code>true</code> if dependent objects belonging to ARIS, like HTML Reports,
     *            shall also be collected; <b>false</b> = only the given
     *            object shall be exported.
     */
    public void setIncludeDependentArisObjs(boolean isIncludeDependentArisObjs) {
        this.put(INCLUDE_DEPENDENT_ARIS_OBS_KEY, isIncludeDependentArisObjs ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Returns whether dependent XI objects shall also be collected for transport.<br/>
     * This option is only applicable for all routing objects based export (e.g., Routing, IBF, WebDynpro, etc.)
     * 
     * @return <code>true</code> if dependent XI objects shall also be collected
     */
    public boolean doIncludeDependentXiObjs() {
        // Defaults to false; only the given object is exported unless this is set.
        if (this.containsKey(INCLUDE_DEPENDENT_XI_OBS_KEY)) {
            return ((Boolean) this.get(INCLUDE_DEPENDENT_XI_OBS_KEY)).booleanValue();
        }
        return INCLUDE_DEPENDENT_XI_OBS_DEFAULT;
    }


    /**
     * Set whether dependent XI objects shall also be collected for transport upon an Export.
     * <p>
     * This option is only applicable for all routing objects based export (e.g., Routing, IBF, WebDynpro, etc.)
     * 
     * @param isIncludeDependentXiObjs <code>true</code> if dependent XI objects shall also be collected; <b>false</b> =
     *            only the given object shall be exported.
     */
    public void setIncludeDependentXiObjs(boolean isIncludeDependentXiObjs) {
        this.put(INCLUDE_DEPENDENT_XI_OBS_KEY, isIncludeDependentXiObjs ? Boolean.TRUE : Boolean.FALSE);
    }
    
    /**
     * Returns the CtsTransportRequest instance, which need be filled with appropriate data before sent to the CTS backend.
     * 
     * @return <code>CtsTransportRequest</code> for the current user
     */
    public CtsTransportRequest getCtsTransportRequest() {
        // Null until a request has been stored via setCtsTransportRequest.
        return (CtsTransportRequest) this.get(CTS_TRANSPORT_REQUEST_KEY);
    }

    /**
     * Set the CtsTransportRequest
     * @param ctsTransportRequest
     */
    public void setCtsTransportRequest(CtsTransportRequest ctsTransportRequest) {
        this.put(CTS_TRANSPORT_REQUEST_KEY, ctsTransportRequest);
    }
}
