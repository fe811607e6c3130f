package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.IDocViewRenderer;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeFilter;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;
import com.sap.aii.ib.gui.xmleditor.doc.events.ContentChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeAddedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeRemoveEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeViewEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.RefChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.StrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.docview.xml.DefaultXmlRenderer;
import com.sap.aii.ib.gui.xmleditor.docview.xml.XMLViewStateHandler;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.ElementsIterator;
import com.sap.aii.utilxi.xml.xdom.ListEntry;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The default <code>ViewLogic</code> implemented with a <code>Node</code> using the the <code>NodeDelegate</code>.
 * As a plugin an instance of <code>IViewLogicPlugin</code> can be set.
 * ({@link ViewLogic#setPlugin(IViewLogicPlugin)}).
 */
public final class ViewLogic {

  private static final String FILTERED_STATE = "FILTERED";
  private boolean noEvents;
  private INodeFilter filter;
  private IViewLogicPlugin plugin;
  private List listeners = new ArrayList();
  private Map<String, Object> props = new HashMap<String, Object>();
  private NodeDelegate root;
  private static final Logger logger =
    Logger.getLogger(ViewLogic.class);

  /**
   * @param _root the root delegate of the tree
   */
  public ViewLogic( NodeDelegate _root ){
    root = _root;
  }

  /**
   * @see com.sap.aii.ib.gui.xmleditor.doc.Node#addNodeViewListener(INodeViewListener)
   */
  public void addNodeViewListener( INodeViewListener viewListener ){
    listeners.add( viewListener );
  }

  public void addProperty( String _key, Object _value ){
    props.put( _key, _value );
  }

  /**
   *
   * @return the instance of <code>IDocViewRenderer</code> created by the plugin if a plugin is set,
   * else a <code>DefaultXmlRenderer</code>.
   * @see IViewLogicPlugin#createRenderer()
   */
  public IDocViewRenderer createRenderer(){
    if( plugin != null ) return plugin.createRenderer();
    return new DefaultXmlRenderer();
  }

  public void disableViewEvents(){
    noEvents = true;
  }

  public void enableViewEvents(){
    noEvents = false;
  }

  /**
   * Fires the <code>NodeViewEvent</code> to the listeners and reuses the event afterwards.
   *
   * @param event
   */
  public void fire( NodeViewEvent event ){
    // Listeners are notified before the event is recycled; reuse afterwards lets the same instance
    // be handed out again, so a listener must not keep a reference to it.
    fireInt(event);
    event.reuse();
  }

  public INodeFilter getFilter(){
    return filter;
  }

  public List getListeners(){
    return listeners;
  }

  public Object getProperty( String _key ){
    return props.get( _key );
  }

  public void getState( Map map ){
    map.put( FILTERED_STATE, isFiltered() ? "Y" : "N" );
  }

  public boolean isFiltered(){
    return filter != null;
  }

  public void processDelegateEvent( NodeViewEvent ve ){
    if( plugin != null ) plugin.processDelegateEvent(ve);
  }

  public void removeFilter(){
    // Only a filter that was set triggers the unfiltering pass, so calling this twice fires no
    // second structure event.
    if( filter != null ){
      filter = null;
      updateFilter();
    }
  }

  public void removeNodeViewListener( INodeViewListener vl ){
    listeners.remove( vl );
  }

  /**
   * Replaces this <code>ViewLogic</code> by the given one.
   * <br><br>
   * <b>Note:</b><br>
   * All <code>NodeViewListener</code> will be given
   * to the new <code>ViewLogic</code>.
   */
  public void replace( ViewLogic vl ){
    root.setViewLogic(vl);
    // The listener list itself is moved rather than copied, and this instance gets a fresh empty
    // list, so later registrations here no longer reach the new view logic.
    vl.listeners = listeners;
    listeners = new ArrayList();
  }

  /**
   * Sets a filter for the tree. The filter runs through all subnodes and changes
   * the filtered content of the <code>NodeDelegate</code>.
   *
   * @param _filter
   * @throws NullPointerException if _filter is null
   */
  public void setFilter( INodeFilter _filter ){
    if( _filter == null ) throw new NullPointerException("filter is null");
    filter = _filter;
    updateFilter();
  }

  /**
   * Sets the plugin and re-registers this <code>ViewLogic</code> at the root.
   *
   * @param _plugin
   */
  public void setPlugin( IViewLogicPlugin _plugin ){
    // Detaching first and reattaching after the plugin is set lets the root re-register under the
    // new plugin, for example to rebuild its cached state handler.
    root.setViewLogic(null);
    plugin = _plugin;
    root.setViewLogic(this);
  }

  public void setState( Map map ){}

  /**
   * Removes all node with doesn't match the filter.
   * Fires {@link com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent}.
   */
  public void strip(){
    // Events are muted during the stripping so each removal does not fire on its own; only one
    // structure event is fired once the tree is stripped.
    noEvents = true;
    boolean changed = strip( root );
    // fireStrucChanged goes through the root delegate, which may end up in fire() here; noEvents
    // is still true at this point, so that event is dropped by fireInt.
    if( changed ) fireStrucChanged();
    noEvents = false;
  }

  /**
   * Updates all <code>ListEntry</code> matching the filter which is currently set
   * ({@link ViewLogic#setFilter(INodeFilter)}).
   * It will be called during the setup of the filter or when is removed.
   */
  public void updateFilter(){
    NodeDelegate delegate = root.getNode().getDelegate();
    boolean changed;
    if( isFiltered() ){
      // The filter pass runs over the real tree's delegate, taken from the root's node, rather
      // than the root field directly.
      changed = applyFilter( delegate ).isChanged();
    } else {
      changed = removeFilter( delegate );
    }
    if( changed ) fireStrucChanged();
  }

  private enum FilterState {
    CHANGED_ACCEPTED(true,true), UNCHANGED_ACCEPTED(false,true)
   ,CHANGED_UNACCEPTED(true,false), UNCHANGED_UNACCEPTED(false,false);

    private final boolean changed;
    private final boolean accepted;

    private FilterState( boolean changed, boolean accepted ){
      this.changed = changed;
      this.accepted = accepted;
    }

    public boolean isChanged(){
      return changed;
    }

    public boolean isAccepted(){
      return accepted;
    }

  }

  /**
   * Maps the two flags onto the shared enum constants so no state object is allocated per node.
   */
  private static FilterState getFilterState( boolean changed, boolean accepted ){
    if( changed ){
      if( accepted ) return FilterState.CHANGED_ACCEPTED;
      else return FilterState.CHANGED_UNACCEPTED;
    } else {
      if( accepted ) return FilterState.UNCHANGED_ACCEPTED;
      else return FilterState.UNCHANGED_UNACCEPTED;
    }
  }

  /**
   * Use the filter recursive and set / unset the filtered content.
   *
   * @param delegate
   * @return whether the content of this node or of a descendant has changed
   * and whether any child has been accepted.
   */
  private FilterState applyFilter( NodeDelegate delegate ){
    if( filter == null ){
      logger.errorWithID("IBF.clntlib.002404", "Unexpected error: INodeFilter is null");
      throw new IllegalStateException("filter is null");
    }
    ListEntry last = null;
    Iterator iter = delegate.getNode().getSubElements();
    ListEntry first = null;
    boolean accepted = false;
    boolean changed = false;
    // Children are filtered first (depth first), so a parent is kept whenever any descendant was
    // accepted, even if the parent itself fails the filter.
    while( iter.hasNext() ){
      Node item = (Node)iter.next();
      FilterState fs = applyFilter( item.getDelegate() );
      if( fs.isChanged() ) changed = true;
      if( filter.accept(item) || fs.isAccepted() ){
        accepted = true;
        // Accepted children are chained into a new singly linked list in document order; first
        // stays null when no child is accepted, giving an empty filtered content.
        ListEntry newEntry = new ListEntry( item );
        if( null == last ){
          first = newEntry;
          last = first;
        } else {
          last.setNext( newEntry );
          last = last.getNext();
        }
      }
    } // end while
    Iterator newContentIter = new ElementsIterator( first );
    boolean thisChanged;
    // The filtered content is only replaced when the accepted sequence differs by identity from
    // the current one, so an unchanged subtree reports no change and fires no event.
    if ( isEqual(delegate.contentIterator(), newContentIter) ) {
      thisChanged = false;
    } else {
      delegate.setFilteredContent( first );
      // childCount must follow the new filtered list; for three accepted children of five it
      // becomes 3.
      delegate.childCount = XDOMHelper.countElements(new ElementsIterator(first));
      thisChanged = true;
    }
    changed = changed || thisChanged;
    return getFilterState( changed, accepted );
  }

  /**
   * Creates the <code>ViewStateHandler</code>.
   *
   * @param delegate
   * @return an instance of <code>ViewStateHandler</code>
   */
  ViewStateHandler createCacheState( NodeDelegate delegate ){
    if( plugin != null ) return plugin.createCacheState( delegate );
    return new XMLViewStateHandler(delegate);
  }

  private void fireInt( NodeViewEvent event ){
    // While events are disabled the listeners see nothing, and the event is not queued for later.
    if( noEvents ) return;
    if( !listeners.isEmpty() ){
      Iterator iter = listeners.iterator();
      while( iter.hasNext() ){
        INodeViewListener listener = (INodeViewListener)iter.next();
        event.notifyListener(listener);
      }
    }
  }

  private void fireStrucChanged(){
    // 2 is passed as is to ViewStrucChangedEvent.getEvent with the root as source.
    root.fire( ViewStrucChangedEvent.getEvent( root, 2 ) );
  }

  private static boolean isEqual( Iterator first, Iterator second ){
    // Compares by reference, not equals, and consumes both iterators; two lists match only if they
    // hold the same nodes in the same order and end together.
    while( first.hasNext() && second.hasNext() )
      if( first.next() != second.next() ) return false;
    return first.hasNext() == second.hasNext();
  }

  private void processDelegateEventInt( NodeViewEvent ve ){
    // A null event means the node event had no view counterpart, and nothing is fired or
    // refiltered.
    if( noEvents || ve == null ) return;
    fireInt( ve );
    // The filter is reapplied after every structure or content change so the filtered view stays
    // in step with the tree.
    updateFilter();
    processDelegateEvent(ve);
    // The event is recycled only after the plugin has seen it, so processDelegateEvent must not
    // keep it.
    ve.reuse();
  }

  void processNodeEvent( NodeEvent event, NodeDelegate delegate ) {
    if(event instanceof StrucChangedEvent) {
      Node evtSource = event.getSource();  //The node the event is coming from
      NodeDelegate evtDelegate = evtSource.getDelegate(); // Get the node's delegate
      if (event instanceof NodeAddedEvent) {
        // Nodes added to the tree join this view logic; removed nodes are detached before the view
        // event is processed.
        evtDelegate.setViewLogic(this);
      }
      else if (event instanceof NodeRemoveEvent) {
        evtDelegate.setViewLogic(null);  //Set the delegate's Viewlogic to null if the event is a RemoveEvent
      }
    }
    NodeViewEvent ve = translate2ViewEvent( event, delegate ); /* translate the NodeEvent to the
                                                                * corresponding ViewEvent.
                                                                */
    processDelegateEventInt( ve );
  }

  private boolean removeFilter( NodeDelegate delegate ){
    Iterator iter = delegate.getNode().getSubElements();
    boolean changed = false;
    while( iter.hasNext() ){
      Node node = (Node)iter.next();
      boolean childChanged = removeFilter( node.getDelegate() );
      if( childChanged ) changed = true;
    }
    // The recursion clears filtered content bottom up and reports a change only where a delegate
    // actually had filtered content.
    if( delegate.isFiltered() ){
      delegate.filteredRemoved();
      changed = true;
    }
    return changed;
  }

  private boolean strip( NodeDelegate delegate ){
    boolean removed = false;
    Iterator iter = delegate.getNode().getSubElements();
    // The children are copied first because removing from the tree while iterating the live
    // sub-element iterator could break the iteration.
    List al = new ArrayList();
    while( iter.hasNext() ) al.add(iter.next());
    // Walking backwards keeps the indexes of the remaining copied items valid as earlier ones are
    // removed.
    for( int i = al.size() - 1; i >= 0; i-- ){
      Node item = (Node)al.get(i);
      // Only accepted children are descended into; a rejected child is removed with its whole
      // subtree. This needs a filter to be set.
      if( filter.accept(item) ){
        boolean subremoved = strip( item.getDelegate() );
        if( subremoved ) removed = true;
      } else {
        Node parentNode = item.getParentNode();
        if(parentNode != null) parentNode.remove(item);
        removed = true;
      }
    }
    return removed;
  }

  /**
   * Translate the <code>NodeEvent</code> to the appropriate <code>NodeViewEvent</code>
   * object.
   *
   * @param event
   * @param delegate
   * @return the view event, or null if the event has no view counterpart
   */
  private NodeViewEvent translate2ViewEvent( NodeEvent event, NodeDelegate delegate ){
    NodeViewEvent ve = null;
    if( event instanceof StrucChangedEvent ){
      ve = ViewStrucChangedEvent.getEvent( delegate, 2 );
    } else if( event instanceof ContentChangedEvent || event instanceof RefChangedEvent) {
      ve = ViewChangedEvent.getEvent( delegate );
    }
    if( ve != null ) ve.setRoot( root );
    return ve;
  }
}
