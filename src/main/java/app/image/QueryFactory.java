/*
 * Turns request objects into image writers. resolve dispatches on the owner's type, either to a
 * statement path keyed on the statement text or to a direction-and-cache-key path. That second
 * path builds a query string from the key's color mode, flip flag and variant. Unrecognized
 * owners, empty names and queries that cannot be built all yield the fallback resource.
 * Enum-to-case lookup tables are built lazily and cached in volatile fields.
 */
package app.image;

import annotations.NotNull;
import unnamed.BoundRequest;
import unnamed.CacheKey;
import unnamed.CollectionUtil;
import unnamed.ColorMode;
import unnamed.Direction;
import unnamed.KeyVariant;
import unnamed.Log;
import unnamed.Statement;

public class QueryFactory implements ComponentHandler<Object> {
	/**
	 * These map an enum ordinal to a switch case. If two threads race, the table may be built
	 * twice, but each build has the same contents.
	 */
	private static volatile int[] colorOrdinals;
	private static volatile int[] typeOrdinals;

	private static final String[] strings;

	static {
		final String[] decoded = new String[11];
		// The first call fills slots starting at 0 and returns the next free index, and the second
		// call continues from there.
		final int count = decode(decoded, 0, "", 5, 32);
		decode(decoded, count, "", 3, 15);
		strings = decoded;
	}

