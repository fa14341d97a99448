/*
 * Resolves resource names to URLs and icons by preferring an existing file on disk and otherwise
 * asking this class's class loader for the name prefixed with the mutable base path. The icon
 * getters pick a string-table entry according to whether an AppContext3 instance exists and is
 * active, then resolve it through toUrl. The deprecated routines build a file URL, compare its
 * name with the canonical file name, and fall back to the default resource below the base path,
 * consulting the shared handles array along the way. A static initializer fills the string table
 * and every final field before any method runs.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Main factory for loading resources used for icon, images, etc.
 */
public class IconResources {

    /**
     * Like the other final String fields, assigned once at the end of the static initializer from
     * a fixed string-table slot.
     */
    private static final String mainResource;
    /**
     * The base path prepended to class resource names.
     */
    private static String basePath;
    private static final String configResource;
    private static final String fallbackResource;
    private static final String userResource;
    private static final String titleText;
    private static final String separatorText;
    private static final String suffixText;
    private static final String prefixText;
    /**
     * Name of the default resource below the base path.
     */
    private static final String descriptorName;

    /**
     * Read at call time by toUrl, getDefaultResource and the fallback routines, so a change
     * affects every later lookup.
     */
    public static String getBasePath() {
        return basePath;
    }

    /**
     * No check is made; a null base path becomes the text "null" when concatenated in front of
     * names.
     */
    public static void setBasePath(String basePath) {
        IconResources.basePath = basePath;
    }

	/**
     * Returns the URL of the application icon, depending on the state of the
     * application context.
     * 
     * @return the URL. Returns <code>null</code> if the resource cannot be resolved.
     */
	public static URL getIconUrl() {
		// Three cases: with no context it uses slot 34; otherwise an active context uses slot 4
		// and an inactive one slot 16.
		AppContext3 appContext = AppContext3.getInstance();
		if (appContext == null) {
			return toUrl(stringTable[34]);
		}
		return (appContext.isActive()) ? toUrl(stringTable[4])
				: toUrl(stringTable[16]);
	}
    
    public static Icon getIcon() {
        return new ImageIcon(getIconUrl());
    }
    
    /**
     * A missing or inactive context chooses between slots 35 and 14 by the flag, and an active
     * context chooses between slots 20 and 33.
     */
    public static URL getIconUrlFor(boolean b) {
		AppContext3 appContext = AppContext3.getInstance();
		if (appContext == null || !appContext.isActive()) {
			return (b) ? toUrl(stringTable[35])
					: toUrl(stringTable[14]);
		}
		return (b) ? toUrl(stringTable[20])
				: toUrl(stringTable[33]);
	}

	public static Icon getIconFor(boolean b) {
		return new ImageIcon(getIconUrlFor(b));

    }

	public static URL getFallbackIconUrl() {
		return toUrl(stringTable[6]);
	}

    public static Icon getFallbackIcon() {
        return new ImageIcon(getFallbackIconUrl());
    }
    
    /**
     * Returned as plain text, not resolved through toUrl.
     */
    public static final String getTitle() {
        return stringTable[32];
    }
    
    /**
     * Every class-loader lookup in this class goes through the loader of this class.
     */
    public static Class<IconResources> getOwnerClass() {
        return IconResources.class;
    }
    
    /**
     * Joined with no separator, so "file:" and "/a/b" become "file:/a/b", which toUrl first tries
     * as a filesystem path.
     */
    public static URL resolveUrl(String uriProtocol, String fullyQualifiedName) {
        return toUrl(uriProtocol + fullyQualifiedName);
    }
    
    public static @Nullable URL findResource(String exampleCharacterSequence) {
    	if (exampleCharacterSequence == null) {
			return null;
		}
    	// Only in debug builds, a name containing slot 12 is logged as an error, but the lookup
    	// still proceeds.
    	if(BuildFlags.isDebug()) {
    		if(exampleCharacterSequence.contains(stringTable[12])) {
    			Log.logger.error(stringTable[0] + exampleCharacterSequence);
    		}
    	}
		if (exampleCharacterSequence.startsWith("")) {
			exampleCharacterSequence = exampleCharacterSequence.substring(1);
		}
    	// ClassLoader.getResource yields null when no resource matches.
    	return getOwnerClass().getClassLoader().getResource(exampleCharacterSequence);
    }
    
