package com.sap.aii.ib.gui.login;

import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.filter.IFilterDefinition;
import com.sap.aii.ib.core.filter.InvalidUsageProfileChangeException;
import com.sap.aii.ib.core.filter.MissingUsageProfileException;
import com.sap.aii.ib.core.filter.VetoFilterChangeException;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.gui.aris.ArisTypeProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.RB_toolkit;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Command for choosing and updating the {@link com.sap.aii.ib.core.filter.IFilterDefinition} of the user's usage
 * profile.
 * <p>
 * This command can be executed in one of two ways:<br>
 * <li>
 * The {@link #execute()} can be used when there is a valid user profile with FilterDefinition from where the filter
 * list items can be derived.
 * <li>
 * The {@link #executeWithFilterList(List)} method can be used when there is no valid user profile (or if it is not
 * deemed rooted) - the caller must call <code>executeWithFilterList</code> instead of <code>execute()</code>.
 * <p>
 * When called from the login splash screen with a single allowed filter, that filter is accepted without giving the
 * user any option for manual selection.
 */
public final class UsageProfileFilterSettingCommand
    extends Command
    implements Action
{
  /** logger variable */
  private static final Logger LOG                    = Logger.getLogger(UsageProfileFilterSettingCommand.class);
  /** the filter list */
  private List<IFilterDefinition> _filters;
  /** send out a true or false after executing the command */
  private boolean                 _isChangedUsageProfile = false;

  /** PropertyID: rb_login. */
  private static final String RB = "com.sap.aii.ib.gui.login.rb_login.";

  /***************************************************************************************************
   * the constructor of UsageProfileFilterSettingCommand class
   *
   * @throws ExecuteException ExecuteException
   * @throws PostLoginActionFailedException PostLoginActionFailedException
   **************************************************************************************************/
  public UsageProfileFilterSettingCommand()
      throws ExecuteException,
      PostLoginActionFailedException
  {
    setTitle(BabelMessage.createString(RB + "CHANGE_USAGE_PROFILE"));
    setScope((short) 2);
  }

  /*************************************************************************************************
   * Executes this command. The filter list will be derived from the current usage profile.
   *
   * @throws ExecuteException in case that the filter list cannot be found via the current usage profile.
   ************************************************************************************************/
  @Override
  public void execute()
      throws ExecuteException
  {
    // The allowed list comes from the filter service; when no usage profile exists, the fallback
    // profiles carried by the exception are used instead, so this list can differ from what the
    // service would report later.
    _filters = findAllowedFilterDefinitions();
    performExecute();
  }

  /*************************************************************************************************
   * Executes this command. The filter list must be provided, since the current usage profile may not be rooted in
   * Login scenarios.
   *
   * @param pfilters The filter list to operate on. A new list is created internally if this is passed as
   *                 <code>null</code>.
   *
   * @throws ExecuteException ExecuteException
   ************************************************************************************************/
  public void executeWithFilterList(List<IFilterDefinition> pfilters)
      throws ExecuteException
  {
    // A null list is turned into an empty one, which performExecute then rejects with an
    // ExecuteException rather than failing with a NullPointerException.
    if (pfilters == null)
    {
      pfilters = new ArrayList<IFilterDefinition>();
    }

    _filters = pfilters;
    performExecute();
  }
  
 
  /** Set while the command is executing. */
  public static boolean isInExecute = false;

  /*************************************************************************************************
   * Does the Command execution.
   *
   * @throws ExecuteException ExecuteException
   ************************************************************************************************/
  private void performExecute()
      throws ExecuteException
  {
    // The flag is static, so it is shared by every instance. It is only reset at the end of a
    // normal run; any exception thrown below leaves it set to true.
    isInExecute = true;
    final Frame owner = getContext().getDialogOwner();    
    boolean doUpdate;
    IFilterDefinition selectedProfileFilter;

    // Dialog
    // Automatically select single entry in usage profile box.
    if (_filters.isEmpty())
    {
      final ExecuteException postLoginEx =
          new ExecuteException(new PostLoginActionFailedException(RB_login.MSG_EMPTY_EP_FILTER_LIST));
      throw postLoginEx;
    }
    else if ((_filters.size() <= 1) && (owner instanceof SplashLoginFrame))
    {
      // This guard can only fail if the enclosing condition changes. Given the empty check above,
      // size <= 1 means exactly one entry here.
      if ((_filters.size() != 1) || !(owner instanceof SplashLoginFrame))
      {
        AssertUtil.assertFalse(); // since this case should never occur
        throw new UnreachableException();
      }
      // From the splash screen, a single allowed filter is accepted with no dialog and is always
      // applied.
      selectedProfileFilter = _filters.get(0); // select by default if only one usage profile
      doUpdate = true;
    }
    else
    {
      final IFilterDefinition preferredProfileFilter = FilterServiceProvider.getFilterService()
          .getPreferredFilterDefinition();
      // The stored preferred filter is reused without asking only on the splash screen, and only
      // when its ref matches the key and context of one of the allowed filters.
      if ((preferredProfileFilter != null) && (owner instanceof SplashLoginFrame) &&
          isPreferredFilterAllowed(preferredProfileFilter, _filters))
      {
        // This is the preferred instance itself, not the matching list entry; it is the one passed
        // to setFilterDefinition.
        selectedProfileFilter = preferredProfileFilter;
        doUpdate = true;
      }
      else
      {
        // The dialog is modal, so setVisible blocks until the user selects or cancels. Canceling
        // from the splash screen ends the application inside onEscape.
        final UsageProfileFilterSettingDialog dlg =
            new UsageProfileFilterSettingDialog(owner, FilterServiceProvider.getFilterService().getFilterDefinition(),
                _filters);
        Guitilities.packAndCenterDialog(dlg);
        dlg.setVisible(true);

        selectedProfileFilter = dlg.getSelectedFilter();
        // On cancel, selectedProfileFilter stays null, but updateUserProfile returns before using
        // it.
        doUpdate = !dlg.isCanceled();
      }
    }

    // Initialize the ARIS client unless called from the login splash screen
    if ((owner != null) && !(owner instanceof SplashLoginFrame))
    {
      // This runs before the update and even when the user canceled, but only when there is an
      // owner frame that is not the splash screen.
      ArisTypeProvider.getInstance().initARISClient();
    }

    // Update
    _isChangedUsageProfile = doUpdate;
    updateUserProfile(doUpdate, selectedProfileFilter);
    isInExecute = false;
  }

  /*************************************************************************************************
   * Convenience method to check whether the most recent invocation of {@link #execute()} or
   * {@link #executeWithFilterList(List)} changed the end users usage profile.
   *
   * @return <code>true</code> if the usage profile was changed.
   ************************************************************************************************/
  public boolean isChangedUsageProfile()
  {
    return _isChangedUsageProfile;
  }

  /*************************************************************************************************
   * Finds the usage filter definitions allowed for the end user with the usage profile, which is managed within the
   * filter service.
   *
   * @return the usage filter definitions allowed for the end user with the given usage profile.
   *
   * @throws ExecuteException ExecuteException
   ************************************************************************************************/
  private List<IFilterDefinition> findAllowedFilterDefinitions()
      throws ExecuteException
  {
    try
    {
      return FilterServiceProvider.getFilterService().findAllowedFilterDefinitions();
    }
    catch (final MissingUsageProfileException e)
    {
      // A missing usage profile is not treated as an error; its fallback list replaces the service
      // result.
      LOG.warning("Existing no UsageProfiles using Fallback.", e);
      return e.getFallbackUsageProfiles();
    }
    catch (final QueryServiceException ex)
    {
      LOG.error("IBF." + "clntlib.005101", "Find allowed filter definitions failed", ex);
      throw new ExecuteException(ex);
    }
    catch (final ResourceException ex)
    {
      LOG.error("IBF." + "clntlib.005101", "Find allowed filter definitions failed", ex);
      throw new ExecuteException(ex);
    }
    catch (final UserAuthorizationException ex)
    {
      LOG.error("IBF." + "clntlib.005101", "Find allowed filter definitions failed", ex);
      throw new ExecuteException(ex);
    }
    catch (final RuntimeException ex)
    {
      LOG.error("IBF." + "clntlib.005101", "Find allowed filter definitions failed", ex);
      throw new ExecuteException(ex);
    }
  }

  /*************************************************************************************************
   * Updates the user profile with a filter definition.
   *
   * @param pDoUpdate <code>true</code> if an update should take place.
   * @param pNewFilter The filter definition.
   *
   * @throws ExecuteException ExecuteException
   ************************************************************************************************/
  private void updateUserProfile(final boolean pDoUpdate,
      final IFilterDefinition pNewFilter)
      throws ExecuteException
  {
    if (!pDoUpdate)
    {
      return;
    }

    try
    {
      // A failure here skips the preferred-filter update below, so the preferred filter only
      // changes after a successful set.
      FilterServiceProvider.getFilterService().setFilterDefinition(pNewFilter);
    }
    catch (final OaPermissionException e)
    {
      LOG.error("IBF." + "clntlib.005102", "Updating user profile with filter definition failed", e);
      throw new ExecuteException(e);
    }
    catch (final ObjectAccessException e)
    {
      LOG.error("IBF." + "clntlib.005102", "Updating user profile with filter definition failed", e);
      throw new ExecuteException(e);
    }
    catch (final NotFoundException e)
    {
      LOG.error("IBF." + "clntlib.005102", "Updating user profile with filter definition failed", e);
      throw new ExecuteException(e);
    }
    catch (final LoginServiceException e)
    {
      LOG.error("IBF." + "clntlib.005102", "Updating user profile with filter definition failed", e);
      throw new ExecuteException(e);
    }
    catch (final VetoFilterChangeException e)
    {
      // Only this subtype of veto lets the user choose again; any other veto is logged and
      // rethrown.
      if (e instanceof InvalidUsageProfileChangeException)
      {
        IBMessages.showException(getContext().getDialogOwner(), RB_toolkit.TITLE_ERROR, e, true);
        // ask to change again
        this.performPopUpAgain();
        return;
      }
      else
      {
        LOG.error("IBF." + "clntlib.005102", "Updating user profile with filter definition failed", e);
        throw new ExecuteException(e);
      }
    }

    // This runs only after the filter definition was set successfully.
    FilterServiceProvider.getFilterService().setPreferredFilterDefinition(pNewFilter);
  }

  /*************************************************************************************************
   * Shows the selection dialog again after a rejected usage profile change.
   *
   * @throws ExecuteException ExecuteException
   ************************************************************************************************/
  private void performPopUpAgain()
      throws ExecuteException
  {

    final Frame owner = getContext().getDialogOwner();

    IFilterDefinition preferredProfileFilter = FilterServiceProvider.getFilterService().getPreferredFilterDefinition();

    // The dialog starts on the preferred filter, falling back to the current one, instead of the
    // one the service just rejected.
    if (preferredProfileFilter == null)
    {
      preferredProfileFilter = FilterServiceProvider.getFilterService().getFilterDefinition();
    }

    final UsageProfileFilterSettingDialog dlg =
        new UsageProfileFilterSettingDialog(owner, preferredProfileFilter, _filters);
    Guitilities.packAndCenterDialog(dlg);
    dlg.setVisible(true);

    final boolean doUpdate = !dlg.isCanceled();
    final IFilterDefinition selectedProfileFilter = dlg.getSelectedFilter();

    // This overwrites the outer flag; after a canceled retry, isChangedUsageProfile reports false.
    _isChangedUsageProfile = doUpdate;
    // Update
    updateUserProfile(doUpdate, selectedProfileFilter);

  }

  /*************************************************************************************************
   * checks whether filter is allowed
   *
   * @param pPreferredFilterDefinition
   * @param pFilters
   *
   * @return boolean
   ************************************************************************************************/
  private boolean isPreferredFilterAllowed(final IFilterDefinition pPreferredFilterDefinition,
      final List<IFilterDefinition> pFilters)
  {
    for (final IFilterDefinition filter : pFilters)
    {
      // Matching compares key and context, not instance identity. Entries with a null ref are
      // skipped; a null ref on the preferred filter is left to equalsKeyAndContext.
      if ((filter.getRef() != null) && filter.getRef().equalsKeyAndContext(pPreferredFilterDefinition.getRef()))
      {
        return true; // found
      }
    }
    return false; // not found
  }

  /**
   * @see Action#actionPerformed(ActionEvent)
   */
  public void actionPerformed(final ActionEvent e)
  {
    final Application app = Application.getInstance();
    final IExecutionContext context = app.getDefaultExecutionContext(app.getWindowManager().getMainJFrame());
    // executeSafe runs the command against the main frame's context, so the owner there is never
    // the splash screen.
    context.executeSafe(this);
  }

  /**
   * @see Action#setEnabled(boolean)
   */
  public void setEnabled(final boolean enabled)
  {
    // not used
  }

  /**
   * @see Action#addPropertyChangeListener(PropertyChangeListener)
   */
  public void addPropertyChangeListener(final PropertyChangeListener listener)
  {
    // not used
  }

  /**
   * @see Action#removePropertyChangeListener(PropertyChangeListener)
   */
  public void removePropertyChangeListener(final PropertyChangeListener listener)
  {
    // not used
  }

  /**
   * @see Action#putValue(String, Object)
   */
  public void putValue(final String key, final Object value)
  {
    // not used
  }

  /**
   * @see Action#getValue(String)
   */
  public Object getValue(final String key)
  {
    return null;
  }
}
