/*
 * The bean has two entry points. One takes a message, whose message class picks the request,
 * response or fault steps of an interface mapping; the other takes a binding that names a single
 * program. Both end in run(), which feeds the bytes and a header map to a pooled program instance
 * and returns what it wrote. Steps chain: each step's output is the next step's input. The pool is
 * a static map of per-class queues that every bean instance shares; take() removes an idle
 * instance or loads a new one, and give() puts it back only after a successful run.
 */
package com.sap.aii.af.service.mapping;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Mapping;
import com.sap.aii.af.service.cpa.MappingStep;
import com.sap.aii.mapping.api.AbstractHelper;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.Attachment;
import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.InputPayload;
import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;
import com.sap.aii.mapping.api.OutputPayload;
import com.sap.aii.mapping.api.StreamTransformation;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;
import com.sap.aii.mapping.cl.ClassLoaderAccess;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.xml.sax.EntityResolver;

/**
 * The mapping bean (JNDI "localejbs/MappingBean", and "localejbs/MappingAccessBean" for the
 * mapping module): runs the mapping programs of an interface mapping on a message's main payload.
 * The programs are the steps of the interface mapping in the configuration cache, each a class
 * on the class path (an {@link AbstractTransformation}, such as a graphical mapping program, or a
 * {@link StreamTransformation}) loaded through the mapping runtime's class loader. Program
 * instances are pooled per class; {@link #clearMappingPool()} drops them, so changed programs are
 * loaded anew.
 */
