package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.mx.standard.ErrorSummary;
import com.sap.aii.utilxi.rtcheck.mx.standard.MonitoringRecord;
import com.sap.aii.utilxi.rtcheck.mx.standard.XIJ2EEComponent;
import com.sap.aii.utilxi.rtcheck.mx.standard.XIJ2EEComponentInfo;

/**
 * Instantiated as a MonitoredComponent to register RunTimeCheckComponent and
 * delegates the processing of the requests from here.
 */

public class XIJ2EEComponentDirector {

    /**
     * The logger instance for this class.
     *
     */
    private static final Logger _log = Logger.getLogger(XIJ2EEComponentDirector.class
            .getName());

    /**
     * flag to save the status of the SystemInterfaceComponent (built or not)
     * 表明 是在这个 SystemInterface这个Component正在被 managed保持住
     */
    private boolean _isBuilt;

    /**
     * Reference to the Service Provider.
     */
    private XIJ2EEComponentService _service;

    /**
     * The AgentImpl instance.
     * 管理agent 的 mbeanserver,以及注册
     */
    private AgentImpl _agentImpl;

    /**
     * The XIJ2EEComponentBuilder itself.
     */
    private XIJ2EEComponentBuilder _xij2eeComponentBuilder;

    /**
     * Instance of the XIJ2EEComponent to be client-managed 
     */
    private XIJ2EEComponent _component;

    /**
     * Constructor
     */
    protected XIJ2EEComponentDirector() {
        // The builder is created first because createXIJ2EEComponent relies on it being present.
        _xij2eeComponentBuilder = new XIJ2EEComponentBuilder(this);
        _log.debug(_xij2eeComponentBuilder.toString());

        //通过单例模式创建agentiml。
        _agentImpl = SapAgentImpl.getInstance();
        _log.debug(_agentImpl.toString());
        //build 的初始值
        //刚开始的时候意味着正在没有 被aii进行管理
        _isBuilt = false;
    }

    /**
     * Register the ServiceProvider and its Delegate.
     * 
     * @param  service  The XIJ2EEComponentService implementation instance: provides fetchMonitoringRecords
     * 
     * @pre    parameters must not be <code>null</code>
     * @post   the component is created and registered with the Agent, 
     *          the <code>XIJ2EEComponentDelegate</code> is built
     * 
     */
    protected void setServiceProvider(XIJ2EEComponentService service)
            throws Exception {
        _service = service;
        _log.debug(_service.toString());
        // The delegate must exist before the component is built so fetch calls made once it is
        // registered can reach the service.
        _delegate = new XIJ2EEComponentDelegate(_service);
        // Builds and registers the MBean on the first call; later calls do nothing while _isBuilt
        // stays true.
        createXIJ2EEComponent();
        _xij2eeComponentBuilder.setXIJ2EEComponentDirector(this);
        // The flag and the delegate are static, so this also affects every other director
        // instance.
        _isDelegateRegistered = true;
    }

    /**
     * Get the Agent implementation instance.
     * 
     * @return   The AgentImpl instance
     */
    public AgentImpl getAgentImpl() {
        return _agentImpl;
    }

    /**
     * Get the ResourceBuilder instance.
     * 
     * @return the ResourceBuilder reference
     * 
     */
    public XIJ2EEComponentBuilder getXIJ2EEComponentBuilder() {
        _log.debug(_xij2eeComponentBuilder.toString());
        return _xij2eeComponentBuilder;
    }

    private int _registrationCounter = 0;

    /**
     * Register the runtime check component.
     * 
     * @post   the component is registered with the agent
     * 
     */
    public void register() throws Exception {

        _log.debug(new Integer(_registrationCounter).toString());

        // After a first registration, everything is dropped so createXIJ2EEComponent rebuilds and
        // registers a fresh component. Without this, a register after unregister would do nothing
        // because _isBuilt stays true.
        if (_registrationCounter >= 1) {
            //如果 已经注册了，要其他的重新设定一下
            // the following activities are required for an re-registration after a unregister().
            _xij2eeComponentBuilder = null;
            _component = null;
            _isBuilt = false;
        }

        createXIJ2EEComponent();

        // The counter only grows; it is never reset by unregister.
        _registrationCounter++;

        _log.debug(new Integer(_registrationCounter).toString());
    }

