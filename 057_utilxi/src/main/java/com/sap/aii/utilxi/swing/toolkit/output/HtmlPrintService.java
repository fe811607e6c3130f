package com.sap.aii.utilxi.swing.toolkit.output;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CloseableManager;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.HTMLEditorKitExt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.View;

public class HtmlPrintService implements Printable, Pageable {
  /* ========== Static variables ========== */
  private final static Logger LOG =
      Logger.getLogger(HtmlPrintService.class);

  /**
   * In reverse-scaled units; with scaling 0.7 it takes about 12 points of the printed page.
   */
  private static final double HEADER_HEIGHT = 17; // reserved on top of each page for the header line
  
  /* ========== Public variables ========== */
  /**
   * Flag indicating the print preview should be shown.
  */
  public boolean doPreview = false;

  /**
   * Caption for the print preview dialog.
     * @see #doPreview
  */
  public String caption = null;

  /**
   * The execution context for this print job.
     * @see #doPreview
  */  
  public IExecutionContext context = null;
  
  /* ========== Internal variables ========== */
  boolean debugPageEndComputation = false;
  boolean debugLog = false;
  boolean debugSaveHtmlFile = false; // htmlfile will be saved in current directory
  boolean debugPageFormat = false;   // paper size will be outlined

  private String htmlString; // message to print
  private String header = null; // header on left side of pages
  private boolean addPageNumber = false;
  private PrinterJob job;
  private PageFormat pf; // pageformat

  /**
   * Content is drawn at 70% size; layout works in page sizes divided by this factor.
   */
  double scaling = .7;

  // computed paper -- containing reverse scaled value of pageFormat.getImageableXXX
  // because transforms does not pass setImagableXxx we scale every component by hand
  private PageFormat rsPageFormat;
  /**
   * Laid-out document height in reverse-scaled units; pages are added until their ends reach it.
   */
  private double rsDocSize;

  // List of y coordinates of pageend
  private List pageEndList = new ArrayList();

  private JEditorPane editorPane;
  private JScrollPane parent;

  public void setPageFormat( PageFormat pageFormat ) {
    if( pageFormat == null )  {
      if( job == null )
        job = PrinterJob.getPrinterJob();
      pf = job.defaultPage();
    } else {
      pf = pageFormat;
    }
  }

  private void computeReversScaledPf() {
    // calculate reverse scaled paper
    Paper rsPaper = new Paper();
    // E.g. a 648-point imageable height becomes about 925.7 units at 0.7, minus 17 for the header,
    // leaving about 908.7 for content.
    double height = pf.getImageableHeight() / scaling;
    if( addHeader() )
      height -= HEADER_HEIGHT;
    rsPaper.setImageableArea(
        pf.getImageableX() / scaling,
        pf.getImageableY() / scaling,
        pf.getImageableWidth() / scaling,
        height);
    rsPageFormat = new PageFormat();
    rsPageFormat.setPaper( rsPaper );

    // Point sizes are converted to millimetres at 72 points per inch and 25.4 mm per inch.
    myLog( "PageFormat: " + (int)(pf.getWidth() / 72 * 25.4) +
        " x " + (int)(pf.getHeight() / 72 * 25.4) + " (mm)" );
    myLog( "PrintableFormat: " + (int)(pf.getImageableWidth() / 72 * 25.4) +
        " x " + (int)(pf.getImageableHeight() / 72 * 25.4) + " (mm)" );
    myLog( "Print Coordinates: X:" + (int)pf.getImageableX() +
        " Y:" + (int)pf.getImageableY() +
        " W:" + (int)pf.getImageableWidth() +
        " H:" + (int)pf.getImageableHeight() );
    myLog( "Reverse Scaled: X:" + (int)rsPageFormat.getImageableX() +
        " Y:" + (int)rsPageFormat.getImageableY() +
        " W:" + (int)rsPageFormat.getImageableWidth() +
        " H:" + (int)rsPageFormat.getImageableHeight() );
  }

