/*
 * Edits the STS request configuration kept in a Configuration store. It writes one request-body
 * file per entry plus a shared sts_requests.properties file, deletes entries together with their
 * files, and lists the stored file names. Every store access locks on the STSConfig singleton and
 * opens configuration 1 for writes (closed with true) or 0 for reads (closed with false), closing
 * it in finally. saveConfigData flattens CompositeData entries into "reqN."-prefixed properties,
 * and deleteConfigEntry finds that prefix again by Id value to drop those keys.
 */
package com.sap.aii.af.mod.sts.cfg;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.openmbean.CompositeData;

public class STSConfigView implements ConfigParams {
  
  private static final Location Tracer = Location.getLocation(STSConfigView.class);
  
  
  
  /**
   * A file is deletable only if it is readable (non-null name) and is not one of STSConfig's
   * configurationFiles; a null name returns false before that array is scanned.
   */
  public boolean canDeleteCfgFile(String cfgFileName) {
    boolean ret;
    ret = canReadCfgFile(cfgFileName);
    if (ret) {
      String[] defaults = STSConfig.getInstance().configurationFiles;
      for (int i = 0; i < defaults.length; i++) {
        if (cfgFileName.equals(defaults[i])) {
          ret = false;
          break;
        }
      }
    }
    return ret;
  }  //  end boolean canDeleteCfgFile(String cfgFileName)

  
  
  public boolean canReadCfgFile(String cfgFileName) {
    return (cfgFileName != null);
  }  //  end boolean canReadCfgFile(String cfgFileName)

  
  
  /**
   * Returns true when the file was deleted or was already absent, and false when deletion was
   * refused or a store call threw; the exception is only traced.
   */
  private boolean deleteFile(String cfgFileName) {

    boolean ret = false;

    if (!canDeleteCfgFile(cfgFileName)) {
      Tracer.infoT("Configuration file named:" + cfgFileName + " cannot be deleted.");
    } else {
      STSConfig stsConfig = STSConfig.getInstance();
      synchronized (stsConfig) {
        Configuration cfg = null;
        try {
          cfg = stsConfig.getConfiguration(1);
          if (cfg.existsFile(cfgFileName)) {
            cfg.deleteFile(cfgFileName);
          }
          ret = true;
        } catch (Exception e) {
          Tracer.traceThrowableT(500, "STSConfigView", e);
        } finally {
          // Runs even when getConfiguration threw, so cfg may still be null here.
          stsConfig.closeConfiguration(cfg, true);
        }
      }
    }
    return ret;

  }  //  end boolean deleteFile(String cfgFileName)

  

  /**
   * Creates the file or replaces its content; failures are traced and rethrown as a
   * RuntimeException, so the caller knows nothing was written.
   */
  private void saveFile(String cfgFileName, InputStream is) {

    STSConfig stsConfig = STSConfig.getInstance();
    synchronized (stsConfig) {
      Configuration cfg = null;
      try {
        cfg = stsConfig.getConfiguration(1);
        if (cfg.existsFile(cfgFileName)) {
          cfg.updateFileAsStream(cfgFileName, is);
        } else {
          cfg.addFileAsStream(cfgFileName, is);
        }
      } catch (Exception e) {
        Tracer.traceThrowableT(500, "STSConfigView", e);
        throw new RuntimeException(e);
      } finally {
        stsConfig.closeConfiguration(cfg, true);
      }
    }

  }  //  end void saveFile(String cfgFileName, InputStream is)

  
  
  public String[] getConfigurationFileNames() {

    STSConfig stsConfig = STSConfig.getInstance();
    synchronized (stsConfig) {
      Configuration cfg = null;
      try {
        cfg = stsConfig.getConfiguration(0);
        int count = 0;
        String[] fNames = null;
        // Re-reads up to 100 times, yielding between reads, while the list is null or empty; after
        // the 100th such read that null or empty result is returned as is.
        do {
          fNames = cfg.getAllFileEntryNames();
          Thread.yield();
        } while ((fNames == null || fNames.length == 0) && ++count < 100);
        return fNames;
      } catch (Exception e) {
        Tracer.traceThrowableT(500, "STSConfigView", e);
      } finally {
        stsConfig.closeConfiguration(cfg, false);
      }
    }
    // Reached only after an exception, so callers get an empty array instead of null.
    return new String[0];

  }  //  end public String[] getConfigurationFileNames()



