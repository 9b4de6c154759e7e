package com.example.zonghenggongkao.Utils;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.example.zonghenggongkao.MyApplication;

import java.io.File;

/** Intents that hand a downloaded file to another app; the screens call it under three names. */
public class FileIntentUtils {
    public static Intent openFile(String path) {
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(MyApplication.getContext(), "com.example.zonghenggongkao.fileProvider", file),
                        type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static Intent getOpenFileIntent(String path) {
        return openFile(path);
    }

    public static Intent getFileIntent(String path) {
        return openFile(path);
    }

    /** The fixed name an office or text file at link is saved under, "myFile" and the extension the link ends with; null for any other link. */
    public static String downloadName(String link) {
        String[] extensions = {".ppt", ".pptx", ".txt", ".docx", ".doc", ".word"};
        for (int i = 0; i < extensions.length; i++) {
            if (link.endsWith(extensions[i])) {
                return "myFile" + extensions[i];
            }
        }
        return null;
    }
}
