package unnamed;

/** The keys held down with a pointer event: shift, control, alt. */
public record InputState(boolean shift, boolean control, boolean alt) {
}
