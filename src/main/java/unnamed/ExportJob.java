/*
 * Provides the shared base for export jobs that take their account, application, output file, log
 * channel and message sink from one ImportSettings context, keep exported and skipped counts,
 * report progress through a replaceable listener, and write results as messages to the context's
 * sink. The static helpers build trees from a Node2 hierarchy: buildBookmarks makes BaseConfig
 * bookmarks, and buildTreeNode and buildOutline make matching BaseConfig and DocumentNode trees,
 * registering each built node in a NodeMap under its source. exportBookmarks builds a page tree
 * through SceneLoader and walks the root, sending each node's rules either to the active item's
 * exporter or to a BaseConfig. It counts those rules in total and by primitive type and logs both.
 * Several branches depend on FeatureFlags, and subclasses supply createBookmark.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public abstract class ExportJob {
   /**
    * Static, so it is shared by every job; when true, exportBookmarks files all rules under the
    * page-tree root and not under per-node configs. The static initializer sets it to false.
    */
   protected static boolean stopped;
   /**
    * Every accessor below reads through this context, so it must be set, as the constructor does,
    * before any of them is called.
    */
   protected @NotNull ImportSettings context;

   /**
    * Returns the context's account; despite the name, no progress value is involved.
    */
   public Account getProgress() {
      return this.getContext().getAccount();
   }

   public Application getPreferences() {
      return this.getContext().getApplication();
   }

   public @NotNull ImportSettings getContext() {
      return this.context;
   }

   /**
    * logStatistics reports these two counts; for example, 10 exported and 3 skipped logs 10, then
    * 7, then 3.
    */
   protected int exportedCount = 0;
   protected int skippedCount = 0;
   public boolean dryRun = false;
   public boolean finished = false;
   protected ColorScheme colorScheme = null;
   /**
    * Receives (done, total) pairs. It starts as the shared default and changes only through
    * setProgressListener.
    */
   protected BiConsumer<Long, Long> progressListener = Defaults.PROGRESS_LISTENER;

   public void setColorScheme(ColorScheme stats) {
      this.colorScheme = stats;
   }

   public File getOutputFile() {
      return this.getContext().getOutputFile();
   }

   public int getExportedCount() {
      return this.exportedCount;
   }

   public int getSkippedCount() {
      return this.skippedCount;
   }

   public Context getLogChannel() {
      return this.getContext().getLogChannel();
   }

   public TaskStatus getMessageSink() {
      return this.getContext().getMessageSink();
   }

   public boolean isSingleFile() {
      return false;
   }

   /**
    * Installs a listener only when the settings carry a start event; otherwise the current
    * listener stays in place.
    */
   protected void bindProgress(ImportSettings event) {
      StartEvent startEvent = event.getStartEvent();
      if (startEvent != null) {
         this.setProgressListener((done, total) -> {
            // The division is done in float, so done 25 of total 200 gives 12.5, which the cast
            // truncates to 12. A total of 0 gives infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int percent = (int)(100.0F * (float)done / (float)total);
            startEvent.setProgress(percent);
         });
      }
   }

   /**
    * A null argument restores the default. A non-null one is kept only while the fallback flag is
    * off; with the flag on, the default is put back right after.
    */
   void setProgressListener(BiConsumer<Long, Long> defaults) {
      boolean fallback = FeatureFlags.isFallback();
      if (defaults != null) {
         this.progressListener = defaults;
         if (!fallback) {
            return;
         }
      }
      this.progressListener = Defaults.PROGRESS_LISTENER;
   }

   protected void logStatistics() {
      this.logMessage(Context.DEFAULT_CATEGORY, new Messages(strings[19]).toString() + this.exportedCount);
      // The middle figure is derived as exported minus skipped, not stored.
      this.logMessage(Context.DEFAULT_CATEGORY, new Messages(strings[11]).toString() + (this.exportedCount - this.skippedCount));
      this.logMessage(Context.DEFAULT_CATEGORY, new Messages(strings[13]).toString() + this.skippedCount);
   }

   public ExportJob(ImportSettings eventContext) {
      this.context = eventContext;
   }

   /**
    * Builds one BaseConfig per node in pre-order, attaches it under lastB when one is given, and
    * returns the config made for parent. The whole subtree shares one bookmarkMap.
    */
   protected static BaseConfig buildBookmarks(Node2 parent,
                                           BaseConfig lastB,
                                              Context args,
                                           NodeMap bookmarkMap) {
      boolean checkNext = FeatureFlags.isChecked();
      if (parent == null) {
         return null;
      } else {
         PropertyMap metadata = parent.getMeta();
         // The id must be present as an Integer in the node's metadata; a missing entry makes the
         // unboxing throw NullPointerException.
         int pid = (Integer)metadata.get(strings[8]);
         BaseConfig current = new BaseConfig(null);
         current.setTitle(parent.getName(), false);
         current.setId((long)pid);
         // The colour is optional; without one, the config keeps whatever colour its constructor
         // gave it.
         Color color = (Color)parent.getMeta().get(strings[1]);
         if (color != null) {
            current.setColor(color);
         }

         if (lastB != null) {
            lastB.addChild(current);
         }

         // The map key is another metadata value of the node, not the numeric id read above.
         bookmarkMap.put(parent.getMeta().get(strings[0]), current);
         if (parent.getChildren() != null) {
            Iterator iterator = parent.getChildren().iterator();
            // Without the flag, the first child is taken before hasNext is checked.
            while (true) {
               if (checkNext) {
                  if (!iterator.hasNext()) {
                     return current;
                  }
                  checkNext = false;
               } else {
                  buildBookmarks((Node2)iterator.next(), current, args, bookmarkMap);
                  checkNext = true;
               }
            }
         }

         return current;
      }
   }

   /**
    * Builds the BaseConfig tree and the DocumentNode tree in step, so each DocumentNode holds the
    * config made for the same source node.
    */
   protected static DocumentNode buildTreeNode(Node2 parent,
                                          ChangeNotifier totalBounds,
                                             DocumentNode lastBox,
                                          Color rootColor,
                                             Context settings,
                                          NodeMap nodeMap,
                                          int[] descriptors,
                                          int position) {
      boolean checked = FeatureFlags.isChecked();
      if (parent == null) {
         return null;
      } else {
         BaseConfig config = new BaseConfig(null);
         config.setTitle(parent.getName(), false);
         // descriptors[0] acts as a running counter shared by the whole recursion. With a start of
         // 0 and position 2, the root gets id 2 and the next nodes in pre-order get 4, 6 and so
         // on.
         int value = descriptors[0] + position;
         config.setId((long)value);
         descriptors[0] = value;
         // With the check flag off, a given root colour is set and then overwritten by the
         // default, so only the flag-on path keeps it.
         if (rootColor != null) {
            config.setColor(rootColor);
            if (!checked) {
               config.setColor(ColorScheme.DEFAULT_COLOR);
            }
         } else {
            config.setColor(ColorScheme.DEFAULT_COLOR);
         }

         // Every node gets level 0 whatever its depth, and one Date instance serves as both its
         // creation time and its stamp.
         int level = 0;
         Date currentDate = new Date();
         config.setLevel(level);
         config.setCreated(currentDate);
         config.stamp(currentDate, false);
         if (lastBox != null) {
            lastBox.getConfig().addChild(config);
         }

         DocumentNode configMap = new DocumentNode(totalBounds);
         configMap.setConfig(config);
         if (lastBox != null) {
            lastBox.addChild(configMap);
         }

         // Records the config and the DocumentNode as a pair under the source node, the form that
         // exportBookmarks reads back with get and getSecond.
         nodeMap.putPair(parent, config, configMap);
         if (parent.getChildren() != null) {
            Iterator iterator = parent.getChildren().iterator();
            boolean checkNext = checked;
            while (true) {
               if (checkNext) {
                  if (!iterator.hasNext()) {
                     return configMap;
                  }
                  checkNext = false;
               } else {
                  buildTreeNode((Node2)iterator.next(), totalBounds, configMap, rootColor, settings, nodeMap, descriptors, position);
                  checkNext = true;
               }
            }
         }

         return configMap;
      }
   }

   /**
    * A null root returns null before the new notifier is used. Otherwise the tree hangs under the
    * notifier's root box and the filled notifier is returned.
    */
   public static ChangeNotifier buildOutline(Node2 rootNode,
                                              Color color,
                                              Context props,
                                           NodeMap bounds,
                                           int[] counts,
                                           int pos) {
      ChangeNotifier totalBounds = new ChangeNotifier(false, null);
      if (rootNode == null) {
         return null;
      } else {
         buildTreeNode(rootNode, totalBounds, totalBounds.getRoot(), color, props, bounds, counts, pos);
         return totalBounds;
      }
   }

   /**
    * Any IOException from the writer reaches the caller after the log line is written.
    */
   public static void writeBookmarks(BaseConfig flattened,
                                      String bookmarksFile) throws IOException {
      Log.logger.info(strings[12]);
      BookmarkWriter.write(flattened, new File(bookmarksFile));
   }

   /**
    * When no console is attached, as with redirected streams, it returns at once without
    * prompting.
    */
   public static void waitForEnter() {
      Console lastC = System.console();
      if (lastC != null) {
         lastC.format(strings[15]);
         lastC.readLine();
      }
   }

   /**
    * Returns the page-tree root from SceneLoader after rules have been attached and counts logged
    * to the message sink.
    */
   public BaseConfig exportBookmarks(Application prefs,
                                      Node2 root,
                                      DocumentNode bounds,
                                      Color color,
                                      boolean useItems,
                                      boolean summary,
                                      @NotNull TaskStatus messageSink,
                                      int[] counts,
                                      boolean idToGuid,
                                      ExportOptions toc) {
      boolean checked = FeatureFlags.isChecked();
      Log.logger.debug(strings[18]);
      NodeMap metadataMap = new NodeMap();
      // When no active item or no exporter is found, every rule is added straight to a BaseConfig.
      ActiveItem lastD = App.findActiveItem(bounds);
      // metadataMap is handed over for filling here, so the traversal can look up each node's own
      // config and bounds.
      BaseConfig parent = SceneLoader.buildPageTree(null, root, prefs, bounds, color, useItems, summary, messageSink, metadataMap);
      if (useItems) {
         Log.logger.debug(strings[3]);
         if (!checked) {
            Log.logger.debug(strings[2]);
         }
      } else {
         Log.logger.debug(strings[2]);
      }

      NodeMap bookmarkMap = new NodeMap();
      // An AtomicInteger is used because the lambda cannot reassign a local int; it numbers every
      // rule seen in the walk.
      AtomicInteger numberOfTransmits = new AtomicInteger(0);
      root.traverse((cmdV) -> {
         boolean fallback = FeatureFlags.isFallback();
         List<AddNotification> cmd = cmdV.getRules();
         // Nodes without a rule list add nothing to the counts.
         if (cmd == null) {
            return;
         }

         BaseConfig current;
         DocumentNode currentBounds;
         // Per-node targets are used only while stopped is false and the fallback flag is off;
         // otherwise rules go to the root config and its bounds.
         if (!stopped) {
            current = (BaseConfig)metadataMap.get(cmdV);
            currentBounds = (DocumentNode)metadataMap.getSecond(cmdV);
            if (fallback) {
               current = parent;
               currentBounds = current.getBounds();
            }
         } else {
            current = parent;
            currentBounds = current.getBounds();
         }

         Iterator iterator = cmd.iterator();
         // With the fallback flag, the first rule is taken before hasNext is checked.
         boolean checkNext = !fallback;
         while (true) {
            if (checkNext) {
               if (!iterator.hasNext()) {
                  return;
               }
               checkNext = false;
               continue;
            }

            AddNotification node = (AddNotification)iterator.next();
            int count = numberOfTransmits.incrementAndGet();
            // Rules are routed to the exporter only when items are requested and both the active
            // item and its exporter exist. With the fallback flag, they are also added to the
            // config.
            if (useItems && lastD != null && lastD.getExporter() != null) {
               lastD.getExporter().export(node, currentBounds, toc, summary, -1, null);
               if (fallback) {
                  current.addNode(node);
               }
            } else {
               current.addNode(node);
            }

            // Tallies rules per primitive type, starting a new type at 0; two rules of one type
            // leave that key at 2.
            bookmarkMap.put(node.getPrimitiveType(), bookmarkMap.getOrDefault(node.getPrimitiveType(),
               0) + 1);
            // Logs every 5000th rule, so 12000 rules produce lines at 5000 and 10000.
            if (count % 5000 == 0) {
               Log.logger.debug(count + strings[6]);
            }

            checkNext = true;
         }
      });

      // counts[0] is logged as the total, and each later index is logged only when its count is
      // positive. For example, {7, 0, 3} logs 7, skips index 1 and logs index 2 with 3.
      if (counts != null) {
         this.logMessage(Context.DEFAULT_CATEGORY,
            new Messages(strings[14]) + strings[17] + counts[0]);
         int i = 1;
         boolean checkNext = checked;

         while (true) {
            if (checkNext) {
               if (i >= counts.length) {
                  break;
               }
               checkNext = false;
            } else {
               if (counts[i] > 0) {
                  this.logMessage(Context.DEFAULT_CATEGORY,
                     new Messages(strings[10]) + strings[7] + i + strings[16] + counts[i]);
               }

               ++i;
               checkNext = true;
            }
         }
      }

      // Logs the number of rules the traversal handled.
      this.logMessage(Context.DEFAULT_CATEGORY,
            new Messages(strings[20])
               + strings[5] + numberOfTransmits.get());
      // Logs the per-type tally, naming each type through AddNotification.typeName, and then
      // returns the page-tree root.
      Iterator iterator = bookmarkMap.entries().iterator();
      boolean checkNext = checked;

      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return parent;
            }
            checkNext = false;
            continue;
         }

         Map.Entry entry = (Map.Entry)iterator.next();
         int node = (Integer)entry.getKey();
         int kind = (Integer)entry.getValue();
         this.logMessage(Context.DEFAULT_CATEGORY,
               new Messages(strings[21])
                  + strings[4] + AddNotification.typeName(node)
                  + strings[9] + kind);
         checkNext = true;
      }
   }

   public abstract BaseConfig createBookmark();

   /**
    * Every log line in this class goes through here to the context's message sink.
    */
   public void logMessage(String category, String message) {
      this.getMessageSink().addMessage(category, message);
   }

   /**
    * Filled once by the static initializer; the class reads indices 0 to 21 of its 22 slots.
    */
   private static final String[] strings;

   // Decodes the string table.
   static {
      // Builds the table at class load, then assigns strings and sets stopped to false before the
      // class can be used.
      String[] decoded = new String[22];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char segmentLength = '\t';
      int offset = -1;
      outer:
      while (true) {
         // When there is no data, every slot is filled with the same value and the table is
         // published without any per-character work.
         if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            strings = decoded;
            stopped = false;
            break;
         }
         int key = 65;
         offset++;
         // Each segment's length comes from the data character just before it, so the offset
         // advances by that length and then reads the next length.
         String segment = data.substring(offset, offset + segmentLength);
         int nextMode = -1;
         while (true) {
            int mode = nextMode;
            char[] chars = segment.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentKey = key;
            boolean checkDone = charCount > 1;
            while (true) {
               if (checkDone) {
                  if (charCount <= index) {
                     String string = new String(chars).intern();
                     switch (mode) {
                        case 0:
                           decoded[count++] = string;
                           if ((offset += segmentLength) < dataLength) {
                              segmentLength = data.charAt(offset);
                              break;
                           }
                           strings = decoded;
                           stopped = false;
                           break outer;
                        default:
                           decoded[count++] = string;
                           if ((offset += segmentLength) < dataLength) {
                              segmentLength = data.charAt(offset);
                              continue outer;
                           }
                           data = "";
                           dataLength = "".length();
                           segmentLength = '\u0016';
                           offset = -1;
                           break;
                     }
                     key = 45;
                     offset++;
                     segment = data.substring(offset, offset + segmentLength);
                     nextMode = 0;
                     break;
                  }
                  checkDone = false;
                  continue;
               }

               int charKey = currentKey;
               int charIndex = index;
               while (true) {
                  char original = chars[charIndex];
                  int salt;
                  // Picks a salt from seven fixed values by the character's position modulo 7;
                  // each character is XORed with the key combined with that salt.
                  switch (index % 7) {
                     case 0:
                        salt = 60;
                        break;
                     case 1:
                        salt = 59;
                        break;
                     case 2:
                        salt = 29;
                        break;
                     case 3:
                        salt = 67;
                        break;
                     case 4:
                        salt = 101;
                        break;
                     case 5:
                        salt = 6;
                        break;
                     default:
                        salt = 93;
                        break;
                  }
                  chars[charIndex] = (char)(original ^ (charKey ^ salt));
                  index++;
                  if (currentKey != 0) {
                     checkDone = true;
                     break;
                  }
                  charKey = currentKey;
                  charIndex = currentKey;
               }
            }
         }
      }
   }
}
