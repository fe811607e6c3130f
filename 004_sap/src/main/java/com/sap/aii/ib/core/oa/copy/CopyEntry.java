/*
 * One source-to-target pair inside a copy run, with flags saying that the target already exists
 * and that the entry should be skipped.
 */
package com.sap.aii.ib.core.oa.copy;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;

/**
 * One entry of a CopyTask, representing a single copy action
 */
public class CopyEntry implements Serializable
{

    private static final long serialVersionUID = 42;
    private XiReference       source;
    private XiReference       target;
    /**
     * These flags are public as well as settable, so they can change without going through the
     * setters.
     */
    public boolean            targetExists;
    public boolean            skip;

    public CopyEntry(XiReference aSource)
    {
        // Only the key-and-context form of each reference is kept, and a null source fails here.
        this.source = aSource.getKeyAndContext();
        targetExists = false;
        skip = false;
    }

    public CopyEntry(XiReference aSource, XiReference aTarget)
    {
        this(aSource);
        setTarget(aTarget);
    }

    public XiReference getSource()
    {
        return source;
    }

    public XiReference getTarget()
    {
        return target;
    }

    public void setTarget(XiReference target)
    {
        // Passing null clears the target.
        this.target = target == null ? null : target.getKeyAndContext();
    }

    public boolean skip()
    {
        return skip;
    }

    public void setSkip(boolean value)
    {
        skip = value;
    }

    public boolean targetExists()
    {
        return targetExists;
    }

    public void setTargetExists(boolean exists)
    {
        targetExists = exists;
    }

    @Override
    public String toString()
    {
        // For example, it prints "A --> B; exists" when targetExists is set and skip is not.
        return source + " --> " + target + (targetExists ? "; exists" : "")
                + (skip ? "; skip" : "");
    }
}
