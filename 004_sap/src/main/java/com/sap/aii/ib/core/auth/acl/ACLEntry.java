package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * one row of an permission table Consists of a principal and action set of permissions of that principal
 * inside the permission table.
 */
public class ACLEntry implements Serializable {

	private static final long serialVersionUID = 42L;

	/**
     * actions for a certain principal.
     */
    private EnumSet<ACLAction> actions = EnumSet.noneOf(ACLAction.class);

    /**
     * the principal in the form of a link.
     */
    private Link principalLink;

    /**
     * @return a reference to the action set of the ACLEntry
     */
    public EnumSet<ACLAction> getActions() {
        // The live set is returned rather than a copy, so changes made by the caller also change
        // this entry.
        return actions;
    }

    /**
     * @param pActions set the action set of the ACLEntry
     */
    public void setActions(final EnumSet<ACLAction> pActions) {
        // The given set is stored as it is, so later changes to it show here. Passing null makes
        // every action method below throw.
        this.actions = pActions;
    }

    /**
     * @return a reference to the principal
     */
    public Link getPrincipalLink() {
        return principalLink;
    }

    /**
     * @param pPrincipalLink a reference to the principal to set in the ACLEntry
     */
    public void setPrincipalLink(final Link pPrincipalLink) {
        this.principalLink = pPrincipalLink;
    }

    /**
     * @return the principal name without namespace of the ACLEntry
     */
    public String getPrincipalName() {
        // This reads only the first key element and throws if no principal has been set.
        return principalLink.getKey().getKeyElement(0);
    }

    /**
     * @return the principal XiTypeId of the ACLEntry
     */
    public XiTypeId getPrincipalType() {
        return principalLink.getTypeId();
    }

    /**
     * Set the entry's principal.
     *
     * @param pPrincipalType The principal's type id.
     * @param pPrincipalName The principal's name.
     */
    public void setPrincipal(final XiTypeId pPrincipalType, final String pPrincipalName) {
        XiKey key = XiKey.getInstance(pPrincipalType, pPrincipalName);
        this.principalLink = LinkFactory.createLink(key);
    }

    /**
     * Add an action for the given principal.
     * 
     * @param pAddAction
     *            to add for the given principal
     */
    public void addAction(final ACLAction pAddAction) {
        actions.add(pAddAction);
    }

    /**
     * Add all action for the given principal.
     * 
     * @param pAddActions
     *            an action set to add for the given principal.
     */
    public void addAllActions(final Collection<ACLAction> pAddActions) {
        actions.addAll(pAddActions);
    }

    /**
     * Remove action for the given principal.
     * 
     * @param pRemoveAction
     *            an action to remove for the given principal.
     */
    public void removeAction(final ACLAction pRemoveAction) {
        actions.remove(pRemoveAction);
    }

    /**
     * Removes all action for the given principal.
     */
    public void removeAllActions() {
        actions.clear();
    }

    /**
     * Return iterator over the action set.
     * 
     * @return an iterator over the action set.
     */
    public Iterator<ACLAction> getActionIterator() {
        return actions.iterator();
    }

    @Override
    public boolean equals(final Object pObj) {
        // Two entries are equal when they have the same principal name and principal type; their
        // action sets are ignored. An entry without a principal link is not even equal to itself.
        if (!(pObj instanceof ACLEntry)) {
            return false;
        }
        final ACLEntry oEntry = (ACLEntry) pObj;

        if ((principalLink == null) || (oEntry.principalLink == null)) {
            return false;
        }

        if (!oEntry.principalLink.getKey().getKeyElement(0).equals(
                principalLink.getKey().getKeyElement(0))) {
            return false;
        }
        if (!oEntry.principalLink.getTypeId().equals(principalLink.getTypeId())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        if (principalLink == null) {
            return 17;
        }
        // The hash uses the same two fields that equals compares, so equal entries always have
        // equal hashes. 17 is the value for an entry with no link, which equals nothing.
        return principalLink.getTypeId().hashCode() * 17
                + principalLink.getKey().getKeyElement(0).hashCode();
    }

}
