package com.sap.aii.utilxi.xml.xdom.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.agents.PropertiesLoadAgent;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.Stack;

/**
 * The Class XDOMLoadHandler.
 */
public class XDOMLoadHandler extends XDOMSerializationHandler
{

    
    /** The object stack. */
    private Stack objectStack = new Stack();
    
    /** The Constant log. */
    private static final Logger log = Logger.getLogger(XDOMLoadHandler.class);

    /**
     * Instantiates a new xDOM load handler.
     */
    public XDOMLoadHandler(){
        // Properties are handled by a built-in agent, since they cannot implement
        // XDOMSerializable.
        agents.put(Properties.class, new PropertiesLoadAgent());
    }
    
    /**
     * Adds the agent.
     *
     * @param _class the class
     * @param _agent the agent
     */
    public void addAgent(Class _class, XDOMLoadAgent _agent){
        agents.put(_class, _agent);
    }

    /**
     * Gets the agent.
     *
     * @param _modelClass the model class
     * @return the agent
     */
    public Object getAgent(Class _modelClass)
    {
        return agents.findAgentByClass(_modelClass);
    }
    
    /**
     * Gets the object stack.
     *
     * @return the object stack
     */
    public Stack getObjectStack(){
        return objectStack;
    }
    
    /**
     * Gets the parent object.
     *
     * @return the parent object
     */
    public Object getParentObject(){
        // The top of the stack is the object being loaded, and the entry below it is its parent.
        if(objectStack.size() < 2)
            return null; 
        return objectStack.get(objectStack.size() - 2);
    }

    
    /**
     * Instantiate class.
     *
     * @param _class the class
     * @return the object
     * @throws BaseException the base exception
     */
    public Object instantiateClass(Class _class)
        throws BaseException
    {
        // Requires an accessible no-argument constructor.
        try{
            return _class.newInstance();
        } catch(InstantiationException e){
            log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001533", "Class {0} cannot be instantiated. Possible cause could be that it has no default constructor: ", e, _class.getName());
            try{
                // Reached when instantiation failed; this tells a missing default constructor
                // apart from other causes.
                Constructor constructor = _class.getConstructor();
                if(constructor == null)
                    throw new BaseException("Class " + _class.getName() + " has no default constructor");
                throw new BaseException(e.toString(), e);                
            } catch (NoSuchMethodException e1) {
                throw new BaseException("Class " + _class.getName() + " has no default constructor");
            }
        } catch(IllegalAccessException e){
            log.error("IBF.lib_cor.001534", "Exception occured during instantiateClass in XDOMLoadHandler: ", e);
            throw new BaseException(e.toString(), e);
        }
    }
    
    /**
     * Load object.
     *
     * @param _obj the obj
     * @param _elem the elem
     * @throws BaseException the base exception
     */
    public void loadObject(Object _obj, XElement _elem)
        throws BaseException
    {
        // A null element leaves the object untouched and does not change the stack.
        if(_elem == null)
            return;
        objectStack.push(_obj);
        XDOMLoadAgent agent = (XDOMLoadAgent)agents.findAgent(_obj);
        if(agent != null){
            agent.load(this, _obj, _elem);
        } else if(_obj instanceof XDOMSerializable){
            loadingObject(_obj, _elem);
            ((XDOMSerializable)_obj).load(this, _elem);
        } else {
            // Pops before throwing so the stack stays balanced for the caller.
            objectStack.pop();
            log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001535", "Object {0} is not XDOMSerializable and doesn't have agent. ", (Throwable) null, _obj.getClass());
            throw new BaseRuntimeException("Object " + _obj.getClass() + " is not XDOMSerializable and " + "doesn't have agent");
        }
        objectStack.pop();
    }
    
    /**
     * Loading object.
     *
     * @param _obj the obj
     * @param _elem the elem
     */
    public void loadingObject(Object _obj, XElement _elem){
        // Objects with a uid are recorded so later reference elements carrying the same uid return
        // this instance.
        String ref = _elem.getAttributeValue(ATTR_UID);
        if(ref != null)
            objects.put(ref, _obj);
        objectCreated(_obj);
    }

    /**
     * Object created.
     *
     * @param _obj the obj
     */
    public void objectCreated(Object _obj){
        // Replaces the top of the stack, so the caller must already have pushed a placeholder.
        objectStack.pop();
        objectStack.push(_obj);
    }
    
    /**
     * Read object.
     *
     * @param _class the class
     * @param _elem the elem
     * @return the object
     * @throws BaseException the base exception
     */
    public Object readObject(Class _class, XElement _elem)
        throws BaseException
    {
        // A reference element whose uid was already loaded returns the shared instance and creates
        // nothing new.
        Object res = getCashed(_elem);
        if(res != null)
            return res;
        Object obj;
        XDOMLoadAgent agent = (XDOMLoadAgent)agents.findAgentByClass(_class);
        if(agent == null){
            if(XDOMSerializable.class.isAssignableFrom(_class)){
                obj = instantiateClass(_class);
                objectStack.push(obj);
                loadingObject(obj, _elem);
                loadObject(obj, _elem);
                res = obj;
            } else {
                log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001536", "Object {0} is not XDOMSerializable and doesn't have agent", (Throwable) null, _class.getName());
                throw new BaseRuntimeException("Class " + _class.getName() + " has no agent and it is not XDOMSerializable");
            }
        } else {
            // A null placeholder is pushed here; loadingObject in the agent's read replaces it
            // with the new object.
            objectStack.push(null);
            res = agent.read(this, _class, _elem);
        }
        objectStack.pop();
        return res;
    }
    
    /**
     * Read sub object.
     *
     * @param _class the class
     * @param _elem the elem
     * @param _subName the sub name
     * @return the object
     * @throws BaseException the base exception
     */
    public Object readSubObject(Class _class, XElement _elem, XName _subName)
        throws BaseException
    {
        XElement subElem = XDOMHelper.findSubElement(_elem, _subName);
        if(subElem == null)
            return null;
        return readObject(_class, subElem);
    }
    
    /**
     * Sets the loading obj.
     *
     * @param _obj the new loading obj
     */
    public void setLoadingObj(Object _obj){
        // An empty stack means no object is currently being loaded.
        if(objectStack.isEmpty()){
            log.error("IBF.lib_cor.001537", "Stack is empty. No set method allowed.", (Throwable) null);
            throw new BaseRuntimeException("Stack is empty. No set method allowed.");
        }
        objectStack.pop();
        objectStack.push(_obj);
    }

    
    /**
     * Gets the cashed.
     *
     * @param _elem the elem
     * @return the cashed
     */
    private Object getCashed(XElement _elem){
        String ref = _elem.getAttributeValue(ATTR_UID);
        if(ref != null){
            Object obj = objects.get(ref);
            if(obj != null)
                return obj;
        }
        return null;
    }

}
