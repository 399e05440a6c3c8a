package com.fenvero.gzrf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files of the report screens: the down-scaled copies that are uploaded and the cleanup of
 * the temp files afterwards.
 */
public class ImageUtil {

    /**
     * Longest side, in pixels, that a copy keeps after down-scaling by powers of two.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a down-scaled JPEG copy of src at des, creating des's directory. A src that cannot be
     * read as an image throws IllegalArgumentException, so the caller's compression step fails.
     */
    public static void compressImgForEvent(String src, String des) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(src, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(src, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + src);
        }
        File file = new File(des);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + des, e);
        } finally {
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
     * Decodes src with options; null when src is missing or no image.
     */
    private static Bitmap decode(String src, BitmapFactory.Options options) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(src);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the file at path, or the files inside it when path is a directory; a missing path
     * is left alone.
     */
    public static void clearPhotoCache(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        } else if (file.exists()) {
            file.delete();
        }
    }
}
