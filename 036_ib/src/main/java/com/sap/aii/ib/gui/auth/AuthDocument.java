/*
 * Represents one authorization role as a framework document whose key is an AuthKey holding the
 * role name. Role definitions are opened, closed and deleted through the shared
 * AuthorizationDelegate, addressed by that name. load(String) opens the role for read or edit and
 * checks its structure; unlock and close release it. Saving only clears the key's new flag, and
 * locking does nothing. Editing and deleting also depend on the role definition held by the
 * container's AuthEditView.
 */
package com.sap.aii.ib.gui.auth;

import com.sap.aii.ib.client.auth.AuthorizationDelegate;
import com.sap.aii.ib.core.auth.tsr.RoleDefinition;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 *
 * Performs all kind of document-based/document-related actions for a role.
 */

public class AuthDocument extends Document {

    protected Logger log = Logger.getLogger(AuthDocument.class.getName());

    protected static final String RB = "com.sap.aii.ib.gui.auth.rb_auth.";

    private static final String ADVANCED_TITLE = BabelMessage.createString(RB + "ADVANCED_TOOLTIP", new Object[0]);

    private static final String SIMPLE_TITLE = BabelMessage.createString(RB + "SIMPLE_SEARCH_TOOLTIP", new Object[0]);

    private String title = "";

    private AuthorizationDelegate delegate = AuthorizationDelegate.getInstance();

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.Document#getTitle()
     */
    public String getTitle() {
        return getRoleName();
    }

    /**
     * Returns the key value's string form, or an empty string when the document has no key yet; in
     * that case delegate calls receive an empty name.
     */
    public String getRoleName() {
        String result = "";
        AuthKey key = (AuthKey) getDocumentKey();
        if (key != null) {
            result = key.getValue().toString();
        }
        return result;
    }

    /**
     * Stores one of two localized tooltip texts and asks the container to redraw its title.
     */
    public void setTitle(boolean advanced) {
        if (advanced) {
            title = ADVANCED_TITLE;
        } else {
            title = SIMPLE_TITLE;
        }

        getContainer().refreshTitle();
    }

    public ICheckResult delete(boolean silent) throws PersistenceException, SilentCancellationException {
        ICheckResult result = null;
        // Closes the role, then deletes it. Any failure is wrapped in a PersistenceException,
        // which is thrown, or returned as the check result when silent is true; on success the
        // result is null.
        try {
            getDelegate().closeRoleDef(getRoleName());
            getDelegate().delete(getRoleName());
        } catch (Exception e) {
            PersistenceException persEx = new PersistenceException(e);
            if (!silent) {
                throw persEx;
            }
            result = persEx;
        }
        return result;
    }

    public void load() throws PersistenceException {
    // nothing done
    }

    /**
     * Loads the role definition and checks that its structure matches
     * the given type indicator
     *
     * @param typeIndicator
     * @throws PersistenceException
     */
    public RoleDefinition load(String typeIndicator) throws PersistenceException {
        RoleDefinition roleDefinition = null;
        try {
            // Display mode opens the role read-only. Otherwise it is opened for edit, and the
            // document is flagged modified exactly when the key is new, so a freshly created role
            // counts as unsaved.
            if (isDisplayMode()) {
                roleDefinition = getDelegate().openRoleDefForRead(getRoleName());
            } else {
                roleDefinition = getDelegate().openRoleDefForEdit(getRoleName());
                internalSetModified(((AuthKey) getDocumentKey()).isNew());
            }
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
        // A null definition skips this check and is returned as it is; a definition whose RDS name
        // differs from typeIndicator is rejected.
        if (roleDefinition != null && !roleDefinition.getNameOfRds().equals(typeIndicator)) {
            throw new PersistenceException(new BabelMessage(RB + "WRONG_ROLE_STRUCTURE", new Object[0]));
        }
        return roleDefinition;
    }    

    /**
     * Only clears the key's new flag; nothing is written through the delegate here.
     */
    public void save() throws PersistenceException, SilentCancellationException {
        ((AuthKey) getDocumentKey()).setNew(false);
    }

    public void create(ICreateContext ctx) {
    //Nothing done
    }

    public void lock() throws LockingException, SilentCancellationException {
    //No Locking done
    }

    /**
     * Releasing means closing the role definition; delegate failures are rethrown as
     * LockingException.
     */
    public void unlock() throws LockingException {
        try {
            getDelegate().closeRoleDef(getRoleName());
        } catch (Exception e) {
            throw new LockingException(e);
        }
    }

    /**
     * Makes the same close call as unlock, but failures are only logged, so closing the document
     * never throws.
     */
    public void close() {
        try {
            getDelegate().closeRoleDef(getRoleName());
        } catch (Exception e) {
            log.error("Could not close role " + getRoleName(), e);
        }
    }

    public boolean suppressComment() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.Document#isLoadedOrCreated()
     */
    public boolean isLoadedOrCreated() {
        return true;
    }

    public AuthorizationDelegate getDelegate() {
        return delegate;
    }

    public boolean isEditable() {
        boolean result = super.isEditable();
        // The container's view must be an AuthEditView; when no role definition is loaded, the
        // base result stands.
        RoleDefinition rDef = ((AuthEditView) getContainer().getView()).getRoleDefinition();
        if (rDef != null) {
            result = result && (!rDef.getIsImmutable());
        }
        return result;
    }

    public boolean isDeletable() {
        boolean result = super.isDeletable();
        RoleDefinition rDef = ((AuthEditView) getContainer().getView()).getRoleDefinition();
        if (rDef != null) {
            result = result && (!rDef.getIsImmutable());
        }
        return result;
    }
}
