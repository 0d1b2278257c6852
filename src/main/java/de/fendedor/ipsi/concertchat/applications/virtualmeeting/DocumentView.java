/*
 * Shows a meeting document's items in a read-only HTML editor pane and keeps one ItemInterval per
 * item, which maps the item to its document element, character range and on-screen bounds. When
 * the list model reports added rows, each one is turned into HTML and placed in the document.
 * Items that are not info items become headings at body level. Info items become list entries in
 * ordered lists nested by level. Marker renderers and a marker producer use the intervals to
 * convert between marker offsets, counted from the text after the item's prefix, and document
 * positions. Bounds are recomputed after additions, resizes and showing, and resize events are
 * passed on to registered listeners.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.ResizedMulticaster;
import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.BaseMarkersRenderingEngine;
import de.fendedor.ipsi.chatblocks2.referencing.marker.EmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerProducer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.event.ListDataEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleContext;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class DocumentView extends JEditorPane implements ITargetViewer
{
  /**
   * Separates the header number or author prefix from the item text, and is counted in each
   * markable offset.
   */
  private static char SPACE = ' ';
  private DocumentModel documentModel;
  private IMessageListModel documentListModel;
  private MultiSelectionModel multiSelectionModel;
  /**
   * Holds one ItemInterval per item, kept at the same index as the item in the list model, because
   * addItem inserts at the list index.
   */
  private ArrayList itemIntervals = new ArrayList();
  private
  BaseMarkersRenderingEngine renderingEngine;
  private ItemizedTextMarkerRenderer markerRenderer;
  private
  ItemizedEmptyMarkerRenderer emptyMarkerRenderer;
  private TextMarkerProducer markerProducer;
  /**
   * Assigned in the static initializer, which runs before any constructor uses it to build the
   * initial head.
   */
  private static String STYLE_SHEET;
  /**
   * The tag for the nested lists that hold info items; getEnd looks for this tag to find where an
   * item's own text stops.
   */
  static final HTML.Tag LIST_TAG = HTML.Tag.OL;
  /**
   * When true, each item's prefix is wrapped in an anchor named after the target document's ID.
   */
  private boolean insertAnchors;
  /**
   * Reused by constructHTML, which clears it at the start of each call and returns a String copy
   * of it.
   */
  private StringBuffer textBuffer;
  private ListDataAdapter infoListModelListener;
  private ResizedMulticaster resizedMulticaster;
  /**
   * These Class objects are loaded once through classForName on the first construction and reused
   * by later instances.
   */
  static Class textMarkerClass;
  static Class emptyMarkerClass;

  public DocumentView()
  {
    // Anchors are off by default.
    this(false);
  }

  public DocumentView(boolean insertAnchors)
  {
    // The document starts as an empty body under the stylesheet head; addItem searches for that
    // body when it inserts the first item.
    super("text/html",
          (new StringBuffer()).append("<html>").append(STYLE_SHEET).append("<body></body></html>").toString());
    textBuffer = new StringBuffer();
    infoListModelListener = new ListDataAdapter() {

      public void intervalAdded(ListDataEvent e)
      {
        int index0 = e.getIndex0();
        int index1 = e.getIndex1();
        // The event range is inclusive, and rows are added in ascending order, so the previous
        // item's interval exists when addItem places each new one.
        for (int i = index0; i <= index1; i++)
        {
          ItemViewModel itemViewModel = (ItemViewModel) documentListModel
              .getMessageSelectionAt(i);
          DocumentView.this.addItem(itemViewModel, i);
        }

        // modelToView gives no geometry until the pane is laid out. Every item from index0 onward
        // may have moved, so bounds are recomputed from there to the end.
        if (isShowing()) {
          DocumentView.this.updateItemBounds(index0);
        }
      }

      public void intervalRemoved(ListDataEvent e)
      {
        try {
          throw new RuntimeException("intervalRemoved on DocumentModel " +
                                     "not yet implented");
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      public void contentsChanged(ListDataEvent e)
      {
        // Changed contents only trigger a repaint, so markers are redrawn; the item HTML is not
        // rebuilt.
        DocumentView.this.repaint();
      }

    };
    resizedMulticaster = new ResizedMulticaster(this, true, true);
    setEditable(false);
    this.insertAnchors = insertAnchors;
    markerRenderer = new ItemizedTextMarkerRenderer();
    emptyMarkerRenderer = new ItemizedEmptyMarkerRenderer();
    renderingEngine = new BaseMarkersRenderingEngine(this);
    // Registers a renderer for each marker class, so the engine draws TextMarker instances with
    // markerRenderer and EmptyMarker instances with emptyMarkerRenderer.
    renderingEngine.installRenderer(textMarkerClass == null ?
                                    (textMarkerClass =
                                     classForName(
        "de.fendedor.ipsi.chatblocks2.model.TextMarker")) :
                                    textMarkerClass, markerRenderer);
    renderingEngine.installRenderer(emptyMarkerClass == null ?
                                    (emptyMarkerClass =
                                     classForName(
        "de.fendedor.ipsi.chatblocks2.model.EmptyMarker")) :
                                    emptyMarkerClass, emptyMarkerRenderer);
    markerProducer = new TextMarkerProducer() {

      // Converts a mouse point into an offset relative to the markable start of the item under it.
      // For example, a view index of 20 with a markable start of 15 gives 5, and a point inside
      // the prefix is clamped to 0.
      protected int getOffset(Point p)
      {
        int index = DocumentView.this.viewToModel(p);
        ItemInterval interval = DocumentView.this.getItemInterval(index);

        int start = interval.getMarkableStart();

        return Math.max(index - start, 0);

      }


      // Delegates unchanged to TextMarkerProducer.
      protected ITargetViewModel getViewModel(ITargetViewer docViewer,
                                              Point p)
      {
        return super.getViewModel(docViewer, p);
      }

    };
    // The producer needs both press and drag events, so it is registered as both listener types.
    addMouseListener(markerProducer);
    addMouseMotionListener(markerProducer);
    addComponentListener(new ComponentAdapter() {

      // A resize can re-wrap every line, so all bounds are recomputed from item 0 before resize
      // listeners are notified.
      public void componentResized(ComponentEvent e)
      {
        DocumentView.this.updateItemBounds(0);
        DocumentView.this.resizedMulticaster.fireReusableEvent();

      }


      public void componentShown(ComponentEvent e)
      {
        DocumentView.this.updateItemBounds(0);

      }

    });
  }

  /**
   * Recomputes bounds from startIndex to the last interval. A failure on one interval is logged
   * and the loop goes on with the later ones. The document model, if one is set, is then told that
   * all items changed.
   */
  private void updateItemBounds(int startIndex)
  {
    for (int i = startIndex; i < itemIntervals.size(); i++) {
      ItemInterval interval = (ItemInterval) itemIntervals.get(i);

      try
      {
        interval.recomputeItemBounds(this);
      } catch (Exception e)
      {
        Log.debug(e.getMessage());
      }

    }

    if (documentModel != null)
      documentModel.allItemsChanged();
  }

  /**
   * Searches the element tree depth first for the element whose NameAttribute is BODY, and returns
   * null if the tree has none.
   */
  private static Element getBodyElement(Element root)
  {
    Object tag = root.getAttributes()
        .getAttribute(StyleContext.NamedStyle.NameAttribute);

    if (HTML.Tag.BODY.equals(tag))
      return root;

    int count = root.getElementCount();
    for (int i = 0; i < count; i++) {
      Element body = getBodyElement(root.getElement(i));
      if (body != null)
        return body;
    }

    return null;
  }

  private HTMLDocument getHTMLDocument()
  {
    return (HTMLDocument) getDocument();
  }

  /**
   * Builds the HTML for the item and places it after the element of the item at index - 1, or at
   * the start of the body for index 0. Placement depends on whether the new item and the previous
   * item are info items and on their levels. The interval is stored only if insertion succeeds,
   * but the view model is registered with the rendering engine in every case.
   */
  private synchronized void addItem(ItemViewModel viewModel, int index)
  {
    boolean firstItem = index == 0;
    Element previousElement = null;
    ItemViewModel previousModel = null;

    if (firstItem) {
      previousElement = getBodyElement(
          getHTMLDocument().getDefaultRootElement());
    } else {
      ItemInterval previousItemInterval = getItemIntervalAt(index - 1);
      previousElement = previousItemInterval.getElement();
      previousModel = previousItemInterval.getViewModel();
    }

    ItemInterval itemInterval = new ItemInterval(viewModel);
    String itemHTML = constructHTML(itemInterval);
    Element newElement;
    int level = viewModel.getLevel();

    try
    {
      if (firstItem) {
        getHTMLDocument().insertAfterStart(previousElement, itemHTML);
        // insertAfterStart puts the new content first in the body, so the body's child 0 is the
        // new element.
        newElement = previousElement.getElement(0);
      }
      else if (viewModel.isInfoItem()) {
        if (previousModel.isInfoItem()) {
          int previousLevel = previousModel.getLevel();

          // At the same level, the new item becomes the next sibling li of the previous item.
          if (level == previousLevel) {
            getHTMLDocument().insertAfterEnd(previousElement,
                                             (new StringBuffer()).append(
                "<li>")
                                             .append(itemHTML)
                                             .append("</li>").toString());

            newElement = getNextChildElement(previousElement);
          }
          else if (level > previousLevel) {
            // At a deeper level, a new list is appended inside the previous li. The new element is
            // that li's last child, which is the new list, followed down to its first child, the
            // new li.
            getHTMLDocument().insertBeforeEnd(previousElement,
                                              (new StringBuffer()).append('<')
                                              .append(LIST_TAG.toString())
                                              .append('>').append(
                "<li>")
                                              .append(itemHTML).append(
                "</li></")
                                              .append(LIST_TAG.toString())
                                              .append('>').toString());

            int elementCount = previousElement.getElementCount();
            newElement = previousElement
                .getElement(elementCount - 1).
                getElement(0);
          }
          else {
            // walk back to the last item on the same or a lower level
            int searchIndex = index - 2;
            // Starts from the item before the previous one and stops at the first item whose level
            // is at most the new level. For levels [1, 2, 3] and a new level-1 item at index 3,
            // the search passes index 1 (level 2) and stops at index 0, and the new li goes after
            // item 0's li.
            do {
              previousModel = getItemIntervalAt(searchIndex)
                  .getViewModel();
              previousElement = getItemIntervalAt(searchIndex)
                  .getElement();
              previousLevel = previousModel.getLevel();
              searchIndex--;
            }
            while (level < previousLevel);

            getHTMLDocument().insertAfterEnd(previousElement,
                                             (new StringBuffer()).append(
                "<li>")
                                             .append(itemHTML)
                                             .append("</li>").toString());

            newElement = getNextChildElement(previousElement);
          }
        }
        else {
          // An info item after a heading opens a new list right after the heading; the new element
          // is that list's first li.
          getHTMLDocument().insertAfterEnd(previousElement,
                                           (new StringBuffer()).append('<')
                                           .append(LIST_TAG.toString())
                                           .append('>')
                                           .append("<li>")
                                           .append(itemHTML).append(
              "</li></")
                                           .append(LIST_TAG.toString())
                                           .append('>').toString());

          newElement = getNextChildElement(previousElement).getElement(0);
        }
      }
      else {
        // A heading must not land inside a list, so the insertion point is moved up to the
        // outermost list that contains the previous item.
        previousElement = getRootLevelElement(previousElement);
        getHTMLDocument().insertAfterEnd(previousElement, itemHTML);
        newElement = getNextChildElement(previousElement);
      }

      // setElement also works out the trailing-break adjustment that getEnd uses, so it must run
      // after the element exists in the document.
      itemInterval.setElement(newElement);
      itemIntervals.add(index, itemInterval);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    renderingEngine.registerViewModel(viewModel);
  }

  /**
   * For an li element, climbs from its list: while the list's parent is also an li, it moves up
   * two levels, to that li's own list. The result is the outermost list. Example: li, list, li,
   * list, body gives the list just below body. Any other element is returned unchanged.
   */
  private Element getRootLevelElement(Element previousElement)
  {
    Object tag = getTag(previousElement);
    if (HTML.Tag.LI.equals(tag)) {
      Element olElement = previousElement.getParentElement();
      for (;
           HTML.Tag.LI.equals(
          getTag(olElement.getParentElement()));
           olElement = olElement.getParentElement().getParentElement()) {
        ;
      }
      return olElement;
    }
    else {
      return previousElement;
    }
  }

  /**
   * In an HTMLDocument, the HTML.Tag of an element is stored under NameAttribute.
   */
  public static Object getTag(Element element)
  {
    return element.getAttributes()
        .getAttribute(StyleContext.NamedStyle.NameAttribute);
  }

  /**
   * Returns the sibling right after parent in its own parent. The loop stops one short of the last
   * index, so it returns null when parent is the last child or is not found.
   */
  private Element getNextChildElement(Element parent)
  {
    Element grandParent = parent.getParentElement();
    int elementCount = grandParent.getElementCount();
    for (int i = 0; i < elementCount - 1; i++) {
      if (grandParent.getElement(i) == parent) {
        return grandParent.getElement(i + 1);
      }
    }

    return null;
  }

  /**
   * Builds the item's HTML and records how many document characters its prefix takes up. A heading
   * item gives "<hN>number text</hN>", and an info item gives "author: text".
   */
  private String constructHTML(ItemInterval itemInterval)
  {
    ItemViewModel viewModel = itemInterval.getViewModel();
    textBuffer.setLength(0);
    viewModel.getHeaderNumber();
    Object documentID = itemInterval.getViewModel().getTargetDocument()
        .getDocumentID();
    int markableOffset;
    if (!viewModel.isInfoItem()) {
      String number = viewModel.getHeaderNumber();
      int level = viewModel.getLevel();
      // The level picks the heading tag, and STYLE_SHEET has rules only for h1 to h4.
      textBuffer.append("<h").append(level).append('>');
      if (insertAnchors) {
        textBuffer.append("<a name=\"").append(escapeHTML(String.valueOf(documentID))).append("\">");
      }
      textBuffer.append(number).append(SPACE);
      if (insertAnchors) {
        textBuffer.append("</a>");
      }
      // The header number plus one space; for example, "2.1" gives 4.
      markableOffset = number.length() + 1;
    }
    else {
      if (insertAnchors) {
        textBuffer.append("<a name=\"").append(escapeHTML(String.valueOf(documentID))).append("\">");
      }
      String authorName = String.valueOf(viewModel.getMessage().getAuthorName());
      String escapedAuthorName = escapeHTML(authorName);
      textBuffer.append(escapedAuthorName);
      textBuffer.append(':').append(SPACE);
      if (insertAnchors) {
        textBuffer.append("</a>");
      }
      // The buffer holds the escaped author name, but the document holds the decoded characters.
      // So the raw length is counted: "A&B" escapes to 7 chars but shows as 3. Anchor tags add no
      // document characters, so author "Bob" gives 3 + 2 = 5.
      markableOffset = authorName.length() + 2;
    }
    itemInterval.setMarkableOffset(markableOffset);
    // The text is trimmed and escaped, and marker offsets count from its first character.
    textBuffer.append(escapeHTML(viewModel.getMessage().getMessageText().trim()));
    if (!viewModel.isInfoItem()) {
      int level = viewModel.getLevel();
      textBuffer.append("</h").append(level).append('>');
    }
    return textBuffer.toString();
  }

  /**
   * Replaces &, <, > and " with their entities and leaves every other character as it is. A null
   * text fails on the first length call.
   */
  private static String escapeHTML(String text)
  {
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * Registers this pane as a viewer with the tree model's message list model before subscribing to
   * the content list model.
   */
  public void setDocumentModel(DocumentModel documentModel)
  {
    this.documentModel = documentModel;
    documentModel.getTreeModel().getMessageListModel()
        .registerReferenceableDocViewer(this);
    setDocumentContentListModel(documentModel.getListModel());
  }

  public void setDocumentContentListModel(IMessageListModel listModel)
  {
    // Only the listener is attached here, so rows already in the model are not inserted; only rows
    // added later appear.
    documentListModel = listModel;
    documentListModel.addListDataListener(infoListModelListener);
  }

  /**
   * Finds the interval of the referenced item and asks the matching renderer for the end point of
   * the reference line. A null or empty marker uses the item's whole bounds rather than a text
   * range.
   */
  public ViewPoint getReferenceInLocation(IReference reference, int direction)
  {
    IReferenceableDocument target = reference.getTarget();
    IMarker marker = reference.getMarker();
    ItemViewModel value = (ItemViewModel) target.getReferenceableDocViewModel();
    ItemInterval itemInterval = getItemInterval(value);
    if (marker == null || marker.isEmpty())
    {
      marker = EmptyMarker.EMPTY_MARKER;
      emptyMarkerRenderer.setItemInterval(itemInterval);
      return emptyMarkerRenderer.getTargetLineEndPoint(marker, this, direction);
    }
    else
    {
      markerRenderer.setItemInterval(itemInterval);
      return markerRenderer.getTargetLineEndPoint(marker, value, this, direction);
    }
  }

  /**
   * Returns null when the point maps to an offset outside every item interval.
   */
  public ITargetViewModel getViewModel(Point p)
  {
    int index = viewToModel(p);
    return getViewModel(index);
  }

  public MultiSelectionModel getMultiSelectionModel()
  {
    return multiSelectionModel;
  }

  public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel)
  {
    this.multiSelectionModel = multiSelectionModel;
  }

  public void addResizeListener(ResizedListener listener)
  {
    resizedMulticaster.addListener(listener);
  }

  public void removeResizeListener(ResizedListener listener)
  {
    resizedMulticaster.removeListener(listener);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    // Both renderers are shared by all items, so each is pointed at the current interval before
    // that item's markers are drawn.
    for (int i = 0; i < itemIntervals.size(); i++)
    {
      ItemInterval interval = getItemIntervalAt(i);
      markerRenderer.setItemInterval(interval);
      emptyMarkerRenderer.setItemInterval(interval);
      renderingEngine.drawMarkers((Graphics2D) g, interval.getViewModel());
    }

    // Reference lines are drawn last so they appear on top of the HTML and the markers.
    ReferencePanel.repaintReferences(this, (Graphics2D) g);
  }

  public IReferencingContext getReferencingContext()
  {
    return documentListModel.getReferencingContext();
  }

  private ItemInterval getItemInterval(ItemViewModel itemViewModel)
  {
    for (int i = 0; i < itemIntervals.size(); i++) {
      ItemInterval interval = getItemIntervalAt(i);
      if (interval.getViewModel() == itemViewModel)
        return interval;
    }

    return null;
  }

  private ItemInterval getItemIntervalAt(int index)
  {
    return (ItemInterval) itemIntervals.get(index);
  }

  /**
   * Returns a copy of the item's bounds. For index > 0, y is made relative to the bottom of the
   * previous item. For example, a previous item at y 40 with height 20 ends at 60, so a y of 75
   * becomes 15.
   */
  public Rectangle getItemBounds(int index, ItemViewModel viewModel)
  {
    ItemInterval itemInterval = getItemInterval(viewModel);
    if (itemInterval != null && itemInterval.getBounds() != null)
    {
      Rectangle bounds = itemInterval.getBounds();
      if (index > 0)
      {
        Rectangle previousBounds = getItemIntervalAt(index - 1).getBounds();
        int previousMaxY = previousBounds.y + previousBounds.height;
        bounds.y -= previousMaxY;
      }
      return bounds;
    }
    return null;
  }

  /**
   * Scans the intervals in document order and stops at the first one whose end is at or after
   * offset. It returns that interval only if offset is not before its start, so offsets that fall
   * in gaps, such as nested-list ranges, give null.
   */
  private ItemInterval getItemInterval(int offset)
  {
    for (int i = 0; i < itemIntervals.size(); i++) {
      ItemInterval interval = getItemIntervalAt(i);
      int start = interval.getStart();
      int end = interval.getEnd();

      if (offset <= end) {
        if (start <= offset)
          return interval;
        else
          return null;
      }
    }

    return null;
  }

  private ItemViewModel getViewModel(int offset)
  {
    ItemInterval interval = getItemInterval(offset);

    if (interval != null)
      return interval.getViewModel();
    else
      return null;
  }

  /**
   * A missing class is rethrown as a NoClassDefFoundError that keeps the ClassNotFoundException as
   * its cause.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static
  {
    // Sets the body font and margin, the sizes and margins of h1 to h4, and the indentation of
    // ordered lists used for nested info items.
    STYLE_SHEET = "<head><style type=\"text/css\"><!--body {  margin-left:0px;           " +
                  "font-family:SansSerif;      }                       " +
                  "h1 {                               font-size:15pt;\t\t        " +
                  "font-weight:bold;            margin-bottom: 3px;          " +
                  "margin-top: 5px;          }                         " +
                  "h2 {                               font-size:15pt;\t\t        " +
                  "font-weight:bold;            font-style:italic;           " +
                  "margin-bottom: 0px;          margin-top: 5px;          }                         " +
                  "h3 {                               font-size:13pt;\t\t        " +
                  "font-weight:bold;            margin-bottom: 0px;          " +
                  "margin-top: 5px;          }                         " +
                  "h4 {                               font-size:13pt;\t\t        " +
                  "font-weight:bold;            font-style:italic;           " +
                  "margin-bottom: 0px;          margin-top: 5px;          }                         " +
                  "ol {  margin-left:20px;            margin-top: 5px;          " +
                  "margin-bottom: 5px;       }                         --></style></head>";
  }


  /**
   * Shifts marker offsets, which count from the start of the item's text, into document offsets.
   * With a markable start of 100, a marker from 3 to 8 covers 103 to 108. setItemInterval must be
   * called before each use.
   */
  private static class ItemizedTextMarkerRenderer extends TextMarkerRenderer
  {
    ItemInterval itemInterval;

    public void setItemInterval(ItemInterval itemInterval)
    {
      this.itemInterval = itemInterval;
    }

    protected int getEndOffset(TextMarker textMarker)
    {
      return itemInterval.getMarkableStart() + textMarker.getEnd();
    }

    protected int getStartOffset(TextMarker textMarker)
    {
      return itemInterval.getMarkableStart() + textMarker.getOffset();
    }

  }


  /**
   * Treats a whole item as the target of an empty marker: the outline and the line end point both
   * come from the item's bounds.
   */
  private static class ItemizedEmptyMarkerRenderer extends
      EmptyMarkerRenderer
  {
    ItemInterval itemInterval;
    Rectangle itemBounds;

    protected int getOffset(int direction, Rectangle componentBounds)
    {
      return 0;
    }

    public void setItemInterval(ItemInterval itemInterval)
    {
      this.itemInterval = itemInterval;
      // Takes a copy of the bounds at the time of the call, so a later recomputation is seen only
      // after the next setItemInterval.
      itemBounds = itemInterval.getBounds();
    }

    public void drawMarker(IMarker marker,
                           IMarkerProperties properties,
                           Component component, Graphics2D g)
    {
      Rectangle bounds = getTargetViewerBounds(component);
      Color bkColor = g.getColor();
      g.setColor(properties.getProperties().getMarkerColor());
      g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
      g.setColor(bkColor);
    }

    public ViewPoint getTargetLineEndPoint(IMarker marker, Component component,
                                           int direction)
    {
      // The point lies 2 pixels right of the item's right edge and is centred vertically. Bounds
      // at x 0, width 300, y 40 and height 20 give (302, 50).
      ViewPoint point = new ViewPoint(itemBounds.x + itemBounds.width + 2,
                                      (itemBounds.y + itemBounds.height / 2));
      point.setCompleteViewer(true);
      return point;
    }

    protected Point getScrollOffset(Component component)
    {
      // Item bounds already come from modelToView in this component's coordinates, so no scroll
      // shift is applied.
      return nullPoint;
    }

    protected Rectangle getTargetViewerBounds(Component component)
    {
      return itemBounds;
    }

    Point nullPoint;

    public ItemizedEmptyMarkerRenderer()
    {
      // Both super constructor arguments are 0, and getOffset also returns 0.
      super(0, 0);
      nullPoint = new Point();
    }

  }


  /**
   * Links an item's view model to its document element, the length of its prefix, its cached
   * bounds and whether its last leaf is a one-character break.
   */
  private static class ItemInterval
  {
    private Element element;
    private int markableOffset;
    private ItemViewModel viewModel;
    private Rectangle bounds;
    private int endBreakOffset;

    public ItemInterval(ItemViewModel viewModel)
    {
      this.viewModel = viewModel;
    }

    public void setElement(Element element)
    {
      this.element = element;
      // a one-character last leaf is the trailing line break
      Element endElement = getLastSubElement(element);
      // A last leaf that spans 40 to 41 is one character long, so endBreakOffset becomes 1 and
      // getEnd leaves it out.
      if (endElement.getStartOffset() + 1 == endElement.getEndOffset())
      {
        endBreakOffset = 1;
      }
      else
      {
        endBreakOffset = 0;
      }
    }

    private Element getLastSubElement(Element element)
    {
      int count = element.getElementCount();
      if (count > 0) {
        return getLastSubElement(element.getElement(count - 1));
      }
      else {
        return element;
      }
    }

    public void setMarkableOffset(int markableOffset)
    {
      this.markableOffset = markableOffset;
    }

    public int getMarkableStart()
    {
      // The first document offset after the prefix; a start of 50 with an offset of 5 gives 55.
      return getStart() + markableOffset;
    }

    /**
     * Combines the caret rectangles at the item's start and end, moves the left edge 3 pixels
     * left, and stretches the width to one pixel short of the pane's right edge. With a pane width
     * of 400 and x at 7, the width is 399 - 7 = 392.
     */
    public void recomputeItemBounds(JEditorPane editorPane)
    {
      try
      {
        int start = getStart();
        int end = getEnd();
        Rectangle topLeft = editorPane.modelToView(start);
        // modelToView returns null before layout, and the bounds are then treated as unknown.
        if (topLeft == null)
        {
          bounds = null;
          return;
        }
        topLeft.x -= 3;
        Rectangle bounds = topLeft.union(editorPane.modelToView(end));
        int width = editorPane.getWidth() - 1;
        bounds.width = width - bounds.x;
        this.bounds = bounds;
      }
      catch (BadLocationException e)
      {
        Log.debug("Cannot compute bounds: " + e.getMessage());
        bounds = null;
      }
    }

    /**
     * Returns a copy, because getItemBounds changes y on the result. When the bounds are unknown,
     * it returns an empty rectangle rather than null.
     */
    public Rectangle getBounds()
    {
      if (bounds != null) {
        return new Rectangle(bounds);
      }
      else {
        return new Rectangle();
      }
    }

    public int getStart()
    {
      return element.getStartOffset();
    }

    public Element getElement()
    {
      return element;
    }

    public int getEnd()
    {
      // a nested list belongs to the following items
      int elementCount = element.getElementCount();
      for (int i = 0; i < elementCount; i++) {
        Element child = element.getElement(i);

        if (LIST_TAG.equals(getTag(child))) {
          // If the item's li starts at 10 and its nested list starts at 30, the item ends at 29.
          return child.getStartOffset() - 1;
        }

      }

      // Without a nested list, the item ends at its element's end, minus the trailing break when
      // setElement found one.
      return element.getEndOffset() - endBreakOffset;
    }

    public ItemViewModel getViewModel()
    {
      return viewModel;
    }

  }


}
