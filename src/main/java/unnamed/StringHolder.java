/*
 * Builds one string at class load by XORing each character of an embedded char array with a fixed
 * key combined with a salt chosen by position, and exposes a replaceable static string array
 * through setCache and getCache. The static initializer allocates that array only when none has
 * been set yet, then runs a two-phase loop that alternates transforming one character and checking
 * whether all characters are done.
 */
package unnamed;

public class StringHolder {

   private static final String text;
   static final String alias;
   private static String[] cache;

   // Decodes the embedded string.
   static {
      if (getCache() == null) {
         setCache(new String[3]);
      }

      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      int limit = length;
      char[] target = chars;
      int key = 121;
      int phase;
      if (length <= 1) {
         phase = 0;
      } else {
         phase = 1;
      }
      while (true) {
         // With no characters the loop stops at once, assigning both final fields without entering
         // either phase.
         if (length == 0) { text = ""; alias = null; break; }
         if (phase == 0) {
            int mixKey = key;
            char[] source = target;
            int sourceIndex = index;
            while (true) {
               char[] output = source;
               int outputIndex = sourceIndex;
               int outputKey = mixKey;
               char original = source[sourceIndex];
               int salt;
               // The salt repeats every seven positions; for example, at index 0 the character is
               // XORed with 121 ^ 93 = 36.
               switch (index % 7) {
               case 0:
                  salt = 93;
                  break;
               case 1:
                  salt = 88;
                  break;
               case 2:
                  salt = 10;
                  break;
               case 3:
                  salt = 63;
                  break;
               case 4:
                  salt = 7;
                  break;
               case 5:
                  salt = 83;
                  break;
               default:
                  salt = 86;
                  break;
               }
               output[outputIndex] = (char) (original ^ (outputKey ^ salt));
               index++;
               // The key stays fixed at 121, so this inner loop always handles exactly one
               // character before control returns to the length check.
               if (key != 0) {
                  break;
               }
               mixKey = key;
               source = target;
               sourceIndex = key;
            }
            phase = 1;
            continue;
         }
         int currentLimit = limit;
         char[] buffer = target;
         int bufferKey = key;
         limit = currentLimit;
         // Once index reaches the array length, every character has been transformed, so the
         // interned result is stored and the loop ends.
         if (currentLimit <= index) {
            String value = new String(target).intern();
            int finalLimit = limit;
            text = value;
            String copy = StringHolder.text;
            alias = null;
            break;
         }
         phase = 0;
      }
   }

   public static void setCache(String[] values) {
      cache = values;
   }

   public static String[] getCache() {
      return cache;
   }

   private StringHolder() {
   }
}
