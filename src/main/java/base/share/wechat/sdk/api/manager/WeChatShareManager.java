/*
 * Hands text or a picture to WeChat through ACTION_SEND intents pinned to its package and started
 * from the application context. sharePicture resolves the file, can swap it for a compressed JPEG
 * copy, and shares it through the app's FileProvider. isWeChatInstalled should be checked first,
 * because send starts the intent with no fallback.
 */
package base.share.wechat.sdk.api.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares to WeChat, another app: through the package manager and send intents to it.
 */
public class WeChatShareManager {

    public static final String WECHAT = "com.tencent.mm";

    private static final WeChatShareManager instance = new WeChatShareManager();

    public static WeChatShareManager getInstance() {
        return instance;
    }

    private static Context context() {
        return HSApplication.getContext();
    }

    public boolean isWeChatInstalled() {
        try {
            context().getPackageManager().getPackageInfo(WECHAT, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareText(String text) {
        send(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    /** Shares a picture (a path, or a file of the app's files); compressed, it goes as a JPEG. */
    public void sharePicture(String fileName, boolean compress) {
        // A leading / means an absolute path; a name such as pic.png means that file under
        // getFilesDir().
        File file = fileName.startsWith("/") ? new File(fileName) : new File(context().getFilesDir(), fileName);
        if (compress) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // This is one fixed cache file, so each compressed share overwrites the last.
            File compressed = new File(context().getCacheDir(), "share.jpg");
            // If the picture cannot be decoded or the write fails, file still points at the
            // original, and that is shared.
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(compressed)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    file = compressed;
                } catch (IOException ignored) {
                }
            }
        }
        // A file Uri may not leave the app, so the picture goes out through the app's FileProvider.
        Uri uri = FileProvider.getUriForFile(context(), context().getPackageName() + ".fileprovider", file);
        // The read grant lets WeChat open the content Uri. getUriForFile above throws if the
        // authority does not match the declared provider or the file lies outside the paths it
        // shares.
        send(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void send(Intent intent) {
        // NEW_TASK is needed because the intent is started from the application context rather
        // than an activity.
        intent.setPackage(WECHAT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }
}