  /**
   * Items are cast without checks, so a missing or differently typed item throws. Request .txt
   * files saved for earlier entries stay written, while sts_requests.properties is only replaced
   * at the end.
   */
  public void saveConfigData(CompositeData data) throws Exception {

    Properties props = new Properties();
    CompositeData gcd = (CompositeData) data.get("GlobalConfigData");
    CompositeData[] entries = (CompositeData[]) data.get("Entries");
    for (int i = 0; i < entries.length; i++) {

      // Entries are numbered from 1 in array order, so an attribute named "Id" on the second entry
      // becomes property "req2.Id".
      String reqIdPrefix = "req" + (i + 1) + ".";
      CompositeData[] attributes = (CompositeData[]) entries[i].get("Attributes");
      Map mapAttributes = new HashMap();
      for (int j = 0; j < attributes.length; j++) {
        String name = (String) attributes[j].get("Name");
        Object value = attributes[j].get("Value");
        // Null values are skipped because Properties rejects null values.
        putPropertyValue(props, (reqIdPrefix + name), value);
        
        // for use in this function
        mapAttributes.put(name, value);
      }
      // The Id names the request file; a missing Id yields "null.txt".
      String id = (String) mapAttributes.get("Id");

      String[] refs = (String[]) entries[i].get("Refs");
      for (int j = 0; j < refs.length; j++) {
        // Refs become reqN.Ref.1.Id, reqN.Ref.2.Id and so on, and removeFileFromConfiguration
        // ignores these keys when matching an Id.
        putPropertyValue(props, (reqIdPrefix + "Ref." + (j + 1) + ".Id"), refs[j]);
      }

      String stsRequestContent = (String) entries[i].get("STSRequestContent");
      String requestFileName = id + ".txt";
      // getBytes uses the platform default charset.
      InputStream is = new ByteArrayInputStream(stsRequestContent.getBytes());
      saveFile(requestFileName, is);
      props.put(reqIdPrefix + "RequestFileName", requestFileName);

    }  //  end for (int i=0; i < entries.length; i++)

    int connectTimeout = ((Integer) gcd.get("ConnectTimeout")).intValue();
    int readTimeout = ((Integer) gcd.get("ReadTimeout")).intValue();
    int newTokenBeforeExpireInterval = ((Integer) gcd.get("NewTokenBeforeExpireInterval")).intValue();

    // Each timeout is written only when it differs from its default (60000, 300000, 300000); for
    // example, a read timeout of 300000 leaves CONNECTION_READ_TIMEOUT out of the file.
    if (connectTimeout != 60 * 1000) {
      props.put("CONNECTION_CONNECT_TIMEOUT", "" + connectTimeout);
    }
    if (readTimeout != 5 * 60 * 1000) {
      props.put("CONNECTION_READ_TIMEOUT", "" + readTimeout);
    }
    if (newTokenBeforeExpireInterval != 5 * 60 * 1000) {
      props.put("NEW_TOKEN_BEFORE_EXPIRED_INTERVAL", "" + newTokenBeforeExpireInterval);
    }

    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // The whole property set replaces sts_requests.properties, so entries absent from data
    // disappear from it.
    props.store(os, null);
    InputStream is = new ByteArrayInputStream(os.toByteArray());
    saveFile("sts_requests.properties", is);

  }  //   end public void saveConfigData(CompositeData data) throws Exception



