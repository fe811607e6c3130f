/*
 * Writes exchange_profile.xml into a temporary directory and reads it through
 * ExchangeProfileFilePropertySource, which takes the directory and an array of section names. Two
 * sections define "host", and the lookup is expected to return the value from the earlier section
 * in the file, "connections". The array passed names only "runtime". Without the file,
 * construction throws a DBException that names it.
 */
package com.sap.aii.utilxi.prop.rprof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.prop.api.PropertySet;
import com.sap.rprof.dbprofiles.DBException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The exchange profile in a directory, read as a property source. */
class ExchangeProfileFilePropertySourceTest {

  @TempDir
  Path dir;

  @Test
  void readsAKeyFromTheFirstSectionHoldingIt() throws Exception {
    Files.write(dir.resolve("exchange_profile.xml"), ("<profile>\n"
        + "  <section name=\"connections\"><parameter name=\"host\" value=\"from-connections\"/></section>\n"
        + "  <section name=\"runtime\"><parameter name=\"host\" value=\"from-runtime\"/></section>\n"
        + "</profile>\n").getBytes(StandardCharsets.UTF_8));

    ExchangeProfileFilePropertySource source =
        new ExchangeProfileFilePropertySource(dir.toString(), new String[] {"runtime"});
    PropertySet props = source.getPropertySet();

    // The expected value comes from the section that appears first in the file.
    assertEquals("from-connections", props.getProperty("host"));
  }

  @Test
  void missingProfileFileFailsAtConstruction() {
    DBException e = assertThrows(DBException.class,
        () -> new ExchangeProfileFilePropertySource(dir.toString(), null));
    // The message is expected to name the file the source looks for, exchange_profile.xml, in
    // quotes.
    assertTrue(e.getMessage().contains("could not read file \"exchange_profile.xml\""), e.getMessage());
  }
}
