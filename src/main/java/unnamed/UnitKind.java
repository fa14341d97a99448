package unnamed;

/** The kinds of quantity that a value with a unit (UnitConverter) is. */
public enum UnitKind {
	LENGTH(Unit.class, Unit.METRE), SURFACE(AreaUnit.class, AreaUnit.values()[0]), VOLUME(VolumeUnit.class, VolumeUnit.values()[0]),
	TIME(Unit2.class, Unit2.SECONDS), ANGLE(AngleUnit.class, AngleUnit.values()[0]), OTHER(EnumItem.class, null);

	private final Class<? extends EnumItem> type;
	private final java.util.List<Setting> settings;

	UnitKind(Class<? extends EnumItem> type, EnumItem displayUnit) {
		this.type = type;
		this.settings = displayUnit == null ? java.util.List.of() : java.util.List.of(new Setting(name(), displayUnit));
	}

	/** The units that values of this kind are given in. */
	public Class<? extends EnumItem> getType() {
		return type;
	}

	/** The display settings of this kind: the unit its values are shown in. */
	public java.util.List<Setting> getSettings() {
		return settings;
	}

	/** The key that the observers of this kind's display unit are registered under. */
	public String key() {
		return name();
	}
}
