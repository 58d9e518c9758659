// Stand-in for the RN view package's image view manager ("BoneImage"): shows the image at the "src" uri
// (file, content or android.resource uris).
package com.aliyun.alink.sdk.rn.external.viewmanagers.image;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactImageManager extends SimpleViewManager<ImageView> {
    @Override
    public String getName() {
        return "BoneImage";
    }

    @Override
    protected ImageView createViewInstance(ThemedReactContext context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @ReactProp(name = "src")
    public void setSrc(ImageView view, String src) {
        view.setImageURI(src == null ? null : Uri.parse(src));
    }
}
