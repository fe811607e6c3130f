package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.util.BpStepVisitor;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.constraint.ConstraintAgent;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.guid.IGUID;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Step types pile up into BpProcess under the following hierarchy structure:
 * <ul>
 *  <li>BpStepType:  represents represent a generic single step</li>
 *  <li>BpSTepTypeLeaf:  represents a single step that has no further child
 *                       elements (i.e. cannot be a parent step)</li>
 *  <li>BpSTepTypeComplex:  represents a composite step that contains other
 *       steps of type BpStepType (see there)</li>
 * </ul>
 */
public class BpStepType extends BpModellingElement {

    private static final long serialVersionUID = 42L;

    /**
     * Shared by all steps: labels may hold letters plus underscore, space and hyphen.
     */
    private static PropertyValueFilter filterPropLabel = new PropertyValueFilter();
    private static char[] includeChars = new char[] { '_',' ','-' };

    private static final String MSG_LABEL_EXISTS = "com.sap.aii.ib.bom.bpm.rb_check.LABEL_ALREADY_EXISTS";
    private static final String MSG_LABEL_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.LABEL_MISSING";
    protected static final String MSG_BINDING_UPDT = "com.sap.aii.ib.bom.bpm.rb_check.BINDING_UPDT";

    protected static final String XSDTYPE_STRING = "xsd:string";
    protected static final String XSDTYPE_DATE = "xsd:date";
    protected static final String XSDTYPE_TIME = "xsd:time";
    protected static final String XSDTYPE_INTEGER = "xsd:integer";

    static {
        filterPropLabel.setConstraint("alpha");
        filterPropLabel.setAllowedCharacters(includeChars);
    }

    public BpStepType() {
        Property descr = properties.getProperty("Description");
        // Label is put first and Description second, ahead of the other properties.
        Property label = new Property("Label","","STRING",getMsgResource());
        label.setValueFilter(filterPropLabel);
        properties.addProperty(label,0);
        properties.addProperty(descr,1);
    }

    /**
     * The visitor calls this method for each type singularly.
     */
    public void accept(BpStepVisitor visitor) {
        if (visitor == null) return;
        visitor.visit(this);
    }

    public String getText() {
        String text = getLabelValue();
        if (text == null || text.length() == 0)
            text = new BabelMessage("com.sap.aii.ib.bom.bpm.rb_labels.STEP_"+getType(), new Object[0]).toString();
        return text;
    }

    public void refreshProperties() {
        super.refreshProperties();

        Vector labelVector = new Vector();
        // Gathers every non-empty label in the process, then removes this step's own label once so
        // it does not clash with itself.
        Iterator stepIterator = factory.getXiProcess().getAllSteps(); 
        while (stepIterator.hasNext()){
            BpStepType step = (BpStepType)stepIterator.next();
            String label = step.getLabelValue();
            if (label != null && label.length() > 0) labelVector.add(label);
        }
        labelVector.remove(this.getLabelValue());
        Property prop = this.getProperty("Label");

        if (prop != null) {
            PropertyValueFilter filter = prop.getValueFilter();
            // Duplicate labels, ignoring case, only warn and are still accepted while editing;
            // with no other labels the constraint is removed.
            if (!labelVector.isEmpty()){
                filter.setConstraint("excludeValues");
                filter.setExcludeValuesIgnoreCase(labelVector);
                filter.getConstraintAgent("excludeValues").setViolationResource(MSG_LABEL_EXISTS);
                filter.getConstraintAgent("excludeValues").setSeverity(Level.WARNING);
                filter.getConstraintAgent("excludeValues").setAcceptInvalidValue(true);
            }
            else filter.clearConstraint("excludeValues");
        }
    }

    public Object clone() {
        // The factory creates the step and properties are copied onto it; a cloned container gets
        // a new GUID so the copy does not share the original's identity.
        BpStepType stepClone = factory.createStepOnClone(this);
        cloneProperties(stepClone);

        Container cont = getContainer();
        if (cont != null) {
            Container contClone = (Container)cont.clone();
            contClone.newGUID();
            stepClone.setContainer(contClone);
        }

        return stepClone;
    }

