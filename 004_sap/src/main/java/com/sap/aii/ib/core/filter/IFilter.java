package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;

import java.util.Collection;
import java.util.Set;

/**
 * 
 * <p>
 * Provides different services around the current filter setting.
 * <p>
 * <li><strong>instance</strong><br/> Clients shall request an instance from the
 * {@link IFilterService} each time they need it. The filter returns the current {@link IFilter}
 * which may depends on the context of the client (thread, transaction, ...).
 * 
 */
public interface IFilter {

  /**
   * @return True if the current filter setting restricts the types of the OA-objects.
   */
  boolean isTypeRestrictionEnabled();

  /**
   * @return True if the current filter setting restricts the workspaces.
   */
  boolean isWorkspaceRestrictionEnabled();

  /**
   * Provides types based on {@link XiTypeCategory} classifications or some other like
   * {@link XiTypeIdListProvider} (internal).
   * 
   * @param scope If provides the source of data: using all data or only the allowed.
   * @param category The type category.
   * @return A filtered set of types valid for the provided category(ies).
   */
  Set<XiTypeId> getTypes(EScope scope, ETypeCategory category);

  /**
   * @param scope If provides the source of data: using all data or only the allowed.
   * @return Allowed workspaces for the current filter.
   */
  Set<WorkspaceId> getWorkspaces(EScope scope);

  /**
   * Filters the elements of the input set which match the current filter.
   * 
   * @param allPossibleTypes The input set
   * @return The filtered elements of input set
   */
  Set<XiTypeId> calculateAllowedTypes(Collection<XiTypeId> allPossibleTypes);

  /**
   * @param requestedTypeId The tested type ID
   * @return True if the type ID match the filter.
   */
  boolean isTypeAllowed(XiTypeId requestedTypeId);

  /**
   * @return True if the given editable type is allowed; false if the specific filter information
   *         does not support editable types in general.
   */
  boolean isEditableTypeAllowed(XiTypeId requestedTypeId);

  /**
   * Returns the elements of allPossibleTypes which match the editable types of the employed
   * filter.
   */
  Set<XiTypeId> calculateAllowedEditableTypes(Collection<XiTypeId> allPossibleTypes);

  /**
   * If minScope equals ALL a set of all elements of the category will be returned, for minScope
   * equals FILTERED only editable elements matching the filter will be returned. When the specified
   * filter information does not support editable types in general, an empty set will be returned.
   */
  Set<XiTypeId> getEditableTypes(EScope minScope, ETypeCategory category);
}
