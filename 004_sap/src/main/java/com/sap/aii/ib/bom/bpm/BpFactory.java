package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.type.XiReferenceAccess;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * A factory class for
 * ProcessModelling elements. This class is not part of the BPM API.
 * It provides construction services for all other ProcessModelling classes.
 * The factory is unique for each process and is used by all steps and
 * correlations in that process.
 * <p>
 * Correct working of this factory depends on the correct behavior of all
 * new objects to ask the factory for a unique modId at object creation. Each
 * object of class BpStepType or BpCorrelation has a persistent modId attribute.
 *
 * <p>
 * Example:
 * <code>
 * <pre>
 * BpFactory xiFac = xiProcess.getFactory();
 * BpStepType step = xiFac.createStep("BLOCK");
 * ...
 * </pre>
 * </code>
 */
public class BpFactory implements Serializable {

    private static final long serialVersionUID = 42L;

    private static final Logger logger = Logger.getLogger(BpFactory.class.getName());

    // static table for mapping of steptypes into step classes
    private static final Hashtable stepClasses = new Hashtable();

    static {
        // Class names are built from this package, so the step classes have to live in the same
        // package as the factory.
        String path = BpFactory.class.getPackage().getName()+".";
        stepClasses.put("PROCESS", path + "BpStepTypeProcess");
        stepClasses.put("BLOCK", path + "BpStepTypeBlock");
        stepClasses.put("EMPTY", path + "BpStepTypeEmpty");
        stepClasses.put("WHILE", path + "BpStepTypeWhile");
        stepClasses.put("GROUP", path + "BpStepTypeGroup");
        stepClasses.put("SWITCH", path + "BpStepTypeSwitch");
        stepClasses.put("SEND", path + "BpStepTypeSend");
        stepClasses.put("RECEIVE", path + "BpStepTypeReceive");
        stepClasses.put("FORK", path + "BpStepTypeFork");
        stepClasses.put("ASSIGN", path + "BpStepTypeAssign");
        stepClasses.put("TRANSFORM", path + "BpStepTypeTransform");
        stepClasses.put("CALLPROC", path + "BpStepTypeCallProcess");
        stepClasses.put("ROUTE", path + "BpStepTypeRoute");
        stepClasses.put("CONTROL", path + "BpStepTypeControl");
        stepClasses.put("WAIT", path + "BpStepTypeWait");
        stepClasses.put("USERDECI", path + "BpStepTypeUserDecision");
        // ^other steptypes are unknown to this version
    }


    // table to hold all modelling objects of this process.
    // This table is used by findModellingElement() when loading an object
    private Hashtable modellingElements = new Hashtable();

    // table to hold all flyweights for bindings of this process
    private Map flyweights = new java.util.Hashtable();

    private int lastModId = 0;

    // a delta-table to record changes to modIds at load time. Keys are obsolete modIds, values are current modIds.
    private Map modIdDelta;

    /**
     * The process that owns this factory
     */
    private BusinessProcess xiProcess = null;

    private BpContext  context;


    /**
     * Construktor for xiprocess only!
     */
    protected BpFactory(BusinessProcess xiProcess) {

        this.xiProcess = xiProcess;
        modIdDelta = new java.util.Hashtable();
    }


    /**
     * New steps get the next free modId and run onCreate. Loaded steps keep their stored id and
     * run onLoad instead.
     */
    public BpStepType createStep(String type) {

        BpStepType step;

        step = getStepObject(type);
        step.setFactory(this);

        step.setModId(getNextModId());

        step.onCreate();

        return step;
    }
    public BpStepType createStepOnLoad(int modid, String type) {

        BpStepType step;

        step = getStepObject(type);
        step.setFactory(this);

        step.setModId(modid);

        step.onLoad();

        // Registration runs after onLoad, so ids created later never collide with this loaded
        // step's id.
        registerModId(modid);

        return step;
    }

    public BpStepType createStepOnLoad(String modid, String type) {
        // A non-numeric modid string throws NumberFormatException.
        return createStepOnLoad(Integer.parseInt(modid), type);
    }


