package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Handles multiple access to images obtained from ImageUtil.
 * Each cached image carries a reference count that is raised by
 * acquire and retain and lowered by release.
 */
public class ImageCache 
{
	// ____________________EXTERNAL________________________
	public static final int MODE_SYNC = 1; // lock on this cache for every access
	public static final int MODE_PLAIN = 2; // no locking
	public static int synchronizing; // synchronize mode when using cache
	
	// ____________________INTERNAL_________________________
	private PropertyMap cache = new PropertyMap();
	private static final String[] messages;
	
	// ____________________CREATE__________________________
	/**
	 * Creates a new ImageCache using as default constructor with no arguments. 
	 * @see #MODE_SYNC
	 */
	public ImageCache() { }
	static {
		// decodes the message table, then switches to synchronized mode
		String[] decoded = new String[13];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0002';
		int position = -1;
		outer:
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break outer; }
			int key = 112;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 49;
							break;
						case 1:
							mask = 46;
							break;
						case 2:
							mask = 44;
							break;
						case 3:
							mask = 46;
							break;
						case 4:
							mask = 58;
							break;
						case 5:
							mask = 124;
							break;
						default:
							mask = 71;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = encoded.length();
						chunkLength = ' ';
						position = -1;
						break;
				}
				key = 28;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		messages = decoded;
		synchronizing = MODE_SYNC;
	}

	// ____________________INTERFACE_______________________
	public BufferedImage get(String path)
	{
		if(synchronizing == MODE_SYNC) {
			synchronized (this) {
			    return (BufferedImage) cache.value(path);
			}
		}

		if(cache.containsKey(path)) {
			return (BufferedImage) cache.value(path);
		}

		return null;
	}
	
	public BufferedImage load(String key, String path)
	{
		// lock on this cache when synchronizing
		if(synchronizing == MODE_SYNC) {
			synchronized (this) {
			    return loadInternal(key, path);
			}
		}

		return loadInternal(key, path);
	}
	
	private BufferedImage loadInternal(String key, String path)	{
		BufferedImage image = null;
		try {
			image = ImageUtil.read(path);
		} catch(Exception ex) {
			Log.logger.error(messages[7] + path + messages[8]);
		}

		if(image != null) { putInternal(key, image); }
		return image;
	}
	
	/**
	 * Puts a buffered image into the cache using the specified key
	 * with a reference count of one.
	 * @param key the key that refers to the image
	 * @param image the referenced buffered image.
	 * @return the image, or null if the image is null
	 */
	public BufferedImage put(String key, BufferedImage image) {
		if(synchronizing == MODE_SYNC) {
			synchronized (this) {
			    return putInternal(key, image);
			}
		}
		
		return putInternal(key, image);
	}
	
	private BufferedImage putInternal(String key, BufferedImage image) {
		if(image == null) return null;
		
		cache.putEntry(key, image, 1);
		return image;
	}
	
	public BufferedImage loadUrl(String key, URL url) {
		if(url == null) return null;
		
		if(synchronizing == MODE_SYNC) {
			synchronized (this) {
			    return loadUrlInternal(key, url);
			}
		}
		
		return loadUrlInternal(key, url);
	}
	
	private BufferedImage loadUrlInternal(String key, URL url) {
		String[] flags = PropertyMap.flags();
		if(url == null) return null;
		
		BufferedImage image = null;
		try {
			image = ImageUtil.read(url);
		} catch (Exception ex1) {
			String path = null;
			try {
				path = url.toURI().toString();
			} catch (Exception ex2) {
				Log.logger.error(messages[1] + url.toString() + messages[5]);
			}
			if(path != null) { Log.logger.error(messages[4] + path + messages[11]); }
		}

		if(image != null) {
			put(key, image);
			if(flags != null) return image;
		}
		put(key, image);
		
		return image;
	}

    /**
     * Releases one reference to the cached image with the specified key.
     * The image is removed from the cache when its reference count
     * drops to zero.
     * @param key the path to the image to release.
     */
	public void release(String key) { 
		if(synchronizing == MODE_SYNC) {
			synchronized (this) {
			    releaseInternal(key);
			}
		} else { releaseInternal(key); }
	}
	
	private void releaseInternal(String key)
	{
		String[] flags = PropertyMap.flags();
		if(!cache.containsKey(key)) return;
		
		// decreases persistent reference count
		int count = cache.count(key);
		count--;
		if(count <= 0) {
			cache.removeKey(key);
			if(flags != null) return;
		}
		cache.setValue(key, count);
	}
	
    /**
     * Acquire a reference to an image that is at the specified path and
     * ensure it is cached as long as it is referenced via 
     * {@link #get(String)}. Use 
     * {@link #release(String)} to dispose of this persistent
     * reference.
     * @param key the key of the image to cache.
     * @param path the path to load the image from if it is not cached.
     * @return the buffered image 
     */
	public BufferedImage acquire(String key, String path) {
		if(synchronizing == MODE_SYNC) {
			synchronized (this) {
			    return acquireInternal(key, path);
			}
		}
		return acquireInternal(key, path);
	}
	
	private BufferedImage acquireInternal(String key, String path)
	{
		String[] flags = PropertyMap.flags();
		if(cache.containsKey(key)) {
			// increases persistent reference count
			int count = cache.count(key);
			count++;
			cache.setValue(key,  count);
			if(flags == null) { loadInternal(key, path); }
		} else { loadInternal(key, path); }

		return get(key);
	}
	
    /**
     * Obtain a persistent reference to an image that can be used by calling 
     * {@link #get(String)}. These images must be disposed using 
     * {@link #release(String)}.
     * @param key the path to image to retain.
     * @param image the referenced buffered image to retain in the cache.
     * @return the buffered image 
     */
	public BufferedImage retain(String key, BufferedImage image) {
		// cache the persistent reference
		if(synchronizing == MODE_SYNC) {
			synchronized (this) {
			    return retainInternal(key, image);
			}
		}
		return retainInternal(key, image);
	}
	
	private BufferedImage retainInternal(String key, BufferedImage image)
	{
		String[] flags = PropertyMap.flags();
		if(cache.containsKey(key)) {
			// increases persistent reference count
			int count = cache.count(key);
			count++;
			cache.setValue(key, count);
			if(flags != null) return image;
		}
		putInternal(key, image);
		
		return image;
	}

    public String describe(Dimension sizeMax)
    {
		String[] flags = PropertyMap.flags();
		String hits = messages[9];
		// do not synchronize toString
		int i = 0;
		boolean checkSize = flags != null;
		while(true) {
			if(checkSize && i >= cache.size()) {
				return hits;
			}
			String path = (String) cache.keyAt(i);
			BufferedImage image = (BufferedImage) cache.value(path);
			boolean cached = true;
			if(image != null && sizeMax != null) {
				if(image.getWidth() < sizeMax.getWidth() 
					&& image.getHeight() < sizeMax.getHeight()) {
					cached = false;
				}
			}
			if(cached == true) {
				int count = cache.count(path);
				
				String line = path + messages[12] + count + messages[2];
				details: {
					if(image == null) {
						line += messages[10];
						if(flags != null) break details;
					}
					int iWidth = image.getWidth();
					int iHeight = image.getHeight();
					line += messages[0] + iWidth + messages[3] + iHeight + messages[6];
				}
				hits += "\n" + line;
			}
			i++;
			checkSize = true;
		}
    }

	@Override
	public String toString()
	{
		return describe(null);
	}
}
