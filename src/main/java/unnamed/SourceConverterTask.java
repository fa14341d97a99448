/*
 * Converts a source file into a bookmark configuration. It loads the file into a FeatureFlags
 * session and, when a sibling output file from an earlier run exists, merges that file's names and
 * attributes into the new tree. It then runs the session's apply step, exports bookmarks and
 * writes them with an ImportJob in the RVM format. create starts the flow: createBookmark calls
 * fetchSource, which calls createSession, then mergeNodes, then runAndWait. runAndWait copies the
 * session bounds into this job's fields and the context range. The static FeatureFlags fields it
 * writes or reads are shared by every user.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import lombok.SneakyThrows;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class SourceConverterTask extends ExportJob {
    private static final String LABEL;

    public SourceConverterTask(ImportSettings jobContext) {
        super(jobContext);
    }

    /**
     * Stored in the inherited colorScheme field. createSession copies it onto each new session's
     * palette only when it is non-null, so it has to be set before create or createBookmark runs.
     */
    @Override
    public void setColorScheme(ColorScheme progressListener) {
        this.colorScheme = progressListener;
    }

    /**
     * Handed to each session built by createSession as its progress callback; it starts as
     * Defaults.noProgress.
     */
    private BiConsumer<Long, Long> progressListener2 = Defaults.noProgress;

    /**
     * Bounds copied from the session by applyState; both stay zero until runAndWait has run.
     */
    private long lowerLimit;
    private long upperLimit;
    /**
     * Table of 31 entries filled by the static block and read at fixed indexes for log text and
     * comparisons.
     */
    private static final String[] STRINGS;

    static {
        // decode the string table: two blocks of entries, each entry preceded by its length
        String[] strings = new String[31];
        // count is the next free slot, partLength the length of the part to read next, position
        // sits just before that part, and key is combined with every mask in the current block.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 2;
        int position = -1;
        int key = 123;
        boolean lastBlock = false;
        while (true) {
            // With no data characters there is nothing to read, so all 31 slots get the same value
            // and the loop ends.
            if (data.isEmpty()) {
                java.util.Arrays.fill(strings, "");
                break;
            }
            position++;
            // position is advanced first, so each part starts one character past the length marker
            // that preceded it.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by offset within the part, and each
                // character is XORed with key ^ mask, so equal characters at different offsets
                // give different results.
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            // The character right after a part gives the next part's length. When the block runs
            // out, the second block is set up with key 11 and a first length of 7, and running out
            // a second time ends the loop.
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 7;
            position = -1;
            key = 11;
            lastBlock = true;
        }
        // LABEL depends on the finished table, so it is assigned here after STRINGS rather than at
        // its declaration.
        STRINGS = strings;
        LABEL = STRINGS[20];
    }

    /**
     * Runs the whole conversion and then pushes this job's start and end into the context range;
     * they are still zero when createBookmark returned before runAndWait ran. Returns null when no
     * tree was produced.
     */
    public static BaseConfig create(ImportSettings jobContext) {
        SourceConverterTask exportJob = new SourceConverterTask(jobContext);
        BaseConfig bookmark = exportJob.createBookmark();
        jobContext.setRange(exportJob.getStart(), exportJob.getEnd());
        return bookmark;
    }

    /**
     * Builds the bookmark tree from the source session and writes it out. It returns null without
     * writing when fetchSource yields no session or the session has no root.
     */
    @Override
    public BaseConfig createBookmark() {
        // the property decides whether rules with only one child are pulled up
        final String pullUpOnlyChildProperty = Config.getMetaValue(MetaKey.PULL_UP_ONLY_CHILD.name());
        final boolean pullNodes1 = FeatureFlags.secondaryFlag();
        // equals is called on the table entry, so a missing property just leaves pullUpOnlyChild
        // false. The field is static, so the choice applies to every other user of FeatureFlags.
        FeatureFlags.pullUpOnlyChild = STRINGS[14].equals(pullUpOnlyChildProperty);

        final FeatureFlags sd = fetchSource();

        if (sd == null) {
            return null;
        }

        Node2 root = sd.getRoot();

        if (root == null) {
            return null;
        }

        // When the inherited finished flag is set, the root is refreshed before any renaming or
        // export.
        if (finished) {
            root.refresh(true);
        }

        // Each child's name is split at the last occurrence of the literal. If every child yields
        // the same prefix P (ignoring case), the root is renamed P and each child keeps only what
        // follows P plus one character.
        if (FeatureFlags.flattenChildNames) {
            // move a name prefix shared by all children up to the root
            Log.logger.debug(STRINGS[3]);
            if (root.getChildren() != null) {
                boolean needPullUp = true;
                String rootName = null;
                // With pullNodes1 set, the scan stops at the first mismatch. Without it every
                // child is still visited, but once needPullUp is false nothing sets it back to
                // true.
                for (Node2 ruleNode : root.getChildren()) {
                    if (!ruleNode.getName().contains("")) {
                        needPullUp = false;
                        if (pullNodes1) {
                            break;
                        }
                    }

                    final String namePrefix = ruleNode.getName().substring(0, ruleNode.getName().lastIndexOf(""));
                    // The first child's prefix becomes the reference that every later prefix is
                    // compared with.
                    if (rootName == null) {
                        rootName = namePrefix;
                        if (pullNodes1) {
                            continue;
                        }
                    }

                    if (!rootName.equalsIgnoreCase(namePrefix)) {
                        needPullUp = false;
                        if (pullNodes1) {
                            break;
                        }
                    }
                }

                if (needPullUp && rootName != null) {
                    root.setName(rootName); // fix the name

                    // pull up
                    Iterator<Node2> iterator = root.getChildren().iterator();
                    boolean checkNext = pullNodes1;
                    while (!checkNext || iterator.hasNext()) {
                        Node2 ruleNode = iterator.next();
                        // The +1 drops the single character after the prefix. The scan above
                        // guaranteed that each prefix has the same length as rootName.
                        ruleNode.setName(ruleNode.getName().substring(rootName.length() + 1));
                        checkNext = true;
                    }
                }
            }
        }
        // pull up end

        final ImportSettings context = getContext();
        // The context settings are read once and passed to both the export and the ImportJob, so
        // the two use the same flags and target.
        final boolean keepMeta = context.isKeepMeta();
        final boolean keepDuplicates = context.isKeepDuplicates();
        final boolean strict = context.isStrict();
        final DocumentNode bounds = context.getTarget();
        final BaseConfig bookmark = exportBookmarks(
                getContext().getApplication(),
                root,
                bounds,
                context.getColor(),
                keepMeta,
                keepDuplicates,
                getContext().getLoadOptions(),
                sd.counters,
                strict,
                context.getOptions()
        );

        // With close-unpinned set, every config that is not drawn is collapsed before writing.
        if (context.getApplication().isCloseUnpinned()) {
            bookmark.forEachConfig(bookmark1 -> {
                if (!bookmark1.isDrawn()) {
                    bookmark1.setOpen(false);
                }
            });
        }

        // Hands the bookmark to an ImportJob that targets getOutputFile in the RVM format, and
        // executes it before the bookmark is returned.
        new ImportJob(
                bookmark,
                getOutputFile(),
                FileValidator.RVM,
                keepMeta,
                keepDuplicates,
                true,
                context.getMode(),
                context.isReadOnly(),
                bounds,
                null,
                context.getScope(),
                strict,
                null,
                true,
                null,
                null,
                context.getListener()
        ).execute();
        return bookmark;
    }

    /**
     * Loads the source into a new session. When the sibling output file from an earlier run
     * exists, it merges that file's tree into the new one before the apply step. Returns null when
     * the session fails to load or its root has no children; otherwise it returns the session.
     */
    public FeatureFlags fetchSource() {
        final boolean tw1 = FeatureFlags.primaryFlag();
        final FeatureFlags sd = createSession();

        if (sd == null) {
            return null;
        }

        final Node2 sourceRoot = sd.getRoot();

        if (sourceRoot == null ||
                CollectionUtil.isEmpty(sourceRoot.getChildren())) {
            return null;
        }

        // A root with a single child is replaced by that child for matching, so a source whose one
        // top-level item is A is matched against a node named A in the old file.
        final Node2 newRoot = sourceRoot.getChildren().size() > 1 ? sourceRoot : sourceRoot.getChildren().get(0);

        // With no earlier output there is nothing to merge, so the session is applied and returned
        // at once.
        final File file = outputFile();
        if (!file.exists()) {
            logMessage(Severity.INFO.label(), Messages.get(STRINGS[27]));
            runAndWait(sd);
            return sd;
        }

        logMessage(Severity.INFO.label(), Messages.get(STRINGS[5]) + file.toString());

        if (RuleManager.getInstance().getFile() != null) {
            logMessage(Severity.INFO.label(), Messages.get(STRINGS[6]) + RuleManager.getInstance().getFile());
            if (tw1) {
                logMessage(Severity.INFO.label(), Messages.get(STRINGS[24]));
            }
        } else {
            logMessage(Severity.INFO.label(), Messages.get(STRINGS[24]));
        }

        // load the existing file in place of the original one
        final File originalFile = getContext().getFile();
        getContext().setFile(file);

        final ToolLoader tool = new ToolLoader(getContext());
        final ToolDocument toolDocument = tool.load();

        if (toolDocument.getRoot() == null) {
            logMessage(Severity.INFO.label(), Messages.get(STRINGS[22]));
            return sd;
        }

        final ShapeNode root = toolDocument.getRoot();

        String roolNodeName = newRoot.getName();
        // The breadth-first search finds the shallowest node whose name equals the new root's
        // name; among nodes at the same depth the earlier sibling wins.
        Node2 newAncestorRootNode = findFirst(
                root,
                node -> (node != null && roolNodeName.equals(node.getName())));

        if (newAncestorRootNode == null) {
            // no node of the existing file carries the root name
            logMessage(Severity.INFO.label(), Messages.get(STRINGS[26], roolNodeName));
            if (tw1) {
                mergeNodes(newRoot, ensureRootName(roolNodeName, newAncestorRootNode));
            }
        } else {
            // check the ancestor name
            mergeNodes(newRoot, ensureRootName(roolNodeName, newAncestorRootNode));
        }
        // put original path back
        getContext().setFile(originalFile);

        if (tw1) {
            logMessage(Severity.INFO.label(), Messages.get(STRINGS[27]));
        }

        // The apply step and range update run here whether or not an old tree was merged.
        runAndWait(sd);
        return sd;
    }

    /**
     * When the old node's first child carries the name in STRINGS[9], a warning is logged, that
     * child is renamed to the new root's name and is returned in place of the node as the merge
     * target.
     */
    private Node2 ensureRootName(
            @NotNull String ancestorName,
            @NotNull Node2 ruleNode) {
        Node2 child = ruleNode.getChild(0);
        if (child != null) {
            if (STRINGS[9].equals(child.getName())) {
                logMessage(Severity.WARNING.label(), Messages.get(STRINGS[12]));
                child.setName(ancestorName);
                ruleNode = child;
            }
        }
        return ruleNode;
    }

    /**
     * Searches breadth-first from ruleNode, using the deque as a FIFO queue. Nodes are tested in
     * level order, and the first one that passes the predicate is returned, or null once the queue
     * is empty. Each node visited needs a non-null child list, because getChildren is iterated
     * without a check.
     */
    @Nullable
    public static Node2 findFirst(Node2 ruleNode, Predicate<Node2> predicate) {
        final Deque<Node2> queue = new ArrayDeque<>();
        final boolean keepNodes1 = FeatureFlags.secondaryFlag();
        queue.add(ruleNode);
        do {

            if (queue.isEmpty()) {
                return null;
            }

            Node2 node = queue.pollFirst();

            if (predicate.test(node)) {
                return node;
            }

            Iterator<Node2> iterator = node.getChildren().iterator();
            // With keepNodes1 set, hasNext is checked before every call to next.
            boolean checkNext = keepNodes1;
            while (!checkNext || iterator.hasNext()) {
                queue.addLast(iterator.next());
                checkNext = true;
            }
        } while (true);
    }

    /**
     * Creates a new session and loads the output file into it.
     *
     * @return the session, or null if the output file could not be loaded
     */
    @SneakyThrows
    public FeatureFlags createSession() {
        ImportSettings context = getContext();

        bindProgress(context);

        // The target node is converted to an Account, and the session is built from it together
        // with the read-only flag and the load options.
        Account account = App.convert(context.getTarget(), Account.class);

        FeatureFlags sd = new FeatureFlags(
                getContext().getApplication(),
                account,
                context.isReadOnly(),
                true,
                true,
                context.getLoadOptions()
        );

        try {
            if (colorScheme != null) {
                sd.setPalette(colorScheme);
            }
        } catch (Exception exception) {
            throw exception;
        }

        // Overwrites the public application field with the Application singleton after
        // construction.
        sd.application = Application.getInstance();

        sd.setFilter(context.getFilter());
        sd.setProgressListener(progressListener2);

        try {
            // This loads the context's current file; fetchSource points the context at the output
            // file only after this call returns.
            sd.loadFile(getContext().getFile());
        } catch (Exception exception) {
            Log.logger.error(STRINGS[23] + getContext().getFile());
            Log.logger.error(Log.stackTrace(exception));
            // A load failure is logged with the path and becomes null, which fetchSource and
            // createBookmark pass on as null.
            return null;
        }
        return sd;
    }

    /**
     * Submits the session's apply step for the root to a new single-thread executor and waits up
     * to ten days for its Boolean result. applyState runs right after submission, while the task
     * may still be running. Interruption, task failure or timeout are logged and give false; on
     * interruption the interrupt flag is set again so callers can still see it.
     */
    private boolean runAndWait(FeatureFlags sd) {
        ExecutorService session = Executors.newSingleThreadExecutor();
        Future<Boolean> future = sd.applyAsync(sd.getRoot(), session);

        applyState(sd);

        try {
            // allow the task to complete
            return future.get(10L, TimeUnit.DAYS);
        } catch (InterruptedException exception) {
            Log.logger.error(Log.stackTrace(exception));
            logMessage(Severity.ERROR.label(), STRINGS[8]);
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException exception) {
            Log.logger.error(STRINGS[25] + getContext().getFile().getPath());
            Log.logger.error(Log.stackTrace(exception));
            logMessage(Severity.ERROR.label(), STRINGS[28]);
        }
        return false;
    }

    /**
     * Copies the session's lower and upper bounds into this job and then into the context range.
     */
    private void applyState(FeatureFlags sd) {
        lowerLimit = sd.getLowerBound();
        upperLimit = sd.getUpperBound();
        updateBounds();
    }

    /** The first and last line numbers that the load read. */
    public long getStart() {
        return lowerLimit;
    }

    /**
     * The upper bound from the last applyState; it is zero before that.
     */
    public long getEnd() {
        return upperLimit;
    }

    /** The job takes the lines that the load read. */
    private void updateBounds() {
        getContext().setRange(lowerLimit, upperLimit);
    }

    // if no children return an empty list
    public static List<Node2> childrenOf(Node2 node) {
        final boolean tw1 = FeatureFlags.primaryFlag();

        // With primaryFlag clear, an empty or missing child list gives a new empty list. Otherwise
        // the children are copied into a new ArrayList, so changes to the result leave the node's
        // own list alone.
        if (CollectionUtil.isEmpty(node.getChildren()) && !tw1) {
            return new ArrayList<>();
        }

        return new ArrayList<>(node.getChildren());
    }


    /**
     * Merges an old tree into a new one by name, recursively. It returns false at once when the
     * two names differ. Otherwise it adds the old node's attributes to the new node, pairs up the
     * children and logs how many were left unmatched. The result is true whenever the top names
     * agree, even if no children matched.
     */
    public boolean mergeNodes(@NotNull Node2 newNode, @NotNull Node2 oldNode) {
        final boolean tw1 = FeatureFlags.secondaryFlag();

        if (!newNode.getName().equals(oldNode.getName())) {
            return false;
        } else {
            Log.logger.debug(STRINGS[11] + newNode.getFullPath() + STRINGS[29] + oldNode.getFullPath());
        }

        // This is only a debug note; the merge goes ahead when the new node has no attribute
        // values.
        if (!newNode.getAttributes().hasValues()) {
            Log.logger.debug(STRINGS[2] + newNode.getFullPath());
        }

        // merge the old attributes into the new node
        newNode.addAttributes(oldNode.getAttributes());

        // Children are matched only when both nodes have a child list.
        if (newNode.getChildren() != null && oldNode.getChildren() != null) {

            final int oldChildCount = oldNode.getChildren() == null ? 0 : oldNode.getChildren().size();
            final int newChildCount = newNode.getChildren() == null ? 0 : newNode.getChildren().size();

            // Each counter starts at its side's child count and drops by one for each matched
            // pair. Example: 3 new and 2 old children with two matches leave unMatchedNew at 1 and
            // unMatchedOld at 0.
            int unMatchedOld = oldChildCount;
            int unMatchedNew = newChildCount;

            // match every new child against the old children
            int newChild = 0;
            boolean checkNew = tw1;
            while (!checkNew || newChild < newChildCount) {
                int oldChild = 0;
                boolean checkOld = tw1;
                // With tw1 set, each new child stops at the first old child that mergeNodes
                // accepts, so an earlier old child with the same name wins. Without tw1, every
                // pair is counted as matched whatever the result.
                while (!checkOld || oldChild < oldChildCount) {
                    Node2 newChildNode = newNode.getChildren().get(newChild);
                    Node2 oldChildNode = oldNode.getChildren().get(oldChild);
                    // Whenever the names agree, the recursive call also merges attributes and
                    // grandchildren.
                    final boolean matched = mergeNodes(newChildNode, oldChildNode);
                    if (matched || !tw1) {
                        unMatchedOld--;
                        unMatchedNew--;
                        if (tw1) {
                            break;
                        }
                    }
                    oldChild++;
                    checkOld = true;
                }
                newChild++;
                checkNew = true;
            }

            // Fallback for old children left unmatched: the new node's items are compared by name
            // with every old child, and each hit lowers both unmatchedRuleCount and unMatchedOld.
            if (unMatchedOld > 0 && !CollectionUtil.isEmpty(newNode.getItems())) {

                List<Rule> unMatchedRules = new ArrayList<>(newNode.getItems());
                // go by name if the branch is the same
                int unmatchedRuleCount = newNode.getItems() == null ? 0 : newNode.getItems().size();
                int ruleIndex = 0;
                boolean checkRule = tw1;
                while (!checkRule || ruleIndex < unMatchedRules.size()) {
                    int oldChild = 0;
                    boolean checkOld = tw1;
                    while (!checkOld || oldChild < oldNode.getChildren().size()) {
                        if (unMatchedRules.get(ruleIndex).getName().equals(oldNode.getChildren().get(oldChild).getName())) {
                            Log.logger.debug(STRINGS[21] + newNode.getFullPath() + "" +
                                    unMatchedRules.get(ruleIndex).getName() + STRINGS[0] + oldNode.getChildren().get(oldChild).getFullPath());
                            unmatchedRuleCount--;
                            unMatchedOld--;
                            if (tw1) {
                                break;
                            }
                        }

                        oldChild++;
                        checkOld = true;
                    }

                    ruleIndex++;
                    checkRule = true;
                }
                // The message carries unMatchedRules.size(), which is the total number of items
                // copied above.
                if (unmatchedRuleCount > 0) {
                    logMessage(
                            Severity.ERROR.label(),
                            STRINGS[4]
                            + newNode.getFullPath()
                            + STRINGS[13]
                            + unMatchedRules.size()
                            + STRINGS[1]);
                }
            }

            // Leftovers are reported separately for each side: new children under the new node's
            // path and old children under the old node's path.
            if (unMatchedNew > 0) {
                logMessage(
                        Severity.ERROR.label(),
                        STRINGS[18]
                        + newNode.getFullPath()
                        + STRINGS[16]
                        + unMatchedNew
                        + STRINGS[15]);
            }

            if (unMatchedOld > 0) {
                logMessage(Severity.ERROR.label(), STRINGS[18] +
                        oldNode.getFullPath() +
                        STRINGS[16] +
                        unMatchedOld +
                        STRINGS[17]);
            }

            // report the child counts when everything matched
            if (BuildFlags.isDebug()) {
                // The report needs at least one child on either side and both counters at exactly
                // zero.
                if ((newChildCount > 0 || oldChildCount > 0) && unMatchedNew + unMatchedOld == 0) {
                    logMessage(
                            STRINGS[7],
                            STRINGS[19]
                            + newNode.getFullPath()
                            + STRINGS[10]
                            + oldChildCount
                            + ""
                            + newChildCount
                            + STRINGS[30]
                    );
                }
            }
        }

        return true;
    }

    /**
     * The output file sits in the same directory as the context's file, with the same base name
     * and the RVM file type's extension; for example, model.src maps to model followed by that
     * extension.
     */
    private File outputFile() {
        final File originalFile = getContext().getFile();
        return new File(originalFile.getParentFile(), FilenameUtils.getBaseName(originalFile.getName()) + FileValidator.RVM.getFileType().getExtension());
    }

}
