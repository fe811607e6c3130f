// Stand-in for the builder's server (the repository behind the session beans of ib.sbeans and the
// HMI services of the translation, transport and repository clients). It is another program; this
// plain replacement keeps users, change lists and objects in memory, created by the calls
// themselves, so that the project's code runs against it:
//  - a user is created by its first login; a later login with another password is refused;
//  - objects are created or edited in a change list of their user, which locks them against the
//    other users until the change list is activated;
//  - activation makes the change list's versions the active ones; queries and exports see those.
// The beans (LoginServiceBean, ObjectAccessBean, ChangeListMgmtBean, QueryServiceBean, KeyGenBean,
// TransportServiceBean, VersionHistoryBean, PersonalizationBean, ACLBean, EOAServiceBean) and the HMI
// servlet (BuilderHmiServlet) are joined to the program's host by
// stubs/src/main/resources/META-INF/host/ib_standin/ (ejb-jar.xml, web/rep/web.xml).
package com.sap.aii.ib.server.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.folder.InternalTypeInformationServiceFolder;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.MappingTypeRegistration;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.VersionData;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

public final class BuilderServer {

    private static final String RB = "com.sap.aii.ib.core.oa.rb_oa.";

    private static BuilderServer instance = new BuilderServer();

    /** a change list: its objects in the versions of this change list */
    static final class ChangeList {
        final IGUID id;
        final String name;
        final String description;
        final String owner;
        final Map<XiKey, XiObject> objects = new LinkedHashMap<>();
        final Timestamp created = new Timestamp(System.currentTimeMillis());
        boolean released;
        Timestamp activated;

