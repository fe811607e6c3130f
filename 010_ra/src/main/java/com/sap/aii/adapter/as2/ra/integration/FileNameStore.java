/*
 * Records file names per AS2 partner in the message ID mapper so a repeated name can be detected
 * until its entry expires. Store and check share the class lock.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.service.idmap.IDMap;
import com.sap.aii.af.service.idmap.MessageIDMapper;

import java.sql.Timestamp;

public class FileNameStore
{
  public static synchronized void storeFileName(String fileNameKey, long archivePeriod)
    throws UtilException
  {
    MessageIDMapper mapper = MessageIDMapper.getInstance();
    // The entry's time is now plus archivePeriod milliseconds.
    long archiveAfter = System.currentTimeMillis() + archivePeriod;

    mapper.createIDMap(fileNameKey, "FILENAME", archiveAfter);
  }

  public static synchronized boolean isDuplicateFileName(String fileNameKey)
  {
    IDMap idMap = MessageIDMapper.getInstance().getIDMapExt(fileNameKey);

    if (idMap == null) {
      return false;
    }

    Timestamp currentTime = new Timestamp(System.currentTimeMillis());

    // An entry whose time has passed is removed and reported as not a duplicate.
    if (idMap.getTime().before(currentTime)) {
      removeFileName(fileNameKey);
      return false;
    }

    return true;
  }

  public static String getFileNameKey(String as2Name, String fileName)
  {
    // "P1" and "a.txt" give "P1:a.txt".
    return as2Name + ':' + fileName;
  }

  public static void removeFileName(String fileNameKey)
  {
    MessageIDMapper mapper = MessageIDMapper.getInstance();

    mapper.remove(fileNameKey);
  }
}
