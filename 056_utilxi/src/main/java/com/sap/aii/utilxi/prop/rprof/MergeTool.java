package com.sap.aii.utilxi.prop.rprof;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.prop.api.PropertySet;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.rprof.dbprofiles.FSProfileFactory;
import com.sap.rprof.dbprofiles.RemoteProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The <code>MergeTool</code> allows the merging of properties from a source aii.properties file into a
 * destination ExchangeProfile.
 */
public class MergeTool {

  /**
   * Incremented only by printWarning, once per source property found in no profile section;
   * reported in the final summary.
   */
  private int countWarnings = 0;

  private int countErrors = 0;

  /**
   * Prints a warning and increments the warning counter.
   */
  private void printWarning(PrintStream out, String message) {
    out.println("WARNING: " + message);
    countWarnings++;
  }

  /**
   * Copies sFile to dFile. If dFile does not exist, it is created.
   * 
   * @param sFile source file to copy. Must exist.
   * @param dFile destination file. Is created, if it does not already exist.
   */
  public static void copyFile(File sFile, File dFile) throws IOException {
    // Opening the output stream truncates an existing target file, so the template replaces its
    // previous contents byte for byte.
    FileInputStream src = new FileInputStream(sFile);
    FileOutputStream dst = new FileOutputStream(dFile);

    // copy bytes from src to dst
    IOUtil.copyStream(src, dst);

    // we are finished so we close both files
    dst.close();
    src.close();
  }

  /**
   * Prints a help on console.
   */
  private static void printHelp(PrintStream out) {
    out.println();
    out.println("Usage: MergeTool <sourcefile> <targetfile> <templatefile>");
    out.println();
    out.println("This tool merges an ExchangeProfile.xml template with");
    out.println("local settings from an aii.properties sourcefile and");
    out.println("writes the result to a new ExchangeProfile targetfile.");
    out.println();
    out.println("This targetfile can be imported with the ExchangeProfile GUI.");
    out.println();
  }

  public static void main(String[] args) throws Exception {
    MergeTool instance = new MergeTool();

    String sFile = "C:/P4/tc/aii/dev/DevWorkplace/InqmySetup/6.20/inqmy/Develop/YA1.properties";
    String dFile = "C:/P4/tc/aii/dev/DevWorkplace/InqmySetup/6.20/inqmy/Develop/YA1profile.xml";
    String tFile = "C:/P4/tc/aii/dev/src/_util/descriptors/exchange_profile.xml";
    
    PrintStream out = System.out;
    
    // With no arguments the built-in default paths are used; any argument count other than 0 or 3
    // prints usage and returns before any file is touched.
    if (args.length != 0) {
      if (args.length != 3) {
        printHelp(out);
        return;
      }
      sFile = args[0];
      dFile = args[1];
      tFile = args[2];
    }
    
    out.println("Source file:   " + sFile);
    out.println("Target file:   " + dFile);
    out.println("Template file: " + tFile);
    out.println();

    File targetFile = new File(dFile);
    File templateFile = new File(tFile);

    // The template must be copied before the profile is opened, because the profile is read from
    // the target file's name and parent directory.
    copyFile(templateFile, targetFile);

    PropertySource source = new FilePropertySource(sFile);

    RemoteProfile profile = RemoteProfile.getRemoteProfileFromFactoryForUpdate("AIICOMMON",
        targetFile.getName(), new FSProfileFactory(targetFile.getParent()), true);

    PropertySet ps = source.getPropertySet();

    String[] names = ps.getPropertyNames();

    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      String value = ps.getProperty(name);
      
      // A property may exist in several sections; every matching section receives the same value,
      // and a property in no section is only warned about and never added.
      String[] sections = profile.findParameter(name);
      
      // property not found in any section
      if (sections.length == 0) {
        instance.printWarning(out, "Property \"" + name + "\" not found in profile.");
      }
      
      for (int j = 0; j < sections.length; j++) {
        out.println("[" + sections[j] + "]." + name + " = " + value);
        profile.setParameter(sections[j], name, value);
      }
    }
    
    // Reached only if the whole loop completes; an exception while setting parameters propagates
    // out of main before this call.
    profile.releaseChanges();
    
    out.println();
    out.println(">>> merge finished with " + instance.countErrors + " errors and " + instance.countWarnings + " warnings.");
  }
}
