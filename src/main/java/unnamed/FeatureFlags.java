/*
 * Parses a line-oriented text model format into a tree of Node2 objects that carry Rule items,
 * then builds those rules into AddNotification models. parseToken handles the tokenizer's current
 * token: readKeyword may switch the mode and reset a per-line state counter, and the mode and
 * state together choose which reader consumes the token and how many following tokens it pulls.
 * The readers create nodes, attach colors, and create rules with transforms and numeric
 * parameters. All parsing progress lives in instance fields such as currentNode, currentModel,
 * ruleType, mode and state, so tokens must be fed in file order from one thread. After parsing,
 * applyAsync walks the tree and, for each node, filters, merges or sorts its rules and builds
 * every enabled one; openInput can route a recognized input through a DataExporter thread and a
 * pipe first.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.io.output.TeeOutputStream;

/**
 * Uses openInput, progressConsumer, baseNode, baseTransform, sourceName, truncated, readDouble and
 * the progress listener, none of which are declared in this class, so they come from Defaults.
 */
public class FeatureFlags extends Defaults {
    public final static String versionName;
    public final static String appName;

    private static final boolean legacyMode = false;
    private static final boolean useCache = true;
    private static final boolean checkBounds = true;
    private static final boolean autoFix = true;

    /**
     * Read by mergeInto: when false, no single rule is ever moved up into its parent node.
     */
    public static boolean debugMode = true;
    public static final boolean strictMode = false;


    public final static String dataDir;

    public final static String tempDir;

    private final static int STEP_ONE = 1;
    private final static int STEP_TWO = 2;
    private final static int STEP_THREE = 3;
    private final static int STEP_FOUR = 4;
    private final static int STEP_NONE = -1;

    public final static int KIND_NONE = -1;
    public final static int KIND_1 = 1;
    public final static int KIND_2 = 2;
    public final static int KIND_3 = 3;
    public final static int KIND_4 = 4;
    public final static int KIND_5 = 5;
    public final static int KIND_6 = 6;
    public final static int KIND_7 = 7;
    public final static int KIND_8 = 8;
    public final static int KIND_9 = 9;
    public final static int KIND_10 = 10;
    public final static int KIND_11 = 11;


    /**
     * Static switches shared by every instance: trimFlag, snapFlag and scaleFlag choose the steps
     * in normalizeText, mirrorFlag controls renaming in ensureChild, dependencyFlag decides in
     * readSpecial whether a new top node is added under rootNode or replaces it, and groupFlag
     * controls renaming in sortNodes.
     */
    protected static boolean scaleFlag = false;
    protected static boolean mirrorFlag = false;
    public static boolean trimFlag = true;
    protected static boolean snapFlag = false;
    public static boolean dependencyFlag;
    protected static boolean groupFlag = true;

    /**
     * Filled once by the static initializer; every message, keyword, phase value and property key
     * in this class is taken from a fixed slot of this table.
     */
    private static final String[] strings;
    /**
     * When true, each isNotHeadless check in the dispatch switches is false, so a case falls
     * through into the next case instead of ending.
     */
    private static boolean headless;


    /**
     * Type code of the rule line being parsed; set in readIndex and used by createModel,
     * readRuleD, readTyped, readTokens and readRuleEntry.
     */
    private int ruleType = KIND_NONE;
    public boolean autoName = true;
    public boolean keepNames = false;
    private boolean lockedFlag = false;
    private boolean rootFlag = true;
    private boolean hashDedupe = true;
    /**
     * A positive value caps how many rules are counted in readRuleEntry; zero or negative means no
     * cap.
     */
    private int maxCount = -1;
    /**
     * Consulted in createModel with shapeCount, so a rule is created only when the pool accepts
     * the running shape number.
     */
    private IndexFilter idPool = new IndexFilter();
    /**
     * Counts parseToken calls since the last keyword: readKeyword sets it to 0 and parseToken adds
     * one after every call, so it selects which part of a line is being read.
     */
    private int state = -1;
    /**
     * One of the STEP_ constants chosen by the last keyword seen; -1 before any keyword, in which
     * case parseToken dispatches to no reader.
     */
    private int mode = -1;
    /**
     * Incremented once per rule-index token, whether or not a rule is then created.
     */
    private int shapeCount = 0;
    /**
     * Counts index lines that produced no rule, as readRuleEntry only reaches its increment when
     * currentModel is null.
     */
    private int lineCount = 0;
    /**
     * The rule being filled by the current line; null when createModel refused or did not know the
     * type, and every reader then leaves the line's values unused.
     */
    private Rule currentModel = null;
    /**
     * Node that new rules and child nodes attach to; moved down by readText and back up by
     * resetColor.
     */
    private Node2 currentNode = null;
    /**
     * The three axes and offset are rebuilt by readFrame and filled one component per call by
     * readFrame, readAxisY and readAxisZ, so those three must run in that order.
     */
    private Vector3 axisA = null;
    private Vector3 axisB = null;
    private Vector3 axisC = null;
    private Point32 offsetVec = null;
    private Color currentColor = null;
    private Account loadContext;
    private ColorScheme palette = Environment.getPalette();
    /**
     * Null means every rule type is allowed; otherwise createModel only creates types contained in
     * the list.
     */
    public List<Integer> allowedTypes = null;
    protected Node2 rootNode = new Node2();
    /**
     * Slot 0 holds the total rule count and slots 1 to 11 hold one count per KIND_ value, which is
     * why the length is KIND_11 + 1 = 12.
     */
    public int[] counters = new int[KIND_11 + 1];
    public boolean logEnabled = false;
    /**
     * Incremented by applyRules on pool threads, so it is atomic; it counts processed nodes,
     * including ones without rules.
     */
    public AtomicInteger tokenCounter = new AtomicInteger(0);
    public DataOutputStream outStream = null;
    public PropertyMap rootProps = new PropertyMap();
    public String currentText = "";
    public String lastText;
    private Application project;
    public boolean finished = true;



    public void setPalette(ColorScheme palette) {
        this.palette = palette;
    }


    @Override
    public Node2 getRootNode() {
        return rootNode;
    }

    public int getShapeCount() {
        return shapeCount;
    }

    public int getLineCount() {
        return lineCount;
    }

