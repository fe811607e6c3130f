package com.sap.aii.utilxi.cpa.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <B>InternalComponent:</B> PipelineCofigStep is a  helper class for conversion infrastructure
 *  of CPA cache. It is not intended for public use. It wraps pipeline step configuration
 *  used in the conversion infrastructure.<BR>
 */
public final class PipelineConfigStep
    implements Serializable, Cloneable
{
    private static final long serialVersionUID = 42L;
    
    private int position;
    private String moduleName;
    private char moduleType;
    private String moduleNs;

    // constructors

    /**
     * Constructs an incomplete pipeline step definition without any module name and with
     * moduleNs given. This constructor is intended to use only for temporal creation of a ModuleCofigStep, 
     * and subsequent setting step's module name, position and type.
     *
     */
    public PipelineConfigStep(String strModuleNs)
    {
        // -1 and a blank type mark the step as not yet positioned or typed.
        position = -1;
        moduleName = "";
        moduleType = ' ';
        moduleNs = strModuleNs;
    }

    public PipelineConfigStep(int aPosition, String aModuleName, char aModuleType, String aModuleNs)
    {
        position = aPosition;
        moduleName = aModuleName;
        moduleType = aModuleType;
        moduleNs = aModuleNs;
    }

    public void setPipelineConfigStep(int aPosition, String aModuleName, char aModuleType, String aModuleNs)
        
    {
        position = aPosition;
        moduleName = aModuleName;
        moduleType = aModuleType;
        moduleNs = aModuleNs;
    }

    /**
    * @return a copy of this object 
    */ 
    public Object clone()
    {
      	// Creates a new step with the same field values; the strings are shared, which is harmless
      	// since they are immutable.
      	return new PipelineConfigStep(position,
      	                                                moduleName,
      	                                                moduleType,
      	                                                moduleNs);
    }

    // access
    
    public int getPosition() { return position; }

	public String getModuleName() {return moduleName;}

	public char getModuleType() {return moduleType;}

	public String getModuleNs() { return moduleNs;}

	public void setPosition(int aPosition) {position = aPosition;}

	public void setModuleName(String aModuleName) { moduleName = aModuleName;}

	public void setModuleType(char aModuleType) { moduleType = aModuleType;}

	public void setModuleNs(String aModuleNs) { moduleNs = aModuleNs;} 

	// methods from stateless conversion infrastructure
	
    /**
     * Take a list of PipelineConfigStep objects and a list of ModuleConfigItems and convert them to
     * a Map, where the KeySet of this Map is the value of the List\[i\].getModuleNs(),
     * and the ValueSet is the list of all ModuleConfigItems that have the same value for
     * ModuleNs.<BR>
     * If for a step of the pipeline, PipelineConfig the ModuleNs is missing, generate one<BR>
     * If for one ModuleConfigItem the ModuleNs is missing, use the last step of the pipeline
     * to generate the ModuleNs.<BR>
     *
     * @param pipelineConfig the PipelineConfigStep objects
     * @param moduleConfig the ModuleConfigItem objects
     * @return a map, where the KeySet of this Map is the value of the ModuleConfigStep.moduleNs,
     *         and the ValueSet are those ModuleConfigItems which are passed to the ModuleConfigStep
     *         during conversion.
     */
    public static Map convertListOfModuleConfigs(Collection pipelineConfig, Collection moduleConfig)
    {
        // After the loops this holds the moduleNs of the last pipeline step, which is used below
        // as the default for items without a namespace.
        String moduleNs = null;
        final Map config = new HashMap();
        final Set setUsedNs = new HashSet();

        int icounter = 1;
        Iterator iter = pipelineConfig.iterator();
        PipelineConfigStep pcs = null;

        // First pass reserves every namespace already given, so generated names cannot clash with
        // them.
        while(iter.hasNext()) {
             pcs = (PipelineConfigStep)iter.next();
             moduleNs = pcs.getModuleNs();

             if(moduleNs != null) {
                 setUsedNs.add(moduleNs);
                 // A duplicate namespace maps to one list; the later put replaces the earlier
                 // empty list.
                 config.put(moduleNs, new ArrayList());
             }
         }

        iter = pipelineConfig.iterator();

        while (iter.hasNext()) {
            pcs = (PipelineConfigStep)iter.next();
            moduleNs = pcs.getModuleNs();

            // Second pass numbers unnamed steps from 1 upward, skipping used values; with "1"
            // taken, the first unnamed step gets "2" and the next "3". The step object itself is
            // updated.
            if(moduleNs == null) {
                // generate missing ModuleNs values
                while(setUsedNs.contains(icounter + "")) icounter++;
                
                moduleNs = icounter + "";
                // update Set of used Ns
                setUsedNs.add(moduleNs);
                pcs.setModuleNs(moduleNs);
                config.put(moduleNs, new ArrayList());
            }
        }

        // Null only when the pipeline is empty, since every null was replaced above; then no items
        // are assigned.
        if (moduleNs == null)
            return config;

        iter = moduleConfig.iterator();

        ModuleConfigItem mci = null;
        List        listModuleConfigInWork = null;

        while (iter.hasNext()) {
            mci = (ModuleConfigItem)iter.next();

            // in case of missing ModuleNs, use the last step of the pipeline
            if (mci.getModuleNs() == null || "".equals(mci.getModuleNs())) {
                // This changes the caller's item in place.
                mci.setModuleNs(moduleNs);
            }

           listModuleConfigInWork = (List)config.get(mci.getModuleNs());

           // items of unknown namespaces are skipped
           if(listModuleConfigInWork != null) {
              listModuleConfigInWork.add(mci);
           }
        }

        return config;
    }
}
