/*
 * Replays a stored chat session and writes it as an HTML table, one row per chat message and per
 * reported awareness change. The session is deserialized into message containers. A container
 * holding a chat message is written directly, and one holding an awareness operation is executed
 * against a replayable awareness model, whose listener writes a row for each change it reports.
 * The fields index and timestamp are set for the current container before any row is written, so a
 * row carries the position and time offset of the container that caused it.
 */
package de.fendedor.ipsi.concertchat.player.export;

import de.fendedor.ipsi.chatblocks2.awareness.AwarenessEvent;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessListener;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessOperation;
import de.fendedor.ipsi.chatblocks2.export.model.HTMLGenerator;
import de.fendedor.ipsi.chatblocks2.model.DefaultReference;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.ChannelStorage;
import de.fendedor.ipsi.concertchat.player.ReplayableAwarenessModel;
import de.fendedor.ipsi.user.UserManager;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class CSVExport
{
  /**
   * Receives the replayed awareness operations; its listener turns each reported model change into
   * a table row.
   */
  private ReplayableAwarenessModel awarenessModel;
  
  private Writer out;
  private Writer agrOut;
  /**
   * Position and timestamp of the container being exported, read by writeln. start holds the first
   * container's timestamp, so the second cell of a row is the offset from it.
   */
  private int index;
  private long timestamp;
  private long start;
  
  public static final String SUFFIX     = ".html";  
  public static final String AGR_SUFFIX = ".agr.csv";
  
  public static final char COLUMN_SEP = '\t';
  
  /**
   * Opens writers for files beside the session file, named by appending SUFFIX and AGR_SUFFIX to
   * its name.
   */
  public CSVExport(File file) throws IOException
  {
    this(loadSession(new FileInputStream(file)),
         new FileWriter(new File(file.getParent(),file.getName()+SUFFIX)),
         new FileWriter(new File(file.getParent(),file.getName()+AGR_SUFFIX)));
  }
  
  public CSVExport(MessageContainer[] stream,
                   Writer out,
                   Writer agrOutput) 
              throws IOException 
  {
    this.out = out;
    this.agrOut = agrOutput;
    
    awarenessModel = new ReplayableAwarenessModel(null);    
    IAwarenessListener awarenessListener = new IAwarenessListener()
      {
        public void modelChanged(AwarenessEvent event)
        {
          export(event);
        }
      };
      
    // The listener is registered before the loop because awareness rows are only written when the
    // model reports changes during replay.
    awarenessModel.addAwarenessListener(awarenessListener);
      
    prepareFile();
    
    // An empty stream throws ArrayIndexOutOfBoundsException here, after the table opening has
    // already been written.
    start = stream[0].getTimeStamp();
    
    for(int i = 0; i < stream.length; i++)
    {
      MessageContainer container = stream[i];
      export(container,i);
    }
    
    finalizeFile();
    
    out.flush();
    out.close();
  }
  
  private void prepareFile() throws IOException
  {
    out.write("<html><body><table border=\"1\">");
  }

  private void finalizeFile() throws IOException
  {
    out.write("</table></body></html>");
  }

  /**
   * Writes one row of eight cells: the index, the time offset, and then the six given values. An
   * IOException is logged and swallowed, so a failed write can leave a partial row while the
   * export carries on.
   */
  private void writeln(Object user,
                       Object actionType,
                       Object oID,
                       Object refType,
                       Object refTarget,
                       Object content)
  {
    try
    {
      out.write("<tr>");
      write(new Integer(index));
      write(new Long(timestamp-start));
      write(user);
      write(actionType);
      write(oID);
      write(refType);
      write(refTarget);
      write(content);
      out.write("</tr>");
      out.write('\n');
    }
    catch(IOException e)
    {
      Log.debug("Caught Exception: " + e, e);
    }
  }

  /**
   * Text is HTML-escaped, and null becomes an empty cell.
   */
  private void write(Object o) throws IOException
  {
    out.write("<td>");
    if(o != null)
    {
      out.write(HTMLGenerator.escapeHtml(o.toString()));
    }
    out.write("</td>");
  }

  private void export(MessageContainer a,int index)
  {
    this.index = index;
    timestamp  = a. getTimeStamp();
    Serializable message = a.getMessage();
    
    Log.debug("Exporting " + index + ":" + StringUtilities.getClassName(message.getClass()));
    
    // Chat messages become rows at once. Awareness operations produce rows only through the
    // listener, when the model reports a change. Other messages are logged and skipped.
    if ( message instanceof IChatMessage ) 
    {
      export((IChatMessage)message);
    } 
    else if ( message instanceof IAwarenessOperation) 
    {
      IAwarenessOperation operation = (IAwarenessOperation) message;
      operation.execute(awarenessModel);
    }
    else
      Log.debug("What's that? " + message);
  }

  private void export(AwarenessEvent event)
  {
    Object uid = UserManager.getLoginHandleFor(event.getAwarenessInfo().getUID());
    String awType = null;
    
    // Types ADDED, REMOVED and CHANGED map to START, END and CHANGED. Any other type leaves awType
    // null, and the concatenation then yields "null:<type>".
    switch(event.getType())
    {
      case AwarenessEvent.ADDED:
        awType = "START";
        break;
      case AwarenessEvent.REMOVED:
        awType = "END";
        break;
      case AwarenessEvent.CHANGED:
        awType = "CHANGED";
        break;
    }
    
    String type   = awType + ":" + event.getAwarenessInfo().getType();
    Object object = event.getAwarenessInfo().getObject();
    writeln(uid,type,object,null,null,null);
  }

  
  
  private void export(IChatMessage message)
  {
    String author = message.getAuthorName();
    
    // Default, join and leave messages are labelled chat, joins and leaves. Any other type leaves
    // type null, which gives an empty cell.
    String type = null;
    
    if(message.getType().getLogicalName().equals("messagetype.default"))
      type = "chat";
    else if(message.getType().getLogicalName().equals("messagetype.join"))
      type = "joins";
    else if(message.getType().getLogicalName().equals("messagetype.leave"))
      type = "leaves";
    
    
    
    // Requires the message to be a ChatMessage; any other IChatMessage implementation throws
    // ClassCastException.
    Object id = ((ChatMessage)message).getDocumentID();
    
    // Each reference adds a hash and its target, so targets 4 and 9 give "#4#9". A message without
    // references gives an empty string.
    String refs = "";
    
    if(message instanceof IReferencingDocument)
    {
      IReferencingDocument refD = (IReferencingDocument)message;
      Iterator it = refD.referencesTo();
      while(it.hasNext())
      {
        DefaultReference reference = (DefaultReference)it.next();
        Object targetID = reference.getTargetID();
        refs = refs + "#" + targetID;
      }
    }
    
    writeln(author,type,id,refs,null,message.getMessageText());
  }

  public static void main(String[] args)
  {
  	JFileChooser transcriptChooser = new JFileChooser();
    
    transcriptChooser.setFileFilter(new FileFilter() 
      {
        public boolean accept(File f) 
        {
         return f.isDirectory() || f.getName().endsWith(".jno");
        }
    
        public String getDescription() 
        {
         return "ConcertChat session files";
        }
       }
     );
    
    // The session file is the first argument; without one it is chosen in the dialog.
    File sessionFile = args.length > 0 ? new File(args[0]) : null;
    // If the dialog is cancelled, the selection stays null and nothing is exported. The process
    // exits either way.
    if(sessionFile == null)
    {
      transcriptChooser.showOpenDialog(null);
      sessionFile = transcriptChooser.getSelectedFile();
    }
    
    try
    {
      if(sessionFile != null)
        new CSVExport(sessionFile);
    }
    catch(IOException e)
    {
      Log.debug("Caught Exception: " + e, e);
    }
    
    System.exit(0);
  }

  /**
   * The input filter is set before the first read, so it covers every object. The header objects
   * are read only to advance the stream: a ClassNotFoundException among them is ignored, while one
   * on the container array becomes an IOException.
   */
  private static MessageContainer[] loadSession(InputStream inputStream) throws IOException
  {
    try
    {
      ObjectInputStream oin = new ObjectInputStream(inputStream);  	
      oin.setObjectInputFilter(ChannelStorage.SESSION_FILE_FILTER);
      // header: channel ID, application class name, room description
      try
      {
        String channelID = (String)oin.readObject();
        String applicationClassName = (String)oin.readObject();
        oin.readObject();
      }
      catch(ClassNotFoundException e){};
      
      MessageContainer[] channelMessages = (MessageContainer[])
                                              oin.readObject();
      oin.close();
      return channelMessages;
    }
    catch(ClassNotFoundException e)
    {
      throw new IOException("Couldn't read channel content from input stream");
    }
  }

}