    // Decodes the string table from two packed blocks of length-prefixed parts.
    static {
        setHeadless(false);
        String[] decoded = new String[74];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first block starts with a part length of 9 and key 17; the second block uses 16 and
        // 79.
        char partLength = 9;
        int pos = -1;
        int key = 17;
        boolean secondBlock = false;
        while (true) {
            // With no packed data, every slot is filled with an empty string and no decoding takes
            // place.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            // Each part is followed by one character whose code is the next part's length; this
            // step skips that character, e.g. a first part at positions 0 to 8 puts the length at
            // 9 and the next part at 10.
            pos++;
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the part, so characters 0
                // and 7 share a mask.
                switch (i % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                // Each character is XORed with the block key combined with the position mask;
                // applying the same XOR again restores it.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Parts are stored in order of appearance, the first block's parts before the
            // second's.
            decoded[count++] = new String(chars).intern();
            // If more data follows, the character at the new position gives the next part length
            // and the loop continues in the same block.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // Reaching the end of the second block ends decoding; reaching the end of the first
            // switches to the second.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 16;
            pos = -1;
            key = 79;
            secondBlock = true;
        }
        strings = decoded;
        tempDir = decoded[43];
        appName = decoded[34];
        versionName = decoded[60];
        dataDir = decoded[33];
    }

    /**
     * Builds a parser using the default flags: not locked, rootFlag and hashDedupe on.
     */
    public FeatureFlags(Application project, Account loadContext) {
        for (int i = 0; i < counters.length; i++) {
            counters[i] = 0;
        }
        this.project = project;
        this.loadContext = loadContext;
    }

    /**
     * lockedFlag stops applyNode from working and makes readText reuse the current node instead of
     * adding children; rootFlag makes section point counts share one entry; compareNodes turns on
     * point and normal deduplication.
     */
    public FeatureFlags(Application project, Account loadContext, boolean lockedFlag, boolean rootFlag, boolean compareNodes, @NotNull Hub progressListener) {
        super(progressListener);
        for (int i = 0; i < counters.length; i++) {
            counters[i] = 0;
        }
        this.lockedFlag = lockedFlag;
        this.rootFlag = rootFlag;
        this.hashDedupe = compareNodes;
        this.project = project;
        this.loadContext = loadContext;
    }

    @Override
    public InputStream openInput(File file) throws IOException {
        // The first 16 bytes, read with any byte order mark stripped, decide whether the file
        // needs DataExporter conversion.
        byte[] buffer = new byte[16];
        File dep = null;
        // For names containing the table's marker text, the converted output is also saved to a
        // sibling file with the same base name and a different suffix, except in headless mode.
        if(file.getName().toLowerCase().contains(strings[31])) {
            dep = file.toPath().getParent().resolve(FilenameUtils.getBaseName(file.getName()) + strings[42]).toFile();
            if(headless) dep = null;
        }
        // This probe stream is closed right away; the conversion path and the plain path each open
        // the file again.
        try (InputStream inputStream = new BOMInputStream(super.openInput(file))) {
            inputStream.read(buffer);
        }
        if(DataExporter.matches(buffer)) {
            // The pipe's buffer is 32 MiB, so the writer thread can run that far ahead of the
            // reader before it blocks.
            PipedInputStream pipeInput = new PipedInputStream(32 * 1024 * 1024);
            DataExporter exp = new DataExporter();
            BiConsumer consumer = progressConsumer;
            // Lets the caller wait until the pipe is connected; the finally block also counts
            // down, so a thread that fails before connecting still releases the caller.
            CountDownLatch latch = new CountDownLatch(1);
            final File saveFile = dep;
            new Thread(() -> {
                boolean failed = false;
                try {
                    try (PipedOutputStream pipeOutput = new PipedOutputStream();
                         InputStream source = new BufferedInputStream(new BOMInputStream(super.openInput(file)));
                         OutputStream save = saveFile != null ? new BufferedOutputStream(new FileOutputStream(saveFile)) : null;
                         OutputStream output = save != null ? new TeeOutputStream(pipeOutput, save) : pipeOutput
                    ) {
                        // Connecting here, before countDown, means the caller never returns an
                        // unconnected pipe in the normal case.
                        pipeOutput.connect(pipeInput);
                        latch.countDown();
                        // A false result from write is logged and reported as a failure in the
                        // debug message about the save file.
                        if(!exp.write(source, output, consumer, file.length())) {
                            Log.logger.error(strings[63] + file);
                            failed = true;
                        }
                    }
                } catch (Exception t) {
                    failed = true;
                    Log.logger.error(Log.stackTrace(t));
                } finally {
                    latch.countDown();
                    if (saveFile != null) {
                        // Chooses between two message slots depending on whether conversion
                        // failed.
                        Log.logger.debug(strings[failed ? 71 : 36] + saveFile);
                    }
                }
            }).start();
            // Runs applyNode on the inherited base node while the converter thread starts.
            applyNode(baseNode);
            try {
                latch.await();
            } catch (InterruptedException e) {
                Log.logger.error(strings[1]);
                Log.logger.error(Log.stackTrace(e));
                // If the wait is interrupted, null is returned instead of a stream.
                return null;
            }
            return pipeInput;
        }
        // Files that do not match are read directly with only the byte order mark removed.
        return new BOMInputStream((super.openInput(file)));
    }

    @Override
    public int parseToken(StreamTokenizer tk, URL u) throws IOException {
        // j starts as the length of the current token and each reader adds the lengths of the
        // extra tokens it consumes; the total is passed to FloatParser.parse.
        String tk_ = tk.sval;
        int j = tk_.length();
        int million = 1000000;
        if (tk.lineno() % million == 0) {
            Log.logger.debug(strings[21] + (tk.lineno() / million));
        }
        // A keyword token changes mode and resets state to 0 before dispatch, so the keyword
        // itself is handled with state 0.
        readKeyword(tk_);
        // Each case normally ends after its own reader; only in headless mode does control fall
        // through into the following readers.
        switch (mode) {
            case STEP_ONE:
                j = readSpecial(tk, j);
                if (isNotHeadless()) break;
            case STEP_TWO:
                j = readSection(tk, j);
                if (isNotHeadless()) break;
            case STEP_THREE:
                resetColor();
                if (isNotHeadless()) break;
            case STEP_FOUR:
                j = readPrimary(tk, j, tk_);
                break;
        }
        // Advanced after dispatch, so the token after a keyword is handled with state 1, the next
        // with state 2, and so on.
        state++;
        return FloatParser.parse(tk, j);
    }

    /**
     * For rule lines, state 2 reads the type index, 3 to 5 read the x, y and z rows of the frame,
     * 8 reads the type-specific values, and 0, 1 and 9 onward reach the section and trailing
     * readers.
     */
    private int readPrimary(StreamTokenizer tk, int j, String tk_) throws IOException {
        switch (state) {
            case 2:
                j = readIndex(tk, j);
                if (isNotHeadless()) return j;
            case 3:
                j = readFrame(tk, j);
                if (isNotHeadless()) return j;
            case 4:
                j = readAxisY(tk, j);
                if (isNotHeadless()) return j;
            case 5:
                j = readAxisZ(tk, j);
                if (isNotHeadless()) return j;
            case 6:
            case 7:
                if (isNotHeadless()) return j;
            case 8:
                j = readRuleD(tk, j);
                if (isNotHeadless()) return j;
            default:
                if (ruleType == KIND_11) {
                    j = readTyped(tk, j, tk_);
                    if (isNotHeadless()) return j;
                }
                j = readTokens(tk, j);
                return j;
        }
    }

    /**
     * For section lines, state 2 reads the rest of the line as a node name, state 3 consumes three
     * token lengths, state 4 reads a color index, and any other state does nothing.
     */
    private int readSection(StreamTokenizer tk, int j) throws IOException {
        if(state==STEP_ONE) {
            return j;
        }
        if(state==STEP_TWO) {
            j = readText(tk, j);
            if(isNotHeadless()) return j;
        }
        if(state==STEP_THREE) {
           j = skipTokens(tk, j);
           if (isNotHeadless()) return j;
        }
        if(state!=STEP_FOUR) {
            return j;
        }
        // The token must hold an integer; it is looked up in the palette and the resulting color,
        // or null without a palette, is stored in the node's metadata.
        int parsed = Integer.parseInt(tk.sval);
        currentColor = palette != null ? palette.getColor(parsed) : null;
        currentNode.getMeta().put(strings[24], currentColor);
        return j;
    }

    /**
     * Runs only for the keyword call itself (state 0) on lines of the third mode: it drops the
     * current color and moves back up one node, but never above the top node.
     */
    private void resetColor() {
        if (state == 0) {
            currentColor = null;
            if (currentNode.getParent() != null)
                currentNode = currentNode.getParent();
        }
    }

    /**
     * When lockedFlag is set, nodes keep their rules unfiltered and are never merged or removed.
     */
    private void applyNode(Node2 node) {
        if (lockedFlag) return;
        applyStyles(node);
        attachNode(node);
    }

    private void applyStyles(Node2 node) {
        // Filters the node's rules against its path and the host context, and expands them unless
        // keepNames is set, replacing the node's item list.
        List<Rule> appliedStyles = Rule.filterRules(node.getItems(), node.getPath(), getHostModel());
        if (!keepNames) {
            appliedStyles = Rule.expandRules(appliedStyles, node.getPath(), getHostModel());
        }
        node.setItems(appliedStyles);
    }

    /**
     * The top node has no parent and is skipped; for others, mergeInto may move the node's single
     * rule into its parent and finalizeNode decides whether the emptied node is removed.
     */
    private void attachNode(Node2 node) {
        Node2 parent = node.getParent();
        if (parent == null) return;
        fixEquals(node);
        List list = node.getItems();
        // True when the node has neither child nodes nor rules; such a node is removed from its
        // parent unless it still holds rules afterwards.
        final boolean noAttrs = CollectionUtil.isEmpty(node.getChildren()) &&
                CollectionUtil.isEmpty(list);
        boolean removeFromMap = finalizeNode(node, mergeInto(node, parent, noAttrs));
        if (removeFromMap) {
            parent.removeChild(node);
        }
    }

    /**
     * Applies only when the attribute begins with '='; an empty attribute leaves the node
     * unchanged.
     */
    private void fixEquals(Node2 node) {
        String a = node.getAttribute(strings[20]);
        if (a.isEmpty() || a.charAt(0) != '=') return;
        node.putAttribute(strings[60], strings[23]);
    }

    /**
     * Returns true only after moving the node's rule into the parent, which makes the caller
     * remove the node; otherwise returns noAttrs unchanged.
     */
    private boolean mergeInto(Node2 node, Node2 parent, boolean noAttrs) {
        if (!debugMode)
            return noAttrs;
        // Children of the top node are never merged into it.
        if(parent == rootNode) return noAttrs;
        List list = node.getItems();
        boolean hasColor = node.getMeta().getBoolean(strings[70], false);
        // Only leaf nodes with exactly one rule, or with the color flag set in their metadata, are
        // merge candidates.
        if (!CollectionUtil.isEmpty(node.getChildren())) return noAttrs;
        if (list == null || (list.size() != 1 && !hasColor)) return noAttrs;
        Rule rule = (Rule) list.get(0);
        // A rule with an empty name always merges; a named rule merges only when its name equals
        // the node's name.
        if (rule.getName().isEmpty()) {
        }
        else if (!rule.getName().equals(node.getName()))
            return noAttrs;
        PropertyMap pNodeMap = parent.getMeta();
        if (pNodeMap == null) {
            pNodeMap = new PropertyMap();
            parent.setMeta(pNodeMap);
        }
        list = parent.getItems();
        if (list == null) {
            list = new ArrayList();
            parent.setItems(list);
        }
        // The rule is attached to and listed in the parent, renamed to the node's name, and given
        // the node's attributes, while the node's list is cleared so finalizeNode sees it as
        // empty.
        rule.attach(parent);
        list.add(rule);
        node.setItems(null);
        rule.setName(node.getName());
        rule.props.putProperties(node.getAttributes());
        PropertyMap dNodeMap = node.getMeta();
        // Carries the node's color over to the parent's metadata, overwriting any color the parent
        // had.
        final Color prevColor = (Color) dNodeMap.get(strings[6]);
        pNodeMap.put(strings[6], prevColor);
        return true;
    }

    /**
     * A node with rules is always kept (false); a node without rules keeps the decision made by
     * the caller, e.g. true after a merge, so the node is removed.
     */
    private boolean finalizeNode(Node2 node, boolean noAttrs) {
        List list = node.getItems();
        if (CollectionUtil.isEmpty(list)) {
            return noAttrs;
        }
        if (keepNames) {
            list = SectionRule.normalizeOrder(list);
            node.setItems(list);
        }
        // Only lists with at least two rules need their numeric name suffixes sorted out.
        if (list.size() > 1) {
            sortNodes(node);
        }
        return false;
    }

    /**
     * Acts only on the call where state equals 3 of a first-mode line, and then creates a fresh
     * top-level node for the following content.
     */
    private int readSpecial(StreamTokenizer st, int j) throws IOException {
        if (state != STEP_THREE)
            return j;
        String suffix = null;
        // A word token, joined with the rest of its line, becomes the node's name text; the token
        // is pushed back so the tokenizer reads it again.
        if (st.ttype == StreamTokenizer.TT_WORD) {
            suffix = st.sval + TokenUtil.readRest(st, " ");
            st.pushBack();
        }
        if (suffix != null)
            Log.logger.debug(strings[72] + suffix);
        Node2 dll = new Node2();
        PropertyMap sProps = new PropertyMap();
        dll.setMeta(sProps);
        // New top nodes are marked with -1 under the level key that ensureChild fills with a line
        // number for child nodes.
        dll.getMeta().put(strings[15], Integer.valueOf(KIND_NONE));
        initNode(dll, suffix, st.lineno());
        // With dependencyFlag, the new node is added under the existing root and the root stays in
        // place unless headless mode is set; without it, the new node simply replaces rootNode.
        if (dependencyFlag) {
            rootNode.addChild(dll);
            if (isHeadless()) rootNode = dll;
        } else {
            rootNode = dll;
        }
        // The root is always named after the inherited source name, replacing the name set by
        // initNode when the new node became the root.
        rootNode.setName(sourceName);
        currentNode = dll;
        return j;
    }

    private int readIndex(StreamTokenizer st, int j) throws IOException {
        shapeCount++;
        // The token must be an integer type code; a non-integer throws NumberFormatException out
        // of parseToken.
        ruleType = Integer.parseInt(st.sval);
        PropertyMap pMap = currentNode.getMeta();
        List<Rule> modList = currentNode.getItems();
        // The previous rule of this node is dropped if it ended up disabled, e.g. after a parse
        // error set its flag false.
        if (modList != null && currentModel != null) {
            if (!currentModel.isEnabled())
                modList.remove(currentModel);
        }
        currentModel = createModel();
        // The new rule, or null, is counted, named and added to the node by readRuleEntry.
        return readRuleEntry(st, j, pMap, modList);
    }

    /**
     * Allocates fresh axes and offset and fills their x components; readAxisY and readAxisZ depend
     * on these objects existing.
     */
    private int readFrame(StreamTokenizer st, int j) throws IOException {
        axisA = new Vector3();
        axisB = new Vector3();
        axisC = new Vector3();
        offsetVec = new Point32();
        axisA.x = Double.parseDouble(st.sval);
        j += st.sval.length();
        axisB.x = readDouble(st);
        j += st.sval.length();
        axisC.x = readDouble(st);
        j += st.sval.length();
        offsetVec.x = readDouble(st);
        return j;
    }

    private int readAxisY(StreamTokenizer st, int j) throws IOException {
        axisA.y = Double.parseDouble(st.sval);
        j += st.sval.length();
        axisB.y = readDouble(st);
        j += st.sval.length();
        axisC.y = readDouble(st);
        j += st.sval.length();
        offsetVec.y = readDouble(st);
        return j;
    }

    private int readAxisZ(StreamTokenizer st, int j) throws IOException {
        axisA.z = Double.parseDouble(st.sval);
        j += st.sval.length();
        axisB.z = readDouble(st);
        j += st.sval.length();
        axisC.z = readDouble(st);
        j += st.sval.length();
        offsetVec.z = readDouble(st);
        // Each axis is normalized and then multiplied by its original length, so its magnitude is
        // kept: (3,0,4) has length 5, becomes (0.6,0,0.8) and then (3,0,4) again.
        double _t = axisA.length();
        axisA.normalize();
        axisA.set(_t * axisA.x, _t * axisA.y, _t * axisA.z);
        _t = axisB.length();
        axisB.normalize();
        axisB.set(_t * axisB.x, _t * axisB.y, _t * axisB.z);
        _t = axisC.length();
        axisC.normalize();
        axisC.set(_t * axisC.x, _t * axisC.y, _t * axisC.z);
        // The frame is built from the offset and axes, combined with the inherited base transform,
        // and stored on the rule; without a current rule the values are read and discarded.
        if (currentModel != null) {
            Matrix4 mirror = MatrixMath.buildMatrix(offsetVec, axisA, axisB, axisC);
            Matrix4 aTransform = MatrixMath.multiply(new Matrix4[]{baseTransform, mirror});
            currentModel.setTransform(aTransform);
        }
        return j;
    }

    /**
     * Dispatches the state-8 values by rule type; type 11 reads a group count instead of shape
     * values.
     */
    private int readRuleD(StreamTokenizer st, int j) throws IOException {
        if (currentModel == null)
            return j;
        switch (this.ruleType) {
            case KIND_1:
                j = readRuleK(st, j);
                break;
            case KIND_2:
                j = readRuleJ(st, j);
                break;
            case KIND_3:
                j = readRuleI(st, j);
                break;
            case KIND_4:
                j = readRuleH(st, j);
                break;
            case KIND_5:
                j = readRuleG(st, j);
                break;
            case KIND_6:
                j = readRuleF(st, j);
                break;
            case KIND_7:
                j = readRuleE(st, j);
                break;
            case KIND_8:
                j = readRuleC(st, j);
                break;
            case KIND_9:
                j = readRuleB(st, j);
                break;
            case KIND_10:
                j = readRuleA(st, j);
                break;
            case KIND_11:
                readGroupType(st);
                break;
            default:
                Log.logger.debug(strings[25] + this.ruleType);
                break;
        }
        return j;
    }

    /**
     * Section rules advance through a small state machine keyed by the phase string on the rule's
     * state: each reader sets the phase that selects the next reader.
     */
    private int readTyped(StreamTokenizer st, int j, String tk_) throws IOException {
        if (currentModel == null || ruleType != KIND_11)
            return j;
        SectionRule lRule = (SectionRule) currentModel;
        String command = lRule.state.phase;
        int step;
        if (command.equals(strings[73])) {
            step = 0;
        } else if (command.equals(strings[54])) {
            step = 1;
        } else if (command.equals(strings[49])) {
            step = 2;
        } else if (command.equals(strings[51])) {
            step = 3;
        } else if (command.equals("")) {
            step = 4;
        } else {
            return j;
        }
        switch (step) {
            case 0:
                readPointCount(st, lRule);
                if (isNotHeadless()) return j;
            case 1:
                readPointStart(st, lRule);
                if (isNotHeadless()) return j;
            case 2:
                j = readPointA(st, j, lRule);
                if (isNotHeadless()) return j;
            case 3:
                j = readPointB(st, j, lRule);
                if (isNotHeadless()) return j;
            default:
                tk_.equals(strings[50]);
                return j;
        }
    }


    /**
     * Starts a new part on the last entry and sets how many point/normal pairs it should get;
     * count starts at 0 and readPointB stops at expected.
     */
    private void readPointStart(StreamTokenizer st, SectionRule lRule) {
        SectionPart lPart = new SectionPart();
        lRule.entries.get(lRule.getCount() - 1).add(lPart);
        lRule.state.expected = Integer.parseInt(st.sval);
        lRule.state.count = 0;
        lRule.state.phase = strings[64];
    }

    /**
     * Without rootFlag each count starts a new entry; with it only the first count does, and later
     * counts move partIndex on and add to partTotal, e.g. counts 3 then 2 give one entry with
     * partTotal 5 and partIndex 1.
     */
    private void readPointCount(StreamTokenizer st, SectionRule lRule) {
        if (!rootFlag) {
            lRule.entries.add(new SectionEntry(""));
            lRule.state.partIndex = 0;
            lRule.state.partTotal = Integer.parseInt(st.sval);
        } else if (lRule.entries.size() == 0) {
            lRule.entries.add(new SectionEntry(""));
            lRule.state.partIndex = 0;
            lRule.state.partTotal = Integer.parseInt(st.sval);
        } else {
            lRule.state.partIndex++;
            lRule.state.partTotal = lRule.state.partTotal + Integer.parseInt(st.sval);
        }
        lRule.state.phase = strings[66];
    }

    private int readPointA(StreamTokenizer st, int j, SectionRule lRule) throws IOException {
        try {
            double xV = Double.parseDouble(st.sval);
            j += st.sval.length();
            double yV = readDouble(st);
            j += st.sval.length();
            double zV = readDouble(st);
            j += st.sval.length();
            int ref;
            if (hashDedupe) {
                ref = lRule.state.pointIds.lookup(xV + "" + yV + "" + zV, -1);
                if (ref == -1) {
                    lRule.state.lastPointId++;
                    ref = lRule.state.lastPointId;
                    lRule.state.pointIds.put(xV + "" + yV + "" + zV, Integer.valueOf(ref));
                }
            } else {
                lRule.state.lastPointId++;
                ref = lRule.state.lastPointId;
                Point32 lPoint = new Point32(xV, yV, zV);
                lRule.points.add(lPoint);
            }
            // The id goes into the part at partIndex of the rule's last entry.
            lRule.entries.get(lRule.getCount() - 1).points.get(lRule.state.partIndex).add(ref);
            lRule.state.phase = strings[56];
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if (logEnabled)
                getProgressListener().put(strings[26],
                        strings[38] + st.lineno() +
                                strings[28] + currentNode.getPath());
        }
        return j;
    }

    private int readPointB(StreamTokenizer st, int j, SectionRule lRule) throws IOException {
        try {
            double xV = Double.parseDouble(st.sval);
            j += st.sval.length();
            double yV = readDouble(st);
            j += st.sval.length();
            double zV = readDouble(st);
            j += st.sval.length();
            int ref;
            // Normals use their own id map and counter, with the same key scheme as points.
            if (hashDedupe) {
                ref = lRule.state.normalIds.lookup(xV + "" + yV + "" + zV, -1);
                if (ref == -1) {
                    lRule.state.lastNormalId++;
                    ref = lRule.state.lastNormalId;
                    lRule.state.normalIds.put(xV + "" + yV + "" + zV, Integer.valueOf(ref));
                }
            } else {
                lRule.state.lastNormalId++;
                ref = lRule.state.lastNormalId;
                // Without dedupe, the normal is stored in float precision and normalized before
                // being appended.
                CelestialBody instance = new CelestialBody((float) xV, (float) yV, (float) zV);
                instance.normalize();
                lRule.normals.add(instance);
            }
            lRule.entries.get(lRule.getCount() - 1).points.get(lRule.state.partIndex).addNormal(ref);
            // Only a successfully read normal counts toward expected; after a bad number the count
            // stays and the phase returns to reading points.
            lRule.state.count++;
        } catch (NumberFormatException e) {
            currentModel.setFlag(false);
            if (logEnabled)
                getProgressListener().put(strings[26],
                        strings[38] + st.lineno() +
                                strings[11] + currentNode.getPath());
        }
        // Phase order after each normal: more pairs for this part, then the next part until
        // partTotal is reached, then the next group until groupCount, and finally the empty phase.
        if (lRule.state.count < lRule.state.expected) {
            lRule.state.phase = strings[64];
            return j;
        }
        if (lRule.entries.get(lRule.getCount() - 1).points.size() < lRule.state.partTotal) {
            lRule.state.partIndex++;
            lRule.state.phase = strings[66];
            return j;
        }
        if (lRule.state.groupIndex < lRule.state.groupCount - 1) {
            lRule.state.groupIndex++;
            lRule.state.phase = strings[22];
            return j;
        }
        lRule.state.phase = "";
        return j;
    }

    private int readTokens(StreamTokenizer st, int j) throws IOException {
        double xV, yV, zV;
        // Only the call at state 9 reads these trailing values, and only for type 1 (three values)
        // and type 7 (four values).
        if(state!=9) return j;
        if(currentModel==null) return j;
        if(ruleType == KIND_1) {
            try {
                xV = Double.parseDouble(st.sval);
                j += st.sval.length();
                yV = readDouble(st);
                j += st.sval.length();
                zV = readDouble(st);
                j += st.sval.length();
                ((SphereRule) currentModel).valQ = xV;
                ((SphereRule) currentModel).valR = yV;
                ((SphereRule) currentModel).valS = zV;
            } catch (NumberFormatException nfe) {
                currentModel.setFlag(false);
                if(logEnabled) getProgressListener().put(strings[26],
                        strings[38] + st.lineno() +
                                strings[55] + currentNode.getPath());
            }
            return j;
        }
        if (ruleType == KIND_7) {
            try {
                xV = Double.parseDouble(st.sval);
                j += st.sval.length();
                yV = readDouble(st);
                j += st.sval.length();
                zV = readDouble(st);
                j += st.sval.length();
                double wV = readDouble(st);
                j += st.sval.length();
                ((CylinderRule) currentModel).valT = xV;
                ((CylinderRule) currentModel).valU = yV;
                ((CylinderRule) currentModel).valR = zV;
                ((CylinderRule) currentModel).valS = wV;
            } catch (NumberFormatException m) {
                currentModel.setFlag(false);
                if(logEnabled) getProgressListener().put(strings[26],
                        strings[38] + st.lineno() +
                                strings[32] + currentNode.getPath());
            }
            return j;
        }
        return j;
    }

    /**
     * Sets how many groups the section has and begins the first; readPointB moves groupIndex on
     * until groupCount - 1.
     */
    private void readGroupType(StreamTokenizer st) {
        SectionRule lRule = (SectionRule) currentModel;
        lRule.state.groupCount = Integer.parseInt(st.sval);
        lRule.state.groupIndex = 0;
        lRule.state.phase = strings[22];
    }

    private int readRuleA(StreamTokenizer st, int j) throws IOException {
        try {
            double f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            double f2 = readDouble(st);
            j += st.sval.length();
            ((ConeRule) currentModel).valN = 2.0 * f1;
            ((ConeRule) currentModel).valM = f2;
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[62] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleB(StreamTokenizer st, int j) {
        try {
            double f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            ((ScaleRule) currentModel).valM = 2.0 * f1;
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                     strings[38] + st.lineno() +
                             strings[37] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleC(StreamTokenizer st, int j) throws IOException {
        try {
            double f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            double f2 = readDouble(st);
            j += st.sval.length();
            ((ConeRule) currentModel).valN = Math.max(2.0 * f1, AppSettings.smallStep);
            ((ConeRule) currentModel).valM = Math.max(f2, AppSettings.smallStep);
            if (((ConeRule) currentModel).valN != 0.0 && ((ConeRule) currentModel).valM != 0.0) {
                return j;
            }
            currentModel.setFlag(false);
            String msg = strings[38] + st.lineno() + strings[52] + currentNode.getPath();
            if(logEnabled) getProgressListener().put(strings[26], msg);
            Log.logger.debug(msg);
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[38] + st.lineno() +
                            strings[45] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleE(StreamTokenizer st, int j) throws IOException {
        double f1, f2, f3, f4, f5;
        try {
            f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            f2 = readDouble(st);
            // Unlike the other readers, this one also doubles its second value, e.g. 0.25 becomes
            // 0.5.
            f2 = 2.0 * f2;
            j += st.sval.length();
            f3 = readDouble(st);
            j += st.sval.length();
            f4 = readDouble(st);
            j += st.sval.length();
            f5 = readDouble(st);
            j += st.sval.length();
            ((CylinderRule) currentModel).valN = 2.0 * f1;
            ((CylinderRule) currentModel).valM = f2;
            ((CylinderRule) currentModel).valO = f3;
            ((CylinderRule) currentModel).valP = f4;
            ((CylinderRule) currentModel).valQ = f5;
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[38] + st.lineno() +
                            strings[13] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleF(StreamTokenizer st, int j) throws IOException {
        double f1, f2;
        try {
            f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            f2 = readDouble(st);
            j += st.sval.length();
            ((BoxRule) currentModel).valM = 2.0 * f1;
            ((BoxRule) currentModel).valN = f2;
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[38] + st.lineno() +
                            strings[7] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleG(StreamTokenizer st, int j) throws IOException {
        double f1, f2;
        try {
            f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            f2 = readDouble(st);
            j += st.sval.length();
            ((PrismRule) currentModel).valM = 2.0 * f1;
            ((PrismRule) currentModel).valN = f2;
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[38] + st.lineno() +
                            strings[12] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleH(StreamTokenizer st, int j) throws IOException {
        double f1, f2, f3;
        SlabRule mRule;
        try {
            mRule = (SlabRule) currentModel;
            f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            f2 = readDouble(st);
            j += st.sval.length();
            f3 = readDouble(st);
            j += st.sval.length();
            // The first two values are a center and a half-width turned into two bounds, e.g. 5
            // and 2 give 3 and 7.
            mRule.valN = f1 - f2;
            mRule.valO = f1 + f2;
            mRule.valP = f3;
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[38] + st.lineno() +
                            strings[39] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleI(StreamTokenizer st, int j) throws IOException {
        double f1, f2, f3, f4;
        try {
            f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            f2 = readDouble(st);
            j += st.sval.length();
            f3 = readDouble(st);
            j += st.sval.length();
            f4 = readDouble(st);
            j += st.sval.length();
            ((QuadRule) currentModel).valM = f1;
            ((QuadRule) currentModel).valN = f2;
            ((QuadRule) currentModel).valO = f3;
            ((QuadRule) currentModel).valP = f4;
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            // This reader reports parse errors under different message slots from the other
            // readers.
            if(logEnabled) getProgressListener().put(strings[67],
                    strings[44] + st.lineno() +
                            strings[30] + currentNode.getPath());
        }
        return j;
    }

    private int readRuleJ(StreamTokenizer st, int j) throws IOException {
        double f1, f2, f3;
        try {
            f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            f2 = readDouble(st);
            j += st.sval.length();
            f3 = readDouble(st);
            j += st.sval.length();
            ((TiltRule) currentModel).valM = f1;
            ((TiltRule) currentModel).valN = f2;
            ((TiltRule) currentModel).valO = f3;
            currentModel.setFlag(! ((TiltRule) currentModel).isValid() );
        } catch (NumberFormatException nfe) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[38] + st.lineno() +
                            strings[47] + currentNode.getPath());
        }
        return j;
    }


    private int readRuleK(StreamTokenizer st, int j) throws IOException {
        double f1, f2, f3, f4;
        try {
            f1 = Double.parseDouble(st.sval);
            j += st.sval.length();
            f2 = readDouble(st);
            j += st.sval.length();
            f3 = readDouble(st);
            j += st.sval.length();
            f4 = readDouble(st);
            j += st.sval.length();
            ((SphereRule) currentModel).valO = f1;
            ((SphereRule) currentModel).valP = f2;
            ((SphereRule) currentModel).valM = f3;
            ((SphereRule) currentModel).valN = f4;
        } catch (NumberFormatException e) {
            currentModel.setFlag(false);
            if(logEnabled) getProgressListener().put(strings[26],
                    strings[38] + st.lineno() +
                            strings[17] + currentNode.getPath());
        }
        return j;
    }

    /**
     * Counts and registers the new rule on the current node; when createModel returned null, the
     * line is only counted in lineCount and logged.
     */
    private int readRuleEntry(StreamTokenizer st, int j,  PropertyMap pMap, List<Rule> modList)
            throws IOException {
        if(currentModel!=null) {
            // currentModel is non-null only for type codes 1 to 11, so these indexes stay inside
            // counters.
            counters[this.ruleType]++;
            counters[0]++;
            // The rule's order is its line number; applyRules copies it onto the built model.
            currentModel.order = st.lineno();

            // Once the total reaches a positive maxCount, the rest of the line is consumed and the
            // inherited truncated flag is set, but the rule is still added.
            if(maxCount>0) {
                if(counters[0] >= maxCount) {
                    // Skips the rest of the line once the limit is reached.
                    while (st.nextToken() != StreamTokenizer.TT_EOL) {
                        j += st.sval.length();
                    }
                    truncated = true;
                }
            }
            currentModel.props.put(strings[35], Integer.valueOf(ruleType));
            Color prevColor = null;
            // The node's current color is copied onto the rule so buildRule can apply it later.
            if (currentNode.getMeta() != null)
                prevColor = (Color) currentNode.getMeta().get(strings[6]);
            if (prevColor != null)
                currentModel.props.put(strings[6], prevColor);
            if (modList == null) {
                modList = new ArrayList<>();
                currentNode.setItems(modList);
            }
            // Rules start with their node's name; sortNodes and mergeInto rely on this when
            // matching names.
            currentModel.setName(currentNode.getName());
            modList.add(currentModel);
            if(!(currentModel instanceof SectionRule)) {
                return j;
            }
            // Section rules get fresh id maps only when deduplicating; both counters start at -1
            // so the first point and normal get id 0.
            if(hashDedupe) {
                ((SectionRule) currentModel).state.pointIds = new PropertyMap();
                ((SectionRule) currentModel).state.normalIds = new PropertyMap();
            } else {
                ((SectionRule) currentModel).state.pointIds = null;
                ((SectionRule) currentModel).state.normalIds = null;
            }
            ((SectionRule) currentModel).state.lastPointId = KIND_NONE;
            ((SectionRule) currentModel).state.lastNormalId = KIND_NONE;
            if(isNotHeadless()) return j;
        }
        lineCount++;
        String mgrName = strings[53];
        if(logEnabled)
        getProgressListener().put(strings[9],
                        strings[69] + ruleType +
                                strings[19] + mgrName +
                                strings[27] + currentNode.getPath());
        return j;
    }

    /**
     * Returns null for types outside allowedTypes, for shape numbers the id pool rejects, and for
     * unknown type codes, which are also logged.
     */
    private Rule createModel() {
        if (!isAllowedType(ruleType))
            return null;
        if (!idPool.accepts(shapeCount)) return null;
        Context hModel = getHostModel();
        switch (this.ruleType) {
            case KIND_1:
                return new SphereRule(hModel);
            case KIND_2:
                return new TiltRule(hModel);
            case KIND_3:
                return new QuadRule(hModel);
            case KIND_4:
                return new SlabRule(hModel);
            case KIND_5:
                return new PrismRule(hModel);
            case KIND_6:
                return new BoxRule(hModel);
            case KIND_7:
                return new CylinderRule(hModel);
            case KIND_8:
                return new ConeRule(hModel);
            case KIND_9:
                return new ScaleRule(hModel);
            // Types 8 and 10 both create a ConeRule, which readRuleC and readRuleA fill
            // differently.
            case KIND_10:
                return new ConeRule(hModel);
            case KIND_11:
                SectionRule cl = new SectionRule(hModel);
                // Section rules need their state object before readRuleEntry and the point readers
                // use it.
                cl.state =  new SectionState();
                return cl;
        }
        Log.logger.error(strings[61] + this.ruleType);
        return null;
    }

    private boolean isAllowedType(int type) {
        if (allowedTypes == null) return true;
        if (allowedTypes.contains(type)) return true;
        return false;
    }

    /**
     * The host context comes from the progress listener and may be null.
     */
    @Nullable
    private Context getHostModel() {
        Hub pal = getProgressListener();
        return pal.getContext();
    }

    /**
     * Children are scheduled first, each on its own futures, and the node's own task is submitted
     * without waiting for them; the returned future is CollectionUtil.allOf over all of them.
     */
    public CompletableFuture<Boolean> applyAsync(Node2 node, ExecutorService pool) {
        List<CompletableFuture<Boolean>> completables =
                new ArrayList<>(node.getChildren() == null ? 1 : node.getChildren().size() + 1);
        if (node.getChildren() != null) {
            // Iterates over a copy because applyNode on a child may remove that child from this
            // node.
            List<Node2> nodes2 = new ArrayList<>(node.getChildren());
            for (Node2 kid2 : nodes2) {
                CompletableFuture<Boolean> kidDone = applyAsync(kid2, pool);
                completables.add(kidDone);
            }
        }
        CompletableFuture<Boolean> myCompletable = CompletableFuture.supplyAsync(() -> {
            applyNode(node);
            applyRules(node);
            return true;
        }, pool);
        completables.add(myCompletable);
        return CollectionUtil.allOf(completables);
    }

    private void applyRules(Node2 node) {
        List<Rule> ruleList = node.getItems();
        tokenCounter.incrementAndGet();
        if (ruleList == null) return;
        List<AddNotification> nodeModels = new ArrayList<>();
        // Rules are built in the order given by ItemWeightComparator, not in file order.
        Collections.sort(ruleList, new ItemWeightComparator(this));
        for (Rule lrule : ruleList) {
            if (lrule.isEnabled()) {
                // Disabled rules are only logged; enabled ones that fail to build are logged and
                // left out.
                AddNotification lModel = buildRule(lrule, project, loadContext, node.getPath(), (int[]) null, autoName, getProgressListener());
                if (lModel == null) Log.logger.error(strings[5]);
                else {
                    lModel.setOrder(lrule.order);
                    nodeModels.add(lModel);
                }
            } else {
                Log.logger.error(strings[65] + lrule.getClass().getSimpleName());
            }
        }
        // The built models replace the rule list on the node, and the old list is emptied so the
        // rules are released.
        node.setRules(nodeModels);
        node.setItems(null);
        ruleList.clear();
    }

    /**
     * Looks at rules whose names start with the node's name, collects the numeric suffixes, and
     * finds the lowest unused numbers for rules without a numeric suffix; any exception is logged
     * with the node path.
     */
    private static void sortNodes(Node2 node) {
        try {
            List<Rule> nodeList = node.getItems();
            String baseName = node.getName();
            int baseSize = baseName.length();
            List<Rule> subNodes = new ArrayList<>();
            List<Rule> problems = new ArrayList<>();
            List<Integer> indexes = new ArrayList<>();
            for (Rule subNode : nodeList) {
                if (subNode.getName().startsWith(baseName)) {
                    subNodes.add(subNode);
                    String ending = subNode.getName().substring(baseSize).trim();
                    // Integer.MIN_VALUE marks a suffix that is not a number, so a literal suffix
                    // of that value is treated the same way.
                    int indexDef = Integer.MIN_VALUE;
                    try {
                        indexDef = Integer.parseInt(ending);
                    } catch (Exception exception3) {
                        indexDef = Integer.MIN_VALUE;
                    }
                    if (indexDef != Integer.MIN_VALUE) {
                        indexes.add(indexDef);
                        continue;
                    }
                    problems.add(subNode);
                }
            }
            Collections.sort(indexes);
            if (problems.size() > 0) {
                int[] availIndexes = new int[problems.size()];
                // With no numeric suffixes in use, the free numbers are simply 1, 2, 3 and so on.
                if (indexes.size() == 0) {
                    for (int i = 0; i < availIndexes.length; ++i)
                        availIndexes[i] = i + 1;
                } else {
                    // Picks the lowest numbers not already used as suffixes.
                    boolean complete = false;
                    int j = 0;
                    int i = 1;
                    while (!complete) {
                        // Example: used suffixes 1 and 3 with two unnumbered rules give free
                        // numbers 2 and 4.
                        while (indexes.contains(i)) {
                            ++i;
                        }
                        availIndexes[j] = i;
                        if (j == availIndexes.length - 1)
                            complete = true;
                        ++j;
                        ++i;
                    }
                }
                for (int k = 0; k < problems.size(); ++k) {
                    Rule childNode = problems.get(k);
                    // Renaming happens only when two or more rules lack a numeric suffix; with
                    // groupFlag set, each keeps the value of its name field instead of getting a
                    // number.
                    if (problems.size() > 1) {
                        childNode.setName(groupFlag ? childNode.name : (childNode
                                .getName() + " " + availIndexes[k]));
                    }
                }
            }
        }
        catch (Exception exception){
            Log.logger.error(strings[29] + node.getPath());
            Log.logger.error(Log.stackTrace(exception));
        }
    }

    /**
     * Adds the current token's length three times to the count and reads nothing further.
     */
    private int skipTokens(StreamTokenizer tk, int j) {

        PropertyMap pMap = currentNode.getMeta();
        j += tk.sval.length();
        j += tk.sval.length();
        j += tk.sval.length();
        return j;
    }

    /**
     * Gathers the rest of the line into one text; a non-empty text becomes a new child of the
     * current node, which then becomes the current node.
     */
    private int readText(StreamTokenizer st, int j) throws IOException {
        String tokenSuffix;
        String tokenPrefix;
        StringBuilder tokenText = new StringBuilder();
        j = readWords(st, tokenText, j);

        // The raw text is kept as the node's value while the normalized copy becomes its name.
        tokenPrefix = tokenText.toString();
        tokenSuffix = tokenText.toString();
        if (tokenSuffix.isEmpty()) return j;
        tokenSuffix = normalizeText(tokenSuffix);
        currentNode = ensureChild(currentNode, tokenSuffix, tokenPrefix, st.lineno(), lockedFlag);
        return j;
    }

    /**
     * Applies up to three transforms in a fixed order, each chosen by its static flag; with all
     * three flags off the text is returned unchanged.
     */
    public static String normalizeText( String tokenSuffix) {
        if (trimFlag) tokenSuffix = StringSplitter.apply(tokenSuffix, strings[3]);
        if (snapFlag) tokenSuffix = StringSplitter.apply(tokenSuffix, Environment.defaultSeparator);
        if (scaleFlag) tokenSuffix = StringSplitter.applyDefault(tokenSuffix, Environment.defaultSeparator);
        return tokenSuffix;
    }

    private int readWords(StreamTokenizer st, StringBuilder tokenText, int j)
            throws IOException {
        // Only word tokens are added to the text, separated by single spaces; other tokens still
        // add their length to j.
        if (st.ttype == StreamTokenizer.TT_WORD)
            tokenText.append(st.sval);
        boolean shouldExit = false;
        while (!shouldExit) {
            int val = st.nextToken();
            // The line end or file end is pushed back so the tokenizer returns it again after this
            // reader.
            if (val == StreamTokenizer.TT_EOL || val == StreamTokenizer.TT_EOF) {
                shouldExit = true;
                st.pushBack();
                continue;
            }
            j += st.sval.length();
            if (st.ttype != StreamTokenizer.TT_WORD)
                continue;
            if (tokenText.length() != 0) tokenText.append(" ");
            tokenText.append(st.sval);
        }
        return j;
    }

    /**
     * Any token other than the four keywords leaves mode and state as they are, so state keeps
     * counting along the line.
     */
    private void readKeyword(String tokenText) {
        String k = tokenText;
        if (k.equals(strings[40])) {
            mode = STEP_ONE;
            state = 0;
        } else if (k.equals(strings[2])) {
            mode = STEP_TWO;
            state = 0;
        } else if (k.equals(strings[58])) {
            mode = STEP_THREE;
            state = 0;
        } else if (k.equals(strings[59])) {
            mode = STEP_FOUR;
            state = 0;
        }
    }


    public static void initNode(final Node2 node, final String name, final int lineNum) {
        String ff = name;
        while(ff!=null && ff.startsWith("") ) {
            ff = ff.substring(1);
            if(isHeadless()) break;
        }
        // Creates metadata when missing and records the line number under a fixed key.
        if (node.getMeta() == null) {
            node.setMeta(new PropertyMap());
        }
        node.setName(ff);
        node.getMeta().put(strings[0], Integer.valueOf(lineNum));
    }

    /**
     * When not locked, a new child with its level in metadata is added under node and returned;
     * when locked, node itself is renamed and returned.
     */
    public static Node2 ensureChild(Node2 node, String text, String path, int level, boolean locked) {
        Node2 n = node;
        if (!locked) {
            n = new Node2();
            PropertyMap pmap = new PropertyMap();
            n.setMeta(pmap);
            n.getMeta().put(strings[15], Integer.valueOf(level));
            if (node == null) Log.logger.error(strings[8] + level + strings[4]);
            node.addChild(n);
        }
        n.setName(text);
        if (n.getParent() != null) {
            boolean pruneParent = n.getMeta().getBoolean(strings[10], false);
            // With mirrorFlag set, a child either takes its parent's name when its prune flag is
            // set or loses a leading copy of the parent's name, e.g. parent "Wall" and text
            // "Wall12" give "12".
            if (mirrorFlag) {
                if (pruneParent) {
                    n.setName(n.getParent().getName());
                } else if (n.getParent() != null) {
                    String pType = n.getParent().getName() + "";
                    if (n.getName().startsWith(pType)) {
                        n.setName(n.getName()
                                .substring(pType.length()));
                    }
                }
            }
        }
        n.setValue(path);
        return n;
    }

    /**
     * Prints one line per node indented by one table string per level, then each rule's two names,
     * then its children one level deeper.
     */
    public static void printTree(Node2 node, int level) {
        String tabs = "";
        for (int i = 0; i < level; ++i)
            tabs = tabs + strings[18];
        System.out.println(tabs + node.getName());
        // Rules are listed only for nodes that have metadata.
        if (node.getMeta() != null) {
            List<Rule> modelList = node.getItems();
            if (modelList != null)
                for (Rule mRule : modelList)
                    System.out.println(tabs + strings[57] + mRule.name +
                            strings[68] + mRule.getName() + "");
        }
        if (node.getChildren() != null)
            for (Node2 childNode : node.getChildren())
                printTree(childNode, level + 1);
    }


    /**
     * Builds one rule into a model, applies the stored color if any, and stamps title, equal
     * created and modified dates and a clean state; a failing build is logged and yields null.
     */
    private static AddNotification buildRule(final Rule rule, Application application, Account dataContext, String folderPath, int[] counters,
                                       boolean autostyle, @NotNull Hub errorLink) {
        long tElapsed = System.currentTimeMillis();
        AddNotification prevModel = null;
        try {
            prevModel = rule.build(true, application, dataContext, true, autostyle);
            if(prevModel==null) return null;
            Color prevColor = null;
            if(rule.props!=null) prevColor = (Color)rule.props.getValue(strings[6]);
            if(prevColor!=null)
                prevModel.applyColor(prevColor, false, false);
        } catch (Exception e) {
            String tokenStr = folderPath + "" + rule.getName();

            Log.logger.error(strings[16] + rule.getName() + strings[41] + rule.name +
                    strings[48] + folderPath +
                    "" +  rule.getName() + strings[46] + rule.order + "");
        }
        double maxTime = 10.0;
        Log.logElapsed(tElapsed);
        if(prevModel!=null) {
            prevModel.setTitle(rule.getName(), false);
            Date nDate = new Date();
            prevModel.setCreated(nDate);
            prevModel.setModified(nDate);
            prevModel.setDirty(false,false);
            // The counters are updated only when a counter array is passed; applyRules passes
            // null.
            if(counters!=null) {
                counters[0]++;
                counters[(Integer) rule.props.getValue(strings[14])]++;
            }
        }
        return prevModel;
    }

    public static boolean isValidFile(File file) {
        return false;
    }

    public static void setHeadless(boolean headed) {
        headless = headed;
    }

    public static boolean isHeadless() {
        return headless;
    }

    /**
     * Used in every dispatch switch: true ends the case, false lets it fall into the next.
     */
    public static boolean isNotHeadless() {
        if(isHeadless()) return false;
        return true;
    }


}
