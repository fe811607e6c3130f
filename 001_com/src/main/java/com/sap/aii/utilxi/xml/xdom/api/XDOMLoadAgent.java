package com.sap.aii.utilxi.xml.xdom.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * The Class XDOMLoadAgent.
 */
public class XDOMLoadAgent implements XDOMAgent
{

    
    /** The Constant log. */
    private static final Logger log = Logger.getLogger(XDOMLoadAgent.class);
    
    /**
     * Instantiates a new xDOM load agent.
     */
    public XDOMLoadAgent(){
    }

    public void cleanUp()
    {
    }

    /**
     * Load.
     *
     * @param _handler the handler
     * @param _obj the obj
     * @param _elem the elem
     * @throws BaseException the base exception
     */
    public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem)
        throws BaseException
    {
        // The default load delegates to the object itself; agents for classes that do not
        // implement XDOMSerializable must override this method.
        if(_obj instanceof XDOMSerializable){
            ((XDOMSerializable)_obj).load(_handler, _elem);
        } else {
            log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001538", "Object doesn't implement XDOMSerializable interface {0} and doesn't override load method: ", (Throwable) null, _obj.getClass().getName());
            throw new BaseRuntimeException("Object doesn't implement XDOMSerializable interface " + _obj.getClass().getName() + "and doesn't override load method");
        }
    }
    
    /**
     * Read.
     * Instantiates object and loads it with help of load-method.
     *
     * @param _handler the handler
     * @param _class the class
     * @param _elem the elem
     * @return the object
     * @throws BaseException the base exception
     */
    public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem)
        throws BaseException
    {
        // The object is registered before it is loaded, so references to its uid inside its own
        // subtree resolve to this instance.
        Object obj = _handler.instantiateClass(_class);
        _handler.loadingObject(obj, _elem);
        load(_handler, obj, _elem);
        return obj;       
    }
    
}
