/*
 * Base for mapping iterators that keeps an argument array, a per-instance parameter map and a
 * constancy flag. The flag mirrors the "_const" entry in the map: setParameter recomputes it
 * whenever that key is written, so setConstant and direct parameter writes stay consistent.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mappingtool.tf7.ProfilingDataCollector;

import java.util.HashMap;
import java.util.Map;

public abstract class AMTIterator implements MTIterator {

    protected boolean constType = true;

    protected GlobalContainer global;

    protected int argn;

    protected IResIterator[] args;

    private Map props = new HashMap();

    protected ProfilingDataCollector profiler;

    public AMTIterator(int _argCount, GlobalContainer _global) {
        global = _global;
        if (global.getTrace().isLogging()) {
            // Profiling data is only looked up when the trace is logging; otherwise profiler stays
            // null.
            profiler = (ProfilingDataCollector) global.getParameter("ProfColl");
        }
        argn = _argCount;
        args = new IResIterator[argn];
        setConstant(true);
    }

    public IResIterator[] getArgs() {
        return args;
    }

    public GlobalContainer getGlobalContainer() {
        return global;
    }

    public Object getParameter(String name) {
        return props.get(name);
    }

    public boolean isConstant() {
        return constType;
    }

    public void setArgument(int pin, IResIterator arg) {
        // A pin beyond the array grows it to pin+1 and copies the old slots; for example, argn 2
        // and pin 4 give length 5 with slots 2 and 3 null.
        if (pin > argn - 1) {
            IResIterator[] old = args;
            args = new IResIterator[pin + 1];
            for (int i = 0; i < old.length; i++) {
                args[i] = old[i];
            }
            argn = pin + 1;
        }
        args[pin] = arg;
        if (arg.getParameter("_const") == null) {
            setConstant(false);
        }
    }

    public final void setConstant(boolean cnst) {
        setParameter("_const", cnst ? "" : null);
    }

    public void setParameter(String _name, Object _value) {
        props.put(_name, _value);
        if ("_const".equals(_name)) {
            constType = _value != null;
        }
    }

}
