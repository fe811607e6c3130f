/*
 * Gives client code access to the ACL bean. Each public method fetches the bean through
 * getACLBean, forwards its arguments unchanged and returns the bean's result as is. Apart from the
 * login service handed to the BeanAccessHandler superclass at construction, nothing is stored here
 * between calls. Failures all follow one pattern: a RemoteException goes to
 * handleRemoteExInBusinessMethod, and a RuntimeException goes to handleRuntimeExInBusinessMethod
 * together with the bean reference obtained so far. If either handler returns, an
 * UnreachableException is thrown. Callers obtain instances through
 * IACLDelegate.Factory.getDelegate, which builds a new delegate on every call.
 */
package com.sap.aii.ib.client.auth.acl;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.IPermCheckResult;
import com.sap.aii.ib.core.auth.acl.UIACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.auth.acl.ACLBI;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Delegate class for the ACL functions
 * </p>
 * 
 */
final class ACLDelegate extends BeanAccessHandler implements IACLDelegate {

  /**
   * Name handed to getBean in getACLBean; every business method obtains the bean through this one
   * name.
   */
  private static final String JNDI_NAME = "ACLBean";

  /**
   * The login service is read from LoginServiceProvider when the delegate is constructed and
   * passed to the BeanAccessHandler constructor, before any business method can run.
   */
  protected ACLDelegate() {
    super(LoginServiceProvider.getLoginService());
  }

  /**
   * Called again in every business method rather than kept in a field here. The cast to ACLBI
   * makes a bean of another type fail with a ClassCastException. Because it is thrown inside the
   * callers' try blocks, that exception reaches handleRuntimeExInBusinessMethod.
   */
  protected ACLBI getACLBean() {
    return (ACLBI)getBean(JNDI_NAME);
  }

  public BasicACL loadACL(IACLKey key) throws ACLException {
    // Declared null outside the try so the catch block can still pass it to the runtime handler.
    // If getACLBean itself fails, the handler receives null; otherwise it receives the bean whose
    // call failed.
    ACLBI aclBean = null;

    try {
      aclBean = getACLBean();

      return aclBean.getACL(key);

    } catch (RemoteException remex) {
      // If this handler returns instead of throwing, the UnreachableException below ends the
      // method. No path therefore leaves without a value or an exception, which the compiler
      // requires for a non-void method. The same pair of statements follows every handler call in
      // this class.
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      // The bean reference travels with the exception, and it is null when the lookup itself
      // threw. The same try/catch shape repeats in every method below.
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public BasicACL getInheritedACL(IACLKey key) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.getInheritedACL(key);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public void saveACL(BasicACL acl) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      aclBean.saveACL(acl);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public void propagateOnSubFolders(BasicACL acl) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();
      // The ACL is forwarded to the bean's setOnSubFolders with no check or copy made here.
      // Whatever propagation happens is done by that bean call.
      aclBean.setOnSubFolders(acl);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public void deleteACL(BasicACL acl) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();
      aclBean.deleteACL(acl);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public boolean isCurrentUserMaintainer(IACLKey key) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.isCurrentUserMaintainer(key);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public BasicACL createACL(IACLKey key) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.createACL(key);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public EnumSet<ACLAction> getAllowedActions(IACLKey key) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.getAllowedActions(key);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public Collection<BasicACL> getAllMaintainedACL() throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.getAllMaintainedACL();

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public boolean hasExecutePermission(XiReference aObjRef,
      XiReference aFolderRef) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.hasExecutePermission(aObjRef, aFolderRef);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public boolean hasPermission(XiReference aObjRef, XiReference aFolderRef,
      ACLAction aAclAction) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.hasPermission(aObjRef, aFolderRef, aAclAction);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }

  }

  /**
   * RemoteException appears in this throws clause, yet a RemoteException raised by the bean call
   * is caught below and routed to the handler like in the other methods.
   */
  public HashMap<XiReference, Boolean> hasPermission(Set<XiReference> aObjRefs,
      ACLAction aAclAction) throws ACLException, RemoteException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.hasPermission(aObjRefs, aAclAction);

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  /**
   * There is no RemoteException catch here. Java rejects catching a checked exception the try
   * block cannot throw, so this bean overload does not declare it, and only runtime failures reach
   * a handler.
   */
  public boolean hasPermission(IACLKey aAclKey, ACLAction aAclAction)
      throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.hasPermission(aAclKey, aAclAction);
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public Map<IACLKey, IPermCheckResult[]> hasPermission(
      Map<IACLKey, ACLAction[]> aCheckActionsForKeyMap) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.hasPermission(aCheckActionsForKeyMap);
    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  /**
   * Same single-catch shape as the key-based hasPermission. With no throws clause, a failure
   * leaves only as whatever the runtime handler throws, or as UnreachableException if the handler
   * returns.
   */
  public boolean isAclEnabled() {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.isAclEnabled();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  /**
   * Mirrors isAclEnabled: only runtime failures are caught, and the bean's flag is returned
   * unchanged.
   */
  public boolean isAdvanceAclEnabled() {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.isAdvanceAclEnabled();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public boolean checkSourceAndTargetPermission(IACLKey aSourceAclKey,
      IACLKey aTargetAclKey, ACLAction[] aSourceActions,
      ACLAction[] aTargetActions) throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      // Source key, target key, source actions and target actions are passed in exactly this
      // order. Swapping any pair would check an action list against the wrong key.
      return aclBean.checkSourceAndTargetPermission(aSourceAclKey,
          aTargetAclKey, aSourceActions, aTargetActions);
    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

  public Collection<BasicACL> getAllInheritedACLs(IACLKey key)
      throws ACLException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      // The collection from the bean is held in a local and returned without filtering or copying.
      Collection<BasicACL> allInheritedAcls = aclBean
          .getAllInheritedACLs(key);
      return allInheritedAcls;

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

	/**
	 * Unlike the other methods, both catch blocks fall through to one shared throw after the try.
	 * The outcome is the same: a handler that returns leads to UnreachableException.
	 */
	public List<String> getFilteredPrincipalValues(XiTypeId lSearchTypeId,
			String lSearchFilter) throws ACLException {
		ACLBI aclBean = null;
		try {
			aclBean = getACLBean();
			return aclBean.getFilteredPrincipalValues(lSearchTypeId,  lSearchFilter);

		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, aclBean);
		}
		// Reached only when a catch block's handler returned normally. A successful call leaves
		// through the return inside the try.
		throw new UnreachableException();
	}
	
  public Collection<UIACL> getAllMaintainedUIACL()
      throws ACLException, XiServerItemException {
    ACLBI aclBean = null;
    try {
      aclBean = getACLBean();

      return aclBean.getAllMaintainedUIACL();

    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new UnreachableException();
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, aclBean);
      throw new UnreachableException();
    }
  }

}