public class MappingBean implements SessionBean, MappingInterface, PckMappingInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * One trace location serves the bean's own debug lines and the lines that mapping programs
	 * write through Helper.
	 */
	private static final Location TRACE = Location.getLocation(MappingBean.class);

	/** Mapping step directions of the configuration cache. */
	private static final int DIRECTION_REQUEST = 1;
	private static final int DIRECTION_RESPONSE = 2;
	/**
	 * steps() compares these by equality with each step's getDirection(), and direction() picks
	 * one of the three from the message class.
	 */
	private static final int DIRECTION_FAULT = 4;

	/** Idle program instances by class name, shared by all bean instances. */
	private static final Map<String, Queue<Object>> POOL = new ConcurrentHashMap<String, Queue<Object>>();

	/**
	 * Maps the main payload through all steps and then writes the result back into that same
	 * payload, replacing its content.
	 */
	public void executeMapping(String FrameworkIdentifier, String NSImplementationType, Message message) throws MappingException {
		byte[] result = executeMappingAndReturnResult(FrameworkIdentifier, NSImplementationType, message);
		try {
			// A failure while storing the result leaves the old content in place and is reported
			// as a MappingException.
			message.getMainPayload().setContent(result);
		} catch (Exception e) {
			throw new MappingException("Cannot set the mapped payload of message " + message.getMessageId(), e);
		}
	}

	/**
	 * The steps are read before the payload is checked, so an interface mapping without steps
	 * fails even for a message with no payload.
	 */
	public byte[] executeMappingAndReturnResult(String FrameworkIdentifier, String NSImplementationType, Message message) throws MappingException {
		List<MappingStep> steps = steps(FrameworkIdentifier, NSImplementationType, direction(message));
		Payload payload = message.getMainPayload();
		if (payload == null)
			throw new MappingException("Message " + message.getMessageId() + " has no payload to map");
		byte[] body = payload.getContent();
		// The header map is built once and passed to every step; run() hands StreamTransformations
		// a copy, so they cannot change what later steps see.
		Map<String, Object> header = header(message);
		// Chaining: with steps 1 and 2, program 1 gets the original bytes and program 2 gets
		// program 1's output, and the method returns program 2's output.
		for (MappingStep step : steps) {
			TRACE.debugT("executeMappingAndReturnResult", "Mapping step {0}: program {1}",
					new Object[] { Integer.valueOf(step.getStep()), step.getMappingProgram() });
			body = run(step.getMappingProgram(), body, header);
		}
		return body;
	}

	/**
	 * Maps the body with the binding's one program, without reading steps; the header holds only
	 * the parties and services that are not null and has no MessageId.
	 */
	public byte[] executeMapping(Binding binding, byte[] body) throws MappingException {
		String program = binding.getMappingClassName();
		if (program == null || program.length() == 0) {
			try {
				// If the lookup returns null, getName() throws, and the catch below reports the
				// mapping as not known.
				Mapping mapping = LookupManager.getInstance().getCPAObject(InternalCPAObjectType.MAPPING, binding.getMappingId());
				program = mapping.getName();
			} catch (Exception e) {
				throw new MappingException("Mapping " + binding.getMappingId() + " of the binding is not known", e);
			}
		}
		Map<String, Object> header = new HashMap<String, Object>();
		put(header, "SenderParty", binding.getFromParty());
		put(header, "SenderService", binding.getFromService());
		put(header, "ReceiverParty", binding.getToParty());
		put(header, "ReceiverService", binding.getToService());
		return run(program, body, header);
	}

	/**
	 * Drops only idle instances. An instance taken before the clear and still running is put back
	 * by give() into a fresh queue afterwards.
	 */
	public void clearMappingPool() {
		POOL.clear();
		TRACE.debugT("clearMappingPool()", "Mapping program pool cleared");
	}

	/** The steps of the interface mapping for the direction, in step order. */
	@SuppressWarnings("unchecked")
	private static List<MappingStep> steps(String objectId, String swcv, int direction) throws MappingException {
		Collection<MappingStep> all;
		try {
			all = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.MAPPING_STEP,
					new Object[] { objectId, swcv, Integer.valueOf(-1) });
		} catch (Exception e) {
			throw new MappingException("Cannot read the steps of interface mapping " + objectId + " (" + swcv + ")", e);
		}
		List<MappingStep> steps = new ArrayList<MappingStep>();
		// A null result is treated as an empty collection, which then ends in the no-program
		// exception below.
		if (all != null) {
			for (MappingStep s : all) {
				if (s.getDirection() == direction)
					steps.add(s);
			}
		}
		// Reaching this point means no step matched the direction, so the mapping fails instead of
		// passing the payload through unmapped.
		if (steps.isEmpty())
			throw new MappingException("Interface mapping " + objectId + " (" + swcv + ") has no mapping program for direction " + direction);
		// Ascending by step number; for example, steps 3, 1, 2 run as 1, 2, 3. Collections.sort is
		// stable, so equal numbers keep the lookup order.
		Collections.sort(steps, new Comparator<MappingStep>() {
			public int compare(MappingStep a, MappingStep b) {
				return Integer.compare(a.getStep(), b.getStep());
			}
		});
		return steps;
	}

	/**
	 * A response gives 2 and an application error gives 4; any other message class, including
	 * null, gives request, 1.
	 */
	private static int direction(Message message) {
		MessageClass c = message.getMessageClass();
		if (c == MessageClass.APPLICATION_RESPONSE)
			return DIRECTION_RESPONSE;
		if (c == MessageClass.APPLICATION_ERROR)
			return DIRECTION_FAULT;
		return DIRECTION_REQUEST;
	}

	private static Map<String, Object> header(Message message) {
		Map<String, Object> h = new HashMap<String, Object>();
		put(h, "MessageId", message.getMessageId());
		// Interface and InterfaceNamespace are set only when the message has an action; the
		// action's name and type go in unchecked and are dropped by put() if null.
		if (message.getAction() != null) {
			put(h, "Interface", message.getAction().getName());
			put(h, "InterfaceNamespace", message.getAction().getType());
		}
		if (message.getFromParty() != null)
			put(h, "SenderParty", message.getFromParty().getName());
		if (message.getFromService() != null)
			put(h, "SenderService", message.getFromService().getName());
		if (message.getToParty() != null)
			put(h, "ReceiverParty", message.getToParty().getName());
		if (message.getToService() != null)
			put(h, "ReceiverService", message.getToService().getName());
		return h;
	}

	/**
	 * Null values are left out instead of being stored, so a missing field reads as an absent key,
	 * and get() on it returns null.
	 */
	private static void put(Map<String, Object> map, String key, Object value) {
		if (value != null)
			map.put(key, value);
	}

	/** Runs one mapping program on the body, with a pooled instance of it. */
	private static byte[] run(String program, byte[] body, Map<String, Object> header) throws MappingException {
		if (program == null || program.length() == 0)
			throw new MappingException("No mapping program named");
		// The instance belongs to this call alone until give(); other threads polling the same
		// queue cannot get it in the meantime.
		Object instance = take(program);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (instance instanceof AbstractTransformation) {
				AbstractTransformation t = (AbstractTransformation) instance;
				// A pooled instance keeps whatever helper a previous run set, so each run gives it
				// a new helper.
				t.setHelper(new Helper(instance.getClass()));
				t.transform(new Input(body, header), new Output(out));
			} else if (instance instanceof StreamTransformation) {
				StreamTransformation t = (StreamTransformation) instance;
				// A copy, so a program that changes its parameter map leaves the shared header
				// unchanged for the next steps.
				t.setParameter(new HashMap<String, Object>(header));
				// A null body, for example from a payload with no content, makes
				// ByteArrayInputStream throw; that exception is wrapped as a program failure
				// below.
				t.execute(new ByteArrayInputStream(body), out);
			} else {
				// The loaded object is neither kind of program. It is thrown away and not pooled,
				// so the next call loads the class again.
				throw new MappingException("Class " + program + " is no mapping program");
			}
		} catch (MappingException e) {
			throw e;
		} catch (Exception e) {
			throw new MappingException("Mapping program " + program + " failed: " + e.getMessage(), e);
		}
		// Only reached on success: an instance whose run threw is never pooled, because its state
		// after the failure is unknown.
		give(program, instance);
		return out.toByteArray();
	}

	/**
	 * Reuses an idle instance if one exists; otherwise it loads and initialises the class through
	 * the mapping runtime's class loader and calls its no-argument constructor.
	 */
	private static Object take(String program) throws MappingException {
		Queue<Object> idle = POOL.get(program);
		Object instance = idle == null ? null : idle.poll();
		if (instance != null)
			return instance;
		try {
			Class<?> c = Class.forName(program, true, ClassLoaderAccess.getMapREClassLoader());
			return c.getDeclaredConstructor().newInstance();
		} catch (Throwable e) {
			throw new MappingException("Cannot load mapping program " + program + ": " + e, e);
		}
	}

	private static void give(String program, Object instance) {
		Queue<Object> idle = POOL.get(program);
		// Two threads may both create a queue here; putIfAbsent keeps one, and both threads then
		// read back that same queue.
		if (idle == null) {
			POOL.putIfAbsent(program, new ConcurrentLinkedQueue<Object>());
			idle = POOL.get(program);
		}
		idle.offer(instance);
	}

	/**
	 * All state is static, so creating, removing, activating or passivating a bean instance has
	 * nothing to set up or save.
	 */
	public void ejbCreate() {
	}

	public void setSessionContext(SessionContext context) {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	/**
	 * Presents the step's bytes and header to an AbstractTransformation. Parameters always read as
	 * null, and no attachments exist.
	 */
	private static final class Input extends TransformationInput {
		private final byte[] body;
		private final Map<String, Object> header;

		Input(byte[] body, Map<String, Object> header) {
			this.body = body;
			this.header = header;
		}

		/**
		 * The header view is read-only, but it reads the live map, so it shows the same entries
		 * that run() was given.
		 */
		public InputHeader getInputHeader() {
			return new InputHeader() {
				public Object get(String name) {
					return header.get(name);
				}

				public Map getAll() {
					return Collections.unmodifiableMap(header);
				}
			};
		}

		public InputParameters getInputParameters() {
			return new InputParameters() {
				public Object getValue(String name) {
					return null;
				}
			};
		}

		public InputPayload getInputPayload() {
			return new InputPayload() {
				public InputStream getInputStream() {
					// Each call gives a new stream from the first byte, so a program can read the
					// payload more than once; a null body reads as empty.
					return new ByteArrayInputStream(body == null ? new byte[0] : body);
				}
			};
		}

		public InputAttachments getInputAttachments() {
			return new InputAttachments() {
				public Attachment getAttachment(String contentId) {
					return null;
				}
			};
		}
	}

	/**
	 * Whatever the program writes to the output payload's stream ends up in run()'s buffer. Header
	 * and parameter outputs have no effect.
	 */
	private static final class Output extends TransformationOutput {
		private final OutputStream out;

		Output(OutputStream out) {
			this.out = out;
		}

		public OutputHeader getOutputHeader() {
			return new OutputHeader() {
			};
		}

		public OutputParameters getOutputParameters() {
			return new OutputParameters() {
			};
		}

		public OutputPayload getOutputPayload() {
			return new OutputPayload() {
				public OutputStream getOutputStream() {
					return out;
				}
			};
		}

		public OutputAttachments getOutputAttachments() {
			return new OutputAttachments() {
				// Attachments set by a program are dropped, and copyInputAttachments below does
				// nothing, so only the payload bytes leave a run.
				public void setAttachment(Attachment attachment) {
				}
			};
		}

		public void copyInputAttachments() {
		}
	}

	/**
	 * Gives a program a trace whose lines carry its class name, and lets it read resources through
	 * its own class.
	 */
	private static final class Helper extends AbstractHelper {
		private final Class<?> program;

		Helper(Class<?> program) {
			this.program = program;
		}

		public AbstractTrace getTrace() {
			return new AbstractTrace() {
				public void addInfo(String message) {
					TRACE.infoT("mapping", program.getName() + ": " + message);
				}

				public void addWarning(String message) {
					TRACE.warningT("mapping", program.getName() + ": " + message);
				}

				public void addDebugMessage(String message) {
					TRACE.debugT("mapping", program.getName() + ": " + message);
				}
			};
		}

		public InputStream getResourceAsStream(String resourceName) {
			// Class.getResourceAsStream resolves a name without a leading slash against the
			// program class's package.
			return program.getResourceAsStream(resourceName);
		}

		public EntityResolver getEntityResolver() {
			return null;
		}
	}
}
