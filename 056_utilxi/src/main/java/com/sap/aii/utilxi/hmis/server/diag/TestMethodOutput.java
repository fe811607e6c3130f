/*
 * Test helper that reads a text file, resolved against the working directory, into one string and
 * exposes the large WSDL sample through getLargeWsdl.
 */
package com.sap.aii.utilxi.hmis.server.diag;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class TestMethodOutput {
  private static String readFile(String aFileName) {
    try {
      File lFile = new File(aFileName);
      BufferedReader lReader = new BufferedReader(new FileReader(lFile));
      String lContent = "", lInputLine;
      while ((lInputLine = lReader.readLine()) != null) {
        // Every line, including the last, gets a trailing newline, whatever line ending the file
        // used.
        lContent = lContent + lInputLine + "\n";
      }
      lReader.close();
      return lContent;
    } catch (IOException e) {
      String lEx = HelperFunctions.getThrowableAsString(e);
      // Read failures become unchecked, with the file name and full stack trace in the message.
      throw new RuntimeException("Could not read file \"" + aFileName + "\"!. Exception is:\n" + lEx);
    }
  }

  public static String getLargeWsdl() {
    return readFile("largewsdl.txt");
  }

}
