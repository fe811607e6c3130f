package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.personalization.AbstractResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationConstants;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The history of one input field, kept as a personalization resource: the values entered so far
 * with how often each was used, the most recent one, and values that depend on an entry (keyed
 * by the caller). As a list model it holds the entries that start with the current lookup
 * pattern, most used first, which the auto-complete popup shows.
 */
public class AutoCompleteResource extends AbstractResource implements ListModel {

    /** Property fired once the history has been read from the personalization store. */
    public static final String DATA_READ = "DATA_READ";

    /**
     * Encoding failures are logged here rather than thrown.
     */
    private static final Logger log = Logger.getLogger(AutoCompleteResource.class.getName());
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_DEPENDENT = "dependent";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_USAGE = "usage";
    private static final String ATTR_KEY = "key";
    private static final String TAG_RECENT = "recent";

    /** Switched by the user's general settings; off means no field completes. */
    private static boolean autoCompleteIsActive = true;

    /** entry -> number of uses, in the order the entries were added */
    private final Map<String, Integer> entries = new LinkedHashMap<String, Integer>();
    /**
     * Values the caller files under its own keys. They are stored and reset with the history.
     */
    private final Map<String, String> dependentValues = new HashMap<String, String>();
    private final EventListenerList listDataListeners = new EventListenerList();
    private String name = "AutoComplete";
    private String recentValue;
    /**
     * Null matches every entry.
     */
    private String lookupPattern;

    /** The entries matching the lookup pattern, as the list shows them. */
    protected Vector currentList = new Vector();

    /**
     * Starts the list empty. No listeners exist yet, so the event reaches no one.
     */
    public AutoCompleteResource() {
        updateCurrentList();
    }

    /** A resource for fields that have no registered history; it is never stored. */
    public static AutoCompleteResource ACDummy() {
        return new AutoCompleteResource();
    }

    public static void setAutoCompleteIsActive(boolean active) {
        autoCompleteIsActive = active;
    }

    public static boolean isAutoCompleteActive() {
        return autoCompleteIsActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PresentationSet getPresentationSet() {
        return new PresentationSet(null, BabelMessage.createString(PersonalizationConstants.RB + "TIT_AUTOCOMPLETION"), null);
    }

    public boolean isEnabled() {
        return super.isEnabled() && autoCompleteIsActive;
    }

    // ------------------------------------------------------------------ history

    /** Adds a value to the history (once) and makes it the most recent one. */
    public void addEntry(String value) {
        // Null or empty input is ignored, so the history never holds a blank entry.
        if (value == null || value.length() == 0) {
            return;
        }
        // An existing entry keeps its count, and a new one starts at 0. Adding is not a use;
        // incrementUsage counts uses.
        if (!entries.containsKey(value)) {
            entries.put(value, Integer.valueOf(0));
        }
        recentValue = value;
        // Every change to stored data clears the default flag.
        setDefault(false);
        updateCurrentList();
    }

    public void removeEntry(String value) {
        if (entries.remove(value) != null) {
            // The most recent value must stay an entry, so it goes with its entry.
            if (value.equals(recentValue)) {
                recentValue = null;
            }
            setDefault(false);
            updateCurrentList();
        }
    }

    public void removeAllEntries() {
        entries.clear();
        recentValue = null;
        setDefault(false);
        updateCurrentList();
    }

    public void incrementUsage(String value) {
        Integer n = entries.get(value);
        // Values never added are not counted; call addEntry first.
        if (n != null) {
            entries.put(value, Integer.valueOf(n.intValue() + 1));
            updateCurrentList();
        }
    }

    public int getUsage(String value) {
        Integer n = entries.get(value);
        return n == null ? 0 : n.intValue();
    }

    public String getRecentValue() {
        return recentValue;
    }

    public void setDependentValue(String key, String value) {
        dependentValues.put(key, value);
        setDefault(false);
    }

    public String getDependentValue(String key) {
        return dependentValues.get(key);
    }

    /**
     * The first entry, most used first, that starts with the pattern (ignoring case), or null.
     */
    public String lookup(String pattern) {
        if (pattern == null) {
            return null;
        }
        // Returns the first element only. The list is already sorted by usage, most used first.
        for (String e : sortedMatches(pattern)) {
            return e;
        }
        return null;
    }

    /** Restricts the list to the entries starting with the pattern; null shows all. */
    public void setLookupPattern(String pattern) {
        lookupPattern = pattern;
        updateCurrentList();
    }

    public String getLookupPattern() {
        return lookupPattern;
    }

    private List<String> sortedMatches(String pattern) {
        // Lower-casing with a fixed locale keeps matching from shifting with the user's locale
        // (e.g. Turkish dotted and dotless i).
        String p = pattern == null ? null : pattern.toLowerCase(Locale.ENGLISH);
        List<String> result = new ArrayList<String>();
        for (String e : entries.keySet()) {
            if (p == null || e.toLowerCase(Locale.ENGLISH).startsWith(p)) {
                result.add(e);
            }
        }
        // List.sort is stable, so entries with equal counts keep insertion order. Example: a=3,
        // b=3, c=5 gives c, a, b.
        result.sort(new Comparator<String>() {
            public int compare(String a, String b) {
                return getUsage(b) - getUsage(a);
            }
        });
        return result;
    }

    private void updateCurrentList() {
        // A new Vector each time. The event spans 0 to Integer.MAX_VALUE to mark the whole list as
        // changed.
        currentList = new Vector(sortedMatches(lookupPattern));
        ListDataEvent ev = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Integer.MAX_VALUE);
        for (ListDataListener l : listDataListeners.getListeners(ListDataListener.class)) {
            l.contentsChanged(ev);
        }
    }

