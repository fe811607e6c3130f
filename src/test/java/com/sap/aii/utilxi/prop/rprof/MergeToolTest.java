/*
 * Runs MergeTool.main with a properties file, a target path and a template, then reads the target
 * back through a file-system RemoteProfile factory. Each property is written into every template
 * section that holds a parameter of that name. Other template values stay as they are, and keys
 * the template lacks are only reported as warnings on standard output. The template file itself
 * must be left unchanged. System.out is redirected to a buffer before each test and restored after
 * it, so the printed warnings and usage text can be checked.
 */
package com.sap.aii.utilxi.prop.rprof;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.rprof.dbprofiles.FSProfileFactory;
import com.sap.rprof.dbprofiles.RemoteProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line tool that merges an aii.properties file into an exchange-profile template. */
class MergeToolTest {

  /**
   * Two sections share repository.name, so one property must land in both. httpport appears only
   * in connections and is absent from the properties file, so it keeps 50000.
   */
  private static final String TEMPLATE = "<profile>\n"
      + "  <section name=\"connections\">\n"
      + "    <parameter name=\"com.sap.aii.connect.repository.name\" value=\"template-host\"/>\n"
      + "    <parameter name=\"com.sap.aii.connect.repository.httpport\" value=\"50000\"/>\n"
      + "  </section>\n"
      + "  <section name=\"directory\">\n"
      + "    <parameter name=\"com.sap.aii.connect.repository.name\" value=\"template-host\"/>\n"
      + "  </section>\n"
      + "</profile>\n";

  @TempDir
  Path dir;

  /**
   * An autoflushing PrintStream over this buffer collects everything printed while a test runs.
   */
  private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
  private PrintStream oldOut;

  @BeforeEach
  void captureOut() {
    // Kept so restoreOut can put it back; otherwise later tests would print into this buffer.
    oldOut = System.out;
    System.setOut(new PrintStream(captured, true));
  }

  @AfterEach
  void restoreOut() {
    System.setOut(oldOut);
  }

  @Test
  void mergesPropertiesIntoEverySectionHoldingThemAndWarnsAboutUnknownOnes() throws Exception {
    Path template = Files.write(dir.resolve("exchange_profile_template.xml"), TEMPLATE.getBytes(StandardCharsets.UTF_8));
    Path source = Files.write(dir.resolve("aii.properties"),
        ("com.sap.aii.connect.repository.name=localhost\n"
            + "com.sap.aii.unknown.setting=42\n").getBytes(StandardCharsets.ISO_8859_1));
    Path target = dir.resolve("exchange_profile.xml");

    // Argument order is source properties, target profile, template.
    MergeTool.main(new String[] {source.toString(), target.toString(), template.toString()});

    RemoteProfile merged = RemoteProfile.getRemoteProfileFromFactory("AIICOMMON", "exchange_profile.xml",
        new FSProfileFactory(dir.toString()));
    // findParameter lists the sections that hold a name, expected in template order.
    assertArrayEquals(new String[] {"connections", "directory"},
        merged.findParameter("com.sap.aii.connect.repository.name"));
    assertEquals("localhost", merged.getParameter("connections", "com.sap.aii.connect.repository.name"));
    assertEquals("localhost", merged.getParameter("directory", "com.sap.aii.connect.repository.name"));
    assertEquals("50000", merged.getParameter("connections", "com.sap.aii.connect.repository.httpport"));
    // The unknown key is not added anywhere; no section holds it after the merge.
    assertEquals(0, merged.findParameter("com.sap.aii.unknown.setting").length);
    // The merge must write only the target and must not touch the template.
    assertEquals(TEMPLATE, new String(Files.readAllBytes(template), StandardCharsets.UTF_8));

    String out = captured.toString();
    assertTrue(out.contains("WARNING: Property \"com.sap.aii.unknown.setting\" not found in profile."), out);
    // The summary counts one warning, for the unknown key, and no errors.
    assertTrue(out.contains(">>> merge finished with 0 errors and 1 warnings."), out);
  }

  @Test
  void wrongArgumentCountPrintsUsageAndTouchesNoFile() throws Exception {
    Path template = Files.write(dir.resolve("template.xml"), TEMPLATE.getBytes(StandardCharsets.UTF_8));
    Path target = dir.resolve("exchange_profile.xml");

    // Two arguments instead of three: usage is printed and no target file is written.
    MergeTool.main(new String[] {template.toString(), target.toString()});

    assertTrue(captured.toString().contains("Usage: MergeTool <sourcefile> <targetfile> <templatefile>"));
    assertFalse(Files.exists(target));
  }
}
