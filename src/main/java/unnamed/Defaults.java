/*
 * Base of the text loaders: loadFile tokenizes a UTF-8 file and hands each word or quoted token to
 * the subclass's parseToken, reporting progress as it goes. load then runs the subclass's
 * applyAsync on the root with a one-thread pool and waits for it. The static part holds the
 * default file type, a silent progress listener and switches read from Helper and CollectionUtil.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import geometry.Matrix4;

/**
 * The base of the text model loaders (FeatureFlags): reads a file token by token, handing each to
 * {@link #parseToken}, which builds the loader's node tree; then builds the tree's items
 * ({@link #applyAsync}). Also the program's default file kind and its flow flags.
 */
public abstract class Defaults {

	/** The program's own document files. */
	public static final FileType PRIMARY = () -> DocumentWriter.FILE_EXTENSION;

	/** A progress listener that hears nothing. */
	public static final BiConsumer<Long, Long> PROGRESS_LISTENER = (_, _) -> {
	};
	/**
	 * A second name for the same silent listener, so both fields refer to one object.
	 */
	public static final BiConsumer<Long, Long> noProgress = PROGRESS_LISTENER;

	/** Whether a loaded tree's only child is pulled up, and children's shared name prefixes moved to the parent. */
	public static boolean pullUpOnlyChild;
	public static boolean flattenChildNames;

	protected final Hub progressListener;
	/**
	 * Starts as the silent listener so loadFile can report without a null test; a listener passed
	 * to setProgressListener must be non-null for the same reason.
	 */
	protected BiConsumer<Long, Long> progressConsumer = PROGRESS_LISTENER;
	/** The node that loaded items are attached below, and the transform of the loaded primitives. */
	protected Node2 baseNode = new Node2();
	/**
	 * Each loader builds its own identity matrix, so changing one loader's matrix in place never
	 * changes another's.
	 */
	protected Matrix4 baseTransform = identity();
	/**
	 * Set by loadFile to the file's name without its folder.
	 */
	protected String sourceName = "";
	/** True when the load stopped at the loader's item limit. */
	protected boolean truncated;
	public Application application;
	public ExportOptions exportOptions = new ExportOptions();
	private Object filter;
	/**
	 * Set by loadFile: the line of the first word or quoted token, and 0 when the file has none.
	 */
	private long lowerBound;
	/**
	 * Set by loadFile to the line number at the last token read before the end of file.
	 */
	private long upperBound;

	/**
	 * Builds its own Hub as the listener when none is given.
	 */
	protected Defaults() {
		this(new Hub());
	}

	protected Defaults(Hub progressListener) {
		this.progressListener = progressListener;
	}

	private static Matrix4 identity() {
		final Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		return matrix;
	}

	/** The flow flags that the loaders test (Helper.getFlags). */
	public static int[] flags() {
		return Helper.getFlags();
	}

	/** The flow flags' switch that the loaders test: off in this build. */
	public static boolean primaryFlag() {
		// primaryFlag and isFallback answer CollectionUtil.isEnabled while secondaryFlag and
		// isChecked answer its opposite, so the two pairs always disagree.
		return CollectionUtil.isEnabled();
	}

	/** The switch that the conversion's loops test before they take a child: on. */
	public static boolean secondaryFlag() {
		return !CollectionUtil.isEnabled();
	}

	/** The switch that the bookmark loops test before they take a child: on. */
	public static boolean isChecked() {
		return !CollectionUtil.isEnabled();
	}

	/** The switch that files a node's rules into the tree's top group: off. */
	public static boolean isFallback() {
		return CollectionUtil.isEnabled();
	}

	/** The root of the loaded tree. */
	public abstract Node2 getRootNode();

	public Node2 getRoot() {
		return getRootNode();
	}

	/** Reads the token {@code tk} (and what follows it on its line); the number of characters it read. */
	public abstract int parseToken(StreamTokenizer tk, URL url) throws IOException;

	/** Builds the items of {@code node}'s tree on {@code pool}; true when done. */
	public abstract CompletableFuture<Boolean> applyAsync(Node2 node, ExecutorService pool);

	public Hub getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(BiConsumer<Long, Long> progressConsumer) {
		this.progressConsumer = progressConsumer;
	}

	/** The transform of the loaded primitives. */
	public void setMatrix(Matrix4 matrix) {
		baseTransform = matrix;
	}

	public void setFilter(Object filter) {
		this.filter = filter;
	}

	public Object getFilter() {
		return filter;
	}

	/** The first and last line numbers read. */
	public long getLowerBound() {
		return lowerBound;
	}

	public long getUpperBound() {
		return upperBound;
	}

	/**
	 * Buffered so that the reader's many small reads do not each go to the file; subclasses may
	 * override it to read from another stream.
	 */
	public InputStream openInput(File file) throws IOException {
		return new BufferedInputStream(new FileInputStream(file));
	}

	/** The number that the next token holds. */
	protected double readDouble(StreamTokenizer tk) throws IOException {
		// Under loadFile's syntax numbers are plain words, so 2.5 arrives in sval; an end-of-line
		// token leaves sval null and parseDouble throws.
		tk.nextToken();
		return Double.parseDouble(tk.sval);
	}

	/** Reads the file named {@code fileName} and builds its items. */
	public void load(String fileName) throws IOException {
		// The whole file is read into the node tree before any item is built.
		loadFile(new File(fileName));
		// A new one-thread pool for each load, shut down in finally even when the build fails;
		// join waits for the build and rethrows its failure as a CompletionException.
		final ExecutorService pool = Executors.newSingleThreadExecutor();
		try {
			applyAsync(getRootNode(), pool).join();
		} finally {
			pool.shutdown();
		}
	}

	/** Reads {@code file} into the node tree: words, numbers and quoted texts are tokens, a line ends a record. */
	public void loadFile(File file) throws IOException {
		sourceName = file.getName();
		// Progress is reported against the file's size in bytes, which File.length gives as 0 for
		// a missing file.
		final long size = file.length();
		long read = 0;
		try (Reader reader = new InputStreamReader(openInput(file), StandardCharsets.UTF_8)) {
			final StreamTokenizer tk = new StreamTokenizer(reader);
			// resetSyntax makes every character ordinary; then 33 to 255 become word characters
			// and 0 to 32 whitespace, so no numbers or comments are parsed, characters above 255
			// also count as word characters, and a word ends at whitespace or a double quote.
			tk.resetSyntax();
			tk.wordChars(33, 255);
			tk.whitespaceChars(0, 32);
			tk.quoteChar('"');
			// Line ends come back as separate tokens; the loop skips them, but they still advance
			// lineno.
			tk.eolIsSignificant(true);
			final URL url = file.toURI().toURL();
			// Zero means no token seen yet; lineno starts at 1, so a real first line is never 0.
			lowerBound = 0;
			while (tk.nextToken() != StreamTokenizer.TT_EOF) {
				if (tk.ttype == StreamTokenizer.TT_WORD || tk.ttype == '"') {
					if (lowerBound == 0) {
						lowerBound = tk.lineno();
					}
					// Each token adds what parseToken returns plus one: returns of 12 then 7 bring
					// read to 13 and then 21.
					read += parseToken(tk, url) + 1;
					progressConsumer.accept(read, size);
				}
				// Updated after every token, so it ends as the line of the last token before the
				// end of file.
				upperBound = tk.lineno();
			}
		}
	}
}
