package app.calibration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geometry.Matrix4;
import unnamed.ActiveItem;
import unnamed.Attributes2;
import unnamed.CollectionUtil;
import unnamed.Context;
import unnamed.Direction;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.MatrixMath;

public class CalibrationRunner {
    private static final String[] strings;

    static {
        String[] table = new String[30];
        int count = 0;
        // 两段打包字符串，每项前一个字符为该项长度
        String packed = "";
        int length = packed.length();
        char size = '\u0006';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
            pos++;
            table[count++] = decode(packed.substring(pos, pos + size), 14);
            if ((pos += size) >= length) break;
            size = packed.charAt(pos);
        }
        packed = "";
        length = packed.length();
        size = '\u0014';
        pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
            pos++;
            table[count++] = decode(packed.substring(pos, pos + size), 45);
            if ((pos += size) >= length) break;
            size = packed.charAt(pos);
        }
        strings = table;
    }

    // 按位置循环使用 7 个掩码与 key 异或
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 36; break;
                case 1: mask = 116; break;
                case 2: mask = 107; break;
                case 3: mask = 11; break;
                case 4: mask = 14; break;
                case 5: mask = 27; break;
                default: mask = 110; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static void alignAll() {
        ImageUtil.init();
        String[] names = MatUtils.names();

        Path calibPath = Paths.get(strings[13]);
        Map<Integer, Calibration> calib = parseCalibration(calibPath);
        if (CollectionUtil.isEmpty(calib)) return;

        List<Integer> idx = new ArrayList<>(calib.keySet());
        Collections.shuffle(idx, new Random(0));

        Path root = Paths.get(strings[2]);
        String prefix = strings[17];
        Path captureDir = Paths.get(strings[28]);
        String ext = ImageFormat.JPG.extension();
        String pattern = strings[14] + ext;

        MatOfFloat dist = new MatOfFloat(new float[]{ 0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f });
        Mat k = new Mat(3, 3, CvType.CV_32F);
        k.put(0, 0, new float[]{ 847f, 0f, 959.5f, 0f, 847f, 719.5f, 0f, 0f, 1f });
        Workspace sp = new Workspace(k, dist, DistortionModel.FISHEYE);

        int[] levels = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
        float[] scales = { 1.0f, 2.0f, 4.0f };

        Level2 q = Level2.SIFT;
        Feature2D det = MatUtils.createFeature(q);
        DescriptorMatcher dm = MatUtils.createMatcher(q);

        List<MatchResult> src = new ArrayList<>();
        List<MatchResult> dst = new ArrayList<>();
        Set<Integer> ids = null;

        // names 为 null 时，循环体先执行一次再检查条件
        Iterator<Integer> order = idx.iterator();
        boolean first = names == null;
        while (first || order.hasNext()) {
            first = false;
            int key = order.next();

            Mat img = MatUtils.loadImage(captureDir, String.format(pattern, key), key);
            MatchResult res = MatUtils.match(root, prefix, levels, det, dm, img, sp, scales);

            Path dir = root.resolve(String.format(strings[4], res.getId()));
            Direction ctx = new Direction(dir);
            ctx.init((ActiveItem) null, (Attributes2) null, (Context) null);

            boolean valid = res.isValid(5, -1.0);
            if (!valid) {
                Log.logger.info(strings[19] + key + strings[15]);
            }
            if (valid || names == null) {
                Matrix4 predicted = MatrixMath.multiply(new Matrix4[]{ ctx.getMatrix(), MatrixMath.inverse(res.toMatrix()) });
                MatchResult gt = new MatchResult(calib.get(key).getPose());
                Matrix4 err = MatrixMath.multiply(new Matrix4[]{ predicted, MatrixMath.inverse(gt.toMatrix()) });
                Log.logger.info(strings[24] + key + strings[11] + res.getId() + strings[0] + res.getCount() + strings[6] + err.toString());

                MatchResult a = new MatchResult(predicted); a.setIndex(key); a.setCount(res.getCount());
                MatchResult b = new MatchResult(err); b.setIndex(key); b.setCount(res.getCount());
                src.add(a);
                dst.add(b);
            }

            if (dst.size() < 5) continue;
            Model fus = MatUtils.ransac(dst, 5);
            Log.logger.info(strings[8] + fus.error);
            if (fus.error < 0.6) {
                ids = fus.inliers;
                break;
            }
        }
        if (ids == null) return;

        List<MatchResult> left = new ArrayList<>();
        List<MatchResult> right = new ArrayList<>();
        for (int i = 0; (names == null && i == 0) || i < dst.size(); i++) {
            if (ids.contains(dst.get(i).getId())) {
                left.add(src.get(i));
                right.add(dst.get(i));
            }
        }

        int[] pidx = MatUtils.selectPair(right);
        int m3 = right.get(pidx[0]).getId();
        int n3 = right.get(pidx[1]).getId();
        MatchResult mPred = left.get(pidx[0]);
        MatchResult nPred = left.get(pidx[1]);

        MatchResult mGt = new MatchResult(calib.get(m3).getPose());
        MatchResult nGt = new MatchResult(calib.get(n3).getPose());

        // 预测距离与标定距离之比，作为统一缩放
        double k3 = MatUtils.distance(mPred, nPred, -1) / MatUtils.distance(mGt, nGt, -1);
        Matrix4 z = new Matrix4(new double[]{ k3, 0, 0, 0, 0, k3, 0, 0, 0, 0, k3, 0, 0, 0, 0, 1 });

        Matrix4 mTrans = MatrixMath.multiply(new Matrix4[]{ mPred.toMatrix(), z, MatrixMath.inverse(mGt.toMatrix()) });
        Matrix4 nTrans = MatrixMath.multiply(new Matrix4[]{ nPred.toMatrix(), z, MatrixMath.inverse(nGt.toMatrix()) });
        Matrix4 relative = MatchResult.compose(mTrans, nTrans);

        Log.logger.info(strings[20] + m3 + strings[26] + new MatchResult(mTrans).toText());
        Log.logger.info(strings[23] + n3 + strings[16] + new MatchResult(nTrans).toText());
        Log.logger.info(strings[3] + new MatchResult(relative).toText());

        Iterator<Integer> keys = calib.keySet().iterator();
        first = names == null;
        while (first || keys.hasNext()) {
            first = false;
            int key = keys.next();

            Mat img = MatUtils.loadImage(captureDir, String.format(pattern, key), key);
            MatchResult res = MatUtils.match(root, prefix, levels, det, dm, img, sp, scales);

            Path dir = root.resolve(String.format(strings[12], res.getId()));
            Direction ctx = new Direction(dir);
            ctx.init((ActiveItem) null, (Attributes2) null, (Context) null);

            if (res.isValid(5, -1.0)) {
                Matrix4 predicted = res.toMatrix();
                Matrix4 predictedErr = MatrixMath.multiply(new Matrix4[]{ ctx.getMatrix(), MatrixMath.inverse(predicted) });
                Matrix4 targetErr = new MatchResult(calib.get(key).getPose()).toMatrix();
                Matrix4 absolute = MatrixMath.multiply(new Matrix4[]{ relative, targetErr, MatrixMath.inverse(z) });
                double c = MatUtils.rotationError(predictedErr, absolute);
                double d = MatUtils.translationError(predictedErr, absolute);

                Log.logger.info(strings[21] + key + strings[9] + res.getId() + strings[5] + res.getCount() + strings[7] + c + strings[1] + d);
                if (names != null) continue;
            }
            Log.logger.info(strings[22] + key + strings[9] + res.getId() + strings[5] + res.getCount() + strings[10]);
        }
    }

    private static Map<Integer, Calibration> parseCalibration(Path path) {
        String[] names = MatUtils.names();
        Map<Integer, Calibration> map = new TreeMap<>();
        String text;
        try {
            text = new String(Files.readAllBytes(path));
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }

        text = text.replace(strings[29], "\n");
        Pattern header = Pattern.compile(strings[25]);
        Matcher m = header.matcher(text);
        boolean first = names == null;
        while (first || m.find()) {
            first = false;

            int fid = Integer.parseInt(m.group(1));

            double[] k = new double[9];
            for (int i = 0; i < 9; i++) {
                k[i] = Double.parseDouble(m.group(2 + i));
            }

            double[] t = new double[3];
            for (int i = 0; i < 3; i++) {
                t[i] = Double.parseDouble(m.group(11 + i));
            }

            Matcher rm = Pattern.compile(strings[18] + fid + strings[27]).matcher(text);
            rm.find();
            int rfid = Integer.parseInt(rm.group(2));

            map.put(rfid, new Calibration(fid, rfid, k, t));
        }

        return map;
    }
}
