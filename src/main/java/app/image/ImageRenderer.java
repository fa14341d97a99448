/*
 * Holds static helpers that size and scale an image mapped onto a sphere, pick a sampling level,
 * and turn 3D points into depth images. exportImage draws points into a DepthMap built over a new
 * BufferedImage and writes that image as a PNG. It then passes the same DepthMap and path to
 * saveImagePair, which writes two successively smaller PNG copies. computeDifference compares two
 * DepthMaps pixel by pixel. Log texts and path fragments come from the strings table filled once
 * by the static initializer, so every method reads that shared table.
 */
package app.image;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import annotations.Nullable;
import java.awt.Dimension;
import geometry.Point2d2;
import org.jogamp.vecmath.Point3d;

import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.PixelMapper;
import unnamed.StartEvent;
import unnamed.TiledImage;
import unnamed.TimeUtil;

public class ImageRenderer {
    /**
     * Table filled once by the static block below; methods pick log texts and path fragments from
     * it by fixed index.
     */
    private static final String[] strings;

    // 解密字符串表
    static {
        // Holds 16 entries, and count advances once per chunk, so both data parts together may
        // hold at most 16 chunks.
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ',';
        int position = -1;
        int key = 6;
        boolean secondPart = false;

        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            // position starts at -1, so the first chunk begins at 0; later increments step over
            // the length char read after the previous chunk.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 78;
                    break;
                }
                // Each char is XORed with key ^ mask, and mask cycles through seven values by
                // offset within the chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Step past the chunk; if data remains, the char there is the next chunk's length.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the second part the loop ends; after the first, it resets position, length and
            // key to read the second data block.
            if (secondPart) {
                break;
            }
            // 第二段数据使用另一个密钥
            data = "";
            dataLength = "".length();
            chunkLength = ',';
            position = -1;
            key = 24;
            secondPart = true;
        }
        strings = decoded;
    }

    protected ImageRenderer() {
    }

    /**
     * 计算图片尺寸
     * @param vw 视宽度
     * @param vh 视高度
     * @param cw 映射区域宽度
     * @param ch 映射区域高度
     * @param hu 水平单位
     * @param vu 垂直单位
     * @param minDimension 最小尺寸
     * @param maxDimension 最大尺寸
     * @return 图片尺寸维度
     */
    public static Dimension computeDimensions(
            // 视区
            int vw, int vh,
            // 映射区域
            int cw, int ch,
            // 经纬单位
            double hu, double vu,
            // 尺寸限制
            int minDimension, int maxDimension) {
        // 对应世界尺寸
        double u, v;
        // u is the world width of one canvas pixel, scaled by the cosine of the angle set by vh
        // within ch. For example, ch=180, vh=90 and hu=vu give cos(0)=1 and u=2π≈6.283, while v=π.
        u = 2 * Math.PI * (Math.cos(Math.PI * (ch / 2.0 - vh) / ch) * hu) / vu;
        v = Math.PI * hu / vu;
        // Continuing the example with cw=360 and ch=180: canvasW=(int)(180/6.283)=28 and
        // canvasH=(int)(90/3.1416)=28, truncated toward zero.
        int canvasW = (int) (0.5 * cw / u);
        int canvasH = (int) (0.5 * ch / v);
        
        // Upper limits are applied before lower ones, so if minDimension exceeds maxDimension the
        // result is minDimension.
        if (canvasW > maxDimension) {
            canvasW = maxDimension;
        }
        if (canvasH > maxDimension) {
            canvasH = maxDimension;
        }
        if (canvasW < minDimension) {
            canvasW = minDimension;
        }
        if (canvasH < minDimension) {
            canvasH = minDimension;
        }
        return new Dimension(canvasW, canvasH);
    }
    
    /**
     * 计算投影尺寸
     * @param vw 视宽度
     * @param vh 视高度
     * @param cw 映射区域宽度
     * @param ch 映射区域高度
     * @param hu 水平单位
     * @return 像素单位
     */
    public static Point2d2 computeScale(
            // 视区
            int vw, int vh,
            // 映射区域
            int cw, int ch,
            // 经纬单位
            double hu) {
        // 对应世界尺寸
        double u;
        // Same cosine factor as computeDimensions, but divided by the region width. With ch=180,
        // vh=90, hu=1 and cw=360, both x and y come out near 0.01745, which is π/180.
        u = 2 * Math.PI * (Math.cos(Math.PI * (ch / 2.0 - vh) / ch) * hu) / cw;
        return new Point2d2(u, Math.PI * hu / ch);
    }
    /**
     * 在球面上计算像素的适合缩放级别
     *
     * @param totalLevels 最大缩放级别
     * @param imgFormat   图片格式
     * @return compute level depth
     */
    public static int computeLevel(float totalLevels,
                                   ImageFormat imgFormat, ShadingMode shadingMode) {
        // 要检索目标缩放级别的像素值
        TiledImage tiledImage = new TiledImage(imgFormat, totalLevels);
        // 多于一层时返回 0
        if (tiledImage.getLevels() > 1) {
            // Any image with more than one level yields level 0 without sampling.
            return 0;
        }        
        // A single-level image is sampled at its centre, (0.5, 0.5).
        return tiledImage.sample(0.5, 0.5, imgFormat, shadingMode);
    }

    /**
     * 根据球面坐标在球面上计算像素的适合缩放级别
     *
     * @param longitude   经度
     * @param latitude    纬度
     * @param radius      球面半径
     * @param imgWidth    源图片宽度
     * @param imgHeight   源图片高度
     * @param imgFormat   图片格式
     * @return compute level depth
     */
    public static int computeLevelFromVector(float longitude, float latitude, float radius, int imgWidth, int imgHeight,
                                             ImageFormat imgFormat) {
        // 向量长度
        double totalLevels = Math.sqrt(longitude * longitude + latitude * latitude + radius * radius);
        // 从输入浮点值中选择像素
        Point2d2 v2d = PixelMapper.latLonToPlane(longitude, latitude, radius, imgWidth, imgHeight);
        // The length of (longitude, latitude, radius) is passed on as the level count; for example
        // (3, 4, 0) gives 5. It is sampled at the plane point mapped from the same inputs.
        return TiledImage.sampleAt(imgFormat, totalLevels, v2d.x, v2d.y, imgWidth, imgHeight);
    }

    /**
     * 创建并导出深度图
     * @param sphere 未使用
     * @param scale 未使用
     * @param ovr 要绘入的点
     * @param exportPath 导出的目标路径
     * @param hint 未使用
     * @param maxDimension 深度图的宽度
     * @param withSubdivisions 未使用
     * @param imgFormat 自定义图片格式
     * @param shadingMode 渐变模式
     */
    public static void exportImage(
            StartEvent sphere, float scale, List<Point3d> ovr, String exportPath, String hint, int maxDimension,
    		boolean withSubdivisions, ImageFormat imgFormat, ShadingMode shadingMode) {
        String[] flags = ResourceProvider.getFlags();
    	
        // 记录开始时间
        long t0 = Calendar.getInstance().getTimeInMillis();

        // 图片高度为宽度的一半
        int height = maxDimension / 2;

        // The height is half the width by integer division, so 4096 gives 2048 and 4097 also gives
        // 2048. The alpha channel is kept only if the format has one.
        BufferedImage internalImage = new BufferedImage(maxDimension, height,
        		imgFormat.hasAlpha() ? BufferedImage.TYPE_INT_ARGB
                        : BufferedImage.TYPE_INT_RGB);
        DepthMap quantizedImage = DepthMap.
                of(internalImage, imgFormat);

        // If no DepthMap can be built, the error is logged and nothing is written or timed.
        if (quantizedImage == null) {
            Log.logger.error(strings[6]);
            return;
        }

        // 将所有点绘入深度图
        for (Point3d depthMapVertex : ovr) {
            // Points are drawn in list order using the chosen shading mode.
            quantizedImage.addPoint(depthMapVertex.x, depthMapVertex.y, depthMapVertex.z, shadingMode);
        }        

        String pathComponent1 = exportPath;

        // 去掉后缀
        if (pathComponent1.endsWith(strings[4])) {
            pathComponent1 = pathComponent1.substring(0,
                    pathComponent1.length()
                    - strings[8].length());
        }

        // 创建路径
        String fileExt1 = ImageFormat.PNG.getExtension();
        Path path = Paths.get(pathComponent1 + strings[3] + fileExt1);

        // The full-size image is written first. The elapsed time is logged from t0, which was
        // taken before allocation, and then the smaller copies are made from that same path.
        ImageUtil.write(internalImage, path.toFile(), ImageFormat.PNG);

        // 输出经过的时间
        TimeUtil.logElapsed(strings[2], t0);

        // 保存缩小的图片
        saveImagePair(quantizedImage, path);
    }

    /**
     * 导出图像对。一个图像是缩小到固定尺寸的版本, 另一个图像再缩小一半。
     * 生成的图像以PNG格式导出到由目标路径派生的路径。
     *
     * @param image  要导出的源图像
     * @param target 路径
     */
    public static void saveImagePair(@Nullable DepthMap image, Path target) {
    	
    	String[] flags = ResourceProvider.getFlags();

        // A null map only logs an error and returns.
        if (image == null) {
            // 方法也可以通过空图像调用，在这种情况下，方法根本不做任何工作，只是记录一个错误
            Log.logger.error(strings[11]);
            return;
        }

        // Maps 2048 or fewer pixels wide still get both copies, but a warning with the width is
        // logged first.
        if (image.getWidth() <= 2048) {
            Log.logger.warn(strings[1] + target + strings[12] + image.getWidth());
        }

        // The first copy targets 2048, or 4096 when the width exceeds 5000; the second targets
        // half of that. For example, a width of 6000 gives 4096 then 2048, and a width of 3000
        // gives 2048 then 1024.
        int imageMax = 2048;

        if (image.getWidth() > 5000) {
            imageMax = 4096;
        }

        String targetName = target.toString();
        // Each output path comes from replacing text in the previous path, so the second name is
        // derived from the first copy's path, not from the original.
        targetName = targetName.replace(strings[7], strings[5]);
        Path targetSmall = Paths.get(targetName);

        DepthMap imageSmall = DepthMap.
                scaled(image, imageMax, false);
        ImageUtil.write(imageSmall.toImage(), targetSmall.toFile(), ImageFormat.PNG);

        imageMax /= 2;
        targetName = targetSmall.toString();
        targetName = targetName.replace(strings[10], strings[9]);
        Path targetSmallest = Paths.get(targetName);

        // The smallest copy is scaled from the first copy, not from the source map.
        DepthMap imageSmallest = DepthMap.
                scaled(imageSmall, imageMax, false);
        ImageUtil.write(imageSmallest.toImage(), targetSmallest.toFile(), ImageFormat.PNG);
    }

    /**
     * 图像之间的差异, 指定为每个像素的相对差异。
     *
     * @param image1 Image1
     * @param image2 Image2
     * @return 平均相对差异
     */
    public static double computeDifference(DepthMap image1, DepthMap image2) {
    	
    	String[] flags = ResourceProvider.getFlags();
    	
        float sum = 0.0f;
       float maxDiff = 1e-10f;
        int count = 0;

        // Only widths are compared, and the wider map is scaled down to match. The loops below
        // read image2 at image1's coordinates, so image2 must cover image1's height.
        if (image1.getWidth() != image2.getWidth()) {
            // log but still do the comparison
            Log.logger.warn(strings[14]);
            if (image1.getWidth() > image2.getWidth()) {
                image1 = DepthMap.
                        scaled(image1, image2.getWidth(), true);
            }
            if (image2.getWidth() > image1.getWidth()) {
                image2 = DepthMap.
                        scaled(image2, image1.getWidth(), true);
            }
        }

        float[][] imageOut = new float[image1.getWidth()][image1.getHeight()];

        Log.logger.debug(String.format(strings[15], image1.getWidth(),
                image1.getHeight()));

        for (int px = 0; px < image1.getWidth(); ++px) {
            for (int py = 0; py < image1.getHeight(); ++py) {

                double depth1 = image1.getDepth(px, py);
                double depth2 = image2.getDepth(px, py);

                // ignore pixels with zero depth in either image
                if (depth1 == 0.0 || depth2 == 0.0) {
                    continue;
                }

                // The difference is relative to image1's depth: depth1=10 and depth2=12 give 0.2.
                // Skipped pixels stay 0 in imageOut.
                float pixelDiff = (float) (Math.abs(depth1 - depth2) / depth1);

                sum += pixelDiff;
                maxDiff = Math.max(maxDiff, pixelDiff);
                imageOut[px][py] = pixelDiff;
                count++;
            }
        }

        // When every pixel has zero depth in either map, there is no mean, so 0.0 is returned
        // after logging.
        if (count == 0) {
            Log.logger.error(strings[13]);
            return 0.0;
        }

        double result = sum / count;

        // Logs the mean difference as a percentage and the share of pixels that were compared.
        Log.logger.debug(
                String.format(strings[0],
                        100.0 * result,
                        100.0f * (float) count / (float) image1.getWidth()
                        / (float) image1.getHeight()));

        // 将结果转换为小数以缩放像素值
        float scale = (float) result;
        BufferedImage bufferedImageOut = new BufferedImage(
                image1.getWidth(),
                image1.getHeight(),
                BufferedImage.TYPE_3BYTE_BGR);
        for (int px = 0; px < image1.getWidth(); ++px) {
            for (int py = 0; py < image1.getHeight(); ++py) {
                // Each difference is divided by the mean, so a pixel at the mean maps to 1.0
                // before colouring.
                Color pixel = ImageUtil.colorFor(imageOut[px][py]
                        / scale);
                bufferedImageOut.setRGB(px, py, pixel.getRGB());
            }
        }
        return result;
    }

}
