/*
 * Exports a scene tree to files: an XML outline, a plain text report, a detailed report with an
 * optional per-segment measure file, per-group text and data files, and a binary file. It also
 * formats values, points and lengths for those files. Almost every literal it uses comes from the
 * STRINGS table, which is built once at class load. The other static fields read that table, so it
 * must be filled before any of them. Groups come from groupByName, which buckets the items that
 * BaseConfig.collectItems returns by type name; the writeEach methods then write one file per
 * group and stop at the first failure.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportExporter {
    /**
     * Declared before every other static field that indexes it, because Java runs static
     * initializers in source order; moved lower, those fields would read a null array and class
     * loading would fail.
     */
    private static final String[] STRINGS = decodeStrings();

    /**
     * Used with DECIMAL_DIGITS by put and putFormatted, so every value they store uses the same
     * locale and at most five decimals, whatever the caller's default locale is.
     */
    private static final Locale FORMAT_LOCALE = Locale.FRENCH;
    private static final int DECIMAL_DIGITS = 5;

    /**
     * Each unit label wraps one fixed slot of the string table; the slots are not in order, so
     * inserting or removing a table entry moves the text of every constant that reads a later
     * slot.
     */
    public static final Messages LENGTH_UNIT = new Messages(STRINGS[1]);
    public static final Messages AREA_UNIT = new Messages(STRINGS[86]);
    public static final Messages VOLUME_UNIT = new Messages(STRINGS[97]);
    public static final Messages MASS_UNIT = new Messages(STRINGS[28]);
    public static final Messages TIME_UNIT = new Messages(STRINGS[64]);
    public static final Messages ANGLE_UNIT = new Messages(STRINGS[40]);
    public static final Messages SURFACE_UNIT = new Messages(STRINGS[100]);
    public static final Messages PERCENT_UNIT = new Messages(STRINGS[0]);
    public static final Messages SPEED_UNIT = new Messages(STRINGS[35]);
    public static final Messages DENSITY_UNIT = new Messages(STRINGS[50]);
    public static final Messages FORCE_UNIT = new Messages(STRINGS[106]);
    public static final Messages ENERGY_UNIT = new Messages(STRINGS[2]);
    public static final Messages POWER_UNIT = new Messages(STRINGS[54]);
    public static final Messages PRESSURE_UNIT = new Messages(STRINGS[52]);
    public static final Messages TEMPERATURE_UNIT = new Messages(STRINGS[85]);
    public static final Messages FLOW_UNIT = new Messages(STRINGS[116]);
    public static final Messages ENERGY_DENSITY_UNIT = new Messages(STRINGS[82]);
    public static final Messages HEAT_UNIT = new Messages(STRINGS[118]);

    public static final Messages COUNT_UNIT = new Messages(STRINGS[13]);

    public static final String REPORT_TEXT = STRINGS[117];
    public static final String HEADER_TEXT = STRINGS[123];
    public static final String FOOTER_TEXT = STRINGS[66];
    public static final String TITLE_TEXT = STRINGS[61];
    public static final String CAPTION_TEXT = STRINGS[43];

    public static final String EMPTY_TEXT = "";
    public static final String BLANK_TEXT = "";
    public static final String NONE_TEXT = "";
    public static final String NEWLINE = "\n";
    public static final String LINE_BREAK = STRINGS[87];
    public static final String LINE_SEPARATOR = System.lineSeparator();
    public static final String TAB = "\t";
    public static final String COLUMN_SEPARATOR = STRINGS[68];

    /**
     * File type patterns built from table entries; TEXT_EXPORT_TYPE, DATA_EXPORT_TYPE and
     * ENCODED_FILE_TYPE name the files written by writeTextFile, writeDataFile and newWriter and
     * newReader.
     */
    public static final Pattern2 TEXT_EXPORT_TYPE = new Pattern2(STRINGS[114]);
    public static final Pattern2 ENCODED_FILE_TYPE = new Pattern2(STRINGS[53]);
    public static final Pattern2 DATA_EXPORT_TYPE = new Pattern2(STRINGS[16]);
    public static final Pattern2 FIELD_TYPE_4 = new Pattern2(STRINGS[107]);
    public static final Pattern2 FIELD_TYPE_5 = new Pattern2(STRINGS[14]);
    public static final Pattern2 FIELD_TYPE_6 = new Pattern2(STRINGS[102]);
    public static final Pattern2 FIELD_TYPE_7 = new Pattern2(STRINGS[129]);
    public static final Pattern2 FIELD_TYPE_8 = new Pattern2(STRINGS[80]);
    public static final Pattern2 FIELD_TYPE_9 = new Pattern2(STRINGS[38]);
    public static final Pattern2 FIELD_TYPE_10 = new Pattern2(STRINGS[70]);
    public static final Pattern2 FIELD_TYPE_11 = new Pattern2(STRINGS[88]);
    public static final Pattern2 FIELD_TYPE_12 = new Pattern2(STRINGS[109]);
    public static final Pattern2 FIELD_TYPE_13 = new Pattern2(STRINGS[130]);
    public static final Pattern2 FIELD_TYPE_14 = new Pattern2(STRINGS[56]);
    public static final Pattern2 FIELD_TYPE_15 = new Pattern2(STRINGS[72]);
    public static final Pattern2 FIELD_TYPE_16 = new Pattern2(STRINGS[5]);
    public static final Pattern2 FIELD_TYPE_17 = new Pattern2(STRINGS[39]);
    public static final Pattern2 FIELD_TYPE_18 = new Pattern2(STRINGS[79]);
    public static final Pattern2 FIELD_TYPE_19 = new Pattern2(STRINGS[62]);
    public static final Pattern2 FIELD_TYPE_20 = new Pattern2(STRINGS[65]);
    public static final Pattern2 FIELD_TYPE_21 = new Pattern2(STRINGS[92]);
    public static final Pattern2 FIELD_TYPE_22 = new Pattern2(STRINGS[17]);
    public static final Pattern2 FIELD_TYPE_23 = new Pattern2(STRINGS[55]);
    public static final Pattern2 FIELD_TYPE_24 = new Pattern2(STRINGS[127]);
    public static final Pattern2 FIELD_TYPE_25 = new Pattern2(STRINGS[103]);
    public static final Pattern2 FIELD_TYPE_26 = new Pattern2(STRINGS[19]);
    public static final Pattern2 FIELD_TYPE_27 = new Pattern2(STRINGS[4]);
    public static final Pattern2 FIELD_TYPE_28 = new Pattern2(STRINGS[74]);
    public static final Pattern2 FIELD_TYPE_29 = new Pattern2(STRINGS[58]);
    public static final Pattern2 FIELD_TYPE_30 = new Pattern2(STRINGS[67]);
    public static final Pattern2 FIELD_TYPE_31 = new Pattern2(STRINGS[108]);
    public static final Pattern2 FIELD_TYPE_32 = new Pattern2(STRINGS[95]);
    public static final Pattern2 FIELD_TYPE_33 = new Pattern2(STRINGS[44]);
    public static final Pattern2 FIELD_TYPE_34 = new Pattern2(STRINGS[42]);
    public static final Pattern2 FIELD_TYPE_35 = new Pattern2(STRINGS[131]);
    public static final Pattern2 FIELD_TYPE_36 = new Pattern2(STRINGS[31]);
    public static final Pattern2 FIELD_TYPE_37 = new Pattern2(STRINGS[32]);
    public static final Pattern2 FIELD_TYPE_38 = new Pattern2(STRINGS[119]);
    public static final Pattern2 FIELD_TYPE_39 = new Pattern2(STRINGS[29]);
    public static final Pattern2 LEGACY_FIELD_TYPE = new Pattern2(STRINGS[22]);
    public static final Pattern2 STANDARD_FIELD_TYPE = new Pattern2(STRINGS[83]);
    /**
     * Chosen once when the class loads, from OsInfo.isLegacy(); a later change in that result does
     * not change this field.
     */
    public static final Pattern2 DEFAULT_FIELD_TYPE = OsInfo.isLegacy() ? LEGACY_FIELD_TYPE : STANDARD_FIELD_TYPE;

    /**
     * Holds one entry, Props.STANDARD.
     */
    public static final Props[] SUPPORTED_TYPES = new Props[]{Props.STANDARD};

    /**
     * Private, so instances come only from inside this class, such as INSTANCE.
     */
    private ReportExporter() {
    }

    /** The exporter as an object, for the callers that ask it for texts. */
    public static final ReportExporter INSTANCE = new ReportExporter();

    /** The text of {@code key}; a single line unless {@code multiline}. */
    public String getString(String key, boolean multiline) {
        // Without multiline the text goes through stripNewlines, which also turns a null lookup
        // result into an empty string.
        final String text = Messages.get(key);
        return multiline ? text : stripNewlines(text);
    }

    // Decodes the encrypted string table used by this class.
    private static String[] decodeStrings() {
        // The table has 134 slots; the second block starts at the count the first block returns,
        // so the two blocks fill consecutive slots.
        String[] strings = new String[134];
        int count = decodeBlock("", '\u001e', 102, strings, 0);
        decodeBlock("", '\u0010', 1, strings, count);
        return strings;
    }

    // Each block is a sequence of chunks, each followed by the length of the next chunk.
    private static int decodeBlock(String data, char firstLength, int key, String[] strings, int count) {
        // A block is read as chunk, length char, chunk, length char and so on. For firstLength 3,
        // the first chunk is chars 0 to 2, the char at 3 gives the next length, say 2, and that
        // chunk is chars 4 to 5. The method returns the next free slot.
        int length = data.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            // With no data, the remaining slots are filled with empty strings and the full table
            // length is returned, so a later block writes nothing.
            if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); return strings.length; }
            // Starting at -1 makes the first chunk begin at 0; on later rounds this step skips the
            // length char just read.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                // The mask mixes the block key with a seven-step cycle that restarts at each
                // chunk, so char 7 of a chunk uses the same cycle value as char 0.
                chars[index] = (char) (chars[index] ^ (key ^ keyStream(index % 7)));
            }
            // Interned, so equal table entries share one String instance.
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            // The char itself, read as a number, is the next chunk's length.
            chunkLength = data.charAt(position);
        }
    }

    private static int keyStream(int index) {
        switch (index) {
            case 0:
                return 60;
            case 1:
                return 50;
            case 2:
                return 70;
            case 3:
                return 2;
            case 4:
                return 2;
            case 5:
                return 27;
            default:
                return 29;
        }
    }

    public static boolean writeXml(File outputFile, SceneItem rootObject, Matrix4 renderQuality) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            // The root element is named by a table entry; the children below are empty elements
            // that carry only a name.
            Element rootElement = document.createElement(STRINGS[26]);
            document.appendChild(rootElement);

            // Sub-configs are listed first, each as an element named after the child; every name
            // must be a valid XML name, since createElement throws DOMException otherwise and the
            // catch below does not handle that.
            if (rootObject instanceof BaseConfig configObject) {
                configObject.forEachSubConfig((Consumer<BaseConfig>) child ->
                        rootElement.appendChild(
                                document.createElement(child.getName())
                        )
                );
            }

            // Then one element per collected item, in collection order, named by its type name;
            // items that share a type each get their own element.
            for (AddNotification historyEntry : BaseConfig.collectItems(rootObject)) {
                rootElement.appendChild(
                        document.createElement(historyEntry.getTypeName())
                );
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(STRINGS[89], STRINGS[90]);
            transformer.setOutputProperty(STRINGS[48], "");
            transformer.transform(new DOMSource(document), new StreamResult(outputFile));

            return true;
        } catch (ParserConfigurationException | TransformerException e) {
            // Parser and transformer failures are logged at debug level only and reported through
            // the false result.
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    private static Charset defaultCharset() {
        return Charset.forName(STRINGS[125]);
    }

    public static BufferedWriter newWriter(Path outputPath) throws IOException {
        // Both newWriter and newReader adjust the path through ENCODED_FILE_TYPE first, so a file
        // written by one is found by the other; readLines uses the path exactly as given.
        File file = toFile2(outputPath);
        return new BufferedWriter(new FileWriter(file, defaultCharset()));
    }

    private static File toFile2(Path outputPath) {
        return ENCODED_FILE_TYPE.withExtension(outputPath, true).toFile();
    }

    public static BufferedReader newReader(Path inputPath) throws IOException {
        File file = toFile2(inputPath);
        return new BufferedReader(new FileReader(file, defaultCharset()));
    }

    public static List<String> readLines(Path filePath) throws IOException {
        // Reads the whole file into memory, using the same charset as newWriter and newReader.
        return Files.readAllLines(filePath, defaultCharset());
    }

    public static boolean writeEachGroup(Path outputDirectory, Map<String, List<AddNotification>> groups) {
        // Groups are written in map iteration order; the first failure returns false at once,
        // leaving groups already written on disk and later ones unwritten. An empty map returns
        // true.
        for (Map.Entry<String, List<AddNotification>> entry : groups.entrySet()) {
            String groupName = entry.getKey();
            List<AddNotification> items = entry.getValue();

            Log.logger.info(STRINGS[75], groupName);
            if (!GroupWriter.write(outputDirectory, groupName, items, ImageSettings.DEFAULT)) {
                Log.logger.error(STRINGS[105], groupName);
                return false;
            }
        }

        return true;
    }

    /** Puts {@code value} formatted under the property {@code check}. */
    public static void put(Check check, Object value, Map<Check, String> output) {
        output.put(check, formatValue(value, FORMAT_LOCALE, DECIMAL_DIGITS));
    }

    public static void putFormatted(Column column, Object value, Map<Column, String> output) {
        output.put(column, formatValue(value, FORMAT_LOCALE, DECIMAL_DIGITS));
    }

    public static String formatValue(Object value, Locale locale, int decimals) {
        // Null gives null instead of text, so callers storing the result can get null values in
        // their map.
        if (value == null) {
            return null;
        }
        String text;
        // Checked before Number, so a value that is both a converter and a Number is formatted as
        // a quantity.
        if (value instanceof UnitConverter<?> converter) {
            text = formatQuantity(converter, locale, decimals);
        } else if (value instanceof Color color) {
            text = FormatUtil.toHex(color);
        } else if (value instanceof Number number) {
            // Integral numbers keep their plain toString form without locale grouping, so 42 stays
            // 42. Other numbers are rounded to the given decimal count in the given locale.
            if (FormatUtil.isIntegral(number)) {
                text = number.toString();
            } else {
                text = NumberFormatting.format(number, decimals, 1, locale);
            }
        } else if (value instanceof FileOpener fileOpener) {
            text = fileOpener.toString();
        } else if (value instanceof String str) {
            // Strings, and below them Booleans, paths and enum constants, return directly and skip
            // CollectionUtil.normalize, unlike every other branch.
            return str;
        } else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        } else {
            // Unknown types are still exported through toString, with an error logged so they can
            // be found.
            Log.logger.error(STRINGS[10], value);
            text = value.toString();
        }
        return CollectionUtil.normalize(text);
    }

    private static String formatQuantity(UnitConverter<?> converter, Locale locale, int decimals) {
        UnitKind kind = converter.kind();
        // Lengths, surfaces, volumes, times and angles are first converted to metres, square
        // metres, cubic metres, seconds and radians; any other kind is formatted in its own unit.
        return switch (kind) {
            case LENGTH -> converter.toLength(Unit.METRE).format(decimals, locale);
            case SURFACE -> converter.toArea(AreaUnit.METRE2).format(decimals, locale);
            case VOLUME -> converter.toVolume(VolumeUnit.METRE3).format(decimals, locale);
            case TIME -> converter.toTime(Unit2.SECONDS).format(decimals, locale);
            case ANGLE -> converter.toAngle(AngleUnit.RADIAN).format(decimals, locale);
            default -> converter.format(decimals, locale);
        };
    }

    public static Map<String, List<AddNotification>> groupByName(SceneItem rootObject) {
        List<AddNotification> history = BaseConfig.collectItems(rootObject);
        return groupByName(history);
    }

    public static Map<String, List<AddNotification>> groupByName(List<AddNotification> history) {
        Map<String, List<AddNotification>> result = new HashMap<>();

        // A null history gives an empty map, so writeEachGroup and the other writeEach methods
        // then write nothing and succeed.
        if (history == null) {
            return result;
        }

        // Entries keep their input order inside each group, but a HashMap gives no order between
        // groups.
        for (AddNotification historyEntry : history) {
            String groupName = historyEntry.getTypeName();

            List<AddNotification> groupList = result.get(groupName);
            if (groupList == null) {
                groupList = new ArrayList<>();
                result.put(groupName, groupList);
            }

            groupList.add(historyEntry);
        }

        return result;
    }

    //  Generate a short report as text.
    public static boolean writeReport(File outputFile, SceneItem rootObject, ArrayList<Color> colors, Matrix4 renderQuality) {
        List<String> reportLines = new ArrayList<>();

        Application app = Application.getInstance();
        String appName = app.getAppName();
        String title = app.getVersion();
        // The first line joins the application name and version between table texts; an empty line
        // follows it.
        reportLines.add(STRINGS[24] + appName + STRINGS[9] + title + "");

        reportLines.add("");

        // The date pattern comes from the table, and the date is taken once when the line is
        // built.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(STRINGS[71]);
        String generationDate = dateFormatter.format(new Date());
        reportLines.add(generationDate);

        reportLines.add(STRINGS[12]);
        reportLines.add(STRINGS[7]);
        reportLines.add(STRINGS[6]);
        reportLines.add(STRINGS[51]);
        reportLines.add(STRINGS[73]);

        reportLines.add("" + rootObject.getName());

        // The root appends its own lines, starting at depth 0 and receiving itself as the
        // reference object.
        rootObject.appendReport(reportLines, 0, rootObject, colors, renderQuality);

        reportLines.add(STRINGS[18]);
        reportLines.add(STRINGS[60]);
        // This trailing empty entry makes the joined text end with a newline.
        reportLines.add("");

        String buffer = String.join("\n", reportLines);
        // FileWriter without a charset uses the platform default, not the table charset that
        // newWriter uses.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile))) {
            writer.write(buffer);
            return true;
        } catch (IOException e) {
            Log.logger.error(STRINGS[15] + Log.stackTrace(e));
            return false;
        }
    }

    public static boolean isSupportedType(Props type) {
        if (!FileValidator.MSZ.equals(type) && !FileValidator.VSZ.equals(type)) {
            return false;
        }
        return true;
    }

    public static boolean isSupportedShape(Item shape) {
        if (!FileValidator.MSZ.matches(shape)
                && !FileValidator.MSZ2.matches(shape)
                && !FileValidator.VSZ.matches(shape)) {
            return false;
        }
        return true;
    }

    public static boolean writeSimpleReport(File outputFile, SceneItem shape, Matrix4 renderQuality) {
        // The list starts with a single null entry, so writeReport never receives an empty color
        // list.
        ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return writeReport(outputFile, shape, colors, renderQuality);
    }

    public static void writeDetailed(File outputFile, SceneItem shape, Matrix4 renderQuality, boolean full) {
        // The boolean result of the detailed report is dropped, so callers of this method cannot
        // see a failure.
        writeDetailedReport(outputFile, shape, renderQuality, full);
    }

    //  Generate a detailed report as text, plus a measure file when shapes have enough points.
    public static boolean writeDetailedReport(File outputFile, SceneItem shape, Matrix4 renderQuality, boolean includeDetails) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(STRINGS[99]);
        List<String> reportLines = new ArrayList<>();

        // The default name is used only when no environment is current; otherwise the name and
        // detail are joined with nothing between them.
        String environmentName = Environment.defaultName();
        Environment activeEnv = Environment.current();
        if (activeEnv != null) {
            environmentName = activeEnv.getName() + "" + activeEnv.getDetail();
        }

        // Header
        reportLines.add(STRINGS[59]);
        String appName = Application.getInstance().getAppName();
        reportLines.add(STRINGS[33] + appName);
        reportLines.add(STRINGS[30]);
        reportLines.add(STRINGS[120]);
        String generationDate = dateFormatter.format(new Date());
        reportLines.add(STRINGS[110] + generationDate);
        reportLines.add(STRINGS[126] + environmentName);
        reportLines.add(STRINGS[45]);
        reportLines.add(STRINGS[132]);

        // The shape appends its own lines, starting at depth 0 with itself as the reference, a
        // table text and the caller's detail flag.
        shape.appendDetailedReport(reportLines, 0, shape, renderQuality, STRINGS[20], includeDetails);

        boolean reportWritten = false;
        String buffer = String.join("\n", reportLines);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile))) {
            writer.write(buffer);
            reportWritten = true;
        } catch (IOException e) {
            // A failed report is logged and remembered, but the measure file below is still
            // attempted.
            Log.logger.error(STRINGS[11] + Log.stackTrace(e));
        }

        boolean writeOk = true;
        BaseConfig baseConfig = null;
        List<CountedScanResult> scanResults = new ArrayList<>();
        // A single scan result is measured relative to its parent group. A config is searched for
        // every scan result inside it and is its own base. Any other shape yields no measure file.
        if (shape instanceof CountedScanResult) {
            baseConfig = ((CountedScanResult) shape).getParentGroup();
            scanResults.add((CountedScanResult) shape);
        } else if (shape instanceof BaseConfig scanResultTarget) {
            scanResultTarget.forEachItem(obj -> {
                if (obj instanceof CountedScanResult) {
                    scanResults.add((CountedScanResult) obj);
                }
            });
            baseConfig = scanResultTarget;
        }

        if (!CollectionUtil.isEmpty(scanResults) && baseConfig != null) {
            String tab = "\t";
            String empty = "";
            boolean includeMeasures = false;

            List<String> chartLines = new ArrayList<>();
            chartLines.add(STRINGS[41]);
            chartLines.add(STRINGS[23] + Application.getInstance().getAppName());
            chartLines.add(STRINGS[81]);
            chartLines.add(STRINGS[77]);
            chartLines.add(STRINGS[47] + dateFormatter.format(new Date()));
            chartLines.add(STRINGS[63] + environmentName);
            chartLines.add(STRINGS[8]);

            for (CountedScanResult currentScanResult : scanResults) {
                if (!currentScanResult.isExportable()) {
                    continue;
                }

                List<? extends Tuple3f> allPoints = currentScanResult.getPoints(false);
                if (CollectionUtil.isEmpty(allPoints)) {
                    continue;
                }
                // A result needs at least two points to form a segment. Results that are not
                // exportable, or that have no points or fewer than two, are skipped without a
                // line.
                if (allPoints.size() < 2) {
                    continue;
                }

                // Set only when some result passes the checks above, so a measure file holding
                // nothing but its header is never written.
                includeMeasures = true;

                // The label holds the item name with every space removed and the parent group's
                // path relative to the base.
                String labelName = currentScanResult.getParentGroup().getPath().relativeTo(baseConfig.getPath());
                String itemNameFixed = currentScanResult.getName().replaceAll(" ", "");

                String label = STRINGS[133] + itemNameFixed + tab + STRINGS[36] + empty + labelName + empty;

                String scaleText = stripNewlines(currentScanResult.getComment());
                if (!CollectionUtil.isBlank(scaleText)) {
                    String scaleFixed = scaleText.replace(empty, "");
                    label = label + tab + STRINGS[94] + empty + scaleFixed + empty;
                }

                chartLines.add(label);

                // An open shape with 4 points gives 3 segments: 0 to 1, 1 to 2 and 2 to 3. When
                // closed, pointCount is 5 and the fourth segment, 3 to 0, wraps through the modulo
                // below.
                int pointCount = allPoints.size() + (currentScanResult.isClosed() ? 1 : 0);

                for (int posIndex = 0; posIndex < pointCount - 1; posIndex++) {
                    Vector3 point1 = new Vector3(allPoints.get(posIndex));
                    Vector3 point2 = new Vector3(allPoints.get((posIndex + 1) % allPoints.size()));

                    String position1 = formatPoint(point1, currentScanResult.getShape(), renderQuality, null);
                    String position2 = formatPoint(point2, currentScanResult.getShape(), renderQuality, null);

                    // Depends only on the result's radius and the render scale, so every line of
                    // one result carries the same text.
                    String distanceText = formatScaled(2.0F * currentScanResult.getRadius(false), renderQuality);

                    chartLines.add(STRINGS[91] + tab + STRINGS[78] + position1 + tab + STRINGS[84] + position2 + tab
                            + STRINGS[115] + empty + distanceText + empty);
                }
            }

            if (includeMeasures) {
                // The measure file sits next to the report: the report path with its extension
                // removed, plus a table suffix.
                String chartFile = FileHelpers.removeExtension(outputFile.getAbsolutePath());
                File chartOutputFile = new File(chartFile + STRINGS[113]);
                String buffer2 = String.join("\n", chartLines);
                try (BufferedWriter writer2 = new BufferedWriter(new FileWriter(chartOutputFile))) {
                    writer2.write(buffer2);
                } catch (IOException e) {
                    Log.logger.error(STRINGS[57] + Log.stackTrace(e));
                    writeOk = false;
                }
            }
        }
        // True only when the report was written and the measure file, if one was needed, was
        // written too.
        return reportWritten && writeOk;
    }

    public static String describeName(String fallbackName, int fallbackInt, SceneItem ref, boolean bl) {
        // A blank fallbackName is replaced by the default name for fallbackInt; the chosen name is
        // then sanitized.
        String result = "" + CollectionUtil.sanitize(!CollectionUtil.isBlank(fallbackName) ? fallbackName : AddNotification.defaultName(fallbackInt));
        if (bl && ref instanceof BaseConfig) {
            // The prefix is added only when bl is set and ref is a config.
            result = ((BaseConfig) ref).prefix(ref, bl) + result;
        }
        // Removes every space, including those in the prefix.
        return result.replaceAll(" ", "");
    }

    public static String stripNewlines(String s) {
        // Removes only line feed characters, so carriage returns pass through to sanitize; null
        // gives an empty string.
        return s != null ? CollectionUtil.sanitize(s.replace("\n", "")) : "";
    }

    public static String formatPoint(Vector3 position, ActiveItem shape, Matrix4 renderQuality, String prefix) {
        // Multiplying by 1000 after the transform turns a coordinate of 0.0125 into 12.5 before
        // formatting. Locale.US keeps the decimal point as a dot whatever the default locale is.
        Vector3 convertedPoint = Coordinates.transform(new Vector3(position), renderQuality);

        float x = (float) convertedPoint.x * 1000.0F;
        float y = (float) convertedPoint.y * 1000.0F;
        float z = (float) convertedPoint.z * 1000.0F;
        String textX = String.format(Locale.US, STRINGS[34], x);
        String textY = String.format(Locale.US, STRINGS[34], y);
        String textZ = String.format(Locale.US, STRINGS[34], z);
        // A blank or null prefix adds nothing; otherwise it follows a table separator after the
        // coordinates.
        String prefixText = !CollectionUtil.isBlank(prefix) ? STRINGS[111] + prefix : "";

        return STRINGS[76] + textX + STRINGS[112] + textY + STRINGS[96] + textZ + STRINGS[121] + prefixText;
    }

    public static String formatSegment(Matrix42 segment, Matrix4 transform, ActiveItem obj) {
        // The caller's transform is first combined with the segment, and that result is then
        // multiplied with the object's own transform before it is turned back into a segment and
        // formatted.
        Matrix4 resultMatrix = MatrixMath.combine(new Object[]{transform, segment});
        resultMatrix = MatrixMath.multiply(new Matrix4[]{obj.getTransform(false), resultMatrix});
        Matrix42 centerSegment = new Matrix42(resultMatrix);
        return Coordinates.format(centerSegment, true, false);
    }

    /** The text as a report writes it between quotes: its quotes and backslashes escaped. */
    public static String escape(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: a"b\c becomes a\"b\\c. Null gives an empty string.
        return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static String formatMeters(double distance) {
        // The distance is rounded through VectorMath.round first, and Locale.US keeps a dot as the
        // decimal point.
        double result = VectorMath.round(distance);
        String m = String.format(Locale.US, STRINGS[124], result);
        return m + STRINGS[37];
    }

    public static String formatScaled(double value, Matrix4 transform) {
        // A null transform counts as scale 1; a value of 0.5 with scale 2 becomes 1000.0 before
        // formatting.
        double result = (transform != null ? transform.getScale() : 1.0) * value * 1000.0;
        String m = String.format(Locale.US, STRINGS[34], result);
        return m + STRINGS[98];
    }

    public static String toUnitCode(String canvasUnit) {
        // Only the input is upper-cased; it is compared with the table entries as they are, and a
        // null input throws NullPointerException.
        String upper = canvasUnit.toUpperCase();
        if (upper.equals(STRINGS[46])) {
            return STRINGS[21];
        }
        if (upper.equals(STRINGS[21])) {
            return STRINGS[101];
        }
        // Any input that matches neither entry maps to this one code.
        return STRINGS[122];
    }

    public static boolean writeEachAsText(Path outputDirectory, Map<String, List<AddNotification>> groups) {
        // Stops at the first group that fails; groups that writeTextFile skips count as written.
        for (Map.Entry<String, List<AddNotification>> entry : groups.entrySet()) {
            String groupName = entry.getKey();
            List<AddNotification> commands = entry.getValue();
            if (!writeTextFile(outputDirectory, groupName, commands))
                return false;
        }
        return true;
    }

    public static boolean writeEachAsData(Path outputDirectory, Map<String, List<AddNotification>> groups) {
        // Same loop as writeEachAsText, but through writeDataFile.
        for (Map.Entry<String, List<AddNotification>> entry : groups.entrySet()) {
            String groupName = entry.getKey();
            List<AddNotification> commands = entry.getValue();
            if (!writeDataFile(outputDirectory, groupName, commands))
                return false;
        }
        return true;
    }

    public static boolean compareWithTool(File currentFile, Path referenceFile) {
        // The dump file is a sibling of the current file, with a fixed name from the table, so
        // each run reuses the same dump path.
        Path dumpFile = currentFile.toPath().resolveSibling(STRINGS[25]);

        // A missing reference is logged and rejected before any file is prepared or command is
        // run.
        if (CollectionUtil.isMissing(referenceFile) || !referenceFile.toFile().exists()) {
            Log.logger.error(STRINGS[104] + String.valueOf(referenceFile));
            return false;
        }

        // The dump file must be prepared first; if that fails, the command is never run.
        if (!FileHelpers.prepareFile(dumpFile, true)) {
            return false;
        }

        String itemPath = referenceFile.toString();
        String shapePath = currentFile.toString();
        String dumpFilePath = dumpFile.toString();
        // The result is true only when the command exits with status 0.
        int exitStatus = ProcessRunner.runCommand(itemPath, shapePath, dumpFilePath);
        if (exitStatus == 0)
            return true;
        return false;
    }

    public static boolean writeTextFile(Path jpgDir, String groupPrefix, List<AddNotification> groupLines) {
        File file;

        if (groupLines.isEmpty())
            return true;

        // Only the first entry decides whether the group gets a file and which column headers it
        // gets, so a group is treated as having one layout.
        AddNotification placeholder = groupLines.get(0);
        if (!placeholder.hasTextExport()) {
            return true;
        }

        // The file name comes from the group prefix through TEXT_EXPORT_TYPE, inside the given
        // directory; a file already there is overwritten.
        file = jpgDir.resolve(TEXT_EXPORT_TYPE.resolve(groupPrefix, true)).toFile();

        try (BufferedWriter textWriter = new BufferedWriter(new FileWriter(file))) {
            // Two comment lines come first: a table text with the current date, then the first
            // entry's column headers joined by tabs.
            String line1 = HeaderFormat.INSTANCE.commentPrefix() + STRINGS[128] + DateTimeUtils.formatCurrentDefault() + "\n";
            textWriter.write(line1);
            String line2 = HeaderFormat.INSTANCE.commentPrefix() + CollectionUtil.join("\t", placeholder.getColumnHeaders()) + STRINGS[69];
            textWriter.write(line2);

            for (AddNotification arg : groupLines) {
                // Each entry writes its own rows; an IOException part way through leaves a partly
                // written file and returns false.
                arg.writeText(textWriter);
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[27] + Log.stackTrace(e));
            return false;
        }

        return true;
    }

    public static boolean writeDataFile(Path jpgDir, String groupPrefix, List<AddNotification> groupLines) {
        File file;

        if (groupLines.isEmpty())
            return true;

        AddNotification placeholder = groupLines.get(0);
        if (!placeholder.hasDataExport()) {
            return true;
        }
        // Named from the group prefix through DATA_EXPORT_TYPE; as in writeTextFile, the first
        // entry alone decides whether the file is written.
        file = jpgDir.resolve(DATA_EXPORT_TYPE.resolve(groupPrefix, true)).toFile();
        try (BufferedWriter dataWriter = new BufferedWriter(new FileWriter(file))) {
            // The header is one comment line holding a table key and the current date, followed by
            // an empty line.
            String line1 = LineFormat.INSTANCE.commentPrefix() + LineFormat.INSTANCE.formatEntry(STRINGS[49], DateTimeUtils.formatCurrentDefault()) + "\n";
            dataWriter.write(line1);
            String line2 = "\n";
            dataWriter.write(line2);

            for (AddNotification arg : groupLines) {
                arg.writeData(dataWriter);
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[93] + Log.stackTrace(e));
            return false;
        }

        return true;
    }

    public static boolean writeSerialized(File dxfFile, SceneItem item, Matrix4 renderQuality) {
        // The writer is opened before the items are collected, so it is opened and closed even
        // when there is nothing to write.
        try (BinaryWriter binaryWriter = new BinaryWriter(dxfFile)) {
            List<AddNotification> history = BaseConfig.collectItems(item);
            if (history != null) {
                for (AddNotification entry : history) {
                    // Every entry receives the same render quality matrix; a failure is logged at
                    // debug level and returns false.
                    entry.writeBinary(binaryWriter, renderQuality);
                }
            }
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }

    public static boolean writeWithOptions(File outputFile, SceneItem rootObject, Matrix4 renderQuality, boolean includeDetails) {
        // Delegates to writeDetailedReport and returns its result, so this call can also write the
        // measure file.
        return writeDetailedReport(outputFile, rootObject, renderQuality, includeDetails);
    }

    public static boolean writeUnsupported(File outputFile, SceneItem rootObject, Matrix4 renderQuality) {
        return false;
    }
}