  // set the html source text
  public void setMessage( String htmlString ) {
    this.htmlString = htmlString;
    if( debugSaveHtmlFile ) {
      CloseableManager closeMgr = CloseableManager.createInstance();
      try {
        FileWriter fw = new FileWriter( "printpreview.html" );
        closeMgr.add( fw );
        fw.write( htmlString );
      } catch( IOException ex ) {
        LOG.warning("", ex);
      } finally {
        closeMgr.close();
      }
    }
  }

  public void setHeader( String header ) {
    this.header = header;
  }

  public void setPrintPageNumber( boolean printPageNumber ) {
    this.addPageNumber = printPageNumber;
  }

  public boolean callPageFormatDialog() {
    if( pf == null )
      setPageFormat( null );
    if( job == null )
      job = PrinterJob.getPrinterJob();
    PageFormat tmp = job.pageDialog( pf );
    // An unchanged format means the dialog was cancelled or nothing changed; the stored format is
    // then kept and false returned.
    if( tmp.equals( pf ) )
      return false;
    setPageFormat( tmp );
    return true;
  }

  private boolean addHeader() {
    if( addPageNumber )
      return true;
    if( header != null )
      return true;
    return false;
  }

  // Layout the html page
  void doLayout() {
    if( pf == null )
      setPageFormat( null );
    computeReversScaledPf();
    editorPane = new JEditorPane() {
      // do not stretch the pane to the viewport height
      public boolean getScrollableTracksViewportHeight() {
        return false;
      }
    };
    editorPane.setOpaque( false );
    editorPane.setEditable( false );
    editorPane.setContentType( "text/html" );
    HTMLEditorKitExt editorKitExt = Guitilities.createHTMLEditorKit();
    RenditionContext rc = new RenditionContext(
        RenditionContext.RenditionMode.PRINT,
        RenditionContext.ToggleMode.ALL_TRUE );
    editorKitExt.setRenditionContext( rc );
    editorPane.setEditorKit( editorKitExt );
    editorPane.setText( htmlString );
    parent = new JScrollPane( editorPane,
        JScrollPane.VERTICAL_SCROLLBAR_NEVER,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    parent.setBorder( null );
    parent.setViewportBorder( null );
    Dimension mDim = editorPane.getMinimumSize();
    double minWidth = mDim.width;
    myLog( "minWidth = " + minWidth );
    double maxWidth = rsPageFormat.getImageableWidth();
    // The width never drops below the pane's minimum, so wide content is not squeezed; it may then
    // exceed the page width and be clipped in print.
    if( maxWidth < minWidth )
      maxWidth = minWidth;
    // Height 10 is only a placeholder; the pane's own height comes from the viewport layout below.
    parent.setSize( new Dimension( (int)maxWidth, 10 ) );
    myLog( "maxWidth = " + maxWidth );
    parent.doLayout();
    // the viewport is laid out twice
    parent.getViewport().doLayout();
    // Laid out a second time so the pane size read next reflects the width applied during the
    // first pass.
    parent.getViewport().doLayout();
    Dimension size = editorPane.getSize();
    myLog( "editorPane size = " + size );
    Dimension prefSize = editorPane.getPreferredSize();
    myLog( "editorPane preferredSize = " + prefSize );

    rsDocSize = size.getHeight();
    double rscaledPageHeight = rsPageFormat.getImageableHeight();
    
    // compute page ends
    createPageEndList( rscaledPageHeight );
  }

  // print image representated by messageString using printJob to PageFormat
  // pf.
  //
  public void printMessage() {
  
    // do layout for multipage
    doLayout();
    
    if (doPreview)
    {
        PrintPreview pp = new PrintPreview(this, getNumberOfPages(), pf, context, caption);
        
        pp.showPreview();
        
        if (pp.isCanceled())
            return;
    }
    
    if( job == null )
      job = PrinterJob.getPrinterJob();
    job.setPageable( this );
    if( job.printDialog() ) {
      try {
        job.print();
      } catch( PrinterException pex ) {
        pex.printStackTrace();
        Guitilities.showExceptionDialog( pex, null );
      }
    }
  }

  // Callback method over interface Printable
  // Print page = pageIndex
  public int print( Graphics graphics, PageFormat pageFormat, int pageIndex )
      throws PrinterException {
    // Pages exist only after doLayout; before that the list is empty and every index reports
    // NO_SUCH_PAGE.
    if( pageIndex >= pageEndList.size() )
      return Printable.NO_SUCH_PAGE;
    // get page limits
    double pageEnd = ((Double)(pageEndList.get( pageIndex ))).doubleValue();
    double pageStart;
    if( pageIndex > 0 )
      pageStart = ((Double)(pageEndList.get( pageIndex - 1 ))).doubleValue() + 1;
    else
      pageStart = 0;
    double yOffset = pageStart;
    double rsHeight = pageEnd - pageStart;

    myLog( "Page " + (pageIndex + 1) +
        ": pageStart=" + (int)pageStart + " (height=" + rsHeight + ")" );
    if(!(graphics instanceof Graphics2D)) return Printable.NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D)graphics;

    g2.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON );
    // Scaling is applied first, so all following coordinates are in reverse-scaled units.
    g2.scale( scaling, scaling );

