/*
 * Models a process step that contains other steps, keeping its inner structure as an ordered list
 * of transitions whose predecessor and successor link nested steps, with the complex itself
 * standing at the start and end of every inner path. Nested steps are not stored separately:
 * getNestedSteps derives them from transition endpoints, so inserting, removing and cloning all
 * work by rewiring predecessor and successor links. Transitions that start at the complex begin
 * branches, and Branch wrappers are cached by the start transition's mod-id string and walked by
 * following outbound transitions until one returns to the complex. Queries such as where-used,
 * correlation, exception and trigger searches recurse through nested steps and branches, and the
 * insert and remove hooks fan out to every transition and nested step.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BpStepTypeComplex extends BpStepType {

    //////////////////////////////////////////////////////////////////////
    // Static member
    //////////////////////////////////////////////////////////////////////
    private static final long serialVersionUID = 42L;

    /**
     * Role key for getTransitionForStep that selects the transition whose successor is the given
     * step, that is, the one leading into it.
     */
    public static final String TRANSROLE_INBOUND = "StepInbound";

    /**
     * Role key for getTransitionForStep that selects the transition whose predecessor is the given
     * step, that is, the one leaving it.
     */
    public static final String TRANSROLE_OUTBOUND = "StepOutbound";

    private static final String MSG_TRIGGER_REMOVED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_TRIGGER_REMOVED";

    private static final String MSG_SABRIDGE_REMOVED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_SABRIDGE_REMOVED";

    /**
     * Used by clone and initFromTemplate to trace each nested step as it is copied.
     */
    private static final Logger logger = Logger.getLogger(BpStepTypeComplex.class.getName());

    //////////////////////////////////////////////////////////////////////
    // Member
    //////////////////////////////////////////////////////////////////////

    private Vector syncReceiveSteps;

    /**
     * Every inner transition, in list order; position matters because insertTransition places
     * ordered transitions relative to existing ones, and getTransitionForStep returns the first
     * match it finds.
     */
    protected Vector transitions = null;

    /**
     * Branch objects keyed by the start transition's mod-id string; getBranch fills it lazily
     * through registerBranch and Branch.onRemove empties an entry through unregisterBranch.
     */
    protected Hashtable branches = null;

    /**
     * Complex steps already visited by setFactory, so the recursion does not descend into the same
     * complex twice; the list is not cleared between calls.
     */
    private ArrayList steps = new ArrayList();

    /**
     * Read by Branch.getTransitions: while this is false, a branch walk that finds no outbound
     * transition stops early instead of continuing.
     */
    private boolean transitionsLoaded = false;

    //////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////

    public BpStepTypeComplex() {
        this.transitions = new Vector(10);
        this.branches = new Hashtable();
    }

    //////////////////////////////////////////////////////////////////////
    // Methods (override some methods of BpStepType)
    //////////////////////////////////////////////////////////////////////

    public void insertTransitionOnClone(BpTransition transition) {
        // Clone path: places the transition with the same order handling but skips onInsert, so
        // the copied transition is not registered.
        insertTransition(transition, false);
    }

    /**
     * Normal path: places the transition and then calls its onInsert.
     */
    public void insertTransition(BpTransition transition) {
        insertTransition(transition, true);
    }

    /**
     * Precondition: the transition's parent must already be this complex, otherwise nothing
     * happens. An order of 0 means unordered, and such a transition is simply appended.
     */
    private void insertTransition(BpTransition transition, boolean register) {
        int NO_INDEX = -1;
        if (transition.getParent() != this)
            return;

        // Reorder branch numbers
        int index = NO_INDEX;

        // Renumbering example: with orders 1, 2, 3 and a new transition of order 2, order 1 is
        // skipped, old 2 becomes 3 and old 3 becomes 4. The new transition goes in front of the
        // old order-2 transition. A gap stops the shift: with orders 1, 3, inserting 2 leaves 3
        // unchanged.
        if (transition.getOrder() != 0) {
            Iterator transIterator = getTransitions();
            int nextOrder = transition.getOrder();
            while (transIterator.hasNext()) {
                BpTransition trans = (BpTransition) transIterator.next();
                if (trans.getOrder() < transition.getOrder())
                    continue;
                // The insert position is where the first transition in list order with an order at
                // least the new one sits, so it depends on the list's current sequence.
                if (index == NO_INDEX)
                    index = this.transitions.indexOf(trans);
                if (trans.getOrder() == nextOrder) {
                    trans.setOrder(trans.getOrder() + 1);
                    nextOrder++;
                }
            }
        }

        // Insert Transition
        if (index == NO_INDEX) {
            // Appended when the order is 0 or no existing transition has an equal or higher order.
            this.transitions.addElement(transition);
        } else
            this.transitions.insertElementAt(transition, index);

        if (register)
            transition.onInsert();
    }

    // Inserts a stepType into this StepTypeComplex after the given transition
    public void insertStepAtTransition(BpStepType step, BpTransition transition) {
        // Splices the step in after the given transition: A -t-> X becomes A -t-> step -new-> X.
        // Transitions that do not belong to this complex are ignored.
        if (!(this.transitions.contains(transition))) {
            return; // transition isn't included in this step
        }
        // Compared by reference; a step built by another factory gets this complex's factory,
        // applied through all of its nested complexes.
        if (this.factory != step.factory) {
            setFactory(step);
        }
        step.setParent(this);
        // The new transition gets its parent and both endpoints after it is created, and they are
        // needed before insertTransition, which rejects transitions with a different parent.
        BpTransition trans = this.factory.createTransition(null, null);
        trans.setParent(this);
        trans.setPredecessor(step);
        // This must run before the next line, which overwrites the successor this line reads.
        trans.setSuccessor(transition.getSuccessor());
        transition.setSuccessor(step);
        insertTransition(trans);
        // The step is notified only after the transition leaving it has been inserted and
        // registered.
        step.onInsert();
    }

    /**
     * Sets the factory of the inserted stepType recursively so that the
     * same factory is pointing at all subcomplex steps and their transitions.
     * 
     * @param step
     *            the stepType to initialize
     */
    private void setFactory(BpStepType step) {
        step.setFactory(this.factory);
        if (step instanceof BpStepTypeComplex) {
            Iterator itrTransiton = ((BpStepTypeComplex) step).getTransitions();
            // Recorded before the walk, so transitions that point back at this same complex, as
            // every branch start and end does, do not recurse into it again.
            steps.add(step);
            while (itrTransiton.hasNext()) {
                BpTransition innerTransition = (BpTransition) itrTransiton.next();
                innerTransition.setFactory(this.factory);
                BpStepType predstep = innerTransition.getPredecessor();
                BpStepType sucstep = innerTransition.getSuccessor();
                // Simple endpoints get the factory here; only complex endpoints not yet visited
                // are descended into.
                predstep.setFactory(this.factory);
                sucstep.setFactory(this.factory);

                if (!steps.contains(predstep) && predstep instanceof BpStepTypeComplex) {
                    setFactory(predstep);
                }

                if (!steps.contains(sucstep) && sucstep instanceof BpStepTypeComplex) {
                    setFactory(sucstep);
                }
            }
        }
    }

    public BpTransition createBranch(String transType, int order)
            throws BpmModelException {
        // Creating a branch always fails with BpmModelException in this class.
        throw new BpmModelException();
    }

    /**
     * Wraps each transition of the given type that starts at this complex in its Branch, creating
     * and caching any that are missing. A transition that getBranch rejects with an exception is
     * skipped rather than failing the whole call.
     */
    public Branch[] getBranchesOfType(String transitionType) {
        List branches = new ArrayList();
        Iterator it = getTransitions(transitionType, 1);
        while (it.hasNext()) {
            try {
                Branch branch = getBranch((BpTransition) it.next());
                if (branch != null) {
                    branches.add(branch);
                }
            } catch (BpmModelException e) {
            }
        }
        return (Branch[]) branches.toArray(new Branch[branches.size()]);
    }

    public Branch getBranch(BpTransition transition) throws BpmModelException {
        return getBranch(transition, true);
    }

    /**
     * Requires the transition to belong to this complex and to start at it, otherwise throws. With
     * create false, an uncached branch yields null instead of a new one.
     */
    public Branch getBranch(BpTransition transition, boolean create)
            throws BpmModelException {
        if ((transition.getParent() != this)
                || (transition.getPredecessor() != this)) {
            throw new BpmModelException();
        }
        // Keyed by mod-id string, so two transition objects with the same mod id map to one
        // branch.
        Branch branch = (Branch) this.branches.get(transition.getModIdString());
        if ((branch == null) && create) {
            branch = new Branch(transition);
            registerBranch(branch);
        }
        return branch;
    }

    /**
     * The count is the number of branches of that type, meaning transitions of the type that start
     * at this complex. An empty type counts every starting transition.
     */
    protected int getBranchCounter(String transType) {
        Iterator transIterator = getTransitions(transType, 1);
        int counter = 0;
        while (transIterator.hasNext()) {
            transIterator.next();
            counter++;
        }
        return counter;
    }

    public void insertBranch(Branch branch) throws BpmModelException {
        throw new BpmModelException();
    }

    public void removeBranch(BpTransition transition) throws BpmModelException {
        throw new BpmModelException();
    }

    /**
     * Reverses insert renumbering: each transition in the list whose order is at least the removed
     * one's drops by one, for example remaining orders 1, 3 after removing order 2 become 1, 2.
     * When the removed order is 0, nothing changes.
     */
    protected void reorderBranchesOnRemove(BpTransition transition) {
        if (transition.getOrder() != 0) {
            Iterator transIterator = getTransitions();
            while (transIterator.hasNext()) {
                BpTransition trans = (BpTransition) transIterator.next();
                if (trans.getOrder() < transition.getOrder()) continue;
                trans.setOrder(trans.getOrder() - 1);
            }
        }
    }

    protected void registerBranch(Branch branch) {
        BpTransition trans = branch.getStartTransition();
        // Keyed the same way getBranch looks branches up, by the start transition's mod-id string.
        this.branches.put(trans.getModIdString(), branch);
    }

    protected void unregisterBranch(Branch branch) {
        BpTransition trans = branch.getStartTransition();
        this.branches.remove(trans.getModIdString());
    }

    /**
     * Unlinks a step sitting on a single path. The first transition into it is redirected to the
     * step's successor and the first transition out of it is dropped, so A -t1-> S -t2-> B becomes
     * A -t1-> B. Steps whose parent is another complex are ignored.
     */
    public void removeStep(BpStepType step) {
        if (step.getParent() != this)
            return;

        // Find transitions
        Iterator transIterator = this.transitions.iterator();
        BpTransition transToStep = null;
        BpTransition transFromStep = null;
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            // Only the first match in list order is kept for each direction.
            if (trans.getSuccessor() == step)
                if (transToStep == null) {
                    transToStep = trans;
                }
            if (trans.getPredecessor() == step) {
                if (transFromStep == null) {
                    transFromStep = trans; }
            }
        }

        // Remove step
        transToStep.setSuccessor(transFromStep.getSuccessor());
        // The transition is removed from the list before the callbacks run, so the step and the
        // transition are notified after they are already out of this complex's structure.
        this.transitions.removeElement(transFromStep);

        step.onRemove();
        transFromStep.onRemove();
    }

    // Get all transitions
    public Iterator getTransitions() {
        // Iterates the live internal vector rather than a copy.
        return this.transitions.iterator();
    }

    // Get transitions of type transType
    public Iterator getTransitions(String transitionType) {
        // An empty type means no filtering, and the live vector's iterator is returned.
        if (transitionType.length() == 0)
            return this.transitions.iterator();
        Iterator transIterator = getTransitions();
        Vector transVector = new Vector();
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            if (trans.getType().equals(transitionType))
                transVector.add(trans);
        }
        return transVector.iterator();
    }

    // Get transitions of type transType at predecessor (1) or successor (2)
    public Iterator getTransitions(String transitionType, int transRef) {
        // transRef 1 keeps only transitions whose predecessor is this complex, which are branch
        // starts. transRef 2 keeps those whose successor is this complex, which are branch ends.
        // Any other value filters by type only.
        if ((transRef != 1)
                && (transRef != 2))
            return getTransitions(transitionType);
        Iterator transIterator = getTransitions(transitionType);
        Vector transVector = new Vector();
        if (transRef == 1)
            while (transIterator.hasNext()) {
                BpTransition trans = (BpTransition) transIterator.next();
                if (trans.getPredecessor() == this)
                    transVector.add(trans);
            }
        if (transRef == 2)
            while (transIterator.hasNext()) {
                BpTransition trans = (BpTransition) transIterator.next();
                if (trans.getSuccessor() == this)
                    transVector.add(trans);
            }
        return transVector.iterator();
    }

    public Iterator getTransitionsByOrder(int order) {
        return null;
    }

    /**
     * Returns the first transition in list order that enters (INBOUND) or leaves (OUTBOUND) the
     * step. Returns null if the step belongs to another parent, nothing matches, or the role is
     * neither constant.
     */
    protected BpTransition getTransitionForStep(BpStepType step, String role) {
        if (step.getParent() != this)
            return null;

        Iterator transIterator = this.transitions.iterator();
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            if ((role.equals(BpStepTypeComplex.TRANSROLE_INBOUND))
                    && (trans.getSuccessor() == step))
                return trans;
            if ((role.equals(BpStepTypeComplex.TRANSROLE_OUTBOUND))
                    && (trans.getPredecessor() == step))
                return trans;
        }
        return null;
    }

    /**
     * Nested steps are every distinct predecessor and successor of the inner transitions except
     * this complex, listed in order of first appearance. A step not touched by any transition is
     * not reported. Uniqueness uses Vector.contains, so it relies on equals.
     */
    public Iterator getNestedSteps() {
        Iterator transIterator = getTransitions();
        Vector nestedSteps = new Vector();

        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            if (!nestedSteps.contains(trans.getPredecessor())
                    && (trans.getPredecessor() != this))
                nestedSteps.add(trans.getPredecessor());
            if (!nestedSteps.contains(trans.getSuccessor())
                    && (trans.getSuccessor() != this))
                nestedSteps.add(trans.getSuccessor());
        }

        return nestedSteps.iterator();
    }

    /**
     * Copies each nested step first, then copies each transition and rewires its endpoints through
     * the old-to-new map, with this complex replaced by the clone. Transitions are added with
     * insertTransitionOnClone, so no onInsert callbacks fire.
     */
    public Object clone() {
        BpStepTypeComplex stepClone = (BpStepTypeComplex) super.clone();
        Hashtable nestedStepsClones = new Hashtable();
        Iterator nestedStepsIterator = getNestedSteps();
        while (nestedStepsIterator.hasNext()) {
            BpStepType nestedStep = (BpStepType) nestedStepsIterator.next();
            BpStepType nestedStepClone = null;
            nestedStepClone = (BpStepType) nestedStep.clone();
            nestedStepClone.setParent(stepClone);
            logger.log(" Just cloned nested Step: " + nestedStep.getModId());
            nestedStepsClones.put(nestedStep, nestedStepClone);
        }

        // clone transitions as well
        BpStepType pred = null;
        BpStepType succ = null;
        Iterator transIterator = getTransitions();
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            BpTransition transClone = (BpTransition) trans.clone();
            // The parent must be set before insertTransitionOnClone, which ignores transitions
            // with any other parent.
            transClone.setParent(stepClone);

            if (trans.getPredecessor() != this)
                pred = (BpStepType) nestedStepsClones.get(trans.getPredecessor());
            else
                pred = stepClone;

            if (trans.getSuccessor() != this)
                succ = (BpStepType) nestedStepsClones.get(trans.getSuccessor());
            else
                succ = stepClone;

            // Copies the transition's properties onto its clone before the endpoints are rewired.
            trans.cloneProperties(transClone);

            transClone.setPredecessor(pred);
            transClone.setSuccessor(succ);
            stepClone.insertTransitionOnClone(transClone);
        }

        return stepClone;
    }

    // Creates the nested steps and transitions of this complex from the template
    protected void initFromTemplate(BpStepType stepTemplate) {
        BpStepTypeComplex template = (BpStepTypeComplex) stepTemplate;
        Hashtable nestedStepsClones = new Hashtable();
        Iterator nestedStepsIterator = template.getNestedSteps();
        while (nestedStepsIterator.hasNext()) {
            BpStepType nestedStep = (BpStepType) nestedStepsIterator.next();

            BpStepType nestedStepClone = null;

            nestedStepClone = this.factory.createStepFromTemplate(nestedStep);

            nestedStepClone.setParent(this);

            logger.log(" Just cloned nested Step: " + nestedStep.getModId()
                    + "to ID: " + nestedStepClone.getModId());

            nestedStepsClones.put(nestedStep, nestedStepClone);
        }

        // clone transitions as well
        BpStepType pred = null;
        BpStepType succ = null;
        Iterator transIterator = template.getTransitions();
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();

            BpTransition transClone = this.factory.createTransition(null, null);
            transClone.setParent(this);
            // The order is copied before insertion so insertTransition positions the copy among
            // the transitions already created.
            transClone.setOrder(trans.getOrder());
            transClone.setType(trans.getType());

            if (trans.getPredecessor() != template)
                pred = (BpStepType) nestedStepsClones.get(trans.getPredecessor());
            else
                pred = this;

            if (trans.getSuccessor() != template)
                succ = (BpStepType) nestedStepsClones.get(trans.getSuccessor());
            else
                succ = this;

            transClone.setPredecessor(pred);
            transClone.setSuccessor(succ);
            insertTransition(transClone);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////

    public void getSyncReceiveSteps(Vector stepVector, BpTransition trans) {
        // Finds the trigger-receive steps (those at the start of the given transition, or of every
        // DEFAULT path when trans is null) and appends only the synchronous ones to the caller's
        // vector.
        Vector tmp = new Vector();
        getTriggerReceiveSteps(tmp, trans);
        Iterator it = tmp.iterator();
        while (it.hasNext()) {
            BpStepTypeReceive synReceiver = (BpStepTypeReceive) it.next();
            if (synReceiver.isSynchronous())
                stepVector.add(synReceiver);
        }
    }

    protected void getStepsRaisingException(String exception, Collection steps) {
        // Each DEFAULT branch is walked step by step through outbound transitions until the walk
        // returns to this complex or no outbound transition exists. Complex steps are searched
        // recursively and simple steps are added when they raise the exception.
        Iterator it = getTransitions("DEFAULT", 1);
        while (it.hasNext()) {
            BpTransition trans = (BpTransition) it.next();
            BpStepType step = trans.getSuccessor();
            while (step != null) {
                if (step == this)
                    break;
                if (step.isComplex()) {
                    ((BpStepTypeComplex) step).getStepsRaisingException(
                            exception, steps);
                } else {
                    if (step.isRaisingException(exception))
                        steps.add(step);
                }
                // trans is reused as the walk cursor; a step with no outbound transition ends this
                // path.
                trans = getTransitionForStep(step, TRANSROLE_OUTBOUND);
                step = ((trans != null) ? trans.getSuccessor() : null);
            }
        }

        // The remaining branch types are searched through Branch, which also creates and caches
        // any branch objects not seen before.
        Branch[] branches = getBranchesOfType("DEADLINE");
        int i;
        for (i = 0; i < branches.length; ++i) {
            branches[i].getStepsRaisingException(exception, steps);
        }

        branches = getBranchesOfType("EXCEPTION");
        for (i = 0; i < branches.length; ++i) {
            branches[i].getStepsRaisingException(exception, steps);
        }

        branches = getBranchesOfType("OTHERWISE");
        for (i = 0; i < branches.length; ++i) {
            branches[i].getStepsRaisingException(exception, steps);
        }
    }

    /**
     * Looks only at the first step of each path: the successor of the given transition, or of each
     * DEFAULT transition starting here when trans is null. A complex first step is descended into
     * only when it reports itself a valid trigger parent. A receive step counts when its
     * ReceiveTriggering property holds Boolean true.
     */
    protected void getTriggerReceiveSteps(Collection stepVector,
            BpTransition trans) {
        Iterator transIterator = null;
        Vector transVector = null;

        if (trans != null) {
            transVector = new Vector();
            transVector.add(trans);
            transIterator = transVector.iterator();
        } else
            transIterator = getTransitions("DEFAULT", 1);

        while (transIterator.hasNext()) {
            BpStepType firstStep = ((BpTransition) transIterator.next()).getSuccessor();
            // An empty path leads straight back to this complex and contributes nothing.
            if (firstStep == this) continue;

            if (firstStep.isComplex()) {
                BpStepTypeComplex complexStep = (BpStepTypeComplex) firstStep;

                if (complexStep.isValidTriggerParent())
                    complexStep.getTriggerReceiveSteps(stepVector, null);
            } else if (firstStep instanceof BpStepTypeReceive) {
                // refresh the properties before reading the triggering flag
                firstStep.refreshProperty("ReceiveTriggering");
                firstStep.refreshProperty("ReceiveFlavour");

                Property prop = firstStep.getProperty("ReceiveTriggering");

                if ((prop != null) && (prop.getValue() instanceof Boolean)
                        && (((Boolean) prop.getValue()).booleanValue()))
                    stepVector.add(firstStep);
            }
        }
    }

    public boolean whereUsedElement(String elemName, ICheckResult whereUsedList) {
        // Every transition and nested step is checked even after a hit, so whereUsedList collects
        // all usages, and the result is true if any level reports use.
        boolean used = super.whereUsedElement(elemName, whereUsedList);
        Iterator transIterator = getTransitions();
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            boolean usedAtTrans = trans.whereUsedElement(elemName,
                    whereUsedList);
            if (usedAtTrans)
                used = true;
        }

        Iterator stepsIterator = getNestedSteps();
        while (stepsIterator.hasNext()) {
            BpStepType step = (BpStepType) stepsIterator.next();
            boolean usedAtStep = false;

            usedAtStep = step.whereUsedElement(elemName, whereUsedList);
            if (usedAtStep)
                used = true;
        }
        return used;
    }

    public boolean whereUsedCorrelation(String crlName, ICheckResult whereUsedList) {
        // Same pattern as whereUsedElement: own result, then every transition, then every nested
        // step, with no early exit.
        boolean used = super.whereUsedCorrelation(crlName, whereUsedList);

        Iterator transIterator = getTransitions();
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            boolean usedAtTrans = trans.whereUsedCorrelation(crlName,
                    whereUsedList);
            if (usedAtTrans)
                used = true;
        }

        Iterator stepsIterator = getNestedSteps();
        while (stepsIterator.hasNext()) {
            BpStepType step = (BpStepType) stepsIterator.next();
            boolean usedAtStep = step.whereUsedCorrelation(crlName,
                    whereUsedList);
            if (usedAtStep)
                used = true;
        }

        return used;
    }

    public boolean validateInsertStep(BpTransition trans, String stepType,
            ICheckResult checkResult) {
        BpStepTypeComplex parent;
        try {
            // Delegates up the parent chain. A missing parent, or one that is not complex (the
            // cast throws and is caught here), ends the chain with true.
            parent = (BpStepTypeComplex) getParent();
        } catch (java.lang.Throwable t) {
            parent = null;
        }

        return (parent != null) ? parent.validateInsertStep(trans, stepType,
                checkResult) : true;
    }

    public boolean validateRemoveStep(BpTransition trans, String stepType,
            ICheckResult checkResult) {
        // Same upward delegation as validateInsertStep, using instanceof instead of a caught cast.
        return ((getParent() == null) || !(getParent() instanceof BpStepTypeComplex)) ? true
                : ((BpStepTypeComplex) getParent()).validateRemoveStep(trans,
                        stepType, checkResult);
    }

    public boolean validateCreateBranch(int order, String transType,
            ICheckResult checkResult) {

        // Branch creation is always refused in this class.
        return false;
    }

    public boolean validateRemoveBranch(BpTransition trans,
            ICheckResult checkResult) {

        // Branch removal is always refused in this class.
        return false;
    }

    protected boolean validateAllowTrigger() {
        // A trigger is allowed only when this step is the first step of a DEFAULT path directly
        // below its parent. This requires a complex parent and a transition leading into this
        // step.
        BpStepTypeComplex parent = (BpStepTypeComplex) getParent();
        BpTransition trans = parent.getTransitionForStep(this,
                BpStepTypeComplex.TRANSROLE_INBOUND);

        if (trans.getPredecessor() != parent)
            return false; // trigger not allowed at that position

        if (!(trans.getType().equals("DEFAULT")))
            return false; // trigger not allowed at that position

        return true;
    }

    protected void collectModellingElements(Vector modElementVector) {
        // Own elements come first, then those contributed by each inner transition.
        super.collectModellingElements(modElementVector);
        Iterator transIterator = this.transitions.iterator();
        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            trans.collectModellingElements(modElementVector);
        }
    }

    protected void collectSteps(Vector stepVector) {
        // Pre-order: this step is added first, then each nested step adds itself and its own
        // nested steps.
        super.collectSteps(stepVector);
        Iterator nestedStepsIterator = getNestedSteps();
        while (nestedStepsIterator.hasNext()) {
            BpStepType nestedStep = (BpStepType) nestedStepsIterator.next();
            nestedStep.collectSteps(stepVector);
        }
    }

    protected void collectSteps(Vector stepVector, String stepType) {
        super.collectSteps(stepVector, stepType);
        Iterator nestedStepsIterator = getNestedSteps();
        while (nestedStepsIterator.hasNext()) {
            BpStepType nestedStep = (BpStepType) nestedStepsIterator.next();
            nestedStep.collectSteps(stepVector, stepType);
        }
    }

    protected void collectIfsXiLinks(Vector xiLinkVector) {
        // The complex adds no interface links of its own; only nested steps contribute.
        Iterator nestedSteps = getNestedSteps();
        while (nestedSteps.hasNext()) {
            BpStepType step = (BpStepType) nestedSteps.next();
            step.collectIfsXiLinks(xiLinkVector);
        }
    }

    protected void collectXiLinks(Vector xiLinkVector, int linkType) {
        Iterator nestedSteps = getNestedSteps();
        while (nestedSteps.hasNext()) {
            BpStepType step = (BpStepType) nestedSteps.next();
            step.collectXiLinks(xiLinkVector, linkType);
        }
    }

    protected void onRemove() {
        // Both iterators are created before any callback runs. The nested-step iterator is over a
        // freshly built vector, while the transition iterator is live over the internal list.
        super.onRemove();

        Iterator transIterator = getTransitions();
        Iterator stepIterator = getNestedSteps();

        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            trans.onRemove();
        }

        while (stepIterator.hasNext()) {
            BpStepType step = (BpStepType) stepIterator.next();
            step.onRemove();
        }
    }

    protected void onInsert() {
        // Mirrors onRemove: the base class first, then every inner transition, then every nested
        // step.
        super.onInsert();

        Iterator transIterator = getTransitions();
        Iterator stepIterator = getNestedSteps();

        while (transIterator.hasNext()) {
            BpTransition trans = (BpTransition) transIterator.next();
            trans.onInsert();
        }

        while (stepIterator.hasNext()) {
            BpStepType step = (BpStepType) stepIterator.next();
            step.onInsert();
        }
    }

    protected boolean isComplex() {
        return true;
    }

    protected boolean isLoop() {
        return false;
    }

    protected boolean isCreatingCorrelation(String crlName, BpStepType crlHost) {
        // True as soon as any nested step reports creating the correlation; complex nested steps
        // answer through their own override.
        Iterator nestedStepsIterator = getNestedSteps();
        while (nestedStepsIterator.hasNext()) {
            BpStepType step = (BpStepType) nestedStepsIterator.next();
            if (step.isCreatingCorrelation(crlName, crlHost))
                return true;
        }

        return false;
    }

    protected boolean isUsingCorrelation(String crlName) {
        Iterator nestedStepsIterator = getNestedSteps();
        while (nestedStepsIterator.hasNext()) {
            BpStepType step = (BpStepType) nestedStepsIterator.next();
            if (step.isUsingCorrelation(crlName))
                return true;
        }
        return false;
    }

    protected boolean isValidTriggerParent() {
        return false;
    }

    /**
     * Each branch counts once when a simple step in it creates the correlation, or a complex step
     * reports 0 (created on all its paths). Example: 3 branches with 2 creating gives crlCounter 2
     * against branchCounter 3, so 1. A nested result of 1 does not count the branch, and having no
     * branches gives -1.
     */
    protected int getCreatingCorrelation(String crlName, BpStepType crlHost) {
        // return: differentiate between different paths.
        // 0: correlation is created in all paths
        // 1: correlation is created in at least one path
        // -1: correlation isn't created

        Iterator branchIterator = getCreatingCorrelationBranches();
        int branchCounter = 0;
        int crlCounter = 0;
        while (branchIterator.hasNext()) {
            Branch branch = (Branch) branchIterator.next();
            branchCounter++;

            Iterator stepIterator = branch.getSteps();
            while (stepIterator.hasNext()) {
                BpStepType step = (BpStepType) stepIterator.next();
                if (!step.isComplex()) {
                    if (step.isCreatingCorrelation(crlName, crlHost)) {
                        crlCounter++;
                        break;
                    }
                } else {
                    BpStepTypeComplex complexStep = (BpStepTypeComplex) step;
                    int indicator = complexStep.getCreatingCorrelation(crlName,
                            crlHost);
                    if (indicator == 0) {
                        crlCounter++;
                        break;
                    }
                }
            }
        }

        if (crlCounter == 0)
            return -1;
        if (crlCounter == branchCounter)
            return 0;

        return 1;
    }

    /**
     * Each transition that starts at this complex yields its Branch, created and cached if needed.
     * If getBranch throws, the loop ends and the branches gathered so far are returned.
     */
    protected Iterator getCreatingCorrelationBranches() {
        Vector branchVector = new Vector();
        Iterator transIterator = getTransitions();
        try {
            while (transIterator.hasNext()) {
                BpTransition trans = (BpTransition) transIterator.next();

                if (trans.getPredecessor() != this)
                    // not the start transition of a branch
                    continue;

                Branch branch = getBranch(trans);
                branchVector.add(branch);
            }
        } catch (BpmModelException e) {
        }

        return branchVector.iterator();
    }

    //////////////////////////////////////////////////////////////////////
    // Inner classes
    //////////////////////////////////////////////////////////////////////

    public static class Branch implements Serializable {
        private static final long serialVersionUID = 42L;

        private BpTransition startTransition = null;

        private BpStepTypeComplex owner = null;

        /**
         * Only filled when the branch is detached; an attached branch ignores it.
         */
        private Vector transitions = null;

        private boolean detached = false;

        // Use the Branch creation methods on BpStepTypeComplex.
        protected Branch(BpTransition startTransition) {
            this.startTransition = startTransition;
            // The owner is taken from the start transition's parent, which must be a complex.
            this.owner = (BpStepTypeComplex) startTransition.getParent();
        }

        public BpStepTypeComplex getOwner() {
            return this.owner;
        }

        public BpTransition getStartTransition() {
            return this.startTransition;
        }

        /**
         * The walk follows outbound transitions until one returns to the owner; an empty branch
         * ends with its start transition. A chain that ends without returning gives null.
         */
        public BpTransition getEndTransition() {
            BpTransition trans = this.startTransition;
            while (trans != null && trans.getSuccessor() != this.owner) {
                trans = this.owner.getTransitionForStep(trans.getSuccessor(),
                        BpStepTypeComplex.TRANSROLE_OUTBOUND);
            }
            return trans;
        }

        /**
         * Returns null without a start transition. Otherwise it collects the start transition,
         * then each outbound transition of the current successor until one ends at the owner: O
         * -t1-> A -t2-> B -t3-> O gives t1, t2, t3.
         */
        protected Iterator getTransitions() {
            BpTransition trans = this.startTransition;
            if (trans == null)
                return null;
            if (isDetached())
                return this.transitions.iterator();

            Vector transVector = new Vector();
            transVector.add(trans);
            while (trans.getSuccessor() != this.owner) {
                trans = this.owner.getTransitionForStep(trans.getSuccessor(),
                        BpStepTypeComplex.TRANSROLE_OUTBOUND);
                // While the owner's transitions are not flagged as loaded, a missing outbound
                // transition ends the walk early.
                if ((trans == null) && (!owner.transitionsLoaded())) break;
                transVector.add(trans);
            }
            return transVector.iterator();
        }

        /**
         * The steps come out in path order as the successors of the branch's transitions, leaving
         * out the owner; an empty branch yields none.
         */
        protected Iterator getSteps() {
            Iterator transIterator = getTransitions();
            Vector stepVector = new Vector();
            while (transIterator.hasNext()) {
                BpStepType step = ((BpTransition) transIterator.next()).getSuccessor();
                if (step != this.owner)
                    stepVector.add(step);
            }
            return stepVector.iterator();
        }

        // steps are collected recursively (we need to know all steps the
        // exception runs over)
        protected void getStepsRaisingException(String exception,
                Collection steps) {
            // Unlike the owner's DEFAULT walk, this uses the branch's own step list, so a detached
            // branch searches the steps it captured.
            Iterator it = getSteps();
            while (it.hasNext()) {
                BpStepType step = (BpStepType) it.next();
                if (step == owner) continue;
                if (step.isComplex()) {
                    ((BpStepTypeComplex) step).getStepsRaisingException(
                            exception, steps);
                } else {
                    if (step.isRaisingException(exception))
                        steps.add(step);
                }
            }
        }

        protected void setDetached(boolean detached) {
            this.detached = detached;
        }

        protected boolean isDetached() {
            return this.detached;
        }

        protected void onRemove() {
            // The snapshot must be taken before setDetached, because getTransitions reads the
            // owner's live wiring only while the branch is attached. The branch is then dropped
            // from the owner's cache.
            this.transitions = new Vector();
            Iterator transIterator = getTransitions();
            while (transIterator.hasNext()) {
                BpTransition trans = (BpTransition) transIterator.next();
                this.transitions.add(trans);
            }
            setDetached(true);
            this.owner.unregisterBranch(this);
        }

        /**
         * Copies the branch's steps and transitions and rewires the copies to each other, leaving
         * owner endpoints pointing at the same owner. The result is detached with its own
         * transition list and is neither registered with the owner nor inserted into its
         * transitions.
         */
        public Object clone() {
            Branch branchClone = null;
            Hashtable stepClones = new Hashtable();
            Vector transClones = new Vector();

            Iterator stepIterator = getSteps();
            while (stepIterator.hasNext()) {
                BpStepType step = (BpStepType) stepIterator.next();
                BpStepType stepClone = (BpStepType) step.clone();
                stepClones.put(step, stepClone);
            }

            BpStepType pred = null;
            BpStepType succ = null;
            Iterator transIterator = getTransitions();
            while (transIterator.hasNext()) {
                BpTransition trans = (BpTransition) transIterator.next();
                BpTransition transClone = (BpTransition) trans.clone();
                transClone.setParent(this.owner);

                if (trans.getPredecessor() != owner)
                    pred = (BpStepType) stepClones.get(trans.getPredecessor());
                else
                    pred = this.owner;

                if (trans.getSuccessor() != owner)
                    succ = (BpStepType) stepClones.get(trans.getSuccessor());
                else
                    succ = this.owner;

                transClone.setPredecessor(pred);
                transClone.setSuccessor(succ);

                // The start transition is matched by reference to pick which copy the new Branch
                // is built around.
                if (trans == startTransition)
                    branchClone = new Branch(transClone);
                transClones.add(transClone);
            }

            branchClone.transitions = transClones;
            branchClone.setDetached(true);
            return branchClone;
        }
    }

    public com.sap.aii.ib.bom.gen.container.ContainerElement findContainerElement(
            com.sap.guid.IGUID guid) {
        // Searches nested steps only and returns the first non-null match; unlike findProperty,
        // the complex's own elements are not consulted here.
        Iterator it = getNestedSteps();
        ContainerElement elem = null;
        while (it.hasNext()) {
            elem = ((BpStepType) it.next()).findContainerElement(guid);
            if (elem != null) break;
        }
        return elem;
    }

    public Property findProperty(IGUID guid) {
        // The complex's own properties are checked first, then each nested step in turn, stopping
        // at the first match.
        Property prop = super.findProperty(guid);
        if (prop != null) return prop;
        Iterator it = getNestedSteps();
        while (it.hasNext()) {
            prop = ((BpStepType) it.next()).findProperty(guid);
            if (prop != null) break;
        }
        return prop;
    }

    public boolean transitionsLoaded() {
        return this.transitionsLoaded;
    }

    /**
     * Controls how Branch.getTransitions treats a broken chain; see the field.
     */
    public void setTransitionsLoaded(boolean flag) {
        this.transitionsLoaded = flag;
    }

}
