/*
 * Extends a text marker with a document time that is set once in the constructor and read through
 * getTime. The time is not part of the inherited equals or hashCode, so two markers that differ
 * only in time compare equal.
 */
package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.utils.SystemProperties;

/**Ein Marker, der sich auf dem Dokument bezieht. Er besteht aus Anfangsmarker und Marker-LŠnge.
 */

public class TimedTextMarker extends TextMarker {

	 private int timeOfDocument = 0;

  public TimedTextMarker() 
  {
    // Arguments are in the order time, offset, length, unlike the TextMarker constructor.
    this(0, 0, 0); //time, offset, length
  }

	public TimedTextMarker(int time, int offset, int length)
	{
	  super(offset, length);
    timeOfDocument = time;
	}

  public int getTime()
  {
    return timeOfDocument;
  }

  public String toString()
  {
    // Every field is followed by the separator from the system property, falling back to ";".
    return "TimedTMarker (Offset, Length, Time)"+
    SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";")+
    getOffset()+SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";")+
    getLength()+SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";")+
    getTime()+SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";");
  }

}
