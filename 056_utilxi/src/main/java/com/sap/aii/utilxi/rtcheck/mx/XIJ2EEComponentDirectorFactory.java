package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Creates a XIJ2EEComponentDirector instance to be used by the RunTimeCheckComponent.
 */
public class XIJ2EEComponentDirectorFactory {

    private static final Logger _log = Logger.getLogger(XIJ2EEComponentDirectorFactory.class.getName());

    /**
     * 1 生成一个directory的对象
     * 
     * @param serviceProvider
     * @return XIJ2EEComponentDirector object of the resource
     *
     * @see    XIJ2EEComponentDirector#setServiceProvider
     *  在这里生成了一个director的对象和对应的builder的对象
     */
    public XIJ2EEComponentDirector create(XIJ2EEComponentService serviceProvider)
            throws Exception {
        // The constructor creates the builder and looks up the agent; registration happens only in
        // setServiceProvider.
        XIJ2EEComponentDirector director = new XIJ2EEComponentDirector();
        _log.debug(director.toString());
        // Registers the service and builds and registers the MBean, so the director returned here
        // is already live.
        director.setServiceProvider(serviceProvider);
        return director;
    }
    //1 这里是生成directory以及builder的对象（构造函数中）。2 建立 血缘关系(镶套关系)，3 并且注册了改agent
}
