package app.calibration;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.AppContext;
import unnamed.Messages;
import unnamed.BuildFlags;
import unnamed.FileHelpers;
import unnamed.Environment;
import unnamed.Direction;
import unnamed.ProcessRunner;
import unnamed.ImageFormat;
import unnamed.TaskStatus;
import unnamed.ImageSettings;
import unnamed.CacheKey;

public class StitchJob
{
    /**
     * Base directory of the bundled tool.
     */
    private static final Path toolDir;

    /**
     * Input image file or directory.
     */
    @NotNull
    public final Path sourceDir;

    /**
     * Path to save the final panorama image.
     */
    @NotNull
    public final Path outputPath;

    /**
     * Layout mode of the final output image.
     */
    @NotNull
    public final OutputLayout layout;

    public boolean blendEnabled = true;

    public int     maxCorners     = 16;
    public int     numBands       = 8;

    public int     padding        = 0;

    public int     numLevels      = 1;
    public int     rangeSize      = 2;
    public float   confidenceThreshold = 0.5f;
    public boolean waveCorrection = true;

    // Only passed to the tool when it differs from 1
    public int      blendType    = 1;

    // Only passed to the tool when it differs from 1
    public int      exposureMode = 1;

    @NotNull
    public String   extraArgs    = "";

    @NotNull
    public final TaskStatus logger;

    /**
     * Constructor.
     *
     * @param sourceDir  Input image file or directory.
     * @param outputPath Path to save the final panorama image.
     * @param layout     Layout mode of the final output image.
     * @param logger     Log receiving the tool output; a default one if null.
     */
    public StitchJob(
        @NotNull Path sourceDir, @NotNull Path outputPath,
        @Nullable OutputLayout layout, @Nullable TaskStatus logger
    )
    {
        this.sourceDir  = Objects.requireNonNull(sourceDir);
        this.outputPath = Objects.requireNonNull(outputPath);
        this.layout     = layout == null ? OutputLayout.FOLDER : layout;
        this.logger     = logger == null ? ImageSettings.DEFAULT_LOG : logger;
    }

    /**
     * Constructor.
     *
     * @param sourceDir  Input image file or directory.
     * @param outputPath Path to save the final panorama image.
     * @param layout     Layout mode of the final output image.
     */
    public StitchJob(
        @NotNull Path sourceDir, @NotNull Path outputPath,
        @Nullable OutputLayout layout
    )
    {
        this(sourceDir, outputPath, layout, null);
    }

    /**
     * Constructor.
     *
     * @param sourceDir  Input image file or directory.
     * @param outputPath Path to save the final panorama image.
     */
    public StitchJob(
        @NotNull Path sourceDir, @NotNull Path outputPath
    )
    {
        this(sourceDir, outputPath, null);
    }

    /**
     * Stitching images using an external tool.
     *
     * @return Exit code of the tool process;
     * 0 if done successfully, -1 if the inputs are invalid.
     */
    public int runTool()
    {
        if (!checkInputs())
        {
            logger.error(strings[10]);
            return -1;
        }
        List<String> args = new ArrayList<>();
        args.add(resolveToolPath().toString());
        args.add(sourceDir.toString());
        args.add(outputPath.toString());
        args.add(layout.name().toLowerCase());

        if (isEnabled())
        {
            args.add(strings[4]);
            args.add(Boolean.toString(blendEnabled));
            args.add(strings[11]);
            args.add(Integer.toString(maxCorners));
            args.add(strings[33]);
            args.add(Integer.toString(numBands));
            args.add(strings[0]);
            args.add(Integer.toString(padding));
            args.add(strings[15]);
            args.add(Integer.toString(numLevels));
            args.add(strings[31]);
            args.add(Integer.toString(rangeSize));
            args.add(strings[1]);
            args.add(Float.toString(confidenceThreshold));
            args.add(strings[34]);
            args.add(Boolean.toString(waveCorrection));
            if (blendType != 1)
            {
                args.add(strings[27]);
                args.add(Integer.toString(blendType));
            }
            if (exposureMode != 1)
            {
                args.add(strings[19]);
                args.add(Integer.toString(exposureMode));
            }

            if (!extraArgs.isEmpty())
            {
                args.add(strings[22]);
                args.add(extraArgs);
            }
        }

        StringWriter sw = new StringWriter(1000);

        // The tool runs in its own directory.
        int exitCode = ProcessRunner.runProcess(sw, resolveToolPath().getParent().toFile(), args.toArray(new String[0]));
        logger.info(sw.toString());
        logger.info(strings[3] + exitCode);
        logger.finish();

        return exitCode;
    }

