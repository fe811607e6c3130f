package com.sap.aii.adapter.xi.virusscan.operations;

import com.sap.aii.adapter.xi.virusscan.VirusScannerException;
import com.sap.aii.adapter.xi.virusscan.config.VirusScanMode;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.security.core.server.vsi.api.Infection;
import com.sap.security.core.server.vsi.api.Instance;
import com.sap.security.core.server.vsi.api.VSIService;
import com.sap.security.core.server.vsi.api.exception.VirusInfectionException;

import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is a general-purpose virus-scanner class.
 * All it needs is a <code>VSIService</code> instance, which
 * is either passed in or looked up via JNDI.
 */
public class VirusScanner {

   /**
    * Message of the exception thrown when a virus has been detected
    */
   protected static final String VIRUS_INFECTION_DETECTED =
      "Virus Infection detected ! ";

   private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/"
      + "com/sap/aii/adapter/xi/virusscan/operations/VirusScanner.java#1 $";

   private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Set once by a constructor and used by every scan() call on this instance.
	 */
	private VSIService vsiService;



	/**
	 * This looks up the virus-scan service via JNDI.
	 *
	 * @throws   VirusScannerException   is thrown when the virus-
	 *                                    scan service could not be
    *                                    retrieved
	 */
	public VirusScanner() throws VirusScannerException {
      final String SIGNATURE = "VirusScanner()";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE);
      }

		// Throws instead of returning null, so a constructed scanner always holds a looked-up
		// service.
		vsiService = lookupTheVsiService();

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.exiting(SIGNATURE);
      }
	}



	/**
	 * Creates a scanner using the given service.
	 *
	 * @param   vsiService   is the VSIService to be used
	 *
	 * @throws   VirusScannerException   is thrown when the
	 *                                    virus-scan service is
	 *                                    not started
	 */
	public VirusScanner(VSIService vsiService) throws VirusScannerException {
      final String SIGNATURE = "VirusScanner(VSIService)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE, new Object[] {vsiService});
      }

		// Assigned before the null check, but a null service never leaves the constructor because
		// the exception below is thrown.
		this.vsiService = vsiService;

		if (vsiService == null) {
			String error = "Virus Scan Provider Service not started! " +
									"Cannot scan for virus.";
			TRACE.errorT(SIGNATURE, error);
			throw TRACE.throwing(SIGNATURE,
							new VirusScannerException(error));
		}

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.exiting(SIGNATURE);
      }
	}



   /**
    * Scan the given message for viruses. The exception shows
    * whether it can be a virus or whether it is some other issue.
    * The message text of a detected virus is
    * {@link #VIRUS_INFECTION_DETECTED}.
    *
    * @param tMsg           is the message to be scanned
    * @param profileName    is the name of the VSI profile
    * @param mode           BOTH, MAIN_PAYLOAD or ATTACHMENTS
    * @param type           what type(s) to scan for
    *
    * @throws   VirusScannerException   when a virus has been detected
    *                                    or the scan failed
    */
   public void scan(TransportableMessage tMsg,
                    String profileName,
						  VirusScanMode mode,
                    String type)
			throws VirusScannerException
	{
      final String SIGNATURE = "scan(TransportableMessage, String, VirusScanMode, String)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE, new Object[] {tMsg, profileName, mode, type});
      }

      Instance scanInstance = null;

		try {
			// The profile name selects the VSI profile; a null instance means no scanner is
			// available for it.
			scanInstance = vsiService.getInstance(profileName);

			if (scanInstance == null) {
				TRACE.errorT(SIGNATURE, "VirusScanService instance is null");
				throw TRACE.throwing(SIGNATURE,
                          new VirusScannerException("VirusScanService not available."));
			}

			// scanBytes() scans a byte array for viruses;
			// besides throwing a VirusInfectionException
			// it returns a boolean
			byte[] bytesToScan = null;

         // Payloads are scanned one at a time in iteration order: in BOTH mode the main payload
         // comes first, then the attachments. The first failure stops the loop, so later payloads
         // are not scanned.
         for (Payload payload : new PayloadIterator(tMsg, mode)) {
            bytesToScan = payload.getContent();
            // A true result means this payload is clean; an infection is reported through
            // VirusInfectionException, not through the return value.
            if (scanInstance.scanBytes(bytesToScan)) {
               if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                  TRACE.debugT(SIGNATURE, "Payload {0} was scanned without discovering an infection",
                               new Object[] {payload.getName()});
               }
            }

            // scan returned false without an infection
            else {
               // A false result without an exception means the scanner could not decide, which is
               // still treated as a failure rather than as clean.
               String error = "Scanning bytes failed due to an unknown problem";
               TRACE.errorT(SIGNATURE, error);
               throw TRACE.throwing(SIGNATURE,
                                new VirusScannerException(error));
            }
         }
		}

		catch (VirusInfectionException vse) {
			TRACE.catching(SIGNATURE, vse);
			// InfectionException holds a list of infections
			// any virus / worm contains one line in this list
			// if the list size is greater 0, there is an infection
			Infection[] myInfections = vse.getInfections();

			// Only a non-empty infection list counts as a virus; the exception message then is
			// exactly VIRUS_INFECTION_DETECTED, which callers can compare against.
			if(myInfections.length > 0) {
				TRACE.errorT(SIGNATURE, "Virus Infections detected ! Numer of infections: {0}",
                             new Object[] {Integer.valueOf(myInfections.length)});
				throw TRACE.throwing(SIGNATURE,
								new VirusScannerException(VIRUS_INFECTION_DETECTED, vse));
			}

			// list size = 0 means there is a problem without a virus
			String error = "Unexpected error while scanning for virus, Reason: " +
								  vse.getMessage();
			// An empty infection list is reported as a general scan error, keeping the VSI
			// exception as the cause.
			TRACE.errorT(SIGNATURE, error);
			throw TRACE.throwing(SIGNATURE,
							new VirusScannerException(error, vse));
		}


      // For other exceptions (e.g. errors on the VSI-end)
		catch (Exception e) {
			// Every other exception is wrapped, so callers only ever see VirusScannerException
			// with the original exception kept as the cause.
			TRACE.catching(SIGNATURE, e);
			String error = e.getLocalizedMessage();
			TRACE.errorT(SIGNATURE, error);
			throw TRACE.throwing(SIGNATURE,
					new VirusScannerException("Unexpected error while scanning for virus, "+
					"Reason: "+error, e));
		}

		// release the scan instance
		finally {
			// Runs on success and on every failure path, so an instance taken from the service is
			// always handed back, including when scanBytes throws.
			vsiService.releaseInstance(scanInstance);
		}


      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.exiting(SIGNATURE);
      }
   }




	/**
	 * Look up the correct <code>VSIService</code> (or throw
	 * an exception if unable to)
	 */
	private VSIService lookupTheVsiService() throws VirusScannerException {
      final String SIGNATURE = "lookupTheVsiService()";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE);
      }

		try {
			Context ctx = new InitialContext();
			// The service is found under this fixed JNDI name; the cast fails with
			// ClassCastException if something else is bound there.
			return TRACE.exiting(SIGNATURE, (VSIService) ctx.lookup("tc~sec~vsi~service"));
		}

		catch (NamingException ne) {
			TRACE.catching(SIGNATURE, ne);
			String error = "Retrieving the Virus Scan Service failed, due to "+
									  ne.getMessage();
			TRACE.errorT(SIGNATURE, error);
			// A failed lookup becomes VirusScannerException, so a missing service is reported
			// through the same exception type as a failed scan.
			throw TRACE.throwing(SIGNATURE,
						new VirusScannerException(error, ne));
		}
	}


   /**
    * This <code>Iterable</code> iterates through the main payload,
    * the attachments or both, depending on the mode. Simply
    * instantiate it and pass on to a FOREACH loop.
    */
   private class PayloadIterator implements Iterable<Payload>, Iterator<Payload> {

      /**
       * One-shot Iterable: iterator() returns this object itself, so each instance can be walked
       * by only one loop.
       */
      private TransportableMessage tMsg;
      private VirusScanMode mode;
      private boolean payloadRead = false;
      private Iterator attachmentIterator;


      public PayloadIterator(TransportableMessage tMsg, VirusScanMode mode) {
         this.tMsg = tMsg;
         this.mode = mode;
         // The attachment iterator is only fetched in modes that read attachments; in MAIN_PAYLOAD
         // mode it stays null and is never touched.
         if (mode != VirusScanMode.MAIN_PAYLOAD) {
            attachmentIterator = tMsg.getAttachmentIterator();
         }
      }


      public Iterator<Payload> iterator() {
         return this;
      }



      public boolean hasNext() {
         switch (mode) {
            // The main payload is returned exactly once; payloadRead records that it has been
            // handed out.
            case MAIN_PAYLOAD:   return !payloadRead;
            case ATTACHMENTS:    return attachmentIterator.hasNext();
            // In BOTH mode the main payload comes before any attachment; with no attachments
            // exactly one payload is returned.
            case BOTH:           return !payloadRead || attachmentIterator.hasNext();
            default:             throw new IllegalAccessError("Wrong mode!");
         }
      }



      public Payload next() {
         switch (mode) {
            // Marks the main payload as consumed before returning it, so hasNext() turns false
            // after one element.
            case MAIN_PAYLOAD:   payloadRead = true;
                                 return tMsg.getMainPayload();
            case ATTACHMENTS:    return (Payload) attachmentIterator.next();
            case BOTH:           if (!payloadRead) {
                                    payloadRead = true;
                                    return tMsg.getMainPayload();
                                 }
                                 // Reached only after the main payload has been returned; this
                                 // delegates to the message's attachment iterator, including its
                                 // behaviour when it is exhausted.
                                 return (Payload) attachmentIterator.next();
            default:             throw new IllegalAccessError("Wrong mode!");
         }
      }


      public void remove() {
         // Removal is rejected because payloads are only read for scanning, never taken out of the
         // message.
         throw new IllegalAccessError("remove() not supported for this iterator");
      }

   }

}
