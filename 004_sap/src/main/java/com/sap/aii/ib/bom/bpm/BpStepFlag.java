package com.sap.aii.ib.bom.bpm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Flag shared by the steps of the same type within a process context. At most
 * one enrolled step owns the flag at a time.
 */
public class BpStepFlag implements Serializable {

    private static final long serialVersionUID = 42L;
    private static final String MAP_ID = BpStepFlag.class.getName();

    /**
     * Maps each enrolled step to whether it holds the flag; at most one entry is TRUE, and that
     * step is flagOwner.
     */
    private Map peers = new Hashtable();
    private BpStepType flagOwner = null;

    private BpStepFlag() {}

    /**
     * Returns the static common flag of the type specific to the supplied step.
     * @param   step BpStepType
     * @return  BpStepFlag or <code>null</code> if the property network is not
     *          yet completed (context info not available)
     */
    public static BpStepFlag forStep(BpStepType step) {
        if (step == null || step.factory == null 
            || step.factory.getXiProcess() == null) return null;
        // Needs both a factory and a process; otherwise null tells callers the context is not
        // available yet.
        return getFlagForStep(step);
    }

    //
    // figure out shared context of this step
    //
    private static BpStepFlag getFlagForStep(BpStepType step) {
        BpContext context;
        try {
            // fails if no context is available for the step yet
            context = step.factory.getXiProcess().getContext();
        }
        catch (Throwable t) {
            // Any failure while reaching the context, including errors, is treated as having no
            // context yet.
            return null;
        }

        // All flags of a context sit in one map stored as a context parameter under this class
        // name.
        Map flags = (Map)context.getParameter(MAP_ID);
        if (flags == null) {
            flags = new Hashtable();
            context.setParameter(MAP_ID,flags);
        }

        // one flag per step class, created on first request
        Object obj = flags.get(step.getClass().getName());
        // Flags are keyed by step class name, so each concrete step type shares a single flag per
        // context.
        if (obj == null) {
            obj = new BpStepFlag();
            flags.put(step.getClass().getName(),obj);
        }

        return (BpStepFlag)obj;
    }

    /**
     * Switches on the flag forthe requesting step. The flag is not switched on
     * if the step is not yet registered or if the flag is already set.
     * @param   step <code>BpStepType</code>
     * @return  <code>true</code> if the flag was successfully switched on
     */
    protected boolean requestFlag(BpStepType step) {
        if (step == null) return false;
        // Unenrolled steps can neither take nor release the flag.
        if (!peers.containsKey(step)) return false;
        // First come wins: a second request fails until the owner releases the flag.
        if (flagOwner != null) return false;

        return setFlag(step,true);
    }

    /**
     * Switches off the flag of the requesting step. Only the owner step can set
     * the flag to <code>false</code>.
     * @param   step <code>BpStepType</code>
     * @return  <code>true</code> if the flag was successfully switched off
     */
    protected boolean releaseFlag(BpStepType step) {
        if (step == null) return false;
        if (!peers.containsKey(step)) return false;
        if (step != flagOwner) return false;

        return setFlag(step,false);
    }

    //
    // switch the flag to the new state (true or false).
    //
    private boolean setFlag(BpStepType step, boolean enableFlag) {
        if (enableFlag) {
            flagOwner = step;
            peers.put(step,Boolean.TRUE);
        }
        else {
            peers.put(step,Boolean.FALSE);
            flagOwner = null;
        }
        return true;
    }

    /**
     * Tells if the step has a switch on his flag.
     * @param   step <code>BpStepType</code>
     * @return  <code>true</code> if the flag of the supplied steps is switched on
     */
    protected boolean hasFlag(BpStepType step) {
        // A step that is not enrolled reports false instead of failing on a missing entry.
        return (peers.containsKey(step)) ? ((Boolean)peers.get(step)).booleanValue() : false;
    }

    /**
     * Tells if any of the enrolled steps has the flag set.
     * @return  <code>true</code> if the flag is currently set
     */
    protected boolean isFlagSet() {
        return (flagOwner != null);
    }

    /**
     * Enrols one step into the flag ownership circle of the host step. Steps
     * without parent are not enrolled.
     * @param   peer
     */
    protected void addPeer(BpStepType peer) {

        if (peer == null) return;
        if (peers.containsKey(peer)) return;
        // Steps not yet placed in the tree are skipped, so requestFlag stays false for them until
        // they are enrolled after gaining a parent.
        if (peer.getParent() == null) return;

        peers.put(peer,Boolean.FALSE);
    }

    /**
     * Removes the supplied step from the flag ownership circle of the host
     * step. If the step currently owns the flag, the flag is released first.
     * @param   peer
     */
    protected void removePeer(BpStepType peer) {

        if (peer == null) return;
        // Releasing before removal keeps flagOwner from pointing to a step that is no longer
        // enrolled.
        if (peer == flagOwner) setFlag(peer,false);
        peers.remove(peer);
    }

    /**
     * Tells if a step is enrolled in the flag ownership circle of the host
     * step.
     * @param   peer
     * @return  <code>true</code> if the step is currently enrolled in the flag
     *          ownership circle
     */
    protected boolean containsPeer(BpStepType peer) {
        return (peer == null) ? false : peers.containsKey(peer);
    }

    /**
     * Tells each enrolled step to refresh its properties.
     */
    protected void refreshPeers() {
        Iterator it = peers.keySet().iterator();
        while (it.hasNext()) ((BpStepType)it.next()).refreshProperties();
    }

    /**
     * Returns the current flag owner.
     * @return flagOwner BpStepType
     */
    protected BpStepType getFlagOwner() {
        return this.flagOwner;
    }
}
