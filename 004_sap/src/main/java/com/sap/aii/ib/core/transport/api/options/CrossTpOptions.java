package com.sap.aii.ib.core.transport.api.options;

import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.guid.IGUID;

import java.util.Map;

/**
 * Options for cross transports; most values live in the inherited map, while previewResult is a
 * plain field outside it.
 */
public class CrossTpOptions extends ATransportOptions {

    protected static final long serialVersionUID = 42L;
    private static final String DO_ABORT_ON_CONFLICTS_KEY = "doAbortOnConflicts";
    private static final String RECURSIVE_EXPORT_KEY = "recursiveExport";
    private static final String CONSIDER_DELETED_OBJECTS_KEY = "considerDelObjs";
    private static final String WARNMESSAGEOPTION_KEY = "warnmessageoption";
    private static final String TRANSPORTACL_KEY = "transportacl";


    /**
     * Abort on conflicts and considering deleted objects are on unless explicitly turned off.
     */
    private static final boolean DO_ABORT_ON_CONFLICTS_DEFAULT = true;
    private static final boolean CONSIDER_DELETED_OBJECTS_DEFAULT = true;
    private static final boolean REVERSIBLE_RELOC = false;
    private static final boolean ACT_RELOC_CL= false;
    private static final String REVERSIBLE_RELOC_KEY = "reversibleReloc";
    private static final String ACT_RELOC_CL_KEY = "activateRelocCL";

    /**
     * Kept outside the map, so it is not part of the entries copied by the Map constructor or
     * returned by map views.
     */
    private Map<IGUID, Boolean> previewResult ;
    
    /**
     * Constructor
     */
    public CrossTpOptions() {
        super();
    }

    /**
     * Constructor taking the options from the given map
     *
     * @param paramMap
     */
    public CrossTpOptions(Map<String, Object> paramMap) {
        super(paramMap);
    }

    /**
     * Returns whether conflicts in an Export or Import shall lead to an Exception, which aborts the Export or Import
     * processing.
     * 
     * @return <code>true</code> Conflicts in an Export or Import shall lead to an Exception, which aborts the processing
     */
    public boolean doAbortOnConflict() {
        if (this.containsKey(DO_ABORT_ON_CONFLICTS_KEY)) {
            return ((Boolean) this.get(DO_ABORT_ON_CONFLICTS_KEY)).booleanValue();
        }
        return DO_ABORT_ON_CONFLICTS_DEFAULT;
    }


    /**
     * Returns whether a recursive export shall be done.<br/>
     * This option is only applicable for Export.
     * 
     * @return <code>true</code> if the Export shall be recursive
     */
    public boolean doRecursiveExport() {
        // Recursive export is off unless the key holds true.
        return this.containsKey(RECURSIVE_EXPORT_KEY) && ((Boolean) this.get(RECURSIVE_EXPORT_KEY)).booleanValue();
    }


    /**
     * Returns whether deleted objects shall be considered.
     * 
     * @return <code>true</code> if deleted objects shall be considered.
     */
    public boolean getConsiderDelObjs() {
        if (this.containsKey(CONSIDER_DELETED_OBJECTS_KEY)) {
            return ((Boolean) this.get(CONSIDER_DELETED_OBJECTS_KEY)).booleanValue();
        }
        return CONSIDER_DELETED_OBJECTS_DEFAULT;
    }
    
    /**
     * Setter method for doAbortOnConflicts
     * @param p_abortOnConflicts
     */
    public void setAbortOnConflicts(boolean p_abortOnConflicts) {
        this.put(DO_ABORT_ON_CONFLICTS_KEY, (p_abortOnConflicts) ? Boolean.TRUE : Boolean.FALSE);
    }
    
    /**
     * Setter method for recursiveExport param
     * @param doRecursiveExort
     */
    public void setRecursiveExport(boolean doRecursiveExort) {
        this.put(RECURSIVE_EXPORT_KEY, (doRecursiveExort) ? Boolean.TRUE : Boolean.FALSE);
    }
    
    /**
     * Setter method for considerDelObjs param
     * @param considerDelObjs
     */
    public void setConsiderDelObjs(boolean considerDelObjs) {
        this.put(CONSIDER_DELETED_OBJECTS_KEY, (considerDelObjs) ? Boolean.TRUE : Boolean.FALSE);
    }
    /**
     * Setter method for WarnMessageOptions
     * @param wmo - The warnmessageoption value
     */
    public void setWarnMessageOption(WarnMessageOptions wmo)
    {
        this.put(WARNMESSAGEOPTION_KEY, wmo);
    }
    /**
     * getter method for WarnMessageOptions
     * @return WarnMessageOptions 
     */
    public WarnMessageOptions getWarnMessageOption()
    {
        return (WarnMessageOptions) this.get(WARNMESSAGEOPTION_KEY);
    }
    /**
     * Setter method for TransportACL
     * @param state - true - export with activated TransportACL, else false (default)
     */
    public void setTransportACL(boolean state)
    {
        // Autoboxes the flag; the getter treats an absent key as false.
        this.put(TRANSPORTACL_KEY, state);
    }
    /**
     * Getter method for TransportACL
     * @return state - true = export with activated TransportACL, else false (default)
     */
    public boolean getTransportACL()
    {
        // An entry with a null value would fail on unboxing despite the containsKey check.
        if (this.containsKey(TRANSPORTACL_KEY))
            return (Boolean) this.get(TRANSPORTACL_KEY);
        else
            return false;
        
    }

    /**
     * Setter method for reversibleRelocation param
     * @param isRelocObjs
     */
    public void setRelocateObjects(boolean isRelocObjs) {
        // The setter name differs from the key: it drives the reversibleReloc option read by
        // isReversibleReloc.
        this.put(REVERSIBLE_RELOC_KEY, (isRelocObjs) ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Getter method for reversibleRelocation param
     * @return true:if reversibleRelocation is selected
     */
    public boolean isReversibleReloc() {
        if (this.containsKey(REVERSIBLE_RELOC_KEY)) {
            return ((Boolean) this.get(REVERSIBLE_RELOC_KEY)).booleanValue();
        }
        return REVERSIBLE_RELOC;
    }

    /**
     * Setter method for activateRelocCL param
     * @param isActRelocCL
     */
    public void setActivateRelocCL(boolean isActRelocCL) {
        this.put(ACT_RELOC_CL_KEY, (isActRelocCL) ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Getter method for activateRelocCL param
     * @return true:if activate after reloc complete
     */
    public boolean isAutoActRelocCL() {
        if (this.containsKey(ACT_RELOC_CL_KEY)) {
            return ((Boolean) this.get(ACT_RELOC_CL_KEY)).booleanValue();
        }
        return ACT_RELOC_CL;
    }
    
    public void setPreviewResult (  Map<IGUID, Boolean> result){
        // The map is kept by reference, not copied; null clears it.
        this.previewResult = result;
    }
    public Map<IGUID, Boolean> getPreviewResult (){
        return this.previewResult;
    }

}
