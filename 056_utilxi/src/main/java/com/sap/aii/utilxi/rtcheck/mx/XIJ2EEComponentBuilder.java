package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.mx.standard.ErrorSummary;
import com.sap.aii.utilxi.rtcheck.mx.standard.MonitoringRecord;
import com.sap.aii.utilxi.rtcheck.mx.standard.XIJ2EEComponent;
import com.sap.aii.utilxi.rtcheck.mx.standard.XIJ2EEComponentInfo;
import com.sap.jmx.monitoring.api.VersionInfo;

import javax.management.ObjectName;

/**
 * Flexible builder for the RunTimeCheckComponent.
 */
public class XIJ2EEComponentBuilder extends BaseAgentBuilder {

    /**
     * The one and only RunTimeCheckComponent instance.
     */
    private XIJ2EEComponent _xij2eeComponent;

    /**
     * Number of input parameters.
     */
    public static final int NUMBER_PARAMETERS = 3;

    /**
     * Links to the Director.
     */
    private static XIJ2EEComponentDirector _director;

    /**
     * The logger instance for this class
     */
    private static final Logger _log = Logger.getLogger(XIJ2EEComponentBuilder.class.getName());

    /**
     * Set the new XIJ2EEComponent instance
     * 
     * @param  xij2eeComponent  new XIJ2EEComponent
     * 
     * @post $none
     */
    public void setXIJ2EEComponent(XIJ2EEComponent xij2eeComponent) {
        // The component must be set before buildManagedResource, unregister or any info accessor
        // runs; all of them dereference it without a check.
        _xij2eeComponent = xij2eeComponent;
        _log.debug(_xij2eeComponent.toString());
    }

    /**
     * Build a managed resource
     * 
     * @post $none
     */
    public void buildManagedResource() throws Exception {
        // The base agent is created before getBaseAgent is read below.
        createBaseAgent();
        //构建XIJ2EEComponent的类名
        // get the generated class name
        String managedResourceClassName = _xij2eeComponent.getClass().getName();
        _log.debug(managedResourceClassName);
        //获取XIj2EEComponent的package的名字：com.sap.aii.utilxi.rtcheck.mx.standard
        // get the package name of the managed resource instance
        String managedResourcePackageName = XIJ2EEComponent.class.getPackage()
                .getName();
        _log.debug(managedResourcePackageName);
        //获取XIJ2EEComponent类的名字:XIJ2EEComponent
        // Cut the package name. Keep the classname only.
        String managedResourceClassNameShort = managedResourceClassName
                .substring(managedResourcePackageName.length() + 1);
        _log.debug(managedResourceClassNameShort);
        //与jndi连接起来,获取mbeanserver
        // connect to JNDI and to obtain MBeanserver of server 
        BaseAgent baseAgent = getBaseAgent();
        // The MBean server is looked up through JNDI before any object name is derived or
        // registration is attempted.
        baseAgent.setMBeanServer(BaseAgent.LOOKUP_JNDI);
        //通过一个类名拿到相应的ObjectName
        // get the RuntimeCheck reference object
        //目前为空字符串，可以指定一个命名空间
        ObjectName objectName = baseAgent.getManagedResourceObjectName(
                managedResourceClassName, "");
        //给SystemInterface Component设置builder然后注册,
        _xij2eeComponent.setBuilder(this);
        // The builder is attached before registration so the MBean can reach the director as soon
        // as it is visible on the server.
        baseAgent.registerMBean(_xij2eeComponent, objectName);
    }

    /**
     * Unregister the managed resource.
     * 
     * @post $none
     */
    protected void unregister() throws Exception {
        BaseAgent baseAgent = getBaseAgent();
        baseAgent.setMBeanServer(BaseAgent.LOOKUP_JNDI);
        //获取类名
        String managedResourceClassName = _xij2eeComponent.getClass()
                .getName();
        // The object name is derived the same way as at registration (class name, empty
        // namespace), so the same registration is matched.
        ObjectName objectName = baseAgent.getManagedResourceObjectName(
                managedResourceClassName, "");
        // The builder is re-attached, as at registration, so the component uses this builder.
        _xij2eeComponent.setBuilder(this);
        //江注册的agent取消注册
        baseAgent.unregisterMBean(_xij2eeComponent, objectName);
    }

