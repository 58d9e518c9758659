/*
 * Registers the BoneIcon text component, pairing a ReactTextView with BoneIconShadowNode so icon
 * glyphs are laid out like React Native text. Shadow nodes take the font family given to
 * setDefaultFontFamily, so that call only affects nodes created after it. On the localData path,
 * updateLocalData builds the Spannable from the attributedString map and measure hands sizing to
 * TextLayoutManager. updateExtraData and onAfterUpdateTransaction then push the resulting text
 * update into the view.
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.icon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;
import com.facebook.react.views.text.ReactTextAnchorViewManager;
import com.facebook.react.views.text.ReactTextUpdate;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.TextAttributeProps;
import com.facebook.react.views.text.TextInlineImageSpan;
import com.facebook.react.views.text.TextLayoutManager;
import com.facebook.yoga.YogaMeasureMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public class BoneIconViewManager
        extends ReactTextAnchorViewManager<ReactTextView, BoneIconShadowNode> {

    /**
     * Null until setDefaultFontFamily runs; each new shadow node takes whatever value is current
     * then.
     */
    String defaultFontFamily;

    @Override
    public String getName() {
        return "BoneIcon";
    }

    public void setDefaultFontFamily(String fontFamily) {
        this.defaultFontFamily = fontFamily;
    }

    @Override
    public ReactTextView createViewInstance(ThemedReactContext context) {
        return new ReactTextView(context);
    }

    @Override
    public BoneIconShadowNode createShadowNodeInstance() {
        return new BoneIconShadowNode(defaultFontFamily);
    }

    @Override
    public Class<BoneIconShadowNode> getShadowNodeClass() {
        return BoneIconShadowNode.class;
    }

    @Override
    public Map<String, String> getNativeProps() {
        // Collects the @ReactProp names of both this manager and the shadow node, so icon is
        // listed alongside the view props.
        return ViewManagerPropertyUpdater.getNativeProps(getClass(), BoneIconShadowNode.class);
    }

    @Override
    public void updateExtraData(ReactTextView view, Object extraData) {
        ReactTextUpdate update = (ReactTextUpdate) extraData;
        // Spans with inline images are given this view before the new text is set.
        if (update.containsImages()) {
            TextInlineImageSpan.possiblyUpdateInlineImageSpans(update.getText(), view);
        }
        view.setText(update);
    }

    @Override
    protected void onAfterUpdateTransaction(ReactTextView view) {
        super.onAfterUpdateTransaction(view);
        // Called after super so the view refreshes once all props in the batch are applied.
        view.updateView();
    }

    @Override
    public Object updateLocalData(
            ReactTextView view,
            ReactStylesDiffMap props,
            ReactStylesDiffMap localData) {
        ReadableMap attributedString = localData.getMap("attributedString");

        Spannable spanned = createSpannable(view, attributedString);
        // The spannable is set on the view directly as well as returned inside the update.
        view.setSpanned(spanned);

        TextAttributeProps textAttributes = new TextAttributeProps(props);
        // Padding and text alignment come from the current props; the remaining arguments are
        // constants, so every update is built the same way.
        return new ReactTextUpdate(
                spanned,
                -1,
                false,
                textAttributes.getStartPadding(),
                textAttributes.getTopPadding(),
                textAttributes.getEndPadding(),
                textAttributes.getBottomPadding(),
                textAttributes.getTextAlign(),
                1,
                0);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // The native event topTextLayout is delivered to the JS prop onTextLayout.
        return MapBuilder.of("topTextLayout", MapBuilder.of("registrationName", "onTextLayout"));
    }

    @Override
    public long measure(
            ReactContext context,
            ReadableNativeMap localData,
            ReadableNativeMap props,
            float width,
            YogaMeasureMode widthMode,
            float height,
            YogaMeasureMode heightMode) {
        // localData and props are passed through unchanged, so an icon measures exactly like plain
        // text.
        return TextLayoutManager.measureText(context, localData, props, width, widthMode, height, heightMode);
    }

    // TextLayoutManager keeps this helper private, so it is reached by reflection
    private Spannable createSpannable(ReactTextView view, ReadableMap data) {
        try {
            Method getOrCreate = TextLayoutManager.class
                    .getDeclaredMethod("getOrCreateSpannableForText", Context.class, ReadableMap.class);
            getOrCreate.setAccessible(true);
            // The method is static, hence the null receiver; it returns the Spannable built from
            // the attributedString map.
            return (Spannable) getOrCreate.invoke(null, view.getContext(), data);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Any reflection failure is only printed, and the icon then renders as empty text.
        return new SpannableString("");
    }
}
