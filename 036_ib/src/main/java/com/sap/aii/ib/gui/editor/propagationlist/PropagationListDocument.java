/*
 * Keeps a propagation list's header as a document: editable name, short description and default
 * flag, plus id, component, owner and timestamps. These values are copied from the
 * PropagationListLink used as document key, in setDocumentKey and load. Setters mark the document
 * modified only on a real change. save calls the view's beforeSave and broadcasts
 * DEFAULT_CL_CHANGED when wasDefault turns true. Other open documents that were default in the
 * same component then clear their flags and refresh. Listener registration follows container
 * attach and detach.
 */
package com.sap.aii.ib.gui.editor.propagationlist;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.client.prop.PropagationListHandler;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.gui.virtualobjects.PropagationListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.guid.IGUID;

import java.util.Date;

public class PropagationListDocument
  extends Document
  implements FrameworkListener
{
  private static final String RB = "com.sap.aii.ib.gui.editor.changelist.rb_changelist.";

  private static final Logger log = Logger.getLogger(PropagationListDocument.class);
  /**
   * Event specifier sent by save and matched in genericFrameworkEvent.
   */
  private static final String DEFAULT_CL_CHANGED = "DEFAULT_CL_CHANGED";

  /**
   * Static and shared by all instances; the first constructor call fills both fields.
   */
  private static PropagationListHandler propagationListHandler;
  private static SwcInformationProvider swcInfoProvider;
  private String name;
  private String shortDesc;
  private boolean isDefault;

  private IGUID id;
  private IGUID swcId;
  private String swcvName;
  private boolean wasDefault;
  private String owner;
  private Date creationTime;
  private Date activationTime;

  public PropagationListDocument()
  {
    if (swcInfoProvider == null)
    {
      swcInfoProvider = SwcInformationProvider.getInstance();
    }
    if (propagationListHandler == null)
    {
      propagationListHandler = PropagationListHandler.getInstance();
    }
  }

  @Override
  protected void setContainer(DocumentContainer container)
  {
    // A non-null container means the document is attached and starts listening; null detaches it
    // and stops listening.
    super.setContainer(container);
    if (container != null)
    {
      getApplication().addFrameworkListener(this);
    }
    else
    {
      getApplication().removeFrameworkListener(this);
    }
  }

  @Override
  protected void setDocumentKey(Object key)
  {
    super.setDocumentKey(key);
    // Only PropagationListLink keys refresh the header fields; any other key leaves them
    // unchanged.
    if (key != null && key instanceof PropagationListLink)
    {
      PropagationListLink link = (PropagationListLink)key;
      getAttributesFromHeaderData(link.getHeaderPropagationlistData());
    }
  }

  /**
   * Wraps the link in a one-element array for the item service and returns the single item
   * created.
   */
  public XiItem getXiItem()
  {
    PropagationListLink link = getLink();
    if (link == null)
    {
      return null;
    }
    else
    {
      XiItemService itemsrv = XiItemServiceProvider.getXiItemService();
      XiItem[] linkitems = itemsrv.createXiItems(new Link[] { link }, null);
      return linkitems[0];
    }
  }

  private void getAttributesFromHeaderData(PropagationListData headerData)
  {
    if (headerData != null)
    {
      id = headerData.getPropagationListID();
      name = headerData.getName();
      shortDesc = headerData.getShortDescr();
      // wasDefault takes the current isDefault value, not a value from the header data.
      wasDefault = isDefault;
      swcId = headerData.getAssingedComponentID();
      // A nil component id means no component is assigned, so swcvName is null and getSWCVName
      // returns "". A failed name lookup is logged and shown as "???".
      if (swcId.isNil() == false)
      {
        try
        {
          swcvName = swcInfoProvider.getDisplayName(swcId);
        }
        catch (ResourceException e)
        {
          log.warning("Could not get SWCV name", e);
          swcvName = "???";
        }
      }
      else
      {
        swcvName = null;
      }
      creationTime = headerData.getCreationTimestamp();
      // activationTime comes from the header's close timestamp.
      activationTime = headerData.getCloseTimestamp();
    }
  }

  public PropagationListLink getLink()
  {
    PropagationListLink cll = (PropagationListLink)getDocumentKey();
    if (cll instanceof PropagationListLink)
    {
      return cll;
    }
    else  if (cll != null)
    {
      return new PropagationListLink(cll.getHeaderPropagationlistData());
    }
    else
    {
      return null;
    }
  }


  public String getTitle()
  {
    // Returns "" rather than null for an unnamed list.
    return name != null ? name : "";
  }

  public IGUID getSwcid()
  {
    return swcId;
  }

  public String getSWCVName()
  {
    return swcvName != null ? swcvName : "";
  }

  public boolean wasDefault()
  {
    return wasDefault;
  }

  public boolean isDefault()
  {
    return isDefault;
  }

  public void setDefault(boolean aDefault)
  {
    // Marks the document modified only when the flag actually changes.
    if (aDefault != isDefault)
    {
      isDefault = aDefault;
      setModified();
    }
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    if (objectChanged(this.name, name))
    {
      this.name = name;
      setModified();
    }
  }

  public String getShortDesc()
  {
    return shortDesc;
  }

  public void setShortDesc(String shortDesc)
  {
    if (objectChanged(this.shortDesc, shortDesc))
    {
      this.shortDesc = shortDesc;
      setModified();
    }
  }

  /**
   * Null-aware inequality: null to null gives false, null to "a" gives true, and "a" to null gives
   * true because equals(null) is false.
   */
  public static boolean objectChanged(Object oldValue, Object newValue)
  {
    if (oldValue == null)
    {
      return newValue != null;
    }
    else
    {
      return !oldValue.equals(newValue);
    }
  }

  public IGUID getId()
  {
    return id;
  }

  public Date getActivationTime()
  {
    return activationTime;
  }

  public Date getCreationTime()
  {
    return creationTime;
  }

  public String getOwner()
  {
    return owner;
  }



  /**
   * With no link nothing happens. A link without header data throws a PersistenceException of type
   * 1. Otherwise the key and header fields are reloaded.
   */
  public void load() throws PersistenceException
  {
    PropagationListLink link = getLink();
    if (link != null)
    {
      PropagationListData data = link.getHeaderPropagationlistData();
      if (data == null)
      {
        PersistenceException exception = new PersistenceException(PersistenceException.createMsg_NO_DOCUMENT_IDENTITY());
        exception.setType(1);
        throw exception;
      }
      else
      {
        setDocumentKey(link);
        getAttributesFromHeaderData(data);
        if (data.getPropagationListID() != null)
        {
          log.debug("Loading changelist " + data.getPropagationListID().toHexString());
        }
      }
    }
  }

  public void save() throws PersistenceException
  {
    // Snapshot taken before beforeSave, so the event fires only if wasDefault goes from false to
    // true during that call.
    final boolean oldDefault = wasDefault;
    ((PropagationListView)getContainer().getView()).beforeSave();
    try
    {
      if (oldDefault == false && wasDefault)
      {
    	final Application app = getApplication();
        app.notifyFrameworkListeners(new FrameworkListener.Messenger()
        {
          public void notify(FrameworkListener listener)
          {
            listener.genericFrameworkEvent(app, DEFAULT_CL_CHANGED, 
                                           new DefaultChangelistChangedEvent(id, swcId));
          }
        });
      }

    }
    catch (Exception e)
    {
      // Any failure while notifying listeners is rethrown wrapped in a PersistenceException.
      throw new PersistenceException(e);
    }

  }

  /**
   * Stores the description before create runs; it does not mark the document modified.
   */
  public void setHintsBeforeCreate(String shortDesc)
  {
    this.shortDesc = shortDesc;
  }

  /**
   * Requires the document key to be a Link. A failure to read the object id is logged, not thrown.
   */
  public void create(ICreateContext context) throws PersistenceException
  {

      XiKey key = ((Link)this.getDocumentKey()).getKey();

      key.getKeyElement(0);

      IGUID swcGuid = null;

      String newShortDesc = "";
      if (this.shortDesc != null)
      {
        newShortDesc = this.shortDesc;
      }

      if (key.isObjectIdSet())
      {
        try
        {
          swcGuid = key.getObjectId();
        }
        catch (XiKeyException e)
        {
          log.error("IBF.clntlib.000451", "Internal problem: Could not get SWC guid", e);
        }
      }

  }

  public boolean shouldBeModifiedAfterCreate()
  {
    return false;
  }

  /**
   * Event payload: the id of the list that became default and its component id.
   */
  private static class DefaultChangelistChangedEvent
  {
    IGUID changelistId;
    IGUID swcId;

    DefaultChangelistChangedEvent(IGUID changelistId, IGUID swcId)
    {
      this.changelistId = changelistId;
      this.swcId = swcId;
    }
  }


  public void documentCreated(Application app, Object documentKey)
  {
  }

  public void documentDeleted(Application app, Object documentKey)
  {
  }

  public void documentSaved(Application app, Object documentKey)
  {
  }

  /**
   * A document ignores its own event and events from another component (when its swcId is set),
   * and does nothing unless it was default. For example, list A becoming default in component C
   * clears the flags of a default list B in C and refreshes B's view.
   */
  public void genericFrameworkEvent(Application app, String eventSpecifier, Object genericParameter)
  {
    if (DEFAULT_CL_CHANGED.equals(eventSpecifier))
    {
      DefaultChangelistChangedEvent evt = (DefaultChangelistChangedEvent)genericParameter;
      if (id.equals(evt.changelistId))
      {
        return;
      }
      if (swcId != null && swcId.equals(evt.swcId) == false)
      {
        return;
      }
      if (wasDefault == false)
      {
        return;
      }
      wasDefault = false;
      isDefault = false;
      getContainer().refreshView();
    }
  }
}
