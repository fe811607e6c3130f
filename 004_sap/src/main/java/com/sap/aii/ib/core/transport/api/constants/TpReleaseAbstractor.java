package com.sap.aii.ib.core.transport.api.constants;

import static com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId.SERIALIZATION_XI_2_0;
import static com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId.SERIALIZATION_XI_3_0;
import static com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_1;
import static com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_11;
import static com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_2;
import static com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_3;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions.SerialReleaseId;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Maps between transport releases and their file prefixes, system type strings, target releases
 * and content types, so callers need not touch the per-release constant classes directly.
 */
public class TpReleaseAbstractor
{
	/**
	 * System types accepted when importing into the directory; the 2.0 entry is the directory type
	 * for both lists, and "IBC 7.0" is still accepted as the former name of 7.1.
	 */
	private static final List<String> supportedImportDirSystemTypes = Collections.unmodifiableList(Arrays.asList( new String[] { TransportConstants20.DIRECTORY_Xi_2_0, TransportConstants30.DIRECTORY_Xi_3_0, TransportConstants30.EXT_DATA_Xi_3_0, TransportConstants71.DIRECTORY_Xi_7_1_FORMER_NAME, TransportConstants71.DIRECTORY_Xi_7_1, TransportConstants71.EXT_DATA_Xi_7_1 } ) );

	/**
	 * System types accepted when importing into the repository; it also starts with the 2.0
	 * directory type, not the 2.0 repository type.
	 */
	private static final List<String> supportedImportRepSystemTypes = Collections.unmodifiableList(Arrays.asList( new String[] { TransportConstants20.DIRECTORY_Xi_2_0, TransportConstants30.REPOSITORY_Xi_3_0, TransportConstants30.EXT_DATA_Xi_3_0, TransportConstants71.REPOSITORY_Xi_7_1_FORMER_NAME, TransportConstants71.REPOSITORY_Xi_7_1, TransportConstants71.EXT_DATA_Xi_7_1 } ) );


	public static final List<String> getSupportedDirImportSystemTypes()
	{
		return supportedImportDirSystemTypes;
	}


	public static final List<String> getSupportedRepImportSystemTypes()
	{
		return supportedImportRepSystemTypes;
	}


	/**
		Checks whether the specified <var>entryName</var> is a Zipentry of a PRA which is supported for import
		This is the case for Zipentris from supported releases. 

		@param entryName the name of a file in a PRA
										
		@return <code>true</code> if the file is supported, otherwise <code>false</code>
	*/
	public static boolean isSupportedPraZipEntry( String entryName )
	{
		// Both prefix constants hold the same text, so the two halves accept the same names; an
		// entry must carry the prefix and end in ".cl", ".ss" or ".sc". A null entryName throws
		// NullPointerException.
		return entryName.startsWith( TransportConstants30.Xi_3_0_PRA_PREFIX ) && ( entryName.endsWith( TransportConstants71.Xi_7_1_PRA_CL_EXTENSION ) || entryName.endsWith( TransportConstants71.Xi_7_1_PRA_SS_EXTENSION ) || entryName.endsWith( TransportConstants71.Xi_7_1_PRA_SP_EXTENSION ) ) || entryName.startsWith( TransportConstants71.Xi_7_1_PRA_PREFIX ) && ( entryName.endsWith( TransportConstants71.Xi_7_1_PRA_CL_EXTENSION ) || entryName.endsWith( TransportConstants71.Xi_7_1_PRA_SP_EXTENSION ) || entryName.endsWith( TransportConstants71.Xi_7_1_PRA_SS_EXTENSION ) );
	}


	/**
		Checks whether the specified <var>filename</var> has a Prefix, which occurs
		in ZipEntries of a supported Pra. This is the case for Zipentries from supported releases. 
			
		@param filename  the name of a file in a PRA
						
		@return <code>true</code> if the PRA file prefix is used, otherwise <code>false</code>
	*/
	public static boolean hasSupportedPraPrefix( String filename )
	{
		// Case-sensitive match; a name in lower case fails here although
		// hasSupportedImportFilePrefix would accept it.
		return filename.startsWith( TransportConstants30.Xi_3_0_PRA_PREFIX ) || filename.startsWith( TransportConstants71.Xi_7_1_PRA_PREFIX );
	}


