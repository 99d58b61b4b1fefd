// Stand-in for the chat SDK (not served): the folders where the chat keeps the files of the
// signed-in account (images taken for a message). initDirs makes the image folder under the app's
// files folder: chat/<app key>/<user>/image. Until then getImagePath answers chat/image under the
// system temp folder.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;

    private File imagePath = new File(System.getProperty("java.io.tmpdir"), "chat/image");

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public void initDirs(String appKey, String user, Context context) {
        File base = new File(new File(context.getFilesDir(), "chat"), appKey.replace('#', '_') + File.separator + user);
        imagePath = new File(base, "image");
        //noinspection ResultOfMethodCallIgnored
        imagePath.mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }
}
