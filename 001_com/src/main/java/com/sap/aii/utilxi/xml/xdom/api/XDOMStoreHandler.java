package com.sap.aii.utilxi.xml.xdom.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.agents.PropertiesStoreAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Class XDOMStoreHandler.
 */
public class XDOMStoreHandler extends XDOMSerializationHandler
{
    
    /** The uid cnt. */
    private int uidCnt = 0;
    
  
    /** The Constant log. */
    private static final Logger log = Logger.getLogger(XDOMStoreHandler.class);
    
    
    
    /**
     * The Class ObjectEntry.
     */
    private static class ObjectEntry 
    {
        /** The elems. */
        private List elems;
        
        /** The objs. */
        private List objs;
        
        /** The obj. */
        private Object obj;
        
        /** The element. */
        private XElement element;
        
        /**
         * Instantiates a new object entry.
         *
         * @param _obj the obj
         * @param _elem the elem
         */
        public ObjectEntry(Object _obj, XElement _elem)
        {
            // The single-object fields cover the common case; the lists are created only on the
            // first add of a different object.
            obj = _obj;
            element = _elem;
        }
        
        /**
         * Adds the.
         *
         * @param _obj the obj
         * @param _elem the elem
         */
        public void add(Object _obj, XElement _elem)
        {
            if( obj == _obj )
                return;
            // When the lists are created, the original object and element are copied in at index
            // 0.
            if( objs == null )
            {
                objs = new ArrayList(5);
                elems = new ArrayList(5);
                objs.add(obj);
                elems.add(element);
            }
            // Starts at 1 because index 0 holds obj, which was already checked above.
            for( int i = 1; i < objs.size(); i++ )
            {
                Object o = objs.get(i);
                if( o == _obj )
                    return;
            }
            objs.add(_obj);
            elems.add(_elem);
        }
        
        /**
         * Removes the object.
         *
         * @param _obj the obj
         */
        private void remove(Object _obj)
        {
            if( objs != null )
            {
                for( int i = objs.size() - 1; i >= 0; i-- )
                {
                    if( objs.get(i) == _obj )
                    {
                        objs.remove(i);
                        elems.remove(i);
                    }
                }
                if( obj == _obj && !objs.isEmpty() )
                {
                    obj = objs.get(0);
                    element = (XElement)elems.get(0);
                    return;
                }
            }
            if( obj == _obj )
            {
                obj = null;
                element = null;
                objs = null;
                elems = null;
            }
        }

        /**
         * Gets the element.
         *
         * @param _obj the obj
         * @return the element
         */
        public XElement getElement(Object _obj)
        {
            XElement res = null;
            if( obj == _obj )
                res = element;
            else if( objs == null )
                return res;
            else
            {
                for( int i = 0; i < objs.size(); i++ )
                {
                    Object o = objs.get(i);
                    if( o == _obj )
                    {
                        res = (XElement)elems.get(i);
                        return res;
                    }
                }
            }
            
            return res;
        }

        /**
         * Gets the obj.
         *
         * @return the obj
         */
        public Object getObj()
        {
            return obj;
        }

        /**
         * Sets the obj.
         *
         * @param _obj the new obj
         */
        public void setObj(Object _obj)
        {
            obj = _obj;
        }

        /**
         * Sets the element.
         *
         * @param _elem the new element
         */
        public void setElement(XElement _elem)
        {
            element = _elem;
        }
    }
    

    /**
     * Instantiates a new xDOM store handler.
     */
    public XDOMStoreHandler()
    {
        agents.put(Properties.class, new PropertiesStoreAgent());
    }

    /**
     * Adds the agent.
     *
     * @param _class the class
     * @param _agent the agent
     */
    public void addAgent(Class _class, XDOMStoreAgent _agent)
    {
        agents.put(_class, _agent);
    }

    /**
     * Generates a unique id within this XDOMStoreHandler.
     *
     * @return unique id as string
     */
    public String genUid()
    {
        // Ids are "r0", "r1" and so on, unique only within this handler.
        return "r" + uidCnt++;
    }

    /**
     * Store.
     *
     * @param _obj the obj
     * @return the x element
     * @throws RollbackException the rollback exception
     * @throws InconsistentException the inconsistent exception
     */
    public XElement store(Object _obj) 
        throws RollbackException, InconsistentException
    {
        // The objects map is keyed by the object's equals and hashCode, while ObjectEntry matches
        // by identity, so equal but distinct objects share one entry.
        ObjectEntry objectEntry = (ObjectEntry)objects.get(_obj);
        XElement storedEl = null;
        if( objectEntry != null )
            storedEl = objectEntry.getElement(_obj);
        XElement res;
        boolean store = true;
        if( storedEl == null )
        {
            XDOMStoreAgent agent = (XDOMStoreAgent)agents.findAgent(_obj);
            XElement result;
            if( agent == null )
            {
                if( _obj instanceof XDOMSerializable )
                {
                    XDOMSerializable serObj = (XDOMSerializable)_obj;
                    result = new XElement(serObj.getRootName());
                    // Registered before save so that cycles back to this object become references
                    // and do not recurse without end.
                    storingObject(serObj, result);
                    store = serObj.save(this, result);
                }
                else
                {
                    log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001532", "The object {0} has no agent and doesn't implement XDOMSerializable", (Throwable) null, _obj.getClass());
                    throw new BaseRuntimeException("The object " + _obj.getClass() + " has no agent and doesn't implement XDOMSerializable"); 
                }
            }
            else
            {
                result = new XElement(agent.getRootName());
                storingObject(_obj, result);
                store = agent.store(this, _obj, result);
            }
            storingObject(_obj, result);
            res = result;
        }
        else
        {
            // already stored: emit a reference element carrying the shared uid
            String uid = storedEl.getAttributeValue(ATTR_UID);
            // The first reference to an object lazily gives its stored element a uid attribute.
            if( uid == null )
            {
                uid = genUid();
                storedEl.add(new XAttribute(ATTR_UID, uid));
            }
            // The reference element has the same name as the stored element and carries only the
            // uid.
            res = new XElement(storedEl.getXName()); 
            res.add(new XAttribute(ATTR_UID, uid));
        }
        // A false return from save or store drops the result and unregisters the object.
        if( store )
            return res;
        objectEntry = (ObjectEntry)objects.get(_obj);
        if( objectEntry != null )
            objectEntry.remove(_obj);
        return null;
    }

    /**
     * Store sub.
     *
     * @param _obj the obj
     * @param _parent the parent
     * @throws RollbackException the rollback exception
     * @throws InconsistentException the inconsistent exception
     */
    public void storeSub(Object _obj, XElement _parent)
        throws RollbackException, InconsistentException
    {
        if(_obj == null )
            return;
       XElement sub = store(_obj);
       if( sub != null )
           _parent.add(sub);
    }

    /**
     * Storing object.
     *
     * @param _obj the obj
     * @param _result the result
     */
    private void storingObject(Object _obj, XElement _result)
    {
        ObjectEntry rec = (ObjectEntry)objects.get(_obj);
        if( rec == null )
            rec = new ObjectEntry(_obj, _result);
        else
            rec.add(_obj, _result);
        // Rewritten on every call, and it is harmless when the same entry is put back.
        objects.put(_obj, rec);
    }
    
}