    if( debugPageFormat )
      g2.draw( new Rectangle( (int)rsPageFormat.getImageableX(), (int)rsPageFormat.getImageableY(), (int)rsPageFormat.getImageableWidth(), (int)rsPageFormat.getImageableHeight() ) );

    // print header
    int headerHeight = 0;
    if( addHeader() ) {
      Font f = g2.getFont().deriveFont(14.0f);
      g2.setFont(f);
      // Line with page number and optional/blank header
      int descent = g2.getFontMetrics().getDescent();
      String pagenum = "- " + (pageIndex + 1) + " -";
      int pnWidth = g2.getFontMetrics().getStringBounds(pagenum,g2).getBounds().width;
      headerHeight = (int)HEADER_HEIGHT;
      int textBase = (int)rsPageFormat.getImageableY() + headerHeight - descent - 1;
      int rightMargin = (int)rsPageFormat.getImageableX() + (int)rsPageFormat.getImageableWidth();
      if( header != null )
        g2.drawString( header, (int)rsPageFormat.getImageableX(), textBase );
      if( addPageNumber )
        g2.drawString( pagenum, rightMargin - pnWidth, textBase );
      g2.drawLine( (int)rsPageFormat.getImageableX(), (int)rsPageFormat.getImageableY() + headerHeight - 1,
          rightMargin, (int)rsPageFormat.getImageableY() + headerHeight - 1 );
    }
    // Shifting by -yOffset moves the document's pageStart to the top of the content area below the
    // header.
    g2.translate( (int)rsPageFormat.getImageableX(), (int)(rsPageFormat.getImageableY() + headerHeight - yOffset) );

    // how much of the document should be drawn in
    // the current page - model coordinates
    Rectangle clipRect = new Rectangle(0, (int)yOffset, (int)rsPageFormat.getImageableWidth(), (int)rsHeight);
    g2.clip(clipRect);

    editorPane.print( g2 );
    if( debugPageEndComputation ) {
      debugDrawViewShapes( g2 );
    }

