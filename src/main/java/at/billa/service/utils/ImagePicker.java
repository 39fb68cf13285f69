package at.billa.service.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import at.billa.service.R;

import java.io.InputStream;

import org.droidparts.util.IOUtils;
import org.droidparts.util.L;

/**
 * Picks an image from the gallery or takes one with the camera, for use with
 * startActivityForResult / onActivityResult.
 */
public class ImagePicker {

    /**
     * Images from the gallery are subsampled until both sides fit this size before decoding.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    /**
     * A chooser offering the gallery and, when the device has a camera, the camera. The camera
     * returns its preview bitmap in the result, so no file has to be shared with it.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooser = Intent.createChooser(pickIntent, context.getString(R.string.pick_image_chooser_title));
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePhotoIntent});
        }
        return chooser;
    }

    /**
     * The picked or taken image, or null when the result was cancelled or carries no image.
     */
    public static Bitmap getImageFromResult(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri != null) {
            return decode(activity, uri);
        }
        Bundle extras = data.getExtras();
        Object thumbnail = extras != null ? extras.get("data") : null;
        return thumbnail instanceof Bitmap ? (Bitmap) thumbnail : null;
    }

    private static Bitmap decode(Context context, Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            IOUtils.silentlyClose(in);

            int sampleSize = 1;
            while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            L.w(e);
            return null;
        } finally {
            IOUtils.silentlyClose(in);
        }
    }

    /**
     * Scales the image down, keeping its aspect ratio, until it fits maxWidth x maxHeight. For
     * example 2000x1000 into 512x512 gives 512x256. A smaller image is returned unchanged.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return image;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