	/**
		Checks whether the specified <var>filename</var> is a valid filename of the last supported release,
		This is the case for filenames of release 3.0.

		@param filename the name of a transport file
						
		@return <code>true</code> if <var>filename</var> has a valid Xi prefix of the last supported release, else <code>false</code>
 	*/
	public static boolean isLastReleaseFilename( String filename )
	{
		// Release 3.0 is treated as the last release, so only the "XI3_0" prefix counts here.
		return isFilenameofRelease( filename, SERIALIZATION_XI_3_0 );
	}


	/**
			Checks whether the specified <var>filename</var> is a valid filename of the currently supported release.
	*/
	public static boolean isCurrentReleaseFilename( String filename )
	{
		// Accepts both "XI7_1" and the former "XI7_0" prefix.
		return isFilenameofRelease( filename, SERIALIZATION_XI_7_1 );
	}


	/**
		Checks whether the specified filename has a Prefix, which occurs
		in filenames of supported import files. This is the case for filenames from supported releases. 
			
		@param filename  the filename
						
		@return <code>true</code> if a supported import file prefix is used, otherwise <code>false</code>
	*/
	public static boolean hasSupportedImportFilePrefix( String filename )
	{
		// Locale.ENGLISH keeps the upper-casing independent of the default locale, so the match
		// ignores case.
		filename = filename.toUpperCase( Locale.ENGLISH );

		boolean supportedPrefix =
			   filename.startsWith( TransportConstants20.TRANSPORTFILE_Xi_2_0_PREFIX )
				 || filename.startsWith( TransportConstants30.TRANSPORTFILE_Xi_3_0_PREFIX )
				 || filename.startsWith( TransportConstants30.TRANSPORTFILE_Xi_3_0_PRA_PREFIX )
				 || filename.startsWith( TransportConstants71.TRANSPORTFILE_Xi_7_1_FORMER_PREFIX )
				 || filename.startsWith( TransportConstants71.TRANSPORTFILE_Xi_7_1_PREFIX )
				 || filename.startsWith( TransportConstants71.TRANSPORTFILE_Xi_7_1_PRA_PREFIX ) 
				 || filename.startsWith( TransportConstants71.TRANSPORTFILE_Xi_7_2_PREFIX ) 
				 || filename.startsWith( TransportConstants71.TRANSPORTFILE_Xi_7_3_PREFIX );
		return supportedPrefix;
	}


	/**
		@return the prefix for the current release transport file names.
	 */
	public static String getPrefix4CurrentTpFiles()
	{
		// Only "XI7_1" is written, while 7.0, 7.2 and 7.3 prefixes are still read.
		return TransportConstants71.TRANSPORTFILE_Xi_7_1_PREFIX;
	}


	/**
		Provides the supported extensions for transport files.
			
		@return A list of the supported transport file extensions
	*/
	public static List<String> getSupportedTransportFileExtensions()
	{
		return TransportConstants71.supportedTransportFileExtensions;
	}


	/**
		Provides the supported source types for import.
			
		@return A list of the supported import source types
	*/
	public static List<XiTypeId> getSupportedImportSourceTypes()
	{
		return TransportConstants71.supportedImportSourceTypes;
	}


	/**
		@return The system type of the current release based on the current application id
	*/
	public static String getCurrentSystemType()
	{
		final String applId = ApplicationComponent.getApplicationId();

		// Any application id other than these two, including null, ends in
		// InvalidArgumentException.
		if( "DIRECTORY".equals( applId ) )
		{
			return TransportConstants71.DIRECTORY_Xi_7_1;
		}
		if( "REPOSITORY".equals( applId ) )
		{
			return TransportConstants71.REPOSITORY_Xi_7_1;
		}

		throw new InvalidArgumentException( "applId", applId );
	}


	/**
	 * @return the TRANSPORTFILE_EXTENSION for the current release transport files
	 */
	public static String getCurrentTransportFileExtension()
	{
		return TransportConstants71.Xi_7_1_ZIPPED_TPFILE_EXTENSION;
	}


