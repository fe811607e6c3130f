// Stand-in for the exchange-profile library: profiles kept as files in one directory.
package com.sap.rprof.dbprofiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FSProfileFactory implements IProfileFactory, IProfileAccess {

  private final String directory;

  public FSProfileFactory(String directory) {
    this.directory = directory;
  }

  public IProfileAccess newProfileAccess() {
    return this;
  }

  public IProfileLock newProfileLock() {
    return new FSProfileLock();
  }

  private File file(String fileName) {
    return new File(directory, fileName);
  }

  public String getProfile(String applName, String fileName) throws DBException {
    File f = file(fileName);
    if (!f.canRead()) {
      throw new DBException("could not read profile file \"" + f.getPath() + "\"");
    }
    try {
      return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new DBException("could not read profile file \"" + f.getPath() + "\"", e);
    }
  }

  public void setProfile(String applName, String fileName, String contents) throws DBException {
    File f = file(fileName);
    try (OutputStream out = new FileOutputStream(f)) {
      out.write(contents.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new XiAccessException("could not write profile file \"" + f.getPath() + "\"", e);
    }
  }

  public String toString() {
    return "FSProfileFactory(" + directory + ")";
  }
}
