package com.sap.aii.utilxi.xml.xdom.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps a class to the agent that serializes it; lookup follows the class hierarchy.
 */
class AgentMap 
{
    private Map agents = new HashMap();
    
    public AgentMap()
    {
    }

    public void cleanUp()
    {
        Iterator iter = agents.values().iterator();
        while( iter.hasNext() )
        {
            XDOMAgent agent = (XDOMAgent)iter.next();
            agent.cleanUp();
        }
    }
    
    public Object findAgent(Object _obj)
    {
        if( _obj == null )
            return null;
        Class objClass = _obj.getClass();
        return findAgentByClass(objClass);
    }

    /**
     * Looks up the agent registered for the class, its superclasses or its interfaces.
     *
     * @param _objClass the class to look up
     * @return the agent, or null if none is registered
     */
    public Object findAgentByClass(Class _objClass)
    {
        Object agent;
        // Superclasses are searched first, so an agent on a base class wins over one on an
        // interface.
        Class curClass = _objClass;
        do 
        {
            agent = agents.get(curClass);
            if( agent != null )
                return agent;
            curClass = curClass.getSuperclass();
        } while( curClass != null );

        // Only interfaces declared directly on the starting class are searched, each one
        // recursively through its own superinterfaces.
        Class[] interfaces = _objClass.getInterfaces();
        for( int i = 0; i < interfaces.length; i++ )
        {
            Class anInterface = interfaces[i];
            agent = findAgentByClass( anInterface );
            if( agent != null )
                return agent;
        }

        return null;
    }
    
    public void put(Class _class, Object _agent)
    {
        agents.put(_class, _agent);
    }

}
