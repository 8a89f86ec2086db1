/*
 * Looks up strings in the bralaRio.Resources bundle, loaded once at class initialization; a
 * missing key yields "<undefined>" instead of throwing.
 */
package bralaRio;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

final public class rsc {

   private static final ResourceBundle resBundle = ResourceBundle.getBundle ("bralaRio.Resources");

   private rsc () {}

   public static String str (String key) {
      try {
         return resBundle.getString (key);
      }
      catch (MissingResourceException ex) {
         return "<undefined>";
      }
   }

   public static String str (String key, Object[] args) {
      // On a missing key the pattern is "<undefined>", which has no placeholders, so args are
      // ignored.
      return MessageFormat.format (str (key), args);
   }
}
