/*
 * Each constant carries one on/off flag, starting off, that setActive changes; as each enum
 * constant is a single shared instance, the flag is global to the program. The many is-methods all
 * return that same flag.
 */
package unnamed;

/**
 * Features and options that the licence unlocks (created minimally for the licence dialogs;
 * its owner extends it).
 */
public enum CheckItem {
	EVAL, SMART_ONLY, ProtectedProjectReading, MSCREATOR, CUSTOM_RULES, CloudSegmentation, DEMOL_EDIT, DebugMode,
	ENHANCED_SCREENSHOT, ExportFormat_STEP, ImportAutoload, POCFeatures, RFTAG, SafeMode, Sharing, TOUCH_SCREEN,
	UHDMode, VolumeObjectCreation, view3D, MY4D_EXTENDED, PLATINE_DETECTION, Sharing2All, Subscribe2All, DEMOL_VIEW,
	ObjectConstruction, AutoDetection;

	/**
	 * Enum serialization keeps only the constant's name, so this flag is not carried with it.
	 */
	private boolean active;

	public boolean isActive() {
		return active;
	}

	/** The licence unlocks the feature. */
	public boolean isEnabled() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isEnabledTrue() {
		return active;
	}

	public boolean isChecked() {
		return active;
	}

	public boolean isSet() {
		return active;
	}

	/** True when any of {@code items} is unlocked. */
	public static boolean allows(CheckItem... items) {
		// The same as anyEnabled: one unlocked item is enough.
		return anyEnabled(items);
	}

	/** True when every one of {@code items} is unlocked. */
	public static boolean allEnabled(CheckItem... items) {
		// With no items it returns true; one locked item makes it false.
		for (CheckItem item : items) {
			if (!item.active) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With no items it returns false.
	 */
	public static boolean anyEnabled(CheckItem[] items) {
		for (CheckItem item : items) {
			if (item.active) {
				return true;
			}
		}
		return false;
	}

	/** Listed as included in the edition report: the feature is unlocked. */
	public boolean isEnabledInReport() {
		return active;
	}

	/** The feature's name for the user. */
	public String getText() {
		// The constant's name is the key that Localizer is given.
		return Localizer.translate(name());
	}

	/** The feature's name in the edition table. */
	public String getLabel() {
		return getText();
	}

	/** The feature's group in the edition table: its name's part before '_' (ExportFormat for ExportFormat_STEP). */
	public String getCategory() {
		// A name without '_', such as EVAL, is its own group.
		return name().contains("_") ? name().substring(0, name().indexOf('_')) : name();
	}
}
