package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.bom.docu.DocuSection;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ActivationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.docu.HTMLBrowser;
import com.sap.aii.utilxi.swing.toolkit.docu.HTMLTextEditor;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.View;

/**
 * Abstract base class for eDocu Edit Control
 *
 */
public abstract class AbstractDocuEditControl extends JPanel implements Printable
{
  protected static final String RB = "com.sap.aii.ib.bom.docu.rb_labels.";
  protected static final String GUI_LABEL_RESOURCE_BUNDLE_ID = "com.sap.aii.ib.gui.editor.docu.rb_all.";

  protected ActivationManager activMan = new ActivationManager();

  protected DocuDocument docuDocument = null;

  // Where the Documentation is saved in browser / editor form
  protected DocuEditController docuController = null;
  protected HTMLBrowser browser = null;
  protected HTMLBrowser browserPreview = null;
  protected HTMLTextEditor texteditor = null;
  /*
   * The section.
   */
  protected String section = null;

  /*
   * The section to open in the edit window.
   */
  protected String editSection = null;

  // For DesignMode and DisplayMode
  protected JPanel switchPanel = null;
  protected CardLayout switchCL = null;

  // ComboBox containing all available sections
  protected JComboBox sectionCB = null;

  // Map containing CB entries + their translations
  protected Map translationCB = new HashMap();

  // if an external URL is shown, this flag will be true
  protected boolean containsExternalLink = false;
  protected ExternalLinkListener linkListener;


  public AbstractDocuEditControl(DocuDocument doc)
  {
    docuDocument = doc;
    initGUI();
  }


  /**
   * refresh runs right after initGUI, so subclasses must create switchCL, switchPanel, sectionCB,
   * texteditor and the browsers in initGUI.
   */
  public AbstractDocuEditControl(DocuDocument doc, String section)
  {
    docuDocument = doc;
    // set preferred section to open
    editSection = section;
    this.section = section;
    initGUI();
    refresh();
  }


  protected abstract void initGUI();


  protected String getSectionLabel(String translatedSection)
  {
    // Returns null for a label that makeTranslatedLabels did not produce.
    return (String)translationCB.get(translatedSection);
  }


  /**
   * Returns the index of the last section whose id equals editSection, or 0 if none does.
   */
  protected int indexOfEditSection(List sections)
  {
    int index = 0;
    for (int i = 0; i < sections.size(); i++)
    {
      if (((DocuSection)sections.get(i)).getId().equals(editSection))
      {
        index = i;
      }
    }
    return index;
  }


  /**
   * Labels are mapped back to section ids, so two sections with the same title keep only the later
   * id in the map.
   */
  protected Vector makeTranslatedLabels(List sections)
  {
    // remove old entries
    translationCB.clear();
    // make translations
    Vector result = new Vector();
    for (int i = 0; i < sections.size(); i++)
    {
      DocuSection section = (DocuSection)sections.get(i);
      String techSection = section.getId();
      // decide on which language to use for the DocuSection title
      Language l =
        (docuDocument.getXiObject().getLoadedLanguage() == null) ? docuDocument.getXiObject()
                                                            .getMasterLanguage() : docuDocument.getXiObject()
                                                                                               .getLoadedLanguage();
      String transSection = docuDocument.getSectionTitle(l, section);
      result.add(transSection);
      translationCB.put(transSection, techSection);
    }
    return result;
  }


  public void setSection(String section)
  {
    this.section = section;
  }


  public String getSection()
  {
    return section;
  }


  public void refresh()
  {
    Language l;
    if (docuDocument.isDisplayMode())
    {
      switchCL.show(switchPanel, "DISPLAY");
    }
    else
    {
      switchCL.show(switchPanel, "EDIT");
    }
    if (docuDocument.isValid())
    {
      // decide on which language to use for the DocuSection title
      l =
        (docuDocument.getXiObject().getLoadedLanguage() == null) ? docuDocument.getXiObject()
                                                            .getMasterLanguage() : docuDocument.getXiObject()
                                                                                               .getLoadedLanguage();
      // load sections (or reload sections)
      List sections = docuDocument.getDocuSections(l);
      // The sections are rebuilt only when their count differs from the combo's entries, so a list
      // with the same count but different sections keeps the old labels. Index 0 assumes that the
      // list is not empty.
      if (sectionCB.getModel().getSize() != sections.size())
      {
        sectionCB.setModel(new DefaultComboBoxModel(makeTranslatedLabels(sections)));
        int index = indexOfEditSection(sections);
        sectionCB.setSelectedIndex(index);
        section = ((DocuSection)sections.get(index)).getId();
      }
      // editSection can be set to prefer a certain section
      if (section != null)
      {
        String text = docuDocument.getDocuSectionContent(l, section);
        // An empty section shows a placeholder that is fully selected, so the first keystroke
        // replaces it.
        if (StringUtil.isStringEmpty(text))
        {
          // if a section is empty, show standard text
          texteditor.setContent(new BabelMessage(RB + "DOCU_STANDARD_TODO", new Object[0]).toString());
          texteditor.selectAll();
        }
        else
        {
          texteditor.setContent(text);
        }
      }
      else
      {
        // if there are no specified sections, show complete document
        texteditor.setContent(docuDocument.getDocumentation(l));
      }
      // refresh the browsers
      refreshBrowser();
      // Editability is only updated for a valid document. For an invalid one, only the card switch
      // happens.
      activMan.setEditable(!docuDocument.isDisplayMode());
    }
  }


