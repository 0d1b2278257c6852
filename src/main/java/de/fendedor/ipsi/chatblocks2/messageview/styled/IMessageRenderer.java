package de.fendedor.ipsi.chatblocks2.messageview.styled;

import de.fendedor.ipsi.chatblocks2.messageview.MessageBlock;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.utils.lists.Interval;

/**
 * A slimline interface for component-specific message 
 * rendering routines, used for messages, actions, presence.  
 */
public interface IMessageRenderer
   {


   /**
    Performs any initialization of styles that are necessary for 
    the different kinds of message rendering. Typically, each 
    concrete renderer will create its own set of styles here.
    Note that any of these styles must have a different name
    (or else they'll show up differently in the document later).
    */
   public void initStyles(StyledChatListDocument doc);


   /**
    Insert the given message into the document at the given index.
    This method is reponsible for detecting any pecularities of the 
    previous message in the list, and handling it accordingly.
    */
   public MessageBlock insert(
                              StyledChatListDocument doc, 
                              StyledChatListDocument.BlocksList messageBlocks,
                              MessageSelection messageSelection,
                              int blockIndex);


   /**
    Remove the given message block from the document entirely, 
    i.e. also any labels in front of it. Sets the start offset 
    for following message blocks as well. The blockIndex  
    parameter contains the index of the message in the list of 
    blocks.
    */
   public Interval remove(
                          StyledChatListDocument doc,
                          MessageBlock messageBlock,
                          int blockIndex,
                          StyledChatListDocument.BlocksList messageBlocks);

   }
