package com.sap.aii.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.UserContext;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.core.role.imp.PermissionRoles;

/**
 * The user context of com.sap.aii.sec.svc checks a user's actions through the roles the user holds
 * (here through a group): a user without the role is refused, one with it passes.
 */
class UserContextImplTest {

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
        IRole role = UMFactory.createRole("XiSecArchiveOperator");
        UMFactory.createGroup("SecOperators");
        role.addGroupMember(UMFactory.getGroupFactory().getGroup("GRUP.PRIVATE_DATASOURCE.un:SecOperators").getUniqueID());
        PermissionRoles.addAction(role, "sap.com", "com.sap.xi.sec", "ArchiveMessages");
        UMFactory.addUserToGroup("alice", "SecOperators");
    }

    @Test
    void aUserWithoutTheActionIsRefusedAndOneWithItPasses() throws Exception {
        UserContext uc = ((SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc")).getUserContext();
        IUser alice = uc.getIUser("alice");
        IUser bob = uc.getIUser("bob");

        assertTrue(uc.hasAction(alice, "ArchiveMessages"));
        assertFalse(uc.hasAction(bob, "ArchiveMessages"));
        assertFalse(uc.hasAction(alice, "DeleteMessages"));

        assertTrue(uc.hasAction(alice, "sap.com/com.sap.xi.sec", "ArchiveMessages"));
        assertFalse(uc.hasAction(alice, "sap.com/other.app", "ArchiveMessages"));
        assertArrayEquals(new String[] { "sap.com/com.sap.xi.sec$ArchiveMessages" },
                uc.getActionsOfUser(alice, "sap.com/com.sap.xi.sec"));
        assertNull(uc.getActionsOfUser(bob, "sap.com/com.sap.xi.sec"));
    }

    @Test
    void aRoleIsMatchedOnlyByTheWholeActionName() throws Exception {
        UserContext uc = ((SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc")).getUserContext();
        IUser alice = uc.getIUser("alice");

        assertFalse(uc.hasAction(alice, "sap.com/com.sap.xi.sec", "Archive"));
    }

    @Test
    void theLoggedOnUserIsTheCurrentUser() throws Exception {
        UserContext uc = ((SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc")).getUserContext();
        UMFactory.logon("alice");
        try {
            assertEquals("alice", UserContextImpl.getUser());
            assertTrue(uc.hasAction(uc.getIUser(), "ArchiveMessages"));
        } finally {
            UMFactory.logon(null);
        }
        assertEquals("Guest", UserContextImpl.getUser());
    }
}
