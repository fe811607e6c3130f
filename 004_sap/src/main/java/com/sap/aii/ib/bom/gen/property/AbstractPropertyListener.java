package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.gen.XiObject;

public abstract class AbstractPropertyListener
    implements PropertyListener
{
    protected XiObject obj;

    public AbstractPropertyListener(XiObject obj)
    {
        super();

        // Only checked with assertions enabled; otherwise null is stored, hence the null guards
        // below.
        assert obj != null
            : "mandatory parameter obj:XiObject is null";

        this.obj = obj;
    }

    public String getDescription(String key)
    {
        // Without an object, an empty description is returned instead of failing.
        return  (obj != null) ? obj.getText(key) : "";
    }

    public void setDescription(String key, String description)
    {
        if  (obj != null)  obj.setText(key, description);
    }

    public Property initProperty(Property.RelationalLine line)
    {
        // Returns null, meaning no property is created for the line unless a subclass overrides
        // this.
        return null;
    }

    public void onPropertyChanged(Property prop)
    {
        /* create special listener instances and overwrite this method to use it - e.g. to invoke a validation framework */
    }
}
