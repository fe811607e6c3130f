package com.sap.aii.ib.core.oa.copy;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A task contains all contained objects who should be copied, represented by
 * CopyEntries.
 */
public class CopyTask implements Serializable, ReferenceMapper
{

    private static final long   serialVersionUID = 42;
    /**
     * The list keeps insertion order. The map gives a lookup by the source's key-and-context.
     */
    private List<CopyEntry>     copyList         = new ArrayList<CopyEntry>();
    private Map<XiReference,CopyEntry> copyMap = new HashMap<>();

    /**
     * Creates an empty copy task
     */
    public CopyTask()
    {
    }

    /**
     * Returns the List of CopyEntries
     */
    public List<CopyEntry> getCopyList()
    {
        // This is a read-only view over the live list, so later additions show up in it.
        return Collections.unmodifiableList(copyList);
    }

    /**
     * Says true if object references is already contained in task
     */
    public boolean contains(XiReference ref)
    {
        // Lookups normalise the reference the same way addCopyEntry does, so references with extra
        // data still match.
        return copyMap.containsKey(ref.getKeyAndContext());
    }

    public CopyEntry getCopyEntry(XiReference ref)
    {
        return copyMap.get(ref.getKeyAndContext());
    }

    public void addCopyEntry(CopyEntry entry)
    {
        // Duplicates are not checked. A second entry for the same source is appended to the list
        // and replaces the first one in the map.
        copyList.add(entry);
        copyMap.put(entry.getSource().getKeyAndContext(), entry);
    }

    public XiReference getTarget(XiReference source)
    {
        CopyEntry entry = getCopyEntry(source);
        // A source that is not in the task has no target, and null is returned.
        if (entry == null)
            return null;
        return entry.getTarget();
    }

    @Override
    public String toString()
    {
        return "CopyTask[" + copyList.size() + "]=" + copyMap.keySet();
    }
}
