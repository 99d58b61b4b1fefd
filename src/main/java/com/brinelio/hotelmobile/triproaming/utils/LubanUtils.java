package com.brinelio.hotelmobile.triproaming.utils;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片压缩 (Luban). Pictures of 100 KB or less are passed on as they are.
 */
public class LubanUtils {

    /**
     * 压缩单个图片文件; the listener gets onStart, then onSuccess with the compressed file or
     * onError.
     */
    public static void compressFile(Context context, File file, OnCompressListener listener) {
        Luban.with(context)
                .load(file)
                .ignoreBy(100)
                .setCompressListener(listener)
                .launch();
    }
}
