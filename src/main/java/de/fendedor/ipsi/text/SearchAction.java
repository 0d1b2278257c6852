/*
 * An action bound to Ctrl+F that asks for a search string in an input dialog placed over the
 * searcher's text component, then starts a new search on the given Searcher.
 */
package de.fendedor.ipsi.text;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.actions.AbstractAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class SearchAction extends AbstractAction {

  private Searcher searcher;

  public SearchAction(Searcher searcher) {
    super("Search",
          KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                 KeyEvent.CTRL_DOWN_MASK));
    this.searcher = searcher;
  }

  public void actionPerformed(ActionEvent e) {
    // If the dialog is cancelled it returns null, and startNewSearch treats null as a reset with
    // no new search.
    String searchString =
        JOptionPane.showInputDialog(searcher.getTextComponent(),
                                    "Search for:");
    try {
      searcher.startNewSearch(searchString);
    }
    catch (PatternSyntaxException ex) {
      // An incomplete expression finds nothing.
      Log.debug(ex.getMessage());
    }
  }

}
