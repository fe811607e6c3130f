package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.io.InputStream;

/**
 * <p>This class manages the resources of the Advanced Statistic Monitoring Service. The current
 * <i>Resource</i> has to be passed onto the <code>ResourceManager</code>.</p>
 * <p>Currently only the <i>Resource.FILE</i> case is supported; no other source can be
 * accessed using the <code>ResourceManager</code>.</p>
 * <p>The <code>ResourceManager</code> is capable of creating <code>InputStream</code>s on
 * statistic resource files, which include the configuration settings for the Advanced
 * Statistic Monitoring Service.</p>
 * 
 * @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ResourceManager.java#1 $
 */
public class ResourceManager {

    // Define the version id from the source control system and the trace
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ResourceManager.java#1 $";
    /**
     * Trace is keyed by the source-control id above, so the id and the trace stay in one place.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /** The XML resource containing the statistic profiles */
    public static final String XPI_STATISTIC_PROFILE = "XPI_STATISTIC_PROFILE.xml";
    /**
     * ABAP variants share the layout of the XPI names, with the "ABAP_" prefix as the only
     * difference.
     */
    public static final String ABAP_XPI_STATISTIC_PROFILE = "ABAP_XPI_STATISTIC_PROFILE.xml";
    
    /** The XML resource with the default configuration for the <code>StatisticViewEntries</code> of 
        the <code>StatisticViewOverviewEntry</code> */
    public static final String XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = "XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW.xml";
    /** The XML resource with the default configuration for the <code>StatisticViewEntry</code> */
    public static final String XPI_STATISTIC_DEFAULT_ENTRY_VIEW = "XPI_STATISTIC_DEFAULT_ENTRY_VIEW.xml";
    public static final String XPI_STATISTIC_SENDER_ENTRY_VIEW = "XPI_STATISTIC_SENDER_ENTRY_VIEW.xml";
    public static final String XPI_STATISTIC_RECEIVER_ENTRY_VIEW = "XPI_STATISTIC_RECEIVER_ENTRY_VIEW.xml";
    /** The XML resource with the default configuration for the <code>StatisticViewEntry</code> of 
        the <code>ChildViewEntry</code> */
    public static final String XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = "XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD.xml";
    
    public static final String ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = "ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW.xml";
    public static final String ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW = "ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW.xml";
    public static final String ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW = "ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW.xml";
    public static final String ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW = "ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW.xml";
    public static final String ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = "ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD.xml";
    
    /**
     * Resource names for the IGW statistics; they are resolved under the same resources package as
     * all the others.
     */
    public static final String IGW_STATISTIC_PROFILE = "IGW_STATISTIC_PROFILE.xml";
    public static final String IGW_STATISTIC_DEFAULT_ENTRY_VIEW = "IGW_STATISTIC_DEFAULT_ENTRY_VIEW.xml";
    public static final String IGW_STATISTIC_CHILD_VIEW= "IGW_STATISTIC_CHILD_VIEW.xml";
    
    /**
     * Resource names for the performance statistics; they are passed to getInputStream like the
     * others.
     */
    public static final String XPI_PERFORMANCE_STATISTIC_PROFILE = "XPI_PERFORMANCE_STATISTIC_PROFILE.xml";
    public static final String XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW = "XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW.xml";

    // Define the internal status
    /** Instance of the XML Resource */
    private Resource resource = null;

    /** Private constructor, instances are created by <code>getInstance( Resource )</code>. */
    private ResourceManager( Resource resource ) {
        // SIGNATURE only labels the trace entries of this constructor.
        final String SIGNATURE = "ResourceManager( Resource )";
        TRACE.debugT( SIGNATURE, "Entered with resource: {0}.", new Object[] {this.resource} );

        // The resource may be null here; getInputStream then returns null instead of throwing.
        this.resource = resource;
    }

    /**
     * <p>Returns an <code>InputStream</code> on the resource represented by the given
     * <code>String resource</code>. Currently only the <i>FILE</i> resource is supported.</p>
     * <p>The file needs to reside in the <code>resources</code> subdirectory of the Advanced Statistic 
     * Monitoring Service package, since the <code>ClassLoader.getResourceAsStream( String )</code> method is used to 
     * access the file.</p>
     *  
     * @param resource the name of the resource
     * @return an input stream on the resource, or null if the resource is not available or not supported
     */
    public InputStream getInputStream ( String resource ) throws ProfileException {
        // SIGNATURE only labels the trace entries of this method.
        final String SIGNATURE = "ResourceManager: getInputStream( String )";
        TRACE.debugT( SIGNATURE, "Entered with resource name: {0}.", new Object[] {resource} );
    
        // Stays null for every resource kind other than FILE, so the caller gets null for
        // unsupported sources.
        InputStream inputStream = null;

        // Check if Resource is not NULL
        if ( this.resource == null ) {
            // A manager built with a null Resource can never open a stream.
            TRACE.debugT( SIGNATURE, "The resource is NULL!", new Object[] {} );
            return null;            
        }
        
        // Check if the resource is FILE
        if ( Resource.FILE.toString().equals( this.resource.toString() ) ) {

            // Check if the resource name is not NULL. If the name is NULL, null is returned.
            if ( resource == null ) {
                // A null name is reported as null, not as an exception, so callers must check the
                // returned stream.
                TRACE.debugT( SIGNATURE, "The resource is NULL! Please enter a valid resource name.", new Object[] {} );
                return null;                
            }
            
            // The name is resolved against the class loader of this class, so the files must be
            // packaged with it.
            TRACE.debugT( SIGNATURE, "Instantiate the resource {0}.", new Object[] { this.resource } );
            
            // Open the InputStream
            inputStream = (( getClass().getClassLoader().getResourceAsStream ( 
                                     new StringBuilder().append( "com/sap/aii/af/service/statistic/resources/" ).append( resource ).toString() 
                                                                               ) ) );

            // getResourceAsStream returns null when nothing matches the path, so a null return can
            // also mean an unknown file name. The caller owns the stream and must close it.
            TRACE.debugT( SIGNATURE, "Resource {0} successfully loaded.", new Object[] { this.resource } );
        
        // Else nothing happens as no other sources are supported
        }
        
        // This trace line runs on every path, including a successful FILE lookup.
        TRACE.debugT( SIGNATURE, "The resource {0} is NOT supported!", new Object[] { this.resource } );
        
        // Null when the Resource is not FILE, or when no file matched the name.
        return inputStream;
    }

    /**
     * <p>The factory method for creating a <code>ResourceManager</code> instance. The given <code>Resource</code> is stored in
     * this object.</p>
     * 
     * @param resource the current resource
     * @return a <code>ResourceManager</code> for getting an <code>InputStream</code> on the statistic resource files
     */
    public static ResourceManager getInstance( final Resource resource ) {
        // Every call creates a new manager; instances are not cached or shared.
        return new ResourceManager( resource );
    }
        
    /**
     * <p>Returns a string representation of the <code>ResourceManager</code> containing the current resource.</p>
     * 
     * @return a string representation of the <code>ResourceManager</code>
     */
    @Override
    public String toString() {
        // Only the Resource is shown; no resource name is kept between calls.
        return "Resource: " + this.resource;
    }
}
