package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.DefaultItem;
import com.sap.aii.messaging.mo.Item;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.net.HeaderField;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.pkg.Profile;
import com.sap.aii.messaging.util.JobHandler;
import com.sap.aii.messaging.util.JobQueue;
import com.sap.aii.messaging.util.StorageBuckets;
import com.sap.aii.messaging.util.StreamXMLWriter;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

//=====================================================================================================================
 /**		
  * This class implements InitiatorService class. It polls a directory for uploaded files and triggers the Bubble
  * for each of them. The files are kept in StorageBuckets: new files are moved from the in box to the work box and
  * queued in a JobQueue. After the Bubble has processed a file, it is moved to the done box and a reply, if any,
  * is stored in the reply box. Files whose processing failed are moved to the failed box together with an error file.
  * 
  * <B>Parameters used in this class are,<BR></B>
  * 1. Bubble <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Returns or sets bubble value. InitiatorBubble can be used as bubble parameter. <BR>
  * 2. directory <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets and gets the specified upload directory <BR>
  * 3. PollingInterval <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets the time between two polls of the directory<BR>
  * 4. DispatcherCount<BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets the number of dispatchers used by the job queue<BR>
  * 5. RetryCount <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets the maximum number of retries to be done on the job<BR>
  * 6. RetryDelay <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets the time delay in between the subsequent retries on the job<BR>
  */
 //This is the java class which implements the InitiatorService interface

 public class FileUploadInitiatorService
     implements InitiatorService
 {
//====================================================================Private Variables=================================
     private StorageBuckets storage;

     private File directory;

     private Bubble bubble;

     private PollingAgent agent;

     private int dispatcher = 3;

     private long interval = 5000L;

     private long delay = 5000L;

     private int retry = 3;

     private JobQueue jobqueue;

     private boolean mimepackaged = false;

     private int contentmode = 0;

     public static final int BOX_NONE = -1;

     public static final int BOX_IN = 0;

     public static final int BOX_TRASH = 1;

     public static final int BOX_WORK = 2;

     public static final int BOX_DONE = 3;

     public static final int BOX_REPLY = 4;

     public static final int BOX_FAILED = 5;

     public static final int BOX_ERROR = 6;

     private static final int SIZE_BOX = 5;

     public static final int CONTENT_MODE_PLAIN = 0;

     public static final int CONTENT_MODE_SOAP = 1;

     public static final int CONTENT_MODE_SWA = 2;


/**
 * Creates the initiator service with default settings.
 */
 //Constructor for FileUploadInitiatorService class
     public FileUploadInitiatorService()
     {
     }
 
/**
 * Sets the directory value
 * @param directory - Directory to which the file will be saved.
 */
     public void setDirectory(File directory)
         throws IOException
     {
         this.directory = directory;
     }

/**
 * Returns the directory from which the file will be uploaded
 * @return java.io.File 
 */
     public File getDirectory()
     {
         return directory;
     }

/**
 * This method allows the service to set the polling interval. If interval is given as
 * 1000 means, FileUploadInitiatorService will run after every 1000 miliseconds/1 Second.
 * If we not gave any interval, by default it will be set as 5000 msecs = 5 Seconds. <P>
 * 
 * @param interval The value should be in mili secomds.
 */
     public void setPollingInterval(long interval)
     {
         this.interval = interval;
     }

/**
 * This method returns the polling value.
 * @return long
 */
     public long getPollingInterval()
     {
         return interval;
     }

/**
 * This method sets the number of dispatchers used by the job queue.
 * @param dispatcher The number of dispatchers used by the job queue.
 */
     public void setDispatcherCount(int dispatcher)
     {
         this.dispatcher = dispatcher;
     }

/**
 * This method gets the number of dispatchers used by the job queue.
 * @return int The number of dispatchers used by the job queue.
 */
     public int getDispatcherCount()
     {
         return dispatcher;
     }

/**
 * This method sets maximum number of retries that needs to be done on the job.
 * @param retry the maximum number of retries that needs to be done on the job.
 */
     public void setRetryCount(int retry)
     {
         this.retry = retry;
     }

/**
 * This method gets the maximum number of retries that needs to be done on the job.
 * @return int the maximum number of retries that needs to be done on the job.
 */
     public int getRetryCount()
     {
         return retry;
     }

/**
 * This method sets the time delay in between the subsequent retries on the job.
 * @param delay The time delay in between the subsequent retries on the job.
 */
     public void setRetryDelay(long delay)
     {
         this.delay = delay;
     }

/**
 * This method gets the time delay in between the subsequent retries on the job.
 * @return long The time delay in between the subsequent retries on the job.
 */
     public long getRetryDelay()
     {
         return delay;
     }

/**
 * This method sets whether the uploaded files are MIME packaged. If it is true, the headers of each
 * file are read into the message context and replies are written as MIME packages.
 * @param mimepackaged - if this is true, the uploaded files are read as MIME packages.
 */
     public void setMIMEPackaged(boolean mimepackaged)
     {
         this.mimepackaged = mimepackaged;
     }

/**
 * This method returns the value of mimepackged.
 * @return boolean The value of mimepackged.
 */
     public boolean isMIMEPackaged()
     {
         return mimepackaged;
     }

/**
 * This method sets the value of contentmode. It may be any of the Contents in CONTENT_MODE_xxxx.
 * @param contentmode Sets the following contents:<P>
 *     - CONTENT_MODE_PLAIN<P>
 *     - CONTENT_MODE_SOAP<P>
 *     - CONTENT_MODE_SWA.<P>
 */
     public void setContentMode(int contentmode)
     {
         this.contentmode = contentmode;
     }

/**
 * This method returns the value of content mode(CONTENT_MODE_XXXX).
 * @return int The value of content mode to any of the following:<P>
 *     - CONTENT_MODE_PLAIN<P>
 *     - CONTENT_MODE_SOAP<P>
 *     - CONTENT_MODE_SWA.<P>
 */
     public int getContentMode()
     {
         return contentmode;
     }

/**
 * This method sets the value of bubble service.
 * @param bubble Sets the bubble value.
 */
     public void setBubble(Bubble bubble)
     {
         this.bubble = bubble;
     }

/**
 * This method returns the value of bubble service.
 * @return com.sap.aii.messaging.srt.Bubble Returns the instance of bubble value.
 */
     public Bubble getBubble()
     {
         return bubble;
     }

/**
  * This method starts the the initiator service by itself.
  * @exception BubbleException If the storage, the job queue or the polling agent cannot be started.
  */
 //Jobqueue will be started followed by Pollingagent.
     public void start()
         throws BubbleException
     {
         try
         {
             // The storage is created over the configured directory with SIZE_BOX; the BOX_
             // constants above name the individual boxes it holds.
             storage = new StorageBuckets(directory, SIZE_BOX);
             //Files left in the work box are moved back to the in box to be processed again.
             String keys[] = storage.list(BOX_WORK);

             // A file still in the work box at start was left by an earlier run that stopped
             // mid-job; moving it back to the in box lets the polling agent queue it again instead
             // of leaving it stranded.
             for(int i = 0; i < keys.length; i++)
             {
                 String key = keys[i];

                 // moveIfStored takes the key, the target box and then the source box, the same
                 // order used everywhere in this class.
                 storage.moveIfStored(key, BOX_IN, BOX_WORK);
             }

             // The job queue must exist before the polling agent starts, because the agent queues
             // jobs into it as soon as it finds files.
             jobqueue = new JobQueue(dispatcher, new UploadHandler());
             jobqueue.start();

             agent = new PollingAgent(this);
             agent.start();

         }
         catch(Exception e)
         {
             // Any failure, including one from the storage, is wrapped so callers only see
             // BubbleException; the cause survives only as text in the message.
             throw new BubbleException("Can't start the upload initiator: " + e);
         }

     }

/**
 * This method stops the the initiator service by itself, no other messages will be processed further.
 * @exception BubbleException If any exception occurs while stoppinf service expception will be thrown.
 */
     public void stop()
         throws BubbleException
     {
         // The agent is stopped first so no new keys are queued into a job queue that is being
         // terminated. Both fields are set only by start, so stop before start fails.
         agent.terminate();
         jobqueue.terminate();
     }

/**
 * This method destroys the the initiator service by itself.
 * @exception BubbleException If any exception occurs while destrying the service, it will thrwown a bubble expection
 */
     public void destroy()
         throws BubbleException
     {
     }

//=========================================================Private Classes=================================================
     private static class PollingAgent extends Thread
     {

         private boolean done;

         private final FileUploadInitiatorService service;

         private PollingAgent(FileUploadInitiatorService service)
         {
             this.service = service;
         }

         public void run()
         {
             // The flag is checked only once per cycle, so terminate takes effect after the
             // current sleep ends, up to one polling interval later.
             while (!done)
             {
                 try
                 {
                     String keys[] = service.storage.list(BOX_IN);

                     // Each file moved from the in box to the work box is queued as a job.
                     for(int i = 0; i < keys.length; i++)
                     {
                         String key = keys[i];
                         // Only a key that was really moved is queued, so a file another thread
                         // has already taken out of the in box is not queued twice.
                         boolean ms = service.storage.moveIfStored(key, BOX_WORK, BOX_IN);
                         if(ms)
                             service.jobqueue.queue(key, service.retry,service.delay);
                     }
                     // Interrupts and IO errors are swallowed and the loop keeps polling; a failed
                     // listing retries after the same interval.
                     Thread.sleep(service.interval);
                 }
                 catch(InterruptedException _ex) { }
                 catch(IOException _ex)
                 {
                     try
                     {
                         Thread.sleep(service.interval);
                     }
                     catch(InterruptedException _iex) { }
                 }
             }
         }

         public void terminate()
         {
             done = true;
         }

     }

     private class UploadHandler
         implements JobHandler
     {

         /**
          * Runs on a job queue dispatcher thread for one key. An exception thrown here is reported
          * to exception(), subject to the retry count and delay given when the key was queued.
          */
         public void perform(Object xo)
             throws Exception
         {
             String key = (String)xo;
             // The file is read from the work box because the polling agent moved it there before
             // queuing the key.
             Binary bd = (Binary)storage.readBinaryIfStored(key, BOX_WORK, 0L);
             MessageContext inmc = new MessageContext();
             //Trying to fill the Message context with uploaded file.
             Message in = null;
             if(mimepackaged)
             {
                 Part mpart = new Part();
                 mpart.readFrom(bd);
                 // The MIME headers of the file become attributes of the message context.
                 for(Enumeration e = mpart.getAllHeaders(); e.hasMoreElements();)
                 {
                     HeaderField h = (HeaderField)e.nextElement();
                     // Header names are upper-cased so attribute lookups do not depend on the
                     // casing used in the file.
                     inmc.setAttribute(h.getName().toUpperCase(), h.valuesToString(), 0);
                 }

                 // Content modes 1 and 2 are CONTENT_MODE_SOAP and CONTENT_MODE_SWA; both are
                 // parsed by the default profile, while any other value is treated as plain
                 // content.
                 if(contentmode == 1 || contentmode == 2)
                 {
                     in = Profile.getInstance().parse(mpart);
                 }
                 else
                 {
                     in = new Message();
                     DefaultItem vitem = new DefaultItem();
                     // In plain mode only the MIME content, without its headers, becomes the
                     // single body item.
                     vitem.setData(new Binary(mpart.writeContentTo()));
                     in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
                 }

             }
             else
             if(contentmode == 1 || contentmode == 2)
             {
                 Part mpart = new Part();
                 mpart.setContent("text/xml", bd);
                 in = Profile.getInstance().parse(mpart);
             }
             else
             {
                 in = new Message();
                 DefaultItem vitem = new DefaultItem();
                 vitem.setData(bd);
                 in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
             }

             inmc.setMessage(in);

             MessageContext outmc = bubble.onMessage(inmc);

             // The input moves to the done box before the reply is written, so if building the
             // reply fails, exception() finds nothing left in the work box to move.
             storage.moveIfStored(key, BOX_DONE, BOX_WORK);
             //If outmc has some reference value,below code will handle it.
             if(outmc != null && outmc.getMessage() != null)
             {
                 Message out = outmc.getMessage();

                 Part mpart = Profile.getInstance().serialize(out);
                 // Attributes of scope 1 in the reply context are written as MIME headers of the
                 // reply.
                 Enumeration e = outmc.getAttributeKeys(1);
                 while(e.hasMoreElements())
                 {
                     String hname = (String)e.nextElement();
                     mpart.addHeader(hname, (String)outmc.getAttribute(hname, 1));
                 }

                 Binary bdout;
                 
                 if(mimepackaged)
                 {
                     bdout = new Binary(mpart.writeTo());
                 }
                 else
                 if(contentmode == 1 || contentmode == 2)
                 {
                     // In SOAP or SWA mode without MIME packaging the reply holds only the
                     // serialized content, without the headers added above.
                     bdout = new Binary(mpart.writeContentTo());
                 }
                 else
                 {
                     // Plain replies contain only the first body item, marshalled as XML; any
                     // further body items are dropped.
                     Item bitem = out.getBodyItem(0);
                     StreamXMLWriter xwriter = StreamXMLWriter.createInstance();
                     BinaryBufferOutputStream bostream = new BinaryBufferOutputStream();
                     xwriter.open(bostream);
                     bitem.marshal(xwriter);
                     xwriter.flush();
                     xwriter.close();
                     bdout = bostream.toBinary();
                 }
                 // The reply key follows the input name, for example "order.xml" gives
                 // "order-resp.xml".
                 storage.storeBinary(bdout, makerespkey(key), BOX_REPLY);
             }

             return;
         }

         /**
          * Called for a job that failed. The file moves to the failed box and the stack trace is
          * stored in the error box; IO errors while doing so are ignored.
          */
         public void exception(Object xo, Exception e)
         {
             String key = (String)xo;
             try
             {
                 storage.moveIfStored(key, BOX_FAILED, BOX_WORK);

                 BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
                 PrintStream eprint = new PrintStream(ostream);
                 e.printStackTrace(eprint);
                 eprint.flush();
                 Binary out = ostream.toBinary();
                 eprint.close();

                 storage.storeBinary(out, makeerrorkey(key), BOX_ERROR);
             }
             catch(IOException _ex) { }
         }

         private UploadHandler()
         {
         }

     }


//======================================================Private Methods=====================================================
         private static String makerespkey(String key)
         {
             // Only the last dot counts, so "a.b.xml" gives "a.b-resp.xml", and "data" with no dot
             // gives "data-resp".
             int c = key.lastIndexOf('.');
             if(c < 0)
                 return key + "-resp";
             else
                 return key.substring(0, c) + "-resp" + key.substring(c);
         }

         private static String makeerrorkey(String key)
         {
             // The extension is replaced, not kept: "order.xml" gives "order-error.txt", so
             // "order.xml" and "order.csv" share one error key.
             int c = key.lastIndexOf('.');
             if(c < 0)
                 return key + "-error.txt";
             else
                 return key.substring(0, c) + "-error.txt";
         }

 }
