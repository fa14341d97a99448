/*
 * Keeps a static registry that ties integer type ids either to AddNotification subclasses or to
 * named handler functions. It uses the registry to build AddNotification objects from text lines,
 * a reader, property maps, data streams or wrapped sources. The static initializer fills the
 * string table, the id remap table and the built-in registrations before any method can run. A
 * load goes from the public readers through loadPacket to resolveLoad, which takes a class id from
 * the source; buildPacket fills a registered class, and a handler is tried only when no class
 * matches. filterPackets, acceptsPacket and writeId use idRemaps only when the given filter
 * differs from defaultFilter, and a remap to -1 drops or refuses the id.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Covers the deprecated Class.newInstance call in newPacketInstance.
 */
@SuppressWarnings("deprecation")
public class DocumentFactory {
   static {
      // Decodes the packed lookup strings: two segments of length-prefixed chunks, each XOR-encoded with its own key
      String[] decoded = new String[81];
      // count is the next free slot in decoded; each decoded chunk takes one slot in turn.
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // chunkLength and key start with the first segment's values; after each chunk, the next
      // chunk's length is read from the packed text itself.
      int chunkLength = 15;
      int key = 13;
      boolean secondSegment = false;
      // Starting at -1 lets the pos++ at the top of the loop land on 0 for the first chunk; later
      // it steps over the length character that was just read.
      int pos = -1;
      while (true) {
         // If there is no packed source, every slot is set to the empty string rather than left
         // null, and nothing is decoded.
         if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            break;
         }
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask repeats every seven characters, and each one is combined with the segment
            // key before it is XORed into the character.
            switch (index % 7) {
            case 0:
               mask = 106;
               break;
            case 1:
               mask = 107;
               break;
            case 2:
               mask = 47;
               break;
            case 3:
               mask = 112;
               break;
            case 4:
               mask = 54;
               break;
            case 5:
               mask = 51;
               break;
            default:
               mask = 67;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Interning makes equal decoded strings share one instance.
         decoded[count++] = new String(chars).intern();
         // After a chunk, pos points at the next length character; while it is still inside the
         // segment, that character sets the next chunk's length.
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }

         // The loop handles exactly two segments: the first one to run out switches to the second,
         // with its own chunk length and key, and the second one to run out ends the loop.
         if (secondSegment) {
            break;
         }

         secondSegment = true;
         packed = "";
         packedLength = "".length();
         chunkLength = 20;
         key = 3;
         pos = -1;
      }

