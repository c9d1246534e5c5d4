/*
 * Sets bitmaps loaded from URLs on image views. DisplayImage first checks the memory cache under
 * the key url#size. On a miss it shows a placeholder and hands getBitmap to a thread pool;
 * getBitmap reads the disk file or downloads it, then decodes it with decodeFile. The result is
 * stored in memory and posted to the main thread. There it is set only if the view is still
 * waiting for the same key.
 */
package com.jalrirel.tigris.crm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the main thread, scales them down to the asked size and keeps them in a memory
 * cache and in a file cache in the context's cache dir.
 */
public class ImageLoader {

    /**
     * The pool and the memory cache are static, so every loader shares the same five worker
     * threads and the same cache.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private final File cacheDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // the url each view waits for, so a recycled list row doesn't get an older row's image
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * @param reload when true, the cached copies are skipped and the image is fetched again
     * @param size   the wanted width/height in pixels; the image is sampled down towards it
     */
    public void DisplayImage(Context context, final String url, final ImageView imageView, final boolean reload, final int size) {
        // The size is part of the key, so one URL asked for at two sizes takes two memory entries
        // but only one disk file.
        final String key = url + "#" + size;
        imageViews.put(imageView, key);
        Bitmap bitmap = reload ? null : memoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder is set at once, so a reused view does not keep another row's picture
        // while the load runs.
        imageView.setImageResource(R.drawable.noimage);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url, reload, size);
                if (loaded != null) {
                    memoryCache.put(key, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later DisplayImage call on the same view has replaced the key, so this
                        // older result is dropped.
                        if (!key.equals(imageViews.get(imageView))) {
                            return;
                        }
                        if (loaded != null) {
                            imageView.setImageBitmap(loaded);
                        } else {
                            imageView.setImageResource(R.drawable.noimage);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url, boolean reload, int size) {
        // The file name comes only from the URL's hash, so every size of one image decodes from
        // the same downloaded original.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!reload && file.exists()) {
            Bitmap bitmap = decodeFile(file, size);
            // A cached file that cannot be decoded falls through to a fresh download.
            if (bitmap != null) {
                return bitmap;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // Any status other than 200 returns null and leaves the cached file untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // written aside, then renamed, so a load of the same url at another size never reads a half-written file
            File part = File.createTempFile("part", null, cacheDir);
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            } catch (IOException e) {
                part.delete();
                throw e;
            }
            part.renameTo(file);
            return decodeFile(file, size);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure deletes the cached file, so the next call downloads it again.
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Bitmap decodeFile(File file, int size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int scale = 1;
        // The scale doubles while both halved sides still reach size: a 2000 x 1500 image at size
        // 512 stops at scale 2 and decodes to 1000 x 750.
        while (bounds.outWidth / scale / 2 >= size && bounds.outHeight / scale / 2 >= size) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
