/*
 * Renders join and leave presence messages as one line each: an icon-styled space, then italic
 * text made of author, message text and formatted time, then a line break. Insertion records the
 * new block and shifts the blocks that follow it, while removal drops the whole block and shifts
 * later blocks back by its length.
 */
package de.fendedor.ipsi.chatblocks2.messageview.styled;

import de.fendedor.ipsi.chatblocks2.messageview.MessageBlock;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.utils.lists.Interval;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;

class PresenceMessageRenderer implements IMessageRenderer
   {
   public void initStyles(StyledChatListDocument doc)
      {
      }

   public MessageBlock insert(StyledChatListDocument doc, StyledChatListDocument.BlocksList messageBlocks, MessageSelection newModel, int blockIndex)
      {
      try
         {
         int insertOffset = doc.getInsertOffset(blockIndex);
         IChatMessage msg = newModel.getMessage();
         MessageBlock newInfo = new MessageBlock(newModel, insertOffset);
            
         // join or leave icon in front of presence messages
         int startOffset = insertOffset;
         String author = msg.getAuthorName();
         String time = doc.getFormattedDateString(msg.getCreationTime());
         
         Style icon;
         String type = msg.getTypeLogicalName();
         // Any type other than "messagetype.join", including null, gets the leave icon, since
         // equals is called on the literal.
         if ("messagetype.join".equals(type))
            {
            icon = doc.joinIcon;
            }
         else
            {
            icon = doc.leaveIcon;
            }

         insertOffset = doc.insert(" ", insertOffset, icon);
               
         insertOffset = doc.insert(
            " " + author + " " + msg.getMessageText() + " " + time,
            insertOffset, doc.italic);
         // The icon and the italic text both count as prefix, so only the closing line break lies
         // outside it.
         newInfo.addPrefix(insertOffset - startOffset);
      
         insertOffset = doc.insert("\n", insertOffset, doc.regular);
         // For author "ann", text "left" and a five-character time, the length is 1 + 15 + 1 = 17.
         int msgLength = insertOffset - startOffset;
         newInfo.setLength(msgLength);
      
         // Blocks from blockIndex on are shifted before the new block is added, so the new block
         // keeps its own start offset.
         messageBlocks.moveStartOffsets(blockIndex, msgLength); 
         messageBlocks.add(blockIndex, newInfo);
            
         doc.setUserColor(newInfo);
            
         return newInfo;
         }
      catch (BadLocationException e)
         {
         e.printStackTrace();
         // On failure no block is added, and callers get null.
         return null;
         }
      }

   public Interval remove(StyledChatListDocument doc, MessageBlock messageBlock, int blockIndex, StyledChatListDocument.BlocksList messageBlocks)
      {
      Interval toBeRemoved = new Interval(messageBlock.getStartOffset(), messageBlock.getLastOffset());
      // Blocks after the removed one move back by the interval's length so that their offsets
      // match the shortened text.
      messageBlocks.moveStartOffsets(blockIndex + 1, -toBeRemoved.getLength());

      return toBeRemoved;
      }

   }
