package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeywordFileParser {

   private static final String[] strings;

   // Decodes the string table used by the parser.
   static {
      String[] decoded = new String[6];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0005';
      int position = -1;
      outer: while (true) {
         if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
         int key = 16;
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            int previousPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int limit = charCount;
            char[] target = chars;
            int currentKey = key;
            int phase;
            if (charCount <= 1) {
               phase = 0;
            } else {
               phase = 1;
            }
            while (true) {
               if (phase != 0) {
                  int currentLimit = limit;
                  char[] buffer = target;
                  int bufferKey = currentKey;
                  limit = currentLimit;
                  if (currentLimit <= charIndex) {
                     String value = new String(target).intern();
                     int finalLimit = limit;
                     switch (currentPass) {
                     case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                           chunkLength = encoded.charAt(position);
                           break;
                        }
                        strings = decoded;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                           chunkLength = encoded.charAt(position);
                           continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0003';
                        position = -1;
                        break;
                     }
                     key = 76;
                     position++;
                     chunk = encoded.substring(position, position + chunkLength);
                     pass = 0;
                     break;
                  }
                  phase = 0;
                  continue;
               }
               int mixKey = currentKey;
               char[] source = target;
               int sourceIndex = charIndex;
               while (true) {
                  char[] output = source;
                  int outputIndex = sourceIndex;
                  int outputKey = mixKey;
                  char original = source[sourceIndex];
                  int salt;
                  switch (charIndex % 7) {
                  case 0:
                     salt = 43;
                     break;
                  case 1:
                     salt = 94;
                     break;
                  case 2:
                     salt = 56;
                     break;
                  case 3:
                     salt = 16;
                     break;
                  case 4:
                     salt = 114;
                     break;
                  case 5:
                     salt = 7;
                     break;
                  default:
                     salt = 92;
                     break;
                  }
                  output[outputIndex] = (char) (original ^ (outputKey ^ salt));
                  charIndex++;
                  if (currentKey != 0) {
                     phase = 1;
                     break;
                  }
                  mixKey = currentKey;
                  source = target;
                  sourceIndex = currentKey;
               }
            }
         }
      }
   }

   /** The sections read by parseFile: each section's lines, by its name; and the values of its key=value lines. */
   final Map<String, List<String>> sections = new HashMap<>();
   final Map<String, String> values = new HashMap<>();

   void parseFile(String path) {
      try {
         int[] flags = Defaults.flags();
         File file = new File(path);
         int[] guard = flags;
         try {
            Throwable failure = null;
            Object pending = null;
            try {
               InputStream stream = new FileInputStream(file);
               try {
                  InputStreamReader streamReader = new InputStreamReader(stream);
                  BufferedReader reader = new BufferedReader(streamReader);
                  int lineNumber = 0;
                  int inSection = 0;
                  List entries = null;
                  String sectionName = "";
                  lines: while (true) {
                     String line;
                     if ((line = reader.readLine()) == null) {
                        reader.close();
                        Object released = null;
                        break;
                     }
                     lineNumber++;
                     Exception headerError;
                     header: {
                        if (line.trim().startsWith(strings[1])) {
                           String[] parts = line.trim().split(" ");
                           sectionName = parts[1];
                           int partIndex = 2;
                           Exception nameError;
                           int state;
                           try {
                              if (guard != null) {
                                 state = 1;
                              } else {
                                 state = 0;
                              }
                           } catch (Exception ex) {
                              nameError = ex;
                              throw passThrough(nameError);
                           }
                           while (true) {
                              nameEnd: {
                                 if (state == 0) {
                                    try {
                                       if (strings[5].equals(parts[partIndex].trim().toLowerCase()) && guard != null) {
                                          break nameEnd;
                                       }
                                    } catch (Exception ex) {
                                       nameError = ex;
                                       break;
                                    }
                                    sectionName = sectionName + " " + parts[partIndex];
                                    partIndex++;
                                    state = 1;
                                    continue;
                                 }
                                 if (partIndex < parts.length) {
                                    state = 0;
                                    continue;
                                 }
                              }
                              inSection = 1;
                              entries = new ArrayList<>();
                              try {
                                 sections.put(sectionName, entries);
                                 if (guard == null) {
                                    break header;
                                 }
                                 continue lines;
                              } catch (Exception ex) {
                                 headerError = ex;
                                 throw passThrough(headerError);
                              }
                           }
                           throw passThrough(nameError);
                        }
                     }
                     Exception lineError;
                     lineFailed: {
                        Exception entryError;
                        entryFailed: {
                           notFooter: {
                              try {
                                 if (!line.trim().startsWith(strings[4])) {
                                    break notFooter;
                                 }
                              } catch (Exception ex) {
                                 headerError = ex;
                                 throw passThrough(headerError);
                              }
                              inSection = 0;
                              try {
                                 if (guard != null) {
                                    continue;
                                 }
                              } catch (Exception ex) {
                                 entryError = ex;
                                 break entryFailed;
                              }
                           }
                           try {
                              try {
                                 if (inSection == 0) {
                                    continue;
                                 }
                                 entries.add(line.trim());
                                 if (!line.trim().startsWith(strings[0])) {
                                    continue;
                                 }
                              } catch (Exception ex) {
                                 lineError = ex;
                                 break lineFailed;
                              }
                           } catch (Exception ex) {
                              entryError = ex;
                              break entryFailed;
                           }
                           String[] pair = line.trim().split(strings[3]);
                           pair[0].trim();
                           String value = pair[1].trim();
                           if (value.startsWith("")) {
                              value = value.substring(1);
                           }
                           values.put(sectionName, value);
                           continue;
                        }
                        try {
                           throw passThrough(entryError);
                        } catch (Exception ex) {
                           lineError = ex;
                        }
                     }
                     throw passThrough(lineError);
                  }
               } catch (Throwable readError) {
                  failure = readError;
                  try {
                     if (stream != null) {
                        stream.close();
                     }
                  } catch (Exception closeError) {
                     throw passThrough(closeError);
                  }
                  throw failure;
               }
               try {
                  if (stream != null) {
                     stream.close();
                  }
               } catch (Exception closeError) {
                  throw passThrough(closeError);
               }
            } catch (Throwable openError) {
               done: {
                  Exception suppressError;
                  suppressFailed: {
                     Exception checkError;
                     checkFailed: {
                        if (failure == null) {
                           failure = openError;
                           try {
                              if (guard != null) {
                                 break done;
                              }
                           } catch (Exception ex) {
                              checkError = ex;
                              break checkFailed;
                           }
                        }
                        try {
                           try {
                              if (failure != openError) {
                                 failure.addSuppressed(openError);
                              }
                              break done;
                           } catch (Exception ex) {
                              suppressError = ex;
                              break suppressFailed;
                           }
                        } catch (Exception ex) {
                           checkError = ex;
                        }
                     }
                     try {
                        throw passThrough(checkError);
                     } catch (Exception ex) {
                        suppressError = ex;
                     }
                  }
                  throw passThrough(suppressError);
               }
               throw failure;
            }
         } catch (Exception ex) {
            Log.logger.error(strings[2] + path);
            Log.logger.error(Log.stackTrace(ex));
         }
      } catch (Throwable undeclared) {
         throw rethrowUnchecked(undeclared);
      }
   }

   private static Exception passThrough(Exception exception) {
      return exception;
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
