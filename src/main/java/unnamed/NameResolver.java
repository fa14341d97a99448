/*
 * Translates class, method and field names through a table keyed by hashes. A lookup id is built
 * from the internal class name, a separator and the member name, plus argument types for methods.
 * That id is hashed with the shared MessageDigest, and the hash, read as a signed BigInteger,
 * picks an encoded entry in digestToName. The entry is XORed with a second hash of the id plus
 * mappingSalt to give the name, and results and misses are both cached in resolvedCache. When a
 * member id misses on its own class, the supertypes from getHierarchy are tried in order; digest
 * is private and never assigned here, so each public method returns its input unchanged.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NameResolver
{

	/**
	 * Maps the BigInteger form of an id's digest to the encoded name, which only xorWithDigest
	 * with that same id can turn back into text.
	 */
	private static ConcurrentHashMap digestToName;
	/**
	 * Per-class override for the name written into a method id for an argument type; classes
	 * without an entry use their own internal name.
	 */
	private static ConcurrentHashMap classRemap;
	private static final boolean enabled = false;
	/**
	 * Joins the parts of every lookup id, so it must match the separator the table's ids were
	 * hashed with.
	 */
	private static String separator;
	/**
	 * Maps a lookup id to its decoded name, or to the "" literal for an id already known to miss,
	 * so each id is hashed against the table at most once unless two threads miss it together.
	 */
	private static ConcurrentHashMap resolvedCache;
	/**
	 * Keyed by Class.getName(), holding the ordered supertype list that findInHierarchy walks.
	 */
	private static ConcurrentHashMap hierarchyCache;
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	private static int unusedCounter;
	/**
	 * Appended to the id before the second hash in xorWithDigest, so the XOR mask differs from the
	 * digest used as the table key.
	 */
	private static String mappingSalt;
	/**
	 * Charset used for every getBytes call that feeds the digest; table ids must have been hashed
	 * with the same encoding.
	 */
	private static String charsetName;
	private static MessageDigest digest;

	// The mapping tables are not in this source: the resolver stays off (no digest) and every name passes through.
	static {
		// The two arrays run in parallel: decryptString reads encodedStrings[k] and caches its
		// plaintext in decodedStrings[k], so both must keep the same length.
		encodedStrings = new String[0];
		decodedStrings = new String[0];
	}

	/**
	 * Fills the map from two decoded strings in turn; if both hold the same key, the entry from
	 * the second string replaces the first.
	 */
	private static void loadMappings(ConcurrentHashMap map){
		parseMappings(map,decryptString(-5690, -31649));
		parseMappings(map,decryptString(-5689, -6569));
	}

	private static void loadSecondMappings(ConcurrentHashMap map) {}

	private static void loadThirdMappings(ConcurrentHashMap map) {}

	private static void loadFourthMappings(ConcurrentHashMap map) {}

	private static void loadFifthMappings(ConcurrentHashMap map) {}

	private static void loadSixthMappings(ConcurrentHashMap map) {}

	private static void loadSeventhMappings(ConcurrentHashMap map) {}

	private static void loadEighthMappings(ConcurrentHashMap map) {}

	private static void loadNinthMappings(ConcurrentHashMap map) {}

	private static void loadTenthMappings(ConcurrentHashMap map) {}

	private static void loadEleventhMappings(ConcurrentHashMap map) {}

	/**
	 * Reads a packed list of records, each being a length char, that many chars of encoded name, a
	 * length char, then that many base-36 digits of key. For example, char 3, "abc", char 2, "1z"
	 * stores key 71 (1*36+35) with name "abc". The do-while reads charAt(0) before checking the
	 * limit, so an empty string throws, and a length that runs past the end throws from substring.
	 */
	private static void parseMappings(ConcurrentHashMap map, String str) {
		int pos = 0;
		int limit = str.length();
		do {
			// read encoded name
			char nameLen = str.charAt(pos++);
			String name = str.substring(pos,pos+(int)nameLen);
			pos += name.length();
			
			// read base-36 digest key
			char keyLen = str.charAt(pos++);
			String keyText = str.substring(pos,pos+(int)keyLen);
			pos += keyText.length();

			// Keys are parsed as signed base-36, so a digest whose first byte is negative must
			// appear with a leading minus sign to match the BigInteger built in lookupName.
			map.put(new BigInteger(keyText,36), name);
		} while(pos < limit);
	}	

	/**
	 * Maps a type name or descriptor, keeping its array dimensions, its L...; wrapper and its dot
	 * or slash style. Any lookup miss or exception, including charAt on an empty string, returns
	 * the input unchanged.
	 */
	public static String mapTypeDescriptor(String type) {
		
		if(digest == null) {
			return type;
		}
		
		try {
			// extract dimensions and base type name from descriptor
			int dims = type.lastIndexOf("[") + 1;
			String baseType = type.substring(dims);
			
			if(dims > 0) {
				if(baseType.length() == 1) {
					return type;
				}
			}
			boolean isObject = false;
			boolean standardDot = false;
			if(baseType.charAt(0) == 'L' && baseType.charAt(baseType.length() - 1) == ';') {
				isObject = true;
				baseType = baseType.substring(1,baseType.length() - 1);
			}
			
			// Dotted names are looked up in slash form because ids are hashed with internal names,
			// and are converted back at the end so the caller gets the style it passed in.
			if(baseType.indexOf('.') > -1) {
				standardDot = true;
				baseType = baseType.replace('.','/');
			}
			
			// find the new base type and re-build the full type descriptor
			String newBaseType = lookupName(baseType + separator);
			if(newBaseType == null) {
				return type;
			}
			
			if(standardDot) {
				newBaseType = newBaseType.replace('/','.');
			}
			
			// Rebuilds the descriptor in its original order: dims brackets, then the L prefix only
			// if the input had it, then the mapped name and its semicolon.
			StringBuilder builder = new StringBuilder();
			int i = 0;
			while(i < dims) {
				builder.append('[');
				i++;
			}
			if(isObject) {
				builder.append('L');
			}
			builder.append(newBaseType);
			if(isObject) {
				builder.append(';');
			}
			type = builder.toString();
			
			return type;
			
		} catch(Throwable t) {
			return type;
		}
		
	}
	
	/**
	 * Maps a method name for a call on clazz with the given parameter types; a null clazz, a miss
	 * on clazz and all its supertypes, or any exception returns the name unchanged.
	 */
	public static String mapMethodName(String name, Class clazz, Class[] args) {
		
		if(digest == null) {
			return name;
		}
		
		if(clazz == null) {
			return name;
		}
		
		try {
			// Class.getName() gives dotted names, and array classes give a form like
			// "[Ljava.lang.String;", so replacing dots gives the slash form used in ids.
			String internalClassName = clazz.getName().replace('.','/');
			
			// build method ID
			StringBuilder args1 = new StringBuilder();
			args1.append(separator);
			args1.append(name);
			args1.append(separator);
			
			if(args != null && args.length > 0) {
				int i = 0;
				while(i < args.length) {
					args1.append(getMappedClassName(args[i]));
					args1.append(separator);
					
					i++;
				}
			}
			String subId = args1.toString();
			
			// look up name in dict
			String newMethodName = lookupName(internalClassName + subId);
			if(newMethodName != null) {
				return newMethodName;
			}
			
			// try walking up the class hierarchy and return the first hit
			subId = findInHierarchy(clazz, subId);
			
			if(subId == null) {
				return name;
			}
			
			return subId;
			
		} catch(Throwable t) {
			return name;
		}
	
	}
	
	/**
	 * Maps a field name the same way as mapMethodName, but its id is class, separator, name with
	 * no trailing separator, so a field id never equals a method id on the same class.
	 */
	public static String mapFieldName(Class clazz, String name) {
		
		if(digest == null) {
			return name;
		}
		
		if(clazz == null) {
			return name;
		}
		
		try {
			String internalClassName = clazz.getName().replace('.','/');
			
			// build field ID
			StringBuilder nameBuilder = new StringBuilder();
			nameBuilder.append(separator);
			nameBuilder.append(name);
			String subId = nameBuilder.toString();
			
			// look up name in dict
			String newFieldName = lookupName(internalClassName + subId);
			if(newFieldName != null) {
				return newFieldName;
			}
			
			// try walking up the class hierarchy and return the first hit
			subId = findInHierarchy(clazz, subId);
			
			if(subId == null) {
				return name;
			}
			
			return subId;
		} catch(Throwable t) {
			return name;
		}
		
	}

	/**
	 * Resolves one id: on a cache miss it hashes the id, looks the hash up in digestToName,
	 * decodes a hit with xorWithDigest and caches it, or caches "" for a miss. It returns null for
	 * a miss so callers can fall back.
	 */
	private static String lookupName(String nameId) {
		// look up in cache
		String val = (String)resolvedCache.get(nameId);
		// True only when the cache has no entry, since null is never equal to ""; a cached ""
		// skips the hash and reaches the miss check below.
		if(val == null && val != "") {
			// generate hash for name ID
			digest.reset();
			try {
				digest.update(nameId.getBytes(charsetName));
			} catch(UnsupportedEncodingException e) {
			}
			byte[] hash = digest.digest();
			
			// convert to BigInteger and look up hash in mapping dict
			BigInteger hashBigInt = new BigInteger(hash);
			val = (String)digestToName.get(hashBigInt);
			
			if(val != null) {
				// decode obfuscated name and store in cache
				val = xorWithDigest(nameId,val);
				resolvedCache.put(nameId, val);
			} else {
				resolvedCache.put(nameId, "");
			}
		}
		
		// return null if no hit
		if(val == "") {
			return null;
		}
		
		return val;
	}
	
	/**
	 * Decodes name by XORing each char with a byte from the digest of str plus mappingSalt,
	 * repeating the digest when the name is longer than it; applying the same mask again gives
	 * back the input.
	 */
	private static String xorWithDigest(String str, String name) {
		
		digest.reset();
		byte[] strData = null;
		try {
			strData = (str + mappingSalt).getBytes(charsetName);
		} catch(UnsupportedEncodingException e) {
		}
		digest.update(strData);
		byte[] hash = digest.digest();
		
		char[] chars = name.toCharArray();
		StringBuilder builder = new StringBuilder(chars.length);
		
		int i = 0;
		while(i < chars.length) {
			int hashByte;
			// reuse hash array if it is necessary to produce enough bytes to XOR all the data
			if(i < hash.length - 1) {
				hashByte = hash[i];
			} else {
				hashByte = hash[i % hash.length];
			}
			// A negative byte sign-extends to a char, so a byte of -1 becomes 0xFFFF and also
			// flips the upper eight bits of the character.
			builder.append((char)(chars[i] ^ (char)hashByte));
			
			i++;
		}
		
		return builder.toString();
	}
	
	/**
	 * Tries the id suffix on each supertype in getHierarchy's order and returns the first decoded
	 * hit, so superclasses found earlier win over later interfaces that map the same member.
	 */
	private static String findInHierarchy(Class clazz, String subId) {
		
		ArrayList<String> supertypes = getHierarchy(clazz);
		
		int i = 0;
		int size = supertypes.size();
		while(i < size) {
			String superName = supertypes.get(i);
			
			String newId = lookupName(superName + subId);
			if(newId != null) {
				return newId;
			}
			
			i++;
		}
		return null;
		
	}
	
	/**
	 * Gives the name used for a parameter type in a method id, preferring an entry in classRemap
	 * over the class's own internal name.
	 */
	private static String getMappedClassName(Class clazz) {
		if(classRemap.containsKey(clazz)) {
			return (String)classRemap.get(clazz);
		}
		return clazz.getName().replace('.','/');
	}
	
	/**
	 * Returns the supertype list for clazz, computed once per class name and then shared from
	 * hierarchyCache. Callers only read the list and must not change it.
	 */
	private static ArrayList<String> getHierarchy(Class clazz) {
		
		String name = clazz.getName();
		ArrayList<String> result = (ArrayList<String>)hierarchyCache.get(name);
		if(result != null) {
			return result;
		}
		
		result = new ArrayList<String>();
		
		// Tracks types already added so that an interface reached through several paths appears
		// once and the recursion stops at it.
		ConcurrentHashMap found = new ConcurrentHashMap();
		
		collectSupertypes(clazz, result, found);
		
		// store in cache to speed up future lookups
		hierarchyCache.put(name,result);
		
		return result;
		
	}
	
	/**
	 * Depth-first: the superclass is added and fully expanded before clazz's own interfaces. For C
	 * extends B implements I, with B a plain class, the list is B, Object, then I.
	 */
	private static void collectSupertypes(Class clazz, ArrayList<String> result, ConcurrentHashMap found) {
		
		// add super class name to output list
		Class superClass = clazz.getSuperclass();
		// getSuperclass() is null for Object, interfaces and primitives, which ends the superclass
		// chain.
		if(superClass != null && !found.containsKey(superClass)) {
			result.add(internalName(superClass));
			found.put(superClass,superClass);
			collectSupertypes(superClass, result, found);
		}
		
		// add all basic interface names to output list
		Class[] interfaces = clazz.getInterfaces();
		int i = 0;
		while(i < interfaces.length) {
			Class iface = interfaces[i];
			if(!found.containsKey(iface)) {
				result.add(internalName(iface));
				found.put(iface,iface);
				collectSupertypes(iface,result,found);
			}
			
			i++;
		}
		
	}
	
	/**
	 * Converts a Class to the slash-separated form used in every lookup id.
	 */
	private static String internalName(Class clazz) {
		String name = clazz.getName().replace('.','/');

		return name;
		
	}

	/**
	 * Returns the plaintext of one entry in encodedStrings, decoding it on first use and then
	 * serving the interned copy from decodedStrings. The first argument, XORed with a constant and
	 * cut to 16 bits, is the array index; the second supplies two key bytes.
	 */
	private static String decryptString(int keyMod, int encodedShortInt) {
		keyMod ^= 0xFFFFE9C6;
		keyMod &= 0xFFFF;
		if(decodedStrings[keyMod] == null) {
			
			char[] chars = encodedStrings[keyMod].toCharArray();
			// The low byte of the first char picks a starting key from the table below; 255 and
			// any other byte not listed take the default.
			int decryptKey = chars[0] & 0xFF;
			switch (decryptKey){
				case    0: decryptKey =    27; break;
				case    1: decryptKey =   145; break;
				case    2: decryptKey =   122; break;
				case    3: decryptKey =    77; break;
				case    4: decryptKey =   137; break;
				case    5: decryptKey =   216; break;
				case    6: decryptKey =   205; break;
				case    7: decryptKey =   194; break;
				case    8: decryptKey =    16; break;
				case    9: decryptKey =   198; break;
				case   10: decryptKey =   168; break;
				case   11: decryptKey =    78; break;
				case   12: decryptKey =   221; break;
				case   13: decryptKey =    33; break;
				case   14: decryptKey =     3; break;
				case   15: decryptKey =   210; break;
				case   16: decryptKey =   109; break;
				case   17: decryptKey =   193; break;
				case   18: decryptKey =   158; break;
				case   19: decryptKey =    68; break;
				case   20: decryptKey =   154; break;
				case   21: decryptKey =   106; break;
				case   22: decryptKey =   120; break;
				case   23: decryptKey =     9; break;
				case   24: decryptKey =   201; break;
				case   25: decryptKey =   250; break;
				case   26: decryptKey =   127; break;
				case   27: decryptKey =   204; break;
				case   28: decryptKey =   234; break;
				case   29: decryptKey =    88; break;
				case   30: decryptKey =    50; break;
				case   31: decryptKey =   180; break;
				case   32: decryptKey =   200; break;
				case   33: decryptKey =    18; break;
				case   34: decryptKey =   178; break;
				case   35: decryptKey =   131; break;
				case   36: decryptKey =   140; break;
				case   37: decryptKey =   183; break;
				case   38: decryptKey =   144; break;
				case   39: decryptKey =    64; break;
				case   40: decryptKey =   247; break;
				case   41: decryptKey =    86; break;
				case   42: decryptKey =    97; break;
				case   43: decryptKey =    20; break;
				case   44: decryptKey =   163; break;
				case   45: decryptKey =   173; break;
				case   46: decryptKey =    39; break;
				case   47: decryptKey =   105; break;
				case   48: decryptKey =    80; break;
				case   49: decryptKey =   253; break;
				case   50: decryptKey =   153; break;
				case   51: decryptKey =   244; break;
				case   52: decryptKey =   161; break;
				case   53: decryptKey =    94; break;
				case   54: decryptKey =    65; break;
				case   55: decryptKey =   242; break;
				case   56: decryptKey =   197; break;
				case   57: decryptKey =   211; break;
				case   58: decryptKey =    11; break;
				case   59: decryptKey =   104; break;
				case   60: decryptKey =   222; break;
				case   61: decryptKey =   231; break;
				case   62: decryptKey =    75; break;
				case   63: decryptKey =    15; break;
				case   64: decryptKey =   219; break;
				case   65: decryptKey =   133; break;
				case   66: decryptKey =    12; break;
				case   67: decryptKey =    84; break;
				case   68: decryptKey =    14; break;
				case   69: decryptKey =   202; break;
				case   70: decryptKey =    89; break;
				case   71: decryptKey =   251; break;
				case   72: decryptKey =    74; break;
				case   73: decryptKey =   134; break;
				case   74: decryptKey =   108; break;
				case   75: decryptKey =   252; break;
				case   76: decryptKey =   185; break;
				case   77: decryptKey =     4; break;
				case   78: decryptKey =   238; break;
				case   79: decryptKey =   152; break;
				case   80: decryptKey =   136; break;
				case   81: decryptKey =   227; break;
				case   82: decryptKey =   217; break;
				case   83: decryptKey =    41; break;
				case   84: decryptKey =   179; break;
				case   85: decryptKey =    90; break;
				case   86: decryptKey =    51; break;
				case   87: decryptKey =    69; break;
				case   88: decryptKey =   174; break;
				case   89: decryptKey =   240; break;
				case   90: decryptKey =    42; break;
				case   91: decryptKey =   246; break;
				case   92: decryptKey =     0; break;
				case   93: decryptKey =   116; break;
				case   94: decryptKey =    34; break;
				case   95: decryptKey =   164; break;
				case   96: decryptKey =   149; break;
				case   97: decryptKey =    87; break;
				case   98: decryptKey =    54; break;
				case   99: decryptKey =    95; break;
				case  100: decryptKey =   128; break;
				case  101: decryptKey =   165; break;
				case  102: decryptKey =     2; break;
				case  103: decryptKey =    57; break;
				case  104: decryptKey =   123; break;
				case  105: decryptKey =    96; break;
				case  106: decryptKey =    56; break;
				case  107: decryptKey =   162; break;
				case  108: decryptKey =    82; break;
				case  109: decryptKey =   223; break;
				case  110: decryptKey =   254; break;
				case  111: decryptKey =   130; break;
				case  112: decryptKey =   121; break;
				case  113: decryptKey =   138; break;
				case  114: decryptKey =    10; break;
				case  115: decryptKey =   151; break;
				case  116: decryptKey =    55; break;
				case  117: decryptKey =    92; break;
				case  118: decryptKey =   220; break;
				case  119: decryptKey =   182; break;
				case  120: decryptKey =   218; break;
				case  121: decryptKey =   112; break;
				case  122: decryptKey =    61; break;
				case  123: decryptKey =    58; break;
				case  124: decryptKey =     7; break;
				case  125: decryptKey =   147; break;
				case  126: decryptKey =     1; break;
				case  127: decryptKey =    47; break;
				case  128: decryptKey =   189; break;
				case  129: decryptKey =   236; break;
				case  130: decryptKey =   143; break;
				case  131: decryptKey =    17; break;
				case  132: decryptKey =    62; break;
				case  133: decryptKey =    93; break;
				case  134: decryptKey =   255; break;
				case  135: decryptKey =    43; break;
				case  136: decryptKey =   129; break;
				case  137: decryptKey =    63; break;
				case  138: decryptKey =    45; break;
				case  139: decryptKey =   177; break;
				case  140: decryptKey =    49; break;
				case  141: decryptKey =   114; break;
				case  142: decryptKey =    81; break;
				case  143: decryptKey =   170; break;
				case  144: decryptKey =    72; break;
				case  145: decryptKey =   225; break;
				case  146: decryptKey =   235; break;
				case  147: decryptKey =   249; break;
				case  148: decryptKey =   107; break;
				case  149: decryptKey =   230; break;
				case  150: decryptKey =     5; break;
				case  151: decryptKey =   229; break;
				case  152: decryptKey =   196; break;
				case  153: decryptKey =   156; break;
				case  154: decryptKey =   245; break;
				case  155: decryptKey =   175; break;
				case  156: decryptKey =   111; break;
				case  157: decryptKey =   195; break;
				case  158: decryptKey =   232; break;
				case  159: decryptKey =   186; break;
				case  160: decryptKey =    32; break;
				case  161: decryptKey =   125; break;
				case  162: decryptKey =    36; break;
				case  163: decryptKey =    83; break;
				case  164: decryptKey =   166; break;
				case  165: decryptKey =   126; break;
				case  166: decryptKey =    79; break;
				case  167: decryptKey =   241; break;
				case  168: decryptKey =   118; break;
				case  169: decryptKey =   243; break;
				case  170: decryptKey =    40; break;
				case  171: decryptKey =   103; break;
				case  172: decryptKey =    23; break;
				case  173: decryptKey =    13; break;
				case  174: decryptKey =   209; break;
				case  175: decryptKey =    98; break;
				case  176: decryptKey =    38; break;
				case  177: decryptKey =   155; break;
				case  178: decryptKey =   141; break;
				case  179: decryptKey =   228; break;
				case  180: decryptKey =   237; break;
				case  181: decryptKey =   208; break;
				case  182: decryptKey =    19; break;
				case  183: decryptKey =   214; break;
				case  184: decryptKey =   184; break;
				case  185: decryptKey =    67; break;
				case  186: decryptKey =   159; break;
				case  187: decryptKey =   212; break;
				case  188: decryptKey =    37; break;
				case  189: decryptKey =   113; break;
				case  190: decryptKey =   187; break;
				case  191: decryptKey =   248; break;
				case  192: decryptKey =   190; break;
				case  193: decryptKey =    22; break;
				case  194: decryptKey =   199; break;
				case  195: decryptKey =   119; break;
				case  196: decryptKey =   176; break;
				case  197: decryptKey =    31; break;
				case  198: decryptKey =    53; break;
				case  199: decryptKey =   215; break;
				case  200: decryptKey =    29; break;
				case  201: decryptKey =   135; break;
				case  202: decryptKey =   146; break;
				case  203: decryptKey =    48; break;
				case  204: decryptKey =   150; break;
				case  205: decryptKey =    25; break;
				case  206: decryptKey =   117; break;
				case  207: decryptKey =   142; break;
				case  208: decryptKey =   102; break;
				case  209: decryptKey =   132; break;
				case  210: decryptKey =   213; break;
				case  211: decryptKey =   207; break;
				case  212: decryptKey =   148; break;
				case  213: decryptKey =   239; break;
				case  214: decryptKey =   233; break;
				case  215: decryptKey =    85; break;
				case  216: decryptKey =   191; break;
				case  217: decryptKey =    60; break;
				case  218: decryptKey =    99; break;
				case  219: decryptKey =    46; break;
				case  220: decryptKey =    70; break;
				case  221: decryptKey =   188; break;
				case  222: decryptKey =    24; break;
				case  223: decryptKey =    76; break;
				case  224: decryptKey =   181; break;
				case  225: decryptKey =    28; break;
				case  226: decryptKey =   226; break;
				case  227: decryptKey =   115; break;
				case  228: decryptKey =    73; break;
				case  229: decryptKey =   157; break;
				case  230: decryptKey =   192; break;
				case  231: decryptKey =    35; break;
				case  232: decryptKey =    30; break;
				case  233: decryptKey =   224; break;
				case  234: decryptKey =   101; break;
				case  235: decryptKey =   167; break;
				case  236: decryptKey =    71; break;
				case  237: decryptKey =   139; break;
				case  238: decryptKey =   169; break;
				case  239: decryptKey =   160; break;
				case  240: decryptKey =     8; break;
				case  241: decryptKey =    52; break;
				case  242: decryptKey =    66; break;
				case  243: decryptKey =    26; break;
				case  244: decryptKey =    44; break;
				case  245: decryptKey =   172; break;
				case  246: decryptKey =   110; break;
				case  247: decryptKey =   203; break;
				case  248: decryptKey =    91; break;
				case  249: decryptKey =   206; break;
				case  250: decryptKey =     6; break;
				case  251: decryptKey =    59; break;
				case  252: decryptKey =   124; break;
				case  253: decryptKey =   100; break;
				case  254: decryptKey =    21; break;
				default:   decryptKey =   171; break;
			}
			
			int key1 = decryptKey;
			int key2 = decryptKey;
			
			// Each key is one byte of encodedShortInt minus the table key, wrapped into 0..255.
			// For example, a low byte of 10 with a table key of 27 gives key2 = 10 - 27 + 256 =
			// 239; key1 is formed the same way from the high byte.
			key2 = (encodedShortInt & 0xFF) - key2;
			while(key2 < 0) {
				key2 += 256;
			}
			
			key1 = ((encodedShortInt & 0xFFFF) >>> 8) - key1;
			while(key1 < 0) {
				key1 += 256;
			}
			
			int i = 0;
			// Even positions use key2 and odd positions use key1. The first char is decoded too,
			// even though it also chose the table key.
			while(i < chars.length) {
				// decrypt 1 char
				chars[i] = (char)(chars[i]^(i % 2 == 0 ? key2 : key1));
				
				// rotate the key and mix in the decrypted character
				if(i % 2 == 0) {
					int tmp1 = chars[i];
					// Rotates the 8-bit key right by three before masking; key 0x01 becomes 0x20,
					// and XORing in the just-decoded char makes every later char of that parity
					// depend on all earlier ones.
					key2 = key2>>>3|key2<<5;
					key2 ^= tmp1;
					key2 &= 0xFF;
				} else {
					int tmp1 = chars[i];
					key1 = key1>>>3|key1<<5;
					key1 ^= tmp1;
					key1 &= 0xFF;
				}
				
				i++;
			}
			
			// Interning lets the result be compared by identity with equal string constants
			// elsewhere in the program.
			decodedStrings[keyMod] = new String(chars).intern();
		}
		
		return decodedStrings[keyMod];
		
	}
	
}
