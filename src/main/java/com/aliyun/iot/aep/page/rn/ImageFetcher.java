/*
 * Starts Fresco image-pipeline requests for ImageInfo targets of type Image and ignores any other
 * type. Both methods build the same high-priority request, which may go as far as a full fetch.
 * prefetchImage only fills the disk cache and reports to an optional callback off the UI thread.
 * fetchImage asks for the decoded image, delivers results on the UI thread and returns the data
 * source to the caller.
 */
package com.aliyun.iot.aep.page.rn;

import com.aliyun.alink.page.rn.loading.ImageInfo;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片预加载
 */
public class ImageFetcher {

    /**
     * Created once for the class; its background executor runs the prefetch callbacks.
     */
    private static final DefaultExecutorSupplier sExecutorSupplier = new DefaultExecutorSupplier(1);

    public static void prefetchImage(ImageInfo target, BaseDataSubscriber callback) {
        if (target != null && target.getType() == ImageInfo.ImageType.Image) {

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // FULL_FETCH as the lowest permitted level lets the request go past the memory and
            // disk caches to the image's source.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(target.getUri())
                    .setRequestPriority(Priority.HIGH) // 设置请求优先级
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH) // 设置最低请求等级
                    .build();
            // Nothing is returned, so only the callback learns whether the prefetch succeeded.
            DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(imageRequest, null);

            if (callback != null) {
                // The callback runs on a background executor, not the UI thread. One supplier is
                // shared by every call that has a callback.
                dataSource.subscribe(callback, sExecutorSupplier.forBackgroundTasks());
            }
        }
    }

    public static DataSource<CloseableReference<CloseableImage>> fetchImage(ImageInfo target, BaseDataSubscriber callback) {
        if (target == null || target.getType() != ImageInfo.ImageType.Image) {
            // A missing or non-image target yields null, so callers must check the result before
            // using it.
            return null;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(target.getUri())
                .setRequestPriority(Priority.HIGH) // 设置请求优先级
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH) // 设置最低请求等级
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
        // The callback runs on the UI thread, directly when results arrive there and posted
        // otherwise.
        dataSource.subscribe(callback, UiThreadImmediateExecutorService.getInstance());

        // The caller keeps the data source and can close it to cancel the request or release the
        // decoded image.
        return dataSource;
    }
}
