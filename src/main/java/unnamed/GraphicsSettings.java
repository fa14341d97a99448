package unnamed;

import annotations.NotNull;
import gpu.bench.ClContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

public class GraphicsSettings {
    public static final String DISPLAY_NAME;
    private static final String HEADER;
    private static final String CATEGORY;
    private static final String FOOTER;
    private static final String DESCRIPTION;
    private static final String HINT;
    private static final String TOOLTIP;

    public static final QualityLevel defaultQuality = QualityLevel.MEDIUM;
    @NotNull
    private QualityLevel quality = defaultQuality;
    public static QualityLevel highQuality = QualityLevel.HIGH;
    private GpuLevel gpuLevel = GpuLevel.VERY_LOW;
    public static GpuLevel maxGpuLevel = GpuLevel.MEDIUM;

    private static GpuLevel staticGpuCap = GpuLevel.MEDIUM;
    private GpuLevel gpuCap = staticGpuCap;

    public QualityLevel getQuality() {
        return quality.isHigherThan(highQuality) ? highQuality : quality;
    }

    public GpuLevel getGpuLevel() {
        return gpuLevel.isHigherThan(maxGpuLevel) ? maxGpuLevel : gpuLevel;
    }

    public GpuLevel getGpuCap() {
        return gpuCap.isHigherThan(staticGpuCap) ? staticGpuCap : gpuCap;
    }

    private static boolean flagOne = true;

    private static boolean flagTwo = true;

    public static boolean isFlagOne() {
        return flagOne;
    }

    public static boolean isFlagTwo() {
        return flagTwo;
    }

    public int scaleLow = ShaderSlots.get(false);
    public int scaleHigh = ShaderSlots.get(true);
    public boolean altMode = false;

    private static GraphicsSettings savedSettings, workingSettings;

    public GraphicsSettings() {
        copyFrom(fromOptions());
    }

    public GraphicsSettings(QualityLevel q, GpuLevel g, boolean m, int s1, int s2) {
        set(q, g, m, s1, s2);
    }

    public GraphicsSettings(GraphicsSettings from) {
        copyFrom(from);
    }

    public final void set(QualityLevel q, GpuLevel g, boolean m, int s1, int s2) {
        quality = q;
        gpuLevel = g;
        altMode = m;
        scaleLow = s1;
        scaleHigh = s2;
    }

    /** Settings that changed are applied to the viewer options at once, for the views to draw with them. */
    public void setChanged(boolean changed) {
        if (changed) apply(false);
    }

