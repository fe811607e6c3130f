package com.sap.aii.mapping.cl;

import com.sap.aii.ib.bom.flib.types.SortOrder;
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mappingtool.tf7.AMappingProgram;
import com.sap.guid.IGUID;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.tc.logging.Severity;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class controls the class loader of the mapping runtime environment
 * used for mapping programs.
 * 
 * The mapping runtime environment class loader has no parent class loader of
 * its own. Classes it has to find itself are loaded through the class loader
 * of this class and are handed out only if they were loaded by one of the
 * class loaders of the mapping runtime libraries. Classes of the package
 * com.sap.aii.utilxi are never handed out.
*/
public final class ClassLoaderAccess
{
    /**
     * A single loader is built once when this class is initialised; every caller gets this same
     * instance.
     */
    final private static ClassLoader loader = new MapRuntimeEnvironmentClassLoader();

    private ClassLoaderAccess()
    {
        // private constructor to avoid creation of instances of this final class.
    }
    
    /** This method is the only access to the mapping runtime environment classloader and there may be only 
     * one instance of the mapping runtime environment classloader in a J2EE Engine.
     */
    public synchronized static ClassLoader getMapREClassLoader()
    {
        return loader;
    }
            
    private static final class MapRuntimeEnvironmentClassLoader extends ClassLoader 
    {
        private static final long serialVersionUID = 1L;
        /**
         * Filled here but not consulted by findClass.
         */
        private final Set forbittenBottStrapClasses = new TreeSet();
        private final Set allowedLoaders = new HashSet();
        MapRuntimeEnvironmentClassLoader()
        {
            // A null parent means only bootstrap classes resolve through the parent; everything
            // else falls to findClass below.
            super(null);
            forbittenBottStrapClasses.add("java.lang.ClassLoader");
            // Only classes whose defining loader is one of these library loaders are handed out;
            // the set holds loader objects, not class names.
            allowedLoaders.add(AbstractTransformation.class.getClassLoader());
            allowedLoaders.add(AMappingProgram.class.getClassLoader());
            allowedLoaders.add(Severity.class.getClassLoader());
            allowedLoaders.add(IFunctionTemplate.class.getClassLoader());
            allowedLoaders.add(SortOrder.class.getClassLoader());
            allowedLoaders.add(IGUID.class.getClassLoader());
        }

        protected Class findClass(String name) throws ClassNotFoundException
        {
            // The prefix check comes before any loading, so these classes are refused even if an
            // allowed loader could supply them. A null name skips the check and fails in
            // loadClass.
            if (name != null && name.startsWith("com.sap.aii.utilxi."))
                throw new RuntimeException("A mapping program must not access classes of the package com.sap.aii.utilxi: " + name);

            // Delegates to the loader that defined this class; its ClassNotFoundException
            // propagates unchanged.
            Class cl = getClass().getClassLoader().loadClass(name); 
            ClassLoader loader = cl.getClassLoader();

            // A class defined by the bootstrap loader has a null loader, which is not in the set,
            // so it is rejected here.
            if (this.allowedLoaders.contains(loader))
                return cl;                    
                    
            // Thrown as RuntimeException, not ClassNotFoundException, so callers expecting the
            // checked exception will not catch it.
            throw new RuntimeException("A mapping program must not use a class loader: " + name);
        }
    }
}