	/**
		Checks whether the specified <var>filename</var> is a valid filename of the specified Xi <var>releaseId</var>.
			
		@param filename  the name of a file
						
		@return <code>true</code> if <var>filename</var> has a valid Xi prefix, else <code>false</code>
			
		@precond filename != null
	 */
	public static boolean isFilenameofRelease( String filename, SerialReleaseId releaseId )
	{

		// Each release id is matched against its own prefixes, case-sensitively; a release id with
		// no branch, null included, throws InvalidArgumentException.
		if( SERIALIZATION_XI_2_0.equals( releaseId ) )
		{
			final String filePrefix = TransportConstants20.TRANSPORTFILE_Xi_2_0_PREFIX;
			return filename.startsWith( filePrefix );

		}
		else if( SERIALIZATION_XI_3_0.equals( releaseId ) )
		{
			final String filePrefix = TransportConstants30.TRANSPORTFILE_Xi_3_0_PREFIX;
			return filename.startsWith( filePrefix );

		}
		else if( SERIALIZATION_XI_7_1.equals( releaseId ) || SERIALIZATION_XI_7_11.equals( releaseId ) )
		{
			final String filePrefix71Former = TransportConstants71.TRANSPORTFILE_Xi_7_1_FORMER_PREFIX;
			final String filePrefix71 = TransportConstants71.TRANSPORTFILE_Xi_7_1_PREFIX;
			return filename.startsWith( filePrefix71Former ) || filename.startsWith( filePrefix71 );
		}
		else if ( SERIALIZATION_XI_7_2.equals ( releaseId ) ) 
        {
		    final String filePrefix = TransportConstants71.TRANSPORTFILE_Xi_7_2_PREFIX;
			return filename.startsWith( filePrefix );
        }
        else if ( SERIALIZATION_XI_7_3.equals ( releaseId ) ) 
	    {
		    final String filePrefix = TransportConstants71.TRANSPORTFILE_Xi_7_3_PREFIX;
		    return filename.startsWith( filePrefix );
		} else 
		{
			  throw new InvalidArgumentException( "releaseId", releaseId );
		}
	}


	/**
		Checks whether the specified <var>systemType</var> is a valid systemType of the specified Xi <var>releaseId</var>.
			
		@param systemType  the name of a systemType.
						
		@return <code>true</code> if <var>systemType</var> is a valid systemType, otherwise <code>false</code>.
	 */
	public static boolean isTypeOfRelease( String systemType, SerialReleaseId releaseId )
	{

		// Only 2.0, 3.0 and 7.1 are handled here; 7.11, 7.2 and 7.3 throw
		// InvalidArgumentException, unlike in isFilenameofRelease. The comparison ignores case.
		if( SERIALIZATION_XI_2_0.equals( releaseId ) )
		{
			return TransportConstants20.DIRECTORY_Xi_2_0.equalsIgnoreCase( systemType ) || TransportConstants20.REPOSITORY_Xi_2_0.equalsIgnoreCase( systemType );

		}
		else if( SERIALIZATION_XI_3_0.equals( releaseId ) )
		{
			return TransportConstants30.DIRECTORY_Xi_3_0.equalsIgnoreCase( systemType ) || TransportConstants30.REPOSITORY_Xi_3_0.equalsIgnoreCase( systemType );

		}
		else if( SERIALIZATION_XI_7_1.equals( releaseId ) )
		{
			return TransportConstants71.DIRECTORY_Xi_7_1_FORMER_NAME.equalsIgnoreCase( systemType ) || TransportConstants71.REPOSITORY_Xi_7_1_FORMER_NAME.equalsIgnoreCase( systemType ) || TransportConstants71.DIRECTORY_Xi_7_1.equalsIgnoreCase( systemType ) || TransportConstants71.REPOSITORY_Xi_7_1.equalsIgnoreCase( systemType );
		}
		else
		{
			throw new InvalidArgumentException( "releaseId", releaseId );
		}
	}


