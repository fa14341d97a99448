/*
 * The image states of a scanned page; UNKNOWN comes first, so its ordinal is zero.
 */
package unnamed;

/** Where a scanned page's image stands: not converted, local (raw or elsewhere), being published or published, a patch, ... */
public enum PageState {
	UNKNOWN, UNCONVERTED, LOC_EXTERNAL, LOC_RAW, DE, PATCH, PUBLISHED, PUBLISHING
}
