package com.alibaba.sdk.android.oss.microssm;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * What UpLoadServices reports for one upload, on the main thread.
 */
public interface PutStatusCallback {
    void onProgress(int present);

    /** The uploaded image's URL. */
    void onSucess(String imgUrl);

    /** Either argument may be null. */
    void OnFailure(ClientException clienterror, ServiceException serviceerror);
}
