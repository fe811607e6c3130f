// Part of the stand-in for the builder server (see BuilderServer): the personalization session bean
// (business interface ib.sbeans.personalization.PersonalizationBI, called members only). Each
// user's resources are kept in memory under their names.
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.personalization.PersistentResource;
import com.sap.aii.ib.core.personalization.PersonalPersistException;

public class PersonalizationBean {

    private static final Map<String, Map<String, PersistentResource>> RESOURCES = new HashMap<>();

    private static Map<String, PersistentResource> own() throws PersonalPersistException {
        try {
            String user = BuilderServer.user();
            synchronized (RESOURCES) {
                return RESOURCES.computeIfAbsent(user, u -> new HashMap<>());
            }
        } catch (ChangeListException e) {
            throw new PersonalPersistException(e.getBabelMessage());
        }
    }

    /** the caller's stored resources of the names given; names never saved are left out */
    public PersistentResource[] loadResources(String[] keys) throws PersonalPersistException {
        Map<String, PersistentResource> own = own();
        List<PersistentResource> found = new ArrayList<>();
        synchronized (own) {
            for (String key : keys) {
                if (own.containsKey(key)) {
                    found.add(own.get(key));
                }
            }
        }
        return found.toArray(new PersistentResource[0]);
    }

    public void saveResources(PersistentResource[] res) throws PersonalPersistException {
        Map<String, PersistentResource> own = own();
        synchronized (own) {
            for (PersistentResource r : res) {
                own.put(r.getResourceName(), r);
            }
        }
    }
}
