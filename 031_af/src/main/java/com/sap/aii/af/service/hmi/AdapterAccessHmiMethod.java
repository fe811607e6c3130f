/*
 * Handles remote HMI requests that open, use and close one AdapterAccess kept in the property map
 * of the execution context. process dispatches on the method id. Connect reads a channel string
 * from the request stream, builds an AdapterAccess and stores it together with the caller's client
 * id. Process and execute first check that session, then turn request parameters into a Payload,
 * invoke the adapter, and return the Java-serialized result as the output stream. Close checks the
 * session the same way and closes the adapter. Connect has to run first in a session, since the
 * other calls fault when the stored access or client id is missing.
 */
package com.sap.aii.af.service.hmi;

import com.sap.aii.af.service.api.AFException;
import com.sap.aii.af.service.api.AdapterAccess;
import com.sap.aii.af.service.api.BinaryPayload;
import com.sap.aii.af.service.api.Payload;
import com.sap.aii.af.service.api.TextPayload;
import com.sap.aii.af.service.api.XMLPayload;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance fields, so all per-session state lives in the execution context properties
 * under the keys ADAPTER_ACCESS and CLIENT_GUID.
 */
public final class AdapterAccessHmiMethod implements HmisMethod {
   
   private static final Logger                  log = Logger.getLogger(
                                                                      AdapterAccessHmiMethod.class);
   
   /**
    * Prefix for resource-bundle keys; the message key name is appended to it, as in RB +
    * "MESS_WRONG_CLIENT_ID".
    */
   private static final String                  RB = "com.sap.aii.af.service.hmi.rb_adapter_access_hmi.";
   
   /**
    * Shared immutable reply for connect and close, which produce no result of their own.
    */
   private static final HmiMethodOutput         NULL_OUTPUT = new HmiMethodOutput(
                                                                      "<null>null</null>");
   
   private AdapterAccessHmiMethod() {}
   
   /**
    * Returns a fresh instance on each call; since the class keeps no state, instances are
    * interchangeable.
    */
   public static AdapterAccessHmiMethod getInstance() {
      return new AdapterAccessHmiMethod();
   }
   
   public HmiMethodOutput process(UriElement methodId, HmiMethodInput input,
         HmisMethodExecutionContext executionContext) throws HmiMethodFault {
      
      log.debug("process called.");
      HmiMethodOutput result;
      // The four ids are compared in turn; any other id ends in a fault naming that id, and
      // nothing is logged as finished.
      if (methodId.equals(Constants.METHOD_ID_CONNECT)) {
         getConnection(input, executionContext);
         result = NULL_OUTPUT;
      } else if (methodId.equals(Constants.METHOD_ID_PROCESS)) {
         // true selects AdapterAccess.call, whose Payload reply is repacked as a
         // SerializablePayload; false selects execute, whose Serializable reply is sent as
         // returned.
         result = processCall(input, executionContext, true);
      } else if (methodId.equals(Constants.METHOD_ID_EXECUTE)) {
         result = processCall(input, executionContext, false);
      } else if (methodId.equals(Constants.METHOD_ID_CLOSE)) {
         close(input, executionContext);
         result = NULL_OUTPUT;
      } else {
         throw new HmiMethodFault(new BabelMessage(RB
               + "MESS_NOT_SUPPORTED_METHOD", new Object[]{methodId}));
      }
      log.debug("process finished.");
      return result;
   }
   
   //==========================================================================
   // implementation
   //==========================================================================
   
