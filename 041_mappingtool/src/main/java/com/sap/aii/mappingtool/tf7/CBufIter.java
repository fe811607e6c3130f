/*
 * Adapts an RQPtr into an IResIterator by reading the element at the pointer with get and stepping
 * forward with next. Elements wrapped in ConcurrentBuffer.Res are unpacked: a wrapped
 * StreamTransformationException is thrown, the isCC flag marks a context boundary, and isStop
 * marks the last element. Any other object is returned as a plain value.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf3.RQPtr;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;

/**
 * iterator over concurrent buffer
 */
public class CBufIter implements IResIterator {

    private RQPtr ptr;

    public CBufIter(RQPtr _rqPtr) {
        ptr = _rqPtr;
    }

    public Object getParameter(String name) {
        return ptr.getParameter(name);
    }

    public Object getValue() throws StreamTransformationException {
        Object value = ptr.get();
        if (value instanceof ConcurrentBuffer.Res) {
            ConcurrentBuffer.Res res = (ConcurrentBuffer.Res) value;
            {
                Object val = res.getValue();
                if (val instanceof StreamTransformationException)
					{
						throw (StreamTransformationException) val;
					} else
					{
						return val;
					}
            }
        }
        else {
            // Objects that are not Res wrappers pass through unchanged.
            return value;
        }
    }

    public void gotoNextContext() throws StreamTransformationException {
        // Skips elements until a context-change marker is reached.
        while (!isCC(ptr.get())) {
            ptr.next();
        }
        // Steps past the marker itself, so the pointer lands on the first element of the next
        // context.
        ptr.next();
    }

    public void gotoNextValue() throws StreamTransformationException {
        // At a context boundary the pointer stays put, so only gotoNextContext crosses a boundary.
        if (isCC(ptr.get())) {
            return;
        }
        ptr.next();
    }

    public boolean isContextChanged() throws StreamTransformationException {
        return isCC(ptr.get());
    }

    public boolean isLastOne() throws StreamTransformationException {
        Object obj = ptr.get();
        if (obj instanceof ConcurrentBuffer.Res) {
            ConcurrentBuffer.Res res = (ConcurrentBuffer.Res) obj;
            if (res.getValue() instanceof StreamTransformationException)
				{
					throw (StreamTransformationException) res.getValue();
				} else
				{
					return res.isStop();
				}
        }
        else {
            // An unwrapped object is never reported as the last element.
            return false;
        }
    }

    /**
     * Both setters ignore their input; getParameter reads parameters from ptr instead.
     */
    public void setArgument(int pin, IResIterator arg) {
    }

    public void setParameter(String _name, Object _value) {

    }

    private boolean isCC(Object _value) throws StreamTransformationException {
        // A wrapped exception is thrown before the flag is read, so even a context-change check
        // reports the error.
        if (_value instanceof ConcurrentBuffer.Res) {
            ConcurrentBuffer.Res res = (ConcurrentBuffer.Res) _value;
            if (res.getValue() instanceof StreamTransformationException)
				{
					throw (StreamTransformationException) res.getValue();
				} else
				{
					return res.isCC();
				}
        }
        else {
            return false;
        }
    }
}
