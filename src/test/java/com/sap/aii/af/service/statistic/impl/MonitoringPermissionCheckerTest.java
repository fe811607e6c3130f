/*
 * Builds an IUser proxy that answers each call by asking a Permissions collection whether it
 * implies the Permission passed in. It also builds a MessageData proxy with fixed parties,
 * services and action, then asks MonitoringPermissionChecker about the payload action. An allow
 * for the receiver service grants access, no permission refuses it, and a matching deny_payload
 * for the sender service overrides the allow. The remaining tests call implies on single
 * permissions: an action list holding edit_payload, and service restrictions that must not match a
 * request for another service attribute.
 */
package com.sap.aii.af.service.statistic.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.mdt.util.MonitoringPermission;
import com.sap.aii.mdt.util.MonitoringPermissionExt;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.security.api.IUser;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.security.Permissions;

import org.junit.jupiter.api.Test;

/** A user's monitoring permissions on a message: a deny permission for its attributes wins over an allow. */
class MonitoringPermissionCheckerTest {

    static IUser user(Permission... granted) {
        Permissions p = new Permissions();
        for (Permission g : granted) {
            p.add(g);
        }
        // Every method of the user proxy is answered this way, so it only serves calls whose first
        // argument is a Permission.
        return (IUser) Proxy.newProxyInstance(IUser.class.getClassLoader(), new Class<?>[] {IUser.class},
                (proxy, m, args) -> p.implies((Permission) args[0]));
    }

    @Test
    void aDenyPermissionRefusesWhatAnAllowPermissionGrants() {
        MessageData order = (MessageData) Proxy.newProxyInstance(MessageData.class.getClassLoader(), new Class<?>[] {MessageData.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getFromParty": return new Party("Shop");
                        case "getToParty": return new Party("Shop");
                        case "getFromService": return new Service("OrderSystem");
                        case "getToService": return new Service("ERP");
                        // Any other method returns the same Action, so only the four party and
                        // service getters give different answers.
                        default: return new Action("Order_In", "urn:shop:orders");
                    }
                });
        MonitoringPermissionExt allow = new MonitoringPermissionExt("receiverService=ERP", "payload");
        assertTrue(MonitoringPermissionChecker.hasPermission(user(allow), order, "payload"));
        assertFalse(MonitoringPermissionChecker.hasPermission(user(), order, "payload"));
        // The deny matches the order through its sender service OrderSystem, and the allow matches
        // through its receiver service ERP. The deny wins.
        assertFalse(MonitoringPermissionChecker.hasPermission(user(allow,
                new MonitoringPermissionExt("senderService=OrderSystem", "deny_payload")), order, "payload"));
        // a deny of another action, or for other messages, leaves the allow in force
        assertTrue(MonitoringPermissionChecker.hasPermission(user(allow,
                new MonitoringPermissionExt("senderService=OrderSystem", "deny_display"),
                new MonitoringPermissionExt("senderService=Billing", "deny_payload")), order, "payload"));
    }

    @Test
    void anEditPayloadActionInAListIsRead() {
        assertTrue(new MonitoringPermissionExt("receiverService=ERP", "display,edit_payload")
                .implies(new MonitoringPermissionExt("receiverService=ERP", "edit_payload")));
    }

    @Test
    void aSenderServiceRestrictionDoesNotImplyARequestWithoutASenderService() {
        // The request names only a receiver service, so a permission restricted by sender service
        // has nothing to match and must not imply it.
        assertFalse(new MonitoringPermissionExt("senderService=OrderSystem", "payload")
                .implies(new MonitoringPermissionExt("receiverService=ERP", "payload")));
    }

    @Test
    void aServiceRestrictionDoesNotImplyARequestForAnotherReceiverService() {
        // A plain service restriction is checked with both permission classes. OrderSystem differs
        // from the requested receiver ERP, so neither may imply the request.
        assertFalse(new MonitoringPermissionExt("service=OrderSystem", "payload")
                .implies(new MonitoringPermissionExt("receiverService=ERP", "payload")));
        assertFalse(new MonitoringPermission("service=OrderSystem", "payload")
                .implies(new MonitoringPermissionExt("receiverService=ERP", "payload")));
    }
}
