/*
 * Checks that the menu built from menuconf.xml holds a single menu with a single item, labelled
 * with the quit text that the client's frame also shows.
 */
package de.fendedor.ipsi.concertchat.client;

import static org.junit.Assert.assertEquals;

import de.fraunhofer.ipsi.fenvenix.common.util.URLHelper;

import javax.swing.JMenuBar;

import org.junit.Test;

public class MenuBuilderTest {

    @Test
    public void buildsTheQuitItemFromMenuconf() {
        // as ChatApplet asks for it: resolved against the working directory, found on the class path
        JMenuBar menuBar = MenuBuilder.buildMenu(URLHelper.getURL("menuconf.xml"), new ChatApplet());

        // One menu with one item; a larger configuration fails this test.
        assertEquals(1, menuBar.getMenuCount());
        assertEquals(1, menuBar.getMenu(0).getItemCount());
        assertEquals("Quit ConcertChat", menuBar.getMenu(0).getItem(0).getText());
    }
}
