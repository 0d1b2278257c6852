package de.fendedor.ipsi.concertchat.client;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuBar;

import org.junit.Test;

public class MenuBuilderTest {

    @Test
    public void buildsTheQuitItemFromMenuconf() {
        final Action quit = new AbstractAction("Quit ConcertChat") {
            public void actionPerformed(ActionEvent e) {
            }
        };
        JMenuBar menuBar = MenuBuilder.buildMenu(
                getClass().getClassLoader().getResource("menuconf.xml").toString(),
                new IActionProvider() {
                    public Action getAction(String name) {
                        return "app.quit".equals(name) ? quit : null;
                    }
                });

        assertEquals(1, menuBar.getMenuCount());
        assertEquals(1, menuBar.getMenu(0).getItemCount());
        assertEquals("Quit ConcertChat", menuBar.getMenu(0).getItem(0).getText());
    }
}
