package unnamed;

/** A constant that a settings list offers to choose: a unit, a format. */
public interface EnumItem {
}