  public void refreshBrowser()
  {
    try
    {
      // The listener is removed before the page is reloaded and added back afterwards, so the page
      // change does not reach it. The preview gets no listener.
      browser.removeHyperlinkListener(linkListener);
      // decide on which language to use for the DocuSection title
      Language l =
        (docuDocument.getXiObject().getLoadedLanguage() == null) ? docuDocument.getXiObject()
                                                            .getMasterLanguage() : docuDocument.getXiObject()
                                                                                               .getLoadedLanguage();
      browser.setInitialPage(docuDocument.getAllDocumentation(l));
      browser.addHyperlinkListener(linkListener);
      browserPreview.setInitialPage(docuDocument.getAllDocumentation(l));
      // A full reload replaces any external page, so the flag is reset here.
      containsExternalLink = false;
    }
    catch (Exception ex)
    {
      Guitilities.showExceptionDialog(ex, this, null);
    }
  }


  public void clear()
  {
    // After this, any refresh or print call dereferences null.
    docuDocument = null;
  }


  public void addHyperlinkListener(HyperlinkListener l)
  {
    browser.addHyperlinkListener(l);
  }
  
  public void addModificationListener( ModificationListener l )
  {
    texteditor.addModificationListener(l);
  }
  
  public void removeModificationListener( ModificationListener l )
  {
    texteditor.removeModificationListener(l);
  }


  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    throws PrinterException
  {
    Graphics2D g2 = (Graphics2D)graphics;

    // get headersize
    String header = docuDocument.getPrintHeader();

    // headerfont
    Font f = g2.getFont().deriveFont(9f);
    g2.setFont(f);
    // add some offset for imprecise bounds
    int descent = g2.getFontMetrics().getDescent();
    // calc black area
    int height = g2.getFontMetrics().getStringBounds(header, g2).getBounds().height;
    // translation extra 2 offset after for nicer view
    int headerHeight = height + descent + 2;
    // Each page after the first shifts by the imageable height minus the header band. For example,
    // with a height of 700, a header of 14 and page index 2, the offset is 2 * 686 = 1372.
    double pageOffset = ((pageIndex) * (pageFormat.getImageableHeight() - headerHeight));
    View htmlview = browser.getUI().getRootView(browser);
    // Once the offset passes the full preferred height of the HTML view, there is nothing left to
    // print and the page sequence ends.
    if (pageOffset > htmlview.getPreferredSpan(View.Y_AXIS))
    {
      // there is no print to get which exceeds the ImageableHeight
      return NO_SUCH_PAGE;
    }
    else
    {
      // The content is moved up by the offset and down by the header height, so that this page's
      // slice starts just below the header band.
      g2.translate(0f, -pageOffset + headerHeight);
      Rectangle rect = new Rectangle();
      // The clip grows with the offset because the view paints from its top. Everything above the
      // offset has been translated off the page.
      rect.setRect(pageFormat.getImageableX(),
                   pageFormat.getImageableY(),
                   pageFormat.getImageableWidth(),
                   pageFormat.getImageableHeight() + pageOffset - headerHeight);
      htmlview.paint(g2, rect);
      // paint white over last part of the page (header offset)
      g2.setColor(Color.white);
      // This blanks the header band where the earlier slice's content would otherwise show through
      // under the header text.
      g2.fillRect((int)pageFormat.getImageableX(),
                  (int)pageFormat.getImageableY() + (int)pageOffset - headerHeight,
                  (int)pageFormat.getImageableWidth(),
                  headerHeight);
      g2.setColor(Color.black);
      // now draw the black text and line on the white area
      g2.setFont(f);
      // The baseline sits at height within the band, so the header text ends above the descent and
      // the 2-pixel gap.
      g2.drawString(header,
                    (int)pageFormat.getImageableX(),
                    (int)pageFormat.getImageableY() + height + (int)pageOffset
                      - headerHeight);
      // The separator line is drawn one pixel above the first content row of this page.
      g2.drawLine((int)pageFormat.getImageableX(),
                  (int)pageFormat.getImageableY() + (int)pageOffset - 1,
                  (int)(pageFormat.getImageableX() + pageFormat.getImageableWidth()),
                  (int)pageFormat.getImageableY() + (int)pageOffset - 1);
    }
    return Printable.PAGE_EXISTS;
  }


  /*
   * Set the displayed content to the contents (called as link).
   */
  public void setExternalLink(String contents)
  {
    IExecutionContext context =
      docuDocument.getContainer() == null ? docuDocument.xidoc.getContainer() : docuDocument.getContainer();
    try
    {
      browser.setInitialPage(contents);
      containsExternalLink = true;
    }
    catch (IOException ioex)
    {
      Guitilities.showExceptionDialog(ioex,
                                      context.getDialogOwner(),
                                      BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID
                                        + "TITLE_FOLLOWLINKPROBLEM", new Object[0]));
    }
  }


  /**
   * Checks if an external link is opened.
   *
   * @return bool
   */
  public boolean isExternalLink()
  {
    return containsExternalLink;
  }
}
