/*
 * Runs a generated message mapping: execute keeps the input stream and hands this object to a
 * Transformer together with the output stream. start calls preStart to build the structures, then
 * either dumps registered iterators or writes the document by walking the structure tree from root
 * through processNode, and always ends with postStart. processNode recurses over child nodes,
 * pulls each occurrence's value from the node's result iterator and writes tags through the
 * current output handler, which it swaps for a dummy handler on suppressed occurrences and for a
 * sorting handler on sorted nodes. Header values come from the params map and fall back to
 * properties loaded by mt$readProps. getMethod finds user-function methods by reflection and
 * caches the instances that own them.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.StreamTransformation;
import com.sap.aii.mappingtool.tf3.rt.AStructureNode;
import com.sap.aii.mappingtool.tf3.rt.Container;
import com.sap.aii.mappingtool.tf3.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf3.rt.ResultList;
import com.sap.aii.mappingtool.tf3.rt.StructureNode;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.mappingtool.tfapi.ResIteratorDump;
import com.sap.aii.mappingtool.tfapi.TestModeMappingTrace;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <h3>AMappingProgram</h3>
 * This class represents mapping program logic
 * It's geoal is to control program flow and process Structure tree exporting 
 * its resuls to XML
 */
public abstract class AMappingProgram implements ITransformerSource 
                                               , StreamTransformation
                                               , GlobalContainer{
    /**
     * Header key whose value, when present, is a directory where exceptionCaught$ saves the input
     * payload and the stack trace.
     */
    public static final String TRACE_ON_ERROR$ = "TracePayloadOnError";
    public static final String WARNINGS_BUFFER = "WarningsBuffer";
    /**
     * Appended to RB, this forms the message key of the error raised when a required occurrence
     * gets a suppressed value.
     */
    private static final String ERR_ELEM ="CANNOT_PRODUCE_ELEMENT";
    private static final String RB = "com.sap.aii.mappingtool.tf3.rb_all.";
    /**
     * Marker value that an iterator can return, or that processNode sets itself, meaning the
     * occurrence must produce no output; it is compared with equals.
     */
    protected static final String SUPPRESS = "_sUpPresSeD_";
    
    /**
     * tmpVal holds the value of the occurrence processNode is writing; recursive calls overwrite
     * it, so processNode saves a copy before it descends.
     */
    protected String tmpVal
                   , tmpValAtr;
    /**
     * Flag which is set to true if null value should be interpreted as default
     * not the const "null" ...
     */
    protected boolean __deflt = false;
	/**
	 * Flag to switch off checking of params.
	 */
	protected boolean checkParams = true;
    
    protected CommonIResIterator dummyIterator  ;
    
    /**
     * Sink swapped in by suppressOutput while a suppressed occurrence is written; its start
     * position is taken from the real handler's last index.
     */
    protected final IOutputHandler dummyHandler = new DummyHandler();
    protected IOutputHandler handler ;
    /**
     * Real handler parked by the outermost suppressOutput and put back by restoreOutput once the
     * nesting depth returns to zero.
     */
    protected IOutputHandler tmpStor = null;
   	protected IValueStorage storage = null;
    protected Logger logger ;
    
	/**
	 * parameters set by the client
	 */
	protected Map clientParams = new HashMap();
   	/**
   	 * Set by setParameter(Map); mt$getHeaderObj looks here first, and preStart rejects a null map
   	 * unless checkParams is false.
   	 */
   	protected Map params ; //all params map

   	/**
   	 * Instances keyed by class name for getMethod; the constructor puts this object in, so
   	 * functions of the mapping class itself need no new instance.
   	 */
   	protected Map si = new HashMap();
   	protected java.lang.reflect.Method method ;
   	protected StructureNode root ;
    
    private boolean mixedContent = false;
    protected boolean retainlastValueofPreviousContext;
    private float transTime ;
	private InputStream originalStream$ ;
    /**
     * Nesting count of suppressed occurrences; only the transitions from zero to one and from one
     * to zero swap handlers.
     */
    private int supressDepth = 0;
    /**
     * When non-null, start writes these iterators' contents instead of the mapping result; the two
     * lists stay aligned index by index.
     */
    private List dumpIterators, dumpIteratorsNames;
    private long stime;
    private Throwable mappingException$ ;

    /**
     * Fallback header values, filled by mt$readProps and by mt$setHeaderObj while params is null.
     */
    private final Map aiiProp = new HashMap();
    
	/**
	 * Constructor
	 */
	public AMappingProgram() {
		logger = Logger.getLogger(this.getClass());
		// Lets getMethod resolve this class's own methods on this instance.
		si.put( this.getClass().getName() , this);
	}

	/**
	 * The method is supposed to clean out all reference objects
	 * in the structure class trees
	 * It is needed to free large amount of memory.
	 * No further access is possible for this object instance
	 */
	public void mt$cleanUp(){
		tmpVal = null;
		tmpValAtr = null;
		dummyIterator = null;
		handler = null;
		tmpStor = null;
		storage = null;
		clientParams = null;
		params = null;
		si = null;
		method = null;
		root = null;
		originalStream$ = null;
		dumpIterators = null;
		dumpIteratorsNames = null;
		mappingException$ = null;
		aiiProp.clear();
	}
	
	/**
	 * method is called when exception is caught by the tranformer
	 */
	public void exceptionCaught$(Throwable _ex){
		
		// Fetched before the try so the catch block can still report a failed write as a trace
		// warning.
		AbstractTrace tr = (AbstractTrace )params.get("MappingTrace");
		
		try{
			String path = (String)mt$getHeaderObj(TRACE_ON_ERROR$);
			// With no directory configured, nothing is written.
			if(path == null) return;
			File fpath = new File (path);
			fpath.mkdirs();
			
			// Rewinds so the whole payload is copied from its start; a stream that cannot reset
			// throws, and that is handled by the catch below.
			originalStream$.reset();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat( "ddMMyyyyHHmm" );
			// Both files share one minute-resolution timestamp, giving "<dir>/<stamp>.xml" for the
			// payload and "<dir>/<stamp>.exc" for the trace.
			String dateStr = sdf.format(date)
				   ,payloadName = path  + File.separator + dateStr + ".xml"
				   ,excName = path  + File.separator + dateStr + ".exc";    
		
			FileOutputStream fos = new FileOutputStream(payloadName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Copies the stream in chunks of up to 1000 bytes until read returns -1.
			byte [] b = new byte[1000];
			int readed = originalStream$.read(b);
			while(readed >= 0){
				baos.write(b,0,readed);
				readed = originalStream$.read(b);
			}
			fos.write(baos.toByteArray());
			fos.close();
			
			fos = new FileOutputStream(excName);
			baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			_ex.printStackTrace(ps);
			fos.write(baos.toByteArray());
			fos.close();
		}catch(Exception e){
			// A failure while saving is reported as a trace warning carrying its stack trace and
			// is not rethrown.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			try{
				String exStr = new String(baos.toByteArray(),"UTF-8");
				if(tr != null) tr.addWarning("Payload is not written to the file due to exception " + exStr);
			}catch(UnsupportedEncodingException ee){
				throw new BaseRuntimeException(ee);
			}
		}
	}
	
	/**
	 * This method runs the transformation
	 */
    public void execute(InputStream in, OutputStream out){
    	// Kept so exceptionCaught$ can rewind and save the payload after a failure.
    	originalStream$ = in;
		Transformer transformer = new Transformer();
		transformer.start( this , transformer.getURLForStream(in) , out );
	}

	/**
	 * <p>
	 * get a reference to original stream
	 * </p>
	 * @return InputStream 
	 */
	public InputStream getOriginalStream$(){ return originalStream$;}
	
	/**
	 * Reads the values stored by setParameter(String, Object), not the params map.
	 */
	public Object getParameter( String name ){ return clientParams.get(name) ;}
	
	public Map getParameters() { return params ;}
	
	/**
	 * returns transformation time
	 * @return float
	 */
    public float getTransTime() {  return transTime ;}
    
	/**
	 * returns transformation time
	 */
    public float getTransformationTime() {  return transTime ;}

	/**
	 * no URI mappings are provided
	 */
    public Map getUriMappings() { return null ;}

    /**
     * method signals if there is a mixed XML content in the current container
     * element
     *
     */
	public boolean isMixedContent() { return mixedContent ;}
	
   	public void setMixedContent( boolean _val ) { mixedContent = _val ;}

	/**
	 * gets the object from the header
	 * @param _name String the name of the parameter
	 * @return Object name of the parameter
	 */
   	public Object mt$getHeaderObj(String _name ){
   		Object value = null;
   		// params wins; aiiProp answers only when params is null or holds no non-null value for the
   		// name.
   		if(params != null) value = params.get(_name);
   		if(value == null) value = aiiProp.get(_name);
		return value;
	}
   	
	public void mt$readProps(){
		try{
			AIIProperties props = AIIProperties.getInstance();
			String defPrefix = "com.sap.aii.mappingtool.rt.def.";
			String clName = getClass().getName();
			// The simple name is the text after the last dot, or the whole name when there is no
			// dot, since lastIndexOf then gives -1 and substring starts at 0.
			String simpleName = clName.substring(clName.lastIndexOf(".")+1);
			String mapPrefix = "com.sap.aii.mappingtool.rt." + simpleName + ".";
			Enumeration en = props.propertyNames();
			
			while(en.hasMoreElements()){
				String name = (String)en.nextElement();
				if(name.startsWith(defPrefix)){
					String value = props.getProperty(name);
					if(value != null){
						String key = name.substring(defPrefix.length());
						aiiProp.put(key,value);
					}
				}
			}
			// The second pass runs after the defaults, so "...rt.def.X" and "...rt.<SimpleName>.X"
			// both land on key X and the class-specific value wins.
			en = props.propertyNames();
			while(en.hasMoreElements()){
				String name = (String)en.nextElement();
				if(name.startsWith(mapPrefix)){
					String value = props.getProperty(name);
					if(value != null){
						String key = name.substring(mapPrefix.length());
						aiiProp.put(key,value);
					}
				}
			}
		}catch(Exception e){
			// Failures are only logged; keys loaded before the failure stay in aiiProp.
			logger.warning("Exception in mt$readProps",e);
		}
	}		
	
	/**
	 * sets the object to the header
	 * @param _name String the name of the parameter
	 * @param _value Object name of the parameter
	 */
	public void mt$setHeaderObj(String _name, Object _value ){
		// A value set before setParameter(Map) is called lands in aiiProp and later acts only as a
		// fallback behind params.
		if(params != null){
			params.put( _name , _value);
		}else{
			aiiProp.put(_name,_value);
		}
	}

	/**
	 * <p>
	 * method is called by the TRANSFORMER
	 * when transformation finishes. 
	 * It calculates the transformation time and checks the output handler for errors
	 * </p>
	 *
	 */
    public void postStart() {
		long dif = System.currentTimeMillis() - stime;
		// Elapsed milliseconds turned into seconds, e.g. 1500 ms gives 1.5.
		transTime = ((float)dif) / 1000.0f;
		// start calls this from its finally block, so an exception thrown here replaces any
		// exception raised by the mapping itself.
		if(handler.isError()){
			logger.log(Level.ERROR, null,"IBF.mrtlib.000600","Unable to write output file",handler.getException());
			throw new RuntimeException("" + handler.getException());
		}
	}
    
    protected abstract void __CreateStructures();
    
	/**
	 * <p>
	 * method is called by the TRANSFORMER
	 * when transformation starts. 
	 * It checks the params map and creates the structures
	 * </p>
	 *
	 */ 
	public void preStart() {
		// testExecute(String[], boolean) clears checkParams so a run can proceed with a minimal
		// map.
		if(checkParams && null == params){
			throw new NullPointerException("Parameters map is null. Cannot start transformation.");
		}
		// The lazy-evaluation flag is per thread and is reset at the start of each run.
		AMappingProgram.setLazy(false);
		__CreateStructures();
		// Timing starts after the structures are built, so transTime leaves out that setup.
		stime = System.currentTimeMillis();
	}

	/**
	 * <p>
	 * method is to process elemet structure node
	 * It is called recurcively by the transformation process itself
	 * </p>
	 * @param node AStructureNode node to be processed
	 */
	public void processNode( AStructureNode node ){
		try {
			// Moves past the current context marker so the loop begins at the first value of this
			// node's next context.
			CommonIResIterator iter = node.getResIterator();
			iter.gotoNextContext();
			int max = node.getMaxOccurs();
			int min = node.getMinOccurs();
			boolean suppressed = false;
			int i = 0;
			// For a constant iterator with minOccurs 0, the test below uses i <= 0, so one
			// occurrence is still forced at i == 0.
			boolean constIter = iter.getParameter("_const") != null;
			List records = null;
			IOutputHandler tmpHndl = null;
			SortingXMLHandler srt = null ;
			// For sorted nodes each occurrence is written into a SortingXMLHandler and kept as an
			// XMLEntry; at context end the real handler is restored and the entries are written in
			// key order.
			if(node.isSorted()){
				records = new ArrayList();
				tmpHndl = handler;
				srt = new SortingXMLHandler( node.getSortField() );
				handler = srt;
			}
			while(true){
				if(node.isSorted()){
					srt.reuse();
				}
				// leaving this block early keeps the value read for a required occurrence
				valueRead:
				{
					if( iter.isContextChanged() ){
						// A context that ends before min occurrences still yields one: with min 1
						// and an empty context, i is 0, so getValue is read and written as a
						// required element.
						if( (constIter && min == 0) ? (i <= 0) : (i < min)){
							tmpVal = iter.getValue();
							if(!SUPPRESS.equals(tmpVal)){
								break valueRead;
							}
							// A suppressed value for a required occurrence is an error only
							// outside a suppressed subtree; inside one it falls through and the
							// context simply ends.
							if( supressDepth == 0 ){
								throw new IllegalInstanceException(
									new BabelMessage(RB + ERR_ELEM,new Object[]{handler.getCurPath() + node.getQName()} )
								);
							}
						}
						if(node.isSorted()){
							handler = tmpHndl;
							Collections.sort( records , new KeyComparator(node.getComparator() , node.isAccending() ));
							Iterator iter2 = records.iterator();
							XMLEntry item ;
							while(iter2.hasNext()){
								item = (XMLEntry)iter2.next();
								handler.putBytes( item.getArray() );
							}
						}
						// This node's next processNode call starts again with gotoNextContext.
						return;
					}
					// Values beyond maxOccurs are still consumed but written as suppressed, e.g.
					// with max 2 and three values, the third goes only to the dummy handler.
					if( i < max ){
						tmpVal = iter.getValue();
					}else{
						tmpVal = SUPPRESS;
					}
				}
				if( SUPPRESS.equals(tmpVal) ){
					suppressOutput();
					// Undoes the i++ at the end of the loop, so suppressed occurrences never count
					// toward min.
					i--;
					suppressed = true;
				}
				//print out the start XML tag of the element
				node.startNode(handler);
				
				//Here we process child elements
				Iterator elems = node.getChildElements();
				// Child calls overwrite the shared tmpVal, so the value is saved here for
				// putValue.
				String _tmpVal = tmpVal;
				while( elems.hasNext() ){
					AStructureNode item = (AStructureNode)elems.next();
					processNode( item   );
				}
				// Leaf nodes always write their text, and structure nodes do so too when mixed
				// content is on, after their children.
				if(mixedContent || node.isStructure() == false){
					node.putValue( handler , _tmpVal );
				}
	
				node.endNode(handler);
				// Suppressed occurrences are left out of the sorted output.
				if(node.isSorted() && !suppressed){
					records.add( new XMLEntry( srt.getSortValue() , srt.getXML() )  );
				}
				if( suppressed ){
					restoreOutput();
					suppressed = false;
				}
				//next value from iterator
				constIter = false;
				// constIter was cleared just before this step, so the forced-occurrence rule for
				// constant iterators applies only to the first pass.
				iter.gotoNextValue();
				i++;
			}
		}catch(Exception e){
			// Errors the mapping already raised pass through unchanged; any other exception is
			// wrapped with the target path from calcPath.
			if(e instanceof IllegalInstanceException){
				throw (IllegalInstanceException)e;
			}
			if(e instanceof MessageMappingException){
				throw (MessageMappingException)e;
			}
			String path = calcPath(node);
			throw new MessageMappingException("Runtime exception during processing target field mapping " + path + ". The message is: " + e.getMessage(),e);
		}
	}

	public void setOutputStream(OutputStream out) {
		AbstractTrace tr = (AbstractTrace )params.get("MappingTrace");
		// With checks off and no trace in params, a SOUTTrace is used.
		if(!checkParams && tr == null){
			tr = new SOUTTrace(true);
		}
		if(tr == null) throw new NullPointerException("MAPPING_TRACE is null. Cannot start tranformation");
		// A test-mode trace gets a tracing handler, and any other trace gets a plain XML handler;
		// both use mt$getEncoding.
		if(tr instanceof TestModeMappingTrace ){
			logger.info("Transformation starting in trace mode. Logging overhead. Switch off logging to increase performance.");
			handler = new XMLOutputTracingHandler( out ,
											 mt$getEncoding(),
											 tr);

		}else{		
			handler = new XMLOutputHandler( out , mt$getEncoding() );
		}
		
	}
	
	/**
	 * Method is called by the transformer to set input parameters
	 * @param param Map the hash map containing all the parameters and resourses
	 * 				available at runtime 
	 */
	public void setParameter( Map param ){
		params = param ;
	}
	
	public void setParameter(String name, Object value){
		clientParams.put(name,value);
	}
	
	//implementation of the GlobalContainer
	public void setValueStorage(IValueStorage storage){
		this.storage = storage;
		if(params != null){
			Object bufSize = params.get("BufferSize");
			if(bufSize != null && bufSize instanceof Integer){
				Integer size = (Integer)bufSize;
				int s = size.intValue();
				// Only Integer values above 10000 change the storage's buffer size; anything else
				// leaves its own size.
				if(s > 10000){
					storage.setBufferSize(s);
				}
			}
		}
	}
	
	/**
	 * method is called by the transformer TO start the transformations
	 * 
	 */
	public void start(){
		
		preStart();
        // Stored as a client parameter, so it can be read back through getParameter.
        setParameter("retainlastValueofPreviousContext", new Boolean(retainlastValueofPreviousContext));
		
		try{
			// Registered iterators replace the normal output with a queue dump.
			if(dumpIterators != null){
				dumpIterators();
			}else{
				handler.documentStart();
				processNode( root );
				handler.documentEnd();
			}
		}catch(RuntimeException e){
			mappingException$ = e;
			throw new BaseRuntimeException("RuntimeException in Message-Mapping transformation: " + e.getMessage() , e);
		}catch(Exception e){
			mappingException$ = e;
			throw new BaseRuntimeException("Exception in Message-Mapping transformation: " + e.getMessage() , e);
		}finally{
			postStart();
		}
	}

	
	public void testExecute() throws Exception{
		testExecute(true);
	}

	public void testExecute( String[] args ) throws Exception{
		testExecute(args , false);
	}
	
	public void testExecute( boolean _trace ) throws Exception{
			SOUTTrace st = new SOUTTrace( _trace );
			Map params = new HashMap();
			params.put("MappingTrace" , st);
			setParameter( params );
			execute( new FileInputStream("c:\\src.xml") , new FileOutputStream("c:\\output.xml") );
	}

	public void testExecute( String[] args , boolean _trace ) throws Exception{
		if(args.length != 2){
			logger.errorWithID("IBF.mrtlib.000605","Usage: java  -Xbootclasspath/a:<path to rt.jar> -jar <jar name> <source xml name> <target xml name>");
			return;
		}
		// Skips the params checks in preStart and setOutputStream.
		checkParams = false;
		SOUTTrace st = new SOUTTrace( _trace );
		Map params = new HashMap();
		params.put("MappingTrace" , st);
		setParameter( params );
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Output is collected in memory and written afterwards, so the logged time leaves out the
		// file write.
		execute( new MemFileInputStream(args[0]) , baos );
		logger.log("Transformation took " + getTransTime());
		FileOutputStream fos  = new FileOutputStream(args[1]);
		byte [] bytes = baos.toByteArray();
		logger.log("writing file. Size " + bytes.length);
		fos.write(bytes);
		fos.close();
		logger.log("Done.");
	}

	protected  final void addIteratorToDump(CommonIResIterator iter, String name){
		if(dumpIterators == null){
			dumpIterators = new ArrayList(3);
			dumpIteratorsNames = new ArrayList(3);
		}
		dumpIterators.add(iter);
		dumpIteratorsNames.add(name);
	}

	protected Throwable getMappingException$(){
		return mappingException$;
	}

	/**
	 * Matches a public method named methodName with either n String parameters plus Container, or
	 * n String[] parameters plus ResultList and Container; e.g. n = 2 matches (String, String,
	 * Container) or (String[], String[], ResultList, Container). The first match in getMethods
	 * order wins.
	 */
	protected java.lang.reflect.Method getMethod( String className , String methodName , int n , ClassLoader loader) {
		Object obj = si.get(className);
		java.lang.reflect.Method method = null;
		if(obj == null) {
		    try {
			    // The class is loaded with the given loader and needs a public no-argument
			    // constructor; the new instance is cached in si for later lookups.
			    obj = Class.forName(className,true,loader).newInstance();
				si.put(className,obj );
		    }catch(Exception ex){
		    throw new BaseRuntimeException(ex);
		    }
	    }
	    try {
			java.lang.reflect.Method[] methods = obj.getClass().getMethods();
			for (int idx = 0; idx < methods.length; idx++) {
				if (methods[idx].getName().equals(methodName) == false) {
					continue;
				}
				
				Class[] pTypes = methods[idx].getParameterTypes();
				int len = pTypes.length ;
				if( len == n + 1){
					boolean typesCorrect = true ;
					for(int i = 0; i < n; i++){
						Class type = pTypes[i];
						if(type != String.class){
							typesCorrect = false ;
							break;
						}
					}
					if(pTypes[n] != Container.class){
						typesCorrect = false ;
					}
					if (typesCorrect == true) {
						method = methods[idx];
						break;
					}
				}else if(len == n + 2){
					boolean typesCorrect = true ;
					for(int i = 0; i < n; i++){
						Class type = pTypes[i];
						if(type != String[].class){
							typesCorrect = false ;
							break;
						}
					}
					if(pTypes[n] != ResultList.class || pTypes[n+1] != Container.class){
						typesCorrect = false ;
					}
					if (typesCorrect == true) {
						method = methods[idx];
						break;
					}
				}
				
			}
	    }catch(Exception e){
			throw new BaseRuntimeException(e);
	    }
		// When nothing matches, an exception is thrown rather than null returned.
		if (method == null) {
			throw new BaseRuntimeException("Method " + methodName + " with " + n + " arguments not found in class " + className);
		}
	
		return method;
	}
	
	/**
	 * 
	 * @return String the current encoding for XML elements
	 */
	protected String mt$getEncoding() {
		return "UTF-8";
	}
	
	
	protected void restoreOutput() {
		supressDepth -- ;
		if(supressDepth == 0){
			handler = tmpStor;
		}
	}
	
	
	/**
	 * Only the outermost call swaps in the dummy handler; nested calls just count, e.g. depth 0 to
	 * 1 swaps and 1 to 2 does not.
	 */
	protected void suppressOutput() {
		if( supressDepth == 0 ){
			tmpStor = handler;
			handler = dummyHandler;
			dummyHandler.setStartPos( tmpStor.getLastIndex() + 1 );
		}
		supressDepth++;
	}

	private String calcPath(AStructureNode node) {
		String path;
		if(handler == dummyHandler){
			String firstPart = tmpStor.getCurPath();
			// While output is suppressed, the real handler's path minus its last character is
			// joined with the dummy handler's path so the message shows the full location.
			firstPart = firstPart.substring(0,firstPart.length()-1);
			path = (firstPart + handler.getCurPath() +node.getQName()) + "(suppressed field)";
		}else{
			path = (handler.getCurPath() +node.getQName());
		}
		return path;
	}

	private void dumpIterators() {
		// Wraps each iterator's dump in one queuesDump element, in registration order.
		handler.documentStart();
		handler.startTag("queuesDump");
		for(int i = 0;i < dumpIterators.size(); i++){
			CommonIResIterator iter = (CommonIResIterator)dumpIterators.get(i);
			ResIteratorDump dump = new ResIteratorDump((String)dumpIteratorsNames.get(i));
			dump.dump(iter);
			byte [] bytes  = dump.toBytes();
			handler.putBytes(bytes);
		}
		handler.closeTag();
		handler.documentEnd();
		
	}
	
	/**
	 * Per-thread flag; each thread starts with false.
	 */
	private static ThreadLocal LAZY_EVAL_FLAG = new ThreadLocal(){
		protected Object initialValue(){
			return Boolean.FALSE;
		}
	};
	
	public static boolean isLazyOn(){
		return ((Boolean)LAZY_EVAL_FLAG.get()).booleanValue();
	}
	
	public static void setLazy(boolean lazy){
		LAZY_EVAL_FLAG.set(lazy ? Boolean.TRUE : Boolean.FALSE);
	}
	
		// helper class
	private static class XMLEntry{
		private String val;
		private byte [] array;
		
		public XMLEntry(String val ,byte [] array){
			// A null sort key becomes "" so that comparing the keys through toString never sees
			// null.
			if(val == null) val = "";
			this.val = val;
			this.array = array;
		}
		
		public byte [] getArray(){
			return array;
		}
		
		public String toString(){
			return val;
		}
		
	}
	
	/**
	 * Orders entries by their toString sort key using the node's comparator, negating the result
	 * for descending order.
	 */
	static class KeyComparator implements Comparator{
		private boolean accending = true;
		private Comparator parent = null;
		public KeyComparator( Comparator parent , boolean accending ){
			this.parent = parent;
			this.accending = accending;
		}
		public int compare(Object o1, Object o2) {
			int i = parent.compare( o1.toString() , o2.toString() );
			if(!accending){
				i = -i;
			}
			return i;
		}
	}
}
