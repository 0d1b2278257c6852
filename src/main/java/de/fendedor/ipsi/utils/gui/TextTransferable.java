/*
 * Offers one text to the clipboard or a drag as HTML, as a Java String and as plain text. The
 * flavour list is built once, statically. getTransferData answers text/html with the HTML text.
 * Other text requests get the plain text as a String or as a Reader, and anything else is refused.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.StringReader;

/**
 * Transfers a text as HTML, as a String and as plain text.
 */
public class TextTransferable implements Transferable
{
  private static DataFlavor[] flavors;

  static
  {
    try
    {
      flavors = new DataFlavor[] {
          new DataFlavor("text/html;class=java.lang.String"),
          DataFlavor.stringFlavor,
          new DataFlavor("text/plain;class=java.lang.String") };
    }
    catch (ClassNotFoundException e)
    {
      // If the flavour strings cannot be resolved, only the String flavour is offered.
      flavors = new DataFlavor[] { DataFlavor.stringFlavor };
    }
  }

  private String plainText;

  private String htmlText;

  public TextTransferable(String plainText, String htmlText)
  {
    this.plainText = plainText;
    this.htmlText = htmlText;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // A copy, so callers cannot change the shared static array.
    return flavors.clone();
  }

  /**
   * Asks getTransferDataFlavors, so that flavours added by subclasses count too.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    DataFlavor[] supported = getTransferDataFlavors();
    for (int i = 0; i < supported.length; i++)
      if (supported[i] != null && supported[i].equals(flavor))
        return true;
    return false;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // Any text/html flavour gets the HTML String, whatever representation class it asks for.
    if (flavor.isMimeTypeEqual("text/html"))
      return htmlText;
    // stringFlavor has a serialized-object MIME type and is not a text type, so it needs its own
    // test.
    if (flavor.isFlavorTextType() || DataFlavor.stringFlavor.equals(flavor))
    {
      if (String.class.equals(flavor.getRepresentationClass()))
        return plainText;
      if (flavor.isRepresentationClassReader())
        return new StringReader(plainText);
    }
    // Any other flavour is refused here, for example plain text asked for as an InputStream.
    throw new UnsupportedFlavorException(flavor);
  }
}