   private HmiMethodOutput processCall(HmiMethodInput input,
         HmisMethodExecutionContext context, boolean isProcess) throws HmiMethodFault {
      
      log.debug("processCall called");
      if (input == null) {
         throw new NullPointerException("Parameter input is null.");
      }
      if (context == null) {
         throw new NullPointerException("Parameter context is null.");
      }
      
      // Both process and execute pass the process id here, so session error messages name that id
      // for either request.
      checkSession(context, Constants.METHOD_ID_PROCESS);
      // After checkSession succeeds, the stored object is known to be an AdapterAccess, so the
      // cast inside getAdapterAccess holds.
      AdapterAccess aa = getAdapterAccess(context);
      
      // Parameter values are cast directly; a value of another type raises ClassCastException
      // rather than a fault.
      Map params = input.getParameters();
      InputStream inputStream = (InputStream)params
            .get("PROCESS_REQUEST_INPUT_STREAM");
      String type = (String)params.get("PAYLOAD_TYPE");
      log.debug(" input payload type: " + type);
      String encoding = (String)params.get("PAYLOAD_ENCODING");
      log.debug(" input payload encoding" + encoding);
      String operationName = (String) params.get("OPERATION_NAME");
      if (operationName != null) {
         log.debug(" operation Name: " + operationName);
      }
      String operationNamespace = (String) params.get("OPERATION_NAMESPACE");
      if (operationNamespace != null) {
         log.debug(" operation Name: " + operationNamespace);
      }
      String senderService = (String)params.get("SENDER_SERVICE");
      log.debug(" sender service: " + senderService);
      
      // Built before the try block, so a missing stream or type, or an unknown type, fails with a
      // runtime exception instead of an HmiMethodFault.
      Payload payload = createPayload(inputStream, type, encoding);
      
      try {
         Serializable ser;
         if (isProcess) {
            log.debug(" before call of call-method of adapter access.");
            Payload response = aa.call(payload, senderService, operationName, operationNamespace);
            ser = createSerializablePayload(response);
         } else {
            log.debug(" before call of execute-method of adapter access.");
            ser = aa.execute(payload, senderService, operationName, operationNamespace);
         }
         // Both branches end in the same object serialization, so the client receives one format
         // regardless of the method id.
         InputStream in = serializeSerializable(ser);
         HmiMethodOutput output = new HmiMethodOutput(in);
         log.debug("processCall finished");
         return output;
      } catch (AFException e) {
         log.error("Exception during processing the payload.",e);
         throw new HmiMethodFault(e);
      } catch (UnsupportedEncodingException e) {
         throw new UnexpectedException(e);
      } catch (IOException e) {
         log.error("Error during serializing the payload.",e);
         throw new HmiMethodFault(e);
      }
   }
   
   private void close(HmiMethodInput input, HmisMethodExecutionContext context) throws HmiMethodFault {
      
      log.debug("close called");
      if (input == null) {
         throw new NullPointerException("Parameter input is null.");
      }
      if (context == null) {
         throw new NullPointerException("Parameter context is null.");
      }
      
      // Close needs the same session check as process, so only the client that connected can close
      // the adapter.
      checkSession(context, Constants.METHOD_ID_CLOSE);
      AdapterAccess aa = getAdapterAccess(context);
      
      try {
         aa.close();
      } catch (AFException e) {
         throw new HmiMethodFault(e);
      }
   }
   
   private void checkSession(HmisMethodExecutionContext context, UriElement methodId) throws HmiMethodFault {
      
      log.debug("checkSession called");
      if (methodId == null) {
         throw new NullPointerException("Parameter methodId is null.");
      }
      if (context == null) {
         throw new NullPointerException("Parameter context is null.");
      }
      
      // Both values are written by getConnection; before a connect they are null and the checks
      // below raise a fault.
      Object clientGuid = context.getProperties().get("CLIENT_GUID");
      Object proxy = context.getProperties().get("ADAPTER_ACCESS");
      // instanceof is false for null too, so the null case is split off only to choose the more
      // specific message.
      if( !(proxy instanceof AdapterAccess) ) {
         BabelMessage mess;
         if( proxy == null ) {
            mess = new BabelMessage(
            		              RB + "MESS_ADAPTER_ACCESS_MISSING"
            		            , new Object[]{ methodId.toString() } );
         } else {
            mess = new BabelMessage(
            		              RB + "MESS_NON_ADAPTER_ACCESS_TYPE"
            		            , new Object[]{ methodId.toString(),
            		                            AdapterAccess.class.getName(),
                                                proxy.getClass().getName() } );
         }
         log.error( mess.toString(Locale.ENGLISH));
         throw new HmiMethodFault(mess);
      }
      // context.getClientId is the caller of this request, while clientGuid is the id recorded at
      // connect time.
      checkClientId( context.getClientId()
            , (IGUID)clientGuid
            , methodId );
      log.debug("checkSession finished");
   }
   
