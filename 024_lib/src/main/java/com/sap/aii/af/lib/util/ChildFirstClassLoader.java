package com.sap.aii.af.lib.util;

import com.sap.tc.logging.Location;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

/**
 * Custom class loader with so-called child first delegation model. In contrast to the parent first  
 * model of the default system class loader, this loads the class in question itself, only delegating  
 * to the parent if not found locally. Resources are likewise looked up locally first.
 * 
 * Use the {@link #matches matches method} to restrict which classes to load in child first fashion (for example
 * { java. com.sap. } should never be loaded in child first fashion basically because this would mean going along
 * with version conflicts of libraries.
 */
public class ChildFirstClassLoader extends URLClassLoader 
{
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/ChildFirstClassLoader.java#1 $";

    private static final Location TRACE = Location.getLocation(ChildFirstClassLoader.class);
    
    /**
     * Pattern (including wildcards) of all qualified class names
     * that will be handled child first. Note the excludes take precedence over the 
     * includes, hence if a name is covered by both an exclude and an include pattern, 
     * it will be handled by the default delegation model.
     */
    protected String[] includes_ = new String[0];
    
    /** 
     * Patterns of classes to be excluded from child first. CAUTION: Exclude takes precedence!! 
     */
    protected String[] excludes_ = new String[0];
    
    /**
     * See {@link URLClassLoader#URLClassLoader(URL[], ClassLoader)}. CAUTION: The 
     * excludes take precedence over the 
     * includes  !! (Meaning that if an exclude matches, it will definitely be
     * excluded, even if a pattern from includes matched too) 
     */
    public ChildFirstClassLoader(URL[] urls, ClassLoader parent, String[] includes, String[] excludes) 
    {
        super(urls, parent);
        // With null arguments both arrays stay empty, so matches() is false and every class goes
        // through the default delegation.
        if (includes != null) includes_ = includes; 
        if (excludes != null) excludes_ = excludes; 
        // This sets the shared class-level Location, so it affects tracing for every instance of
        // this loader.
        TRACE.setEffectiveSeverity(600);    // only fatal messages are traced
    }

    /* (non-Javadoc)
     * @see java.net.URLClassLoader#addURL(java.net.URL)
     */
    public void addURL(URL url) 
    {
        final String SIGNATURE = "addURL(URL url)";
        TRACE.entering(SIGNATURE);
        
        super.addURL(url);
        
        TRACE.exiting(SIGNATURE);
    }

    /** 
     * loads the class depending on the rules 
     */
    public Class<?> loadClass(final String name) throws ClassNotFoundException 
    {
        // Passes resolve=false, so classes loaded this way are not linked here.
        return loadClass(name, false);
    }
    
    protected boolean matches(final String candidate) 
    {
        // This string is what the trace records as the method signature.
        final String SIGNATURE = "final String candidate";
        TRACE.entering(SIGNATURE, new Object[]{candidate});

        // 1. sieve out excludes
        for (int i = 0; i < excludes_.length; ++i) 
        {
            // Checked first so that an exclude always wins over a matching include.
            if (StringUtil.wildcmp(candidate, excludes_[i], true)) 
            {
                final boolean matches = false;
                TRACE.exiting(SIGNATURE);
                return matches;
            }
        }
        
        // 2. match for includes, and if matches then definitely return
        for (int i = 0; i < includes_.length; ++i) 
        {
            if (StringUtil.wildcmp(candidate, includes_[i], true)) 
            {
                final boolean matches = true;
                TRACE.exiting(SIGNATURE);
                return matches;
            }
        }
        
        // 3. anything not specified goes to the default delegation model
        final boolean matches = false;
    
        TRACE.exiting(SIGNATURE);
        return matches;
    }


    protected synchronized Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException 
    {
        //logging prolog: Normally ClassLoader has no logging/tracing 
        final String SIGNATURE = "loadClass(String name, boolean resolve)";
        TRACE.entering(SIGNATURE, new Object[]{name, new Boolean(resolve)});

        // A class this loader already defined is returned directly, so it is never defined twice.
        Class<?> klass = findLoadedClass(name);
        
        if (klass == null) 
        {    
            if (matches(name)) 
            { // handle child first
                
                try 
                {
                    // URLClassLoader.findClass throws rather than returning null, but the null
                    // check guards either case.
                    klass = findClass(name);
                    if (klass != null) 
                    {
                        TRACE.infoT(SIGNATURE, 
                                "Sucessfully loaded class {0} from child first class loader {1}", 
                                new Object[]{name, this});
                    }
                }
                catch (final ClassNotFoundException cnfe) 
                {
                    
                    TRACE.infoT(SIGNATURE, 
                            "Could not find class {0} in search path: {1}. Will delegate to parent classloader (if any)", 
                            new Object[]{name, Arrays.asList(getURLs())});
                }
                
                if (klass == null) 
                {
                    if (getParent() != null) 
                    {
                        // Only the parent's one-argument loadClass is called, so resolving is left
                        // to the resolve check below.
                        klass = getParent().loadClass(name);
                    }
                    else 
                    {
                        // no parent: delegate to the system class loader
                        klass = getSystemClassLoader().loadClass(name);
                    }
                }
                
                if (resolve) 
                { 
                    // Runs whether the class came from here or from the parent.
                    resolveClass(klass); 
                }
            }
            else 
            { 
                // default delegation model
                TRACE.debugT(SIGNATURE, "Class: " + name + " is not eligible for load in child first delegation according to match rules. Will use default delegation model");
                // The standard path asks the parent first and only then calls findClass.
                klass = super.loadClass(name, resolve);
            }
        }
    
        TRACE.exiting(SIGNATURE);
        return klass;
    }

    
    /* (non-Javadoc)
     * @see java.lang.ClassLoader#getResource(java.lang.String)
     */
    public URL getResource(final String name) 
    {
        final String SIGNATURE = "getResource(String name)";
        TRACE.entering(SIGNATURE);
        // Resources are always looked up locally first; includes and excludes apply only to
        // classes.
        URL url = findResource(name);
        if (url == null) 
        {
            if (getParent() != null)
            {
                url = getParent().getResource(name);
            }
            else
            {
                // Without a parent the system class loader is asked instead of the bootstrap
                // loader.
                url = getSystemClassLoader().getResource(name);
            }
        }
        
        TRACE.exiting(SIGNATURE);
        return url;
    }
    
}
