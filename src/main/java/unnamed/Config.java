package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class Config implements Storable, ContentParent {
    private boolean changed = false;
    private UUID uuid = null;
    private String name = "";
    private String directory = "";
    private String extension = "";
    private String suffix = "";
    private String prefix = "";
    private String title = "";
    private boolean locked = false;
    private EdfMode type;
    private Map<String, BookRecord> entries;

    public List<BookRecord> sortedEntries() {
        List<BookRecord> list = new ArrayList<>(entries.values());
        list.sort(entryOrder);
        return list;
    }

    private boolean selected;
    private boolean primary;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[51];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 13;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 92;
            secondBlock = true;
        }
        strings = decoded;
        entryOrder = Comparator.comparing(BookRecord::getDate).reversed();
        category = new Pattern2(strings[35]);
    }

    private static Config[] createDefaults() {
        Config[] defaults = new Config[15];
        defaults[0] = new Config(strings[9], strings[2], strings[21], "", "", false, EdfMode.EDFSTANDARD);
        defaults[1] = new Config(strings[11], strings[30], strings[50], "", "", false, EdfMode.EDFSTANDARD);
        defaults[2] = new Config(strings[12], strings[38], strings[3], "", "", true, EdfMode.EDFAVANCEE);
        defaults[3] = new Config(strings[41], strings[5], strings[36], "", "", false, EdfMode.EDFAVANCEE);
        defaults[4] = new Config(strings[6], strings[17], strings[33], "", "", false, EdfMode.EDFSTANDARD);
        defaults[5] = new Config(strings[25], strings[24], strings[44], "", "", false, EdfMode.EDFSTANDARD);
        defaults[6] = new Config(strings[14], strings[15], strings[1], "", "", false, EdfMode.EDFSTANDARD);
        defaults[7] = new Config(strings[31], strings[4], strings[22], "", "", true, EdfMode.EDFAVANCEE);
        defaults[8] = new Config(strings[16], strings[23], strings[45], "", "", false, EdfMode.EDFAVANCEE);
        defaults[9] = new Config(strings[26], strings[10], strings[8], "", "", false, EdfMode.EDFSTANDARD);
        defaults[10] = new Config(strings[25], strings[24], strings[44], "", "", false, EdfMode.EDFSTANDARD);
        defaults[11] = new Config(strings[14], strings[15], strings[1], "", "", false, EdfMode.EDFSTANDARD);
        defaults[12] = new Config(strings[31], strings[4], strings[22], "", "", true, EdfMode.EDFAVANCEE);
        defaults[13] = new Config(strings[16], strings[23], strings[45], "", "", false, EdfMode.EDFAVANCEE);
        defaults[14] = new Config(strings[26], strings[10], strings[8], "", "", false, EdfMode.EDFSTANDARD);
        return defaults;
    }

    public void setSelected(boolean enabled) {
        selected = enabled;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setPrimary(boolean enabled) {
        primary = enabled;
    }

    public boolean getPrimary() {
        return primary;
    }

    public static final Pattern2 category;

    private static final Comparator<BookRecord> entryOrder;

    public Config(String name, String path) {
        this(name, path, path, "", "", "", false, EdfMode.UNDEFINED);
    }

    private Config(String name, String extension, String suffix, String prefix, String title, boolean locked, EdfMode type) {
        this(name, name, extension, suffix, prefix, title, locked, type);
    }

    private Config(String name, String directory, String extension, String suffix, String prefix, String title, boolean locked, EdfMode type) {
        setDirectory(directory);
        setName(name);
        setExtension(extension);
        setSuffix(suffix);
        setPrefix(prefix);
        setTitle(title);
        setLocked(locked);
        setType(type);
        uuid = UUID.randomUUID();
        entries = new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = AppSession.normalize(directory);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public EdfMode getType() {
        return type;
    }

    public void setType(EdfMode type) {
        this.type = type;
    }

    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String fileName(ActiveItem item) {
        return buildFileName(name, item);
    }

    public static String buildFileName(String configName, ActiveItem item) {
        var fileName = AppSession.normalize(configName);
        if (item != null)
            return fileName + item.getName(true) + strings[39];

        return fileName + strings[29];
    }

    public static boolean fileExists(Path folder, String configName, ActiveItem edfItem) {
        var fileName = buildFileName(configName, edfItem);
        return folder.resolve(fileName).toFile().exists();
    }

    public BookRecord findEntry(String name, AppProject project) {
        return project != null ? findEntryByKey(name, project.getName(true)) : findEntryByKey(name, "");
    }

    public BookRecord findEntryByKey(String name, String key) {
        var searchKey = name.toUpperCase();
        if (!CollectionUtil.isBlank(key))
            searchKey = (name + key).toUpperCase();

        BookRecord b = entries.get(name.toUpperCase());
        return entries.getOrDefault(searchKey, b);
    }

    public BookRecord getOrCreateEntry(AppSession session, AppProject projectInFolder) {
        var entry = findEntry(session.getName(), projectInFolder);
        if (entry == null) {
            var title = session.getName();
            entry = new BookRecord(title, projectInFolder);
            entry.setFolder(session.getFolder(projectInFolder, true));
            entry.setFile(session.getFile(projectInFolder));
            entry.setPrefix(title);
            entry.setPath(session.getPath(projectInFolder));
            putEntry(entry);
        }
        return entry;
    }

    private String lastName = "";

    /** The project name entered last. */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** True when {@code project}'s folder is none of the reserved folders and its name none of the reserved names. */
    public static boolean isNameAccepted(List<String> reservedNames, List<Path> reservedFolders, AppProject project) {
        return !reservedNames.contains(project.getFolderName()) && !reservedFolders.contains(project.getLocation());
    }

    public BookRecord putEntry(BookRecord entry) {
        entries.put(entry.getSortKey().toUpperCase(), entry);
        return entry;
    }

    public void load(AppSession session) {
        loadDirectory(session.getDirectory(), false);
    }

    public void loadDirectory(Path directory, boolean deep) {

        if (CollectionUtil.isMissing(directory))
            return;

        var files = FileHelpers.listFiles(directory.toFile(), Config.category, deep);
        if (CollectionUtil.isEmpty(files)) {
            Log.logger.info(strings[32], Config.category, directory);
            return;
        }

        for (var file : files)
            loadFile(file);
    }

    public void loadFile(File file) {
        loadFileWithOptions(file, null);
    }

    public void loadFileWithOptions(File file, AppProject parent) {

        List<BookRecord> entries = null;

        try {
            entries = BookRecord.loadAll(file, null);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        if (CollectionUtil.isEmpty(entries))
            return;

        setDirectory(entries.get(0).getKey());

        for (BookRecord entry : entries) {
            entry.setCollection(parent);
            putEntry(entry);
        }
    }

    public void save(AppProject parent, boolean saveAll, String configName, Path path) {
        Document doc = null;
        Transformer transformer = null;

        try {

            // Create the document builder
            final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            // Create a new Document
            doc = db.newDocument();

            // This is then the root element
            final Element projects_tree = doc.createElement(strings[40]);
            doc.appendChild(projects_tree);
            projects_tree.setAttribute(strings[37], BuildInfo.getBuildInfo());
            projects_tree.setAttribute(strings[47], BuildInfo.getBuildDate());

            if (saveAll) {
                for (final BookRecord entry : sortedEntries()) {
                    appendEntryElement(doc, projects_tree, entry, "");
                }
            } else {
                BookRecord edf = findEntry(configName, parent);
                if (edf != null)
                    appendEntryElement(doc, projects_tree, edf, "");
                else if (parent != null)
                    Log.info(strings[48], parent.getName(true));
            }

            final TransformerFactory factory = TransformerFactory.newInstance();

            transformer = factory.newTransformer();
            transformer.setOutputProperty(strings[0], strings[7]);
            transformer.setOutputProperty(strings[28], "");

        } catch (ParserConfigurationException e) {
            Log.logger.debug(Log.stackTrace(e));
        } catch (TransformerException e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        if (transformer == null || doc == null)
            return;

        final javax.xml.transform.Source source = new DOMSource(doc);
        final File file = Library.resolveFile(path, fileName(parent));
        final javax.xml.transform.Result result = new StreamResult(file);
        try {
            transformer.transform(source, result);

        } catch (TransformerException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    private void appendTextElement(Document doc, Element parent, String tagName, String value) {
        final Element node = doc.createElement(tagName);
        node.appendChild(doc.createTextNode(value));
        parent.appendChild(node);
    }

    protected void appendEntryElement(Document doc, Element parent, BookRecord entry, String configName) {
        final Element edf = doc.createElement(strings[49]);

        boolean ready = geometry.Matrix4.isReady();

        parent.appendChild(edf);

        edf.setAttribute(strings[34], entry.getPrefix());
        edf.setAttribute(strings[46], entry.getDisplayName());

        appendTextElement(doc, edf, strings[13], getDirectory());
        appendTextElement(doc, edf, strings[27], entry.getDescription());
        appendTextElement(doc, edf, strings[43], entry.getFolder().toString());
        appendTextElement(doc, edf, strings[20], String.valueOf(entry.isEnabled()));
        appendTextElement(doc, edf, strings[19], entry.getPath().toString());
        appendTextElement(doc, edf, strings[18], entry.getFormattedDate());

        if (configName == null || configName.equals(""))
            configName = AppSession.getInstance().getLabel();

        appendTextElement(doc, edf, strings[42], configName);

        if (MarkerState.getActive() == null)
            geometry.Matrix4.setState(!ready);
    }

    /* A configuration read from a rules file is a rules document (RuleManager): its rules are its content. */

    private static final Map<String, String> metaValues = new java.util.concurrent.ConcurrentHashMap<>();
    private static int loads;

    /** A rules document's revision: the count of rules files loaded up to it; 0 for other configurations. */
    public int revision;
    private ConfigContent content;
    private final List<SelectionTargets> targets = new ArrayList<>();

    /** The rules' strict mode: flag STRICT of the loaded rules. */
    public static boolean isStrict() {
        return Boolean.parseBoolean(getMetaValue(MetaKey.STRICT.name()));
    }

    /** The rules' verbose mode: flag VERBOSE of the loaded rules. */
    public static boolean isVerbose() {
        return Boolean.parseBoolean(getMetaValue(MetaKey.VERBOSE.name()));
    }

    /** The value of the flag {@code key} that the rules set, or null. */
    public static String getMetaValue(String key) {
        return metaValues.get(key);
    }

    public static void setMetaValue(String key, String value) {
        metaValues.put(key, value);
    }

    /** {@code value} itself, or when it names a rule, the rule's value for {@code item}. */
    public static MetaValue resolve(MetaValue value, CheckFactory item) {
        final Check rule = Check.find(value.getValue(), item);
        if (rule == null) {
            return value;
        }
        final Object resolved = item.getValue(rule);
        return new MetaValue(resolved == null ? "" : resolved.toString());
    }

    /**
     * Reads a rules file, a rule a line and '#' before a comment: {@code TARGET name [SHOW|HIDE|COLLAPSED]},
     * {@code OUT_PM rule [value]}, {@code OUT_BUBBLE rule [value]} or {@code SET_FLAG flag value}. A line that is none
     * of them goes to {@code messages} as an error and leaves the content invalid; a file that cannot be read gives null.
     */
    public static Config parse(File file, Entry messages) {
        final List<String> lines;
        try {
            lines = java.nio.file.Files.readAllLines(file.toPath());
        } catch (IOException e) {
            messages.addError(e.toString());
            return null;
        }
        final Config config = new Config(file.getName(), String.valueOf(file.getParent()));
        config.revision = ++loads;
        final DefaultSchemaNode rules = new DefaultSchemaNode();
        boolean valid = true;
        for (int i = 0; i < lines.size(); i++) {
            final String[] words = lines.get(i).replaceFirst("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                final NodeType type = NodeType.valueOf(words[0]);
                final List<MetaValue> values = new ArrayList<>();
                for (int w = 1; w < words.length; w++) {
                    values.add(new MetaValue(words[w]));
                }
                if (values.size() < (type == NodeType.SET_FLAG ? 2 : 1)) {
                    throw new IllegalArgumentException(lines.get(i));
                }
                if (type == NodeType.TARGET) {
                    config.targets.add(new SelectionTargets(words[1],
                            words.length > 2 ? DisplayMode.valueOf(words[2]) : DisplayMode.SHOW));
                } else {
                    new GroupNode(rules, type, values);
                }
            } catch (IllegalArgumentException e) {
                messages.addError(file.getName() + ":" + (i + 1) + ": " + lines.get(i).trim());
                valid = false;
            }
        }
        config.content = new ConfigContent(file, rules, valid);
        config.content.setParent(config);
        return config;
    }

    public ConfigContent getContent() {
        return content;
    }

    /** The targets that the rules file declares. */
    public java.util.stream.Stream<SelectionTargets> getItems() {
        return targets.stream();
    }

    /** A rules document needs rules. */
    public boolean requiresContent() {
        return revision > 0;
    }

    /** True when rules or targets were read. */
    public boolean hasContent() {
        return content != null && (!content.getRules().getChildren().isEmpty() || !targets.isEmpty());
    }

    public void clearContent() {
        content = null;
    }

    /** Lets go of the rules. */
    public void release() {
        content = null;
        targets.clear();
    }
}