    public BpStepType createStepOnClone(BpStepType original) {

        BpStepType step;

        step = getStepObject(original.type);
        step.setFactory(this);

        // A clone keeps the original's modId and does not call registerModId, so the counter is
        // left unchanged.
        step.setModId(original.modId);

        // do NOT call step.onCreate !

        return step;
    }

    /**
     * Unlike a clone, a step made from a template gets a fresh modId. onLoad runs instead of
     * onCreate, and then the template's state is copied. Only the "Label" value is copied across
     * explicitly, and only when both steps have that property.
     */
    public BpStepType createStepFromTemplate(BpStepType stepTemplate) {

        BpStepType step = getStepObject(stepTemplate.type);
        step.setFactory(this);

        step.setModId(getNextModId());
        step.onLoad();
        step.initFromTemplate(stepTemplate);

        Property prop = step.getProperty("Label");
        Property templateProp = stepTemplate.getProperty("Label");

        if (prop != null && templateProp != null) {
            prop.setValue(templateProp.getValue());
        }

        return step;

    }

    public BpTransition createTransition(BpStepType start, BpStepType end) {

        BpTransition trans;

        trans = new BpTransition(start, end);
        trans.setFactory(this);

        trans.setModId(getNextModId());

        trans.onCreate();

        return trans;
    }

    public BpTransition createTransitionOnClone(BpTransition original, BpStepType start, BpStepType end) {

        BpTransition trans;

        // The clone shares the original's modId, and onCreate and onLoad are both skipped.
        trans = new BpTransition(start, end);
        trans.setFactory(this);

        trans.setModId(original.getModId());

        return trans;
    }

    public BpTransition createTransitionOnLoad(int modid) {

        BpTransition trans;

        // The endpoints are null here, so the loader has to set start and end later.
        trans = new BpTransition(null, null);
        trans.setFactory(this);

        trans.setModId(modid);

        trans.onLoad();

        registerModId(modid);

        return trans;
    }

    public BpTransition createTransitionOnLoad(String modid) {
        return createTransitionOnLoad(Integer.parseInt(modid));
    }

    public BpCorrelation createCorrelation(String name) throws BpmModelException {

        BpCorrelation crl = new BpCorrelation(name);

        crl.setFactory(this);
        crl.setModId(getNextModId());

        crl.onCreate();

        return crl;
    }

    public BpCorrelation createCorrelationOnLoad(String name, int modid) {

        BpCorrelation crl = null;

        // Any construction failure is logged and swallowed, so callers get null and have to check
        // for it.
        try {
            crl = new BpCorrelation(name);

            crl.setFactory(this);
            crl.setModId(modid);

            crl.onLoad();

            registerModId(modid);

        } catch (Exception e) {
            logger.error("createCorrelationOnLoad(): unexcpected exception when creating correlation (invalid name?): " + name, e);
        }

        return crl;
    }

    public BpCorrelation createCorrelationOnLoad(String name, String modid) {

        return createCorrelationOnLoad(name, Integer.parseInt(modid));

    }


    /**
     * Find a modelling element (Step, Correlation) by modid
     */
    public BpModellingElement findModellingElement(int modid) {

        // Keys are decimal strings, so lookups have to use the same string form that
        // registerModellingElement stores.
        String id = (new Integer(modid)).toString();

        return (BpModellingElement)modellingElements.get(id);

    }

    protected XiReferenceAccess getXiReferenceAccess(String role) {
        return xiProcess.getXiReferenceAccess(role);
    }

    protected ILinkRole getLinkRole(XiReference ref) {
        return xiProcess.getLinkRole(ref);
    }

    protected BusinessProcess getXiProcess() {
        return xiProcess;
    }

    private NamespaceMapping getNamespaceMapping() {
        return xiProcess.getNamespaceMapping();
    }

    /**
     * fetch the (unique) flyweight instance for the given binding reference. The
     * flyweight is constructed on demand.
     */
    protected BpBindingFlyweight getBindingFlyweight(XiReference ref) {

        if (ref == null) {
            return null;
        }

        // The lookup relies on XiReference equals and hashCode, so equal references share one
        // flyweight per factory.
        BpBindingFlyweight flyweight = (BpBindingFlyweight)flyweights.get(ref);

        if (flyweight == null) {
            flyweight = new BpBindingFlyweight(ref);
            flyweights.put(ref, flyweight);
        }

        return flyweight;
    }

