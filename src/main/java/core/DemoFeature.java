/*
 * Five constants with no behaviour of their own.
 */
package core;

/** The features whose settings the publishing and scene tools share: patches, flattening, virtual views, augmentation. */
public enum DemoFeature {
	DISABLED, DEMO_PATCH, DEMO_HQ_FLATTEN, VIRTUAL, AUGMENT
}
