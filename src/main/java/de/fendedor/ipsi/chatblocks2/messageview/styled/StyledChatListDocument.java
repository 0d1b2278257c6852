/*
 * Renders chat messages into a Swing styled document, one MessageBlock per message, kept in text
 * order in a BlocksList beside the text. Each message is routed to the renderer registered for its
 * class: on insert the renderer writes the text and updates the block list; on removal the
 * renderer reports the text interval, which the document then deletes along with the block.
 * Character offsets are mapped back to blocks by scanning block start offsets, which drives
 * tooltips, target IDs, and plain-text or HTML export of a selection. Per-author colors are
 * reapplied to all existing text whenever the color schema or its use flag changes.
 */
package de.fendedor.ipsi.chatblocks2.messageview.styled;

import de.fendedor.ipsi.chatblocks2.messageview.MessageBlock;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.utils.DateFormat;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.utils.lists.Interval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class StyledChatListDocument extends DefaultStyledDocument {
   /**
    * Holds RendererInfo entries newest first, because registerRenderer inserts at index 0. Both
    * getRenderer methods return the first match, so a later registration wins over an earlier one
    * for overlapping classes.
    */
   private ArrayList messageRenderers;
   /**
    * Blocks in document order; getIndexForOffset relies on their start offsets ascending with the
    * index.
    */
   private BlocksList messageBlocks;
   private static DateFormat DATE_FORMAT = new DateFormat(3, 1, "", 1, "--"); //$NON-NLS-1$

   /**
    * The default style's foreground, captured in the constructor; getTextColor and updateColors
    * fall back to it when author colors are off.
    */
   private Color foreground;
   /**
    * Created by addStylesToDocument, which the constructor runs before installRenderers, so these
    * styles exist when each renderer's initStyles is called.
    */
   public Style regular;
   public Style italic;
   public Style bold;
   public Style small;
   public Style joinIcon;
   public Style leaveIcon;
   public Style url;

   private UserColorsSchema userColorsSchema;

   // enables colored text per author
   private boolean useColors = false;

   /**
    * Order matters: styles first, then the trailing paragraph, then renderers, whose initStyles
    * may depend on the styles.
    */
   public StyledChatListDocument() {
      super();
      putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n"); //$NON-NLS-1$

      messageRenderers = new ArrayList();
      messageBlocks = new BlocksList();

      Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(
            StyleContext.DEFAULT_STYLE);
      foreground = StyleConstants.getForeground(defaultStyle);
      addStylesToDocument();
      
      try {
         // Adds a trailing 1-point paragraph with no spacing before any message exists.
         // getInsertOffset returns 0 for index 0, so text inserted there lands ahead of this
         // newline and it stays last, taking almost no height.
         Style lastParaStyle = addStyle("lastPara", regular); //$NON-NLS-1$
         StyleConstants.setFontSize(lastParaStyle, 1);
         StyleConstants.setSpaceAbove(lastParaStyle, 0.0f);
         StyleConstants.setSpaceBelow(lastParaStyle, 0.0f);

         insert("\n", 0, lastParaStyle); //$NON-NLS-1$
         // The range is getLength() + 1 so it also covers the document's implicit final newline;
         // true replaces any earlier paragraph attributes.
         setParagraphAttributes(0, getLength() + 1, lastParaStyle, true);
      } catch (BadLocationException e) {
         e.printStackTrace();
      }
      installRenderers();
   }

   /**
    * Class fields are resolved once and then reused. Each registration goes to index 0, so lookup
    * order is action wrapper, then presence, then plain chat message, which makes IChatMessage the
    * last resort for any message the first two don't match.
    */
   protected void installRenderers() {
      registerRenderer(iChatMessageClass == null
            ? (iChatMessageClass = classForName("de.fendedor.ipsi.chatblocks2.model.IChatMessage")) //$NON-NLS-1$
            : iChatMessageClass, createChatMessageRenderer());
      registerRenderer(iPresenceMessageClass == null
            ? (iPresenceMessageClass = classForName("de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage")) //$NON-NLS-1$
            : iPresenceMessageClass, new PresenceMessageRenderer());
      registerRenderer(iActionWrapperMessageClass == null
            ? (iActionWrapperMessageClass = classForName("de.fendedor.ipsi.chatblocks2.chatroom.IActionWrapperMessage")) //$NON-NLS-1$
            : iActionWrapperMessageClass, new ActionMessageRenderer());
   }

   /**
    * Hook that lets subclasses supply their own renderer for plain chat messages.
    */
   protected ChatMessageRenderer createChatMessageRenderer() {
      return new ChatMessageRenderer();
   }

   protected void registerRenderer(Class msgClass, IMessageRenderer renderer) {
      // initStyles runs before the renderer becomes reachable, so its styles are in place before
      // any message is rendered.
      renderer.initStyles(this);
      messageRenderers.add(0, new RendererInfo(msgClass, renderer));
   }

   /**
    * Matches the exact class with equals, unlike the message overload, which uses isInstance;
    * returns null when that class was never registered.
    */
   protected IMessageRenderer getRenderer(Class msgClass) {
      for (int i = 0; i < messageRenderers.size(); i++) {
         RendererInfo info = (RendererInfo) messageRenderers.get(i);
         if (info.msgClass.equals(msgClass)) {
            return info.renderer;
         }
      }
      return null;
   }

   /**
    * Uses isInstance, so a renderer registered for an interface handles every implementing message
    * class.
    */
   private IMessageRenderer getRenderer(IChatMessage message) {
      for (int i = 0; i < messageRenderers.size(); i++) {
         RendererInfo info = (RendererInfo) messageRenderers.get(i);
         if (info.msgClass.isInstance(message)) {
            return info.renderer;
         }
      }
      return null;
   }

   /**
    * Both offsets are mapped to block indices, and the second search starts at the first result.
    * Example: blocks start at 0, 20 and 45; offsets 25 and 50 give blocks 1..2. Document IDs keep
    * first-seen order, and duplicates and blocks with no target document are skipped. Returns an
    * empty list when the first offset precedes every block.
    */
   public List getTargetIDs(int index0, int index1) {
      int idx0 = getIndexForOffset(0, index0);
      if (idx0 < 0) {
         return new ArrayList();
      }
      int idx1 = getIndexForOffset(idx0, index1);
      ArrayList result = new ArrayList();

      for (int i = idx0; i <= idx1; i++) {
         MessageBlock block = getBlock(i);
         IReferenceableDocument targetDoc = block.getViewModel()
               .getTargetDocument();
         if (targetDoc != null && !result.contains(targetDoc.getDocumentID())) {
            result.add(targetDoc.getDocumentID());
         }
      }
      return result;
   }

   /**
    * index1 is exclusive; returns null for an empty or reversed range, or when getText rejects the
    * range.
    */
   public String getPlainText(int index0, int index1) {
      String result = null;
      if (index0 < index1) {
         try {
            result = getText(index0, index1 - index0);
         } catch (BadLocationException e) { /* ignore this */
         }
      }
      return result;
   }

   /**
    * When both offsets fall in one block, returns plain text only. Otherwise emits one list item
    * per message, with the author in bold, the date and the text, and includes whole messages even
    * where the selection covers them only partly. Returns null for an empty range.
    */
   public String getHTMLText(int index0, int index1) {
      if (index0 < index1) {
         int idx0 = getIndexForOffset(0, index0);
         if (idx0 < 0) {
            return null;
         }

         int idx1 = getIndexForOffset(idx0, index1);
         if (idx1 < 0) {
            return null;
         }

         if (idx0 == idx1) {
            return getPlainText(index0, index1);
         }

         StringBuffer result = new StringBuffer();
         result.append("<html><ul>"); //$NON-NLS-1$

         for (int i = idx0; i <= idx1; i++) {
            IChatMessage message = getBlock(i).getViewModel().getMessage();
            result.append("<li>"); //$NON-NLS-1$
            result.append("<b>").append(escapeHTML(message.getAuthorName())).append("</b> "); //$NON-NLS-1$ //$NON-NLS-2$
            result.append(getFormattedDateString(message.getCreationTime()))
                  .append(": "); //$NON-NLS-1$
            result.append(escapeHTML(message.getMessageText()));
            result.append("</li>"); //$NON-NLS-1$
         }
         result.append("</ul></html>"); //$NON-NLS-1$
         return result.toString();

      }
      return null;
   }

   /**
    * Null passes through unchanged; otherwise the five HTML-special characters are replaced, so
    * "a<b" becomes "a&lt;b".
    */
   private static String escapeHTML(String text) {
      if (text == null) {
         return null;
      }
      StringBuffer sb = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
         case '&': sb.append("&amp;"); break; //$NON-NLS-1$
         case '<': sb.append("&lt;"); break; //$NON-NLS-1$
         case '>': sb.append("&gt;"); break; //$NON-NLS-1$
         case '"': sb.append("&quot;"); break; //$NON-NLS-1$
         case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
         default: sb.append(c);
         }
      }
      return sb.toString();
   }

   public MessageBlock getBlockFor(MessageSelection messageSelection) {
      return messageBlocks.getBlockFor(messageSelection);
   }

   /**
    * Walks backward from the last block and returns the highest index at or above startIdx whose
    * start offset is <= offset. With starts 0, 20 and 45: offset 20 gives 1, offset 19 gives 0,
    * and offset 999 gives 2. Returns -1 if startIdx is past the end or offset precedes block
    * startIdx.
    */
   private int getIndexForOffset(int startIdx, int offset) {
      int count = messageBlocks.size();
      if (startIdx >= count) {
         return -1;
      }
      for (int i = count - 1; i >= startIdx; i--) {
         if (offset >= messageBlocks.get(i).getStartOffset()) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Null when the document has no blocks or offset precedes the first one.
    */
   public MessageBlock getMessageBlockForOffset(int offset) {
      int i = getIndexForOffset(0, offset);
      return (i == -1) ? null : messageBlocks.get(i);
   }

   public MessageSelection getViewModel(int offset) {
      MessageBlock p = getMessageBlockForOffset(offset);

      if (p != null) {
         return p.getViewModel();
      }
      return null;
   }

   public int getBlocksCount() {
      return messageBlocks.size();
   }

   public MessageBlock getBlock(int n) {
      return messageBlocks.get(n);
   }

   /**
    * Bounds are inclusive and the loop runs from lastIdx down, so removing block i never shifts
    * indices still to be visited. The renderer decides the actual text interval, which may differ
    * from the block's own range. On BadLocationException the block stays in the list and the loop
    * goes on.
    */
   public synchronized void removeMessages(int startIdx, int lastIdx) {
      for (int i = lastIdx; i >= startIdx; i--) {
         MessageBlock block = messageBlocks.get(i);
         IChatMessage message = block.getViewModel().getMessage();

         IMessageRenderer renderer = getRenderer(message);
         Interval actualArea = renderer.remove(this, block, i, messageBlocks);
         try {
            remove(actualArea.getIndex0(), actualArea.getLength());
            messageBlocks.remove(i);
         } catch (BadLocationException e) {
            Log.fatal("Exception while removing message " + i, e); //$NON-NLS-1$
         }
      }
   }

   /**
    * The renderer does all of the text and block-list work at idxExistingMessage; any exception it
    * throws is logged here, not propagated.
    */
   public void insertMessage(MessageSelection messageSelection,
         int idxExistingMessage) {
      Log.trace("Insert " + messageSelection.getMessage().hashCode() + " " //$NON-NLS-1$ //$NON-NLS-2$
            + messageSelection.getMessage().getAuthorName() + ":" //$NON-NLS-1$
            + messageSelection.getMessage().getCreationTime().toString()
            + " at " + idxExistingMessage); //$NON-NLS-1$

      IChatMessage message = messageSelection.getMessage();
      IMessageRenderer renderer = getRenderer(message);

      try {
         renderer.insert(this, messageBlocks, messageSelection,
               idxExistingMessage);
      } catch (Exception e) {
         Log.fatal("Exception while inserting message at " + idxExistingMessage, e); //$NON-NLS-1$
      }
   }

   /**
    * Type-safe wrapper around a raw ArrayList of MessageBlock, with package-level access for
    * renderers.
    */
   protected static class BlocksList {
      private ArrayList list = new ArrayList();

      void add(int i, MessageBlock messageBlock) {
         list.add(i, messageBlock);
      }

      int size() {
         return list.size();
      }

      MessageBlock remove(int i) {
         return (MessageBlock) list.remove(i);
      }

      MessageBlock set(int i, MessageBlock messageBlock) {
         return (MessageBlock) list.set(i, messageBlock);
      }

      MessageBlock get(int i) {
         return (MessageBlock) list.get(i);
      }

      /**
       * Compares view models by identity, not equals, searching from the newest block backward;
       * null when none matches.
       */
      MessageBlock getBlockFor(MessageSelection messageSelection) {
         for (int i = list.size() - 1; i >= 0; i--) {
            MessageBlock block = get(i);
            if (block.getViewModel() == messageSelection) {
               return block;
            }
         }
         return null;
      }

      /**
       * Shifts the start offset of every block from atIdx to the end by delta, keeping later
       * blocks aligned after text is inserted (delta > 0) or removed (delta < 0) ahead of them.
       */
      void moveStartOffsets(int atIdx, int delta) {
         for (int i = atIdx; i < list.size(); i++) {
            get(i).moveStartOffset(delta);
         }
      }
   }

   /**
    * Applies the author's color over the block's range; replace=false keeps the other attributes
    * such as bold or underline.
    */
   void setUserColor(MessageBlock block) {
      IChatMessage message = block.getViewModel().getMessage();
      String authorName = message.getAuthorName();

      Color c = getTextColor(authorName);
      MutableAttributeSet textColor = new SimpleAttributeSet();
      StyleConstants.setForeground(textColor, c);
      setCharacterAttributes(block.getStartOffset(), block.getLength(),
            textColor, false);

   }

   /**
    * Uses the schema color only when colors are enabled and a schema is set; otherwise the default
    * foreground.
    */
   public Color getTextColor(String authorName) {
      Color c;
      if (useColors && userColorsSchema != null) {
         c = userColorsSchema.getColorFor(authorName);
      } else {
         c = foreground;
      }
      return c;
   }

   protected String getFormattedDateString(Date date) {
      return DATE_FORMAT.toString(date);
   }

   public String getTooltip(int offset) {
      MessageBlock block = getMessageBlockForOffset(offset);
      if (block != null) {
         return block.getTooltip(offset);
      }
      return null;
   }

   /**
    * The first offset after the previous block's last character; if block idx-1 ends at 44, the
    * result is 45. Index 0 maps to offset 0.
    */
   int getInsertOffset(int idx) {
      if (idx == 0) {
         return 0;
      }
      return messageBlocks.get(idx - 1).getLastOffset() + 1;
   }

   /**
    * Returns the offset just past the inserted text, so calls can be chained; an empty string
    * inserts nothing and returns startIdx unchanged. Example: "abc" at 10 returns 13.
    */
   public int insert(String str, int startIdx, Style style) throws BadLocationException {
      if (str.length() > 0) {
         insertString(startIdx, str, style);
         startIdx += str.length();
      }
      return startIdx;
   }

   protected void addStylesToDocument() {
      regular = addStyle("regular", StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE)); //$NON-NLS-1$
      StyleConstants.setFontFamily(regular, "SansSerif"); //$NON-NLS-1$
      StyleConstants.setFontSize(regular, 12);
      final int leftIndent = 12;
      StyleConstants.setLeftIndent(regular, leftIndent);
      StyleConstants.setFirstLineIndent(regular, -leftIndent);

      italic = addStyle("italic", regular); //$NON-NLS-1$
      StyleConstants.setItalic(italic, true);

      url = addStyle("url", regular); //$NON-NLS-1$
      StyleConstants.setForeground(url, Color.blue);
      StyleConstants.setUnderline(url, true);

      bold = addStyle("bold", regular); //$NON-NLS-1$
      StyleConstants.setBold(bold, true);

      small = addStyle("small", regular); //$NON-NLS-1$
      StyleConstants.setFontSize(small, 10);

      joinIcon = addStyle("join", regular); //$NON-NLS-1$
      configIconStyle(joinIcon, MessageType.getMessageType(
            "messagetype.join").getIcon()); //$NON-NLS-1$

      leaveIcon = addStyle("leave", regular); //$NON-NLS-1$
      configIconStyle(leaveIcon, MessageType.getMessageType(
            "messagetype.leave").getIcon()); //$NON-NLS-1$
   }

   public void configIconStyle(Style style, Icon icon) {
      // The icon is set only when non-null, so a missing icon still leaves a centered style.
      StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);

      if (icon != null) {
         StyleConstants.setIcon(style, icon);
      }
   }

   public void setColorSchema(UserColorsSchema colorsSchema) {
      // Compares by identity; colors are recomputed only when a different schema object is set.
      boolean update = userColorsSchema != colorsSchema;
      userColorsSchema = colorsSchema;
      if (update) {
         updateColors();
      }
   }

   public void setColorSchemaUse(boolean use) {
      boolean update = useColors != use;
      useColors = use;
      if (update) {
         updateColors();
      }
   }

   /**
    * Either recolors each block by author or resets all text to the default foreground; both paths
    * use replace=false, so other character attributes remain.
    */
   private void updateColors() {
	   int size = messageBlocks.size();
         if (useColors && userColorsSchema != null) {
            for (int i = 0; i < size; i++) {
               MessageBlock p = messageBlocks.get(i);
               setUserColor(p);
            }
         } else { // reset color
            MutableAttributeSet textColor = new SimpleAttributeSet();
            StyleConstants.setForeground(textColor, foreground);
            setCharacterAttributes(0, getLength(), textColor, false);
         }
   }

   /**
    * Standalone demo that uses a plain DefaultStyledDocument, not this class, to show the styles
    * including a 1-point action line with negative space below.
    */
   public static void main(String[] args) {
      TestFrame.initLookAndFeel();
      final JTextPane pane = new JTextPane();

      DefaultStyledDocument document = new DefaultStyledDocument();

      pane.setDocument(document);

      pane.setBorder(new LineBorder(Color.red));

      Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
      Style regular = document.addStyle("regular", defaultStyle); //$NON-NLS-1$
      StyleConstants.setFontFamily(regular, "SansSerif"); //$NON-NLS-1$
      int ptSize = 12;
      StyleConstants.setFontSize(regular, ptSize);

      Style italic = document.addStyle("italic", regular); //$NON-NLS-1$
      StyleConstants.setItalic(italic, true);

      Style url = document.addStyle("url", regular); //$NON-NLS-1$
      StyleConstants.setForeground(url, Color.blue);
      StyleConstants.setUnderline(url, true);

      Style bold = document.addStyle("bold", regular); //$NON-NLS-1$
      StyleConstants.setBold(bold, true);

      Style small = document.addStyle("small", regular); //$NON-NLS-1$
      StyleConstants.setFontSize(small, ptSize - 2);

      
      Style actionLineStyle = document.addStyle("actionLine", regular); //$NON-NLS-1$
      StyleConstants.setFontSize(actionLineStyle, 1);
      StyleConstants.setSpaceAbove(actionLineStyle, 1.0f);
      StyleConstants.setSpaceBelow(actionLineStyle, -2.0f);

      try {
         document.setLogicalStyle(1, actionLineStyle);
         int pos=0;
         // The helper returns the string's length, so pos accumulates to the next insertion point.
         pos += insert(document,pos, "Message 1\n", regular); //$NON-NLS-1$
         pos += insert(document,pos, "url 1\n", url); //$NON-NLS-1$
         pos += insert(document,pos, "action 1\n", actionLineStyle); //$NON-NLS-1$
         pos += insert(document,pos, "Message 2\n", regular); //$NON-NLS-1$
         pos += insert(document,pos, "url 2\n", url); //$NON-NLS-1$
         pos += insert(document,pos, "action 2\n", actionLineStyle); //$NON-NLS-1$
         pos += insert(document,pos, "action 3\n", actionLineStyle); //$NON-NLS-1$
         pos += insert(document,pos, "action 4\n", actionLineStyle); //$NON-NLS-1$
      } catch (BadLocationException e) {
         e.printStackTrace();
      }
      
      JPanel comp = new JPanel(new BorderLayout());
      comp.add(new JScrollPane(pane), BorderLayout.CENTER);
      TestFrame.showTestFrame(comp);
   }

   /**
    * Returns the inserted length, not the new offset as the instance insert does; the caller adds
    * it to pos.
    */
   private static int insert(DefaultStyledDocument document, int pos, String str,
         Style regular2) throws BadLocationException {
      document.insertString(pos, str, regular2);
      return str.length();
   }

   /**
    * Pairs a message class with its renderer for the lookups in both getRenderer methods.
    */
   private static class RendererInfo {
      Class msgClass;
      IMessageRenderer renderer;

      public RendererInfo(Class msgClass, IMessageRenderer renderer) {
         this.msgClass = msgClass;
         this.renderer = renderer;
      }
   }

   /**
    * Message classes, resolved lazily by name on first use.
    */
   static Class iChatMessageClass;
   static Class iPresenceMessageClass;
   static Class iActionWrapperMessageClass;

   /**
    * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError with the original as its
    * cause, so callers such as installRenderers need no throws clause.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         NoClassDefFoundError error = new NoClassDefFoundError();
         error.initCause(e);
         throw error;
      }
   }
}