	/**
	 * Any target release not matched here, null included, gets the 7.3 prefix; 2.0 has no branch
	 * of its own.
	 */
	public static String getFileNamePrefix( TransportTargetRelease transportTargetRelease )
	{
		// For example, RELEASE_711 gives "XI7_1" and RELEASE_720 gives "XI7_2".
		if( TransportTargetRelease.RELEASE_300.equals( transportTargetRelease ) ) return TransportConstants30.TRANSPORTFILE_Xi_3_0_PREFIX;
		else
			if( TransportTargetRelease.RELEASE_710.equals( transportTargetRelease ) || TransportTargetRelease.RELEASE_711.equals( transportTargetRelease ) ) return TransportConstants71.TRANSPORTFILE_Xi_7_1_PREFIX;
			else
				if (TransportTargetRelease.RELEASE_720.equals ( transportTargetRelease ) ) return TransportConstants71.TRANSPORTFILE_Xi_7_2_PREFIX;
				else return TransportConstants71.TRANSPORTFILE_Xi_7_3_PREFIX;
	}


	/**
    Returns the systemType for the current application id according to the specified release.

    @param transportTargetRelease  the release for which the current snapshot shall be build
    @return the 3.0 system type if <var>transportTargetRelease</var> is release 3.0, otherwise the 7.1 system type
  */
	public static String getSystemType( TransportTargetRelease transportTargetRelease )
	{
		// A null application id throws NullPointerException on the equals call below.
		final String appId = ApplicationComponent.getApplicationId();

		if( appId.equals( "DIRECTORY" ) )
		{
			// Every release other than 3.0 gets the 7.1 type, so 7.2 and 7.3 targets also get "IBC
			// 7.1".
			if( TransportTargetRelease.RELEASE_300.equals( transportTargetRelease ) ) return TransportConstants30.DIRECTORY_Xi_3_0;
			else
				return TransportConstants71.DIRECTORY_Xi_7_1;
		}
		if( appId.equals( "REPOSITORY" ) )
		{
			if( TransportTargetRelease.RELEASE_300.equals( transportTargetRelease ) ) return TransportConstants30.REPOSITORY_Xi_3_0;
			else
				return TransportConstants71.REPOSITORY_Xi_7_1;
		}
		throw new UnsupportedOperationException( "Unsupported application id " + appId );
	}


	public static TransportTargetRelease getTransportTargetRelease( String systemType )
	{
		// Case-sensitive, unlike isTypeOfRelease; both 7.0 and 7.1 types map to RELEASE_710, and
		// "EXT" types throw.
		if( TransportConstants30.DIRECTORY_Xi_3_0.equals( systemType ) || TransportConstants30.REPOSITORY_Xi_3_0.equals( systemType ) ) return TransportTargetRelease.RELEASE_300;
		else
			if( TransportConstants71.DIRECTORY_Xi_7_1.equals( systemType ) || TransportConstants71.REPOSITORY_Xi_7_1.equals( systemType ) || TransportConstants71.DIRECTORY_Xi_7_1_FORMER_NAME.equals( systemType ) || TransportConstants71.REPOSITORY_Xi_7_1_FORMER_NAME.equals( systemType ) ) return TransportTargetRelease.RELEASE_710;

			else
				throw new UnsupportedOperationException( "Unsupported system type " + systemType );
	}


	/**
	 * Namespace, test, full directory and text content pass through unchanged; any type not
	 * listed, null included, becomes OBJECTLIST.
	 */
	public static TransportContentType map2XI30ContentType( TransportContentType contentType )
	{
		if( TransportContentType.WORKSPACE.equals( contentType ) ) return TransportContentType.XI30_SWCV;
		else
			if( TransportContentType.NAMESPACE.equals( contentType ) || TransportContentType.VERI_TEST.equals( contentType ) || TransportContentType.COMPLETE_DIR_CONTENT.equals( contentType ) || TransportContentType.TEXTS.equals( contentType ) ) return contentType;
			else
				if( TransportContentType.NS_INCLUDE_SWC_DEF.equals( contentType ) ) return TransportContentType.NAMESPACE;
				else
					return TransportContentType.OBJECTLIST;
	}
}
