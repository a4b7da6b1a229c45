package base.util.common.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrotro.cellbook.app.App;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.mozilla.universalchardet.UniversalDetector;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * File, text, key, network and window helpers shared by the screens. Bare file names are kept in
 * the app's files directory.
 */
public final class Utils {

    private Utils() {
    }

    // InputStream.transferTo needs Android API 33, above this app's minimum.
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    public static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        return out.toString("UTF-8");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    // Drops the ideographic-space indents and carriage returns that the chapter splitter leaves.
    public static String formatText(String text) {
        return text == null ? null : text.replace("\u3000", "").replace("\r", "").trim();
    }

    // Copies an asset into the files directory under the same name.
    public static void copyAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            copy(in, out);
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static void createFile(String path) throws IOException {
        new File(path).createNewFile();
    }

    // Unpacks the tar archive's files into the folder that holds it.
    public static void extractTar(String path) throws IOException {
        File dir = new File(path).getParentFile();
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new FileInputStream(path), "UTF-8")) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                        copy(tar, out);
                    }
                }
            }
        }
    }

    public static byte[] readBytes(String path, int length) throws IOException {
        byte[] bytes = new byte[length];
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.readFully(bytes);
        }
        return bytes;
    }

    // The AES-128 key is the first 16 bytes of the SHA-256 digest of the given text.
    public static SecretKeySpec createKey(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(toBytes(text));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static String detectCharset(String path) throws IOException {
        return UniversalDetector.detectCharset(new File(path));
    }

    public static void writeFile(String name, byte[] bytes) throws IOException {
        try (OutputStream out = App.instance.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(bytes);
        }
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static Connection connect(String url) {
        return Jsoup.connect(url);
    }

    // Posted to the main thread, so background work may call it.
    public static void showToast(int resId) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.instance, resId, Toast.LENGTH_SHORT).show());
    }

    // A negative value hands the window back to the system brightness.
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