    return Printable.PAGE_EXISTS;
  }

  private double getRealDocSize() {
    StatisticsVisitor visitor = new StatisticsVisitor();
    // browse all views
    traverseViews( visitor );
    return visitor.maxY;
  }

  private void createPageEndList( double defaultPageHeight ) {
    // set start end end of current page
    // intialize for first page
    // last pageend
    double currentPageEnd = 0;
    // assumed startpoint of page (pageend of previous page)
    double pageStart = 0;
    pageEndList.clear();
    int page = -1;
    // At least one page is produced whenever the document height is positive; an empty document
    // gives no pages.
    while( currentPageEnd < rsDocSize ) {
      page++;
      // assume - default pageend (pagestart + pageheight)
      double defaultPageEnd = pageStart + defaultPageHeight;
      // compute pageend as bottom of whitespace area
      currentPageEnd = findWhitespace( page, pageStart, defaultPageEnd );
      pageEndList.add( new Double( currentPageEnd ) );
      // last pageend is next pagestart
      pageStart = currentPageEnd;
    }
  }

  /**
   * Repeatedly pulls the page end up to the top of a leaf that straddles it, so no leaf is cut at
   * the page boundary. Each pass can only move the end upward, so the loop ends.
   */
  private double findWhitespace( int pageNum, double pageStart, double defaultPageEnd ) {
    double pageEnd = defaultPageEnd;
    boolean done = false;
    // 'until pageend is stable'
    while( !done ) {
      PageEndComputationVisitor peVisitor = new PageEndComputationVisitor();
      peVisitor.docSize = rsDocSize;
      peVisitor.pageStart = pageStart;
      peVisitor.pageEnd = pageEnd;
      peVisitor.pageNum = pageNum;

      // browse all views
      traverseViews( peVisitor );

      // if pageend was moved straight on, else done
      if( peVisitor.pageEnd < pageEnd )
        pageEnd = peVisitor.pageEnd;
      else
        done = true;
    }

    return pageEnd;
  }

  private void traverseViews( ViewVisitor visitor ) {
    // Shapes are measured against the pane's preferred size from a fixed origin, so page ends are
    // computed in that coordinate space.
    Shape initialShape = new Rectangle(1, 2, editorPane.getPreferredSize().width, editorPane.getPreferredSize().height);
    View rootView = editorPane.getUI().getRootView( editorPane );
    traverseViews( rootView, initialShape, visitor );
  }
  private void traverseViews( View view, Shape shape, ViewVisitor visitor ) {
    if( view.getViewCount() > 0 ) {
      visitor.visitingBranch( view, shape );

      for( int i = 0; i < view.getViewCount(); i++ ) {
        Shape childShape = view.getChildAllocation( i, shape );
        if( childShape != null ) {
          traverseViews( view.getView(i), childShape, visitor );
        }
        // Stops the traversal early once the visitor reports it is finished.
        if( visitor.isDone() )
          return;
      }
    } else
      visitor.visitingLeaf( view, shape );
  }

  /**
   * Logs the count of leaf views and the maximum y coordinate of the document.
  */
  private void debugGetViewStatistics() {
    StatisticsVisitor v = new StatisticsVisitor();

    // browse all views
    traverseViews( v );
    myLog( "Count of leaf views: " + v.leafCount + " DocSize: " + (int)v.maxY );
  }

  /**
   * Outlines the shapes of the document's leaf views.
  */
  private void debugDrawViewShapes( Graphics2D graphics ) {
    DebugVisitor v = new DebugVisitor();
    v.graphics = graphics;
    traverseViews( v );
  }

  private void myLog( String s ) {
    if( !debugLog )
      return;
    LOG.debug( s );
  }

  /**
   * Returns the number of pages in the <code>Pageable</code>
   * object.
   * @return the number of pages in this <code>Pageable</code>
   */
  public int getNumberOfPages() {
    return pageEndList.size();
  }

  /**
   * Returns the <code>PageFormat</code> of the page specified by
   * <code>pageIndex</code>. All pages share the same format.
   * @param pageIndex the zero based index of the page whose
   * <code>PageFormat</code> is being requested
   * @return the <code>PageFormat</code> describing the size and
   * orientation.
   */
  public PageFormat getPageFormat( int pageIndex ) throws IndexOutOfBoundsException {
    return pf;
  }

  /**
   * Returns the <code>Printable</code> instance responsible for
   * rendering the page specified by <code>pageIndex</code>.
   * @param pageIndex the zero based index of the page whose
   * <code>Printable</code> is being requested
   * @return the <code>Printable</code> that renders the page.
   */
  public Printable getPrintable( int pageIndex ) throws IndexOutOfBoundsException {
    return this;
  }

}