    public void check(ICheckResult checkResult) {

        // refresh the list of labels used by the Label property constraint
        refreshProperties();

        // check unique naming
        Property prop = getProperty("Label");
        if (prop == null) return;
        ConstraintAgent agent;
        agent = prop.getValueFilter().getConstraintAgent("excludeValues");
        // Invalid values are rejected only for this check so hasInvalidValue reports duplicates;
        // acceptance is restored at the end.
        if (agent != null) agent.setAcceptInvalidValue(false);

        // A missing label is reported only as information, and not for modelling ID 1.
        if (prop.isInitial() && getModId() != 1) {
            CheckMessage message = new CheckMessage(new BabelMessage(MSG_LABEL_MISSING, new Object[0]));
            message.setSeverity(Level.INFO);
            BpNavigationTarget target = new BpNavigationTarget(this);
            message.setErrorLocation(target);
            checkResult.append(message);
        }
        else if (prop.hasInvalidValue()) {
            CheckMessage message = new CheckMessage(
                new BabelMessage(MSG_LABEL_EXISTS,new Object[]{getLabelValue()}));
            message.setSeverity(Level.WARNING);
            BpNavigationTarget target = new BpNavigationTarget(this);
            message.setErrorLocation(target);
            checkResult.append(message);
        }

        // Restored so that editing accepts duplicate labels again; an exception above would skip
        // this line.
        if (agent != null) agent.setAcceptInvalidValue(true);
    }

    /**
     * Returns the current label property value.
     * @return  String <code>null</code> if not yet specified
     */
    public String getLabelValue() {
        return (String)properties.getProperty("Label").getValue();
    }

    /**
     * Returns the transition connecting the step's predecessor with this one.
     * @return BpTransition or <code>null</code> if no predecessors
     */
    public BpTransition getTransitionInbound() {
        // Assumes the parent is always a complex step.
        if(getParent() != null)
            return ((BpStepTypeComplex)getParent()).getTransitionForStep(this,"StepInbound");
        return null;
    }

    /**
     * Returns the transition connecting the step with its successor.
     * @return  BpTransition or <code>null</code> if no successor
     */
    public BpTransition getTransitionOutbound() {
        if(getParent() != null)
            return ((BpStepTypeComplex)getParent()).getTransitionForStep(this,"StepOutbound");
        return null;
    }

    // how to initialize the instance based on a template instance
    protected void initFromTemplate(BpStepType stepTemplate) {} 

    /**
     * Returns the exceptions defined in the host step.
     * @return  Vector
     */
    protected Vector getExceptions() {
        Vector excps;
        if (getParent() == null) {
            // A step not yet in the tree sees no exceptions.
            excps = new Vector(); // step not yet in tree
        }
        else if (isInsideBranch("EXCEPTION")) {
            // A step in an exception branch takes its exceptions from the grandparent, so it does
            // not see the exceptions its own parent defines.
            excps = (getParent().getParent() != null) 
                  ? getParent().getParent().getExceptions() 
                  : new Vector();
        }
        else {
            excps = getParent().getExceptions();
        }
        return excps;
    }

    public Container getContainer() {
        return null;
    }

    public void setContainer(Container container) {}

    public Container getProcessContainer() {
        return (getParent() != null) ? getParent().getProcessContainer() : null;
    }

    protected BpStepTypeComplex getTopParent() {
        return factory.getXiProcess().getProcess();
    }

    /**
     * Returns the correlations of the parent step.
     * @return  Collection
     */
    protected Collection getCorrelations() {
        return (getParent() != null) ? getParent().getCorrelations() : new Vector();
    }

    /**
     * Returns all visible correlations.
     * @return  Collection
     */
    protected Collection getVisibleCorrelations() {
        return (getParent() != null) 
             ? getParent().getVisibleCorrelations() 
             : Collections.EMPTY_LIST;
    }

    /**
     * Returns the correlation with the specified name from the correlation
     * list of the process.
     * @param   name of correlation
     * @return  BpCorrelation or <code>null</code>
     */
    protected BpCorrelation getCorrelation(String name) {
        return factory.getXiProcess().getCorrelationList().getCorrelation(name);
    }

    /**
     * Returns the succeeding receive steps and complex steps following the
     * host step.
     * @return  Vector
     */
    protected Vector getSucceedingCrlUseSteps() {

        Vector stepVector = new Vector();
        BpStepType nextStep = this;

        // Follows outbound transitions to the end of the chain at this level; it does not descend
        // into the steps it collects.
        while (nextStep != null) {

            if (nextStep.getTransitionOutbound() != null)
                nextStep = nextStep.getTransitionOutbound().getSuccessor();
            else nextStep = null;
            if (nextStep == null) break;

            // correlation in-out
            if (nextStep.getType().equals("RECEIVE"))
                stepVector.add(nextStep);

            // complex steps are added unless they are non-loop parents of this step
            if (nextStep.isComplex()) {
                BpStepTypeComplex complexStep = (BpStepTypeComplex)nextStep;
                // A complex step enclosing this step is skipped unless it is a loop, since a loop
                // runs this step again.
                if (complexStep.isLoop() || !isParentStep(nextStep))
                    stepVector.add(nextStep);
            }
        }

        return stepVector;
    }

