package com.sap.aii.ib.core.auth.fba;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Tuple;

import java.util.TreeSet;

/**
 * This class is a container to store the results of already performed
 * "contains" checks. Thus it avoids doing double work and enhances the speed.
 */
public class FbaCheckHistoryImpl extends TreeSet implements FbaCheckHistory 
{
  /**
   * Serialized histories are only compatible while this value stays the same.
   */
  private static final long serialVersionUID = 420;

  private static final String sClassName = FbaCheckHistoryImpl.class.getName();
  private static final Logger sLogger    = Logger.getLogger(sClassName);


  /**
   * One cached check result; two entries are equal when folder ref, action and status id all
   * compare equal, which is what the TreeSet relies on.
   */
  public static final class Entry extends Tuple
  {
    private static final long serialVersionUID = 420;
    

    private static abstract class KeyElementIds
    {   
      public static final int FolderRef           = 0;
      public static final int Action              = 1;
      public static final int Status              = 2;
      public static final int PermissionStatusId  = 2;
    }
  

    public static abstract class PermissionStatusIds
    {
      public static final char Granted         = 'G'; // Permission is granted.
      public static final char Denied          = 'D'; // Permission is denied.
      public static final char Undefined       = 'U'; // Permission is undefined (=neither granted nor denied).
      
      /** Returns the given permission state ID as a readable string e.g. 'Granted' instead of 'G'. */
      public static String toString(char aPermissionStatusId)
      {
        // Any char other than 'G', 'D' or 'U' is rejected with an IllegalArgumentException instead
        // of being mapped to a default.
        switch (aPermissionStatusId) {
          case Granted: return "Granted";
          case Denied:  return "Denied";
          case Undefined:    return "Undefined";
          default: throw new IllegalArgumentException("Invalid permission status id '" + aPermissionStatusId + "'!");
        }
      }
      
    }
    

    // Access ////////////////////////////////////////////////////////////////
     
    public FbaFolderRef getFolderRef()   { return (FbaFolderRef)key[KeyElementIds.FolderRef]; }
    public String getAction()            { return (String)key[KeyElementIds.Action]; }
    /**
     * Reads the permission status at index 2 of the three-element key built by the constructor.
     */
    public char getPermissionStatusId()  { return ((Character)key[KeyElementIds.PermissionStatusId]).charValue(); }
    
    // Construction/Init //////////////////////////////////////////////////////////////////
    
    public Entry( FbaFolderRef aFolderRef,
                    String aAction,
                    char aPermissionStatusId )
    {
      // Only three elements are passed although KeyElementIds lists a Status at index 2; the
      // permission status therefore sits at index 2 of the key, and the data array is null.
      super( (Comparable[])  // This is important because otherwise parameter key would be Object[]
        new Comparable[] {
          aFolderRef,
          aAction,
          new Character(aPermissionStatusId)
        }, 
        null
      );
    }
    
  }
  
  
  /**
   * Checks if the check history contains an entry with exactly the given
   * folder reference, action and permission status.
   *
   * @param aFolderRef the folder reference
   * @param aAction represents the current action 
   * @param aPermissionStatusId the current permission status
   * @return true if such an entry exists; otherwise false
   */                              
  public boolean contains( FbaFolderRef aFolderRef, String aAction, char aPermissionStatusId )
  {
    // The level is read once so the string concatenation for the debug message is skipped when
    // debug output is off.
    final boolean lIsLoggable = sLogger.isLoggable(Level.DEBUG);

    // A fresh entry is built only as a lookup key; the set matches it by comparison, not by
    // identity.
    Entry lEntry = new Entry(aFolderRef, aAction, aPermissionStatusId);
    boolean lResult = contains(lEntry);
    if (lIsLoggable) sLogger.debug("Check history " + (lResult?"contains":"does not contain") + " entry " + lEntry + ".");
    return lResult;
    
  }
  

}
