/*
 * Adds regular-expression search with highlighting to a text component. The pattern is matched
 * over the whole document text, and each match is recorded as a FindInfo holding its offsets, its
 * highlight tag and its relative vertical position; one match at a time is marked as current and
 * scrolled into view. The match list and the lastSelected index are the shared state that select,
 * reset and the optional ScrollBar read; the ScrollBar paints one tick per match in its track. The
 * constructor binds only the search action to the component, while next, previous and reset are
 * bound to the search dialog's root pane when that dialog is built. startNewSearch resets before
 * matching, so results never mix across searches.
 */
package de.fendedor.ipsi.text;

import de.fendedor.ipsi.utils.ColorUtilities;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemUtilities;
import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.UIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class Searcher {

  /**
   * ALL_COLOR marks every match in the text and CURRENT_COLOR marks the selected one; the
   * scrollbar also draws the selected tick in CURRENT_COLOR.
   */
  public static final Color ALL_COLOR = Color.lightGray;
  public static final Color CURRENT_COLOR = Color.YELLOW;
  public static final Color ALL_COLOR_TRANSPARENT = ColorUtilities.
      getTransparentColor(ALL_COLOR, 100);
  public static final Color CURRENT_COLOR_TRANSPARENT =
      ColorUtilities.getTransparentColor(CURRENT_COLOR, 100);
  private static KeyStroke SEARCH_KEY;
  private static KeyStroke SEARCH_NEXT_KEY;
  private static KeyStroke SEARCH_PREV_KEY;

  static {
    // On Mac the keys are Command-F, Command-G and Shift-Command-G; elsewhere they are Ctrl-F, F3
    // and Shift-F3. The action constructors below read these fields.
    if (SystemUtilities.isMacPlatform()) {
      SEARCH_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                          KeyEvent.META_MASK);
      SEARCH_NEXT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                               KeyEvent.META_MASK);
      SEARCH_PREV_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                               KeyEvent.SHIFT_MASK |
                                               KeyEvent.META_MASK);
    }
    else {
      SEARCH_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                          KeyEvent.CTRL_MASK);
      SEARCH_NEXT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
      SEARCH_PREV_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F3,
                                               KeyEvent.SHIFT_DOWN_MASK);
    }
  }

  private JTextComponent textComponent;
  private Pattern searchPattern;
  private Highlighter.HighlightPainter allPainter, currentPainter;
  private ScrollBar scrollBar;
  /**
   * Holds FindInfo objects in document order, as Matcher.find returns them; lastSelected is an
   * index into this list.
   */
  private ArrayList locationInfos;
  /**
   * -1 means no current match; select adds the step direction, so the first selectNext lands on
   * index 0.
   */
  private int lastSelected = -1;
  private Action searchAction, nextAction, prevAction, resetAction;
  /**
   * Built lazily by the first run of the search action and reused after that.
   */
  private SearchWindow searchWindow;

  /**
   * Creates the search and results for the search text.
   *
   * @param comp The component this search shall be performed on. Also, search results will be highlighted
   * within that component.
   */
  public Searcher(JTextComponent comp) {
    textComponent = comp;
    // The two painters are created once and reused for every highlight; switching a match between
    // them is what marks it as current.
    allPainter = new DefaultHighlighter.DefaultHighlightPainter(ALL_COLOR);
    currentPainter = new DefaultHighlighter.DefaultHighlightPainter(
        CURRENT_COLOR);
    locationInfos = new ArrayList();

    searchAction = new SearchAction();
    nextAction = new NextOccuranceAction();
    prevAction = new PreviousOccuranceAction();
    resetAction = new ResetSearchAction();

    // WHEN_IN_FOCUSED_WINDOW lets the search shortcut fire anywhere in the window that holds comp,
    // not only when comp has focus.
    ActionUtils.bind(comp, JComponent.WHEN_IN_FOCUSED_WINDOW,
                     searchAction);
  }

  /**
   * Called only with the search dialog's root pane, so the next, previous and reset keys work
   * while that dialog has focus.
   */
  private void bindSearchActions(JComponent comp) {
    ActionUtils.bind(comp, JComponent.WHEN_IN_FOCUSED_WINDOW,
                     nextAction);
    ActionUtils.bind(comp, JComponent.WHEN_IN_FOCUSED_WINDOW,
                     prevAction);
    ActionUtils.bind(comp, JComponent.WHEN_IN_FOCUSED_WINDOW,
                     resetAction);
  }

  private void unbindSearchActions(JComponent comp) {
    ActionUtils.unbind(comp, JComponent.WHEN_IN_FOCUSED_WINDOW,
                       nextAction);
    ActionUtils.unbind(comp, JComponent.WHEN_IN_FOCUSED_WINDOW,
                       prevAction);
    ActionUtils.unbind(comp, JComponent.WHEN_IN_FOCUSED_WINDOW,
                       resetAction);
  }

  /**
   * Returns an action that shows a search UI.
   *
   * @return an action
   */
  public Action getSearchAction() {
    return searchAction;
  }

  /**
   * Returns an action that selects the next search result (if there is a search active).
   *
   * @return an action
   */
  public Action getNextAction() {
    return nextAction;
  }

  /**
   * Returns an action that selects the previous search result (if there is a search active).
   *
   * @return an action
   */
  public Action getPrevAction() {
    return prevAction;
  }

  /**
   * Returns an action that reset/stops the active search
   *
   * @return an action
   */
  public Action getResetAction() {
    return resetAction;
  }

  /**
   * @return Returns the textComponent.
   */
  public JTextComponent getTextComponent() {
    return textComponent;
  }

  /**
   * Starts a new search. A previous search is reset.
   *
   * @param searchString the text to look for
   */
  public void startNewSearch(String searchString) {
    // Reset runs first, so a null, blank or invalid string leaves no highlights from the earlier
    // search.
    reset();

    // Null comes from a cancelled input dialog; a string of only whitespace also stops here.
    if ((searchString == null) || searchString.trim().equals("")) {
      return;
    }

    // The input is compiled as a regular expression, not as literal text. An invalid expression
    // throws PatternSyntaxException out of this method, and the callers shown catch it.
    searchPattern =
        Pattern.
        compile("("
                + searchString
                + ")");

    updateLocations();
  }

  private void updateLocations() {
    // If reading the document fails, the empty string gives no matches.
    String text = "";
    try {
      text =
          textComponent.getDocument().getText(0,
          textComponent.getDocument().getLength());
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }

    Matcher m = searchPattern.matcher(text);
    // Each find resumes after the end of the previous match, so matches never overlap: pattern aa
    // on aaaa gives [0,2) and [2,4), not three matches.
    while (m.find()) {
      int start = m.start();
      int end = m.end();

      FindInfo info = new FindInfo(start, end);
      locationInfos.add(info);

      highlight(info, allPainter);
    }

    // Positions are computed before selecting, so the scrollbar repaint inside select already sees
    // every tick. selectNext then moves from -1 to the first match.
    updatePositions();
    if (locationInfos.size() > 0) {
      selectNext();
    }
  }

  private void updatePositions() {
    // y is stored as a fraction of the component height: a match whose top is at 150 px in a 600
    // px tall component gets 0.25, and the scrollbar scales that to its track.
    double height = textComponent.getHeight();

    for (int i = 0; i < locationInfos.size(); i++) {
      FindInfo info = (FindInfo)locationInfos.get(i);
      try {
        info.y = textComponent.modelToView(info.start).getY() / height;
      }
      catch (BadLocationException e) {
        // A match without a view position is placed at the top of the track.
        info.y = 0;
        Log.debug("Position not available");
      }
    } // for i
  }

  /**
   * Removes every highlight and empties the list, but searchPattern is kept; the repaint clears
   * the ticks from the scrollbar.
   */
  private void reset() {
    for (int i = 0; i < locationInfos.size(); i++) {
      FindInfo findInfo = (FindInfo)locationInfos.get(i);
      textComponent.getHighlighter().removeHighlight(findInfo.tag);
    }

    lastSelected = -1;
    locationInfos.clear();

    if (scrollBar != null) {
      scrollBar.repaint();
    }
  }

  /**
   * dir is +1 or -1, and the index wraps at both ends: with 3 matches, stepping forward from index
   * 2 gives 3, which wraps to 0, and stepping back from -1 gives -2, which wraps to 2.
   */
  private void select(int dir) {
    // The old current match goes back to the all-matches color before the index moves; on an empty
    // list lastSelected is -1, so this is skipped.
    if (lastSelected > -1) {
      highlight( (FindInfo)locationInfos.get(lastSelected), allPainter);
    }

    if (locationInfos.size() == 0) {
      return;
    }

    lastSelected += dir;

    if (lastSelected >= locationInfos.size()) {
      lastSelected = 0;
    }
    else if (lastSelected < 0) {
      lastSelected = locationInfos.size() - 1;
    }

    FindInfo info = (FindInfo)locationInfos.get(lastSelected);
    highlight(info, currentPainter);

    try {
      // The union of the rectangles at the start and end offsets keeps both ends of the match in
      // view, even when the match wraps onto a second line.
      Rectangle rectangle = textComponent.modelToView(info.start);
      Rectangle view =
          rectangle.union(textComponent.modelToView(info.end));
      textComponent.scrollRectToVisible(view);
    }
    catch (BadLocationException e) {
      Log.debug("Searcher", e);
    }

    if (scrollBar != null) {
      scrollBar.repaint();
    }
  }

  /**
   * Selects the next result.
   */
  public void selectNext() {
    select(1);
  }

  /**
   * Selects the previous result.
   */
  public void selectPrevious() {
    select(-1);
  }

  /**
   * Any old highlight is removed before the new one is added, so a match never carries two
   * highlights; the new tag is stored so reset can remove it.
   */
  private void highlight(FindInfo info,
                         Highlighter.HighlightPainter p) {
    try {
      if (info.tag != null) {
        textComponent.getHighlighter().removeHighlight(info.tag);
      }
      info.tag = textComponent.getHighlighter().addHighlight(info.start,
          info.end, p);
    }
    catch (BadLocationException e) {
      Log.debug(e.getMessage());
    }
  }

  /**
   * Replaces the pane's vertical scrollbar with the tick-painting one; select and reset repaint it
   * only once it exists.
   */
  public void installScrollBar(JScrollPane scrollPane) {
    scrollBar = new ScrollBar(scrollPane.getViewport());
    scrollPane.setVerticalScrollBar(scrollBar);
  }

  /**
   * A vertical scrollbar that draws a gray tick per match and a current-colored tick for the
   * selected match, reading the outer class's match list directly.
   */
  protected class ScrollBar extends JScrollBar implements UIResource {
    private boolean unitIncrementSet;
    private boolean blockIncrementSet;
    private JViewport viewport;
    private static final int TICK_INDENT = 4;

    public ScrollBar(JViewport viewport) {
      super(JScrollBar.VERTICAL);
      this.viewport = viewport;
      // Line wrapping moves text when the width changes, so the stored fractions are recomputed on
      // every resize of the text component.
      textComponent.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          updatePositions();
        }
      });
    }

    /**
     * If <code>unitIncrement</code> has been set here,
     * or the <code>client</code> is not a <code>Scrollable</code>
     * then this method behaves like the superclass's method.
     * Otherwise the unit increment is determined by passing
     * one of the following values as the <code>orientation</code>
     * argument to the <code>Scrollable</code> client's
     * <code>getScrollableUnitIncrement</code> method:
     * <ul>
     * <li><code>SwingConstants.VERTICAL</code> when
     *      the scrollbar's orientation is vertical
     * <li><code>SwingConstants.HORIZONTAL</code> when
     *      the scrollbar's orientation is horizontal
     * </ul>
     *
     * @see JScrollBar#setUnitIncrement
     * @see JScrollBar#getUnitIncrement
     */
    public void setUnitIncrement(int unitIncrement) {
      unitIncrementSet = true;
      super.setUnitIncrement(unitIncrement);
    }

    /**
     * Unless an increment was set explicitly, the viewport's Scrollable view is asked for the unit
     * increment over the current visible rectangle.
     */
    public int getUnitIncrement(int direction) {
      if (!unitIncrementSet && (viewport.getView() instanceof Scrollable)) {
        Scrollable view = (Scrollable)viewport.getView();
        Rectangle vr = viewport.getViewRect();
        return view.getScrollableUnitIncrement(vr, getOrientation(),
            direction);
      }
      else {
        return super.getUnitIncrement(direction);
      }
    }


    /**
     * If {@code blockIncrement} has been set here, or the client is
     * not a {@code Scrollable} then this method behaves like the superclass's
     * method. Otherwise the block increment is determined by passing one
     * of the following values as the {@code orientation} argument
     * to the {@code Scrollable} client's {@code getScrollableBlockIncrement}
     * method:
     * <ul>
     * <li>{@code SwingConstants.VERTICAL} when the scrollbar's orientation
     *     is vertical
     * <li>{@code SwingConstants.HORIZONTAL} when the scrollbar's orientation
     *     is horizontal
     * </ul>
     *
     * @see JScrollBar#setBlockIncrement
     * @see JScrollBar#getBlockIncrement
     */
    public void setBlockIncrement(int blockIncrement) {
      blockIncrementSet = true;
      super.setBlockIncrement(blockIncrement);
    }

    /**
     * The block increment falls back to the viewport's visible extent when it was not set and the
     * view is not Scrollable.
     */
    public int getBlockIncrement(int direction) {
      if (blockIncrementSet) {
        return super.getBlockIncrement(direction);
      }
      else if (viewport.getView() instanceof Scrollable) {
        Scrollable view = (Scrollable)viewport.getView();
        Rectangle vr = viewport.getViewRect();
        return view.getScrollableBlockIncrement(vr, getOrientation(), direction);
      }
      else if (getOrientation() == JScrollBar.VERTICAL) {
        return viewport.getExtentSize().height;
      }
      else {
        return viewport.getExtentSize().width;
      }
    }

    protected void paintComponent(Graphics g) {
      super.paintComponent(g);

      Insets insets = getInsets();
      int width = getWidth() - insets.left - insets.right;
      int x0 = insets.left;

      // Each child component's height is subtracted to get the track height, and y0 becomes the
      // smallest child bottom edge: with 15 px children at y 0 and 185 in a 200 px bar, the height
      // is 170 and y0 is 15.
      int height = getHeight();
      int y0 = Integer.MAX_VALUE;

      for (int i = 0; i < getComponentCount(); i++) {
        Component c = getComponent(i);
        height -= c.getHeight();
        y0 = Math.min(c.getY() + c.getHeight(), y0);
      }

      Color bkpColor = g.getColor();

      g.setColor(Color.GRAY);

      for (int i = 0; i < locationInfos.size(); i++) {
        drawTick(i, x0, y0, width, height, g);
      }

      // The current tick is drawn last, in its own color, so it covers the gray tick at the same
      // spot.
      if (lastSelected > -1) {
        g.setColor(CURRENT_COLOR);
        drawTick(lastSelected, x0, y0, width, height, g);
      }

      g.setColor(bkpColor);
    }

    private void drawTick(int i, int x0, int y0, int width, int height,
                          Graphics g) {
      FindInfo findInfo = (FindInfo)locationInfos.get(i);
      // The fraction is scaled to the track: a fraction of 0.5 with a height of 171 gives
      // round(85.0) = 85 px below y0. The line is inset by 4 px on the left and 6 px on the right.
      int y = (int)Math.round(findInfo.y * (height - 1));
      g.drawLine(x0 + TICK_INDENT, y0 + y, x0 + width - (TICK_INDENT + 2),
                 y0 + y);
    }
  }

  /**
   * start is inclusive and end exclusive, as Matcher reports them; tag is the Highlighter handle,
   * null until the first highlight; y is the fraction computed in updatePositions.
   */
  private static class FindInfo {
    int start;
    int end;

    Object tag;
    double y;

    public FindInfo(int start, int end) {
      this.start = start;
      this.end = end;
    }
  }

  /**
   * A non-modal dialog owned by the text component's frame, holding the search field and the back
   * and forward buttons.
   */
  private class SearchWindow extends JDialog {

    JTextField searchField = new JTextField(10);

    public SearchWindow() {
      super(GUIUtilities.getFrame(textComponent), "Find", false);
      getContentPane().add(searchField);
      searchField.getDocument().addDocumentListener(new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {
          startSearch();
        }

        public void insertUpdate(DocumentEvent e) {
          startSearch();
        }

        public void removeUpdate(DocumentEvent e) {
          startSearch();
        }

        // This searches live on every edit; text shorter than two characters clears the results
        // instead of searching.
        private void startSearch() {
          String text = searchField.getText();
          if (text.length() < 2) {
            reset();
            return;
          }
          else {
            try {
              startNewSearch(text);
            }
            catch (PatternSyntaxException ex) {
              // An incomplete expression while typing finds nothing yet.
              Log.debug(ex.getMessage());
            }
          }
        }
      });
      // Pressing Enter runs the search directly, so even a single character is searched.
      searchField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            startNewSearch(searchField.getText());
          }
          catch (PatternSyntaxException ex) {
            // An incomplete expression finds nothing yet.
            Log.debug(ex.getMessage());
          }
        }
      });

      bindSearchActions(getRootPane());
      // The layout is set after the field is added; BoxLayout places the components in the order
      // they were added: field, back, forward.
      BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.X_AXIS);
      getContentPane().setLayout(boxLayout);
      getContentPane().add(new JButton(prevAction));
      getContentPane().add(new JButton(nextAction));
      addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // Clearing the field fires removeUpdate, whose startSearch sees an empty text and resets
          // again.
          reset();
          searchField.setText("");
        }
      });
    }
  }

  /**
   * Filled the first time any action constructor runs, then passed with each icon path to
   * ImageUtilities.getImageIcon.
   */
  static Class searcherClass;

  private class ResetSearchAction extends AbstractAction {

    public ResetSearchAction() {
      super("Reset",
            ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/icons/delete16.png",
                searcherClass ==
                null ? searcherClass = Searcher.classForName(
                    "de.fendedor.ipsi.text.Searcher") : searcherClass),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      putValue(AbstractAction.SHORT_DESCRIPTION, "Stop search");
    }

    public void actionPerformed(ActionEvent e) {
      // Besides clearing the results, this hides the dialog and empties its field; emptying the
      // field triggers one more reset through the document listener.
      reset();

      if (searchWindow != null) {
        searchWindow.setVisible(false);
        searchWindow.searchField.setText("");
      }
    }

  }

  private class PreviousOccuranceAction extends AbstractAction {

    public PreviousOccuranceAction() {
      super("Back",
            ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/icons/back.png",
                searcherClass ==
                null ? searcherClass = Searcher.classForName(
                    "de.fendedor.ipsi.text.Searcher") : searcherClass),
            SEARCH_PREV_KEY);
      putValue(AbstractAction.SHORT_DESCRIPTION, "Previous occurrence");
    }

    public void actionPerformed(ActionEvent e) {
      selectPrevious();
    }
  }

  private class NextOccuranceAction extends AbstractAction {

    public NextOccuranceAction() {
      super("Forward",
            ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/icons/forward.png",
                searcherClass ==
                null ? searcherClass = Searcher.classForName(
                    "de.fendedor.ipsi.text.Searcher") : searcherClass),
            SEARCH_NEXT_KEY);
      putValue(AbstractAction.SHORT_DESCRIPTION, "Next occurrence");
    }

    public void actionPerformed(ActionEvent e) {
      selectNext();
    }
  }

  private class SearchAction extends AbstractAction {

    public SearchAction() {
      super("Search",
            ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/utils/actions/res/find.png",
                searcherClass ==
                null ? searcherClass = Searcher.classForName(
                    "de.fendedor.ipsi.text.Searcher") : searcherClass),
            SEARCH_KEY);
      putValue(AbstractAction.SHORT_DESCRIPTION, "Search in chat");
    }

    public void actionPerformed(ActionEvent e) {
      if (searchWindow == null) {
        searchWindow = new SearchWindow();
      }

      // The start point is the top-left corner of the visible part of the text component,
      // converted to screen coordinates.
      Rectangle visibleRect = textComponent.getVisibleRect();
      Point location = new Point(visibleRect.getLocation());
      SwingUtilities.convertPointToScreen(location, textComponent);

      searchWindow.pack();
      Dimension size = searchWindow.getSize();
      // Moving up and left by the dialog size puts the dialog's lower-right corner on that point:
      // a corner at (300,200) with a 180 by 40 dialog gives (120,160), which then passes through
      // GUIUtilities.getVisibleRectangle.
      location.x -= size.width;
      location.y -= size.height;

      Rectangle bounds = GUIUtilities.getVisibleRectangle(new Rectangle(
          location, size));
      searchWindow.setLocation(bounds.x, bounds.y);

      searchWindow.show();
    }
  }

  /**
   * A demo: a line-wrapping text area with a searcher and the tick scrollbar, shown in a test
   * frame.
   */
  public static void main(String[] args) {
    try {
      TestFrame.initLookAndFeel();

      JTextArea pane = new JTextArea();
      pane.setWrapStyleWord(false);
      pane.setLineWrap(true);

      Searcher searcher = new Searcher(pane);
      JScrollPane scrollPane = new JScrollPane(pane);
      searcher.installScrollBar(scrollPane);
      TestFrame.showTestFrame(scrollPane);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
   * exception as its cause, so it can be used inside the constructor argument expressions above.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)
          new NoClassDefFoundError().initCause(e);
    }
  }

}
