// Stand-in for the Luban image compressor (not served): hears about one image's compression,
// always on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Compression of an image begins. */
    void onStart();

    /** The compressed JPEG (or the original file when it was already small enough). */
    void onSuccess(File file);

    void onError(Throwable e);
}
