/*
 * Base for mapping programs that write a target XML document from a tree of structure nodes.
 * transform stores the input and output, builds a parser over the input stream and hands this
 * program to a Transformer, with the program registered for the current thread meanwhile. start
 * runs preStart (profiling, lazy flag reset, __CreateStructures, start time), then either dumps
 * registered iterators or walks the tree from root through processNode into the output handler,
 * and always ends with postStart. While a value is suppressed, output goes to a dummy handler,
 * tracked by a depth counter. Header lookups fall back to a property map, and instances used by
 * functions are cached per class name.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.AbstractHelper;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.InputPayload;
import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;
import com.sap.aii.mapping.api.OutputPayload;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;
import com.sap.aii.mappingtool.tf3.MemFileInputStream;
import com.sap.aii.mappingtool.tf3.SOUTTrace;
import com.sap.aii.mappingtool.tf7.rt.AStructureNode;
import com.sap.aii.mappingtool.tf7.rt.AttributeStructureNode;
import com.sap.aii.mappingtool.tf7.rt.FunctionWrapper;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;
import com.sap.aii.mappingtool.tf7.rt.MethodImplementedIterator;
import com.sap.aii.mappingtool.tf7.rt.MethodSignature;
import com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl;
import com.sap.aii.mappingtool.tf7.rt.xparser.XParser;
import com.sap.aii.mappingtool.tf7.tbl.TableBuilder;
import com.sap.aii.mappingtool.tf7.tbl.UniTable;
import com.sap.aii.mappingtool.tf7.tbl.XMLTable;
import com.sap.aii.mappingtool.tf7.tbl.XMLTableDefinition;
import com.sap.aii.mappingtool.tfapi.ResIteratorDump;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.EntityResolver;

/**
 * Base class of generated mapping programs. Builds the target structure via
 * {@link #__CreateStructures()} and writes the target document by walking
 * the structure nodes.
 */

