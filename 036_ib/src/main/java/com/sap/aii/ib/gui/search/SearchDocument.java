/*
 * Backs the search window as a Document with no persistence: load, save, create, lock and unlock
 * do nothing, and isLoadedOrCreated always reports true. It reaches its container's view, cast to
 * SearchView, to pass in a query context and, on close, to collect favourites. Those favourites
 * are stored in the personalization resource named SearchResource. The title switches between two
 * texts built once at class load.
 */
package com.sap.aii.ib.gui.search;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

import java.util.List;

public class SearchDocument extends Document
{
  private static final String RB = "com.sap.aii.ib.gui.search.rb_search.";

  private XiTypeId searchedObject;

  private String title = "";

  private static final String ADVANCED_TITLE = BabelMessage.createString(
          "com.sap.aii.ib.gui.search.rb_search.ADVANCED_TOOLTIP", new Object[0]);

  private static final String SIMPLE_TITLE = BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.SIMPLE_SEARCH_TOOLTIP",
          new Object[0]);

  /**
   * This is evaluated per instance at construction. Because equals is called on the returned id, a
   * null application id would throw here.
   */
  private boolean directory = ApplicationComponent.getApplicationId().equals("DIRECTORY");

  /**
   * The container's view must be a SearchView, or the cast throws ClassCastException.
   */
  public void setQueryContext(QueryContext context)
  {
    SearchView view = (SearchView) this.getContainer().getView();
    view.initQueryContext(context);
  }

  public String getTitle()
  {
    return this.title;
  }

  /**
   * Stores one of the two prebuilt texts, then asks the container to refresh, so it re-reads
   * getTitle. Without the refresh, the displayed title would not change.
   */
  public void setTitle(boolean advanced)
  {
    if (advanced)
    {
      this.title = ADVANCED_TITLE;
    }
    else
    {
      this.title = SIMPLE_TITLE;
    }
    this.getContainer().refreshTitle();
  }

  public void load() throws PersistenceException
  {
  }

  public void save() throws PersistenceException, SilentCancellationException
  {
  }

  public final void create(ICreateContext ctx)
  {
  }

  public boolean suppressComment()
  {
    return true;
  }

  public final void lock()
  {
  }

  public final void unlock()
  {
  }

  // stores the favourite software component versions of the search context on closing
  public final void close()
  {
    SearchView view = (SearchView) this.getContainer().getView();
    // Favourites are written only when the view reports that a search context is needed. Otherwise
    // the stored resource is left untouched.
    if (view.isSearchContextNeeded())
    {
      List favourites = view.getSearchContextFavourites();
      SearchResource searchResource = (SearchResource) PersonalizationManager.getResource("SearchResource");
      searchResource.setFavouriteSWCVS(favourites);
    }
  }

  public boolean isLoadedOrCreated()
  {
    return true;
  }

}
