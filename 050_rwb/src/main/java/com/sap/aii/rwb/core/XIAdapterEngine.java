/*
 * Abstract adapter engine component that records each adapter service twice: as a generic
 * subcomponent and in its own typed list. The list lets the engine return the services' object
 * names or an array of the services themselves. Registration must go through addXiAdapterService
 * so that both collections stay in step. The engine also stores an application system name, which
 * is empty until set, and supplies the caption key for the engine.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.sld.XIAdapter;

import java.util.ArrayList;

import javax.management.ObjectName;

public abstract class XIAdapterEngine extends XIJavaRTCComponent implements
        XIAdapterEngineMBean
{

    private static final String DEFAULT_NAME =  "XIAdapterEngineInstance";
    private static final String RTCNAME =       "RuntimeCheck";
    private static final String ADMINTOOL =     "AdminTool";
    private static final Logger log = Logger.getLogger(XIAdapterEngine.class.getName());
    
    /**
     * Constructor for XIAdapterEngine objects
     */
    protected XIAdapterEngine(String name,  String type)
    {
        super(name, type);
    }

	/**
	 * Constructor for XIAdapterEngine objects.
	 */
	protected XIAdapterEngine(String engineType)
	{
		super(engineType);
	}    
    
    private static int counter = 0;
    
     
    
    /**
     * Only addXiAdapterService adds to this list, so it holds XIAdapterService objects, which the
     * array cast in getXiAdapterServices relies on.
     */
    private ArrayList xiAdapterServices = new ArrayList();
    private String appSys = "";

    public ObjectName[] getXiAdapterServiceNames() {
        return getNamesForMBeans(xiAdapterServices);
    }

    public String getApplicationSystem() {
        return appSys;
    }

    public void addXiAdapterService(XIAdapterService mBean) {
        super.addSubComponent(mBean);
        xiAdapterServices.add(mBean);
    }
    
    public XIAdapterService[] getXiAdapterServices() {
        return(XIAdapterService[])
        xiAdapterServices.toArray(
        new XIAdapterService
        [xiAdapterServices.size()]);
    }

    public void setApplicationSystem(String name) {
        appSys = name;
    }

	/**
	 * Maps the SLD adapter class to the component type name.
	 */
	private static String getType(XIAdapter adapter)
	{
       		
		// An adapter that is an instance of neither SLD class maps to an empty string.
		if (adapter instanceof com.sap.aii.utilxi.sld.XIAdapterEngine)
		{
			return "XIAdapterEngine";
		}
		if (adapter instanceof com.sap.aii.utilxi.sld.XIAdapterFramework)
		{
			return "XIAdapterFramework";
		}
		return "";		
	}

	@Override
	protected String getKeyForCaption() {
		return "aeCaption";
	}

}