public abstract class AMappingProgram
		extends AbstractTransformation
		implements ITransformerSource,GlobalContainer{

	/**
	 * Header key read by setValueStorage, where an Integer value is applied only when it exceeds
	 * MINIMUM_BUFFER_SIZE.
	 */
	public static final String BUFFER_SIZE = "BufferSize";
	/**
	 * Parameter key under which preStart stores a ProfilingDataCollector and postStart reads it
	 * back.
	 */
	public static final String PROFILING_COLLECTOR = "ProfColl";

	/**
	 * Header or property key whose value is the directory that exceptionCaught$ writes the payload
	 * and stack trace into.
	 */
	public static final String TRACE_ON_ERROR$ = "TracePayloadOnError";
	public static final String WARNINGS_BUFFER = "WarningsBuffer";

    /**
     * Buffer sizes at or below this bound are ignored, so the storage keeps whatever size it
     * already has.
     */
    public static final int MINIMUM_BUFFER_SIZE = 10000;

	/**
	 * Marker value compared with equals: output for it goes to the dummy handler and is discarded,
	 * and it does not count as an occurrence.
	 */
	protected static final String SUPPRESS = "_sUpPresSeD_";
	/**
	 * Marker value compared with equals: an element gets the xsi:nil declaration and no text, and
	 * an attribute is left out.
	 */
	protected static final String XSI_NIL = "_!xSi#NiL$_";
	private static final String XSI_NIL_DECLARATION = 
			" xsi:nil=\"true\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
	/**
	 * Wurzelknoten der Baumdarstellung der Struktur des Mapping-Programms
	 */
	protected AStructureNode root;
	/**
	 * Ausgabehandler, der die Ausgabe konkreter XML-Objekte durchführt
	 */
	protected IOutputHandler handler;
	protected  IValueStorage storage;
	protected Logger logger;
	protected TransformationInput input;
	protected TransformationOutput output;
	/**
	 * When true, putValue is called for structure nodes too, not only for leaf nodes.
	 */
	private boolean mixedContent;
	/**
	 * Duration in seconds of the last start run, set in postStart.
	 */
	private float transTime;
	/**
	 * Nesting depth of suppressOutput calls; the handler is swapped only when the depth moves
	 * between zero and one.
	 */
	private int supressDepth;
	/**
	 * Real handler saved while output is suppressed; restoreOutput puts it back and calcPath reads
	 * its path.
	 */
	private IOutputHandler tmpStor;
	/**
	 * When non-null, start dumps these iterators instead of writing the document; the names list
	 * is kept index-aligned with it.
	 */
	private List dumpIterators;
	private List dumpIteratorsNames;
	private long stime;
	private Map clientParams=new HashMap();
	/**
	 * Instance cache keyed by class name, seeded by the constructor with this program itself.
	 */
	private Map si=new HashMap();
	private TableBuilder mt$tableBuilder;
	private final IOutputHandler dummyHandler=new DummyHandler();
	/**
	 * Fallback for header lookups, filled by mt$readProps and mt$setHeaderObj; as a final field it
	 * is cleared rather than nulled in mt$cleanUp.
	 */
	private final Map aiiProp = new HashMap();
    protected boolean retainlastValueofPreviousContext;
	protected boolean ignoreMultiOutException;
	protected boolean zenMode;
	protected boolean retainSUPPRESS;
    protected boolean retainSuppressAiiProp; 
	
	/**
	 * Per-thread lazy-evaluation flag that starts as FALSE; preStart resets it and postStart
	 * removes it from the thread.
	 */
	private static ThreadLocal LAZY_EVAL_FLAG = new ThreadLocal() {
	    
        protected Object initialValue() {
            return Boolean.FALSE;
        }
	};
	
	public static boolean isLazyOn(){
	    return ((Boolean)LAZY_EVAL_FLAG.get()).booleanValue();
	}
	
	public static void setLazy(boolean lazy){
	    LAZY_EVAL_FLAG.set(lazy ? Boolean.TRUE : Boolean.FALSE);
	}
	
	
	/**
	 * Mapping program currently being executed on this thread.
	 */
	public static ThreadLocal<AMappingProgram> CURR_MAP_PROGRAM_REF=new ThreadLocal<AMappingProgram>() {
        protected AMappingProgram initialValue() {
            return null;
        }
	};
	
	/**
	 * Returns null outside transform, because transform sets the reference before the run and
	 * removes it in a finally block.
	 */
	public static AMappingProgram getCurrentMappingProgram(){
		return CURR_MAP_PROGRAM_REF.get();
	}
	
	public static void setCurrentMappingProgram(AMappingProgram amp){
		CURR_MAP_PROGRAM_REF.set(amp);
	}
	
	public boolean getZenMode(){
		return zenMode;
	}
	
	public void setZenMode(boolean _zenMode){
		zenMode=_zenMode;
	}
	
	/**
	 * Registering this in si means getInstance with the program's own class name returns this
	 * object instead of creating a new one.
	 */
	protected AMappingProgram(){
		String className = getClass().getName();
		logger = Logger.getLogger(className);
		si.put(className, this);
	}

	/**
	 * Hier wird wirklich die Mapping-Programm-Struktur fuer einen
	 * Prozess aufgebaut.
	 */
	protected abstract void __CreateStructures();

	/**
	 * If the header {@link AMappingProgram#TRACE_ON_ERROR$} is set, writes the
	 * input payload and the stack trace of the given exception to files in
	 * that directory. Failures are reported as trace warnings.
	 */
	public void exceptionCaught$(Throwable _ex){
		// The trace is fetched before the try so that the catch block can still report failures
		// through it.
		AbstractTrace tr = getTrace();
		try{
			// The input stream is fetched before the path check, and the method returns quietly
			// when neither the header nor aiiProp holds a directory.
			InputStream originalStream$ = input.getInputPayload().getInputStream();
			String path=(String)mt$getHeaderObj(TRACE_ON_ERROR$);
			if (path==null) return;
			
			File fpath = new File(path);
			fpath.mkdirs();
			Date date = new Date();
			// Both file names use the same timestamp at minute precision (day, month, year, hour,
			// minute), so the .xml and .exc files of one failure share a base name.
			SimpleDateFormat sdf=new SimpleDateFormat("ddMMyyyyHHmm");
			String dateStr=sdf.format(date);
			String payloadName =  path+File.separator+ dateStr + ".xml";
			String excName = path+File.separator+dateStr + ".exc";
			
			FileOutputStream fos = new FileOutputStream(payloadName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1000];
			// Copies until read returns -1, buffering the whole payload in memory before writing
			// it to the file.
			for (int readed = originalStream$.read(b); readed >=0 ; readed = originalStream$.read(b)){
				baos.write(b, 0, readed);
			}
			fos.write(baos.toByteArray());
			fos.close();
			
			fos = new FileOutputStream(excName);
			baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			_ex.printStackTrace(ps);
			fos.write(baos.toByteArray());
			fos.close();
		}catch (Exception e){
			// Any failure is turned into its stack trace text, decoded as UTF-8, and added as a
			// trace warning only when a trace exists.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			try {
				String exStr = new String(baos.toByteArray(),"UTF-8");
				if (tr!=null) tr.addWarning("Payload is not written to the file due to exception " + exStr);
			} catch (UnsupportedEncodingException e1) {
				throw new BaseRuntimeException(e1);
			}
		}
	}

	public InputHeader getInputHeader(){
		return input.getInputHeader();
	}

	public InputParameters getInputParameters(){
		return input.getInputParameters();
	}

	public InputAttachments getInputAttachments(){
		return input.getInputAttachments();
	}

	/**
	 * Входные параметры
	 */
	public Map getParameters(){
		// Returns every entry of the input header, unlike getParameter, which reads the
		// clientParams map set through setParameter.
		return getInputHeader().getAll();
	}

	/**
	 * On a cache miss, the class is loaded and initialized through this program's class loader,
	 * created with its no-argument constructor and cached, so later calls share one object; any
	 * failure is wrapped in BaseRuntimeException.
	 */
	public Object getInstance(String _clName){
		Object obj=si.get(_clName);
		if (obj==null){
			try{
				ClassLoader loader = this.getClass().getClassLoader();
				obj = Class.forName(_clName,true,loader).newInstance();
				si.put(_clName, obj);
			}catch (Exception ex){
				throw new BaseRuntimeException(ex);
			}
		}
		return obj;
	}

	public OutputHeader getOutputHeader(){
		return output.getOutputHeader();
	}

	public OutputParameters getOutputParameters(){
		return output.getOutputParameters();
	}

	public OutputAttachments getOutputAttachments(){
		return output.getOutputAttachments();
	}

	public void copyInputAttachments(){
		output.copyInputAttachments();
	}

	public Object getParameter(String name){
		return clientParams.get(name);
	}

	/**
	 * @return время трансформации в секундах
	 */
	public float getTransTime(){
		return transTime;
	}
	public float getTransformationTime()
	{
		return transTime;
	}

	public Map getUriMappings() {
		return null;
	}

	public boolean isMixedContent(){
		return mixedContent;
	}

	public void setMixedContent(boolean _mixedContent){
		mixedContent=_mixedContent;
	}

	/**
	 * Drops every reference the run used; after this, getInstance, getParameter and other methods
	 * that use the nulled fields throw NullPointerException.
	 */
	public void mt$cleanUp(){

		root=null;
		handler=null;
		storage=null;
		logger=null;
		input=null;
		output=null;
		tmpStor=null;
		dumpIterators=null;
		dumpIteratorsNames=null;
		clientParams=null;
		si=null;
		mt$tableBuilder=null;
		aiiProp.clear();
	}

	public XMLTable mt$createTbl(String[] keys,String[] values,boolean _wait){
		// The table builder is created on the first call, and every table created here is
		// registered with it.
		if (mt$tableBuilder==null) mt$tableBuilder=new TableBuilder();
		XMLTableDefinition tdef=new XMLTableDefinition(keys,values);
		UniTable table=new UniTable(tdef);
		mt$tableBuilder.registerTable(table);
		return table;
	}

	/**
	 * Checks the input header first and falls back to aiiProp when the header is null or has no
	 * value; testExecute supplies a null header, so only aiiProp applies there.
	 */
	public Object mt$getHeaderObj(String _name){
		InputHeader header=getInputHeader();
		Object value = null;
		if (header!=null) value=header.get(_name);
		if (value==null) value=aiiProp.get(_name);
		return value;
	}

	public TableBuilder mt$getTableBuilder(){
		return mt$tableBuilder;
	}

	/**
	 * Makes two passes over the global properties, first the def prefix and then the prefix with
	 * this class's simple name, so a class-specific key overrides a default with the same suffix;
	 * any exception is only logged.
	 */
	public void mt$readProps(){
		try{
			AIIProperties props = AIIProperties.getInstance();
			String defPrefix ="com.sap.aii.mappingtool.rt.def.";
			String mapPrefix ="com.sap.aii.mappingtool.rt."+this.getClass().getSimpleName()+".";
			Enumeration en = props.propertyNames();

			while (en.hasMoreElements()){
				String name = (String)en.nextElement();
				if (name.startsWith(defPrefix)){
					String value=props.getProperty(name);
					if (value!=null){
						String key=name.substring(defPrefix.length());
						aiiProp.put(key, value);
					}
				}
			}
			en = props.propertyNames();
			while (en.hasMoreElements()){
				String name = (String)en.nextElement();
				if (name.startsWith(mapPrefix)){
					String value=props.getProperty(name);
					if (value!=null){
						String key=name.substring(mapPrefix.length());
						aiiProp.put(key, value);
					}
				}
			}

		}catch (Exception e){
			logger.log(e);
		}
	}
	
	public void mt$setHeaderObj(String _name, Object _value){
		aiiProp.put(_name,_value);
	}

	/**
	 * Converts the elapsed milliseconds to seconds, for example 2500 ms gives 2.5; since start
	 * calls this in finally, a handler error thrown here replaces any exception from the run.
	 */
	public void postStart() throws StreamTransformationException{
		long dif = System.currentTimeMillis() - stime;
		transTime = dif / 1000f;
		ProfilingDataCollector dc = (ProfilingDataCollector) getParameter(PROFILING_COLLECTOR);
		if (dc != null) dc.dumpCumulativeData();
		if (handler.isError()) {
			logger.log(
				Level.ERROR,
				null,
				"IBF.mrtlib.000603",
				"Unable to write output file",
				handler.getException(),
				new Object[0]);
			throw new RuntimeException("" + handler.getException());
		}
		LAZY_EVAL_FLAG.remove();
	}

	/**
	 * Profiling is enabled only for the exact string "on", and a non-string value is logged and
	 * ignored.
	 */
	public void preStart()  throws StreamTransformationException{
		AbstractTrace trace = getTrace();
		String profiling=null;
		try {
		    profiling=(String) mt$getHeaderObj(Transformer.PROFILING);
		} catch (ClassCastException e) {
		    logger.log("Profiling property is not a string. Ignoring");
		}
		if (profiling != null && "on".equals(profiling)) {
			setParameter(PROFILING_COLLECTOR, new ProfilingDataCollector(trace));
		}
		setLazy(false);
		// Structures are built before stime is taken, so transTime covers only the document
		// processing.
		__CreateStructures();
		stime = System.currentTimeMillis();
	}

	/**
	 * Writes the given structure node for each value of its result iterator
	 * in the current context, recursing into its child elements. Missing
	 * occurrences up to minOccurs are filled from the changed context or
	 * reported as an error.
	 * 
	 * @param node root of the subtree to process
	 */
	public void processNode(AStructureNode node) throws StreamTransformationException{
		try{
			// The iterator is moved to the next context first, so the loop reads the values that
			// belong to this node's current context.
			IResIterator iter = node.getResIterator();
			iter.gotoNextContext();
			int max = node.getMaxOccurs();
			int min = node.getMinOccurs();
			boolean suppressed=false;
			// An iterator that has a "_const" parameter is treated as constant: it stops after the
			// first pass once its context has changed.
			boolean constIter = iter.getParameter("_const")!=null;
			int start = 0;
			AStructureNode nextDupl = node.getNextDuplicated();
			AStructureNode prevDupl = node.getPrevDuplicated();
			// For a duplicated node, counting continues from where the previous duplicate stopped,
			// so occurrence limits apply across the chain; for example, if the previous duplicate
			// wrote 2 values, i starts at 2 here.
			if (prevDupl!=null) start=node.getCounterStart();
			if(logger.isLoggable(Level.DEFAULT))
				logger.log("Tracing for additional info - processNode start iteration:");
			int i;
			for(i=start; ; i++){
				Object tmpVal;
				// A changed context means the values of this context are used up; a non-constant
				// node stops once min is reached or once a next duplicate can take over, and
				// otherwise asks getValue for a fill value.
				if (iter.isContextChanged()){
					if (constIter){
						if (i-start>0) break;
					}else{
						if ((i>=min)||(nextDupl!=null)) break;
					}
					tmpVal = iter.getValue();
					// An absent, suppressed or nil-attribute fill value ends the loop; below
					// minOccurs at depth zero this throws, unless the iterator is constant and a
					// next duplicate exists, while inside suppressed output no error is raised.
					boolean noValue =  
							null==tmpVal || SUPPRESS.equals(tmpVal) ||
							(XSI_NIL.equals(tmpVal) && (node instanceof AttributeStructureNode));
					if (noValue && node.xmlField()){
						if (supressDepth==0){
							if (i < min){	
								if (!constIter || nextDupl == null){
									throw new IllegalInstanceException(
											RB_all.CANNOT_PRODUCE_ELEMENT(
													handler.getCurPath() + node.getQName())
										);
								}
							}else{
								if(logger.isLoggable(Level.INFO))
									logger.info("Tracing for additional info - processNode supressDepth zero.... condition not met" );
							}
						}
						break;
					}
					// A constant iterator past maxOccurs still advances, but its value is
					// suppressed.
					if (constIter && i>=max){
						tmpVal=SUPPRESS;
					}
				}else if(i<max){
					tmpVal = iter.getValue();
				}else{
					tmpVal=SUPPRESS;
				}
				// Unterdrückte Werte werden in den Dummy-Handler geschrieben.
				if (SUPPRESS.equals(tmpVal)){
					suppressOutput();
					i--;
					suppressed = true;
				}
				// xsi:nil wird für Elemente ausgegeben, Attribute mit xsi:nil entfallen.
				boolean xsiNil = XSI_NIL.equals(tmpVal); 
				// Children are processed between startNode and endNode, before the xsi:nil
				// attribute and the node's own value are added.
				if ( null!= tmpVal && !(xsiNil && (node instanceof AttributeStructureNode) )){
					node.startNode(handler);
					for (Iterator elems = node.getChildElements(); elems.hasNext(); ){
						AStructureNode item=(AStructureNode)elems.next();
						processNode(item);
					}
					if (xsiNil) {
						handler.addRawAttribute(XSI_NIL_DECLARATION);
					}
					if ((mixedContent || !node.isStructure()) && !xsiNil){
						node.putValue(handler, tmpVal);
					}
					node.endNode(handler);
				}else{
					// A null value or a nil attribute writes nothing and is not counted.
					i--;
				}
				if (suppressed){
					restoreOutput();
					suppressed=false;
				}
				iter.gotoNextValue();
			}
			if(logger.isLoggable(Level.DEFAULT))
				logger.log("Tracing for additional info - processNode finished iteration:");
			// Hands the final counter to the next duplicate, which starts counting from it.
			if (nextDupl!=null) nextDupl.setCntStart(i);
		}catch (MessageMappingException e){
			throw e;
		}catch (IllegalInstanceException e) {
			throw e;
		}catch (Exception e) {
			// Other exceptions are wrapped with the node path, and the cause's message is appended
			// when it differs from the exception's own message (ignoring case).
			String path=calcPath(node);
			getTrace().addDebugMessage("Exception occured during processing "+path);
			String msg = e.getMessage();
			if (null!=e.getCause() && e.getCause().getMessage()!=null && !e.getCause().getMessage().equalsIgnoreCase(msg)) msg+=" "+e.getCause().getMessage();
			throw new MessageMappingException(RB_all.EXCEPTION_PROCESSING_NODE(path, msg).toString(), e);
		}catch (Error ext){
			logger.log("Tracing for additional info - AMappingProgram.processNode() throwable:"+ext.getMessage());
			throw ext;
		}
	}

	/**
	 * Needs the output set beforehand, because both handlers take the output attachments; a
	 * logging trace selects the tracing handler.
	 */
	public void setOutputStream(OutputStream out){
		AbstractTrace tr = getTrace();
		if (tr.isLogging())
			handler = new XMLOutputTracingHandler(out, tr, output.getOutputAttachments());
		else
			handler = new XMLOutputHandler(out, output.getOutputAttachments());
	}

	public void setParameter(String name, Object value){
		clientParams.put(name,value);
	}

	/**
	 * The storage is always kept, and a buffer size from the header is applied only when it is an
	 * Integer above the minimum.
	 */
	public void setValueStorage(IValueStorage _storage){
		storage = _storage;
		if (input.getInputHeader()!=null) {
			Object bufSize = input.getInputHeader().get(BUFFER_SIZE);
			if (bufSize !=null &&  bufSize instanceof Integer) {
				Integer size = (Integer)bufSize;
				int s = size.intValue();
				if (s > MINIMUM_BUFFER_SIZE) {
					_storage.setBufferSize(s);
				}
			}
		}
	}

	/**
	 * Publishes the retain flags as parameters before processing starts; non-BaseRuntimeException
	 * exceptions are wrapped, and postStart runs whether processing succeeds or fails.
	 */
	public void start() throws StreamTransformationException{
		preStart();
		setParameter("retainlastValueofPreviousContext", new Boolean(retainlastValueofPreviousContext));
		setParameter("retainSUPPRESS", new Boolean(retainSUPPRESS));
		// Read from the global properties on each run, with false as the default.
		retainSuppressAiiProp = AIIProperties.getInstance().getBooleanProperty("com.sap.aii.mapping.flib7.retainSuppress", false);
        setParameter("retainSuppressAiiProp", new Boolean(retainSuppressAiiProp));
		try{
			if (dumpIterators != null){
				dumpIterators();
			}else{
				handler.documentStart();
				this.processNode(root);
				handler.documentEnd();
			}
		}catch(RuntimeException e){
			if (e instanceof BaseRuntimeException) throw e;
			throw new BaseRuntimeException(e.getMessage(), e);
		}catch (Exception e){
			throw new BaseRuntimeException(e.getMessage(), e);
		}catch (Error ext){
			logger.log("Tracing for additional info - AMappingProgram.start() throwable:"+ext.getMessage());
			throw ext;
		}finally{
			postStart();
		}
	}

	public void testExecute() throws StreamTransformationException, FileNotFoundException{
		testExecute(false);
	}

	public void testExecute(boolean _trace) throws StreamTransformationException, FileNotFoundException{
		FileInputStream inStream = new FileInputStream("c:\\src.xml");
		FileOutputStream outStream = new FileOutputStream("c:\\output.xml");
		testExecute(inStream, outStream, _trace);
	}

	/**
	 *
	 * For test purposes.
	 * @throws FileNotFoundException 
	 *
	 */
	public void testExecute(String[] args) throws FileNotFoundException, StreamTransformationException {
		testExecute(args, false);
	}

	public void testExecute(InputStream inStream, OutputStream outStream) throws StreamTransformationException {
		testExecute(inStream, outStream, false);
	}
	/**
	 * For test purposes
	 * @param args source and target file names
	 * @param _trace whether tracing is on
	 */
	public void testExecute(final String[] args, final boolean _trace) throws FileNotFoundException, StreamTransformationException {
		// Requires exactly two arguments, the source and target file names; otherwise it logs the
		// usage text and returns without running.
		if (args.length != 2) {
			logger.errorWithID("IBF.mrtlib.000606",
					"Usage: java  -Xbootclasspath/a:<path to rt.jar> -jar <jar name> <source xml name> <target xml name>");
			return;
		}
		testExecute(new MemFileInputStream(args[0]), new FileOutputStream(args[1]), _trace);
	}

	/**
	 * Builds a minimal input and output with null header, parameters and attachments; the output
	 * payload is buffered in memory and copied to outStream only after transform returns, then the
	 * stream is closed, and write errors are only logged.
	 */
	public void testExecute(InputStream _inStream, OutputStream _outStream, boolean _trace) throws StreamTransformationException{
		final InputStream inStream=_inStream;
		final OutputStream outStream=_outStream;
		final AbstractTrace dummyTrace = new SOUTTrace(_trace);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		TransformationInput in = new TransformationInput(){
			public InputHeader getInputHeader(){
				return null;
			}
			public InputParameters getInputParameters(){
				return null;
			}
			public InputPayload getInputPayload(){
				return new InputPayload(){
					public InputStream getInputStream(){
						return inStream;
					}};
			}
			public InputAttachments getInputAttachments(){
				return null;
			}};
			TransformationOutput out = new TransformationOutput() {
				public OutputHeader getOutputHeader() {
					return null;
				}
				public OutputParameters getOutputParameters() {
					return null;
				}
				public OutputPayload getOutputPayload() {
					return new OutputPayload(){
						public OutputStream getOutputStream() {
							return baos;
						}};
				}
				public OutputAttachments getOutputAttachments() {
					return null;
				}
				public void copyInputAttachments() {
				}
			};
			// The helper supplies a console trace and null resources and entity resolver, which
			// meets transform's requirement that a trace be set.
			setHelper(new AbstractHelper(){
				public InputStream getResourceAsStream(String resourceName) {
					return null;
				}
				public EntityResolver getEntityResolver() {
					return null;
				}
				public AbstractTrace getTrace(){
					return dummyTrace;
				}});
			transform(in, out);
			logger.log("Transformation took "+getTransTime());
			byte[] bytes = baos.toByteArray();
			logger.log("writing file. Size "+bytes.length);
			try{
				outStream.write(bytes);
				outStream.close();
			} catch (IOException e){
				logger.log(e);
			}
			logger.log("Done.");
	}

	/**
	 * A trace must exist before anything else runs; a helper must also be set, because its entity
	 * resolver is passed to the parser.
	 */
	public void transform(TransformationInput in, TransformationOutput out) throws StreamTransformationException{
		if (getTrace()==null) throw new NullPointerException(RB_all.MAPPING_TRACE_NOT_SET.toString());
		setInput(in);
		setOutput(out);
		Transformer transformer=new Transformer();
		out.getOutputPayload().getOutputStream();
		EntityResolver entityResolver = getHelper().getEntityResolver();
		URL url=transformer.getURLForStream(in.getInputPayload().getInputStream());
		IParserControl parser=new XParser(url,entityResolver,in.getInputAttachments());
		parser.setThreadName(Thread.currentThread().getName());
		try{
			// The program is visible through getCurrentMappingProgram only while the transformer
			// runs, and it is removed even when the run fails.
			AMappingProgram.setCurrentMappingProgram(this);
			transformer.start(this, parser, out);
		}finally{
			AMappingProgram.CURR_MAP_PROGRAM_REF.remove();
		}
	}

	/**
	 * Creates both lists on first use, so the name at each index belongs to the iterator at the
	 * same index.
	 */
	protected final void addIteratorToDump(IResIterator iter, String name){
		if (dumpIterators==null) {
			dumpIterators=new ArrayList(3);
			dumpIteratorsNames=new ArrayList(3);
		}
		dumpIterators.add(iter);
		dumpIteratorsNames.add(name);
	}

	protected final GlobalContainer getGlobalContainer(){
		return this;
	}
	/**
	 * Class.getMethod finds only public methods, including inherited ones; a missing method
	 * becomes a BaseRuntimeException that names the method signature and the class.
	 */
	protected Method getMethod(Object _inst, String _mName, MethodSignature _sign){
		try{
			return _inst.getClass().getMethod(_mName, _sign.getMethodArgClasses());
		}catch (NoSuchMethodException e){
			throw new BaseRuntimeException(RB_all.NO_SUCH_METHOD(_mName+_sign.toString(), _inst.getClass().getName()));
		}
	}

	protected void mt$prepareFunc(FunctionWrapper fw,Object instance,String methodName, MethodSignature _sign){
		// The cast throws ClassCastException when the wrapper is not a MethodImplementedIterator.
		mt$prepareFunc((MethodImplementedIterator)fw, instance, methodName, _sign);
	}

	protected void mt$prepareFunc(FunctionWrapper fw,String className,String methodName,
			MethodSignature _sign){
		mt$prepareFunc((MethodImplementedIterator)fw, className, methodName, _sign);
	}
	protected void mt$prepareFunc(MethodImplementedIterator fw,Object instance, String methodName, MethodSignature _sign){
		Method m = getMethod(instance, methodName, _sign);
		fw.setMethod(m);
		fw.setInstance(instance);
	}

	protected void mt$prepareFunc(MethodImplementedIterator fw,String className,String methodName,
			MethodSignature _sign){
		// The instance comes from the per-class cache, so all functions of one class share a
		// single object.
		Object instance = getInstance(className);
		mt$prepareFunc(fw, instance, methodName, _sign);
	}

	/**
	 * Must pair with suppressOutput; only the call that brings the depth back to zero restores the
	 * saved handler.
	 */
	protected void restoreOutput(){
		supressDepth--;
		if (supressDepth==0) {
			handler=tmpStor;
		}
	}

	protected void setInput(TransformationInput in){
		input=in;
	}

	protected void setOutput(TransformationOutput out){
		output=out;
	}

	/**
	 * Only the outermost call saves the real handler and starts the dummy one position after the
	 * real handler's last index; nested calls only raise the depth.
	 */
	protected void suppressOutput(){
		if (supressDepth==0){
			tmpStor=handler;
			handler=dummyHandler;
			dummyHandler.setStartPos(tmpStor.getLastIndex()+1);
		}
		supressDepth++;
	}

	/**
	 * While output is suppressed, the real handler's path without its last character is joined
	 * with the dummy handler's path and the node name, and the result is marked as a suppressed
	 * field.
	 */
	private String calcPath(AStructureNode node) {
		String path;
		if (handler==dummyHandler){
			String firstPart=tmpStor.getCurPath();
			firstPart=firstPart.substring(0, firstPart.length()-1); //without last '/'
			path=firstPart+handler.getCurPath()+node.getQName()+"(suppressed field)";
		}else{
			path=handler.getCurPath()+node.getQName();
		}
		return path;
	}

	/**
	 * Each registered iterator is serialized under its name, and its bytes are written raw inside
	 * one queuesDump element.
	 */
	private void dumpIterators() throws StreamTransformationException{
		handler.documentStart();
		handler.startTag("queuesDump");
		  for (int i=0;i<dumpIterators.size();i++){
			  IResIterator iter=(IResIterator)dumpIterators.get(i);
			  ResIteratorDump dump=new ResIteratorDump((String)dumpIteratorsNames.get(i));
			  dump.dump(iter);
			  byte[] bytes=dump.toBytes();
			  handler.putBytes(bytes);
		  }
		  handler.closeTag();
		  handler.documentEnd();
	}

	/**
	 * Compares the toString forms of both objects with the parent comparator and negates the
	 * result for descending order; for example, a parent result of -1 becomes 1.
	 */
	private static class KeyComparator implements Comparator{
		private boolean accending=true;
		private Comparator parent;
		private KeyComparator(Comparator _parent,boolean _accending){
			parent=_parent;
			accending=_accending;
		}

		public int compare(Object o1, Object o2){
			int i = parent.compare(o1.toString(), o2.toString());
			if (!accending)i=-i;
			return i;
		}
	}
}
