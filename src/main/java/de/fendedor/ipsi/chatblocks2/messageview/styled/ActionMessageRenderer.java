package de.fendedor.ipsi.chatblocks2.messageview.styled;

import de.fendedor.ipsi.chatblocks2.chatroom.IActionWrapperMessage;
import de.fendedor.ipsi.chatblocks2.messageview.MessageBlock;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTextList;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.EmptyIcon;
import de.fendedor.ipsi.utils.lists.Interval;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * A message renderer for action messages.
 */
public class ActionMessageRenderer implements IMessageRenderer 
   { 
   /** The attribute used internally to define the mouse over state for action icons */ 
   public static final String MOUSE_OVER_ATTR_KEY = "mouseOver";

   /** The width of action icons */
   private static int ACTION_ICON_WIDTH = 6;  
   /** The height of action icons */
   private static int ACTION_ICON_HEIGHT = 6;
   /** 
    * HashMap assigning user names to action icon styles
    */ 
   private HashMap userActionIconMap;
    

   /** The component's style for action lines and action icons */
   protected Style actionLineStyle;
   /** The component's style for action prefix icons */
   protected Style actionPrefixIconStyle;
   
   
   /**
    * One timer serves all action blocks of this renderer, so showing one action's references hides
    * the previous one's.
    */
   private RefTimer showActionRefsTimer = new RefTimer();


   public ActionMessageRenderer()
      {
      }
   
   public void initStyles(StyledChatListDocument doc)
      {
      // when creating the document we create the styles necessary for 
      // action messages
      actionLineStyle = doc.addStyle("actionLine", doc.regular);
      StyleConstants.setFontSize(actionLineStyle, ACTION_ICON_HEIGHT); // to ensure the correct line height
      StyleConstants.setSpaceAbove(actionLineStyle, 0);
      StyleConstants.setSpaceBelow(actionLineStyle, 0);

      actionPrefixIconStyle = doc.addStyle("actionPrefixIcon", actionLineStyle);
      // The "p" character inserted with this style shows as a 10 by 2 icon at the start of each
      // action line.
      StyleConstants.setIcon(actionPrefixIconStyle, new EmptyIcon(10, 2));
      }

   public MessageBlock insert(StyledChatListDocument doc, StyledChatListDocument.BlocksList messageBlocks, MessageSelection newModel, int blockIndex)
      {
      try
         {
         int insertOffset = doc.getInsertOffset(blockIndex);
         IChatMessage msg = newModel.getMessage();
         MessageBlock newInfo = new ActionMessageBlock(newModel, insertOffset);

         // if the previous message is an action as well, this action's icon
         // is appended to the previous action's line
         MessageBlock prevInfo = blockIndex > 0 ? messageBlocks.get(blockIndex - 1) : null;
         int msgLength;
         // Consecutive action messages share one line. A new line holds "p", " ", "M", "\n" (4
         // characters, prefix length 2). An appended block takes over the line's trailing newline
         // and inserts " M" before it. It then owns " M\n" (length 3, prefix 1) while only 2
         // characters enter the document. The newline always belongs to the last action block on
         // the line.
         if (prevInfo != null && prevInfo.getViewModel().getMessage() instanceof IActionWrapperMessage)
            {
            // overwrite line-break
            prevInfo.setLength(prevInfo.getLength() - 1); 
            // The new block starts at the previous block's newline, which it now owns.
            newInfo.moveStartOffset( -1);
            // add a space
            insertOffset--;
            int startOffset = insertOffset;
            insertOffset = doc.insert(" ", insertOffset, actionLineStyle);
            newInfo.setPrefixLength(insertOffset - startOffset);
            // add the user's action icon
            insertOffset = doc.insert("M", insertOffset, getUserIconStyle(msg.getAuthorName(), doc));
            // The +1 counts the taken-over newline, which was not inserted.
            newInfo.setLength(insertOffset - startOffset + 1);

            // Only the two inserted characters shift the following blocks, not the block length.
            msgLength = insertOffset - startOffset;
            }
         else
            {
            // start a new action line with the prefix icon
            int startOffset = insertOffset;
            insertOffset = doc.insert("p", insertOffset, actionPrefixIconStyle);
            insertOffset = doc.insert(" ", insertOffset, doc.regular);
            newInfo.setPrefixLength(insertOffset - startOffset);
            insertOffset = doc.insert("M", insertOffset, getUserIconStyle(msg.getAuthorName(), doc));
            insertOffset = doc.insert("\n", insertOffset, actionLineStyle);

            msgLength = insertOffset - startOffset;
            newInfo.setLength(msgLength);
            }

         // Shift the blocks at and after blockIndex before adding, so the new block itself is not
         // shifted.
         messageBlocks.moveStartOffsets(blockIndex, msgLength); 
         messageBlocks.add(blockIndex, newInfo);
         
         doc.setUserColor(newInfo);
         
         return newInfo;
         }
      catch (BadLocationException e)
         {
         // Callers get null when the offset is out of range; nothing is logged.
         return null;
         }
      }

   /**
    * The returned interval is the document range to delete; this method only adjusts block offsets
    * and lengths.
    */
   public Interval remove(StyledChatListDocument doc, MessageBlock messageBlock, int blockIndex, StyledChatListDocument.BlocksList messageBlocks)
      {
      MessageBlock prevInfo = blockIndex > 0 ? messageBlocks.get(blockIndex - 1) : null;
      MessageBlock nextInfo = blockIndex < messageBlocks.size() - 1 ? messageBlocks.get(blockIndex + 1) : null;

      Interval toBeRemoved;

      if (prevInfo != null && prevInfo.getViewModel().getMessage() instanceof IActionWrapperMessage)
         {
         // Both neighbours share this line, so this block is only " M" and owns no newline.
         if (nextInfo != null && nextInfo.getViewModel().getMessage() instanceof IActionWrapperMessage)
            {
            // then we have a previous and next label -> do not paste the next label in front
            toBeRemoved = new Interval(messageBlock.getStartOffset(), messageBlock.getLastOffset());
            messageBlocks.moveStartOffsets(blockIndex + 1, -toBeRemoved.getLength());

            return toBeRemoved;
            }
         else
            {
            // the last character, ie the line break, is kept and
            // handed over to the previous block
            prevInfo.setLength(prevInfo.getLength() + 1);

            // The block ends its line. Everything but its newline is deleted, and the previous
            // block takes the newline back.
            toBeRemoved = new Interval(messageBlock.getStartOffset(), messageBlock.getLastOffset() - 1);
            messageBlocks.moveStartOffsets(blockIndex + 1, -toBeRemoved.getLength());

            return toBeRemoved;
            }
         }
      else if (nextInfo != null && nextInfo.getViewModel().getMessage() instanceof IActionWrapperMessage)
         {
         // then we have to paste this label in front of the next one
         int delStart = messageBlock.getMarkableStartOffset();
         // This block starts the line and the next one is appended to it. The "p " prefix is kept,
         // and this block's "M" plus the next block's leading space are deleted, so the next icon
         // moves to the line start. Example: start 10, "p M" at 10..12, next " M\n" from 13;
         // deleting 12..13 removes 2 characters.
         int delEnd = nextInfo.getMarkableStartOffset() - 1;
         toBeRemoved = new Interval(delStart, delEnd);

         // The next block now starts where this one did and takes over its prefix length. It moves
         // back by this block's whole length, 3 in the example, to offset 10.
         nextInfo.moveStartOffset( -messageBlock.getLength());
         nextInfo.setLength(nextInfo.getLength() + messageBlock.getLength() - toBeRemoved.getLength());
         nextInfo.setPrefixLength(messageBlock.getPrefixLength());
         // The next block was moved above, so shifting starts one block later.
         messageBlocks.moveStartOffsets(blockIndex + 2, -toBeRemoved.getLength());

         return toBeRemoved;
         }
      else
         {
         // no cosmetic problems -> just remove the message
         toBeRemoved = new Interval(messageBlock.getStartOffset(), messageBlock.getLastOffset());
         messageBlocks.moveStartOffsets(blockIndex + 1, -toBeRemoved.getLength());

         return toBeRemoved;
         }
      }

   /**
    * One style per author name, created on first use and kept for the renderer's lifetime. Each
    * inherits the action line settings and shows an ActionIcon painted in the author's text color.
    */
   private Style getUserIconStyle(String userName, StyledChatListDocument doc)
      {
      if (userActionIconMap == null)
         {
         userActionIconMap = new HashMap();
         }

      Style result = (Style)userActionIconMap.get(userName);
      if (result == null)
         {
         result = doc.addStyle("action" + userName, actionLineStyle);
         doc.configIconStyle(result, new ActionIcon(doc, userName));
         userActionIconMap.put(userName, result);
         }

      return result;
      }
 
   
   
   /** A MessageBlock that handles tooltips and mouse events for action icons */ 
   class ActionMessageBlock extends MessageBlock 
      { 
      /** The attribute to be applied to this block on mouse-over */ 
      SimpleAttributeSet overAttr = new SimpleAttributeSet(); 
   
      /** The attribute to be applied to this block on mouse-exit */ 
      SimpleAttributeSet exitedAttr = new SimpleAttributeSet(); 

   
      
      public ActionMessageBlock(MessageSelection viewModel, int globalStartOffset)
         {
         super(viewModel, globalStartOffset);
         // Marks the block's characters as hovered. The mouse handlers merge it with
         // replace=false, so the icon style stays.
         overAttr.addAttribute(MOUSE_OVER_ATTR_KEY, Boolean.TRUE); 
         exitedAttr.addAttribute(MOUSE_OVER_ATTR_KEY, Boolean.FALSE); 
         }

   
      /** 
       * @return the tool tip text to be shown for the given offset. This 
       * method assumes that the offset is within this message's range.
       */ 
      public String getTooltip(int viewMsgStartOffset)
         { 
         // The cast holds only for blocks whose message is an IActionWrapperMessage. The offset
         // argument is not used; the whole block shows one tooltip.
         IActionWrapperMessage actionMsg = (IActionWrapperMessage)getViewModel().getMessage();

         String shortDescription = actionMsg.getShortDescription();

         StringBuffer buffer = new StringBuffer();         
         buffer.append("<html>");
         buffer.append(shortDescription);
         buffer.append("<br>");
         buffer.append("<small>Click to jump to version</small>");
         buffer.append("</html>");
         
         return buffer.toString();
         }
      
      /**
       * If someone clicks into the action message, we show 
       * its references for a while
       */ 
      public void mouseClicked(MouseEvent e, StyledChatListDocument doc, JComponent component)
         {
         // Clicks on messages that are not an IReferencingDocument are ignored.
         if (getViewModel().getMessage() instanceof IReferencingDocument)
            {
            showActionRefsTimer.show((IReferencingDocument)getViewModel().getMessage(), component);
            }
         } 

      /**
       * Immediate action on mouse event 
       */
      public void mouseEntered(MouseEvent e, StyledChatListDocument doc, JComponent component)
         {
         doc.setCharacterAttributes(getStartOffset(), getLength(), overAttr, false); 
         }

      /**
       * Immediate action on mouse event 
       */
      public void mouseExited(MouseEvent e, StyledChatListDocument doc, JComponent component)
         {
         doc.setCharacterAttributes(getStartOffset(), getLength(), exitedAttr, false); 
         }

      /**
       * The outgoing reference line starts near the center 
       * of the icon
       */ 
      public ViewPoint getReferenceOutLocation(JTextComponent viewer, int dir) 
         { 
         int offset = getMarkableStartOffset();
         try 
            { 
            Rectangle r = viewer.modelToView(offset); 
            // Two pixels right of the character box centre, and icon height plus 4 above its
            // bottom. With maxY 100 the point lies at y 90.
            return new ViewPoint((int)r.getCenterX()+2,(int)r.getMaxY() - 4 - ACTION_ICON_HEIGHT);
            } 
         catch (Exception e)
            { 
            // Any failure, such as an offset the view cannot map, yields null after a debug log.
            Log.debug("MessageBlock.getReferenceOutLocation caught: " + e);
            return null;
            }
         }
      }   
 
   /**
    * The icon used for actions.
    */
   public static class ActionIcon implements Icon
      {
      
      
      /** The name of the author of the action */
      private String authorName;
      /** The document this icon is part of */
      private StyledChatListDocument doc;
      

      
      public ActionIcon(StyledChatListDocument doc, String authorName)
         {
         this.authorName = authorName;
         this.doc = doc;
         }
      
      public int getIconHeight()
         {
         return ACTION_ICON_HEIGHT;
         }

      public int getIconWidth()
         {
         return ACTION_ICON_WIDTH;
         }

      public void paintIcon(Component c, Graphics g, int x, int y, boolean mouseOver)
         {
         Color bkpColor = g.getColor();

         Color textColor = doc.getTextColor(authorName);
         g.setColor(textColor);

         int height;

         if (mouseOver)
            {
            // when in "mouseOver" mode we draw the icon 
            // 3 pixels up, and 3 pixels higher
            y -= 3;
            // Only the top edge rises by 3 px; the bottom stays at y + 6.
            height = ACTION_ICON_HEIGHT + 3;
            }
         else
            {
            // draw in normal way
            height = ACTION_ICON_HEIGHT;
            }

         g.fillRect(x, y, ACTION_ICON_WIDTH, height);

         // Restore the color so later painting with the same Graphics is unaffected.
         g.setColor(bkpColor);
         }

      
      public void paintIcon(Component c, Graphics g, int x, int y)
         {
         // The plain Icon method always paints the normal state.
         paintIcon(c, g, x, y, false);
         }
      }

   /**
    Helper object that handles showing and hiding of action references
    */
   private static class RefTimer extends Timer
      { 
      /**
       * Shared by all timers; the dash array {1} draws 1 px dashes with 1 px gaps.
       */
      private static ReferenceProperties actionProperties = new ReferenceProperties(Color.DARK_GRAY, Color.DARK_GRAY, 12, new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {1}, 0), 0, 0, 1); 

      private IReferencingDocument currentlyShownAction = null;
      private ReferenceModel referenceModel;
      private JComponent view;
      
      public RefTimer()
         { 
         // The Swing timer repeats every 2000 ms on the event dispatch thread. After the first
         // firing currentlyShownAction is null, so later firings do nothing.
         super(2000, null); 
         this.addActionListener(
            new ActionListener()
               { 
               public void actionPerformed(ActionEvent e)
                  { 
                  if (currentlyShownAction != null)
                     { 
                     referenceModel.showReferences(currentlyShownAction, 1, false, actionProperties); 
                     currentlyShownAction = null; 
                     view.repaint(); 
                     } 
                  } 
               }); 
         } 

      public void show(IReferencingDocument newDoc, JComponent view)
         { 
         this.view = view; 
         // The view must be a MessageTextList.
         referenceModel = ((MessageTextList)view).getReferenceModel(); 
   
         // Hide the previously clicked action's references first, so at most one action is shown
         // at a time.
         if (currentlyShownAction != null)
            { 
            referenceModel.showReferences(currentlyShownAction, 1, false, actionProperties); 
            view.repaint(); 
            } 
         currentlyShownAction = newDoc; 
         if (currentlyShownAction != null)
            { 
            referenceModel.showReferences(currentlyShownAction, 1, true, actionProperties); 
            view.repaint(); 
            } 
         // Each click restarts the 2 s countdown.
         this.restart(); 
         } 

      } 

   }
