/*
 * A simple notepad window: a word-wrapping text area inside a scroll pane, with a toolbar and an
 * edit menu that share one cut, one copy and one paste action instance. The constructor builds the
 * actions and content first, then the menu bar, and sets the text last, because both the toolbar
 * and the menu read the action fields. main sets a look and feel and the German default locale,
 * then shows an empty frame that exits on close.
 */
package de.fendedor.ipsi.text;

import de.fendedor.ipsi.utils.actions.CloseWindowAction;
import de.fendedor.ipsi.utils.actions.CopyAction;
import de.fendedor.ipsi.utils.actions.CutAction;
import de.fendedor.ipsi.utils.actions.PasteAction;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.GUIConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class NotepadFrame extends JFrame implements GUIConstants {

  /**
   * There is a single text area instance, so the layout and setText work on the same component.
   */
  private JTextArea textArea = new JTextArea();
  private Action copyAction, pasteAction, cutAction;
  // actions

  public NotepadFrame(){
    this("");
  }

  /**
   * Order matters: createGUI fills the action fields that createMenuBar reads, so swapping these
   * two calls would hand null actions to the menu items.
   */
  public NotepadFrame(String text) {
    super("Notepad");
    createGUI();
    setJMenuBar(createMenuBar());
    setSize(new Dimension(400, 300));
    setText(text);
  }

  private void createGUI() {
    cutAction = new CutAction();
    copyAction = new CopyAction();
    pasteAction = new PasteAction();

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(createToolBar(), BorderLayout.NORTH);
    getContentPane().add(createMainPanel(), BorderLayout.CENTER);
    // Closing the window does nothing by default, so an embedding caller decides what closing
    // means; main replaces this with EXIT_ON_CLOSE.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar("Notepad");
    toolBar.add(cutAction);
    toolBar.add(copyAction);
    toolBar.add(pasteAction);
    return toolBar;
  }

  private JPanel createMainPanel() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    BorderFactory.addWindowSpaceNWSE(mainPanel);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    // Word wrap is on, so lines break at word boundaries and only vertical scrolling is normally
    // needed.
    mainPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);

    return mainPanel;
  }

  private JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    // Only the edit menu is put into the menu bar.
    menuBar.add(createEditMenu());
    return menuBar;
  }

  private JMenu createFileMenu() {
    JMenuItem closeMenuItem = new JMenuItem(new CloseWindowAction(this));

    JMenu fileMenu = new JMenu("Datei");
    fileMenu.setMnemonic('D');
    fileMenu.add(closeMenuItem);
    return fileMenu;
  }

  private JMenu createEditMenu() {
    JMenu editMenu = new JMenu("Bearbeiten");
    editMenu.setMnemonic('B');
    JMenuItem cut = new JMenuItem(cutAction);
    // Icons are removed from the menu entries only, while the toolbar buttons use the same action
    // objects unchanged.
    cut.setIcon(null);
    editMenu.add(cut);
    JMenuItem copy = new JMenuItem(copyAction);
    copy.setIcon(null);
    editMenu.add(copy);
    JMenuItem paste = new JMenuItem(pasteAction);
    paste.setIcon(null);
    editMenu.add(paste);

    return editMenu;
  }

  public void setText(String text) {
    textArea.setText(text);
    // The caret moves back to offset 0, so the view starts at the beginning of newly set text.
    textArea.setCaretPosition(0);
  }

  public static void main(String[] args) {
    try {
      // If the look and feel class cannot be loaded, the stack trace is printed and the current
      // look and feel stays.
      UIManager.setLookAndFeel("de.fendedor.ipsi.plaf.ConcertLookAndFeel");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    Locale.setDefault(Locale.GERMANY);

    NotepadFrame frame = new NotepadFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // These bounds replace the 400 by 300 size set in the constructor.
    frame.setBounds(0, 0, 300, 200);
    frame.show();
  }
}
