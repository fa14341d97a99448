package unnamed;

/** What holds a window's tool actions. */
public interface ActionHost {
}