    /**
     * Resolves the given name to an URL. An existing file is preferred, otherwise the
     * name is looked up as a class resource below the base path.
     *
     * @return the URL for the resource. Returns <code>null</code> if the resource cannot be resolved.
     */
    public static @Nullable URL toUrl(String fileString) {
		if (fileString == null) {
			return null;
		}
		Path filePath = Paths.get(fileString);
		// An existing file wins over a class resource of the same name.
		if(filePath.toFile().exists()) {
			try {
				return  filePath.toUri().toURL();
			} catch (MalformedURLException exception) {
				// A malformed URL is logged and the method falls through to the class-resource
				// lookup.
				Log.logException(exception, stringTable[29]);
			}
		}
		// The base path is prepended without a separator, so "img/" and "a.png" give "img/a.png".
		return findResource(basePath + fileString);
	}
    
    public static @Nullable URL resolvePath(Path path) {
    	return toUrl(FileHelpers.pathString(path));
    }

    /**
     * Unlike resolvePath, this skips the file check and the base-path prefix.
     */
    public static @Nullable URL findPathResource(Path path) {
        return findResource(FileHelpers.pathString(path));
    }

    @Deprecated
    public static URL getUrl(String exampleCharacterSequence) {
    	// Passes critical as true, so failed lookups are logged as errors.
    	return getUrlWithFallback(exampleCharacterSequence, true);
    }
    
    /** 
     * Tries its best to find an URL for the provided filename
     * of a resource to be loaded, falling back to the default resource.
     */
    @Deprecated
	public static URL getUrlWithFallback(String explicitPath, boolean critical) {
		// Taken before resolving; a non-null snapshot lets a successful check end early, and each
		// break resolved jumps to the MarkerState check below.
		MarkerState[] oldHandles = getHandles();
		URL url = toUrl(explicitPath);
		resolved: {
			if (url != null) {
				url = checkCanonical(basePath, explicitPath, url, critical);
				if (oldHandles != null) {
					break resolved;
				}
			}

			try {
				if (explicitPath != null) {
					// Overwrites the earlier result with a file URL built from the name, which
					// succeeds even when no such file exists.
					url = new File(explicitPath).toURI().toURL();
				}
			} catch (MalformedURLException exception) {
				Log.logger.debug(Log.stackTrace(exception));
			}

			if (url != null) {
				// A URL whose protocol differs from slot 31 is returned without the canonical
				// check.
				if (!stringTable[31].equals(url.getProtocol())) {
					break resolved;
				}
				url = checkCanonical(basePath, explicitPath, url, true);
				if (oldHandles != null) {
					break resolved;
				}
			}

			// Reached only when neither attempt ended early; the default resource replaces
			// whatever was found.
			url = getDefaultResource();

			if (critical) {
				if (explicitPath != null) {
					Log.logger.error(stringTable[11] + basePath + explicitPath);
				}
				if (explicitPath == null || oldHandles == null) {
					Log.logger.error(stringTable[5] + basePath);
				}
			}

			// Each frame of the current stack is logged at trace level, and also printed to stderr
			// when there is no logger or no handle snapshot.
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int i = 0; i < stackTrace.length; i++) {
				String line = stackTrace[i].toString();
				if (line.indexOf("") > -1) {
					line = line.substring(line.indexOf(""), line.length());
				}
				if (Log.logger != null) {
					Log.logger.log(Log.traceLevel,
							stringTable[1] + line);
				}
				if (Log.logger == null || oldHandles == null) {
					System.err.println(stringTable[15] + line);
				}
			}
		}

		// A missing MarkerState instance causes handles to be replaced with a fresh five-slot
		// array.
		if (MarkerState.getInstance() == null) {
			setHandles(new MarkerState[5]);
		}