    public final void copyFrom(GraphicsSettings from) {
        set(from.quality, from.gpuLevel, from.altMode, from.scaleLow, from.scaleHigh);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GraphicsSettings g && gpuLevel == g.gpuLevel && quality == g.quality && altMode == g.altMode && scaleLow == g.scaleLow && scaleHigh == g.scaleHigh;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static GraphicsSettings createWorkingCopy() {
        if (workingSettings != null) workingSettings.apply(false);
        return fromOptions();
    }

    public static GraphicsSettings createSavedCopy() {
        if (savedSettings != null) savedSettings.apply(false);
        return fromOptions();
    }

    public static void loadDefault() {
        loadFile(null);
    }

    public static void loadFile(Path p) {
        if (p == null) return;
        Path file = p.resolve(strings[9]);
        if (file.toFile().exists()) {
            try (InputStream s = Files.newInputStream(file)) {
                loadStream(s, true);
            } catch (FileNotFoundException e) {
                Log.warn(strings[25] + p + strings[26]);
            } catch (IOException e) {
                Log.error(Log.stackTrace(e));
            }
        }
    }

    public static void loadStream(InputStream stream, boolean p) {
        if (p) savedSettings = fromOptions();
        workingSettings = fromOptions();
        GraphicsSettings.readLines(stream);
        GraphicsSettings.detectHardware();
        if (!isOverride()) workingSettings.apply(false);
    }

    protected static boolean readLines(InputStream stream) {
        if (stream == null) return false;
        try (Scanner s = new Scanner(stream)) {
            while (s.hasNextLine()) {
                workingSettings.parseLine(s.nextLine());
            }
            return true;
        } catch (NumberFormatException e) {
            Log.error(Log.stackTrace(e));
            return false;
        }
    }

    protected static void detectHardware() {
        float memory = maxMemoryGb();
        float memReq = MemoryTier.HIGH.getRequiredMemoryGb();
        String f = new DecimalFormat(strings[2]).format(memory);
        long bytes = (long) (memory * 1024F * 1024F * 1024F);
        Log.logger.info(strings[17] + f + strings[28] + bytes + strings[29]);
        if (memory < memReq) {
            String req = String.format(strings[16], MemoryTier.HIGH.getRequiredMemoryGb());
            Log.logger.info(strings[19] + req + strings[3]);
            highQuality = QualityLevel.HIGH;
            Log.logger.info(strings[30]);
            staticGpuCap = GpuLevel.VERY_LOW;
        }
        if (memory < MemoryTier.MEDIUM.getRequiredMemoryGb()) {
            Log.logger.info(strings[21]);
            highQuality = QualityLevel.MEDIUM;
            Log.logger.info(strings[18]);
            flagOne = false;
            Log.logger.info(strings[33]);
            flagTwo = false;
        }
        if (memory < MemoryTier.LOW.getRequiredMemoryGb()) {
            Log.logger.info(strings[11]);
            maxGpuLevel = GpuLevel.LOW;
        }
        if (memory < MemoryTier.VERYLOW.getRequiredMemoryGb()) {
            Log.logger.info(strings[14]);
            maxGpuLevel = GpuLevel.VERY_LOW;
        }
        OptionsManager.useAltMode = memory >= memReq;
    }

    public static float maxMemoryGb() {
        return Runtime.getRuntime().maxMemory() / 1.0737418E09F;
    }

    public static int cpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getGpuScore() {
        return ClContext.getInstance().getScore();
    }

    public static long getGpuMemory() {
        return ClContext.getInstance().getMemory();
    }

    public static long getGpuUnits() {
        return ClContext.getInstance().getUnits();
    }

    public static GraphicsSettings fromOptions() {
        QualityLevel q = OptionsManager.getQuality();
        GpuLevel g = GpuLevel.VERY_LOW;
        boolean low = OptionsManager.useBlockMipmaps && OptionsManager.showCoords,
                hi = low && OptionsManager.hideGui && OptionsManager.pauseOnLostFocus;
        if (hi) g = GpuLevel.MEDIUM;
        else if (low) g = GpuLevel.LOW;
        int scaleL = ShaderSlots.get(false);
        int scaleH = ShaderSlots.get(true);
        boolean alt = OptionsManager.useAltMode;
        return new GraphicsSettings(q, g, alt, scaleL, scaleH);
    }

    public void apply(boolean p) {
        if (isOverride()) {
            Log.logger.warn(strings[24]);
        } else {
            var g = getGpuLevel();
            OptionsManager.showCoords = OptionsManager.useBlockMipmaps = g.isAtLeast(GpuLevel.LOW);
            OptionsManager.hideGui = OptionsManager.pauseOnLostFocus = g.isAtLeast(GpuLevel.MEDIUM);
            OptionsManager.setQuality(getQuality());
            ShaderSlots.set(false, scaleLow);
            ShaderSlots.set(true, scaleHigh);
        }
        if (p) workingSettings.copyFrom(fromOptions());
    }

    void parseLine(String line) {
        String[] split = line.split(strings[32]);
        if (split.length != 2) return;
        String v = split[1], up = split[0].trim().toUpperCase();
        if (up.equals(strings[5])) {
            quality = CollectionUtil.parseEnum(QualityLevel.class, v, defaultQuality);
        } else if (up.equals(strings[23])) {
            gpuLevel = CollectionUtil.parseEnum(GpuLevel.class, v, GpuLevel.VERY_LOW);
        } else if (up.equals(strings[34])) {
            altMode = Boolean.parseBoolean(v);
        } else if (up.equals(strings[12])) {
            scaleLow = Integer.parseInt(v);
        } else if (up.equals(strings[13])) {
            scaleHigh = Integer.parseInt(v);
        }
    }

    public void writeTo(@NotNull PrintWriter writer) {
        String time = new SimpleDateFormat().format(new Date());
        writer.println(strings[8] + time);
        boolean writeAll = savedSettings == null;
        if (writeAll || savedSettings.quality != quality)
            writer.println(strings[4] + quality.name());
        if (writeAll || savedSettings.gpuLevel != gpuLevel)
            writer.println(strings[0] + gpuLevel);
        if (writeAll || savedSettings.altMode != altMode)
            writer.println(strings[27] + altMode);
        writer.println();
        if (writeAll || savedSettings.scaleLow != scaleLow)
            writer.println(strings[10] + scaleLow);
        if (writeAll || savedSettings.scaleHigh != scaleHigh)
            writer.println(strings[22] + scaleHigh);
    }

    public static boolean isOverride() {
        return overrideFlag.get();
    }

    public static void clearOverride() {
        overrideFlag.set(false);
    }

    public static void setOverride() {
        overrideFlag.set(true);
    }
    private static final AtomicBoolean overrideFlag;
    private static final String[] strings;

    static {
        // Decodes the string table from two length-prefixed, XOR-masked blobs
        String[] decoded = new String[36];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = '\u000f';
        int position = -1;
        int key = 111;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            for (int idx = 0; idx < chars.length; idx++) {
                int mask = switch (idx % 7) {
                    case 0 -> 99;
                    case 1 -> 59;
                    case 2 -> 11;
                    case 3 -> 101;
                    case 4 -> 56;
                    case 5 -> 6;
                    default -> 84;
                };
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0012';
            position = -1;
            key = 78;
            secondBlob = true;
        }
        strings = decoded;
        DESCRIPTION = strings[7];
        DISPLAY_NAME = strings[15];
        TOOLTIP = strings[35];
        CATEGORY = strings[6];
        HEADER = strings[20];
        FOOTER = strings[1];
        HINT = strings[31];
        overrideFlag = new AtomicBoolean(false);
    }
}
