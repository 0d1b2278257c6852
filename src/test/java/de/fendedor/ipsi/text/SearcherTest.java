/*
 * Checks that a Searcher is bound to Ctrl+F, highlights every match and moves the current match
 * forward and back. It also checks that its find dialog treats the typed text as a pattern. The
 * helper current recognises the current match only by its highlight colour, and the dialog's field
 * is found by scanning the open windows.
 */
package de.fendedor.ipsi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.junit.Test;

/**
 * The Searcher finds the next and the previous occurrence in a text area.
 */
public class SearcherTest
{
  /**
   * Returns the start of the match highlighted as the current one.
   */
  private static int current(JTextArea area)
  {
    // Every highlight is assumed to use a DefaultHighlightPainter; any other painter would make
    // the cast fail.
    Highlighter.Highlight[] highlights = area.getHighlighter().getHighlights();
    for (int i = 0; i < highlights.length; i++)
    {
      DefaultHighlighter.DefaultHighlightPainter painter =
          (DefaultHighlighter.DefaultHighlightPainter) highlights[i].getPainter();
      // The first highlight in CURRENT_COLOR wins, and -1 means that no match is current.
      if (Searcher.CURRENT_COLOR.equals(painter.getColor()))
        return highlights[i].getStartOffset();
    }
    return -1;
  }

  @Test
  public void findsNextAndPreviousOccurrence()
  {
    JTextArea area = new JTextArea("one cat, two cats, three cats");
    // The area is given a size even though it is never shown in a window.
    area.setSize(400, 100);
    Searcher searcher = new Searcher(area);

    // Ctrl+F in the window opens the search.
    KeyStroke ctrlF = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
    // The key is looked up in the focused-window input map, and the command it yields must lead to
    // the searcher's own search action.
    Object command = area.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ctrlF);
    assertSame(searcher.getSearchAction(), area.getActionMap().get(command));

    searcher.startNewSearch("cat");
    assertEquals(3, area.getHighlighter().getHighlights().length);
    // In "one cat, two cats, three cats", "cat" starts at 4, 13 and 25; a new search makes the
    // first of them current.
    assertEquals(4, current(area));

    searcher.getNextAction().actionPerformed(null);
    assertEquals(13, current(area));
    // The first step back returns from 13 to 4.
    searcher.getPrevAction().actionPerformed(null);
    searcher.getPrevAction().actionPerformed(null);
    // Previous from the first match wraps to the last.
    assertEquals(25, current(area));
  }

  @Test
  public void incompleteExpressionInTheFindFieldFindsNothing()
  {
    JTextArea area = new JTextArea("a (b) c");
    area.setSize(400, 100);
    Searcher searcher = new Searcher(area);
    // Runs the search action, which opens a dialog; the field is taken as the first component of
    // the showing JDialog's content pane.
    searcher.getSearchAction().actionPerformed(null);
    JTextField field = null;
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
    {
      // If several dialogs are showing, the last one found wins.
      if (windows[i] instanceof JDialog && windows[i].isShowing())
        field = (JTextField) ((JDialog) windows[i]).getContentPane().getComponent(0);
    }
    try
    {
      // Typed, then Enter.
      field.setText("(b");
      // postActionEvent acts as Enter. "(b" is an incomplete pattern, so nothing is marked
      // current.
      field.postActionEvent();
      assertEquals(-1, current(area));
      field.setText("(b)");
      // No Enter is posted here, so the search follows the text as it changes. "(b)" is read as a
      // pattern whose group matches "b" at offset 3, not the literal "(b)" at offset 2.
      assertEquals(3, current(area));
    }
    finally
    {
      // Runs whether or not the checks pass.
      searcher.getResetAction().actionPerformed(null);
    }
  }
}
