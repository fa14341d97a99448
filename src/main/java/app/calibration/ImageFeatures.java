/*
 * Holds one image's key points and descriptors together with its index, scale, transform and
 * parameters, filled either by a Feature2D detector or from three saved files. The constructors
 * route to detect, loadFromFiles or loadOrCompute, and each of those begins with reset, so nothing
 * from an earlier fill survives. loadOrCompute links them: it builds three file names from a
 * prefix and index and loads them when all exist; otherwise it detects on a preprocessed image and
 * writes the results back. Log and path text come from a static string table built once when the
 * class loads.
 */
package app.calibration;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * Features in a image, including key points and descriptor together
 */
public class ImageFeatures
{

    /**
     * Minus one and null mark values that were not supplied; only the full constructor and the
     * detector constructor set scale and transform.
     */
    int      imageIndex = -1;
    double   scale      = -1;
    Mat      image      = null;
    double[] transform  = null;

    /**
     * These start as empty containers so that detectAndCompute has outputs to fill.
     */
    Mat        descriptors = new Mat();
    MatOfKeyPoint keypoints = new MatOfKeyPoint();

    double[] params = null;

    /**
     * default constructing
     */
    ImageFeatures()
    {
    }

    /**
     * Leaves index and scale at minus one and params null.
     */
    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keypoints)
    {
        this.image = image;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
    }

    ImageFeatures(
        int imageIndex, double scale, Mat image, Mat descriptors,
        MatOfKeyPoint keypoints, double[] transform, double params[]
    )
    {
        this.imageIndex = imageIndex;
        this.scale = scale;
        this.image = image;
        this.transform = transform;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
        this.params = params;
    }

    ImageFeatures(
        int imageIndex, Path keysPath, Path descPath, Path imagePath
    )
    {
        this.loadFromFiles(imageIndex, keysPath, descPath, imagePath);
    }

    ImageFeatures(
        Path saveDir, String prefix, int imageIndex, Mat image, int flags,
        Feature2D featureFinder
    )
    {
        this.loadOrCompute(
            saveDir, prefix, imageIndex, image, flags, featureFinder
        );
    }

    ImageFeatures(
        Mat image, Feature2D featureFinder, int imageIndex, double scale,
        double[] transform
    )
    {
        this.imageIndex = imageIndex;
        this.scale = scale;
        this.image = image;
        this.transform = transform;

        // Unlike detect, this runs on the image as given, without ImageUtil.preprocess; the empty
        // Mat mask lets detection cover the whole image.
        featureFinder.detectAndCompute(
            this.image, new Mat(), keypoints, descriptors
        );
    }

    private void reset()
    {
        imageIndex = -1;
        scale = -1;
        image = null;
        transform = null;
        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();
        params = null;
    }

    public void detect(Mat image, Feature2D detector, int flags)
    {
        // Clearing first means stale keypoints or params from an earlier load cannot mix with the
        // new detection.
        reset();
        this.image = ImageUtil.preprocess(image, flags);
        detector.detectAndCompute(
            this.image, new Mat(), this.keypoints, this.descriptors
        );
    }

    private void loadOrCompute(
        Path saveDir, String prefix, int imageIndex, Mat image, int flags,
        Feature2D featureFinder
    )
    {
        reset();

        // Saved results are only used as they are when options are present;
        // otherwise the features are computed and saved again.
        final Boolean dSta = ImageUtil.getOptions() != null;

        // Files where the intermediate data are saved
        Path     keypointFile   = saveDir.resolve(
            String.format(
                strings[4], prefix, imageIndex
            )
        );
        Path     descriptorFile = saveDir.resolve(
            String.format(strings[1], prefix, imageIndex)
        );
        Path     imageFile      = saveDir.resolve(
            String.format(strings[2], prefix, imageIndex)
        );

        // All three files must exist; if any one is missing, the features are recomputed and all
        // three files are rewritten.
        Boolean isSaved = Files.exists(keypointFile)
            && Files.exists(descriptorFile) && Files.exists(imageFile);
        if (isSaved)
        {
            loadFromFiles(imageIndex, keypointFile, descriptorFile, imageFile);
            // Without options the loaded data are thrown away, because detect resets the object
            // before computing again.
            if (dSta)
                return;
        }

        detect(image, featureFinder, flags);
        // Set after detect because its reset put the index back to minus one; scale and transform
        // stay unset on this path.
        this.imageIndex = imageIndex;
        saveToFiles(keypointFile, descriptorFile, imageFile);

        Log.logger.info(
            strings[3] + imageIndex + strings[0] + prefix
        );
    }

    private void loadFromFiles(
        int imageIndex, Path keysPath, Path descPath, Path imagePath
    )
    {

        reset();

        this.imageIndex = imageIndex;

        // IMREAD_UNCHANGED stops the reader converting to three-channel 8-bit colour, which would
        // alter the descriptor matrix.
        this.image = Imgcodecs.imread(imagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.descriptors = Imgcodecs.imread(descPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.keypoints = ImageUtil.readKeyPoints(keysPath.toString());
    }

    private void saveToFiles(Path keysPath, Path descPath, Path imagePath)
    {

        ImageUtil.writeKeyPoints(keysPath.toString(), this.keypoints);
        Imgcodecs.imwrite(descPath.toString(), this.descriptors);
        Imgcodecs.imwrite(imagePath.toString(), this.image);
    }

    void setParams(double[] params)
    {
        this.params = params;
    }

    void saveImage(String saveDir, String imgName)
    {
        // saveDir is joined by plain concatenation, so it must end with a separator; imgName is a
        // format pattern, so "img_%d.png" with index 3 gives "img_3.png".
        Imgcodecs.imwrite(saveDir + String.format(imgName, this.imageIndex), this.image);
    }

    int getPixelCount()
    {
        // Dimension 0 is rows and 1 is columns, so a 480 by 640 image gives 307200.
        return this.image.size(0) * this.image.size(1);
    }

    private static final String[] strings;

    static
    {
        String[] values = new String[5];
        // The second call continues at the index the first returned, so both tables fill one
        // array.
        int count = decodeStrings(values, 0, "", 26, 80);
        decodeStrings(values, count, "", 38, 29);
        strings = values;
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
            // Each entry is decoded by XOR of every char with the table key combined with a
            // position mask that repeats every seven chars.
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
            // After the first entry, the length of each entry is stored as one char just before
            // it.
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int decodeMask(int position)
    {
        switch (position % 7)
        {
            case 0:
                return 30;
            case 1:
                return 39;
            case 2:
                return 102;
            case 3:
                return 95;
            case 4:
                return 31;
            case 5:
                return 85;
            default:
                return 34;
        }
    }
}
