package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.utilxi.core.collections.WeakHashSet;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

// Concurrency: anonymous listeners are not permitted, the listener are held weak
// to avoid listeners to be cling to forever inside this singleton service
public final class FilterServiceImpl implements IFilterService {
  /**
   * This is static and is replaced by setImplementation. All FilterServiceImpl instances share the
   * current implementation.
   */
  private static IInternalFilterService implementation = new DefaultInternalFilterService();

  /**
   * The listeners are held weakly, so a listener nobody else references may disappear without
   * being removed.
   */
  private Set<IFilterListener> listeners = Collections
      .synchronizedSet(new WeakHashSet());

  private FilterEvent.Type eventType = FilterEvent.Type.FIRST_SETTING;

  static public void setImplementation(IInternalFilterService provider) {
    implementation = provider;
  }

  /**
   * Default ctor for the default availability of the filter feature. After the ctor, all types will
   * be available for all workspaces. Other implementations create their own kind of default
   * implementation class.
   */
  FilterServiceImpl() {
  }

  public void addFilterListener(IFilterListener listener) {
    // This rejects anonymous listeners, because under weak references they would be dropped almost
    // at once.
    if (listener.getClass().isAnonymousClass()) {
      throw new InvalidArgumentException(
          BabelMessage
              .createFromString("The class DefaultInternalFilterService does not support anonymous IFilterListener!!!"));
    }
    listeners.add(listener);
  }

  public void removeFilterListener(IFilterListener listener) {
    listeners.remove(listener);
  }

  public List<IFilterDefinition> findAllowedFilterDefinitions() throws QueryServiceException,
      ResourceException, UserAuthorizationException, MissingUsageProfileException {
    return implementation.findAllowedFilterDefinitions();
  }

  public IFilterDefinition getPreferredFilterDefinition() {
    return implementation.getPreferredFilterDefinition();
  }

  public void setPreferredFilterDefinition(IFilterDefinition filterEntry) {
    implementation.setPreferredFilterDefinition(filterEntry);
  }

  public IFilterDefinition getFilterDefinition() {
    return implementation.getFilterDefinition();
  }

  public synchronized void setFilterDefinition(IFilterDefinition filterEntry)
      throws OaPermissionException, ObjectAccessException, NotFoundException,
      LoginServiceException, VetoFilterChangeException {
    // Setting an equal definition does nothing, so no events are fired.
    if (!EqualsUtil.isEqual(filterEntry, implementation.getFilterDefinition())) {
      // A veto thrown here stops the change before the implementation is touched. Listeners
      // already called have still seen beforeFilterChanged.
      fireBeforeFilterChanged();
      implementation.setFilterDefinition(filterEntry);
      fireFilterChanged();
      // The type switches only after a full change, so the first change's events carry
      // FIRST_SETTING.
      eventType = FilterEvent.Type.CHANGE;
    }
  }

  private void fireBeforeFilterChanged() throws VetoFilterChangeException {
    // Iterating a synchronized set needs the set's own lock, so a copy taken under that lock is
    // iterated here.
    for (IFilterListener listener : snapshotListeners()) {
      listener.beforeFilterChanged(new FilterEvent(eventType));
    }
  }

  private List<IFilterListener> snapshotListeners() {
    synchronized (listeners) {
      return new ArrayList<IFilterListener>(listeners);
    }
  }

  private void fireFilterChanged() {
    for (IFilterListener listener : snapshotListeners()) {
      listener.filterChanged(new FilterEvent(eventType));
    }
  }

  public IFilter getFilter() {
    return implementation.getFilter();
  }

  public Object getArisFilterId() {
    return implementation.getArisFilterId();
  }
}