    protected ContainerHelper getContainerHost() {
        return xiProcess.getContainerHelper();
    }

    /**
     * Put the modelling element into the table and, if necessary, adapt
     * its modId
     */
    protected void registerModellingElement(BpModellingElement element) {

        Integer modId = new Integer(element.getModId());

        // Keeps this factory as the element's owner, so the later modId calls go to this
        // instance's counter.
        if(element.factory != this) {
            element.setFactory(this);
        }

        // a modId already taken by another element is replaced by a fresh one
        if ( modellingElements.containsKey(modId.toString()) && !modellingElements.contains(element)) {

            // The element keeps the fresh id. The old-to-new pair is recorded so that
            // getModIdDelta can map old references from the loaded data to the new id.
            Integer oldModId = modId;

            modId = new Integer(getNextModId());
            element.setModId(modId);

            registerModIdDelta(oldModId, modId);
        }

        // Called even for a modId that is already held, so lastModId never drops below any
        // registered id.
        registerModId(modId);
        modellingElements.put(modId.toString(), element);
    }

    protected void unregisterModellingElement(BpModellingElement element) {
        String modid = (new Integer(element.getModId())).toString();

        modellingElements.remove(modid);
    }


    /**
     * record a change of a modId into the delta-table used by getModIdDelta
     */
    public void registerModIdDelta(int oldModid, int newModid) {

        // Remove followed by put just overwrites the entry. Only the latest new id is kept for
        // each old id, and the mapping is not chained, so 1→2 followed by 2→3 leaves 1→2.
        if (modIdDelta.containsKey(new Integer(oldModid))) {
            modIdDelta.remove(new Integer(oldModid));
        }
        modIdDelta.put(new Integer(oldModid), new Integer(newModid));
    }

    /**
     * Calculate the new modId to a given old modId by evaluating the modId delta table.
     * If no delta value is found, the old modId is returned as is.
     */
    public int getModIdDelta(int oldModid) {

        Integer newModid = (Integer)modIdDelta.get(new Integer(oldModid));

        return (newModid != null?newModid.intValue():oldModid);
    }

    /**
     * Erase all entries in the modIdDelta table.
     */
    public void clearModIdDelta() {
        // Clearing keeps the map instance, so later deltas go into the same table.
        if (modIdDelta != null) { modIdDelta.clear(); }
    }

    /**
     * This is a pre-increment: with lastModId at 0, the first id is 1, so 0 is never handed out by
     * this method.
     */
    private int getNextModId(){
        return ++lastModId;
    }
    /**
     * Raises the counter to the highest id seen at load, so getNextModId hands out ids above every
     * loaded one. For example, after loading 3, 7 and 5, the next new id is 8.
     */
    private void registerModId(int modid) {
        if (lastModId < modid) {
            lastModId = modid;
        }
    }


    /**
     * Maps the step typse into Classes. Dependant on this assignment,
     * An actual step object will be instantiated.
     */
    private BpStepType getStepObject(String type) {

        // Unknown type names are tried as fully qualified class names. The class is loaded without
        // initialization through this class's loader.
        String classname = (String)stepClasses.get(type);

        if ( classname == null ) {
            classname = type;
        }

        Class  newObject = null;

        try {
            newObject = Class.forName(classname, false, BpFactory.class.getClassLoader());
        } catch(Exception e) {
            logger.error("getStepObject(): cannot find class: " + classname, e);
            // Every failure path returns null. The create methods then call setFactory on the
            // result, so an unknown or bad type ends in a NullPointerException there.
            return null; // very strange
        }

        // The check rejects classes outside the BpStepType hierarchy before they are instantiated.
        if (!BpStepType.class.isAssignableFrom(newObject)) {
            logger.error("getStepObject(): class is not a step type: " + classname);
            return null;
        }

        try {
            // newInstance needs an accessible no-argument constructor, and any exception from it
            // is logged and turns into a null result.
            BpStepType step = (BpStepType)newObject.newInstance();

            return step;
        }
        catch(Exception e){
            logger.error("getStepObject(): cannot create an instance of class: " + classname, e);
            return null; // very strange
        }
    }


}
