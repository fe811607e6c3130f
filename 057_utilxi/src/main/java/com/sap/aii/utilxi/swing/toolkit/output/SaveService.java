package com.sap.aii.utilxi.swing.toolkit.output;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Handles saving a message as a HTML file.
 */
public class SaveService {

  private static final Logger LOG = Logger.getLogger(SaveService.class);

  private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";
  private static final String HTML_CHARSET = "UTF-8";
  private static final String DEFAULT_HTML_SUFFIX = ".htm";
  /** The filter for the html file chooser. */
  private static final HtmlFileFilter htmlFilter = new HtmlFileFilter();

  /** The file separator */
  private static final String fsep = System.getProperty("file.separator");

  /**
   * Saves the given message as an html file to the file system.
   * 
   * @param msg
   *          The message to save.
   * @param parent
   *          the parent component of a save dialog window.
   */
  public static void save(Message msg, Component parent) {
    // The rendition context collects the names of the icons the HTML refers to, so they can be
    // written beside the file.
    RenditionContext rc = new RenditionContext(RenditionContext.RenditionMode.SAVE, RenditionContext.ToggleMode.ALL_TRUE);
    String msgAsHtml = msg.toHTML(null, rc);
    saveHtmlFile(msgAsHtml, parent, rc.getIconNames());
  }

  /** Saves the given message as an html file to the file system. */
  private static void saveHtmlFile(String msgAsHtml, Component parent, String[] iconNames) {
    StringBuffer buf = new StringBuffer();
    // create the html
    buf.append("<html>\n");
    buf.append("<head>\n");
    // The declared charset must match HTML_CHARSET used by the writer below, or non-ASCII text is
    // decoded wrongly.
    buf.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
    buf.append("</head>\n");
    buf.append("<body>\n");
    buf.append(msgAsHtml);
    buf.append("</body>\n");
    buf.append("</html>\n");
    // create the file
    String name = "";
    OutputStream os = null;
    OutputStreamWriter fw = null;
    try {
      JFileChooser fc = new JFileChooser();
      fc.setMultiSelectionEnabled(false);
      fc.addChoosableFileFilter(htmlFilter);
      int returnVal = fc.showSaveDialog(parent);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        // create and save the html file
        File file = fc.getSelectedFile();
        FileFilter filter = fc.getFileFilter();
        if (file != null) {
          name = file.getName();
          // The suffix is added only when the HTML filter is active and the name has no dot at
          // all, so "report.v1" is kept as is.
          if ((filter == htmlFilter) && (name.indexOf(".") < 0)) {
            // add the default html suffix
            file = new File(file.getPath() + SaveService.DEFAULT_HTML_SUFFIX);
          }
          os = new FileOutputStream(file);
          fw = new OutputStreamWriter(os, SaveService.HTML_CHARSET);
          fw.write(buf.toString());
          // Flushed before the icons are written so the HTML is on disk even if icon copying fails
          // later.
          fw.flush();
          // save the icons
          String parentDir = file.getParentFile().getPath();
          // Icons go into the same directory as the HTML file, matching the relative names the
          // HTML uses.
          for (int i = 0; i < iconNames.length; i++) {
            saveIcon(iconNames[i], parentDir);
          }
        }
      }
    } catch (IOException ex) {
      LOG.warning("", ex);
      MessageList list = new MessageList();
      list.add(new BabelMessage(RB + "MSG_SAVEHTMLPROBLEM", name));
      list.add(BabelMessage.createFromString(ex.getMessage()));
      OptionPaneWrapper.showMessageDialog(parent, list, BabelMessage.createString(RB + "TITLE_SAVEHTMLPROBLEM"),
          2);
    } finally {
      // The writer is closed before the underlying stream; both are closed even after an
      // exception.
      SafeCloseUtil.close(fw);
      SafeCloseUtil.close(os);
    }
  }

  private static class HtmlFileFilter extends FileFilter {

    /** {@inheritDoc} */
    public boolean accept(File f) {
      if (f.isDirectory()) {
        return true;
      } // show directories
      return hasHTMLSuffix(f.getName());
    }

    /** {@inheritDoc} */
    public String getDescription() {
      return BabelMessage.createString(RB + "TITLE_HTMLFILES");
    }

    /** Checks if the given file name has a HTML suffix. */
    boolean hasHTMLSuffix(String name) {
      // Only the text after the last dot counts, compared case-insensitively, so "a.b.HTML"
      // matches and "page.htm.bak" does not.
      int index = name.lastIndexOf(".");
      if (index < 0) {
        return false; // no suffix
      }
      String suffix = name.substring(index + 1);
      if (!(suffix.equalsIgnoreCase("htm")) && // $JL-EQUALS$
          !(suffix.equalsIgnoreCase("html"))) { // $JL-EQUALS$
        return false; // wrong suffix
      }
      return true;
    }

  }

  /** Saves the given icon to the local file system. */
  private static void saveIcon(String iconName, String directory) {
    InputStream inp = null;
    OutputStream out = null;
    try {
      // Icons are always written as "<name>.gif" in the target directory.
      String fileName = directory + SaveService.fsep + iconName + ".gif";
      File testFile = new File(fileName);
      // An existing file of that name is kept and never overwritten, so repeated saves into one
      // folder copy each icon only once.
      if (testFile.exists()) {
        // the icon is already saved
        return;
      }
      IconFactory fac = IconFactory.getInstance();
      inp = fac.getIconAsStream(iconName);
      out = new FileOutputStream(fileName);
      IOUtil.copyStream(inp, out);
    } catch (IOException e) {
      // write errors are ignored
      ExceptionUtil.handleIgnoredException(e);
    } finally {
      SafeCloseUtil.close(inp);
      SafeCloseUtil.close(out);
    }
  }

}
