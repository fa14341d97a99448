package unnamed;

/** The options of a model load, which also hear its progress and problems (a Hub). */
public class LoadOptions extends Hub {
}