		return url;
	}
    
    @Deprecated
    private static URL checkCanonical(String basePath, String explicitPath, URL url, boolean critical) {
    	try {

			// Check that File and URL refer to the same name
			File file = new File(url.getFile());
			File canonicalFile = (new File(url.getFile())).getCanonicalFile();

			if (!file.getName().equals(canonicalFile.getName())) {
				if (critical) {
					Log.logger.error(stringTable[30] + basePath + explicitPath
							+ stringTable[27] + canonicalFile.getName());
				}

				url = getOwnerClass().getClassLoader()
						.getResource(basePath + stringTable[28]);
			}
		} catch (IOException ex) {
			// An IOException from canonicalisation also falls back to the default resource.
			if (critical) {
				Log.logger.error(stringTable[13] + basePath + explicitPath
						+ stringTable[18] + ex.getMessage());
			}
			url = getOwnerClass().getClassLoader()
					.getResource(basePath + stringTable[28]);
		}
		return url;
	}
    

    /**
     * May return null when the default resource is absent from the class path.
     */
    public static URL getDefaultResource() {
        return getOwnerClass().getClassLoader().getResource(basePath + stringTable[28]);
    }
    
	@Deprecated
	public static URL getFileUrl(String pathname) {

		// Unlike getUrlWithFallback, this never consults the class path for the name itself, only
		// for the default resource.
		MarkerState[] oldHandles = getHandles();
		URL url = null;
		try {
			if (pathname != null) {
				url = new File(pathname).toURI().toURL();
			}
		} catch (MalformedURLException e) {
			Log.logger.debug(Log.stackTrace(e));
		}

		if (url != null) {
			// A protocol other than slot 36 is returned unchecked.
			if (!stringTable[36].equals(url.getProtocol())) {
				return url;
			}
			try {

				// Check that File and URL refer to the same name
				File file = new File(url.getFile());
				File canonicalFile = (new File(url.getFile())).getCanonicalFile();
				if (!file.getName().equals(canonicalFile.getName())) {

					Log.logger.error(stringTable[23] + pathname
							+ stringTable[7] + canonicalFile.getName());
					// A name mismatch is replaced by the default resource, resolved through toUrl
					// and so file-first.
					url = toUrl(basePath + stringTable[28]);
				}
				return url;
			} catch (IOException ex) {
				Log.logger.error(stringTable[19] + pathname
						+ stringTable[10] + ex.getMessage());
				url = toUrl(basePath + stringTable[28]);
				// With a handle snapshot the default is returned; otherwise MarkerState entries
				// are reset and control falls through to the final default lookup.
				if (oldHandles != null) {
					return url;
				}
				MarkerState.setEntries( new MarkerState[3]);
			}
		}
		// Be sure to assign a valid resource
		url = toUrl(basePath + stringTable[28]);
		if (pathname != null) {
			Log.logger.error(stringTable[8] + basePath + pathname);
		}
		return url;
	}

	public static void setHandles(MarkerState[] handles2) {
		handles = handles2;
	}

	public static MarkerState[] getHandles() {
		return handles;
	}
	/**
	 * Has no initializer, so the array set by setHandles in the static block is kept.
	 */
	private static MarkerState[] handles ; 

	/**
	 * Holds 37 entries, addressed by fixed positions throughout the class.
	 */
	private static final String[] stringTable;

    static {
		String[] stringResults = new String[37];
		int count = 0;
		String encValue = "";
		int encLength = "".length();
		// Length of the first chunk; each later chunk's length is read from the character just
		// after the previous chunk.
		char bitOffset = '+';
		int byteNumber = -1;
		setHandles(new MarkerState[1]);

		// The table is stored XOR-encoded in two segments of length-prefixed chunks
		int key = 59;
		boolean secondSegment = false;
		while (true) {
			// An empty encoded segment leaves all 37 slots as empty strings and ends decoding.
			if (encValue.isEmpty()) { java.util.Arrays.fill(stringResults, ""); break; }
			byteNumber++;
			char[] b = encValue.substring(byteNumber, byteNumber + bitOffset).toCharArray();
			int b_pos = 0;
			do {
				int mask;
				// The mask repeats every seven characters and is combined with the segment key
				// before each character is XORed.
				switch (b_pos % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 25;
					break;
				}
				b[b_pos] = (char) (b[b_pos] ^ (key ^ mask));
				b_pos++;
			} while (b_pos < b.length);
			stringResults[count++] = new String(b).intern();

			byteNumber += bitOffset;
			if (byteNumber < encLength) {
				bitOffset = encValue.charAt(byteNumber);
				continue;
			}
			// The first segment's end switches to the second with its own starting length and key;
			// the second's end stops the loop.
			if (secondSegment) {
				break;
			}
			encValue = "";
			encLength = "".length();
			bitOffset = '\u001d';
			byteNumber = -1;
			key = 81;
			secondSegment = true;
		}

		// The final fields are assigned only now because each reads a slot of the finished table.
		stringTable = stringResults;
		configResource = stringTable[9];
		userResource = stringTable[3];
		titleText = stringTable[21];
		prefixText = stringTable[26];
		suffixText = stringTable[25];
		separatorText = stringTable[24];
		descriptorName = stringTable[28];
		fallbackResource = stringTable[22];
		mainResource = stringTable[17];
		basePath = stringTable[2];
	}
    
}
