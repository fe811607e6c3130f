/*
 * Collects messages raised while resolving schema references, grouped by the reference location
 * they concern, and returns the locations and each location's messages as typed arrays. Callers
 * pass one instance to getReferredSchemas as an out parameter and read it afterwards.
 */
package com.sap.aii.ib.core.extimport.commonintf.resultobjs;

import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Set;

/**
 * A class to save messages occurred during the resolving of objects references.
 */
public class ResolveMessages {

    private MapSet location2messages = new MapSet();
    
    public void addMessage (String location, BabelMessage message) {
        location2messages.add(location, message);
    }
    
    public String[] getLocationsWithMessages() {
        // The array has one slot per distinct location that received at least one message.
        return (String[])location2messages.keySet().toArray(new String[location2messages.keySet().size()]);
    }
    
    public BabelMessage[] getMessagesForLocation(String location) {
        Set lmess = location2messages.get(location);
        return (BabelMessage[])lmess.toArray(new BabelMessage[lmess.size()]);
    }
}
