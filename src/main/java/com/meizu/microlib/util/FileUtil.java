/*
 * File helpers built on the application context from BaseLibProvider. copyUriToCache is the main
 * path: it builds a per-minute folder from getCacheDirPath, makes it with ensureDirectory, copies
 * the content stream in with writeStreamToFile and returns the new path, or null on any failure.
 * deleteFileAsync removes a file off the calling thread, and getUriForFile turns a file into a
 * content URI through BaseFileProvider.
 */
package com.meizu.microlib.util;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.meizu.baselib.log.Logger;
import com.meizu.microlib.BaseLibProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    /**
     * Returns at once; the delete runs later on an RxJava io() thread, and a path that does not
     * exist is skipped without error.
     */
    public static void deleteFileAsync(String path) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                e.onNext(false);
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onDeleted(aBoolean);
                    }

                    protected void onDeleted(Boolean deleted) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 确保当前的目录存在
     *
     * @param dir
     * @return
     */
    public static boolean ensureDirectory(File dir) {
        // Returns true when the directory already exists or mkdirs creates it along with any
        // missing parents, and false only when creation fails.
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                return true;
            }

            return false;
        }

        return true;
    }


    /**
     * 将输入流中的数据写入到文件中
     *
     * @param is
     * @param path
     * @return
     * @throws IOException
     */
    private static File writeStreamToFile(InputStream is, String path) throws IOException {
        // A null stream returns null without touching path; the caller keeps ownership of is and
        // must close it.
        File file = null;
        if (is != null) {
            byte[] buf = new byte[1024 * 8];
            file = new File(path);
            // Any existing file is deleted first so the copy always starts from an empty file.
            if (file.exists()) {
                file.delete();
            }

            // Copies in 8 KB chunks until read returns -1; on an IOException the trace is printed
            // and the exception rethrown, and finally still closes the output.
            OutputStream fos = new FileOutputStream(file);
            try {
                while (true) {
                    int l = is.read(buf);
                    if (l != -1) {
                        fos.write(buf, 0, l);
                    } else {
                        break;
                    }
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                fos.close();
            }
        }
        return file;
    }

    /**
     * 拷贝到cache里面
     *
     * @param uri
     * @return
     */
    public static String copyUriToCache(Uri uri, String postfix) {
        InputStream is = null;
        try {
            // The folder is computed once so the directory created and the file path agree even if
            // the minute changes between steps.
            String destPath = getCacheDirPath();
            // For example postfix "jpg" gives <external cache>/<date>/<time>/<current millis>.jpg.
            String destFilePath = destPath + "/" + System.currentTimeMillis() + "." + postfix;
            try {
                is = BaseLibProvider.getApplication().getContentResolver().openInputStream(uri);
                ensureDirectory(new File(destPath));
                writeStreamToFile(is, destFilePath);
                is.close();
                return destFilePath;
            } catch (Exception e) {
                Logger.logException(e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return null;
    }

    public static String getCacheDirPath() {
        // Both parts are formatted from the same now so the date and hour_minute folders match;
        // every minute gets a new folder.
        long now = System.currentTimeMillis();
        String date = new SimpleDateFormat("yyy_MM_dd").format(new Date(now));
        String time = new SimpleDateFormat("HH_mm").format(new Date(now));
        return BaseLibProvider.getApplication().getExternalCacheDir() + "/" + date + "/" + time;
    }

    public static Uri getUriForFile(File file) {
        try {
            Context context = BaseLibProvider.getApplication();
            if (context == null) return null;
            // The authority is the package name plus ".BaseFileProvider", which must match the
            // provider's registered authority; FileProvider throws for files outside its
            // configured paths, and that case returns null here.
            return BaseFileProvider.getUriForFile(context, context.getPackageName() + ".BaseFileProvider", file);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;

    }
}
