package com.sap.aii.utilxi.swing.toolkit.output;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * A PrintPreview is a dummy printer for printing a printable to a BaseDialog filled by an image.
 * Provides navigation through several pages and zooming.
 * 
 */
public class PrintPreview {

  private static final String RB = "com.sap.aii.utilxi.swing.toolkit.output.rb_printPreview.";

  /**
   * Index of the displayed page, zero-based; doPageIncrement keeps it within 0 to pageCount - 1
   * when pageCount is positive.
   */
  private int pageNum = 0;

  private Printable printable;
  private HtmlPrintService htmlPrintservice;
  private PageFormat pageFormat;

  private int pageCount;

  private BaseDialog dialog;
  private JScrollPane scrollPane;
  private PreviewPanel pp;

  private JButton nextPageButton;
  private JButton prevPageButton;
  private JButton zoomDecButton;
  private JButton zoomIncButton;

  /**
   * Starts true so closing the dialog by any path other than Print counts as a cancel; only
   * doPrint sets it false.
   */
  private boolean canceled = true;
  private IExecutionContext context;
  private String caption;

  public PrintPreview(Printable printable, int pageCount, PageFormat pageFormat, IExecutionContext context, String caption) {
    this.printable = printable;
    this.pageFormat = pageFormat;
    this.pageCount = pageCount;
    this.context = context;
    this.caption = caption;
    if (printable instanceof HtmlPrintService) {
      htmlPrintservice = ((HtmlPrintService) printable);
    }
  }

  public boolean isCanceled() {
    return canceled;
  }

  public void onEscape() {
  }

