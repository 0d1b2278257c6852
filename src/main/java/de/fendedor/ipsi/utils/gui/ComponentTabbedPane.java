/*
 * Panel with a TabSelectorPanel on top and a CardLayout panel in the centre. Each added tab's
 * content becomes a card, and selecting by index updates both the selector panel and the card that
 * is shown.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A tabbed pane whose tabs are components: a TabSelectorPanel holds the tabs, a card panel below
 * shows the content of the selected one. The first tab added is selected.
 */
public class ComponentTabbedPane extends JPanel
{
  private TabSelectorPanel tabSelectorPanel;

  private JPanel contentPanel;

  private ArrayList selectors = new ArrayList();

  public ComponentTabbedPane()
  {
    super(new BorderLayout());
    tabSelectorPanel = new TabSelectorPanel(this);
    contentPanel = new JPanel(new CardLayout());
    contentPanel.setBorder(new TabPanelBorder(1, tabSelectorPanel));
    add(tabSelectorPanel, BorderLayout.NORTH);
    add(contentPanel, BorderLayout.CENTER);
  }

  public void addTab(Component content, Component tab)
  {
    TabSelector selector = tabSelectorPanel.addSelectorFor(tab);
    selectors.add(selector);
    // The selector's identity hash is the card name, and setSelected builds the same key to show
    // that card.
    contentPanel.add(content, String.valueOf(System.identityHashCode(selector)));
    if (selectors.size() == 1)
      setSelected(0);
    revalidate();
  }

  public void setSelected(int index)
  {
    // An index outside the added tabs throws from ArrayList.get.
    TabSelector selector = (TabSelector) selectors.get(index);
    tabSelectorPanel.setSelected(selector);
    ((CardLayout) contentPanel.getLayout()).show(contentPanel, String.valueOf(System.identityHashCode(selector)));
    contentPanel.repaint();
  }
}