    /**
     * Set the description and the VersionInfo of the resource.
     * 
     * @param   xij2eeComponentInfo  The resource description
     */
    protected void setXIJ2EEComponentInfo(XIJ2EEComponentInfo xij2eeComponentInfo) {
        _xij2eeComponent.setName(xij2eeComponentInfo.getName());
        _xij2eeComponent.setDescription(xij2eeComponentInfo.getDescription());
        _xij2eeComponent.setVersionInfo(xij2eeComponentInfo.getVersionInfo());
    }

    /**
     * Get the resource description of the managed resource.
     * 
     * @return    the requested resource description
     * 
     */
    protected XIJ2EEComponentInfo getXIJ2EEComponentInfo() {
        String name = _xij2eeComponent.getName();
        String description = _xij2eeComponent.getDescription();
        VersionInfo versionInfo = _xij2eeComponent.getVersionInfo();
        // Returns a new info object on each call; changing it does not change the component.
        return new XIJ2EEComponentInfo(name, description, versionInfo);
    }

    /**
     * Generates monitoring records.
     * 
     * @return    requested monitoring records
     * 
     */

    protected String[][] getMonitoringRecords() {
        String[][] monitoringRecords = null;
        monitoringRecords = _xij2eeComponent.getMonitoringRecords();
        return monitoringRecords;
    }

    /**
     * Get the number of monitoring records that match the type-subtype-subsubtype triple.
     * 
     * NOTE: only handles the first 3 levels
     * 
     * @return    requested number of monitoring records
     * 
     */
    protected int getMonitoringRecordsCount(String messageType,
            String messageSubtype, String messageSubsubtype) {
        _log.debug(messageType);
        _log.debug(messageSubtype);
        _log.debug(messageSubsubtype);
        // Counts come from the component's last stored summary, not from a fresh fetch.
        return _xij2eeComponent.getMonitoringRecordsCount(messageType,
                messageSubtype, messageSubsubtype);
    }

    /**
     * Private Constructor: need the Director instance in order to work
     */
    private XIJ2EEComponentBuilder() {
        // Not reachable from outside; a builder without a director would fail on every fetch call.
        super();
    }

    /**
     * Constructor
     *  builder 设计模式
     */
    public XIJ2EEComponentBuilder(XIJ2EEComponentDirector director) {
        super();
        // The director is held in a static field, so the last constructed builder's director is
        // shared by every builder instance.
        _director = director;
        _log.debug(_director.toString());
    }

    /**
     * Set the new XIJ2EEComponentDirector to work with.
     * 
     * @param    director  new XIJ2EEComponentDirector
     * 
     * @post $none
     */
    public void setXIJ2EEComponentDirector(XIJ2EEComponentDirector director) {
        _director = director;
        _log.debug(_director.toString());
    }

    /**
     * Generate new monitoring records for RunTimeCheckComponent
     * 
     * Calls the  fetchMonitoringRecords method from the Service Provider indirectly.
     * 
     */
    public MonitoringRecord[] fetchMonitoringRecords() {
        // Fails if no director has been set.
        return _director.fetchMonitoringRecords();
    }

    /**
     * Ask the Service Provider for their version of the error summary.
     * 
     * @return latest ErrorSummary object
     * @see    ErrorSummary
     * @see com.sap.aii.utilxi.rtcheck.mx.XIJ2EEComponentDirector#fetchErrorSummary
     * 
     */
    public ErrorSummary fetchErrorSummary() {
        return _director.fetchErrorSummary();
    }
}
