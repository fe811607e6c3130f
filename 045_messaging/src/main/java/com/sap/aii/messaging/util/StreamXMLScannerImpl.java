/*
 * Turns a SAX parse into a pull-style XML scanner. open() starts an EventProducer thread that runs
 * the parser, and its EventHandler encodes each SAX callback into a bounded EventQueue as an
 * Integer tag followed by that event's strings. The caller's thread pulls one event per next()
 * through updateState(), which decodes the tag and its fields into the current-name, value and
 * attribute fields and opens or closes namespace scopes in the XMLNamespaceContext. The queue's
 * wait/notify passes control between the two threads in batches. All scanner instances share one
 * SAXParserFactory, created once under a class-wide lock.
 */
package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;

import java.io.InputStream;
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class StreamXMLScannerImpl extends StreamXMLScanner {
	/** event queue */
	EventQueue queue = new EventQueue(QUEUE_SIZE);

	private static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/StreamXMLScannerImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** current event */
	private int state = -1;

	/** current namespace URI */
	private String cNSURI;

	/** current local name */
	private String cLCName;

	/** current qualified name */
	private String cQName;

	/** current text */
	private String cValue;

	/** current attributes */
	private XMLAttributeSetImpl cAttributes = new XMLAttributeSetImpl();

	/** namespace context */
	private XMLNamespaceContext nscontext = new XMLNamespaceContext();

	/** shared SAX parser factory */
	private static SAXParserFactory saxfactory;

	/**
	 * Fields that do not apply to the current event are set to this empty string instead of null.
	 */
	private static final String NO_VALUE_STRING = "";

	/** fixed event queue size */
	private static final int QUEUE_SIZE = 512;

	/** thread running the event producer */
	private EventProducer producer;

	/**
	 * Passing "*" as either name argument of the at/take methods matches any namespace URI or
	 * local name.
	 */
	private static final String C_WILDCHAR = "*";

	/** an attribute follows */
	private static final int ISTATE_ATTRIBUTE = 10;

	/** end of the attribute list */
	private static final int ISTATE_NO_ATTRIBUTE = 11;

	/**
	 * Class object used as the lock for creating the shared factory; it is filled on first use
	 * through loadClass().
	 */
	static Class scannerImplClass;

	/** default constructor */
	StreamXMLScannerImpl() {
		// Checked once without the lock and again inside it, so only the first constructor builds
		// the factory.
		if (saxfactory == null) {
			synchronized (scannerImplClass == null ? (scannerImplClass = loadClass(StreamXMLScannerImpl.class.getName())) : scannerImplClass) {
				if (saxfactory == null) {

					// The caller's context loader is saved here so the finally block can restore
					// it after the lookup.
					ClassLoader cl_this = Thread.currentThread().getContextClassLoader();
					ClassLoader cl_new = getClass().getClassLoader();
					try {
						// use this class's loader as context loader
						// to make the SAXParserFactory lookup
						// be able to find the parser implementation
						Thread.currentThread().setContextClassLoader(cl_new);

						saxfactory = SAXParserFactory.newInstance();
						saxfactory.setNamespaceAware(true);
						// Makes the parser report xmlns declarations as attributes, which
						// EventHandler.startElement turns into namespace bindings.
						saxfactory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
						// do not resolve external entities
						saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						saxfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
						// Failures are only traced; a factory left null then makes open() fail
						// when it locks on it.
						TRACE.catching("", e);
					} finally {
						Thread.currentThread().setContextClassLoader(cl_this);
					}
				}
			}
		}
	}

	/**
	 * The steps run in order: clear the cached fields, get a parser, reset the queue before the
	 * producer thread can write to it, start the thread, clear the namespace context, then block
	 * in updateState() until the first event (normally tag 0) arrives.
	 */
	public void open(InputStream in) throws XMLScanException {
		final String SIGNATURE = "open()";
		try {
			// reset the current state
			resetCache();

			// retrieve SAX parser
			SAXParser parser;
			// The factory is shared by every instance, so parser creation is serialized on it.
			synchronized (saxfactory) {
				parser = saxfactory.newSAXParser();
			}

			// reset the event queue
			queue.reset();

			// create event handler
			EventHandler handler = new EventHandler(queue);

			// create producer thread running the SAX parser
			producer = new EventProducer(parser, in, handler);

			// start producer thread
			producer.start();

			// clear the namespace context
			nscontext.clear();

			// go to first event
			updateState();
		} catch (Exception e) {
			// Once a producer exists, its captured parse error is attached as the cause.
			if (producer != null) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception: {0} {1}", new Object[] { e, producer.getError() });
				throw new XMLScanException(e.toString(), producer.getError());
			} else {
				// no producer available, raw exception thrown
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception: {0}", new Object[] { e });
				throw new XMLScanException("Can't instantiate a SAX parser", e);
			}
		}
	}

	/**
	 * Marks the queue done, which wakes a blocked thread and makes the producer's further enqueue
	 * calls return without storing anything; then fixes the state at 4.
	 */
	public void close() throws XMLScanException {
		final String SIGNATURE = "close()";
		try {
			queue.done();
			state = 4;
		} catch (Exception e) {
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception: {0}", new Object[] { e });
			throw new XMLScanException(e.toString(), producer.getError());
		}
	}

	/**
	 * Ensures a scanner dropped without close() still releases a producer thread waiting on a full
	 * queue.
	 */
	protected void finalize() throws Throwable {
		try {
			if (state != 4) {
				close();
			}
		} finally {
			super.finalize();
		}
	}

	public int state() throws XMLScanException {
		return state;
	}

	/**
	 * Advances only from states 0 to 3. At 4 (terminated), or at -1 before open(), this does
	 * nothing. A failed advance leaves the scanner terminated.
	 */
	public void next() throws XMLScanException {
		final String SIGNATURE = "next()";
		try {
			switch (state) {
				case 0 :
				case 1 :
				case 2 :
				case 3 :
					updateState();
					break;

			}
		} catch (Exception e) {
			// Setting state 4 before rethrowing makes every later next() call a no-op.
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception: {0} {1}", new Object[] { e, producer.getError()});
			state = 4;
			throw new XMLScanException(e.toString(), producer.getError());
		}
	}

	public String mapNamespacePrefixToURI(String prefix) {
		return nscontext.mapPrefixToURI(prefix);
	}

	public String mapNamespaceURIToPrefix(String uri) {
		return nscontext.mapURIToPrefix(uri);
	}

	public Enumeration getNamespacePrefixes() {
		return nscontext.getPrefixes();
	}

	/**
	 * Used at open() and for tags 0 and 4, where no name, text or attributes apply.
	 */
	private void resetCache() {
		cNSURI = NO_VALUE_STRING;
		cLCName = NO_VALUE_STRING;
		cQName = NO_VALUE_STRING;
		cValue = NO_VALUE_STRING;
		cAttributes.clear();
	}

	/**
	 * Reads one tag, then as many further queue items as that tag's layout in EventHandler
	 * defines. The reads must match that layout exactly, or later tags would be read from string
	 * slots. If the queue is finished and empty, dequeue() returns null, and the cast and
	 * intValue() throw, which next() turns into the terminated state.
	 */
	private void updateState() throws Exception {
		final String SIGNATURE = "updateState()";
		try {
			state = ((Integer) queue.dequeue()).intValue();

			switch (state) {
				case 0 :
				case 4 :
					resetCache();
					break;

				// The new scope is opened before the attributes are read, so xmlns bindings of
				// this element belong to its own scope and are removed at its end tag.
				case 1 :
					// establish a new scope
					nscontext.down();

					// read currently constant values
					cNSURI = (String) queue.dequeue();
					cLCName = (String) queue.dequeue();
					cQName = (String) queue.dequeue();
					cValue = NO_VALUE_STRING;
					cAttributes.clear();

					// Reads attribute records (tag 10 plus four strings) until any other tag,
					// normally 11, ends the list.
					expectAttributes : while (true) {
						int istate = ((Integer) queue.dequeue()).intValue();

						switch (istate) {
							case ISTATE_ATTRIBUTE :
								// read attributes
								String icnsuri = (String) queue.dequeue();
								String iclcname = (String) queue.dequeue();
								String icqname = (String) queue.dequeue();
								String icvalue = (String) queue.dequeue();

								// store attribute
								cAttributes.add(icnsuri, iclcname, icqname, icvalue);

								// namespace declarations update the namespace context
								if (icnsuri.equals("http://www.w3.org/2000/xmlns/")) {
									// For example, xmlns:a="urn:x" binds prefix "a" to "urn:x",
									// and xmlns="urn:y" arrives with an empty local name and binds
									// "" to "urn:y".
									nscontext.setBinding(iclcname, icvalue);
								}
								break;

							default :
								// get out of attribute loop
								break expectAttributes;
						}
					}
					break;

				// The scope is closed after the names are read, removing the bindings added by the
				// matching start element.
				case 2 :
					cNSURI = (String) queue.dequeue();
					cLCName = (String) queue.dequeue();
					cQName = (String) queue.dequeue();
					cValue = NO_VALUE_STRING;
					cAttributes.clear();
					// leave current scope
					nscontext.up();
					break;

				case 3 :
					cNSURI = NO_VALUE_STRING;
					cLCName = NO_VALUE_STRING;
					cQName = NO_VALUE_STRING;
					cValue = (String) queue.dequeue();
					cAttributes.clear();
					break;
			}
		} catch (Exception e) {
			// Traces the tag and cached values at the time of failure to locate where decoding
			// broke.
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Excetption {0} at state {1} with current values {2} {3} {4}", new Object[] { e, new Integer(state), cNSURI, cLCName, cValue });
			TRACE.catching(SIGNATURE, e);
			throw e;
		}
	}

	public String getNSURI() {
		// return the namespace-id
		return cNSURI;
	}

	public String getLCName() {
		// return the local name
		return cLCName;
	}

	public String getQName() {
		// element or attribute qname
		return cQName;
	}

	public String getValue() {
		// return the current text
		return cValue;
	}

	public XMLScanner.AttributeSet getAttributes() {
		// return the current attributes
		return cAttributes;
	}

	/**
	 * Skips at most one whitespace-only text event before testing. One step is enough because the
	 * handler merges all text between two element events into a single event. For example, after
	 * "<a>\n  <b>", the "\n  " event is skipped and the test sees the start of b.
	 */
	public boolean atStartElement(String nsuri, String lcname) {
		final String SIGNATURE = "atStartElement(String, String)";
		// An error while skipping is only traced, and the test then runs on the resulting state,
		// which is 4 after a failed next().
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
		}
		// With nsuri "*" and lcname "b", any start element whose local name is b matches, whatever
		// its namespace.
		return state == 1 && ((C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri)) && (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname)));
	}

	public boolean atStartElement() {
		final String SIGNATURE = "atStartElement()";
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
		}
		return state == 1;
	}

	/**
	 * Consumes the start element only on a match. An error while advancing is traced, and true is
	 * still returned.
	 */
	public boolean takeStartElement(String nsuri, String lcname) {
		final String SIGNATURE = "atStartElement()";
		if (atStartElement(nsuri, lcname)) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean takeStartElement() {
		final String SIGNATURE = "takeStartElement()";
		if (atStartElement()) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same whitespace skipping and wildcard matching as atStartElement, but against tag 2.
	 */
	public boolean atEndElement(String nsuri, String lcname) {
		final String SIGNATURE = "atEndElement(String, String)";
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
		}
		return state == 2 && ((C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri)) && (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname)));
	}

	public boolean atEndElement() {
		final String SIGNATURE = "atEndElement()";
		if (state == 3 && isWhitespace(cValue)) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
		}
		return state == 2;
	}

	public boolean takeEndElement(String nsuri, String lcname) {
		final String SIGNATURE = "takeEndElement(String, String)";
		if (atEndElement(nsuri, lcname)) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean takeEndElement() {
		final String SIGNATURE = "takeEndElement()";
		if (atEndElement()) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike the element tests, this does not skip whitespace, so whitespace-only text is reported
	 * here.
	 */
	public boolean atCharacters() {
		return state == 3;
	}

	/**
	 * Consumes any text event, including whitespace-only text.
	 */
	public boolean takeCharacters() {
		final String SIGNATURE = "takeCharacters()";
		if (atCharacters()) {
			try {
				next();
			} catch (XMLScanException e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] { e });
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks only space, tab, CR and LF; an empty string counts as whitespace.
	 */
	private boolean isWhitespace(String v) {
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c != 0x20 && c != 0x09 && c != 0x0D && c != 0x0A) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns a missing class into an Error, so it can be used inside the synchronized expression
	 * without a try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * EventHandler
	 */
	static class EventHandler extends DefaultHandler {
		private EventQueue queue;
		/**
		 * Collects text across several characters() calls, because SAX may split one text run; it
		 * is flushed as one tag-3 event before the next element or document event.
		 */
		private StringBuffer charbuf = new StringBuffer();

		// event types
		public static final Object M_INITIALIZED = new Integer(0);
		/**
		 * Tag values equal the state numbers that updateState() switches on.
		 */
		public static final Object M_START_ELEMENT = new Integer(1);
		public static final Object M_END_ELEMENT = new Integer(2);
		public static final Object M_CHARACTERS = new Integer(3);
		public static final Object M_TERMINATED = new Integer(4);

		// event sub-types
		public static final Object M_ATTRIBUTE = new Integer(ISTATE_ATTRIBUTE);
		public static final Object M_NO_ATTRIBUTE = new Integer(ISTATE_NO_ATTRIBUTE);

		public EventHandler(EventQueue queue) {
			// store reference to the event queue
			this.queue = queue;
		}

		/**
		 * Called from the producer's finally block, so a waiting consumer wakes even after a parse
		 * error.
		 */
		public void done() {
			// wake up the waiting consumer
			queue.done();
		}

		public void characters(char[] ch, int start, int length) {
			// buffer inline characters
			charbuf.append(ch, start, length);
		}

		/**
		 * Flushes trailing text before tag 4, so text is never reordered after the terminator.
		 */
		public void endDocument() {
			// flush character buffer
			if (charbuf.length() > 0) {
				queue.enqueue(M_CHARACTERS);
				queue.enqueue(charbuf.toString());
				charbuf.setLength(0);
			}
			// insert document terminated event
			queue.enqueue(M_TERMINATED);
		}

		/**
		 * Writes tag 2 and three names, after any pending text.
		 */
		public void endElement(String namespaceURI, String localName, String qName) {
			// flush character buffer
			if (charbuf.length() > 0) {
				queue.enqueue(M_CHARACTERS);
				queue.enqueue(charbuf.toString());
				charbuf.setLength(0);
			}
			// insert end element event
			queue.enqueue(M_END_ELEMENT);
			queue.enqueue(namespaceURI);
			queue.enqueue(localName);
			queue.enqueue(qName);
		}

		/**
		 * Whitespace goes into the same buffer, so it reaches the scanner as part of an ordinary
		 * text event.
		 */
		public void ignorableWhitespace(char[] ch, int start, int length) {
			// buffer whitespace
			charbuf.append(ch, start, length);
		}

		public void startDocument() {
			// insert document initialiazed event
			queue.enqueue(M_INITIALIZED);
		}

		/**
		 * Writes tag 1 and three names, then one record per attribute (tag 10, URI, local name,
		 * qname, value), and ends with tag 11.
		 */
		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
			// flush character buffer
			if (charbuf.length() > 0) {
				queue.enqueue(M_CHARACTERS);
				queue.enqueue(charbuf.toString());
				charbuf.setLength(0);
			}
			// insert start element event
			queue.enqueue(M_START_ELEMENT);
			queue.enqueue(namespaceURI);
			queue.enqueue(localName);
			queue.enqueue(qName);

			// run through all attributes
			for (int i = 0; i < attrs.getLength(); i++) {
				// insert attribute event
				queue.enqueue(M_ATTRIBUTE);

				String alcname;
				String ansname;
				String aqname = attrs.getQName(i);

				// Declarations get the xmlns namespace URI, with the text after the colon as the
				// local name. For example, "xmlns:soap" gives "soap", and a plain "xmlns" gives an
				// empty local name.
				if (aqname.startsWith("xmlns")) {
					int lp = aqname.indexOf(':');
					alcname = (lp < 0) ? NO_VALUE_STRING : aqname.substring(lp + 1);
					ansname = "http://www.w3.org/2000/xmlns/";
				} else {
					alcname = attrs.getLocalName(i);
					ansname = attrs.getURI(i);
				}

				// attribute data
				queue.enqueue(ansname);
				queue.enqueue(alcname);
				queue.enqueue(aqname);
				queue.enqueue(attrs.getValue(i));
			}
			// terminate the attribute list
			queue.enqueue(M_NO_ATTRIBUTE);
		}
	}
	/**
	 * EventProducer
	 */
	static class EventProducer extends Thread {
		EventHandler handler;
		SAXParser parser;
		InputStream in;
		Exception error;
		boolean done;

		public EventProducer(SAXParser parser, InputStream in, EventHandler handler) {
			this.parser = parser;
			this.in = in;
			this.handler = handler;
		}

		/**
		 * Runs the entire parse on this thread; the handler blocks it whenever the queue is full.
		 */
		public void run() {
			final String SIGNATURE = "run()";
			try {
				// hand over the input source
				parser.parse(in, handler);
			} catch (Exception e) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception in EP: {0}", new Object[] { e });
				// Kept so the scanner can attach it to XMLScanException when it fails.
				error = e;
			} finally {
				handler.done();
			}
			// set the done flag
			done = true;
		}

		public Exception getError() {
			return error;
		}
	}
	/**
	 * EventQueue
	 */
	static class EventQueue {
		/**
		 * Array size is capacity plus one. One slot always stays free, so head == tail means empty
		 * rather than full.
		 */
		private int length;
		private int head;
		private int tail;
		private Object[] data;
		private Object lock;
		/**
		 * Set when the producer first fills the queue; until then, dequeue waits for either a full
		 * queue or the end of the parse.
		 */
		private boolean ready;
		private boolean done;

		public EventQueue(int length) {
			this.length = length + 1;
			this.data = new Object[this.length];
			this.lock = new Object();
		}

		/**
		 * Clears the flags and indices without clearing the array; old entries are simply
		 * overwritten.
		 */
		public void reset() {
			synchronized (lock) {
				ready = false;
				done = false;
				head = 0;
				tail = 0;
			}
		}

		public void done() {
			// terminate the queue
			synchronized (lock) {
				done = true;
				lock.notify();
			}
		}

		/**
		 * When full, the producer wakes the consumer, marks the queue ready and sleeps until the
		 * consumer empties it and notifies back. Items offered after done() are dropped.
		 */
		public void enqueue(Object obj) {
			final String SIGNATURE = "enqueue(Object)";
			// do nothing when done flag is set
			if (done) {
				return;
			}
			// wait for space in the event queue
			if (isFull()) {
				synchronized (lock) {
					if (isFull()) {
						lock.notify();
						ready = true;
						try {
							lock.wait();
						} catch (InterruptedException e) {
							TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an InterruptedException: {0}", new Object[] { e });
						}
					}
				}
			}
			// Index wraps from length-1 back to 0.
			data[tail++] = obj;
			if (tail >= length) {
				tail = 0;
			}
		}

		/**
		 * The consumer sleeps until the producer has filled the queue once or finished, and
		 * afterwards only when the queue is empty. For example, for a document of 20 items the
		 * queue never fills, so the consumer sleeps until done() and then reads all 20 without
		 * waiting. The method returns null only when the queue is empty after that wait.
		 */
		public Object dequeue() {
			final String SIGNATURE = "dequeue()";
			// wait when the queue is running empty
			if (! done && (!ready || isEmpty())) {
				synchronized (lock) {
					if (! done && (!ready || isEmpty())) {
						lock.notify();
						try {
							lock.wait();
						} catch (InterruptedException e) {
							TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an InterruptedException: {0}", new Object[] { e });
						}
					}
				}
			}
			if (isEmpty()) {
				return null;
			} else {
				Object obj = data[head++];
				if (head >= length) {
					head = 0;
				}
				return obj;
			}
		}

		/**
		 * Same waiting rules as dequeue(), but head is not advanced.
		 */
		public Object peek() {
			final String SIGNATURE = "peek()";
			// wait when the queue is running empty
			if (! done && (!ready || isEmpty())) {
				synchronized (lock) {
					if (! done && (!ready || isEmpty())) {
						lock.notify();
						try {
							lock.wait();
						} catch (InterruptedException e) {
							TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an InterruptedException: {0}", new Object[] { e });
						}
					}
				}
			}
			if (isEmpty()) {
				return null;
			} else {
				return data[head];
			}
		}

		public boolean isEmpty() {
			// empty when head has caught up with tail
			return head == tail;
		}

		/**
		 * With capacity 512 (length 513), head 0 and tail 512: (512 + 1) % 513 = 0, which equals
		 * head, so the queue is full.
		 */
		public boolean isFull() {
			// full when tail is one slot behind head
			return head == ((tail + 1) % length);
		}

		/**
		 * Adding length keeps the result non-negative after wraparound. For example, head 510 and
		 * tail 3 give (3 - 510 + 513) % 513 = 6.
		 */
		public int size() {
			// size of the queue
			return (tail - head + length) % length;
		}

	}
}