   private void getConnection(HmiMethodInput input, HmisMethodExecutionContext context) throws HmiMethodFault {
      
      log.debug("getConnection called");
      if (input == null) {
         throw new NullPointerException("Parameter input is null.");
      }
      if (context == null) {
         throw new NullPointerException("Parameter context is null.");
      }
      
      try {
         InputStream is = (InputStream) input.getParameters().get("CONNECT_REQUEST_INPUT_STREAM");
         // The whole request stream is read into memory and decoded as UTF-8 to form the channel
         // string passed to AdapterAccess.
         String channel = (new String(IOUtil.read(is), "UTF-8"));
         AdapterAccess aa = new AdapterAccess(channel);
         // A repeated connect overwrites both entries, so the session then belongs to the latest
         // connecting client.
         context.getProperties().put("ADAPTER_ACCESS", aa);
         context.getProperties().put("CLIENT_GUID", context.getClientId());
         log.debug("getConnection finished");
      } catch (IOException e) {
         throw new HmiMethodFault(e);
      } catch (AFException e) {
         throw new HmiMethodFault(e);
      }
   }


   /**
    * Performs no type check of its own; callers run checkSession first so the cast cannot fail.
    */
   private AdapterAccess getAdapterAccess(HmisMethodExecutionContext context) {
      if (context == null) {
         throw new NullPointerException("Parameter context is null.");
      }
      return (AdapterAccess) context.getProperties().get("ADAPTER_ACCESS");
   }
   
   
   private Payload createPayload(InputStream stream, String type, String encoding) {
      
      log.debug("createPayload called.");
      if( stream == null ) {
         throw new NullPointerException("Parameter stream is null.");
      }
      if( type == null ) {
         throw new NullPointerException("Parameter type is null.");
      }
      
      Payload result;
      // Maps wire type strings to payload classes: "xml" to XMLPayload, "text/plain" to
      // TextPayload, "any" to BinaryPayload; getPayloadType uses the same strings in reverse for
      // responses.
      if( "xml".equals(type) ) {
         log.debug(" xml payload");
         result = new XMLPayload(stream);
         } else if( "text/plain".equals(type) ) {
            // Only text payloads need an encoding; for xml and any it is ignored, even when null.
            if(encoding == null){
               throw new IllegalStateException("Encoding of a text payload is null.");
               }
            log.debug(" text payload");
            result = new TextPayload(stream, encoding);
         } else if( "any".equals(type) ) {
            log.debug(" binary payload");
            result = new BinaryPayload(stream);
         } else {
            // Any other type string, including differences in case such as "XML", is rejected.
            throw new InvalidArgumentException("type",type);
         }
      log.debug("createPayload finished.");
      return result;
   }
   
   
   private String getPayloadType(Payload payload) {
      
      log.debug("getPayloadType called");
      if( payload == null ) {
         throw new NullPointerException("Parameter payload is null.");
      }
      
      String result;
      if( payload instanceof XMLPayload ) {
         log.debug(" xml payload");
         result = "xml";
         } else if( payload instanceof TextPayload ) {
            log.debug(" text payload");
            result = "text/plain";
         } else if( payload instanceof BinaryPayload ) {
            log.debug(" binary payload");
            result = "any";
         } else {
            // A payload of any class outside the three handled ones cannot be described on the
            // wire and is rejected.
            throw new InvalidArgumentException("payload",payload.getClass().getName());
         }
      log.debug("getPayloadType finished.");  
      return result;
   }
   
   
   /**
    * Repacks a response payload as bytes plus type and encoding; for example a TextPayload in
    * UTF-8 becomes SerializablePayload(bytes, "text/plain", "UTF-8"), while xml and binary
    * payloads carry a null encoding.
    */
   private Serializable createSerializablePayload(Payload payload) throws IOException {
      
      log.debug("createSerializablePayload called.");
      if( payload == null ) {
         throw new NullPointerException("Parameter payload is null.");
      }
      
      String type = getPayloadType(payload);
      String encoding = null;
      if( "text/plain".equals(type) ) {
         TextPayload textPayload = (TextPayload)payload;
         encoding = textPayload.getEncoding();
      }
      // The full content is read into memory before it is packed.
      byte[] bytes = IOUtil.read(payload.getContent());
      
      // A null read becomes a zero-length array, so SerializablePayload always receives an array.
      if(bytes == null) {
         log.warning(" BYTES is null. Setting to empty byte array. ");
         bytes = new byte[0];
      }
      
      SerializablePayload result = new SerializablePayload(bytes, type, encoding);
      log.debug("createSerializablePayload finished.");
      return result;
   }

   
   /**
    * Writes one object with standard Java serialization into memory and returns a stream over
    * those bytes, readable with ObjectInputStream.
    */
   private InputStream serializeSerializable(Serializable serOb)
         throws IOException {
      
      log.debug("serializeSerializable called.");
      if (serOb == null) {
         throw new NullPointerException("serOb is null");
      }
      
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutput oo;

      oo = new ObjectOutputStream(baos);

      oo.writeObject(serOb);

      // The whole serialized form is kept in memory, so its size grows with the response payload.
      byte[] objectBytes = baos.toByteArray();
      InputStream result = new ByteArrayInputStream(objectBytes);
      log.debug("serializeSerializable finished.");
      return (result);
   }
   
   
   /**
    * clientId is the id of the current request and sessionClientId is the value stored at connect;
    * the order matters for the message arguments.
    */
   private void checkClientId(IGUID clientId, Object sessionClientId, UriElement methodId)
         throws HmiMethodFault {
      
      log.debug("checkClientId called");
      if( clientId == null ) {
         throw new NullPointerException("Parameter clientID is null.");
      }
      if( methodId == null ) {
         throw new NullPointerException("Parameter messageId is null.");
      }
      
      // A missing or wrongly typed stored id gets its own message before any comparison happens.
      if( !(sessionClientId instanceof IGUID) ) {
         BabelMessage mess;
         if( sessionClientId == null ) {
            mess = new BabelMessage(
            		            RB + "MESS_CLIENT_ID_MISSING"
            		          , new Object[]{methodId.toString()});
         } else {
            mess = new BabelMessage(
            		            RB + "MESS_NON_CLIENT_ID_TYPE"
            		          , new Object[]{ methodId.toString()
                                            , IGUID.class.getName()
                                            , sessionClientId.getClass().getName() });
         }
         log.error(mess.toString(Locale.ENGLISH));
         throw new HmiMethodFault(mess);
      }
      
      IGUID sessionGuid = (IGUID)sessionClientId; 
      // A different caller, for example a second client reusing the session, is refused; both ids
      // go into the message as hex strings.
      if (!clientId.equals(sessionGuid)) {
         BabelMessage mess = new BabelMessage(
        		                         RB + "MESS_WRONG_CLIENT_ID"
        		                       , new Object[]{ clientId.toHexString()
                                                     , sessionGuid.toHexString()
                                                     , methodId.toString() });
         log.error(mess.toString(Locale.ENGLISH));
         throw new HmiMethodFault(mess);
      }
      log.debug("checkClientId finisched");
   }
}
