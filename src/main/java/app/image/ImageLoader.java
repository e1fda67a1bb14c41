package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a picture from a URL into an ImageView: with(context).load(url).into(imageView). The
 * download and decoding run on the network pool, the bitmap is set on the main thread.
 */
public class ImageLoader {

    public final Context context;
    public String url;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /**
     * An empty URL or a missing view loads nothing; a failed load leaves the view as it is.
     */
    public void into(ImageView imageView) {
        final String imageUrl = url;
        if (imageView == null || Kits.Empty.check(imageUrl)) return;
        AppExecutors.getInstance().networkIO().execute(() -> {
            Bitmap bitmap = null;
            try {
                URLConnection connection = new URL(imageUrl).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream is = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } catch (Exception e) {
                LogTool.e(e);
            }
            if (bitmap == null) return;
            final Bitmap result = bitmap;
            MainLooper.getInstance().post(() -> {
                if (!ContextUtil.isDestroy(context)) imageView.setImageBitmap(result);
            });
        });
    }
}
