// Stand-in for the application server's security service (outside code): started by the host
// from stubs' services.xml, it registers itself as the SecurityContext that the host binds in JNDI
// under the service name "security". Of that service it does what its callers use: the protection
// domains of deployed components and the permissions granted to them. A permission granted to a
// named domain is held by that domain's code. The host runs every component in its one class loader
// (the one that loads this class), so each named domain stands for the code of that loader: once
// granted, a permission holds for the host's code in every access control check (a java.security
// Policy that adds the grants to the policy in force before). Every component's policy
// configuration authenticates the server's default way: a JAAS login context over the one login
// module PasswordLoginModule, which logs a web request's user on against the host's users. Roles
// are not offered.
package com.sap.engine.interfaces.security;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.interfaces.security.auth.PasswordLoginModule;
import com.sap.engine.interfaces.security.userstore.UserStore;
import com.sap.engine.lib.security.ProtectedProtectionDomain;

public class SecurityServiceFrame implements ApplicationServiceFrame, SecurityContext, AuthorizationContext,
        ProtectionDomainContext {

    /** the named domains and the permissions granted to each */
    private final Map<String, Permissions> domains = new LinkedHashMap<>();
    private ApplicationServiceContext context;
    private Policy previous;

    public void start(ApplicationServiceContext context) {
        this.context = context;
        previous = Policy.getPolicy();
        final ClassLoader components = SecurityServiceFrame.class.getClassLoader();
        Policy.setPolicy(new Policy() {
            public boolean implies(ProtectionDomain pd, Permission p) {
                if (previous.implies(pd, p)) {
                    return true;
                }
                if (pd == null || pd.getClassLoader() != components) {
                    return false;
                }
                synchronized (domains) {
                    for (Permissions granted : domains.values()) {
                        if (granted.implies(p)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            public PermissionCollection getPermissions(ProtectionDomain pd) {
                return previous.getPermissions(pd);
            }
        });
        context.getContainerContext().getObjectRegistry().registerInterface(this);
    }

    public void stop() {
        context.getContainerContext().getObjectRegistry().unregisterInterface();
        Policy.setPolicy(previous);
    }

    public AuthenticationContext getAuthenticationContext() {
        return null;
    }

    public AuthorizationContext getAuthorizationContext() {
        return this;
    }

    public SecurityContext getPolicyConfigurationContext(String policyConfiguration) {
        return policyConfiguration == null ? null : new PolicyConfiguration(policyConfiguration);
    }

    /** the security context of one component: its authentication is the server's default */
    private final class PolicyConfiguration implements SecurityContext, AuthenticationContext {
        private final String name;
        private final AppConfigurationEntry[] modules = {new AppConfigurationEntry(PasswordLoginModule.class.getName(),
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.emptyMap())};

        PolicyConfiguration(String name) {
            this.name = name;
        }

        public AuthenticationContext getAuthenticationContext() {
            return this;
        }

        public AuthorizationContext getAuthorizationContext() {
            return SecurityServiceFrame.this;
        }

        public SecurityContext getPolicyConfigurationContext(String policyConfiguration) {
            return SecurityServiceFrame.this.getPolicyConfigurationContext(policyConfiguration);
        }

        public AppConfigurationEntry[] getLoginModules() {
            return modules.clone();
        }

        public LoginContext getLoginContext(Subject subject, CallbackHandler handler) throws LoginException {
            return new LoginContext(name, subject == null ? new Subject() : subject, handler, new Configuration() {
                public AppConfigurationEntry[] getAppConfigurationEntry(String n) {
                    return modules;
                }
            });
        }

        public UserStore getAuthenticationUserStore() {
            return null;
        }
    }

    public ProtectionDomainContext getProtectionDomainContext() {
        return this;
    }

    public SecurityRoleContext getSecurityRoleContext() {
        return null;
    }

    public ProtectionDomain[] getProtectionDomains() {
        synchronized (domains) {
            return domains.entrySet().stream().map(e -> {
                Permissions copy = new Permissions();
                e.getValue().elementsAsStream().forEach(copy::add);
                return new ProtectedProtectionDomain(e.getKey(), true,
                        SecurityServiceFrame.class.getProtectionDomain().getCodeSource(), copy);
            }).toArray(ProtectionDomain[]::new);
        }
    }

    /** the host knows no call stack of components (see ProtectionDomainFactory): none */
    public ProtectionDomain[] getProtectionDomainStack() {
        return new ProtectionDomain[0];
    }

    /** grants the permission (class name, target, actions) to the named domain */
    public void grantPermission(String protectionDomain, String permissionClass, String target, String action)
            throws SecurityException {
        if (protectionDomain == null || permissionClass == null) {
            throw new SecurityException("no protection domain or permission given");
        }
        Permission p;
        try {
            Class<? extends Permission> c = Class.forName(permissionClass).asSubclass(Permission.class);
            p = action == null ? c.getConstructor(String.class).newInstance(target)
                    : c.getConstructor(String.class, String.class).newInstance(target, action);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new SecurityException("permission " + permissionClass + "(" + target + ", " + action
                    + ") cannot be made: " + e, e);
        }
        synchronized (domains) {
            domains.computeIfAbsent(protectionDomain, n -> new Permissions()).add(p);
        }
    }

    /** takes the permission (class name, target, actions) from the named domain */
    public void clearPermission(String protectionDomain, String permissionClass, String target, String action)
            throws SecurityException {
        if (protectionDomain == null || permissionClass == null) {
            throw new SecurityException("no protection domain or permission given");
        }
        synchronized (domains) {
            Permissions granted = domains.get(protectionDomain);
            if (granted != null) {
                Permissions kept = new Permissions();
                granted.elementsAsStream().filter(p -> !(p.getClass().getName().equals(permissionClass)
                        && p.getName().equals(target) && (action == null || action.equals(p.getActions()))))
                        .forEach(kept::add);
                domains.put(protectionDomain, kept);
            }
        }
    }
}
