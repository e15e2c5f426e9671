/*
 * Reads external images from MediaStore on an io thread and delivers each result list to the view
 * on the main thread. loadPaths builds one entry per folder, with a combined entry at the front,
 * and loadImages lists images newest-modified first, either all or one folder's. Each call starts
 * its own query and subscription, and each emits a single list.
 */
package com.meizu.cropview.pickImage;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.cropview.widget.ViewItem;
import com.meizu.microlib.BaseLibProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickImagePresenter extends BasePresenter<PickImageContract.PickImageView> {
    /**
     * Each folder entry uses the DATA value of its grouped row as its file name, the folder name
     * as its path, and the row count as its num.
     */
    public void loadPaths() {
        // subscribeOn moves the query to an io thread, while observeOn delivers onNext to the main
        // thread, where the view is updated.
        Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> e) throws Exception {
                // The cursor columns are read by index below: 0 is the file path, 1 is the folder
                // name, 2 is the count and 3 is the date added.
                String[] columns = {
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        "count(*)",
                        MediaStore.Images.Media.DATE_ADDED,
                };
                // closes the WHERE clause early so that rows are grouped per bucket
                String selection = "1=1) group by ( "
                        + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
                String sort = MediaStore.Images.Media.DATE_ADDED + " desc";
                Cursor c = BaseLibProvider.getApplication().getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                columns, selection, null, sort);
                List paths = new ArrayList<>();
                if (c != null) {
                    while (c.moveToNext()) {
                        String path = c.getString(1);
                        // Rows with an empty folder name are skipped.
                        if (!TextUtils.isEmpty(path) && !paths.contains(path)) {
                            ViewItem item = new ViewItem(c.getString(0));
                            item.setPath(path);
                            item.setNum(c.getInt(2));
                            paths.add(item);
                        }
                    }
                    c.close();
                }

                // Worked case: folders with 10 and 5 images produce a first entry labelled "全部"
                // with num 15, which shows the first folder's image. PickImageActivity treats
                // index 0 as this entry.
                if (paths.size() > 0) {
                    int num = 0;
                    for (int i = 0; i < paths.size(); i++) {
                        ViewItem item = (ViewItem) paths.get(i);
                        num += item.getNum();
                    }
                    ViewItem firstItem = new ViewItem(((ViewItem) paths.get(0)).getFileName());
                    firstItem.setPath("全部");
                    firstItem.setNum(num);
                    paths.add(0, firstItem);
                }
                e.onNext(paths);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List list) {
                        getView().showPaths(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Query errors are only logged; the view keeps whatever it showed before.
                        Logger.error(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An empty or null bucketName lists all images. selectedItems may be null, in which case every
     * row gets a new ViewItem.
     */
    public void loadImages(final String bucketName, final HashMap<String, ViewItem> selectedItems) {

        Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> e) throws Exception {
                String[] columns = {
                        MediaStore.Images.Media.DATA, //图片在外部存储中的存放路径
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //图片所在文件夹名称
                        MediaStore.Images.Media.MIME_TYPE,  //mime类型
                        MediaStore.Images.Media.SIZE,  //图片大小
                        MediaStore.Images.Media.DATE_MODIFIED, //修改时间
                        MediaStore.Images.Media._ID,
                };

                String selection = null;
                String[] selectionArgs = new String[] {
                        bucketName,
                };

                // Without a folder name, both selection and selectionArgs are dropped, so the
                // query is unfiltered.
                if (TextUtils.isEmpty(selectionArgs[0])) {
                    selection =  null;
                    selectionArgs =  null;
                } else {
                    // The folder name is bound as a parameter rather than joined into the clause.
                    selection =  MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
                }
                String sort = MediaStore.Images.Media.DATE_MODIFIED + " desc";

                //获取EXTERNAL路径中的表名为Media.EXTERNAL_CONTENT_URI的表
                //按照修改时间倒序排列
                Cursor c = BaseLibProvider.getApplication().getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                columns, selection, selectionArgs, sort);
                List files = new ArrayList(); //将遍历到的文件保存在数组files中

                if (c != null) {
                    while (c.moveToNext()) {
                        String file = c.getString(0);
                        String bucket = c.getString(1);
                        String mime = c.getString(2);
                        if (!TextUtils.isEmpty(file)) {
                            // Selected items are looked up by file path and reused as the
                            // activity's own objects, so their checked state and number carry
                            // over. Reused items are not given a new Uri.
                            if (selectedItems != null && selectedItems.containsKey(file)) {
                                files.add(selectedItems.get(file));
                            } else {
                                ViewItem item = new ViewItem(file);
                                // The size is read only for the log line.
                                long size =  c.getLong(3);
                                String id = c.getString(5);
                                // The content Uri is built from the row's _ID under the external
                                // images table.
                                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                item.setUri(uri);
                                files.add(item);
                                Logger.log("-->file", file + "," + bucket + "," + mime + "," + size + "," + uri.toString());
                            }
                        }
                    }
                    c.close();
                }
                e.onNext(files);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List list) {
                        getView().showImages(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
