package unnamed;

/** The checker a typed node gets when it is given none. */
public class DefaultCheckFactory implements CheckFactory {
}