  /** Show Preview Dialog */
  public void showPreview() {

    // Modal dialog, so setVisible blocks until it is disposed and isCanceled is meaningful once
    // showPreview returns.
    dialog = new BaseDialog(context.getDialogOwner(), getTitleAsBabelMessage(caption).toString(), true) {
      public void onEscape() {
        canceled = true;
        dialog.dispose();
      }
    };

    // Add Cancel Button (And Dispose Dialog on Escape)
    dialog.addSpecialButton(3).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        canceled = true;
        dialog.dispose();
      }
    });

    // On-Print OK
    dialog.addButtonToPanel(new BabelMessage(RB + "PRINT")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doPrint();
      }
    });

    prevPageButton = dialog.addButtonToPanel(new BabelMessage(RB + "PAGE"));
    prevPageButton.setIcon(ToolkitIcons.PAGE_LEFT);
    prevPageButton.setToolTipText(new BabelMessage(RB + "PAGE_BEFORE_TEXT").toString());

    nextPageButton = dialog.addButtonToPanel(new BabelMessage(RB + "PAGE"));
    nextPageButton.setIcon(ToolkitIcons.PAGE_RIGHT);
    nextPageButton.setToolTipText(new BabelMessage(RB + "PAGE_NEXT_TEXT").toString());

    zoomIncButton = dialog.addButtonToPanel(new BabelMessage(RB + "ZOOM"));
    zoomIncButton.setIcon(ToolkitIcons.ZOOM_IN);
    zoomIncButton.setToolTipText(new BabelMessage(RB + "ZOOM_IN_TEXT").toString());

    zoomDecButton = dialog.addButtonToPanel(new BabelMessage(RB + "ZOOM"));
    zoomDecButton.setIcon(ToolkitIcons.ZOOM_OUT);
    zoomDecButton.setToolTipText(new BabelMessage(RB + "ZOOM_OUT_TEXT").toString());

    // attach defined actions to buttons
    nextPageButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doPageIncrement(1);
      }
    });
    prevPageButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doPageIncrement(-1);
      }
    });
    zoomIncButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doZoom(0.2);
      }
    });
    zoomDecButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doZoom(-0.2);
      }
    });

    // Map Keys

    String ESCAPE = "escape";
    String PAGE_DOWN = "pagedown";
    String PAGE_UP = "pageup";
    // use AbstractActions to close the dialog and to page through it
    ActionMap am = dialog.getContentPanel().getActionMap();
    am.put(ESCAPE, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        canceled = true;
        dialog.dispose();
      }
    });
    am.put(PAGE_DOWN, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        doPageIncrement(1);
      }
    });
    am.put(PAGE_UP, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        doPageIncrement(-1);
      }
    });

    // mapping of the actions to the keys is done in the input map
    InputMap im = dialog.getContentPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE);
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), PAGE_DOWN);
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), PAGE_UP);

    // Make content panel scrollable
    dialog.getContentPanel().setLayout(new BoxLayout(dialog.getContentPanel(), BoxLayout.X_AXIS));

    // PreviewPanel fields are set directly; the page index is filled in by the doPageIncrement
    // call below.
    pp = new PreviewPanel();
    pp.p = printable;
    pp.pageFormat = pageFormat;

    scrollPane = new JScrollPane(pp);
    dialog.getContentPanel().add(scrollPane);

    // Pack the dialog size
    dialog.pack();

    // Position dialog in Center of Screen
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the packed dialog, e.g. a 1280x1024 screen and a 600x400 dialog give location (340,
    // 312).
    dialog.setLocation((d.width - dialog.getSize().width) / 2, (d.height - dialog.getSize().height) / 2);

    // compute the title and set it at the dialog
    doPageIncrement(-1);

    dialog.setVisible(true);
  }

  /** print settings are confirmed by user */
  private void doPrint() {
    // the print request was not canceled by the user
    canceled = false;

    // close the dialog
    dialog.dispose();
  }

  /**
   * Changes the displayed page number.
   * 
   * @param inc
   *          the page increment
   */
  private void doPageIncrement(int inc) {
    // Clamping to the lower bound runs first, so with pageCount 0 the upper clamp leaves pageNum
    // at -1 and both buttons end up disabled.
    pageNum += inc;
    if (pageNum < 0) {
      pageNum = 0;
    }
    if (pageNum >= pageCount) {
      pageNum = pageCount - 1;
    }
    if (pageNum == 0) {
      prevPageButton.setEnabled(false);
    } else {
      prevPageButton.setEnabled(true);
    }
    // With a single page both the first and last page tests hold, so Prev and Next are both
    // disabled.
    if (pageNum == pageCount - 1) {
      nextPageButton.setEnabled(false);
    } else {
      nextPageButton.setEnabled(true);
    }
    pp.page = pageNum;
    setTitle();
    dialog.repaint();
  }

  private void doZoom(double inc) {
    // Zoom has a floor of 0.2 and no ceiling; repeated steps of 0.2 may carry floating-point
    // drift, which is why the floor test uses <= rather than ==.
    pp.zoom += inc;

    if (pp.zoom <= 0.2) {
      pp.zoom = 0.2;
    }
    // Disables zoom-out once the floor is reached; zoom-in is never disabled.
    if (pp.zoom <= 0.2) {
      zoomDecButton.setEnabled(false);
    } else {
      zoomDecButton.setEnabled(true);
    }
    // Revalidate lets the scroll pane pick up the panel's new preferred size at the new zoom.
    pp.revalidate();
    setTitle();
    dialog.repaint();
  }

  private void setTitle() {
    // The page is shown one-based and the zoom as a percentage, e.g. page index 2 of 5 at zoom 1.2
    // passes 3, 5 and about 120.
    BabelMessage bmTille = new BabelMessage(RB + "EXTENDEDTITLE", caption, pageNum + 1, pageCount, pp.zoom * 100);
    dialog.setTitle(bmTille.toString());
  }

  /**
   * Returns the title of the dialog preserving the message.
   * 
   * @param dlgObjectType
   *          The object type displayed in the title.
   * @return The preview dialog title.
   */
  private BabelMessage getTitleAsBabelMessage(String dlgObjectType) {
    // Called before any paging happens, so the page argument is always the initial pageNum + 1,
    // i.e. 1.
    return new BabelMessage(RB + "PREVIEW_DIALOG_TITLE", dlgObjectType, pageNum + 1, pageCount);
  }

}