    /**
     * Data and list are cleared before super.reset, so anything notified there already sees the
     * empty history.
     */
    public void reset(boolean propagateEvents) {
        entries.clear();
        dependentValues.clear();
        recentValue = null;
        updateCurrentList();
        super.reset(propagateEvents);
    }

    // ------------------------------------------------------------------ list model

    public int getSize() {
        return currentList.size();
    }

    /** Null past the end: the popup sizes itself for at least two rows and asks for them. */
    public Object getElementAt(int index) {
        return index < currentList.size() ? currentList.elementAt(index) : null;
    }

    public void addListDataListener(ListDataListener l) {
        listDataListeners.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listDataListeners.remove(ListDataListener.class, l);
    }

    // ------------------------------------------------------------------ persistence

    public void encodeXML(XMLStream xmlStream) {
        // Order written: entries with their counts, then dependent values, then the recent value
        // if one exists.
        try {
            for (Map.Entry<String, Integer> e : entries.entrySet()) {
                xmlStream.openTag(TAG_ENTRY);
                xmlStream.addAttr(ATTR_VALUE, e.getKey());
                xmlStream.addAttr(ATTR_USAGE, e.getValue().toString());
                xmlStream.closeTag(TAG_ENTRY);
            }
            for (Map.Entry<String, String> e : dependentValues.entrySet()) {
                xmlStream.openTag(TAG_DEPENDENT);
                xmlStream.addAttr(ATTR_KEY, e.getKey());
                xmlStream.addAttr(ATTR_VALUE, e.getValue());
                xmlStream.closeTag(TAG_DEPENDENT);
            }
            if (recentValue != null) {
                xmlStream.addTextTag(TAG_RECENT, recentValue);
            }
        } catch (Exception e) {
            // Failures are logged, not thrown. Tags already written stay in the stream.
            log.warning("Cannot encode resource " + getName(), e);
        }
    }

    /**
     * Read data is merged into the current maps. A missing usage reads as 0, and a non-numeric one
     * throws NumberFormatException.
     */
    public void decodeXML(XElement element, String version) {
        for (XElement e : XDOMHelper.selectSubElements(element, TAG_ENTRY)) {
            String usage = e.getAttributeValue(ATTR_USAGE);
            entries.put(e.getAttributeValue(ATTR_VALUE), Integer.valueOf(usage == null ? 0 : Integer.parseInt(usage)));
        }
        for (XElement e : XDOMHelper.selectSubElements(element, TAG_DEPENDENT)) {
            dependentValues.put(e.getAttributeValue(ATTR_KEY), e.getAttributeValue(ATTR_VALUE));
        }
        XElement recent = XDOMHelper.find(element, TAG_RECENT);
        if (recent != null) {
            recentValue = XDOMHelper.getSubElementText(element, TAG_RECENT);
        }
        // Only a history that actually has entries leaves the default state.
        if (!entries.isEmpty()) {
            setDefault(false);
        }
        updateCurrentList();
        // Fired last, after the list is rebuilt, so listeners see the loaded entries.
        getPropertyChangeSupport().firePropertyChange(DATA_READ, null, this);
    }
}
