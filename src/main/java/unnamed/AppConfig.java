/*
 * Holds application-wide settings in static state: applyConfig keeps the given PropertyMap as the
 * current config, fills up to nine section maps from it, and loads five images into a cache. Each
 * section is built on demand from optional keys: a string split into one-character strings,
 * properties handed to PropertyMap.load, a list of maps parsed by TreeFactory.parseList and, for
 * the first three sections, a nested map from TreeFactory.parseMap. The per-section getters read
 * those maps later and fall back to null, DEFAULT_SIZE or true when a section was never created.
 * Every lookup key comes from a string table built once in the static initializer, which the
 * language runs before any of these methods.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class AppConfig {
    /**
     * Fallback returned by every sectionXSize getter, both when the section map is null and when
     * it has no size entry.
     */
    public static final int DEFAULT_SIZE = 18;
    /**
     * Public names copied from fixed slots of the string table at the end of the static
     * initializer; no method in this class reads them.
     */
    public static final String keyAlpha;
    public static final String keyBeta;
    public static final String keyGamma;
    public static final String keyDelta;
    public static final String keyEpsilon;

    /**
     * The map passed to the latest applyConfig call; the static initializer sets an empty map, so
     * it is non-null before the first call.
     */
    public static PropertyMap config;
    /**
     * Each section map stays null until applyConfig meets one of its keys, and the getters treat
     * null as not configured. applyConfig never sets them back to null, so a second call writes
     * into the same maps instead of starting fresh.
     */
    public static PropertyMap sectionOne;
    public static PropertyMap sectionTwo;
    public static PropertyMap sectionThree;
    public static PropertyMap sectionFour;
    public static PropertyMap sectionFive;
    public static PropertyMap sectionSix;
    public static PropertyMap sectionSeven;
    public static PropertyMap sectionEight;
    public static PropertyMap sectionNine;

    /**
     * Filled by applyConfig under five table keys; created empty in the static initializer, so it
     * holds no images before applyConfig runs.
     */
    private static PropertyMap imageCache;

    /**
     * Table of 89 lookup keys, filled once in the static initializer; every config, section and
     * image lookup indexes into it.
     */
    private static final String[] strings;

    /**
     * The cast requires the stored value to be a BufferedImage, so only images should be put into
     * imageCache.
     */
    public static BufferedImage getImage(String key){
        return (BufferedImage) imageCache.get(key);
    }

    /**
     * Runs the sections in order one to nine, and within each the steps in a fixed order:
     * character array, loaded properties, parsed entry list, then the nested meta map for sections
     * one to three. The five images are loaded last, after all section work.
     */
    public static void applyConfig(final PropertyMap config){
        // Stored first because every later read in this method goes through AppConfig.config.
        AppConfig.config = config;

        if(AppConfig.config.has(strings[37])){
            // Created only when needed, so a section with none of its keys set stays null and its
            // getters return their defaults.
            if(sectionOne == null){
                sectionOne = new PropertyMap();
            }

            // split("") gives one element per character, e.g. "abc" becomes {"a", "b", "c"};
            // sectionOneChars returns this array.
            sectionOne.put(strings[83], ((String) AppConfig.config.get(strings[77])).split(""));
        }

        if(AppConfig.config.has(strings[25])){
            if(sectionOne == null){
                sectionOne = new PropertyMap();
            }

            // Hands the configured string to PropertyMap.load on the section map, which can add
            // entries such as the size, enabled flag or name that the getters read.
            sectionOne.load((String) AppConfig.config.get(strings[41]));
        }

        if(AppConfig.config.has(strings[36])){
            if(sectionOne == null){
                sectionOne = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[56]);

            // A null path skips parsing, so the section exists but gets no entry list from this
            // call.
            if(path != null){
                // Parses the string into a list of maps, which sectionOneEntries returns.
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionOne.put(strings[19], entries);
            }
        }

        if(AppConfig.config.has(strings[26])){
            // The parsed nested map is what sectionOneMeta returns.
            final PropertyMap meta = TreeFactory.parseMap((String) AppConfig.config.get(strings[58]));
            sectionOne.put(strings[75], meta);
        }

        // Section two runs the same four steps as section one, each with its own config keys.
        if(AppConfig.config.has(strings[34])){
            if(sectionTwo == null){
                sectionTwo = new PropertyMap();
            }

            sectionTwo.put(strings[83], ((String) AppConfig.config.get(strings[70])).split(""));
        }

        if(AppConfig.config.has(strings[3])){
            if(sectionTwo == null){
                sectionTwo = new PropertyMap();
            }

            sectionTwo.load((String) AppConfig.config.get(strings[12]));
        }

        if(AppConfig.config.has(strings[8])){
            if(sectionTwo == null){
                sectionTwo = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[1]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionTwo.put(strings[19], entries);
            }
        }

        if(AppConfig.config.has(strings[62])){
            final PropertyMap meta = TreeFactory.parseMap((String) AppConfig.config.get(strings[61]));
            sectionTwo.put(strings[75], meta);
        }

        // Section three repeats the same four steps with its own keys.
        if(AppConfig.config.has(strings[84])){
            if(sectionThree == null){
                sectionThree = new PropertyMap();
            }

            sectionThree.put(strings[83], ((String) AppConfig.config.get(strings[63])).split(""));
        }

        if(AppConfig.config.has(strings[27])){
            if(sectionThree == null){
                sectionThree = new PropertyMap();
            }

            sectionThree.load((String) AppConfig.config.get(strings[57]));
        }

        if(AppConfig.config.has(strings[76])){
            if(sectionThree == null){
                sectionThree = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[53]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionThree.put(strings[19], entries);
            }
        }

        if(AppConfig.config.has(strings[14])){
            final PropertyMap meta = TreeFactory.parseMap((String) AppConfig.config.get(strings[48]));
            sectionThree.put(strings[75], meta);
        }

        // Sections four to nine follow the same pattern without the nested meta step.
        if(AppConfig.config.has(strings[44])){
            if(sectionFour == null){
                sectionFour = new PropertyMap();
            }

            sectionFour.put(strings[83], ((String) AppConfig.config.get(strings[15])).split(""));

            ((String) AppConfig.config.get(strings[15])).split("");
        }

        if(AppConfig.config.has(strings[46])){
            if(sectionFour == null){
                sectionFour = new PropertyMap();
            }

            sectionFour.load((String) AppConfig.config.get(strings[67]));
        }

        if(AppConfig.config.has(strings[86])){
            if(sectionFour == null){
                sectionFour = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[47]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionFour.put(strings[19], entries);
            }
        }

        // Section five: character array, loaded properties, then parsed entries.
        if(AppConfig.config.has(strings[64])){
            if(sectionFive == null){
                sectionFive = new PropertyMap();
            }

            sectionFive.put(strings[83], ((String) AppConfig.config.get(strings[69])).split(""));

            ((String) AppConfig.config.get(strings[69])).split("");
        }

        if(AppConfig.config.has(strings[11])){
            if(sectionFive == null){
                sectionFive = new PropertyMap();
            }

            sectionFive.load((String) AppConfig.config.get(strings[71]));
        }

        if(AppConfig.config.has(strings[33])){
            if(sectionFive == null){
                sectionFive = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[50]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionFive.put(strings[19], entries);
            }
        }

        // Section six: same three steps with its own keys.
        if(AppConfig.config.has(strings[54])){
            if(sectionSix == null){
                sectionSix = new PropertyMap();
            }

            sectionSix.put(strings[83], ((String) AppConfig.config.get(strings[79])).split(""));

            ((String) AppConfig.config.get(strings[79])).split("");
        }

        if(AppConfig.config.has(strings[51])){
            if(sectionSix == null){
                sectionSix = new PropertyMap();
            }

            sectionSix.load((String) AppConfig.config.get(strings[9]));
        }

        if(AppConfig.config.has(strings[85])){
            if(sectionSix == null){
                sectionSix = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[30]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionSix.put(strings[19], entries);
            }
        }

        // Section seven: same three steps.
        if(AppConfig.config.has(strings[73])){
            if(sectionSeven == null){
                sectionSeven = new PropertyMap();
            }

            sectionSeven.put(strings[83], ((String) AppConfig.config.get(strings[88])).split(""));

            ((String) AppConfig.config.get(strings[88])).split("");
        }

        if(AppConfig.config.has(strings[13])){
            if(sectionSeven == null){
                sectionSeven = new PropertyMap();
            }

            sectionSeven.load((String) AppConfig.config.get(strings[10]));
        }

        if(AppConfig.config.has(strings[45])){
            if(sectionSeven == null){
                sectionSeven = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[0]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionSeven.put(strings[19], entries);
            }
        }

        // Section eight: same three steps; no meta map is stored here.
        if(AppConfig.config.has(strings[42])){
            if(sectionEight == null){
                sectionEight = new PropertyMap();
            }

            sectionEight.put(strings[83], ((String) AppConfig.config.get(strings[17])).split(""));

            ((String) AppConfig.config.get(strings[17])).split("");
        }

        if(AppConfig.config.has(strings[20])){
            if(sectionEight == null){
                sectionEight = new PropertyMap();
            }

            sectionEight.load((String) AppConfig.config.get(strings[21]));
        }

        if(AppConfig.config.has(strings[87])){
            if(sectionEight == null){
                sectionEight = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[65]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionEight.put(strings[19], entries);
            }
        }

        // Section nine: same three steps; no meta map is stored here.
        if(AppConfig.config.has(strings[52])){
            if(sectionNine == null){
                sectionNine = new PropertyMap();
            }

            sectionNine.put(strings[83], ((String) AppConfig.config.get(strings[81])).split(""));

            ((String) AppConfig.config.get(strings[81])).split("");
        }

        if(AppConfig.config.has(strings[59])){
            if(sectionNine == null){
                sectionNine = new PropertyMap();
            }

            sectionNine.load((String) AppConfig.config.get(strings[55]));
        }

        if(AppConfig.config.has(strings[6])){
            if(sectionNine == null){
                sectionNine = new PropertyMap();
            }

            final String path = (String) AppConfig.config.get(strings[38]);

            if(path != null){
                final ArrayList<PropertyMap> entries = TreeFactory.parseList(path);
                sectionNine.put(strings[19], entries);
            }
        }

        // These run on every call, whatever section keys are present: each configured path goes
        // through IconResources.toUrl and ImageUtil.loadImage, and the result is put under the
        // same five cache keys each time.
        imageCache.put(strings[72], ImageUtil.loadImage(IconResources.toUrl((String) AppConfig.config.get(strings[74]))));
        imageCache.put(strings[40], ImageUtil.loadImage(IconResources.toUrl((String) AppConfig.config.get(strings[78]))));
        imageCache.put(strings[2], ImageUtil.loadImage(IconResources.toUrl((String) AppConfig.config.get(strings[49]))));
        imageCache.put(strings[29], ImageUtil.loadImage(IconResources.toUrl((String) AppConfig.config.get(strings[35]))));
        imageCache.put(strings[7], ImageUtil.loadImage(IconResources.toUrl((String) AppConfig.config.get(strings[66]))));
    }

    /**
     * Returns the array stored by the character step, or null when section one was never created.
     */
    public static String[] sectionOneChars(){
        if(sectionOne == null){
            return null;
        }

        return (String[]) sectionOne.get(strings[83]);
    }

    /**
     * Parses the stored text as a decimal int, e.g. "24" gives 24; text that is not a number makes
     * Integer.parseInt throw NumberFormatException. Returns 18 when the section or its size entry
     * is absent.
     */
    public static int sectionOneSize(){
        if(sectionOne == null) return DEFAULT_SIZE;

        if(sectionOne.has(strings[24])){
            final String sizeRaw = (String) sectionOne.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    /**
     * Defaults to true; only a stored value equal to the marker string, ignoring case, turns the
     * section off, and any other text keeps it on.
     */
    public static boolean isSectionOneEnabled(){
        if(sectionOne == null) return true;

        if(sectionOne.has(strings[82])){
            final String enabled = (String) sectionOne.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    /**
     * Null when section one was never created; otherwise the name entry cast to String.
     */
    public static String sectionOneName(){
        if(sectionOne == null){
            return null;
        }

        return (String) sectionOne.get(strings[28]);
    }

    /**
     * The cast checks only that the value is an ArrayList; element types are not checked until
     * callers read the elements.
     */
    public static ArrayList<PropertyMap> sectionOneEntries(){
        if(sectionOne == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionOne.get(strings[19]);
    }

    /**
     * Returns the map stored by the meta step in applyConfig, or null when section one was never
     * created.
     */
    public static PropertyMap sectionOneMeta(){
        if(sectionOne == null){
            return null;
        }

        return (PropertyMap) sectionOne.get(strings[75]);
    }


    /**
     * Section two getters follow the section one contract, reading sectionTwo.
     */
    public static String[] sectionTwoChars(){
        if(sectionTwo == null){
            return null;
        }

        return (String[]) sectionTwo.get(strings[83]);
    }

    /**
     * Same parsing and 18 fallback as sectionOneSize.
     */
    public static int sectionTwoSize(){
        if(sectionTwo == null) return DEFAULT_SIZE;

        if(sectionTwo.has(strings[24])){
            final String sizeRaw = (String) sectionTwo.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    /**
     * True unless the stored value matches the marker string, ignoring case.
     */
    public static boolean isSectionTwoEnabled(){
        if(sectionTwo == null) return true;

        if(sectionTwo.has(strings[82])){
            final String enabled = (String) sectionTwo.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    public static String sectionTwoName(){
        if(sectionTwo == null){
            return null;
        }

        return (String) sectionTwo.get(strings[28]);
    }

    public static ArrayList<PropertyMap> sectionTwoEntries(){
        if(sectionTwo == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionTwo.get(strings[19]);
    }

    /**
     * Null when section two was never created; otherwise the entry under this key cast to
     * PropertyMap.
     */
    public static PropertyMap sectionTwoMeta(){
        if(sectionTwo == null){
            return null;
        }

        return (PropertyMap) sectionTwo.get(strings[16]);
    }


    /**
     * Section three getters follow the same null-when-absent contract, reading sectionThree.
     */
    public static String[] sectionThreeChars(){
        if(sectionThree == null){
            return null;
        }

        return (String[]) sectionThree.get(strings[83]);
    }

    public static int sectionThreeSize(){
        if(sectionThree == null) return DEFAULT_SIZE;

        if(sectionThree.has(strings[24])){
            final String sizeRaw = (String) sectionThree.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    /**
     * Returns false only when the checked key is present and the value read matches the marker,
     * ignoring case; otherwise true.
     */
    public static boolean isSectionThreeEnabled(){
        if(sectionThree == null) return true;

        if(sectionThree.has(strings[4])){
            final String enabled = (String) sectionThree.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[22])){
                return false;
            }
        }

        return true;
    }

    public static String sectionThreeName(){
        if(sectionThree == null){
            return null;
        }

        return (String) sectionThree.get(strings[28]);
    }

    public static ArrayList<PropertyMap> sectionThreeEntries(){
        if(sectionThree == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionThree.get(strings[43]);
    }

    public static PropertyMap sectionThreeMeta(){
        if(sectionThree == null){
            return null;
        }

        return (PropertyMap) sectionThree.get(strings[75]);
    }


    /**
     * Section four getters follow the same contract; this section has no meta getter.
     */
    public static String[] sectionFourChars(){
        if(sectionFour == null){
            return null;
        }

        return (String[]) sectionFour.get(strings[83]);
    }

    public static int sectionFourSize(){
        if(sectionFour == null) return DEFAULT_SIZE;

        if(sectionFour.has(strings[24])){
            final String sizeRaw = (String) sectionFour.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    public static boolean isSectionFourEnabled(){
        if(sectionFour == null) return true;

        if(sectionFour.has(strings[82])){
            final String enabled = (String) sectionFour.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    public static String sectionFourName(){
        if(sectionFour == null){
            return null;
        }

        return (String) sectionFour.get(strings[28]);
    }

    public static ArrayList<PropertyMap> sectionFourEntries(){
        if(sectionFour == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionFour.get(strings[19]);
    }


    /**
     * Section five getters read sectionFive and return null when it was never created.
     */
    public static String[] sectionFiveChars(){
        if(sectionFive == null){
            return null;
        }

        return (String[]) sectionFive.get(strings[5]);
    }

    /**
     * Returns 18 unless the checked key is present; then it parses the size entry, throwing
     * NumberFormatException on non-numeric text.
     */
    public static int sectionFiveSize(){
        if(sectionFive == null) return DEFAULT_SIZE;

        if(sectionFive.has(strings[80])){
            final String sizeRaw = (String) sectionFive.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    public static boolean isSectionFiveEnabled(){
        if(sectionFive == null) return true;

        if(sectionFive.has(strings[82])){
            final String enabled = (String) sectionFive.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    public static String sectionFiveName(){
        if(sectionFive == null){
            return null;
        }

        return (String) sectionFive.get(strings[23]);
    }

    public static ArrayList<PropertyMap> sectionFiveEntries(){
        if(sectionFive == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionFive.get(strings[19]);
    }

    public static PropertyMap sectionFiveMeta(){
        if(sectionFive == null){
            return null;
        }

        return (PropertyMap) sectionFive.get(strings[75]);
    }


    /**
     * Section six getters follow the same contract; this section has no meta getter.
     */
    public static String[] sectionSixChars(){
        if(sectionSix == null){
            return null;
        }

        return (String[]) sectionSix.get(strings[83]);
    }

    public static int sectionSixSize(){
        if(sectionSix == null) return DEFAULT_SIZE;

        if(sectionSix.has(strings[24])){
            final String sizeRaw = (String) sectionSix.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    public static boolean isSectionSixEnabled(){
        if(sectionSix == null) return true;

        if(sectionSix.has(strings[82])){
            final String enabled = (String) sectionSix.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    public static String sectionSixName(){
        if(sectionSix == null){
            return null;
        }

        return (String) sectionSix.get(strings[28]);
    }

    public static ArrayList<PropertyMap> sectionSixEntries(){
        if(sectionSix == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionSix.get(strings[19]);
    }


    /**
     * Section seven getters follow the same contract; this section has no meta getter.
     */
    public static String[] sectionSevenChars(){
        if(sectionSeven == null){
            return null;
        }

        return (String[]) sectionSeven.get(strings[83]);
    }

    public static int sectionSevenSize(){
        if(sectionSeven == null) return DEFAULT_SIZE;

        if(sectionSeven.has(strings[24])){
            final String sizeRaw = (String) sectionSeven.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    public static boolean isSectionSevenEnabled(){
        if(sectionSeven == null) return true;

        if(sectionSeven.has(strings[82])){
            final String enabled = (String) sectionSeven.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    public static String sectionSevenName(){
        if(sectionSeven == null){
            return null;
        }

        return (String) sectionSeven.get(strings[28]);
    }

    public static ArrayList<PropertyMap> sectionSevenEntries(){
        if(sectionSeven == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionSeven.get(strings[19]);
    }


    /**
     * Section eight getters follow the same contract, reading sectionEight.
     */
    public static String[] sectionEightChars(){
        if(sectionEight == null){
            return null;
        }

        return (String[]) sectionEight.get(strings[83]);
    }

    public static int sectionEightSize(){
        if(sectionEight == null) return DEFAULT_SIZE;

        if(sectionEight.has(strings[24])){
            final String sizeRaw = (String) sectionEight.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    public static boolean isSectionEightEnabled(){
        if(sectionEight == null) return true;

        if(sectionEight.has(strings[82])){
            final String enabled = (String) sectionEight.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    public static String sectionEightName(){
        if(sectionEight == null){
            return null;
        }

        return (String) sectionEight.get(strings[28]);
    }

    public static ArrayList<PropertyMap> sectionEightEntries(){
        if(sectionEight == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionEight.get(strings[19]);
    }

    /**
     * Returns whatever sectionEight holds under the meta key, or null when the section was never
     * created.
     */
    public static PropertyMap sectionEightMeta(){
        if(sectionEight == null){
            return null;
        }

        return (PropertyMap) sectionEight.get(strings[75]);
    }


    /**
     * Section nine getters follow the same contract, reading sectionNine.
     */
    public static String[] sectionNineChars(){
        if(sectionNine == null){
            return null;
        }

        return (String[]) sectionNine.get(strings[83]);
    }

    /**
     * Same parsing and 18 fallback as the other size getters.
     */
    public static int sectionNineSize(){
        if(sectionNine == null) return DEFAULT_SIZE;

        if(sectionNine.has(strings[24])){
            final String sizeRaw = (String) sectionNine.get(strings[24]);
            return Integer.parseInt(sizeRaw);
        }

        return DEFAULT_SIZE;
    }

    public static boolean isSectionNineEnabled(){
        if(sectionNine == null) return true;

        if(sectionNine.has(strings[82])){
            final String enabled = (String) sectionNine.get(strings[82]);
            if(enabled.equalsIgnoreCase(strings[18])){
                return false;
            }
        }

        return true;
    }

    public static String sectionNineName(){
        if(sectionNine == null){
            return null;
        }

        return (String) sectionNine.get(strings[28]);
    }

    public static ArrayList<PropertyMap> sectionNineEntries(){
        if(sectionNine == null){
            return null;
        }

        return (ArrayList<PropertyMap>) sectionNine.get(strings[19]);
    }

    /**
     * Returns whatever sectionNine holds under the meta key, or null when the section was never
     * created.
     */
    public static PropertyMap sectionNineMeta(){
        if(sectionNine == null){
            return null;
        }

        return (PropertyMap) sectionNine.get(strings[75]);
    }


	static{
        // Decodes the string table: two blobs of length-prefixed chunks, each XOR-ed with its own key
        final String[] decoded = new String[89];
        // Index of the next free slot; each finished chunk fills one slot in order.
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Length of the first chunk; the char '*' is 42 when used as an int.
        int chunkLength = '*';
        // Starts at -1 because each round increments it first; after a chunk, pos rests on the
        // next length char, and that increment steps past it.
        int pos = -1;
        // Combined with each mask by XOR; the second blob switches to a different key.
        int key = 93;
        // Set once the loop moves on to the second blob, so that blob's last chunk ends the loop.
        boolean lastBlob = false;
        while (true) {
            // If the blob is empty, every slot is set to the empty string and the loop stops, so
            // later indexing into strings never meets null.
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            // Worked example: the first round takes chars 0 to 41; pos then becomes 42, the char
            // there gives the next length n, and the next round takes chars 43 up to 43 + n.
            final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position, e.g. index 9 uses case 9 % 7 =
                // 2.
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interned, so equal strings in the table share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves pos onto the char after the chunk; if the blob still has chars, that char is
            // the next chunk's length.
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // Once the second blob is used up, decoding ends.
            if (lastBlob) {
                break;
            }
            // Switches to the second blob, resetting pos and setting its first chunk length ('/'
            // is 47) and its key.
            blob = "";
            blobLength = blob.length();
            chunkLength = '/';
            pos = -1;
            key = 4;
            lastBlob = true;
        }
        // Assigned only after the loop ends, so the final field holds the complete table.
        strings = decoded;
        keyGamma = strings[60];
        keyAlpha = strings[68];
        keyDelta = strings[39];
        keyBeta = strings[31];
        keyEpsilon = strings[32];

        // An empty config map keeps AppConfig.config non-null before applyConfig runs; the
        // sections start null so the getters return their defaults.
        config = new PropertyMap();
        sectionOne = null;
        sectionTwo = null;
        sectionThree = null;
        sectionFour = null;
        sectionFive = null;
        sectionSix = null;
        sectionSeven = null;
        sectionEight = null;
        sectionNine = null;

        // Starts empty; getImage finds entries only after applyConfig has stored them.
        imageCache = new PropertyMap();
	}
}
