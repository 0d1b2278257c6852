package de.fendedor.ipsi.chatblocks2.messageview.styled;

import de.fendedor.ipsi.chatblocks2.messageview.MessageBlock;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.MathExpr;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.lists.Interval;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * A message block renderer for normal messages. This renderer 
 * allows the automated processing of
 * <ul>
 * <li> formulas,
 * <li> smileys (from the list below)
 * </ul> 
 */
public class ChatMessageRenderer implements IMessageRenderer
   {
   /**
    * Parallel to SMILEY_TEXT: entry i of both arrays describes one smiley. Each style is named by
    * its text, so insertText can look it up with doc.getStyle.
    */
   private static String[] SMILEY_FILE_NAMES = { "smile.gif",  "indifferent.gif",  "frown.gif",  "wink.gif",  "yes.gif",  "no.gif"};
   private static String[] SMILEY_TEXT       = {     ":-)",              ":-I",        ":-(",         ";-)",     ":yes:",  ":no:"};
   private static String SMILEY_ICON_PATH = "de/fendedor/ipsi/chatblocks2/res/";
   
   private static Pattern URL_PATTERN;
   private static Pattern SMILEY_PATTERN;
   private static Pattern FORMULA_PATTERN; 
   
   /** The start token for formulas (default: "$") */
   private static String FORMULA_DEL_START =
      SystemProperties.getProperty("ipsi.mathexpression.tags.start","$");
   /** The end token for formulas (default: "$") */
   private static String FORMULA_DEL_END =
      SystemProperties.getProperty("ipsi.mathexpression.tags.end","$");   
   
   // initially build up the regular expressions we'll be using 
   static
      {
      // build the smiley pattern
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < SMILEY_TEXT.length; ++i)
         convert(buffer, SMILEY_TEXT[i]).append('|');
      // Math.max keeps an empty smiley list from giving a negative length.
      buffer.setLength(Math.max(0,buffer.length() - 1)); // remove last '|'
      String SMILEY_PATTERN_STRING = buffer.toString(); 
      
      // build the URL patterns string
      String URL_PATTERN_STRING = "(((http)|(ftp))://[^\\s]+)|(mailto:[^\\s]+@[^\\s]+)";
      
      // build the formula pattern
      String FORMULA_PATTERN_STRING = convert(new StringBuffer(),FORMULA_DEL_START+"[^"+FORMULA_DEL_START+"]+"+FORMULA_DEL_START).toString();
      
      // build the pattern strings
      URL_PATTERN = Pattern.compile(URL_PATTERN_STRING);
      SMILEY_PATTERN = Pattern.compile(SMILEY_PATTERN_STRING);
      FORMULA_PATTERN = Pattern.compile(FORMULA_PATTERN_STRING);
      }
   

   /** Converts a string into a capturing expression. That is it puts the string in 
    *  parentheses, escaping special characters, so that it may easily be used within
    *  regular expressions as a regex group.
    *  @return the same StringBuffer that was put in to allow a builder-pattern like style. 
    */
   public static StringBuffer convert(StringBuffer buffer, String group)
      {
      buffer.append('(');
      for (int i = 0; i < group.length(); i++)
         {
         char c = group.charAt(i);
         // Only these four characters are escaped; ":-)" becomes "(:-\))".
         if (c == '(' || c == ')' || c == '\\' || c == '$')
            {
            // escape the special character
            buffer.append("\\");
            }
         // and the character itself
         buffer.append(c);
         }      
      buffer.append(')');
      return buffer;
      }
   
   public void initStyles(StyledChatListDocument doc)
      {
      String path;
      // when creating the document we create the styles necessary for 
      // the smiley icons
      Style[] smileyStyles = new Style[SMILEY_FILE_NAMES.length];
      for (int i = 0; i < SMILEY_FILE_NAMES.length; i++)
         {
         // create the smiley style that inherits from the regular style
         smileyStyles[i] = doc.addStyle(SMILEY_TEXT[i], doc.regular); 
         path = SMILEY_ICON_PATH + SMILEY_FILE_NAMES[i];
         ImageIcon imageIcon = ImageUtilities.getImageIcon(path, this);
         doc.configIconStyle(smileyStyles[i], imageIcon);
         }
      }
   
   
   public MessageBlock insert(StyledChatListDocument doc, StyledChatListDocument.BlocksList messageBlocks, MessageSelection modelCopy, int blockIndex)
      {
      try
         {
         int insertOffset = doc.getInsertOffset(blockIndex);
         IChatMessage msg = modelCopy.getMessage();
         MessageBlock newInfo = new MessageBlock(modelCopy, insertOffset);
         
         insertPrefix(doc, newInfo, msg);
               
         int msgLength = insertText(doc, msg, newInfo, blockIndex);
         msgLength += newInfo.getPrefixLength();
         
         newInfo.setLength(msgLength);

         // Shift the following blocks before adding, so the new block is not shifted.
         messageBlocks.moveStartOffsets(blockIndex, msgLength); 
         messageBlocks.add(blockIndex, newInfo);
         
         doc.setUserColor(newInfo);
         
         return newInfo;
         }
      catch (BadLocationException e)
         {
         // Null is returned after logging.
         Log.fatal("Error when inserting a new message", e);
         return null;
         }

      }


   protected void insertPrefix(StyledChatListDocument doc, MessageBlock msgInfo, IChatMessage msg) throws BadLocationException
      {
      // Inserts after any prefix the block already has: the bold author, then the small time
      // followed by ": ".
      int startOffset = msgInfo.getStartOffset() + msgInfo.getPrefixLength();
      int insertOffset = startOffset;
      String author = msg.getAuthorName();
      String time = doc.getFormattedDateString(msg.getCreationTime());
      insertOffset = doc.insert(author + " ", insertOffset, doc.bold);
      insertOffset = doc.insert(time + ": ", insertOffset, doc.small);
      msgInfo.addPrefix(insertOffset - startOffset);
      }


   /** Inserts the text for this message. */
   protected int insertText(StyledChatListDocument doc, IChatMessage msg, MessageBlock newInfo, int blockNumber) throws BadLocationException 
      {
      int startOffset = newInfo.getStartOffset() + newInfo.getPrefixLength();
      int insertOffset = startOffset;
    
      String text = msg.getMessageText();
      
      // insert the text
      insertOffset = doc.insert(text, insertOffset, doc.regular);
         
      // check for formulas
      Matcher matcher = FORMULA_PATTERN.matcher(text);
      // for each match we put the formula into the result string
      while (matcher.find())      
         {
         String s = matcher.group();
         // Requires at least one character between the delimiters.
         if (s.length() > FORMULA_DEL_START.length()*2)
            {
            // Strips the delimiters: with "$", "$x+1$" (length 5) gives substring(1, 4) = "x+1".
            String expr = s.substring(FORMULA_DEL_START.length(),s.length()-FORMULA_DEL_START.length()*2+1);
            // Any exception leaves the matched text shown as typed.
            try
               {
               // set the formula view as component of the matched text
               Style defaultStyle = doc.getStyle("default");
               TreeNode node = MathExpr.getTree(expr);
               FormulaView formulaView = new FormulaView (node, null, StyleConstants.getFontSize(defaultStyle));
               SimpleAttributeSet newAttributeSet = new SimpleAttributeSet();
               StyleConstants.setComponent(newAttributeSet,formulaView);
               StyleConstants.setAlignment(newAttributeSet,StyleConstants.ALIGN_CENTER);
               // The text was inserted unchanged at startOffset, so match offsets map directly to
               // document offsets. The characters stay in the document and the formula view is
               // displayed in their place, so the block length does not change.
               doc.setCharacterAttributes(startOffset+matcher.start(),matcher.end() - matcher.start(),newAttributeSet,false);
               } 
            catch(Exception e)
               {
               }
            }
         }
      
      // check for smileys
      matcher = SMILEY_PATTERN.matcher(text);
      // for each match we put the smiley into the result string
      while (matcher.find())      
         {
         String smiley = matcher.group();
         // retrieve the hopefully existing style 
         Style style = doc.getStyle(smiley);
         // The style is missing if initStyles was not called on this document.
         if (style != null)
            { 
            // replace=true discards other attributes on the range, including a formula component
            // set above.
            doc.setCharacterAttributes(startOffset + matcher.start(), matcher.end() - matcher.start(), style, true); 
            }
         }
         
      // finally a line break
      insertOffset = doc.insert("\n", insertOffset, doc.regular);
   
      // Counts the text and the newline but not the prefix, which insert adds.
      return insertOffset - startOffset;
      }
   
   public Interval remove(StyledChatListDocument doc, MessageBlock messageBlock, int blockIndex, StyledChatListDocument.BlocksList messageBlocks)
      {
      // Removes the whole block, prefix and newline included.
      Interval toBeRemoved = new Interval(messageBlock.getStartOffset(),messageBlock.getLastOffset());
      messageBlocks.moveStartOffsets(blockIndex+1,-toBeRemoved.getLength());
      return toBeRemoved;
      }

   }
