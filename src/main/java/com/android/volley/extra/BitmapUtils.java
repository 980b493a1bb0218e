/*
 * Decodes bitmaps from content URIs, files, descriptors, streams, byte arrays or paths to fit a
 * target box, and reads rotation, rotates, scales down and renders app icons. In decode, a
 * bounds-only pass picks a power-of-two sample size from getResizedDimension and
 * findBestSampleSize. A full decode follows, with one retry on OutOfMemoryError, and scaleDown
 * trims the result. decodeUri and decodeFile open the source, pass it to decode and close it. The
 * caller's Options object is changed along the way, and its cancel flag is checked between passes.
 */
package com.android.volley.extra;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * A read-only descriptor is tried first because it can be decoded twice for the bounds pass.
     * If the provider cannot open one, a stream is used instead, and that stream gets sampling
     * only when it supports mark. Either handle is closed after decode, whether or not it
     * succeeds.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight, ScaleType scaleType, Options workingOptions) throws FileNotFoundException {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            try {
                return decode(parcelFileDescriptor, maxWidth, maxHeight, scaleType, workingOptions);
            } finally {
                IoUtils.closeQuietly(parcelFileDescriptor);
            }
        } catch (FileNotFoundException e) {

            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                return decode(inputStream, maxWidth, maxHeight, scaleType, workingOptions);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }

    }

    public static Bitmap decodeFile(File file, int maxWidth, int maxHeight, ScaleType scaleType, Options workingOptions) throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            return decode(parcelFileDescriptor, maxWidth, maxHeight, scaleType, workingOptions);
        } finally {
            IoUtils.closeQuietly(parcelFileDescriptor);
        }
    }

    public static Bitmap decode(Object source, int maxWidth, int maxHeight, ScaleType scaleType, Options workingOptions) {
        try {
            Bitmap bitmap;
            if (workingOptions == null)
                workingOptions = new Options();
            // The bounds-only pass needs both limits positive and a source that can be read twice.
            // A stream qualifies only if it supports mark, because it is marked here and reset
            // afterwards.
            if (maxWidth > 0 && maxHeight > 0 && (!(source instanceof InputStream) || ((InputStream) source).markSupported())) {
                try {
                    // The bounds-only decode fills outWidth and outHeight without allocating
                    // pixels. The finally clears the flag and rewinds the stream even if this pass
                    // throws, so the real decode starts at the first byte.
                    workingOptions.inJustDecodeBounds = true;
                    if (source instanceof InputStream)
                        ((InputStream) source).mark(Integer.MAX_VALUE);
                    decodeSource(source, workingOptions);
                } finally {
                    workingOptions.inJustDecodeBounds = false;
                    if (source instanceof InputStream)
                        ((InputStream) source).reset();
                }
                // A cancel requested during the bounds pass gives null instead of a bitmap.
                if (workingOptions.mCancel) {
                    return null;
                }
                // The second call swaps the primary and secondary arguments. Example: limits
                // 400x300, image 1600x1200, CENTER_INSIDE. Width stays 400 because 400*0.75=300
                // fits, height stays 300, the sample size becomes 4, and the decode yields
                // 400x300.
                int desiredWidth = getResizedDimension(maxWidth, maxHeight, workingOptions.outWidth, workingOptions.outHeight, scaleType);
                int desiredHeight = getResizedDimension(maxHeight, maxWidth, workingOptions.outHeight, workingOptions.outWidth, scaleType);
                workingOptions.inSampleSize = findBestSampleSize(workingOptions.outWidth, workingOptions.outHeight, desiredWidth, desiredHeight);
                // The caller's limits are replaced by the computed target, so scaleDown below
                // measures against that target.
                maxWidth = desiredWidth;
                maxHeight = desiredHeight;

            }
            Throwable throwable = null;
            // There are at most two decode attempts. An OutOfMemoryError first switches ARGB_8888
            // to RGB_565, which halves the bytes per pixel; if the config was already something
            // else, the sample size doubles instead. Any other throwable ends the loop at once.
            for (int i = 0; i < 2; i++) {
                if (workingOptions.mCancel) {
                    return null;
                }
                try {
                    bitmap = decodeSource(source, workingOptions);
                    // A bitmap up to an eighth over the target passes unchanged: a 400x300 target
                    // lets up to 450x337 through. If the bounds pass was skipped, the limits are
                    // the caller's own, and zero limits leave the bitmap as decoded.
                    return scaleDown(bitmap, maxWidth * 9 / 8, maxHeight * 9 / 8);
                } catch (OutOfMemoryError e) {
                    throwable = e;
                    if (workingOptions.inPreferredConfig == Config.ARGB_8888)
                        workingOptions.inPreferredConfig = Config.RGB_565;
                    else
                        workingOptions.inSampleSize *= 2;
                } catch (Throwable e) {
                    throwable = e;
                    e.printStackTrace();
                    break;
                }
            }
            // Each iteration either returns or records a throwable, so this throws the last
            // failure: the second OutOfMemoryError, or the first other error.
            throw throwable;
        } catch (Throwable thrown) {
            // rethrow never returns, so checked exceptions leave this method although it does not
            // declare them.
            throw rethrow(thrown);
        }

    }

    /**
     * The BitmapFactory entry point is chosen by runtime type, checking ParcelFileDescriptor,
     * FileDescriptor, InputStream and byte[] in that order. Any other non-null object becomes a
     * file path through string concatenation, so a String path or a File both work. Null gives
     * null.
     */
    public static Bitmap decodeSource(Object source, Options opts) {
        if (source instanceof ParcelFileDescriptor)
            return BitmapFactory.decodeFileDescriptor(((ParcelFileDescriptor) source).getFileDescriptor(), null, opts);
        if (source instanceof FileDescriptor)
            return BitmapFactory.decodeFileDescriptor((FileDescriptor) source, null, opts);
        if (source instanceof InputStream)
            return BitmapFactory.decodeStream((InputStream) source, null, opts);
        if (source instanceof byte[]) {
            byte[] bytes = (byte[]) source;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        }
        if (source != null)
            return BitmapFactory.decodeFile("" + source, opts);
        return null;
    }

    /**
     * Decode the Bitmap of the given application's icon.
     *
     * @param context     Context
     * @param packageName String
     * @param maxWidth    int
     * @param maxHeight   int
     * @param scaleType   ScaleType
     * @return Bitmap
     * @throws NameNotFoundException
     */
    public static Bitmap decodeResource(Context context, String packageName, int maxWidth, int maxHeight, ScaleType scaleType) throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Drawable drawable = pm.getApplicationIcon(packageName);

        // A drawable without an intrinsic size reports a non-positive value, and 128 pixels is
        // used for that side.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0)
            width = 128;
        if (height <= 0)
            height = 128;

        // The icon is only ever shrunk, and only when both limits are below both sides; otherwise
        // it is drawn at its own size. The width result goes to a temporary because the height
        // call still needs the original width.
        if (maxWidth > 0 && maxHeight > 0 && maxWidth < width && maxHeight < height) {
            int desiredWidth = getResizedDimension(maxWidth, maxHeight, width, height, scaleType);
            height = getResizedDimension(maxHeight, maxWidth, height, width, scaleType);
            width = desiredWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

        drawable.setBounds(0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * The provider is queried for the MediaStore orientation column and the first row's value is
     * returned; a failed query is printed and ignored. With no row, file URIs fall back to EXIF
     * data and any other URI gives 0.
     */
    public static int getRotation(Context context, Uri url) {
        Cursor cursor = null;
        try {
            String[] projection = {Media.ORIENTATION};
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(url, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                return cursor.getInt(0);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if ("file".equals(url.getScheme())) {
            return getRotation(url.getPath());
        }
        return 0;
    }

    public static int getRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing tag counts as normal. Each mirrored orientation shares the degrees of one
            // plain rotation, with the mirroring dropped. FLIP_HORIZONTAL, unknown values and
            // unreadable files give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 270;
                    break;
                default:
                    break;

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return rotation;
    }

    public static Bitmap rotate(Bitmap bitmap, int rotation) {
        return rotate(bitmap, rotation, false);
    }

    public static Bitmap rotate(Bitmap bitmap, int rotation, boolean flip) {
        // Whole turns are removed: 450 becomes 90, and 360 becomes 0, which returns the input
        // untouched. Java's remainder keeps the sign, so -90 stays -90 and rotates the other way.
        rotation = rotation % 360;
        if (bitmap != null && rotation != 0) {
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                if (flip)
                    matrix.postScale(-1, 1);
                Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                // The input is recycled once the rotated copy exists, so callers must use only the
                // returned bitmap. If rotation fails, the input comes back unrecycled.
                bitmap.recycle();
                bitmap = bm;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Scales down the bitmap if it is bigger than maxWidth or maxHeight
     *
     * @param bitmap    Bitmap
     * @param maxWidth  int
     * @param maxHeight int
     * @return Bitmap
     */
    public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap != null) {
            // The bitmap is resized only when both sides exceed the limits, and then to exactly
            // maxWidth by maxHeight. As in rotate, the input is recycled on success and returned
            // as is if scaling throws.
            if (maxWidth > 0 && maxHeight > 0 && bitmap.getWidth() > maxWidth && bitmap.getHeight() > maxHeight) {
                try {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
                    bitmap.recycle();
                    bitmap = newBitmap;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    // Volley 1.2.1 keeps ImageRequest's sizing helpers private; these are the same rules.
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ScaleType scaleType) {
        // Returns the target length of the primary side. Both limits zero keeps the actual size,
        // and FIT_XY takes the limit directly. A zero primary limit scales the actual side by the
        // secondary limit's ratio, and a zero secondary limit takes the primary limit.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }
        if (scaleType == ScaleType.FIT_XY) {
            return maxPrimary == 0 ? actualPrimary : maxPrimary;
        }
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        // CENTER_CROP grows the side until the other side covers its limit. Limits 400x400 on a
        // 1600x800 image give width 800, because 400*0.5=200 falls short. Other types shrink the
        // side until the other one fits.
        if (scaleType == ScaleType.CENTER_CROP) {
            if ((resized * ratio) < maxSecondary) {
                resized = (int) (maxSecondary / ratio);
            }
            return resized;
        }
        if ((resized * ratio) > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    private static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Returns the largest power of two not above the smaller shrink ratio, so neither side
        // drops below its target. 1600x800 down to 800x400 gives ratio 2 and sample 2; a ratio of
        // 3.9 also gives 2.
        double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