    /**
     * Create an SystemInterfaceComponent (if not already build)
     * and call the buildManagedResource method
     *
     * @invar $none
     */
    protected void createXIJ2EEComponent() throws Exception {

        //如果builder ==null 重新生成 builder
        if (_xij2eeComponentBuilder == null) {
            _xij2eeComponentBuilder = new XIJ2EEComponentBuilder(this);
            _log.debug(_xij2eeComponentBuilder.toString());
        }

        // The component is created only once, and is handed to the builder before
        // buildManagedResource needs it.
        if (_component == null) {
            //一开始的时候，没有管理
            _component = new XIJ2EEComponent();
            _xij2eeComponentBuilder.setXIJ2EEComponent(_component);
        }

        // Guards against registering the same MBean twice; the flag is set only after the build
        // succeeds, so a failed build is retried on the next call.
        if (!_isBuilt) {
            _xij2eeComponentBuilder.buildManagedResource();
            _isBuilt = true;
        }

    }

    /**
     * Unregister the managed resource.
     * 
     * @invar $none
     */
    public void unregister() throws Exception {
        // Does not reset _isBuilt; register handles the rebuild through the counter.
        _xij2eeComponentBuilder.unregister();
    }

    /**
     * Set the ResourceDescription for the managed resource.
     * 
     * @param    xij2eeComponentInfo  The new ResourceDescription of the resource
     * 
     */
    public void setXIJ2EEComponentInfo(XIJ2EEComponentInfo xij2eeComponentInfo)
            throws Exception {
        // Makes sure the component exists and is registered before its info is written.
        createXIJ2EEComponent();
        _xij2eeComponentBuilder.setXIJ2EEComponentInfo(xij2eeComponentInfo);
    }

    /**
     * Get the ResourceDescription of the managed resource.
     * 
     * @return  A new instance of the ResourceDescription  of the resource
     * 
     */
    public XIJ2EEComponentInfo getXIJ2EEComponentInfo() {
        // Fails if register has reset the builder and nothing has rebuilt it since.
        return _xij2eeComponentBuilder.getXIJ2EEComponentInfo();
    }

    // SECTION delegation

    /**
     * set when the delegate gets registered with this Director 
     */
    private static boolean _isDelegateRegistered = false;

    /**
     * 决定谁管理这个 方法
     */
    private static XIJ2EEComponentDelegate _delegate;

    /**
     * Tells whether the delegate of the Service Provider is registered.
     * 
     * @return isDelegateRegistered flag (read-only)
     * 
     */
    protected boolean isDelegateRegistered() {
        return _isDelegateRegistered;
    }

    /**
     * Delegate for the XIJ2EEComponentBuilder
     * 
     * Calls the  fetchMonitoringRecords method from the Service Provider.
     * 
     * @return latest MonitoringRecords array of monitoring records
     * @see XIJ2EEComponentBuilder#fetchMonitoringRecords
     * 
     */
    public MonitoringRecord[] fetchMonitoringRecords() {
        MonitoringRecord[] monitoringRecords = null;
        // Returns null while no service provider has been registered.
        if (_delegate != null) {
            monitoringRecords = _delegate.fetchMonitoringRecords();
        }
        return monitoringRecords;
    }

    /**
     * Delegate for the XIJ2EEComponentBuilder
     * 
     * Calls the  fetchErrorSummary method from the Service Provider.
     * 
     * @return  the latest ErrorSummary object
     * @see XIJ2EEComponentBuilder#fetchErrorSummary
     * 
     */
    public ErrorSummary fetchErrorSummary() {
        // Returns null without a delegate; the component then falls back to the raw records.
        if (_delegate != null) {
            return _delegate.fetchErrorSummary();
        }
        return null;
    }

}
