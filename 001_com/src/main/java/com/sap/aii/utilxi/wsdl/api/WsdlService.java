package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a &lt;wsdl:service&gt; tag.
 */
public class WsdlService extends WsdlNodeExtensible implements WsdlNodeNameable {

    private static final long serialVersionUID = 42L;

    private String           name;

    private Map<String,WsdlPort> ports = new HashMap<String, WsdlPort>();                           

    WsdlService(WsdlFactory fact) {
        super(WsdlTags.T_SERVICE,fact);
    }

    /**
     * Returns service name
     * 
     * @return Service name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets service name
     * 
     * @param name
     *            Service name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Add a port to the service
     * @param port a port of this service
     * @return inserted WsdlPort
     */
    public WsdlPort putPort(WsdlPort port) {
        return (WsdlPort)putNode(ports, port);
    }
    
    /**
     * Add a port to the service
     * @param wsdl
     * @param element
     * @param port a port of this service
     */
    void putPort(Wsdl wsdl, XElement element,WsdlPort port) {
        putNode(wsdl,element, ports, port);
    }

    /**
     * Returns all Ports of the service
     * @return a immutable Map with all ports of this service 
     * The Map is based on port names
     */
    public Map<String,WsdlPort> getPorts() {
        return Collections.unmodifiableMap(ports);
    }

    /**
     * Returns the port for the handed port name
     * @param name port name
     * @return the port or null, if the port does
     *         not belong to the service
     */
    public WsdlPort getPort(String name) {
        return ports.get(name);
    }    

    @Override
    void cloneAddAttributes(List oldList) {
        ports = getClonedMap(oldList,ports);
    }
}
