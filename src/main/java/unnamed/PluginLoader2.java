/*
 * Finds, loads and registers plugin objects from jar files and directories, and keeps them in a
 * map keyed by plugin name. The public constructor loads every file under the static paths. It
 * then loads each watched root, registers it with one shared watch service and schedules polling
 * that loads newly created files. For each jar, the manifest's main attribute names a class, a new
 * URLClassLoader over the jar loads it, instantiatePlugin builds the instance with that loader as
 * the thread context loader, and registerPlugin stores and configures it. Messages, extensions and
 * paths come from the static string table, which the static initializer fills before it builds the
 * shared instance.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader2 {

   /**
    * Built in the static initializer with a null host and no paths, so it holds no plugins until
    * loadPath, loadFromFile or loadPlugin is called on it.
    */
   public static final PluginLoader2 instance;
   /**
    * Handed to each plugin's configure call; null for the shared instance and for main.
    */
   @Nullable
   private AppContext3 host;
   /**
    * Entries are keyed by getName(); registerPlugin never stores null, so a present key always
    * maps to a live plugin.
    */
   private final Map<String, PluginLoader> plugins;
   /**
    * Index i holds the key for watchedPaths[i]; replaced by an empty array when watch setup fails
    * with anything other than a missing file.
    */
   private final WatchKey[] watchKeys;
   /**
    * Read by fixed position for log text, file extensions, URL parts and directory names.
    */
   private static final String[] strings;


   /**
    * FilenameUtils.getExtension returns the text after the last dot without the dot, and the match
    * is exact and case-sensitive. In debug mode either of two extensions is accepted, otherwise
    * only one.
    */
   private FilenameFilter pluginFilter() {
      return CheckItem.DebugMode.isActive()?(file, s) -> {
         return strings[7].equals(FilenameUtils.getExtension(s))?true:strings[10].equals(FilenameUtils.getExtension(s));
      }:(file, s) -> {
         return strings[17].equals(FilenameUtils.getExtension(s));
      };
   }

   /**
    * Always throws, so instances come only from the three-argument constructor.
    */
   private PluginLoader2() {
      throw new IllegalAccessError(strings[40]);
   }

   public PluginLoader2(@Nullable AppContext3 host, File[] staticPaths, File[] watchedPaths) {
      this.plugins = new HashMap();
      // Set before any loadPath call, because every registration passes the host to configure.
      this.host = host;
      File[] paths = staticPaths;
      int pathCount = staticPaths.length;

      int i;
      for(i = 0; i < pathCount; ++i) {
         File staticPath = paths[i];
         Log.logger.debug(strings[51] + staticPath);
         this.loadPath(staticPath);
      }

      WatchKey[] keys = new WatchKey[watchedPaths.length];

      try {
         // The watch service is created only when there is at least one watched path, and all keys
         // share it.
         if(watchedPaths.length > 0) {
            WatchService watchService = FileSystems.getDefault().newWatchService();

            for(i = 0; i < watchedPaths.length; ++i) {
               File watchedRoot = watchedPaths[i];
               Log.logger.debug(strings[55] + watchedRoot);
               this.loadPath(watchedRoot);
               // Only the root directory itself is registered, so files in its subdirectories
               // raise no events.
               keys[i] = watchedRoot.toPath().register(watchService, new WatchEvent.Kind[]{StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY});
               // Scheduled once per registered root, so two watched roots schedule two polls.
               Scheduler.schedule(this::pollWatchEvents, 500L);
            }
         }
      } catch (NoSuchFileException e) {
         // The keys array is kept as it stands, so slots from the failing root onward stay unset.
         Log.logger.warn(strings[15]);
      } catch (Exception e) {
         Log.logger.error(Log.stackTrace(e));
         // With an empty key array, pollWatchEvents has nothing to iterate.
         keys = new WatchKey[0];
      }

      this.watchKeys = keys;
      if(Checks.isDevelopment()) {
         // Each entry reads "name<sep>class[<sep>library dirs]".
         String[] pluginDirs = new String[0];
         int dirCount = pluginDirs.length;

         for(int index = 0; index < dirCount; ++index) {
            String plugin = pluginDirs[index];
            String[] parts = plugin.split(strings[19]);
            String pluginName = parts[0];
            String pluginPackage = parts[1];
            // The plugin's directory is a fixed prefix from the table joined to the name part. The
            // class part goes in as pluginPackage, and the optional third part goes in as
            // customRoot.
            Path pluginPath = Paths.get(strings[54] + pluginName);
            String pluginClass = null;
            if(parts.length == 3) {
               pluginClass = parts[2];
            }

            this.loadPluginFromPath(pluginPath, pluginPackage, pluginClass);
         }
      }

   }

   /**
    * pollEvents does not block, so each call drains only the events already queued on each key and
    * then returns. Created files go through loadFromFile. For deleted ones, the jar is reopened to
    * find a name for onPluginRemoved.
    */
   private void pollWatchEvents() {
      if(this.watchKeys != null) {
         WatchKey[] keys;
         int keyCount = (keys = this.watchKeys).length;
         int index = 0;

         while(true) {
            if(index >= keyCount) {
               return;
            }

            WatchKey key = keys[index];
            Iterator events = key.pollEvents().iterator();

            while(events.hasNext()) {
               WatchEvent event = (WatchEvent)events.next();
               // Event contexts are relative to the watched directory. With root "plugins" and
               // context "a.jar", the resolved path is "plugins/a.jar".
               Path changedFile = ((Path)key.watchable()).resolve((Path)event.context());
               if(event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                  this.loadFromFile(changedFile.toAbsolutePath().toFile());
               }

               if(event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                  this.onPluginRemoved(this.getPluginName(changedFile.toAbsolutePath().toFile()));
               }
            }

            ++index;
         }
      }
   }

   /**
    * Returns true at once for an id that is already registered. Otherwise the class is loaded
    * through this class's own loader. Success needs both that the name returned by registerPlugin
    * equals id and that isReady() holds. If instantiatePlugin returns null, registerPlugin returns
    * null, id.equals(null) is false, and the result is false. Every caught failure is logged at
    * debug level and yields false.
    */
   public boolean loadPlugin(String id) {
      if(this.isRegistered(id)) {
         return true;
      } else {
         ClassLoader cl = this.getClass().getClassLoader();
         Class pluginClass = null;

         try {
            pluginClass = cl.loadClass(NameResolver.mapTypeDescriptor(id));
            if(pluginClass != null) {
               PluginLoader plugin = this.instantiatePlugin(pluginClass, cl);
               if(!id.equals(this.registerPlugin(plugin, cl))) {
                  return false;
               }

               return plugin.isReady();
            }
         } catch (ClassNotFoundException e) {
            Log.logger.debug(strings[26] + id);
         } catch (InstantiationException e) {
            Log.logger.debug(strings[52] + id);
         } catch (IllegalAccessException e) {
            Log.logger.debug(strings[53] + id);
         } catch (SecurityException e) {
            Log.logger.debug(strings[4] + id);
         } catch (IllegalArgumentException | InvocationTargetException e) {
            Log.logger.debug(strings[13] + id);
         }

         return false;
      }
   }

   /**
    * The manifest's main attribute names the plugin class, and the jar URL wraps the absolute path
    * in a prefix and suffix from the table. A jar with no manifest makes getManifest return null,
    * and the resulting NullPointerException lands in the generic catch. Each call creates a new
    * loader whose parent is the context loader, so loading the same jar twice yields distinct
    * classes. Every failure is logged and returns null.
    */
   private PluginLoader loadJarPlugin(File path) {
      try (JarFile jar = new JarFile(path)) {
         String mainClass = jar.getManifest().getMainAttributes().getValue(strings[32]);
         if(mainClass == null) {
            return null;
         }

         URL[] urls = new URL[]{new URL(strings[12] + path.getAbsolutePath() + strings[8])};
         // The loader is left open, because the plugin class it defined keeps loading through it
         // after the JarFile closes.
         URLClassLoader loader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
         if(mainClass != null) {
            Class pluginClass = loader.loadClass(NameResolver.mapTypeDescriptor(mainClass));
            Log.logger.debug(strings[29] + describeClass(pluginClass));
            return this.instantiatePlugin(pluginClass, loader);
         }

         Log.logger.error(String.format(strings[48]));
      } catch (ClassNotFoundException e) {
         Log.logger.error(String.format(strings[11]));
      } catch (IOException e) {
         Log.logger.error(String.format(strings[33]));
      } catch (InstantiationException e) {
         Log.logger.error(String.format(strings[23]));
         Log.logger.error(Log.stackTrace(e));
      } catch (IllegalAccessException e) {
         Log.logger.error(String.format(strings[41]));
         Log.logger.error(Log.stackTrace(e));
      } catch (Exception e) {
         Log.logger.error(String.format(strings[18]));
         Log.logger.error(Log.stackTrace(e));
      }

      // Reached after any caught exception, and adds a second, general error line.
      Log.logger.error(String.format(strings[1]));
      return null;
   }

   /**
    * Builds a class path from a fixed subpath of pluginPath plus jar URLs gathered from each root,
    * loads pluginPackage as the class name and registers the result. Every caught failure is
    * printed to standard error and returns null. A null instance from instantiatePlugin passes
    * through registerPlugin and is returned as null.
    */
   private PluginLoader loadPluginFromPath(Path pluginPath, String pluginPackage, String customRoot) {
      try {
         ArrayList urlList = new ArrayList();
         urlList.add(pluginPath.resolve(strings[50]).toUri().toURL());
         if(customRoot != null) {
            String[] roots = customRoot.split("");
            String[] rootNames = roots;
            int rootCount = roots.length;

            for(int i = 0; i < rootCount; ++i) {
               String s = rootNames[i];
               urlList.addAll(this.collectJarUrls(pluginPath.resolve(s).toFile(), pluginPath.resolve(strings[39]).toFile()));
            }
         }

         // URLClassLoader.newInstance takes an array, so the raw list is copied out element by
         // element.
         URL[] urls = new URL[urlList.size()];

         for(int i = 0; i < urlList.size(); ++i) {
            urls[i] = (URL)urlList.get(i);
         }

         URLClassLoader loader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
         Class pluginClass = loader.loadClass(NameResolver.mapTypeDescriptor(pluginPackage));
         PluginLoader plugin = this.instantiatePlugin(pluginClass, loader);
         this.registerPlugin(plugin, loader);
         return plugin;
      } catch (MalformedURLException e) {
         e.printStackTrace(System.err);
      } catch (ClassNotFoundException e) {
         e.printStackTrace(System.err);
      } catch (InstantiationException e) {
         e.printStackTrace(System.err);
      } catch (IllegalAccessException e) {
         e.printStackTrace(System.err);
      } catch (IOException e) {
         e.printStackTrace(System.err);
      } catch (SecurityException e) {
         e.printStackTrace(System.err);
      } catch (IllegalArgumentException e) {
         e.printStackTrace(System.err);
      } catch (InvocationTargetException e) {
         e.printStackTrace(System.err);
      }

      return null;
   }

   /**
    * For a non-directory, returns an empty list. For a directory, files with one suffix are copied
    * into the plugin directory, which is created first if needed, and file URLs are returned for
    * files with a second suffix. Both suffix checks lowercase the name, so they ignore case.
    */
   public Collection<? extends URL> collectJarUrls(File jarFiles, File jars) throws IOException {
      ArrayList urls = new ArrayList();
      if(jarFiles.isDirectory()) {
         String[] fileName = jarFiles.list((dir, name) -> {
            return name.toLowerCase().endsWith(strings[25]);
         });
         Path pluginPath = this.getPluginDir();
         if(!pluginPath.toFile().exists()) {
            pluginPath.toFile().mkdirs();
         }

         Path jarDirectory = jarFiles.toPath();
         String[] names = fileName;
         int nameCount = fileName.length;

         int i;
         for(i = 0; i < nameCount; ++i) {
            String f = names[i];
            File source = jarDirectory.resolve(f).toFile();
            File jarName = pluginPath.resolve(f).toFile();
            // An existing copy is never overwritten, so a changed source file with the same name
            // does not replace it.
            if(!jarName.exists()) {
               FileUtils.copyFile(source, jarName);
            }
         }

         String[] jarNames = jarFiles.list((dir, name) -> {
            return name.toLowerCase().endsWith(strings[2]);
         });
         jars.toPath();
         String[] entries = jarNames;
         int jarCount = jarNames.length;

         for(i = 0; i < jarCount; ++i) {
            String jar = entries[i];
            // The URLs point into the source directory, not at the copies.
            urls.add(jarDirectory.resolve(jar).toUri().toURL());
         }
      }

      return urls;
   }

   /**
    * In development, a PluginLibraries annotation triggers collectJarUrls for each listed path,
    * which copies library files into the plugin directory; the returned URLs are not used. The
    * plugin's loader is the context loader only while the no-argument constructor runs, and the
    * previous loader is restored on both the normal and the throwing path. A null result or a
    * thrown constructor logs the class's methods, interfaces and superclass chain at debug level.
    */
   private PluginLoader instantiatePlugin(Class<?> pluginClass, ClassLoader loader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
      PluginLoader p = null;
      ClassLoader cl = Thread.currentThread().getContextClassLoader();

      try {
         if(Checks.isDevelopment() && pluginClass.isAnnotationPresent(PluginLibraries.class)) {
            File pluginDir = this.getPluginDir().toFile();
            String[] libraries = pluginClass.getAnnotation(PluginLibraries.class).paths();
            int libraryCount = libraries.length;

            for(int i = 0; i < libraryCount; ++i) {
               String library = libraries[i];
               File libraryDir = Paths.get(strings[45] + library).toFile();

               try {
                  this.collectJarUrls(libraryDir, pluginDir);
               } catch (IOException e) {
                  Log.logger.debug(String.format(strings[3], libraryDir, pluginDir));
               }
            }
         }

         // Only logs. Construction still goes ahead, and the isInstance check below decides the
         // result.
         if(!PluginLoader.class.isAssignableFrom(pluginClass)) {
            Log.logger.error(String.format(strings[49], describeClass(pluginClass)));
         }

         Thread.currentThread().setContextClassLoader(loader);
         // Class.newInstance passes on whatever the constructor throws, checked exceptions
         // included, which the Throwable catch receives.
         Object created = pluginClass.newInstance();
         if(PluginLoader.class.isInstance(created)) {
            p = PluginLoader.class.cast(created);
         } else {
            Log.logger.warn(String.format(strings[42], describeClass(pluginClass)));
         }
      } catch (Throwable t) {
         // Restore the loader and dump the class layout before rethrowing.
         Thread.currentThread().setContextClassLoader(cl);
         // p is non-null here only if the failure came after the cast succeeded.
         if(p == null) {
            Log.logger.debug(strings[28]);
            Method[] methods = pluginClass.getDeclaredMethods();
            int methodCount = methods.length;

            for(int i = 0; i < methodCount; ++i) {
               Method method = methods[i];
               Log.logger.debug(strings[31] + describeMethod(method));
            }

            Log.logger.debug(strings[56]);
            Class[] interfaces = pluginClass.getInterfaces();
            int interfaceCount = interfaces.length;

            for(int i = 0; i < interfaceCount; ++i) {
               Class iface = interfaces[i];
               Log.logger.debug(strings[24] + describeClass(iface));
            }

            // Walks up and logs each ancestor. For a class A that extends B, it logs B, then
            // Object, then stops.
            while(pluginClass != null && !pluginClass.equals(Object.class)) {
               pluginClass = pluginClass.getSuperclass();
               Log.logger.debug(strings[22] + describeClass(pluginClass));
            }
         } else {
            Log.logger.debug(strings[37]);
         }

         // Java's precise rethrow lets a caught Throwable leave here because the try body throws
         // only unchecked types and those declared on this method.
         throw t;
      }

      Thread.currentThread().setContextClassLoader(cl);
      if(p == null) {
         Log.logger.debug(strings[47]);
         Method[] methods = pluginClass.getDeclaredMethods();
         int methodCount = methods.length;

         for(int i = 0; i < methodCount; ++i) {
            Method method = methods[i];
            Log.logger.debug(strings[24] + describeMethod(method));
         }

         Log.logger.debug(strings[6]);
         Class[] interfaces = pluginClass.getInterfaces();
         int interfaceCount = interfaces.length;

         for(int i = 0; i < interfaceCount; ++i) {
            Class iface = interfaces[i];
            Log.logger.debug(strings[24] + describeClass(iface));
         }

         while(pluginClass != null && !pluginClass.equals(Object.class)) {
            pluginClass = pluginClass.getSuperclass();
            Log.logger.debug(strings[14] + describeClass(pluginClass));
         }
      } else {
         Log.logger.debug(strings[44]);
      }

      return p;
   }

   /**
    * The method's generic signature fills the single argument of a pattern from the table.
    */
   private static String describeMethod(Method method) {
      return MessageFormat.format(strings[38], method.toGenericString());
   }

   /**
    * The simple name, the canonical name and the class itself fill arguments {0}, {1} and {2}.
    * MessageFormat prints a null canonical name, as anonymous classes have, as "null".
    */
   private static String describeClass(Class<?> clazz) {
      return MessageFormat.format(strings[16], clazz.getSimpleName(), clazz.getCanonicalName(), clazz);
   }

   /**
    * Builds a full plugin instance just to read its name. A file that can no longer be opened
    * makes loadJarPlugin return null, and so does this method.
    */
   private String getPluginName(File file) {
      PluginLoader plugin = this.loadJarPlugin(file);
      return plugin != null?plugin.getName():null;
   }

   /**
    * Development uses a fixed relative directory. Otherwise the directory is a fixed child of the
    * environment's base directory.
    */
   private Path getPluginDir() {
      return Checks.isDevelopment()?(new File(strings[0])).toPath():Paths.get(Environment.getInstance().getBaseDirectory()).resolve(strings[43]);
   }

   /**
    * Receives the name found by getPluginName, which may be null.
    */
   public void onPluginRemoved(String name) {
   }

   /**
    * The plugin is put in the map before setClassLoader and configure, so it can find itself
    * registered when configure calls back into this loader. The same name replaces any earlier
    * entry.
    */
   private String registerPlugin(PluginLoader p, ClassLoader loader) {
      if(p == null) {
         return null;
      } else {
         this.plugins.put(p.getName(), p);
         p.setClassLoader(loader);
         p.configure(this.host, this);
         Log.logger.debug(strings[36] + p.getClass().getSimpleName());
         return p.getName();
      }
   }

   /**
    * A null or disabled plugin returns null. A duplicate name returns the existing name and drops
    * the new instance. A jar whose resources fail to extract returns null. Otherwise the plugin is
    * registered with its own class's loader, which is the URLClassLoader made in loadJarPlugin.
    */
   public String loadFromFile(File file) {
      Log.logger.debug(strings[35] + file);
      PluginLoader p = this.loadJarPlugin(file);
      if(!this.isValidPlugin(p)) {
         Log.logger.error(String.format(strings[27], file.toString()));
         return null;
      } else if(this.isRegistered(p.getName())) {
         Log.logger.error(String.format(strings[20], p.getName()));
         return p.getName();
      } else if(!this.extractJarResources(file)) {
         Log.logger.error(String.format(strings[9], p.getName()));
         return null;
      } else {
         return this.registerPlugin(p, p.getClass().getClassLoader());
      }
   }

   private boolean isRegistered(String id) {
      // HashMap accepts a null key, and stored values are never null, so this is true exactly when
      // the key is present.
      return this.plugins.getOrDefault(id, null) != null;
   }

   /**
    * Entries whose names end in a suffix from the table are copied flat into the plugin directory
    * under their base name, so "lib/x.ext" becomes "x.ext". Files that already exist are skipped.
    * A failure on one entry is logged and the loop goes on, so false comes only from failing to
    * open the jar.
    */
   private boolean extractJarResources(File file) {
      try (JarFile jar = new JarFile(file)) {
         Enumeration entries = jar.entries();
         Path destination = this.getPluginDir();
         File destDir = destination.toFile();
         if(!destDir.exists()) {
            // mkdir creates only the last directory level, so the parent must already exist.
            destDir.mkdir();
         }

         while(entries.hasMoreElements()) {
            JarEntry entry = (JarEntry)entries.nextElement();
            String name = entry.getName();
            if(name.endsWith(strings[30])) {
               File target = destination.resolve(FilenameUtils.getName(name)).toFile();
               if(!target.exists()) {
                  try (InputStream is = jar.getInputStream(entry)) {
                     target.createNewFile();
                     OutputStream bos = new BufferedOutputStream(new FileOutputStream(target), 4096);
                     // IOUtils.copy leaves both streams open, so the close below is what flushes
                     // the 4096-byte buffer to disk.
                     IOUtils.copy(is, bos);
                     bos.close();
                  } catch (Exception e) {
                     Log.logger.debug(Log.stackTrace(e));
                  }
               }
            }
         }

         PrintStream out = System.out;
         String property = System.getProperty(strings[34]);
         out.println(strings[46] + property);
         return true;
      } catch (IOException e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   private boolean isValidPlugin(PluginLoader p) {
      return p != null && p.isEnabled();
   }

   /**
    * A missing path is ignored. A directory is scanned one level deep through pluginFilter, and
    * each match is loaded in listing order. A plain file is loaded without the filter check.
    */
   public void loadPath(File path) {
      if(path.exists()) {
         if(path.isDirectory()) {
            File[] files = path.listFiles(this.pluginFilter());
            int fileCount = files.length;

            for(int i = 0; i < fileCount; ++i) {
               File p = files[i];
               this.loadFromFile(p);
            }
         } else {
            this.loadFromFile(path);
         }

      }
   }

   /**
    * With no static or watched paths, the new loader starts empty.
    */
   static PluginLoader2 create(AppContext3 host) {
      PluginLoader2 instance = new PluginLoader2(host, new File[0], new File[0]);
      return instance;
   }

   /**
    * Loads a single sample file, whose path comes from the table, into a loader that has a null
    * host.
    */
   public static void main(String[] args) {
      System.out.println(strings[21]);
      File sample = new File(strings[5]);
      PluginLoader2.create((AppContext3)null).loadFromFile(sample);
   }

   /**
    * Wraps the two-argument overload with a fresh list.
    */
   public List<ScanResult> collectAll(Object context) {
      ArrayList results = new ArrayList();
      this.collectAll(context, results);
      return results;
   }

   /**
    * Iteration follows HashMap order, which is unspecified, and each plugin's attach call adds to
    * the shared results list.
    */
   public void collectAll(Object context, List<ScanResult> results) {
      Iterator iterator = this.plugins.entrySet().iterator();

      while(iterator.hasNext()) {
         ((PluginLoader)((Map.Entry)iterator.next()).getValue()).attach(context, results);
      }
   }

   /**
    * Runs collectJarUrls only for its copying step, and discards the URLs it returns.
    */
   public void scanJarDirectory(String path) throws IOException {
      this.collectJarUrls(new File(path), new File(""));
   }

   static {
      // Decodes the string table: XOR-encoded entries, each followed by the length of the next one.
      String[] decoded = new String[57];
      // Index of the next free slot in decoded.
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0010';
      int pos = -1;
      // Key for the first block; the second block switches to 9.
      int key = 46;
      boolean lastBlock = false;

      while(true) {
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
         ++pos;
         // pos is pre-incremented past the length character, so the first pass starts at 0 and
         // each part begins one position after its length.
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles through seven values by position, and each character is XORed with
            // key ^ mask.
            switch(index % 7) {
            case 0:
               mask = 99;
               break;
            case 1:
               mask = 85;
               break;
            case 2:
               mask = 95;
               break;
            case 3:
               mask = 45;
               break;
            case 4:
               mask = 88;
               break;
            case 5:
               mask = 54;
               break;
            default:
               mask = 10;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         // After a part, the character at pos holds the next part's length. When the data runs
         // out, the second block starts with key 9 and a first length of 34.
         if((pos += partLength) < dataLength) {
            partLength = data.charAt(pos);
         } else if(!lastBlock) {
            data = "";
            dataLength = "".length();
            partLength = '"';
            pos = -1;
            key = 9;
            lastBlock = true;
         } else {
            break;
         }
      }

      // The table is assigned before the shared instance is built, so any string lookup during
      // construction finds it set.
      strings = decoded;
      instance = new PluginLoader2((AppContext3)null, new File[0], new File[0]);
   }
}
