/*
 * Answers type and workspace questions against the current filter settings held in one
 * IFilterInformation. Every type query goes through the private filter helper. When the scope is
 * ALL or restriction is off, the helper copies the candidate types unchanged; otherwise it keeps
 * only those in an allowed set. Display queries take the allowed set from the information's
 * displayed types. Editable queries take it from the editable types, which exist only when the
 * information is the usage-profile editable kind.
 */
package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * Contains the <code>Default</code> implementation of {@link IFilter}.
 * <p>
 * 
 */
public class DefaultFilter implements IFilter {

  private static final Logger LOG = Logger.getLogger(DefaultFilter.class);

  /**
   * Sole state; equality, hashing and every answer here derive from it.
   */
  private final IFilterInformation info;

  public DefaultFilter(IFilterInformation info) {
    this.info = info;
  }

  public Set<XiTypeId> calculateAllowedTypes(Collection<XiTypeId> allPossibleTypes) {
    return filter(allPossibleTypes, info.getDisplayedTypes(), info.isTypeRestrictionEnabled(),
        EScope.FILTERED);
  }

  public Set<XiTypeId> getTypes(EScope scope, ETypeCategory category) {

    return filter(category.getSet(), info.getDisplayedTypes(), info.isTypeRestrictionEnabled(),
        scope);
  }

  /**
   * The scope is not consulted; the workspaces come straight from the information.
   */
  public Set<WorkspaceId> getWorkspaces(EScope scope) {
    return info.getDisplayedWorkspaces();
  }

  public boolean isTypeAllowed(XiTypeId requestedTypeId) {
    // in case of an empty set isTypeAllowed must return false if the restriction is enabled !
    return !info.isTypeRestrictionEnabled() || info.getDisplayedTypes().contains(requestedTypeId);
  }

  public boolean isTypeRestrictionEnabled() {
    return info.isTypeRestrictionEnabled();
  }

  public boolean isWorkspaceRestrictionEnabled() {
    return info.isWorkspaceRestrictionEnabled();
  }

  /**
   * Example: set {A, C}, allowed {A, B}, restricted, FILTERED gives a read-only {A}; unrestricted
   * or ALL gives a modifiable copy {A, C}. Any other scope while restricted, such as SYSTEM, logs
   * an error and throws.
   */
  private static <T> Set<T> filter(Collection<T> set, Set<T> allowed, boolean isRestricted,
      EScope scope) {
    if (EScope.ALL == scope || !isRestricted) {
      return new HashSet<T>(set);
    }

    if (EScope.FILTERED == scope) {
      Set<T> result = new HashSet<T>();

      Iterator<T> iter = set.iterator();
      while (iter.hasNext()) {
        T element = iter.next();
        if (allowed.contains(element)) {
          result.add(element);
        }
      }

      return Collections.unmodifiableSet(result);
    }

    LOG
        .log(
            Level.ERROR,
            (Category) null,
            "IBF.corelib.000450",
            "{0} is not handled in Filter (<T> Set<T> filter(Collection<T> set, Set<T> allowed, EScope scope)).",
            (Throwable) null, new Object[] { scope });

    throw new com.sap.aii.utilxi.misc.api.UnreachableException();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof DefaultFilter)) {
      return false;
    }
    DefaultFilter other = (DefaultFilter) obj;
    // Two filters are equal exactly when their wrapped information compares equal through
    // EqualsUtil; hashCode follows the same information.
    return EqualsUtil.isEqual(info, other.info);
  }

  public int hashCode() {
    return info.hashCode();
  }

  protected final Set<XiTypeId> getSet(ETypeCategory category) {
    return category.getSet();
  }

  /**
   * Returns a set of editable elements of allPossibleTypes if it matches the employed filter,
   * otherwise an empty set.
   */
  public Set<XiTypeId> calculateAllowedEditableTypes(Collection<XiTypeId> allPossibleTypes) {
    // When restriction is on but the information has no editable types, the allowed set is empty,
    // so nothing passes; with restriction off every input type passes.
    return filter(allPossibleTypes, getEditableTypes(), info.isTypeRestrictionEnabled(),
        EScope.FILTERED);
  }

  public boolean isEditableTypeAllowed(XiTypeId requestedTypeId) {
    // Checked before the restriction flag, so this answers false even when restriction is off,
    // unlike isTypeAllowed.
    if (!(info instanceof IUsageProfileEditableFilterInformation)) {
      return false;
    }
    // in case of an empty set isTypeAllowed must return false if the restriction is enabled !
    return !info.isTypeRestrictionEnabled() || getEditableTypes().contains(requestedTypeId);
  }

  public Set<XiTypeId> getEditableTypes(EScope scope, ETypeCategory category) {
    if (info instanceof IUsageProfileEditableFilterInformation) {
      return filter(category.getSet(), getEditableTypes(), info.isTypeRestrictionEnabled(), scope);
    }
    return Collections.emptySet();
  }

  /**
   * Empty for any information that is not the editable kind, which makes restricted editable
   * queries return nothing.
   */
  private Set<XiTypeId> getEditableTypes() {
    if (info instanceof IUsageProfileEditableFilterInformation) {
      return ((IUsageProfileEditableFilterInformation) info).getEditableTypes();
    } else {
      return Collections.emptySet();
    }
  }
}