    /**
     * Check whether the input arguments are valid.
     *
     * @return If the arguments are valid, return true; otherwise return false.
     */
    public boolean checkInputs()
    {
        // Check that the tool program file exists.
        Path toolPath = resolveToolPath();
        if (!toolPath.toFile().exists())
        {
            logger.error(toolPath + strings[12]);
            return false;
        }
        if (!sourceDir.toFile().exists())
        {
            logger.error(sourceDir + strings[26]);
            return false;
        }
        if (!outputPath.toFile().exists())
        {
            logger.error(outputPath + strings[26]);
            return false;
        }
        if (layout == null)
            return false;
        if (maxCorners < 1)
            return false;
        if (numBands < 1)
            return false;
        if (padding < 0)
            return false;
        if (rangeSize < 1)
            return false;
        if (confidenceThreshold < 0.05f)
            return false;
        if (numLevels < 1)
            return false;
        return true;
    }

    /**
     * Stitches the images of a node, reporting to a new progress log.
     *
     * @param node Work node.
     * @return True when everything is ok.
     */
    public static boolean stitchImage(@NotNull Direction node)
    {
        AppContext context = AppContext.getInstance();
        String title = Messages.get(strings[25]) + strings[24] + node.getName();

        // Create a new progress log.
        TaskStatus progress = context.createProgress(title);
        // Create a log section node.
        progress.section(Messages.get(strings[32]));

        boolean ok = stitchWithLog(node, progress);

        progress.finish();

        return ok;
    }

    /**
     * Stitching the images of a node with the external tool.
     *
     * @param node     Work node.
     * @param progress Log.
     * @return True when everything is ok.
     */
    public static boolean stitchWithLog(
        @NotNull Direction node,
        @Nullable TaskStatus progress
    )
    {
        // Skip invalid nodes.
        if (node.isInvalid())
        {
            progress.error(strings[7]);
            return false;
        }

        Path outputPath;
        try
        {
            outputPath = FileHelpers.createOutputPath(node.getTarget(), 100.f);
        } catch (FileAlreadyExistsException e)
        {
            progress.logException(e);
            return false;
        }
        Path inputPath = node.getPath();
        if (!node.isFolder())
        {
            String format = node.getSettings().getString(CacheKey.BASE_NAME);
            inputPath = inputPath.resolve(ImageFormat.JPG.toFileName(format, false));
        }
        OutputLayout layout = node.isFolder() ?
            OutputLayout.STITCHED_UHD_FOLDER : OutputLayout.SINGLE_IMAGE;
        StitchJob tool = new StitchJob(inputPath, outputPath, layout, progress);
        tool.blendEnabled = true;
        int exitCode = tool.runTool();
        if (exitCode != 0)
        {
            progress.error(strings[8]);
            return false;
        }

        return true;
    }

    /**
     * Resolve tool program file.
     *
     * @return Tool path.
     */
    public static Path resolveToolPath()
    {
        String[] values = ImageUtil.getOptions();
        Path path;
        if (BuildFlags.isBundled())
        {
            if (!isEnabled()
                || null == values)
            {
                path = Paths.get(
                    strings[6], strings[9], strings[18], strings[2], strings[28]
                );
            } else
            {
                path = Paths.get(
                    strings[5], strings[29], strings[21], strings[23], strings[16]
                );
            }
            return toolDir.resolve(path);
        } else
        {
            return Paths.get(Environment.getInstance().getToolPath());
        }
    }

    private static final String[] strings;

    private static final Boolean enabled;

    static
    {
        String[] values = new String[35];
        int count = decodeStrings(values, 0, "", 3, 108);
        decodeStrings(values, count, "", 3, 115);
        strings = values;
        enabled = true;
        toolDir = Paths.get(strings[14], strings[20], strings[13], strings[30], strings[17]);
    }

    /**
     * Decodes the length-prefixed entries of an encoded string table.
     *
     * @param target      Array receiving the decoded entries.
     * @param index       First index to fill.
     * @param data        Encoded entries.
     * @param firstLength Length of the first entry.
     * @param key         Key of this table.
     * @return Index after the last decoded entry.
     */
    private static int decodeStrings(String[] target, int index, String data, int firstLength, int key)
    {
        int length = firstLength;
        int pos = 0;
        while (true)
        {
            if (data.isEmpty()) { java.util.Arrays.fill(target, ""); return index; }
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int k = 0;
            do
            {
                chars[k] = (char) (chars[k] ^ (key ^ decodeMask(k)));
                k++;
            } while (k < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length())
                return index;
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int decodeMask(int position)
    {
        switch (position % 7)
        {
            case 0:
                return 63;
            case 1:
                return 9;
            case 2:
                return 93;
            case 3:
                return 27;
            case 4:
                return 53;
            case 5:
                return 11;
            default:
                return 95;
        }
    }

    private static boolean isEnabled()
    {
        return enabled;
    }
}
