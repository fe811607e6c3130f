package com.sap.aii.messaging.util;

import com.sap.aii.messaging.lang.Binary;

/**
 * A <i>RecordableStream</i> provides in addition to normal stream the
 * ability to record all data in an internal buffer.
 *
 * The XI runtime framework API provides two types of recordable streams:
 *  - recordable input streams for messages (@link RecordableInputStream)
 *  - recordable output streams for messages (@link RecordableOutputStream)
 *
*/


public interface RecordableStream
{

 /**
  * Switches recording of all bytes on or off.
  *
  * @param record If <b>true</b> switch recording on, else switch
  *        recording off.
  */
    public void setRecording(boolean record);


 /**
  * Returns <b>true</b> if recording is switched on.
  */
    public boolean isRecording();


 /**
  * Returns the recorded data. The Binary is unmodifiable and it
  * reflects the bytes recorded so far, i.e. if recording is still on and
  * successive reads/writes occur, the data in the
  * binary can change over time.<p>
  *
  * This method provides snapshot semantics; a subsequent call of
  * <code>clearRecord()</code> does not change the - still unmodifiable -
  * binary returned by <code>getRecord()</code> before the clear.
  *
  * @return Unmodifielable reference to recorded data.
  */
    public Binary getRecord();


 /**
  * Clears the buffer that contains recorded data without any effect to
  * the recording.
  */
    public void clearRecord();
}