  /**
   * Returns true when something failed. The steps stop at the first failure: drop properties by
   * Id, delete the Id .txt file, drop properties by SoapRequestId, then delete its .txt file. A
   * blank or missing Id or SoapRequestId counts as a failure, and earlier steps are not undone.
   */
  public boolean deleteConfigEntry(CompositeData entry) throws Exception {

    boolean hasAnError = false;

    CompositeData[] attributes = (CompositeData[]) entry.get("Attributes");
    Map mapAttributes = new HashMap();
    for (int i = 0; i < attributes.length; i++) {
      mapAttributes.put(attributes[i].get("Name"), attributes[i].get("Value"));
    }
    String id = (String) mapAttributes.get("Id");
    if ((id != null) && (id.trim().length() > 0)) {
      hasAnError = !removeFileFromConfiguration(id.trim());
    } else {
      hasAnError = true;
    }

    if (!hasAnError) {
      String cfgFileName = id + ".txt";
      hasAnError = !deleteFile(cfgFileName);
    }

    String soapRequestId = (String) mapAttributes.get("SoapRequestId");
    if (!hasAnError) {
      if ((soapRequestId != null) && (soapRequestId.trim().length() > 0)) {
        hasAnError = !removeFileFromConfiguration(soapRequestId.trim());
      }else {
        hasAnError = true;
      }
    }

    if (!hasAnError) {
      String cfgFileName = soapRequestId + ".txt";
      hasAnError = !deleteFile(cfgFileName);
    }

    return hasAnError;

  }  //  end public boolean deleteConfigEntry(CompositeData entry) throws Exception


  
  public void resetConfiguration() {
    STSConfig.getInstance().ensureConfiguration(true);
  }  //  end public void resetConfiguration() 
  
  
  
  /**
   * Finds the first non-Ref key ending in ".Id" whose value equals id and takes its text up to the
   * first dot as the prefix; "req3.Id" gives "req3.". The trailing dot keeps "req1." from matching
   * "req10." keys. Every key with that prefix is removed and the file is rewritten; returns false
   * when no key matches.
   */
  private synchronized boolean removeFileFromConfiguration(String id) throws Exception {

    Properties props = new Properties();
    byte[] cnt = STSConfig.getInstance().readFile("sts_requests.properties", true);
    ByteArrayInputStream bais = new ByteArrayInputStream(cnt);
    props.load(bais);

    Set keys = props.keySet();
    Iterator itr = keys.iterator();
    String prefix = null;
    while (itr.hasNext()) {
      String key = (String)itr.next();
      if (key.endsWith(".Id")) {
        if (key.indexOf(".Ref.") == -1) {  // Ref.1.Id, Ref.2.Id,... 
          String val = props.getProperty(key);
          if (val.equals(id)) {
            prefix = key.substring(0, key.indexOf(46) + 1);  //  46 is '.' (0x2E)
            break;  //  stop lookup
          }  //  end if (val.equals(id))
        }  //  end if (key.indexOf(".Ref.") == -1)
      }  //  end if (key.endsWith(".Id")) 
    }  //  end while(itr.hasNext())

    if (prefix != null) {
      
      // Keys are collected first and removed afterwards, so the key set is not modified while it
      // is being iterated.
      Set keysToRemove = new HashSet();
      itr = keys.iterator();
      while(itr.hasNext()) {
        String key = (String)itr.next();
        if (key.startsWith(prefix)) {
          keysToRemove.add(key);
        }
      }  //  end while(itr.hasNext())
      props.keySet().removeAll(keysToRemove);
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      props.store(os, null);
      InputStream is = new ByteArrayInputStream(os.toByteArray());
      saveFile("sts_requests.properties", is);
      return true;
    
    } else {
      return false;
    }
    
  }  //  private synchronized boolean removeFileFromConfiguration(String id)



  private void putPropertyValue(Properties props, String name, Object value) {
    
    if (value != null) {
      props.put(name, value);
    }
    
  }  //  end private void putPropertyValue(...)



  public void refresh() {
    STSConfig.getInstance().reload();
  }  //  end void refresh()

  
  
}  //  end public class STSConfigView