        ChangeList(IGUID id, String name, String description, String owner) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.owner = owner;
        }
    }

    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Integer> failedAttempts = new HashMap<>();
    private final Map<String, Integer> failedBeforeLogin = new HashMap<>();
    private final Map<IGUID, ChangeList> changeLists = new LinkedHashMap<>();
    private final Map<String, IGUID> defaultChangeLists = new HashMap<>();
    private final Map<XiKey, XiObject> active = new LinkedHashMap<>();
    private boolean started;

    private BuilderServer() {
    }

    /** the server, with the types it serves and its sessions registered */
    public static BuilderServer get() {
        BuilderServer server;
        synchronized (BuilderServer.class) {
            server = instance;
        }
        server.start();
        return server;
    }

    /** the server stops: what it kept in memory is gone, its type registrations stay */
    static synchronized void stop() {
        BuilderServer next = new BuilderServer();
        next.started = instance.started;
        instance = next;
    }

    private synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        CoreSessionInformationProvider.getInstance().registerDelegate(BuilderSessions.INSTANCE);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.FOLDER,
                new InternalTypeInformationServiceFolder("REPOSITORY"));
        TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.FOLDER,
                new InternalTypeStaticMethodsService.DefaultImpl(XiTypeId.FOLDER, FolderObject.class));
        MappingTypeRegistration.registerTypeServices();
    }

    // ------------------------------------------------------------------ users

    /** true when the password is the user's; a user's first login creates the user */
    synchronized boolean authenticate(String user, String password) {
        if (user == null || user.isEmpty() || password == null) {
            return false;
        }
        String known = users.putIfAbsent(user, password);
        if (known == null || known.equals(password)) {
            Integer failed = failedAttempts.remove(user);
            failedBeforeLogin.put(user, failed == null ? 0 : failed);
            return true;
        }
        failedAttempts.merge(user, 1, Integer::sum);
        return false;
    }

    /** the users, each created by its first login */
    synchronized List<String> users() {
        return new ArrayList<>(users.keySet());
    }

    /** the wrong passwords given for the user before its last login */
    synchronized int failedAttempts(String user) {
        return failedBeforeLogin.getOrDefault(user, 0);
    }

    /** the user of the calling session */
    static String user() throws ChangeListException {
        String user = BuilderSessions.INSTANCE.getCurrentUserName();
        if (user == null) {
            throw new ChangeListException(new BabelMessage(RB + "NO_SESSION", new Object[0]));
        }
        return user;
    }

    // ------------------------------------------------------------------ change lists

    synchronized ChangeList createChangeList(IGUID id, String name, String description, String owner) {
        ChangeList cl = new ChangeList(id == null ? GUIDFactory.getInstance().createGUID() : id, name, description, owner);
        changeLists.put(cl.id, cl);
        return cl;
    }

    synchronized ChangeList changeList(IGUID id) throws ChangeListException {
        ChangeList cl = changeLists.get(id);
        if (cl == null) {
            throw new ChangeListException(new BabelMessage(RB + "CHANGELIST_NOT_FOUND", new Object[] {id}));
        }
        return cl;
    }

    synchronized List<ChangeList> changeLists() {
        return new ArrayList<>(changeLists.values());
    }

    /** the user's open default change list, made when the user has none */
    synchronized ChangeList defaultChangeList(String user) {
        IGUID id = defaultChangeLists.get(user);
        ChangeList cl = id == null ? null : changeLists.get(id);
        if (cl == null || cl.released) {
            cl = createChangeList(null, "Standard change list", "", user);
            defaultChangeLists.put(user, cl.id);
        }
        return cl;
    }

    synchronized boolean isDefault(IGUID id) {
        return defaultChangeLists.containsValue(id);
    }

    /** the open change list that holds the object, or null */
    private ChangeList holder(XiKey key) {
        for (ChangeList cl : changeLists.values()) {
            if (!cl.released && cl.objects.containsKey(key)) {
                return cl;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ objects

    /** a new object of the key's type in the change list of the user */
    synchronized XiObject create(String user, XiKey key, ChangeList cl) throws AlreadyExistsException, ChangeListException {
        checkOwner(user, cl);
        if (active.containsKey(key) || holder(key) != null) {
            throw new AlreadyExistsException(key);
        }
        // the server gives each new object its object id, which its key carries from then on
        XiObject obj = TypeServiceProvider.getTypeService().newInstance(
                XiKey.getInstance(key.getTypeId(), key.getKeyElements(), GUIDFactory.getInstance().createGUID()));
        XiObjectManipulator.getInstanceOf(this).setChangeListID(obj, cl.id);
        newVersion(obj);
        cl.objects.put(key, obj);
        return copy(obj);
    }

    /** the active object as a new version in the user's change list; locked for the others */
    synchronized XiObject edit(String user, XiKey key, ChangeList cl)
            throws NotFoundException, ObjectLockedException, ChangeListException {
        checkOwner(user, cl);
        ChangeList holder = holder(key);
        if (holder != null && !holder.owner.equals(user)) {
            throw new ObjectLockedException(new BabelMessage(RB + "OBJECT_LOCKED", new Object[] {key, holder.owner}), holder.owner);
        }
        if (holder != null) {
            return copy(holder.objects.get(key));
        }
        XiObject current = active.get(key);
        if (current == null) {
            throw new NotFoundException(key);
        }
        XiObject version = copy(current);
        XiObjectManipulator.getInstanceOf(this).setChangeListID(version, cl.id);
        newVersion(version);
        cl.objects.put(key, version);
        return copy(version);
    }

    /** an object version that enters a change list is a change list version with an id of its own */
    private void newVersion(XiObject obj) {
        XiObjectManipulator.getInstanceOf(this).setVersionSpecifier(obj, VersionSpecifier.Factory.getInstance(
                VersionSpecifier.Type.CHANGELIST_VERSION, GUIDFactory.getInstance().createGUID()));
    }

    /** stores the changed object in the change list that holds it for the user (the one given, or with none given the one that holds it) */
    synchronized XiObject update(String user, XiObject obj, IGUID clId) throws ChangeListException, ObjectLockedException {
        ChangeList cl = clId == null && holder(obj.getXiKey()) != null ? holder(obj.getXiKey()) : changeList(clId);
        checkOwner(user, cl);
        ChangeList holder = holder(obj.getXiKey());
        if (holder != cl) {
            String owner = holder == null ? user : holder.owner;
            throw new ObjectLockedException(new BabelMessage(RB + "NOT_IN_CHANGELIST", new Object[] {obj.getXiKey(), owner}), owner);
        }
        XiObject version = copy(obj);
        XiObjectManipulator.getInstanceOf(this).setChangeListID(version, cl.id);
        cl.objects.put(obj.getXiKey(), version);
        return copy(version);
    }

    /** the user's own inactive version, else the active one */
    synchronized XiObject read(String user, XiKey key) throws NotFoundException {
        ChangeList holder = holder(key);
        if (holder != null && holder.owner.equals(user)) {
            return copy(holder.objects.get(key));
        }
        XiObject current = active.get(key);
        if (current == null) {
            throw new NotFoundException(key);
        }
        return copy(current);
    }

    synchronized boolean exists(XiKey key) {
        return active.containsKey(key) || holder(key) != null;
    }

    /** makes the change list's versions the active ones and releases their locks */
    synchronized List<XiKey> activate(String user, ChangeList cl) throws ChangeListException {
        checkOwner(user, cl);
        List<XiKey> keys = new ArrayList<>();
        for (Map.Entry<XiKey, XiObject> e : cl.objects.entrySet()) {
            // the change list keeps its versions; the active one is no change list's version
            XiObject version = copy(e.getValue());
            XiObjectManipulator.getInstanceOf(this).setChangeListID(version, null);
            XiObjectManipulator.getInstanceOf(this).setVersionSpecifier(version, null);
            active.put(e.getKey(), version);
            keys.add(e.getKey());
            recordVersion(e.getKey(), user);
        }
        cl.released = true;
        cl.activated = new Timestamp(System.currentTimeMillis());
        return keys;
    }

    /** the active objects of the types (all types for none) whose key fields or item attributes match the values */
    synchronized List<XiObject> find(XiTypeId[] types, Map<String, String> keyValues) {
        List<XiObject> out = new ArrayList<>();
        for (XiObject obj : active.values()) {
            if (types != null && types.length > 0 && !java.util.Arrays.asList(types).contains(obj.getXiKey().getTypeId())) {
                continue;
            }
            if (matches(obj, keyValues)) {
                out.add(copy(obj));
            }
        }
        return out;
    }

    /** the key fields match, and the attributes that the object's item carries (a folder's name) */
    private static boolean matches(XiObject obj, Map<String, String> keyValues) {
        XiKey key = obj.getXiKey();
        String[] ids = TypeServiceProvider.getTypeService().getTypeInformation(key.getTypeId()).getKeyAttributeIds();
        for (Map.Entry<String, String> e : keyValues.entrySet()) {
            int pos = java.util.Arrays.asList(ids).indexOf(e.getKey());
            Object value = pos >= 0 ? key.getKeyElement(pos) : XiServerItemServiceBean.attributes(obj).get(e.getKey());
            if (value == null || !value.toString().matches(e.getValue().replace("*", ".*"))) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ versions

    /** the activated versions of each object, oldest first */
    private final Map<XiKey, List<VersionData>> history = new HashMap<>();

    private void recordVersion(XiKey key, String user) {
        List<VersionData> versions = history.computeIfAbsent(key, k -> new ArrayList<>());
        IGUID objectId = versions.isEmpty() ? GUIDFactory.getInstance().createGUID() : versions.get(0).getObjectID();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        versions.add(new VersionData(GUIDFactory.getInstance().createGUID(), objectId, EVersionState.CLOSED, false,
                user, now, now));
    }

    /** the activated versions of the object, newest first */
    synchronized List<VersionData> versions(XiKey key) {
        List<VersionData> versions = new ArrayList<>(history.getOrDefault(key, new ArrayList<>()));
        java.util.Collections.reverse(versions);
        return versions;
    }

    // ------------------------------------------------------------------ transport

    /** the active versions of the change list's objects, as one stream */
    synchronized byte[] export(ChangeList cl) throws IOException {
        List<XiObject> objects = new ArrayList<>();
        for (XiKey key : cl.objects.keySet()) {
            if (active.containsKey(key)) {
                objects.add(active.get(key));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(objects);
        }
        return out.toByteArray();
    }

    /** the active versions of the objects of the keys, as one stream */
    synchronized byte[] export(List<XiKey> keys) throws NotFoundException, IOException {
        List<XiObject> objects = new ArrayList<>();
        for (XiKey key : keys) {
            if (!active.containsKey(key)) {
                throw new NotFoundException(key);
            }
            objects.add(active.get(key));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(objects);
        }
        return out.toByteArray();
    }

    /** the transports' protocols */
    private final Map<IGUID, String> protocols = new HashMap<>();
    private java.nio.file.Path importDirectory;

    /** the directory of the transport files to import, made when first needed */
    synchronized java.nio.file.Path importDirectory() throws IOException {
        if (importDirectory == null) {
            importDirectory = java.nio.file.Files.createTempDirectory("builder-import");
        }
        return importDirectory;
    }

    synchronized void protocol(IGUID transportId, String protocol) {
        protocols.put(transportId, protocol);
    }

    /** the objects of an exported stream */
    @SuppressWarnings("unchecked")
    static List<XiObject> objectsOf(byte[] data) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (List<XiObject>) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    /**
     * Puts imported objects into a new change list of the user and activates it. An object that is
     * locked in another user's change list is a conflict: it is left out and reported by caption
     * and owner of the lock.
     */
    synchronized List<String[]> integrate(String user, String name, List<XiObject> objects) throws ChangeListException {
        ChangeList cl = createChangeList(null, name, "import", user);
        List<String[]> conflicts = new ArrayList<>();
        for (XiObject obj : objects) {
            ChangeList holder = holder(obj.getXiKey());
            if (holder != null) {
                conflicts.add(new String[] {obj.getXiKey().toString(), user, holder.owner});
                continue;
            }
            XiObject version = copy(obj);
            XiObjectManipulator.getInstanceOf(this).setChangeListID(version, cl.id);
            cl.objects.put(obj.getXiKey(), version);
        }
        activate(user, cl);
        return conflicts;
    }

    // ------------------------------------------------------------------ translation

    /** translated texts: original, language, label, text */
    private final Map<String, Map<String, Map<String, String>>> translations = new HashMap<>();
    private final Map<String, Map<String, Map<String, String>>> uploaded = new HashMap<>();
    private final Map<String, PropagationList> propagationLists = new LinkedHashMap<>();

    /** a propagation list: the originals whose translations a user checked in */
    static final class PropagationList {
        final IGUID id;
        final String owner;
        final List<String> originals;
        final Timestamp created = new Timestamp(System.currentTimeMillis());

        PropagationList(IGUID id, String owner, List<String> originals) {
            this.id = id;
            this.owner = owner;
            this.originals = originals;
        }
    }

    /** the name of an object as an original of the translation */
    static String original(XiKey key) {
        return key.getTypeId() + ":" + String.join("|", key.getKeyElements());
    }

    static XiKey keyOf(String original) {
        int colon = original.indexOf(':');
        return XiKey.getInstance(XiTypeId.getInstance(original.substring(0, colon)),
                original.substring(colon + 1).split("\\|", -1));
    }

    /** the originals of an activity: the objects of the change list of that name or id */
    synchronized List<String> originals(String activity) {
        List<String> out = new ArrayList<>();
        for (ChangeList cl : changeLists.values()) {
            if (activity.equals(cl.name) || activity.equals(cl.id.toHexString())) {
                for (XiKey key : cl.objects.keySet()) {
                    out.add(original(key));
                }
            }
        }
        return out;
    }

    /** the description and texts of the original's active version (or of its open version): label to text */
    synchronized Map<String, String> texts(String original) throws NotFoundException {
        XiKey key = keyOf(original);
        XiObject obj = active.get(key);
        if (obj == null && holder(key) != null) {
            obj = holder(key).objects.get(key);
        }
        if (obj == null) {
            throw new NotFoundException(key);
        }
        Map<String, String> texts = new LinkedHashMap<>();
        texts.put(XiObject.DESCRIPTION_LABEL, obj.getDescription());
        for (String label : obj.getTextLabels()) {
            texts.put(label, obj.getText(label));
        }
        return texts;
    }

    /** the checked-in translations of the original: language to (label to text) */
    synchronized Map<String, Map<String, String>> translations(String original) {
        Map<String, Map<String, String>> t = translations.get(original);
        return t == null ? new LinkedHashMap<>() : t;
    }

    /** keeps an uploaded translation until it is checked in */
    synchronized void upload(String original, String language, Map<String, String> texts) {
        uploaded.computeIfAbsent(original, o -> new LinkedHashMap<>()).put(language, texts);
    }

    /** takes over the uploaded translations of the originals; the id of the user's new propagation list */
    synchronized String checkIn(String user, List<String> originals) {
        for (String original : originals) {
            Map<String, Map<String, String>> u = uploaded.remove(original);
            if (u != null) {
                translations.computeIfAbsent(original, o -> new LinkedHashMap<>()).putAll(u);
            }
        }
        IGUID id = GUIDFactory.getInstance().createGUID();
        propagationLists.put(id.toHexString(), new PropagationList(id, user, new ArrayList<>(originals)));
        return id.toHexString();
    }

    synchronized List<PropagationList> propagationLists() {
        return new ArrayList<>(propagationLists.values());
    }

    // ------------------------------------------------------------------ change management

    private final Map<String, String> workspaces = new HashMap<>();
    private final Map<String, byte[]> versionSets = new LinkedHashMap<>();

    synchronized void setWorkspace(String swcv, String workspace) {
        workspaces.put(swcv, workspace);
    }

    synchronized String workspace(String swcv) {
        return workspaces.get(swcv);
    }

    /** the workspaces (software component versions) that objects have been created in */
    private final Set<IGUID> objectWorkspaces = new HashSet<>();

    synchronized void addObjectWorkspace(IGUID id) {
        objectWorkspaces.add(id);
    }

    synchronized Set<IGUID> workspaces() {
        return new HashSet<>(objectWorkspaces);
    }

    synchronized boolean hasWorkspace(IGUID id) {
        return objectWorkspaces.contains(id);
    }

    synchronized void removeWorkspace(String swcv) {
        workspaces.remove(swcv);
    }

    /** keeps an uploaded version set; its id */
    synchronized String addVersionSet(byte[] data) {
        String id = GUIDFactory.getInstance().createGUID().toHexString();
        versionSets.put(id, data);
        return id;
    }

    synchronized byte[] versionSet(String id) {
        return versionSets.get(id);
    }

    private static void checkOwner(String user, ChangeList cl) throws ChangeListException {
        if (cl.released || !cl.owner.equals(user)) {
            throw new ChangeListException(new BabelMessage(RB + "CHANGELIST_NOT_EDITABLE", new Object[] {cl.id, user}));
        }
    }

    /** a copy, so that callers never share the stored version */
    static XiObject copy(XiObject obj) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(obj);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()))) {
                return (XiObject) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