	// Splits the blob into length-prefixed chunks (the first chunk's length is given),
	// XORs each chunk with a rotating key and stores it interned; returns the next free index.
	private static int decode(String[] target, int index, String blob, int firstLength, int key) {
		final int[] mask = {10, 56, 41, 96, 82, 107, 25};
		int length = firstLength;
		int pos = 0;
		while(true) {
			if (blob.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
			final char[] chars = blob.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			} while(i < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if(pos >= blob.length()) {
				return index;
			}
			length = blob.charAt(pos);
			pos++;
		}
	}
	
	public static QueryFactory getInstance() {
		return QueryFactoryHolder.INSTANCE;
	}

	public QueryFactory() {
		// Constructing any instance, including each BoundQueryFactory through super(), resets the
		// shared Flags.state to -1.
		Flags.state = -1;
	}

	@Override
	public boolean isDefined() { return false; }

	@Override
	public AbstractImageWriter resolve(ResourceCache manager, Object owner,
			Object... path) {

		// A BoundRequest already carries both a direction and a cache key, so it goes straight to
		// resolveRequest.
		if(owner instanceof BoundRequest) {
			BoundRequest request = (BoundRequest) owner;
			return resolveRequest(request.getDirection(), request.getCacheKey());
		} else if(owner instanceof StatementRef) {
			return resolveStatement(((StatementRef) owner).statement);
		} else if(owner instanceof Statement) {
			return resolveStatement((Statement) owner);
		}
		
		return ImageResource.fallback();
	}
	
	public AbstractImageWriter resolveStatement(final Statement request) {
		final String path = request.getText();
		// An empty statement text returns the fallback instead of creating a resource keyed on an
		// empty path.
		if("".equals(path)) {
			return ImageResource.fallback();
		}
		return ImageResource.getOrCreate(path, strings[5], request);				
	}
	
	public AbstractImageWriter resolveRequest(final Direction request0, final CacheKey request1) {
		final String cacheKey0 = request0.getName();
		// A direction without a name gives nothing to key the resource on, so the fallback is
		// returned.
		if(CollectionUtil.isEmpty(cacheKey0)) {			
			return ImageResource.fallback();
		}
		
		final String type = buildQueryString(request0, request1);
		// A null query, which buildRangePart returns when it rejects the key, also ends in the
		// fallback.
		if(CollectionUtil.isEmpty(type)) {
			return ImageResource.fallback();
		}
		
		@NotNull
		final DialogListener<CacheKey> key = new DialogListener<>(request1);
		final BoundRequest obj = new BoundRequest(key, request0);
		final ImageResource res = ImageResource.getOrCreate(cacheKey0, type, obj);
		
		// getOrCreate is tried first; only when that resource is not yet available is resolve
		// called with the same name, query and request.
		if(res.isAvailable()) {
			return res;
		}
		
		return ImageResource.resolve(cacheKey0, type, obj);
	}
	
	private String buildQueryString(Direction request, CacheKey cacheKey) {
		
		// Every query starts with the same fixed prefix, followed by the range part or the plain
		// part, chosen by the direction's split flag.
		final StringBuilder sb = new StringBuilder(strings[10]);
		
		String s1;
		if(request.isSplit()) {
			s1 = buildRangePart(cacheKey);
		} else {
			s1 = buildPart(cacheKey);
		}
		
		if(s1==null) {
			return null;
		}
		sb.append(s1);
		return sb.toString();
	}

	private String buildPart(CacheKey cacheKey) {
		String s;
		final String[] flags = Flags.getStrings();
		final ColorMode colorMode = cacheKey.getColorMode();
		final KeyVariant type = cacheKey.getKeyVariant();
		final StringBuilder sb = new StringBuilder();
		
		// The color ordinals map COLOR to 1, GRAY to 2 and DEPTH to 3. A mode without an entry
		// reads as 0 and lands in the throwing default.
		switch(getColorOrdinals()[colorMode.ordinal()]) {
		case 1: //COLOR:
			sb.append("");
			break;
		case 2: // GRAY:
			sb.append("");
			break;
		case 3: //DEPTH:
			sb.append(strings[2]);
			break;

		default:
			s = CollectionUtil.format(strings[7], type, cacheKey);
			Log.logger.error(s);
			throw new IllegalStateException(s);
		}

		// The flip marker is placed between the color part and the variant part.
		if(cacheKey.isFlipped()) {
			sb.append(strings[4]);
		}
		
		// Only ORIG, Z and Z2 are accepted. MIPMAP_MULTI, TB and UNKNOWN map to 2, 5 and 6 and
		// fall into the error branch, as does any unmapped variant, which reads as 0.
		switch (getTypeOrdinals()[type.ordinal()]) {
		case 3: //Z
			sb.append(strings[6]);
			break;
		case 4: //Z2
			// Z2 uses a different suffix when the color mode is DEPTH.
			if(colorMode==ColorMode.DEPTH) {
				sb.append(strings[3]);
			} else {
				sb.append(strings[1]);
			}
			break;
			        
        case 1: //ORIG
            break;
            
        default:
        	s = CollectionUtil.format(strings[8], type, cacheKey);
        	Log.logger.error(s);
        	
            throw new IllegalStateException(s);
        }
			
		return sb.toString();
	}

	private String buildRangePart(CacheKey cacheKey) {
		
		final String[] flags = Flags.getStrings();
		
		final StringBuilder sb = new StringBuilder(strings[9]);
		
		// A range query needs a color key, so a null key or a DEPTH or GRAY mode returns null,
		// which resolveRequest turns into the fallback.
		if(cacheKey==null || (cacheKey.getColorMode()==ColorMode.DEPTH) 
				|| cacheKey.getColorMode()==ColorMode.GRAY) {
			return null;
		}
		
		if(cacheKey.hasOffset()) {
			// The X offset and then the Y offset are passed to the format, in that order.
			sb.append(CollectionUtil.format(strings[0], 
					cacheKey.getOffsetX(), 
					cacheKey.getOffsetY()));
		} else {
			sb.append("");
		}
		
		return sb.toString();
	}

	@NotNull
	public static BoundQueryFactory createBound(Direction request) {
		return new BoundQueryFactory(getInstance(), request);
	}

	static int[] getColorOrdinals() {
		int[] ordinals;
		if((ordinals = colorOrdinals)!=null) {
			return ordinals;
		}
		
		// The table is sized by the enum's constant count at run time. Each assignment catches
		// NoSuchFieldError, so a constant that is missing leaves its slot at 0, which the switches
		// treat as an error.
		ordinals = new int[ColorMode.values().length];
		
		try { ordinals[ColorMode.COLOR.ordinal()] = 1; } catch(NoSuchFieldError ex) { /* ignore */}
		try { ordinals[ColorMode.DEPTH.ordinal()] = 3; } catch(NoSuchFieldError ex) { /* ignore */}
		try { ordinals[ColorMode.GRAY.ordinal()] = 2; } catch(NoSuchFieldError ex) { /* ignore */}
		
		// Writing through the volatile field makes the filled array visible to other threads.
		return colorOrdinals = ordinals;
	}

	static int[] getTypeOrdinals() {
		int[] ordinals;
		if((ordinals = typeOrdinals)!=null) {
			return ordinals;
		}
		
		ordinals = new int[KeyVariant.values().length];
		
		try { ordinals[KeyVariant.MIPMAP_MULTI.ordinal()] = 2; } catch(NoSuchFieldError ex) { /* ignore */}
		try { ordinals[KeyVariant.ORIG.ordinal()] = 1; } catch(NoSuchFieldError ex) { /* ignore */}
		try { ordinals[KeyVariant.TB.ordinal()] = 5; } catch(NoSuchFieldError ex) { /* ignore */}
		try { ordinals[KeyVariant.UNKNOWN.ordinal()] = 6; } catch(NoSuchFieldError ex) { /* ignore */}
		try { ordinals[KeyVariant.Z.ordinal()] = 3; } catch(NoSuchFieldError ex) { /* ignore */}
		try { ordinals[KeyVariant.Z2.ordinal()] = 4; } catch(NoSuchFieldError ex) { /* ignore */}
		
		return typeOrdinals = ordinals;
	}
}
