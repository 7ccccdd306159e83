package net.calviza.taldevel.start;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The phone's other apps that answer what the app starts for a result, as a user who goes along:
 * the gallery (ACTION_GET_CONTENT / ACTION_PICK of an image: the newest picture of the MediaStore,
 * picked), the camera (MediaStore.ACTION_IMAGE_CAPTURE: its frame, written to EXTRA_OUTPUT, or a
 * small bitmap as "data" when there is none) and the crop app (com.android.camera.action.CROP: the
 * picture at the size asked, as a "data" bitmap when return-data is asked, and to EXTRA_OUTPUT).
 */
final class PhoneApps {
    private PhoneApps() {
    }

    /** The result data of the phone's app that takes the request, or null when none takes it. */
    static Intent answer(Context app, Intent asked) throws IOException {
        String action = asked.getAction();
        if (Intent.ACTION_CHOOSER.equals(action)) { // one app can take it: the phone opens that one
            Intent target = asked.getParcelableExtra(Intent.EXTRA_INTENT);
            return target == null ? null : answer(app, target);
        }
        if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
            String type = asked.resolveType(app.getContentResolver());
            return type != null && type.startsWith("image/") ? new Intent().setData(picked(app)) : null;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            BufferedImage frame = frame(640, 480);
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out == null) {
                return new Intent().putExtra("data", bitmap(scaled(frame, 160, 120)));
            }
            write(app, frame, out, "jpg");
            return new Intent().setData(out);
        }
        if ("com.android.camera.action.CROP".equals(action)) {
            BufferedImage source;
            try (InputStream in = app.getContentResolver().openInputStream(asked.getData())) {
                source = in == null ? null : ImageIO.read(in);
            }
            if (source == null) {
                throw new IOException("no picture at " + asked.getData());
            }
            int width = asked.getIntExtra("outputX", 0), height = asked.getIntExtra("outputY", 0);
            BufferedImage cropped = scaled(source, width > 0 ? width : source.getWidth(), height > 0 ? height : source.getHeight());
            Intent result = new Intent();
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null) {
                write(app, cropped, out, "PNG".equalsIgnoreCase(asked.getStringExtra("outputFormat")) ? "png" : "jpg");
                result.setData(out);
            }
            if (asked.getBooleanExtra("return-data", false)) {
                result.putExtra("data", bitmap(cropped));
            }
            return result;
        }
        return null;
    }

    /** The content uri of the gallery's newest picture (the first of its grid). */
    private static Uri picked(Context app) throws IOException {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IOException("the gallery is empty");
            }
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
    }

    /** What the camera sees: a plain scene, sky over a meadow. */
    private static BufferedImage frame(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < height * 2 / 3 ? 0x87ceeb : 0x3cb371);
            }
        }
        return image;
    }

    /** The middle of the picture at the ratio asked, scaled to the size asked. */
    private static BufferedImage scaled(BufferedImage source, int width, int height) {
        int w = source.getWidth(), h = source.getHeight();
        int cw = Math.min(w, h * width / height), ch = Math.min(h, w * height / width);
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, (w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2, null);
        g.dispose();
        return out;
    }

    private static Bitmap bitmap(BufferedImage image) {
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xff000000;
        }
        return Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Writes the picture where the app asked: a file, or a content uri of a provider. */
    private static void write(Context app, BufferedImage image, Uri out, String format) throws IOException {
        if ("file".equals(out.getScheme())) {
            new File(out.getPath()).getParentFile().mkdirs();
        }
        try (OutputStream stream = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                : app.getContentResolver().openOutputStream(out)) {
            ImageIO.write(image, format, stream);
        }
    }
}
