package com.sap.aii.ib.core.serialization.gen;

import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * This class contains options, which can be used to customize the serialization and 
 * deserialization of xi-objects. It provides access to the information needed to adjust the
 * serialization to different releases.
 * 
 * @see SerialReleaseId
 */
public class SerializationOptions implements Serializable{
	
	/**
	 * Fixed serialVersionUID keeps serialized option objects readable across builds that keep the
	 * same fields.
	 */
	protected static final long serialVersionUID = 42;
	
	//An identifier representing the serial mode in which the serialization was done
	//if not explicitly set the default mode is used 
	private Mode serialMode = Mode.DEFAULT_MODE;
	
	//An identifier representing the release parameters to which the serialization was done.
	private SerialReleaseId releaseId = null;
	
	//Indicates whether the export is done as a system copy
	private boolean isSystemCopyMode = false;
	
	//Container id to be used for WS artifact names
	private IGUID containerId = null;
	
	//Indicates whether the data exported is anonymized or not
	private boolean anonymize = false;
	
	/**
	 * Set only by the four-argument constructor; the others leave it false.
	 */
	private boolean isMigrationTpMode = false;
	
	/**
	 * Creates a new instance of SerializationOptions with the given serialization mode, the given release identifier
	 * and the given transport mode flags.
	 * 
	 * @param mode - serialization mode
	 * @param id - identifier of the release
	 * @param isSysCpyTpMode - system copy flag
	 * @param isMigTpMode - migration flag
	 */
	public SerializationOptions(Mode mode, SerialReleaseId id, boolean isSysCpyTpMode, boolean isMigTpMode){
		// Arguments are stored as given; a null mode or id is kept, not replaced by the defaults.
		this.serialMode = mode;
		this.releaseId = id;
		this.isSystemCopyMode = isSysCpyTpMode;
		this.isMigrationTpMode = isMigTpMode;
	}

    public SerializationOptions(Mode mode, SerialReleaseId id){
        this(mode, id, false, false);
    }
	
	
	/**
	 * Creates a new instance of SerializationOptions with the default settings:
	 * 
	 * Serialization Mode : default mode
	 * Version : current release
	 */  
	public SerializationOptions(){
		// Reads CURRENT_RELEASE at construction time, so a later setCurrentRelease call does not
		// change existing options.
		this.serialMode = Mode.DEFAULT_MODE;
		this.releaseId = SerialReleaseId.CURRENT_RELEASE;
	}
	
	/**
	 * Creates a new instance of SerializationOptions with the given serialization mode. The release is set to current 
	 */ 
	public SerializationOptions(Mode mode){
		this.serialMode = mode;
		this.releaseId = SerialReleaseId.CURRENT_RELEASE;
	}
	
	
	/**
	 * Creates a new instance of SerializationOptions with the given release identifier. The serialization mode is set to default mode
	 */  
	public SerializationOptions(SerialReleaseId id){
		this.serialMode = Mode.DEFAULT_MODE;
		this.releaseId = id;
	}
	
	/**
	 * Enumeration which defines the serialization for which the output is used
	 */	
	public static class Mode extends com.sap.aii.ib.core.util.Enum{

		private static final long serialVersionUID = 42L;

		/**
		 * Fixed instances with a private constructor, so only these three modes exist.
		 */
		public static final Mode DEFAULT_MODE = new Mode("defaultMode");
		public static final Mode IMPORT_MODE = new Mode("ImportMode");
		public static final Mode EXPORT_MODE = new Mode("ExportMode");
		
		private Mode(String serializationMode){
			super(serializationMode);
		}

	}
	
	/**
	 * Enumeration of the releases the serialized XML can be adapted to.
	 */
	public enum SerialReleaseId{
		
		/*
		 * old releases before the new serialization service  
		 */
		SERIALIZATION_XI_1_0("SerializationXi1.0"),
		SERIALIZATION_XI_2_0("SerializationXi2.0"),
		SERIALIZATION_XI_3_0("SerializationXi3.0"),
		
		SERIALIZATION_XI_7_1("SerializationXi7.1"),
		SERIALIZATION_XI_7_11("SerializationXi7.11"),
		SERIALIZATION_XI_7_2("SerializationXi7.2"),
		SERIALIZATION_XI_7_3("SerializationXi7.3"),
		SERIALIZATION_XI_7_31("SerializationXi7.31"),
		;
		
		/**
		 * LAST_RELEASE is the XI 3.0 entry, the last of the old releases, not the newest entry of
		 * the enum.
		 */
		public static final SerialReleaseId LAST_RELEASE = SERIALIZATION_XI_3_0;
		
		// a set of all the releases
		public static final EnumSet<SerialReleaseId> ALL_RELEASES = EnumSet.allOf(SerialReleaseId.class);
		
		//An identifier representing the release currently used for serialization.
		public static SerialReleaseId CURRENT_RELEASE = SERIALIZATION_XI_7_1;
		
		//the id
		private final String id;
		
		/* constructor
		 * Create an Enumeration */
		private SerialReleaseId(String releaseId){
			id = releaseId;
		}
		
		//returns the id of the release 
		public String getId(){
			return id;
		}
		
		//returns the string representation 
		public String toString(){
			// Returns the id text, not the constant name, so logs and toString output show the
			// release id text.
			return id;
		}
		
		//sets the current release ID
		public static synchronized void setCurrentRelease(SerialReleaseId release) {
			// Synchronized writer, but readers access the non-volatile field without the lock, so
			// other threads may not see the change at once.
			CURRENT_RELEASE=release;
		} 
	}

	/**
	 * Returns the serialization mode
	 *  
	 * @return Serialization mode 
	 */  
	public Mode getSerializationMode(){
		return serialMode;
	}
	
	/**
	 * Returns the id of the release to which the implementation should be adapted 
	 *  
	 * @return Version parameters 
	 */  
	public SerialReleaseId getReleaseId(){
		return releaseId;
	}
	
	/**
	 * Returns the ID of the container from which an object to be serialized is loaded
	 *  
	 * @return Container id 
	 */
	public IGUID getContainerId() { 
      return containerId;
	}
      
	/**
	 * Sets the container ID
	 *  
	 * @param containerId Container id 
	 */
	public void setContainerId(IGUID containerId) { 
		this.containerId =containerId;
	}
	
	/**
	 * Sets Anonymize.
	 * @param anonymize
	 */
	public void setAnonymize(boolean anonymize) { 
		this.anonymize =anonymize;
	}	
	
	/**
	 * Gets Anonymize.
	 * @return anonymize flag
	 */
	public boolean getAnonymize() { 
		return this.anonymize;
	}    
	
	/**
	 * Gets the string representation of the SerializationOptions
	 * 
	 * @return String representation of serialization options 
	 * 
	 */
	public String toString() {
		
		// Migration mode is not included in this text.
		String optStr = "<serialMode=" + this.serialMode + ", releaseId=" + this.releaseId 
	                  + ", containerId=" + this.containerId + ", anonymize=" + this.anonymize
	                  + ", exportAsSystemCopy="+this.isSystemCopyMode+">";
	     
		// return string
		return optStr;
	}
	
	/**
	 * Gets the flag "System copy" 
	 * 
	 * @return "System copy" flag 
	 * 
	 */
	public boolean isSystemCopyTpMode(){ return isSystemCopyMode;}
	
	public boolean isMigrationTpMode(){  return isMigrationTpMode;}
 
}
