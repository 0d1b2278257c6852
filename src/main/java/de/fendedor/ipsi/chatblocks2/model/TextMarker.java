/*
 * Holds a marked span of text as an offset plus a length, and keeps the inherited empty flag in
 * step with the length so that a span of zero or negative length counts as empty.
 */
package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.utils.SystemProperties;

public class TextMarker extends DefaultMarker 
{
  static final long serialVersionUID = -948224184779655865L;
    
  private int length = 0;
  
  public TextMarker()
  {
    this(0, 0);
  }

  public TextMarker(int offset, int length)
  {
    super(offset);
    // Setting the length goes through setLength so the empty flag is set at construction time too;
    // the default constructor therefore creates an empty marker.
    setLength(length); //forces isEmpty() 
  }

  public int getLength()
  {
    return length;
  }

  public void setLength(int length)
  {
    this.length = length;
    setEmpty(length<=0);
  }

  public int getEnd()
  {
    // The end is derived, not stored: offset 5 and length 3 give 8.
    return getOffset() + getLength();
  }

  public String toString()
  {
    return "TextMarker ( , Offset, Length)"+SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";")+SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";")+
    getOffset()+SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";")+getLength()+SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";");
  }
  
  public boolean equals(Object obj) {
    if (!(obj instanceof TextMarker)) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    TextMarker txtMarker = (TextMarker) obj;
    
    // Offset equality and the like are left to the superclass check above; this only adds the
    // length.
    return (length==txtMarker.length);
  }
  
  public int hashCode() {
    // Equal markers have equal lengths, so adding 10000 per unit of length keeps hashCode
    // consistent with equals; length 2 adds 20000.
    return super.hashCode()+10000*length;
  }
  
}
