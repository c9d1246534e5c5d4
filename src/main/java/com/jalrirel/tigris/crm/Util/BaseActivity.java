package com.jalrirel.tigris.crm.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The photo helpers of the screens that pick a picture from the gallery or the camera and upload it.
 * Files go to the app's .SalesPad folder in external storage, where the screens put the camera photo.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Copies the picked picture to .SalesPad/fileName and returns it sampled down to about size pixels,
     * turned upright as its EXIF orientation asks; null if it is no picture.
     */
    public Bitmap galleryOrientationChange(Uri uri, String fileName, int size) throws IOException {
        File file = imageFile(fileName);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int scale = 1;
        while (bounds.outWidth / scale / 2 >= size && bounds.outHeight / scale / 2 >= size) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        return rotate(bitmap, CustomCamera.exifDegrees(file.getAbsolutePath()));
    }

    /**
     * Writes the bitmap as a JPEG to .SalesPad/fileName and returns the file's path.
     */
    public String saveImage(Bitmap bmp, String fileName) throws IOException {
        File file = imageFile(fileName);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * The bitmap as a Base64 JPEG.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The bitmap as a one-page PDF, Base64 encoded.
     */
    public String getStringPdf(Bitmap bmp) throws IOException {
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(
                new PdfDocument.PageInfo.Builder(bmp.getWidth(), bmp.getHeight(), 1).create());
        page.getCanvas().drawBitmap(bmp, 0, 0, null);
        document.finishPage(page);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        document.writeTo(baos);
        document.close();
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The photo turned upright as the EXIF orientation of the image file at path asks.
     */
    public Bitmap getByteArrayImage(Bitmap bmp, String path) {
        return rotate(bmp, CustomCamera.exifDegrees(path));
    }

    /**
     * The bytes of the image file at path, to upload.
     */
    public byte[] getByteArrayImage(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            copy(in, out);
        }
        return out.toByteArray();
    }

    private File imageFile(String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
