/*
 * Holds an XML document as raw bytes, starting from a shared empty-document placeholder. Each
 * byte[] source setter goes through the private setSource, which cancels the editor and fires a
 * source-changed notification. Readers and serializers first commit the editor so pending edits
 * reach the bytes. Blobs are stored as a zip with one entry, and getText decodes the bytes using
 * the XML declaration, falling back to a default encoding if one was set.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.IBlobable;
import com.sap.aii.ib.gui.xmleditor.doc.api.IReversable;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITextable;
import com.sap.aii.ib.gui.xmleditor.doc.res.DecodingResolver;
import com.sap.aii.ib.gui.xmleditor.doc.res.EncodingResolver;
import com.sap.aii.ib.gui.xmleditor.doc.schema.XMLAdapter;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class XmlDocSchema extends ADocSchema implements IReversable, ITextable, IBlobable {

  /**
   * Blob of the empty XML document
   */
  public static final AIIBlob EMPTY_DOC_BLOB;
  /**
   * Shared placeholder bytes; isEmptySource checks by reference, so only this exact array counts
   * as empty.
   */
  public static final byte[] EMPTY_DOC_BYTES;
  private static final String EMPTY_DOC_STRING;

  /**
   * Fallback charset for getText when decoding by the XML declaration fails; setText clears it.
   */
  private String encByDefault;
  /**
   * The private setSource maps null to EMPTY_DOC_BYTES, so this is null only if deserialize stores
   * a null entry.
   */
  private byte[] source;

  private static final Logger logger =
    Logger.getLogger(XmlDocSchema.class);

  static {
    // Builds a document whose only content is one empty root element.
    StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><");
    buffer.append( "__EmptyDoc" ).append("></");
    buffer.append( "__EmptyDoc" ).append(">");
    EMPTY_DOC_STRING = buffer.toString();
    byte[] TMP; //to comply to Java restrictions
    try {
      TMP = EMPTY_DOC_STRING.getBytes("UTF-8");
    } catch( UnsupportedEncodingException e ){
      TMP = null; // This will never happen, because UTF-8 should always be available
    }
    EMPTY_DOC_BYTES = TMP;
    // The blob is built once from the same shared byte array.
    EMPTY_DOC_BLOB = BlobServices.getBlobFromArray( EMPTY_DOC_BYTES, "xml" );
  }

  public XmlDocSchema( String displayName ){
    super(displayName);
    setSource((byte[])null);
  }

  public XmlDocSchema( byte[] source, String name ){
    super(name);
    setSource(source);
  }

  @Override
  public List availableProperties(){
    // The inherited list is cleared and refilled, so repeated calls always return exactly one
    // entry, "value".
    availableProperties.clear();
    availableProperties.add( "value" );
    return availableProperties;
  }

  @Override
  public Node createTree(NSFactory factory, boolean allowDuplicates, boolean optimizeNamespace) throws BaseException {
    XMLAdapter xmlAdapter = new XMLAdapter( factory,allowDuplicates );
    // The tree is parsed from the current bytes without committing the editor first.
    return xmlAdapter.parseSchema( new ByteArrayInputStream(source), optimizeNamespace);
  }

  @Override
  public Node createTree(NSFactory factory, boolean allowDuplicates) throws BaseException {
 return createTree(factory, allowDuplicates, false);
}

  @Override
  public void deserialize(AIIBlob blob) throws ResourceException{
    // Assigns the field directly, so unlike setSource this fires no source-changed notification.
    cancelEditor();
    byte[] bytes = BlobServices.getByteArray( blob);
    if(ZipUtil.isZipped(bytes)){
      ZipUtil.Entry[] entries = ZipUtil.unZipEntries(bytes);
      if(entries.length == 0){
        logger.errorWithID("IBF.clntlib.002418", "Problem in deserialization : No entries in the zip (BLOB)");
        throw new IllegalArgumentException("No entries in the zip");
      }
      // Only the first zip entry is read, matching the single entry that serialize writes.
      source = entries[0].get();
    }
    else{
      logger.errorWithID("IBF.clntlib.002419","Problem in deserialization : Blob is not zipped");
      throw new IllegalArgumentException("Blob is not zipped");
    }

  }

  @Override
  public void deserializeMeta( XElement element ){
    cancelEditor();
    // Metadata can be applied only once bytes are present; only the file name is read, and a
    // missing element leaves the display name as it is.
    if( source == null ) throw new IllegalStateException("source is not read");
    XElement fileNameEl = XDOMHelper.findSubElement(element, FILE_NAME);
    if( fileNameEl != null ) setDisplayName( fileNameEl.getText() );
  }

  public void encodingByDefault( String enc ){
    encByDefault = enc;
    // Only records the encoding and signals a change; the bytes are not re-decoded here.
    changes();
  }

  public byte[] getByteSource() throws SilentCancellationException{
    commitEditor();
    return source;
  }

  public AIIBlob getSource() throws SilentCancellationException{
    commitEditor();
    // getByteSource commits the editor again before returning the bytes.
    return BlobServices.getBlobFromArray(getByteSource(), "xml");
  }

  public String getText() throws SilentCancellationException{
    commitEditor();
    try {
      return StringConversion.xml2String( source ); /* try to translate byte's to string with usage of
                                                     * the xml declarations attribute
                                                     */
    } catch( Exception e ){
      // The fallback applies only after encodingByDefault was called, and setText resets it to
      // null.
      if( encByDefault != null ){
        try {
          return new String( source, encByDefault ); // encoding has been already set
        } catch( UnsupportedEncodingException e1 ){
          throw new IllegalStateException("encByDefault should always be supported");
        }
      }
      logger.error("IBF.clntlib.002420", "Decoding problem while bytes to string conversion", e);
      // Neither decoding worked, so the caller receives a resolver bound to this schema.
      throw new DecodingProblemException(new DecodingResolver(this));
    }
  }

  public boolean isEmptySource(){
    // A different array with the same content does not count as empty.
    return source == EMPTY_DOC_BYTES;
  }

  @Override
  public AIIBlob serialize() throws ResourceException, SilentCancellationException {
    commitEditor();
    AIIBlobMemory blob = BlobServices.getBlobFromArray(source, "xml");
    // The whole document goes into a single entry named "instance.xml".
    AIIBlob zippedBlob = ZipUtil.zipBlob(blob, "instance.xml");

    return zippedBlob;
  }

  @Override
  public XElement serializeMeta( XName rootName ) throws SilentCancellationException {
    commitEditor();
    // Produces the counterpart of deserializeMeta: a root element with one FILE_NAME child holding
    // the display name.
    XElement elem = new XElement( rootName );
    XElement fileNameElem = new XElement( FILE_NAME );
    fileNameElem.setText( getDisplayName() );
    elem.add( fileNameElem );
    return elem;
  }

  public void setSource( XElement _struc ){
    XDOMOutputter outp = new XDOMOutputter( true );
    try {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      outp.write( _struc, stream );
      setSource( stream.toByteArray() );
    } catch( IOException e ){
      // On a write failure the empty document is set directly, without cancelling the editor.
      source = EMPTY_DOC_BYTES;
      fireSourceChanged();
    }
  }

  public void setSource( AIIBlob blob ) throws ResourceException{
    setSource( BlobServices.getByteArray( blob ) );
  }

  public void setText( String text ) throws EditorProblemException{
    cancelEditor();
    // The string-to-bytes conversion decides the encoding, so any earlier default no longer
    // applies.
    encByDefault = null;
    try {
      source = StringConversion.string2Xml( text );
    } catch( UnsupportedEncodingException e ){
      logger.error("IBF.clntlib.002402", "Encoding problem during conversion of string to byte's", e);
      throw new EncodingProblemException(new EncodingResolver(text, this));
    }
    fireSourceChanged();
  }

  public void updateFromTree( Node root ) throws EditorProblemException {
     Iterator contents = root.getSubElements();

     /* Create the xml code only if the root has a subelement. Else set a text
      * telling that no source can be created.
      */
     if(contents.hasNext()){
       // Goes through setText, so the editor is cancelled and encByDefault is cleared.
       setText(root.toXML());
     }else{
       setText("unable to create a source of non xml type");
     }
  }

  /**
   * Single path for byte replacement: cancel the editor, map null to the empty document, then
   * notify.
   */
  private void setSource( byte[] _source ){
    cancelEditor();
    if( _source == null ) source = EMPTY_DOC_BYTES;
    else source = _source;
    fireSourceChanged();
  }

}