      // The order matters: lookupStrings must be set before registerBuiltins indexes it, and the
      // three maps must exist before initIdRemaps and registerBuiltins put entries into them.
      lookupStrings = decoded;
      handlersById = new HashMap<>();
      classesById = new HashMap<>();
      // Any filter equal to this one turns off remapping, so filterPackets, acceptsPacket and
      // writeId then pass every id through unchanged.
      defaultFilter = new PacketFilter(1, 1);
      idRemaps = new HashMap<>();
      initIdRemaps();
      registerBuiltins();
   }

   /**
    * These are the ids that registerBuiltins gives handlers; they are compile-time constants, so
    * they can be used before the static block runs.
    */
   public static final int messageId3103 = 3103;
   public static final int messageId3101 = 3101;
   public static final int messageId3102 = 3102;
   public static final int messageId3104 = 3104;
   public static final int messageId3303 = 3303;
   public static final int messageId3301 = 3301;
   public static final int messageId3302 = 3302;
   public static final int messageId3304 = 3304;
   public static final int messageId3401 = 3401;
   public static final int messageId3417 = 3417;
   public static final int messageId3403 = 3403;
   public static final int messageId3402 = 3402;
   public static final int messageId3420 = 3420;
   public static final int messageId3421 = 3421;
   public static final int messageId3422 = 3422;
   public static final int messageId1003 = 1003;
   public static final int messageId3404 = 3404;
   public static final int messageId3407 = 3407;
   public static final int messageId3405 = 3405;
   public static final int messageId3406 = 3406;
   
   /**
    * Stands for the unfiltered case that is compared against in filterPackets, acceptsPacket and
    * writeId.
    */
   public static final PacketFilter defaultFilter;
   private static final int NO_ID = -1;
   private static final String[] lookupStrings;

   /**
    * Fills the table used under a non-default filter: a key id is replaced by its value, and a
    * value of -1 marks the id as one the filter cannot carry. Calling it again writes the same
    * keys and leaves the contents as they were.
    */
   public static void initIdRemaps() {
      // With a non-default filter, a packet of type 1004 is rejected by acceptsPacket, and writeId
      // writes nothing for it and returns false.
      idRemaps.put(1004, -1);
      idRemaps.put(3424, -1);
      // Under a non-default filter, writeId writes 3408 where the caller passed 3425.
      idRemaps.put(3425, 3408);
      idRemaps.put(3430, 3403);
      idRemaps.put(3431, 3419);
   }

   /**
    * Puts each handler under its message id with a name and a factory, then puts each class under
    * its id. Because both maps are HashMaps, registering an id again replaces the earlier entry.
    */
   public static void registerBuiltins() {
      // Several ids share one factory: 3101 has its own, while 3102 and 3104 reuse create3103, as
      // do 3302/3304 with create3303 and 3421/3422 with create3420.
      registerHandler(messageId3103, lookupStrings[58], PacketHandlers::create3103);
      registerHandler(messageId3101, lookupStrings[26], PacketHandlers::create3101);
      registerHandler(messageId3102, lookupStrings[60], PacketHandlers::create3103);
      registerHandler(messageId3104, lookupStrings[29], PacketHandlers::create3103);
      registerHandler(messageId3303, lookupStrings[1], PacketHandlers::create3303);
      registerHandler(messageId3301, lookupStrings[36], PacketHandlers::create3301);
      registerHandler(messageId3302, lookupStrings[59], PacketHandlers::create3303);
      registerHandler(messageId3304, lookupStrings[2], PacketHandlers::create3303);
      registerHandler(messageId3401, lookupStrings[14], PacketHandlers::create3401);
      registerHandler(messageId3417, lookupStrings[43], PacketHandlers::create3417);
      registerHandler(messageId3403, lookupStrings[45], PacketHandlers::create3403);
      registerHandler(messageId3402, lookupStrings[30], PacketHandlers::create3402);
      registerHandler(messageId3420, lookupStrings[34], PacketHandlers::create3420);
      registerHandler(messageId3421, lookupStrings[62], PacketHandlers::create3420);
      registerHandler(messageId3422, lookupStrings[33], PacketHandlers::create3420);
      registerHandler(messageId1003, lookupStrings[5], PacketHandlers::create1003);
      registerHandler(messageId3404, lookupStrings[32], PacketHandlers::create3404);
      registerHandler(messageId3405, lookupStrings[44], PacketHandlers::create3405);
      registerHandler(messageId3407, lookupStrings[22], PacketHandlers::create3407);
      registerHandler(messageId3406, lookupStrings[51], PacketHandlers::create3406);
      // The ids in this list must agree with the hand-written switches in idForClassName and
      // classNameForId, since neither of them reads classesById.
      registerClass(1001, ContentLink.class);
      registerClass(1004, ContentLinkB.class);
      registerClass(1002, SourceItem.class);
      registerClass(1005, TrashableItem.class);
      registerClass(3105, GroupElement.class);
      registerClass(3202, Record.class);
      registerClass(3203, MediaLibrary.class);
      registerClass(3201, ContentLinkC.class);
      registerClass(3204, ContentLinkD.class);
      registerClass(3205, ContentLinkE.class);
      registerClass(3306, BaseItem.class);
      registerClass(3410, ContentLinkF.class);
      registerClass(3414, ContentLinkG.class);
      registerClass(3307, ContentLinkH.class);
      registerClass(3431, ItemBox.class);
      registerClass(3413, ContentLinkI.class);
      registerClass(3430, ScoredScanResult.class);
      registerClass(3419, ExtrudedShape.class);
      registerClass(3424, CountedScanResult.class);
      registerClass(3416, ParticleConfig.class);
      registerClass(3415, ContentLinkJ.class);
      registerClass(3418, ContentLinkK.class);
      registerClass(3412, ContentLinkL.class);
      registerClass(3408, SphereItem.class);
      registerClass(3502, ContentLinkM.class);
      registerClass(3504, ShapeElement.class);
      registerClass(3503, AxisHandle.class);
      registerClass(3505, ContentLinkN.class);
      registerClass(3501, PlanarPanel.class);
      registerClass(3425, ZoomSettings.class);
      registerClass(3427, ContentLinkO.class);
      registerClass(3426, ContentLinkP.class);
   }

   /**
    * Handlers keyed by type id; resolveLoad falls back to these only when no registered class
    * matches.
    */
   private static final Map<Integer, PacketHandler> handlersById;
   /**
    * Classes keyed by id; a class found here wins over any handler for the same source.
    */
   private static final Map<Integer, Class<? extends AddNotification>> classesById;
   /**
    * Ids swapped under a non-default filter; -1 means refused.
    */
   private static final Map<Integer, Integer> idRemaps;

   /**
    * An id counts as registered if it has a class, a handler, or a remap to something other than
    * -1. For example, 3424 counts because it has a class, even though its remap value is -1.
    */
   private static boolean isRegistered(int itemId) {
      if (classesById.get(itemId) != null) {
         return true;
      }
      if (handlersById.get(itemId) != null) {
         return true;
      }
      // This only matters for ids that are in neither map; such an id counts only when its remap
      // value is something other than -1.
      Integer remap = idRemaps.get(itemId);
      return remap != null && remap.intValue() != -1;
   }

   /**
    * Returns the type id for a class name by checking only the part after the last separator
    * against a fixed set of names, or -1 if no name matches.
    */
   public static int idForClassName(String className) {
      String simpleName = className;
      if (simpleName.contains("")) {
         simpleName = simpleName.substring(simpleName.lastIndexOf("") + 1);
      }

      // Switching on hashCode narrows the choice to one case, and the equals check in that case
      // guards against a hash collision; a collision that fails equals falls through to -1.
      switch(simpleName.hashCode()) {
      case -2101739041:
         if (simpleName.equals(lookupStrings[53])) {
            return 3504;
         }
         break;
      case -2061467122:
         if (simpleName.equals(lookupStrings[72])) {
            return 3505;
         }
         break;
      case -1931932997:
         if (simpleName.equals(lookupStrings[46])) {
            return 3419;
         }
         break;
      case -1879225759:
         if (simpleName.equals(lookupStrings[6])) {
            return 3203;
         }
         break;
      case -1875398534:
         if (simpleName.equals(lookupStrings[76])) {
            return 3205;
         }
         break;
      case -1850981505:
         if (simpleName.equals(lookupStrings[61])) {
            return 3418;
         }
         break;
      case -1819641767:
         if (simpleName.equals(lookupStrings[10])) {
            return 3426;
         }
         break;
      case -1560443605:
         if (simpleName.equals(lookupStrings[52])) {
            return 3431;
         }
         break;
      case -1419154863:
         if (simpleName.equals(lookupStrings[64])) {
            return 3414;
         }
         break;
      case -1414237434:
         if (simpleName.equals(lookupStrings[50])) {
            return 1001;
         }
         break;
      case -538327535:
         if (simpleName.equals(lookupStrings[35])) {
            return 3204;
         }
         break;
      case -507490389:
         if (simpleName.equals(lookupStrings[78])) {
            return 3105;
         }
         break;
      case -340886077:
         if (simpleName.equals(lookupStrings[37])) {
            return 3415;
         }
         break;
      case -340085175:
         if (simpleName.equals(lookupStrings[79])) {
            return 3501;
         }
         break;
      case -75462395:
         if (simpleName.equals(lookupStrings[23])) {
            return 3410;
         }
         break;
      case 77324804:
         if (simpleName.equals(lookupStrings[27])) {
            return 3408;
         }
         break;
      case 141289367:
         if (simpleName.equals(lookupStrings[65])) {
            return 3202;
         }
         break;
      case 167328683:
         if (simpleName.equals(lookupStrings[54])) {
            return 3503;
         }
         break;
      case 351999177:
         if (simpleName.equals(lookupStrings[12])) {
            return 3413;
         }
         break;
      case 389009756:
         if (simpleName.equals(lookupStrings[3])) {
            return 1004;
         }
         break;
      case 464530299:
         if (simpleName.equals(lookupStrings[47])) {
            return 1002;
         }
         break;
      case 533299903:
         if (simpleName.equals(lookupStrings[15])) {
            return 3201;
         }
         break;
      case 601508778:
         if (simpleName.equals(lookupStrings[39])) {
            return 3424;
         }
         break;
      case 861964924:
         if (simpleName.equals(lookupStrings[73])) {
            return 3430;
         }
         break;
      case 942304971:
         if (simpleName.equals(lookupStrings[24])) {
            return 3425;
         }
         break;
      case 962454285:
         if (simpleName.equals(lookupStrings[21])) {
            return 3307;
         }
         break;
      case 1132308878:
         if (simpleName.equals(lookupStrings[80])) {
            return 3412;
         }
         break;
      case 1230417796:
         if (simpleName.equals(lookupStrings[0])) {
            return 1005;
         }
         break;
      case 1290272135:
         if (simpleName.equals(lookupStrings[66])) {
            return 3306;
         }
         break;
      case 2083999351:
         if (simpleName.equals(lookupStrings[11])) {
            return 3502;
         }
         break;
      case 2126188836:
         if (simpleName.equals(lookupStrings[20])) {
            return 3416;
         }
      }

      // Reached for any unmatched name, including one whose hash matched a case but whose text did
      // not.
      return -1;
   }

   /**
    * Reverse mapping from a class id to a fully qualified class name, written as a fixed switch
    * rather than read from classesById.
    */
   private static String classNameForId(int itemId) {
      switch(itemId) {
      case 1001:
         return ContentLink.class.getName();
      case 1002:
         return SourceItem.class.getName();
      case 1004:
         return ContentLinkB.class.getName();
      case 1005:
         return TrashableItem.class.getName();
      case 3105:
         return GroupElement.class.getName();
      case 3201:
         return ContentLinkC.class.getName();
      case 3202:
         return Record.class.getName();
      case 3203:
         return MediaLibrary.class.getName();
      case 3204:
         return ContentLinkD.class.getName();
      case 3205:
         return ContentLinkE.class.getName();
      case 3306:
         return BaseItem.class.getName();
      case 3307:
         return ContentLinkH.class.getName();
      case 3408:
         return SphereItem.class.getName();
      case 3410:
         return ContentLinkF.class.getName();
      case 3412:
         return ContentLinkL.class.getName();
      case 3413:
         return ContentLinkI.class.getName();
      case 3414:
         return ContentLinkG.class.getName();
      case 3415:
         return ContentLinkJ.class.getName();
      case 3416:
         return ParticleConfig.class.getName();
      case 3418:
         return ContentLinkK.class.getName();
      case 3419:
         return ExtrudedShape.class.getName();
      case 3424:
         return CountedScanResult.class.getName();
      case 3425:
         return ZoomSettings.class.getName();
      case 3426:
         return ContentLinkP.class.getName();
      case 3430:
         return ScoredScanResult.class.getName();
      case 3431:
         return ItemBox.class.getName();
      case 3501:
         return PlanarPanel.class.getName();
      case 3502:
         return ContentLinkM.class.getName();
      case 3503:
         return AxisHandle.class.getName();
      case 3504:
         return ShapeElement.class.getName();
      case 3505:
         return ContentLinkN.class.getName();
      // Handler-only ids such as 3103 and any unknown id give null.
      default:
         return null;
      }
   }

   /**
    * Returns the same list object when it is empty or the filter is the default one; otherwise it
    * returns a new list, in the original order, of the packets acceptsPacket keeps. Example: with
    * a non-default filter, packets of types 3425 and 3424 give a list holding only the 3425
    * packet, because 3424 remaps to -1.
    */
   public static List<AddNotification> filterPackets(List<AddNotification> packets, PacketFilter pktFilter) {
      // An empty input is handed back as is, so the caller may get its own list back rather than a
      // copy.
      if (CollectionUtil.isEmpty(packets)) {
         return packets;
      } else if (PacketFilter.areEqual(pktFilter, defaultFilter)) {
         return packets;
      } else {
         // Null elements are dropped here, because acceptsPacket returns false for null.
         List<AddNotification> newList = new ArrayList<>();
         Iterator<AddNotification> ix = packets.iterator();

         while (ix.hasNext()) {
            AddNotification packet = ix.next();
            if (acceptsPacket(packet, pktFilter)) {
               newList.add(packet);
            }
         }

         return newList;
      }
   }

   /**
    * Apart from being compared with defaultFilter, the filter's own contents are not read; under
    * any other filter, a non-null packet is rejected only when its type id remaps to -1.
    */
   public static boolean acceptsPacket(AddNotification pkt, PacketFilter pktFilter) {
      if (pkt == null) {
         return false;
      } else if (PacketFilter.areEqual(pktFilter, defaultFilter)) {
         return true;
      } else {
         // Ids with no remap entry pass through unchanged, so for example a 1001 packet is
         // accepted.
         Integer typeId = remapId(pkt.getTypeId());
         // The rejection is logged with the packet's display name and import name so that dropped
         // items can be traced.
         if (typeId.intValue() == -1) {
            Log.logger.warn(lookupStrings[67] + pkt.getDisplayName() + lookupStrings[31] + pkt.getImportName() + lookupStrings[55]);
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Returns the remapped id when one is registered, otherwise the id itself, boxed.
    */
   private static Integer remapId(int classId) {
      Integer remap = idRemaps.get(classId);
      if (remap == null) {
         return classId;
      }
      return remap;
   }

   /**
    * Writes a class id as one int. Under a non-default filter it writes the remapped id instead,
    * for example 3430 is written as 3403. It returns false only when the id remaps to -1, and in
    * that case nothing is written.
    */
   public static boolean writeId(DataOutputStream out, int classId, PacketFilter pktFilter) {
      // With the default filter no remap is applied, so even ids such as 1004 are written as they
      // are.
      if (PacketFilter.areEqual(pktFilter, defaultFilter)) {
         try {
            out.writeInt(classId);
            return true;
         } catch (Exception e) {
            Log.logger.error(lookupStrings[69] + classId);
            return true;
         }
      }

      try {
         Integer targetId = remapId(classId);
         // A -1 remap is refused before anything reaches the stream, and the log names both the
         // filter and the original id.
         if (targetId.intValue() == -1) {
            Log.logger.error(lookupStrings[70] + pktFilter.toString() + lookupStrings[63] + classId);
            return false;
         } else {
            out.writeInt(targetId);
            return true;
         }
      } catch (Exception e) {
         Log.logger.error(lookupStrings[8] + classId);
         return true;
      }
   }

   /**
    * Turns an id into a class by taking the name from classNameForId, passing it through
    * NameResolver.mapTypeDescriptor and loading it with Class.forName. It then walks the
    * superclass chain and returns the class only if AddNotification is one of its ancestors or is
    * the class itself; in every other case it returns null.
    */
   @SuppressWarnings("unchecked")
   public static Class<? extends AddNotification> classForId(int classId) {
      String name = classNameForId(classId);
      Class<?> found = null;

      try {
         // Class.forName also initializes the loaded class; a missing class is logged only at
         // debug level and gives null.
         found = Class.forName(NameResolver.mapTypeDescriptor(name));
      } catch (ClassNotFoundException e) {
         Log.logger.debug(Log.stackTrace(e));
      }

      if (found == null) {
         return null;
      }

      // Only classes that extend AddNotification are returned
      Class<?> currentClass = found;
      // Only superclasses are checked, not interfaces, so a class reaches AddNotification only by
      // extending it.
      while (true) {
         if (currentClass == AddNotification.class) {
            return (Class<? extends AddNotification>) found;
         }

         // Reaching Object means the class is not an AddNotification.
         if (currentClass == Object.class) {
            return null;
         }

         currentClass = currentClass.getSuperclass();
      }
   }

   /**
    * Gives null when classForId cannot resolve the id, because instantiatePacket returns null for
    * a null class.
    */
   public static AddNotification createPacket(int packetTypeId, String params, Application app, Account account) {
      Class<? extends AddNotification> packetCls = classForId(packetTypeId);
      return instantiatePacket(packetCls, params, app, account);
   }

   /**
    * Needs a declared constructor taking (Application, Account); a class without one fails and
    * gives null. After construction, the text parameters are read and finish is called.
    */
   public static AddNotification instantiatePacket(Class<? extends AddNotification> packetCls, String initParams, Application app, Account account) {
      if (packetCls == null) {
         return null;
      } else {
         AddNotification packet = null;

         try {
            // getDeclaredConstructor also finds a non-public constructor, but newInstance still
            // throws IllegalAccessException when it cannot be reached.
            Constructor<?> constructor = packetCls.getDeclaredConstructor(Application.class, Account.class);
            packet = (AddNotification)constructor.newInstance(app, account);
            // With no account, readText gets a null writer.
            packet.readText(initParams, account != null ? account.getDocumentWriter() : null);
            packet.finish();
         } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // An IllegalArgumentException from readText or finish is also caught here, and then
            // the packet that was already built is returned without having been finished.
            Log.logger.debug(Log.stackTrace(e));
         }

         return packet;
      }
   }

   /**
    * Resolves the request with no context, throws when nothing could be resolved, and throws when
    * the resolved class id is not registered. The packet it returns may still be null if building
    * it failed.
    */
   public static AddNotification loadPacket(LoadRequest pktData) throws Exception {
      // A null result means that reading from a reader failed, or that no handler matched once no
      // class had been found.
      LoadResult2 pktResult = resolveLoad(pktData, null);
      if (pktResult == null) {
         String errMsg = lookupStrings[48];
         Log.logger.error(errMsg);
         throw new Exception(errMsg);
      } else if (isRegistered(pktResult.classId)) {
         return pktResult.packet;
      } else {
         // The id is checked only after the packet has been built, so an id that is not registered
         // is rejected even when a packet exists.
         String errMsg = lookupStrings[25] + pktResult.classId;
         throw new Exception(errMsg);
      }
   }

   /**
    * Returns null for a null stream; any failure from loadPacket, including parse errors, reaches
    * the caller.
    */
   public static AddNotification readPacket(DataInputStream in, Account account, String arg1, String xmlName, @Nullable Path zipResult) throws Exception {
      if (in == null) {
         return null;
      } else {
         // The remaining arguments are carried in the request to resolveLoad, which hands them on
         // to buildPacket.
         LoadRequest pktData = new LoadRequest(in, account, true, arg1, xmlName, zipResult);
         return loadPacket(pktData);
      }
   }

   /**
    * Unlike readPacket, this catches every failure, logs it and returns null.
    */
   public static AddNotification readPacketFromSource(PropertyMap source, Account account) {
      if (source == null) {
         return null;
      } else {
         LoadRequest pktData = new LoadRequest(source, account, true, null, null, null);
         AddNotification pkt = null;

         try {
            pkt = loadPacket(pktData);
         } catch (Exception e) {
            // The stack trace is logged on its own line after the summary message.
            Log.logger.error(lookupStrings[71]);
            Log.logger.error(Log.stackTrace(e));
         }

         return pkt;
      }
   }

   /**
    * Same as readPacketFromArray, but it also calls finish on a packet it loads.
    */
   public static AddNotification readPacketFromLines(Collection<String> fileLines, Account account) {
      if (fileLines == null) {
         return null;
      } else {
         // Copies the collection into an array in its own iteration order, which sets the order in
         // which lines are scanned and joined.
         AddNotification packet = readPacketFromArray(fileLines.toArray(new String[fileLines.size()]), account);
         if (packet != null) {
            packet.finish();
         }

         return packet;
      }
   }

   /**
    * Any failure is caught, logged and turned into null; unlike readPacketFromLines, this does not
    * call finish.
    */
   public static AddNotification readPacketFromArray(String[] fileLines, Account account) {
      if (fileLines == null) {
         return null;
      } else {
         LoadRequest pktData = new LoadRequest(fileLines, account, true, null, null, null);
         AddNotification pkt = null;

         try {
            pkt = loadPacket(pktData);
         } catch (Exception e) {
            Log.logger.error(lookupStrings[56]);
            Log.logger.error(Log.stackTrace(e));
         }

         return pkt;
      }
   }

   /**
    * Builds an instance through the public no-argument constructor and then calls initialize with
    * the application and account. Only the three caught exception types turn into a null result;
    * anything else thrown during construction or initialize reaches the caller.
    */
   private static AddNotification newPacketInstance(Class<? extends AddNotification> cls, Application app, Account account) {
      String valueName;
      if (cls == null) {
         return null;
      } else {
         AddNotification packet = null;

         try {
            // Class.newInstance passes on checked exceptions from the constructor unwrapped, and
            // those are not among the caught types.
            packet = cls.newInstance();
            // If initialize throws ClassCastException, the packet that was already built is still
            // returned.
            packet.initialize(app, account);
         } catch (InstantiationException e) {
            valueName = lookupStrings[77];
            Log.logger.debug(valueName + cls.getSimpleName() + lookupStrings[41]);
         } catch (ClassCastException e) {
            valueName = lookupStrings[17];
            Log.logger.debug(valueName + cls.getSimpleName() + lookupStrings[68]);
         } catch (IllegalAccessException e) {
            valueName = lookupStrings[49];
            Log.logger.debug(valueName + cls.getSimpleName());
         }

         return packet;
      }
   }

   /**
    * Turns a request into a class id plus a packet. A reader is first collected into lines; then
    * the class id comes from the lines, the property map, the stream or the wrapper. A registered
    * class is filled by buildPacket; if there is none, a handler is chosen and given the whole
    * request.
    */
   private static LoadResult2 resolveLoad(LoadRequest pktData, Context context) {
      Object source = pktData.source;
      boolean strict = pktData.strict;
      String arg1 = pktData.arg1;
      String arg2 = pktData.arg2;
      Account account = pktData.account;
      Path path = pktData.path;
      Object data = source;
      // The lines replace data, but source still holds the reader, so a later handler lookup goes
      // by result.classId rather than scanning the lines.
      if (source instanceof BufferedReader) {
         try {
            BufferedReader br = (BufferedReader)source;
            List<String> fileLines = new ArrayList<>();
            String line = null;

            // Reading stops after the first line that starts with the end marker, and that line is
            // kept; without a marker it reads until end of file.
            do {
               line = br.readLine();
               if (line == null) {
                  break;
               }

               fileLines.add(line);
            } while(!line.startsWith(lookupStrings[16]));

            String[] sa = new String[fileLines.size()];
            fileLines.toArray(sa);
            data = sa;
         } catch (Exception e) {
            Log.logger.error(lookupStrings[40]);
            // A read failure gives null, which loadPacket turns into an exception.
            return null;
         }
      }

      // A source of any other type keeps this empty result, so only a handler registered for its
      // classId can still build something.
      LoadResult2 result = new LoadResult2();
      if (data instanceof String[]) {
         result = parseClassSpec((String[])data);
      } else if (data instanceof PropertyMap) {
         result = parseClassSource((PropertyMap)data);
      } else if (data instanceof DataInputStream) {
         // Reading the id here takes four bytes from the stream, so buildPacket and any handler
         // continue from just after the id.
         result = readClassId((DataInputStream)data);
      } else if (data instanceof PacketSourceWrapper) {
         PacketSourceWrapper psw = (PacketSourceWrapper)data;
         result = resultForId(psw.getTypeId());
      }

      // As soon as a class is found, no handler is consulted, even if one is registered under the
      // same id.
      if (result.packetClass != null) {
         result.packet = buildPacket(result.packetClass, data, account, strict, arg1, arg2, path);
         return result;
      }

      PacketHandler handler;
      if (source instanceof String[]) {
         handler = findHandlerBySpec((String[])source);
      } else if (source instanceof PropertyMap) {
         handler = findHandlerBySource((PropertyMap)source);
      } else {
         // Covers streams, wrappers and readers, whose id has already been taken into result.
         handler = handlersById.get(result.classId);
      }

      // No class and no handler means the load failed, which loadPacket reports as an exception.
      if (handler == null) {
         return null;
      }

      // The handler gets the original request, including its unread source, together with the
      // caller's context, which is null when called from loadPacket.
      result.packet = handler.create(pktData, context);
      return result;
   }

   /**
    * The name given here is what findHandlerBySpec matches by name; an existing handler under the
    * same id is replaced.
    */
   private static void registerHandler(int typeId, String valName, BiFunction<LoadRequest, Context, AddNotification> fkt) {
      handlersById.put(typeId, new PacketHandler(typeId, valName, fkt));
   }

   /**
    * Public so that more classes can be added after the built-ins; registering an existing id
    * replaces its class.
    */
   public static void registerClass(int classId, Class<? extends AddNotification> packetClass) {
      classesById.put(classId, packetClass);
   }

   /**
    * Scans the lines in order and acts on the first line whose key is the id key or the name key.
    * An id gives the class registered for it, which may be null for a handler-only id; a name is
    * compared with each registered class's getName. Example: an id line with value 3202 gives
    * classId 3202 and Record.class.
    */
   private static LoadResult2 parseClassSpec(String[] str) {
      if (str == null) {
         return null;
      }

      LoadResult2 res = new LoadResult2();

      for (String line : str) {
         // A line without the separator leaves pair with one element, and a matching key then
         // reaches pair[1] and throws ArrayIndexOutOfBoundsException.
         String[] pair = line.split(lookupStrings[42]);
         // The key is trimmed and upper-cased before comparison, so it matches regardless of the
         // case or spacing used in the line.
         String key = pair[0].trim().toUpperCase();
         if (key.equals(lookupStrings[18])) {
            // A value that is not an integer throws NumberFormatException, which passes through
            // resolveLoad to the caller of loadPacket.
            int classId = Integer.parseInt(pair[1].trim());
            res.classId = classId;
            // Returns at once even when no class is registered for the id, so any later lines are
            // not considered.
            res.packetClass = classesById.get(classId);
            return res;
         }

         // A name that matches no registered class does not end the scan; later lines are still
         // checked.
         if (key.equals(lookupStrings[28])) {
            String className = pair[1].trim();
            Iterator<Map.Entry<Integer, Class<? extends AddNotification>>> entries = classesById.entrySet().iterator();

            while (entries.hasNext()) {
               Map.Entry<Integer, Class<? extends AddNotification>> entry = entries.next();
               // Matches only the fully qualified name from getName, not the simple name.
               if (entry.getValue().getName().equals(className)) {
                  res.classId = entry.getKey();
                  res.packetClass = entry.getValue();
                  return res;
               }
            }
         }
      }

      // Without a matching line the result has no class, and resolveLoad then searches the
      // handlers.
      return res;
   }

   /**
    * Reads the class id from the map, defaulting to -1, and records it even when no class is
    * registered, so that isRegistered and the handler lookup can still use it.
    */
   private static LoadResult2 parseClassSource(PropertyMap source) {
      if (source == null) {
         return null;
      } else {
         // The key read here differs from the one findHandlerBySource uses, so the class lookup
         // and the handler lookup read separate entries.
         int classId = source.get(lookupStrings[57], -1);
         LoadResult2 res = new LoadResult2();
         res.classId = classId;
         Class<? extends AddNotification> packetCls = classesById.get(classId);
         if (packetCls == null) {
            // A missing class is only noted at debug level, because resolveLoad may still find a
            // handler.
            Log.logger.debug(lookupStrings[75] + classId);
            return res;
         } else {
            res.packetClass = packetCls;
            return res;
         }
      }
   }

   /**
    * Reads the id as one big-endian int; if that fails the id is -1, which normally matches no
    * class.
    */
   private static LoadResult2 readClassId(DataInputStream in) {
      if (in == null) {
         return null;
      } else {
         int classId = -1;

         try {
            // If this fails partway through, the stream may already have moved on, and -1 is
            // looked up instead.
            classId = in.readInt();
         } catch (Exception e) {
            Log.logger.debug(lookupStrings[38]);
         }

         // resultForId leaves packetClass null for an id with no class.
         return resultForId(classId);
      }
   }

   /**
    * Wraps an id and the class registered for it, if any, without checking handlers or remaps.
    */
   public static LoadResult2 resultForId(int classId) {
      LoadResult2 result = new LoadResult2();
      result.classId = classId;
      result.packetClass = classesById.get(classId);
      return result;
   }

   /**
    * Uses the same scan as parseClassSpec but looks up handlers: by id, or by the name given to
    * registerHandler. The first matching line decides the result.
    */
   private static PacketHandler findHandlerBySpec(String[] str) {
      if (str == null) {
         return null;
      }

      for (String line : str) {
         // Splits on its own separator, which need not be the one parseClassSpec uses.
         String[] parts = line.split(lookupStrings[9]);
         String key = parts[0].trim().toUpperCase();
         if (key.equals(lookupStrings[18])) {
            int typeId = Integer.parseInt(parts[1].trim());
            // An id that has a class is refused with a warning, so an id is never served by a
            // handler while a class claims it.
            if (classesById.containsKey(typeId)) {
               Log.logger.warn(lookupStrings[19] + typeId);
               return null;
            }

            // Gives null when no handler is registered for the id, and the load then fails.
            return handlersById.get(typeId);
         }

         // Name matches are exact and case-sensitive; HashMap order decides which handler wins if
         // two share a name.
         if (key.equals(lookupStrings[13])) {
            String handlerName = parts[1].trim();
            Iterator<Map.Entry<Integer, PacketHandler>> entries = handlersById.entrySet().iterator();

            while (entries.hasNext()) {
               Map.Entry<Integer, PacketHandler> entry = entries.next();
               if (entry.getValue().name.equals(handlerName)) {
                  return entry.getValue();
               }
            }
         }
      }

      // Without a matching line no handler applies.
      return null;
   }

   /**
    * Looks up the handler by the map's id entry, defaulting to -1, which normally matches nothing.
    */
   private static PacketHandler findHandlerBySource(PropertyMap source) {
      if (source == null) {
         return null;
      } else {
         // This id key is the one findHandlerBySpec compares line keys with.
         int classId = source.get(lookupStrings[18], -1);
         return handlersById.get(classId);
      }
   }

   /**
    * Makes an instance and fills it according to the source type: text is read as a whole, maps
    * property by property, and streams or wrappers through readFrom with the two string arguments.
    * Unknown source types are logged and the bare instance is returned.
    */
   private static AddNotification buildPacket(Class<? extends AddNotification> packetCls, Object dataSource, Account account, boolean strict, String arg1, String arg2, @Nullable Path contentXml) {
      // Uses the global Application instance rather than one passed in, unlike instantiatePacket.
      AddNotification packet = newPacketInstance(packetCls, Application.getInstance(), account);
      if (packet == null) {
         return null;
      } else if (dataSource == null) {
         // With no source data the initialized but unfilled packet is still returned.
         Log.warn(lookupStrings[74]);
         return packet;
      } else {
         // With no account the readers get a null writer.
         DocumentWriter writer = account != null ? account.getDocumentWriter() : null;

         // All lines are joined into one text, including the end-marker line that a reader source
         // keeps.
         if (dataSource instanceof String[]) {
            String theRawData = packet.joinLines((String[])dataSource);
            // In strict mode the text is parsed at once; otherwise it is only stored as a
            // property, without being parsed.
            if (strict) {
               packet.readText(theRawData, writer);
               return packet;
            }

            // The last argument is false, and the text is kept as raw text without being parsed.
            packet.setProperty(lookupStrings[4], (Object)theRawData, false);
         } else if (dataSource instanceof PropertyMap) {
            PropertyMap source = (PropertyMap)dataSource;
            // The map that supplied the class id is read again here for the packet's own values.
            packet.readProperties(source, writer);
         } else if (dataSource instanceof DataInputStream) {
            DataInputStream in = (DataInputStream)dataSource;
            // The stream has already given up its id in readClassId, so readFrom starts at the
            // packet's body.
            packet.readFrom(in, arg1, arg2);
         } else if (dataSource instanceof PacketSourceWrapper) {
            PacketSourceWrapper psw = (PacketSourceWrapper)dataSource;
            // The wrapper's id came from getTypeId without touching the stream, so readFrom sees
            // the stream as the wrapper provides it.
            packet.readFrom(psw.getStream(), arg1, arg2);
         } else {
            // The source's class is logged so that unsupported input types can be spotted; the
            // packet is still returned unfilled.
            Log.warn(lookupStrings[7], dataSource.getClass());
         }

         // Reached for every source type except strict text, which returns earlier.
         return packet;
      }
   }
}
