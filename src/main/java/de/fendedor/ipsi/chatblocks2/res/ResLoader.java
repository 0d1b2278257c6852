package de.fendedor.ipsi.chatblocks2.res;

import de.fendedor.ipsi.utils.ResBundle;

/**
 * Convenience class for loading strings from specific package.
 *
 * <p> Usage example:
 * <pre>
 *   myLabel.setText( ResLoader.get("someKey") )
 * </pre>
 *
 */
public class ResLoader {
   /**
    * Looks up the key in the de.fendedor.ipsi.chatblocks2.res.gui bundle through ResBundle.
    */
   public static String get(String key) {
      return ResBundle.getString("de.fendedor.ipsi.chatblocks2.res.gui", key);
   }
   private ResLoader() {}
}