    /**
     * Adds the current instance to supplied vector.
     * @param   stepVector
     */
    protected void collectSteps(Vector stepVector) {
	    if (!stepVector.contains(this)) stepVector.add(this);
    }

    /**
     * Adds the current instance to supplied vector if the instance is of the
     * specified modelling-ID type.
     * @param   stepVector
     * @param   stepType   modelling ID
     */
    protected void collectSteps(Vector stepVector, String stepType) {
	    if (!stepVector.contains(this)
            && getType().equals(stepType)) stepVector.add(this);
    }

    /**
     * Tells if the current instance is of type BpStepTypeComplex.
     * @return  <code>true</code> if the current instance is imptlementing the
     *          composite interface
     */
    protected boolean isComplex() {
        return false;
    }

    /**
     * Tells if this instance wants to publih a correlation
     * @return  <code>true</code> is the provided correlation is published by
     *          the host step.
     */
    protected boolean isCreatingCorrelation(String crlName, BpStepType crlHost) {
        return false;
    }

    /**
     * Tells if the host step's expressions use a correlation.
     * @param   crlName  correlation to be checked
     * @return  <code>true</code> if at least one expression in the host step
     *          uses the specified correlation
     */
    protected boolean isUsingCorrelation(String crlName) {
        return false;
    }

    /**
     * Tells if an exception of the specified name is raised by the host step.
     * @param   excName complex name of to be searched exception
     * @return  <code>true</code> if the exception is raised by the host step
     */
    protected boolean isRaisingException(String excName) {
        return false;
    }

    /**
     * Tells if the host step is implemented in a subprocess.
     * @return  <code>true</code> if the execution of the host type will be in a subprocess.
     */
    protected boolean isInsideSubprocess() {
        boolean insideSubprocess;
        try {
            // Any failure reaching the process means the step is not added yet and counts as
            // outside a subprocess.
            insideSubprocess = factory.getXiProcess().isSubprocess();
        }
        // if the step has not yet been added to the process
        catch (Throwable t) {
            insideSubprocess = false;
        }

        return insideSubprocess;
    }

    /**
     * Tells if the host step is implemented in a specific branch.
     * @param   branchId type of the branch to be tested
     * @return  <code>true</code> if tested step is in that specified branch.
     */
    protected boolean isInsideBranch(String branchId) {
        if (getParent() == null) return false;
        
        // Looks only at the direct parent's branches of the given type, not at higher levels.
        BpStepTypeComplex parent = (BpStepTypeComplex)getParent();
        BpStepTypeComplex.Branch[] branches = parent.getBranchesOfType(branchId);
        
        for (int i=0; i<branches.length; i++) {
            Iterator it = branches[i].getSteps();
            while (it.hasNext()) {
                if (this == it.next()) return true;
            }
        }

        return false;
    }

    /**
     * Tells if the step passed as a parameter is part of the upper hierarchy 
     * levels of the hosting step.
     * @param   step to check against
     * @return  <code>true</code> if the supplied step is part of the upper hierarchy.
     */
    protected boolean isParentStep(BpStepType step) {

        // Only complex steps can be parents, so other steps are rejected without walking up.
        if (!step.isComplex()) return false;

        BpStepType parent = getParent();
        while (parent != null) {
            if (step == parent) return true;
            parent = parent.getParent();
        }

        return false;
    }

    /**
     * Must be implemented by the concrete clesses. Returns <code>null</code> by
     * default.
     * @param  typeGUID    GUID of the container elements
     * @return ContainerElement  or <code>null</code>
     */
    public ContainerElement findContainerElement(IGUID typeGUID) {
        return null;
    }

   /**
     * Returns the property of the step with the specified GUID.
     * @param  typeGUID    GUID of the property
     * @return Property    or <code>null</code>
     */
    public Property findProperty(IGUID typeGUID) {

        Iterator it = getProperties();
        while (it.hasNext()) {
            Property prop = (Property)it.next();
            // Every property must have a GUID; a null GUID on any property would throw here.
            if (prop.getGUID().equals(typeGUID)) return prop;
        }

        return null;
    }
}
