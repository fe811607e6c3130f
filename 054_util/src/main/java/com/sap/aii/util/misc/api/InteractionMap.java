package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

import java.util.Hashtable;
import java.util.Vector;

/**
  *  Supports interactive HTML contents.
  *  <p>
  *  If hyperlinks point to objects rather than just to other contents (e.g. other HTML texts),
  *  these objects sometimes have to be permanently kept in memory in order to be accessible from outside.
  *  Typical examples of such objects are JavaBeans.
  *  <p>
  *  This class will handle the hyperlinks for you as follows:
  *  First of all, you will have to describe your object with a Hashtable containing properties
  *  that you want your object to inherit.
  *  Before passing the HTML string to the outside, you just pass the Hashtable on to the
  *  method {@link #addMapping},
  *  which will generate unique keys and drop the whole structure into a huge map.
  *  Within these items in the map, your objects won't be needed any more.
  *  They can be garbage collected whenever memory gets low.
  *  So, once the given Hashtable has been converted into a key,
  *  a reference to your object
  *  might not even be necessary any more.
  *  <p>
  *  The generated key may now be used as an HTML href and inserted
  *  into the given hypertext.
  *  Whenever the user clicks on that hyperlink, this class will fire an event.
  *  Depending on which kind of event occurred, the user may ask the method {@link #getEventProperties}
  *  for the Hashtable he passed on to the InteractionMap.
  *  Thus he can reconstruct the object, if it ever happens to be needed again.
  *  <p>
  *  In order to avoid HTML parsing, it is assumed that you are not using hypertexts of your own.
  *  All generated hyperlinks of a single InteractionMap are using a fixed prefix.
  *  <p>
  *  If hyperlinks don't point to other contents, it is useless to allow them to be clicked.
  *  If there is only one kind of event, the same link should not be clicked twice.
  *  This class doesn't recognize whether an object pointed to has been linked
  *  more than once.
  */
public class InteractionMap {
	/**
	 * Shared by every InteractionMap; duplicate hrefs passed to addMapping(String,Hashtable) are
	 * reported here rather than thrown.
	 */
	private static final Logger log=Logger.getLogger(InteractionMap.class.getName());
	/**
	 * Every generated href starts with this prefix, so a counter value of 7 yields "ImH7".
	 */
	private static final String HREF_PREFIX="ImH";

	private Hashtable map;
	private Vector listenerList;
	/**
	 * Next suffix for generated hrefs; it only increases until removeAllMappings resets it to
	 * zero.
	 */
	private int counter;
	/**
	 * Empty typed array handed to toArray so that the result comes back as InteractionListener[]
	 * and not Object[].
	 */
	private static final InteractionListener[] dummyArray=new InteractionListener[0];

	/**
	  *  Creates a new InteractionMap.
	  */
	public InteractionMap() {
		map=new Hashtable();
		listenerList=new Vector();
	}

	/**
	  *  Adds a mapping for a set of event properties. It will automatically generate
	  *  a unique interaction id, which can be used as a href for the hypertext.
	  *
	  @param  eventProperties  the event properties as a Hashtable. It will become the
	  *                        event that will be fired by {@link #fireInteraction}.
	  @return                  an interaction id, which can be used as a href.
	  */
	public String addMapping(Hashtable eventProperties) {
		// Post-increment: the first call returns "ImH0" and the next returns "ImH1". Ids are not
		// checked against hrefs entered by hand, so a manual "ImH3" can later collide with a
		// generated one; the second mapping is then logged and dropped, but this href is still
		// returned.
		String href=HREF_PREFIX+counter++;
		addMapping(href,eventProperties);
		return href;
	}

	/**
	  *  Adds a mapping for a set of event properties. You must enter the
	  *  interaction id manually, so be careful that there will not be id conflicts.
	  *  In this case, you will get an error message "InteractionMap already contains href ...".
	  *
	  @param  href             the interaction id that some hypertext will hand on to {@link #fireInteraction}.
	  @param  eventProperties  the event properties as a Hashtable. It will become the
	  *                        event that will be fired by {@link #fireInteraction}.
	  */
	public void addMapping(String href,Hashtable eventProperties) {
		// An existing mapping is never overwritten; the first registration wins and the caller is
		// not told, apart from the log entry.
		if (map.containsKey(href)) log.error("InteractionMap already contains href '"+href+"'");
		else map.put(href,eventProperties);
	}

	/**
	  *  Removes one specific mapping between a href and event properties.
	  *
	  @param  href  The interaction id, that thas previously been generated
	  *             via {@link #addMapping(Hashtable)} or entered via
	  *             {@link #addMapping(String,Hashtable)}.
	  */
	public void removeMapping(String href) {
		map.remove(href);
	}

	/**
	  *  Removes all mappings from this InteractionMap..
	  */
	public void removeAllMappings() {
		map.clear();
		// After this reset, generated hrefs start again at "ImH0", so hrefs already embedded in
		// older HTML can resolve to new, unrelated properties.
		counter=0;
	}

	/**
	  *  Gets those event properties, that have been mapped to an interaction
	  *  id by {@link #addMapping(Hashtable)} or {@link #addMapping(String,Hashtable)}.
	  *
	  @param  href  The interaction id, that thas previously been generated
	  *             via {@link #addMapping(Hashtable)} or entered via
	  *             {@link #addMapping(String,Hashtable)}.
	  @return  The event properties. returns null if there are no properties
	  *        associated with the given href.
	  */
	public Hashtable getEventProperties(String href) {
		return (Hashtable)map.get(href);
	}

	/**
	  *  A registered hypertext may pass its href on to this method in order to fire an event.
	  *  Depending on whether the given href is known by this InteractionMap or not, a call
	  *  to this method will be ignored.
	  *
	  @param  href       The interaction id, that thas previously been generated
	  *                   via {@link #addMapping(Hashtable)} or entered via
	  *                   {@link #addMapping(String,Hashtable)}.
	  @param  eventType  the event type, which will be handed over to the registerd
	  *                   {@link InteractionListener}s.
	  */
	public void fireInteraction(String href,String eventType) {
		Hashtable eventProperties;
		InteractionListener[] listeners;
		eventProperties=getEventProperties(href);
		// Unknown or removed hrefs are ignored silently, with no listener called.
		if (eventProperties==null) return;
		// Listeners are copied before the loop, so a listener that adds or removes listeners
		// during the callback does not disturb this round.
		listeners=(InteractionListener[])listenerList.toArray(dummyArray);
		for (int i=0;i<listeners.length;i++)
			listeners[i].onInteraction(eventType,eventProperties);
	}

    /**
      *  Register an interaction listener for this InteractionMap.
      */
	public void addInteractionListener(InteractionListener l) {
		if (l==null) return;
		// The same listener is never registered twice, so it is called at most once per
		// interaction.
		if (!listenerList.contains(l))
		listenerList.add(l);
	}

    /**
      *  Unregister an interaction listener for this InteractionMap.
      */
	public void removeInteractionListener(InteractionListener l) {
		if (l==null) return;
		listenerList.remove(l);
	}
}
