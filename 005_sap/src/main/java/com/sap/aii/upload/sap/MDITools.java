/*
 * Caches, per ObjectFactory, a helper that reads data dictionary and IDoc metadata. The length and
 * offset getters switch the shared DDFactory to a given unicode length, fetch the object again so
 * that setting applies, then reset the length to 1 in a finally block. IDoc segments are buffered
 * by name while message types are walked lazily, each lookup resuming where the last one stopped.
 * Type extensions are searched in full on each call.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.mdi.IDocMessageType;
import com.sap.mdi.IDocMessageTypes;
import com.sap.mdi.IDocSegment;
import com.sap.mdi.IDocSegmentField;
import com.sap.mdi.IDocSegments;
import com.sap.mdi.IDocType;
import com.sap.mdi.IDocTypeExtension;
import com.sap.mdi.IDocTypes;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.Rfm;
import com.sap.mdi.RfmParameter;
import com.sap.mdi.ddtypes.DDBuiltInType;
import com.sap.mdi.ddtypes.DDDataelement;
import com.sap.mdi.ddtypes.DDDomain;
import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.ddtypes.DDField;
import com.sap.mdi.ddtypes.DDObject;
import com.sap.mdi.ddtypes.DDStructure;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class MDITools {
	
	public static final Logger log = Logger.getLogger( MDITools.class.getName());

	public static final String DOCU_ID_FUNCTION = "FU";
	public static final String DOCU_ID_EXCEPTION = "FX";
	public static final String DOCU_ID_DATAELEMENT = "DE";
	public static final String DOCU_ID_TABLE = "TB";
	

	public static final String MDI_FEATURE_AKH = "AKH";
	public static final String MDI_FEATURE_RFM_COMP = "RFM_DEVCLASS_COMPONENT_ID";
	public static final String MDI_FEATURE_DOCU = "DOCUMENTATION";
	public static final String MDI_FEATURE_IDOC_MSG = "IDOC_MESSAGE_TYPES";
	public static final String MDI_FEATURE_UNICODE = "UC_LEN_SET";
	public static final String MDI_FEATURE_RELEASED = "RFM_RELEASED";

	public static final int MDI_RELEASED_NO = 0;
	public static final int MDI_RELEASED_INTERNAL = 1;
	public static final int MDI_RELEASED_EXTERNAL = 2;
	public static final int MDI_RELEASED_OBSOLETE = 3;

	
	/**
	 * Weak keys and weak values: an entry goes away once its factory is collected, and a tool no
	 * longer held elsewhere may be collected too, after which getInstance builds a new one.
	 */
	private static Map toolMap = new WeakHashMap();
	
    public static MDITools getInstance( ObjectFactory of ) {
		WeakReference ref = (WeakReference) toolMap.get( of );
		// The WeakReference may already be cleared, so a null referent is treated like a missing
		// entry.
		MDITools tool = ref == null ? null : (MDITools) ref.get();
		if ( tool != null ) return tool;
		tool = new MDITools( of );
		toolMap.put( of, new WeakReference( tool ) );
		return tool;
	}
	
	private ObjectFactory of;

	private MDITools( ObjectFactory of ) {
		this.of = of;
		ddf = of.getDDFactory();
	}
	
	/**
	 * get the offset for a DDField, including correct unicode setting
	 */
	public int getOffset( DDField f, int unicode ) {
		// Changes factory-wide state: any other use of ddf before the finally block sees this
		// unicode length as well.
		ddf.setUcLength( unicode );	
		try {
			f = (DDField) getAgain( f );
			return f.getOffset();
		} finally {
			// Runs even when the fetch throws, so later callers always see the length set back to
			// 1.
			ddf.setUcLength( 1 );
		}
	}

	/**
	 * get the internal length for a DDBuiltInType, including correct unicode setting
	 */
	public int getInternalLength( DDBuiltInType bit, int unicode ) {
		ddf.setUcLength( unicode );	
		try {
			bit = (DDBuiltInType) getAgain( bit );
			return bit.getIntlen();
		} finally {
			ddf.setUcLength( 1 );
		}
	}
	

	/**
	 * get the structure-length for a DDStructure, including correct unicode setting
	 */
	public int getInternalLength( DDStructure s, int unicode ) {
		ddf.setUcLength( unicode );	
		try {
			s = (DDStructure) getAgain( s );
			return s.getStructureLength();
		} finally {
			ddf.setUcLength( 1 );
		}
	}
	

	private DDFactory ddf;

	/**
	 * Fetches the object again from the factory, so the current unicode setting applies.
	 */
	private DDObject getAgain( DDObject obj ) {
		if ( obj instanceof DDField ) {
			return ddf.getDDObject( obj.getParent().getName(), obj.getName() );
		}
		if ( obj instanceof DDBuiltInType || obj instanceof DDDomain ) {
			return getAgain( obj.getParent() ).getChild();
		}
		return ddf.getDDObject( obj.getName() );
	}
	
	/**
	 * The parameter is fetched again from the Rfm by name instead of through getAgain, with the
	 * unicode length set for the duration.
	 */
	public int getInternalLength( Rfm r, RfmParameter p, int unicode ) throws MetaDataAccessException {
		ddf.setUcLength( unicode );	
		try {
			return r.getRfmParameter( p.getName() ).getInternalLength();
		} finally {
			ddf.setUcLength( 1 );
		}
	}
	
	////////////////////// IDOC-Stuff :

	private Map segments = new HashMap();
	/**
	 * Names of IDoc types already scanned, so a type shared by several message types adds its
	 * segments only once.
	 */
	private Set typeSet = new HashSet();
	private IDocMessageTypes msgTypes = null;
	/**
	 * Count of message types already scanned; it only grows, so each message type is scanned at
	 * most once over the tool's life.
	 */
	private int msgTypesPos = 0;
	
	/** may buffer the segment directly */
	public void addSegmentToBuffer( IDocSegment seg ) {
		segments.put( seg.getName(), seg );	
	}
	
	/**
	 * Walks the segment tree depth first and keys every segment at every depth by name; a later
	 * segment with the same name replaces an earlier one.
	 */
	private void addSegments( IDocSegments segs, Map target ) {
		if ( segs == null ) return;
		for ( int j = 0; j < segs.getSize(); j++ ) {
			IDocSegment seg = segs.getIDocSegment( j );
			target.put( seg.getName(), seg );
			addSegments( seg.getChildren(), target );
		}			
	}
	
	/**
	 * This is one of the most expensive operations!
	 */
	public IDocSegment getIDocSegment( String name ) throws MetaDataAccessException {
		// The message types are fetched on the first call even when the name is then found in the
		// buffer.
		if ( msgTypes == null ) {
			msgTypes = of.getIDocMessageTypes();
		}
		if ( segments.containsKey( name ) ) return (IDocSegment) segments.get( name );
		Map work = new HashMap();
		// Scans one message type per pass and stops as soon as the name turns up, leaving later
		// message types for later calls; if the name sits in the third type, positions 0 to 2 are
		// scanned and msgTypesPos ends at 3.
		while ( msgTypesPos < msgTypes.getSize() ) {
			IDocMessageType msg = msgTypes.getIDocMessageType( msgTypesPos );
			msgTypesPos++;
			IDocTypes types = msg.getIDocTypes();
			for ( int i = 0; i < types.getSize(); i++ ) {
				IDocType type = types.getIDocType( i );
				if ( !typeSet.contains( type.getName() ) ) {
					log.finest( "buffering segs from type " + type.getName() );
					addSegments( type.getIDocSegments(), work );
					typeSet.add( type.getName() );
				}
			}
			// add to common buffer
			segments.putAll( work );
			if ( work.containsKey( name ) ) return (IDocSegment) work.get( name );
			work.clear();
		}
		// Reached once every message type has been scanned; after that, each miss returns null at
		// once without rescanning.
		return null; // not found
	}

	public int getDecimals( IDocSegmentField sf ) {
		DDDataelement de = (DDDataelement) ddf.getDDObject( sf.getDataElementName() );
		if ( de == null ) {
			// An unknown data element is logged and counted as zero decimals instead of raising an
			// error.
			log.log( Level.ERROR, "IBF.aiiprx.003155", "unknown dataelement \"\"{0} \"\" in IDocSegmentField", (Throwable) null, sf.getDataElementName() );
			return 0;
		}
		DDBuiltInType bit = (DDBuiltInType) de.getChild();
		return bit.getDecimals();
	}
	
	/**
	 * This is another expensive operation.
	 * (Would be better to cache by generating a Map with the keys of all known extensions)
	 */	
	public IDocTypeExtension getIDocTypeExtension( String name ) throws MetaDataAccessException {
		// Reads the message types from the factory again and walks all of them on each call,
		// returning the first type that has an extension of that name; nothing is buffered.
		IDocMessageTypes msgs = of.getIDocMessageTypes();
		for ( int i = 0; i < msgs.getSize(); i++ ) {
			IDocTypes types = msgs.getIDocMessageType( i ).getIDocTypes();
			for ( int j = 0; j < types.getSize(); j++ ) {
				IDocTypeExtension ext = types.getIDocType( j ).getIDocTypeExtensions().getIDocTypeExtension( name );
				if ( ext != null) return ext;
			}			
		}
		return null; // not found
	}
	
}
