/*
 * Shrinks a photo for storing: bitmapCompress reads only its size first, decodes it with a
 * power-of-two sample size, then scales the longest side to 1280 px and rotates by the EXIF angle
 * from readPictureDegree in one matrix, and writes a quality-80 JPEG to a new file in the cache
 * folder.
 */
package com.brinelio.hotelmobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具类
 */
public class ImagetUtils {

    /** 压缩后图片的最长边 (px) */
    private static final int MAX_SIDE = 1280;
    /** JPEG 压缩质量 */
    private static final int QUALITY = 80;

    /**
     * 压缩图片: the image at srcPath is scaled down so its longest side is at most 1280 px,
     * turned upright by its EXIF orientation, and written as a JPEG into cacheDir under a new
     * name (the source file is left as it is).
     *
     * @return the path of the compressed image, or null when the image cannot be read or written
     */
    public static String bitmapCompress(String cacheDir, String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass allocates no pixels and only fills outWidth and outHeight; a file that cannot
        // be read as an image leaves them at zero or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles while the decoded longest side would still be above 2560 px; for
        // example, 6000 px gives 4 (6000/2 = 3000 > 2560, 6000/4 = 1500), and the matrix later
        // scales 1500 down to 1280.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scaling and rotation share one matrix, so at most one more bitmap is made.
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            matrix.postScale(scale, scale);
        }
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        // createBitmap can hand back the same bitmap, so the old one is recycled only when a new
        // one came back.
        if (!matrix.isIdentity()) {
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File dir = new File(cacheDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        // Each call writes a new file named by the current time in milliseconds.
        File outFile = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                return null;
            }
            out.flush();
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is freed on every return from here on, including when compress fails.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取图片的旋转角度 (EXIF orientation): 0, 90, 180 or 270
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag reads as normal and gives 0; flipped or transposed
            // orientations also give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF header means no rotation.
            e.printStackTrace();
        }
        return 0;
    }
}
