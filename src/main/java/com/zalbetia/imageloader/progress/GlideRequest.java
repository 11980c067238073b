/*
 * Wraps Glide's RequestBuilder so that each chained call returns a GlideRequest instead of the
 * base builder type, which lets option calls and load calls mix in one chain. The plain overrides
 * call the superclass and cast its result. The suffixed methods change the builder's own
 * requestOptions field. If getMutableOptions() already gives a GlideOptions, they call the
 * matching GlideOptions method on that object. Otherwise they first copy the current options into
 * a new GlideOptions through apply_2. In both cases they store the result back and return this
 * same builder.
 */
package com.zalbetia.imageloader.progress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 对 RequestBuilder 的系列补充包装调用，实现了通过 RequestManager 对象优雅地构建带不同配置的图片加载对象
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Takes builder state from other while switching the result type to transcodeClass.
   * getDownloadOnlyRequest() uses this to turn the current request into one typed as File.
   */
  public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Creates a fresh builder bound to a Glide instance, its request manager and a Context.
   * GlideRequests.as() calls this with the resource class it is asked for, and that class becomes
   * TranscodeType.
   */
  public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  // 构建仅下载文件的请求
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<File> getDownloadOnlyRequest() {
    // Builds a second builder typed as File from this one's state, then applies
    // RequestBuilder.DOWNLOAD_ONLY_OPTIONS to it. Going through apply_2 rather than apply keeps the
    // result typed as a GlideRequest.
    return new GlideRequest<>(File.class, this).apply_2(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
    // The cast holds only if the superclass returns this same builder and not a new one, so the
    // chain keeps working on one object.
    return (GlideRequest<TranscodeType>) super.addListener(listener);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> apply_2(@NonNull RequestOptions requestOptions) {
    // Calls super.apply and not this class's apply, because apply below forwards here. Going
    // through this.apply would call back into itself without end. The cast again assumes the
    // superclass returns this builder.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error_2(@Nullable Drawable drawable) {
    // The type test runs on whatever getMutableOptions() returns, and in this branch that same
    // object gets error_4. Its result becomes the new requestOptions.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).error_4(drawable);
    } else {
      // When the options are not a GlideOptions, the requestOptions field is first copied into a
      // new GlideOptions through apply_2 so earlier settings carry over, and only then is the
      // error drawable set. For example, a builder that already had override(100, 100) still has
      // that size after error_2(d).
      requestOptions = new GlideOptions().apply_2(requestOptions).error_4(drawable);
    }
    // Returns this builder and not a copy, so the change is already in place even if a caller
    // drops the return value despite @CheckResult.
    return this;
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // The lower bound lets transition options written for a supertype be used. For example,
    // options for Drawable fit a builder whose TranscodeType is a subclass of Drawable.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    // Object.clone keeps the runtime class. So if the superclass clone goes through it, the copy
    // is a GlideRequest and this cast succeeds.
    return (GlideRequest<TranscodeType>) super.clone();
  }


  // 以下均为链式调用，返回 GlideRequest 以便继续链式调用

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback_3(@DrawableRes int resourceId) {
    // Resource-id form of the fallback, sent to fallback_5. fallback_2 takes a Drawable and goes
    // to fallback_4 instead.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).fallback_5(resourceId);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).fallback_5(resourceId);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public <T> GlideRequest<TranscodeType> optionalTransform_3(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    // Tied to one resource class through T, so the Transformation's type must match the class
    // passed. optionalTransform_2 below covers only Bitmap.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform_5(resourceClass, transformation);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).optionalTransform_5(resourceClass, transformation);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override_3(int size) {
    // Single-size form sent to override_5. override_2 sends a separate width and height to
    // override_4.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).override_5(size);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).override_5(size);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder_3(@DrawableRes int resourceId) {
    // Resource-id form of the placeholder, sent to placeholder_5. placeholder_2 takes a Drawable
    // and uses placeholder_4.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).placeholder_5(resourceId);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).placeholder_5(resourceId);
    }
    return this;
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    // Takes a builder prepared separately as the thumbnail. The cast assumes the superclass
    // returns this builder, not the thumbnail builder.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  @SuppressWarnings("unchecked")
  @SafeVarargs
  @NonNull
  @Override
  @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
  }

  @NonNull
  @CheckResult
  public <T> GlideRequest<TranscodeType> transform_3(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    // Same shape as optionalTransform_3 but sent to transform_5. The Class argument fixes T, so a
    // Transformation for another type does not compile.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).transform_5(resourceClass, transformation);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).transform_5(resourceClass, transformation);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error_3(@DrawableRes int resourceId) {
    // Resource-id counterpart of error_2. It uses the same copy-or-reuse branch but calls error_5.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).error_5(resourceId);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).error_5(resourceId);
    }
    return this;
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // A float thumbnail setting passed to the superclass's thumbnail handling. This is separate
    // from sizeMultiplier_2, which goes into the options.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
    // Takes a whole builder as the error request. error_2 and error_3 differ: they store only a
    // drawable or resource id in the options.
    return (GlideRequest<TranscodeType>) super.error(errorBuilder);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // Most general load overload. The typed overloads below let a call with a Bitmap, String, Uri
    // or similar pick a method that already returns GlideRequest, with no cast needed by the
    // caller.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@DrawableRes @RawRes Integer resourceId) {
    // The id is a boxed Integer, so null is accepted by the signature. It is handed to the
    // superclass unchanged.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    // Stays deprecated to match the method it overrides, and deprecation warnings are suppressed
    // for the super call.
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @CheckResult
  public RequestBuilder apply(@NonNull RequestOptions requestOptions) {
    return apply_2(requestOptions);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> centerCrop_2() {
    // A first call on a builder whose options are plain RequestOptions takes the else branch.
    // After that, requestOptions holds the object returned by centerCrop_3.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).centerCrop_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).centerCrop_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> centerInside_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).centerInside_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).centerInside_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> circleCrop_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).circleCrop_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).circleCrop_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> decode_2(@NonNull Class<?> clazz) {
    // The class passed is stored as the decode setting in the options. The builder's TranscodeType
    // does not change, as the return type shows.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).decode_3(clazz);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).decode_3(clazz);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> disallowHardwareConfig_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).disallowHardwareConfig_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).disallowHardwareConfig_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy_2(@NonNull DiskCacheStrategy strategy) {
    // The strategy is @NonNull and goes to diskCacheStrategy_3 unchanged. This method checks
    // nothing itself.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy_3(strategy);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).diskCacheStrategy_3(strategy);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontAnimate_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).dontAnimate_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontTransform_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).dontTransform_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).dontTransform_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> downsample_2(@NonNull DownsampleStrategy strategy) {
    // The DownsampleStrategy is only recorded in the options here. Nothing is decoded until the
    // request runs.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).downsample_3(strategy);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).downsample_3(strategy);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeFormat_2(@NonNull Bitmap.CompressFormat format) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).encodeFormat_3(format);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).encodeFormat_3(format);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeQuality_2(@IntRange(from = 0, to = 100) int quality) {
    // The 0 to 100 range is declared for lint only. The int passes to encodeQuality_3 unchanged,
    // and no check is made here.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).encodeQuality_3(quality);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).encodeQuality_3(quality);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback_2(@Nullable Drawable drawable) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).fallback_4(drawable);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).fallback_4(drawable);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fitCenter_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).fitCenter_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).fitCenter_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> format_2(@NonNull DecodeFormat format) {
    // Stores the decode format in the options. Unlike encodeFormat_2 above, which takes a
    // Bitmap.CompressFormat, this takes a DecodeFormat.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).format_3(format);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).format_3(format);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> frame_2(@IntRange(from = 0) long value) {
    // At least 0 is declared by annotation only, and the long goes to frame_3 as given.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).frame_3(value);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).frame_3(value);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache_2(boolean onlyFromCache) {
    // The flag is forwarded as given. Passing false still runs the branch, so a plain
    // RequestOptions is converted even when nothing is enabled.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache_3(onlyFromCache);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).onlyRetrieveFromCache_3(onlyFromCache);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).optionalCenterCrop_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).optionalCenterInside_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCircleCrop_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalCircleCrop_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).optionalCircleCrop_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter_2() {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter_3();
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).optionalFitCenter_3();
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalTransform_2(@NonNull Transformation<Bitmap> transformation) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform_4(transformation);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).optionalTransform_4(transformation);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override_2(int width, int height) {
    // Width comes first, then height. For example, override_2(200, 100) asks for a target 200 wide
    // and 100 high.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).override_4(width, height);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).override_4(width, height);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder_2(@Nullable Drawable drawable) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).placeholder_4(drawable);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).placeholder_4(drawable);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> priority_2(@NonNull Priority priority) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).priority_3(priority);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).priority_3(priority);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public <T> GlideRequest<TranscodeType> set_2(@NonNull Option<T> option, @NonNull T value) {
    // T ties the value's type to the Option's type, so a mismatched pair does not compile. Both go
    // to set_3 together.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).set_3(option, value);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).set_3(option, value);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> signature_2(@NonNull Key key) {
    // The key is @NonNull and stored through signature_3. Like every suffixed method, it changes
    // this builder in place.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).signature_3(key);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).signature_3(key);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier_2(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The 0.0 to 1.0 range is declared for lint only, and the float reaches sizeMultiplier_3
    // unchanged.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).sizeMultiplier_3(sizeMultiplier);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).sizeMultiplier_3(sizeMultiplier);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache_2(boolean skip) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache_3(skip);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).skipMemoryCache_3(skip);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> theme_2(@Nullable Resources.Theme theme) {
    // Theme is @Nullable, so null is passed on to theme_3 as it is.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).theme_3(theme);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).theme_3(theme);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> timeout_2(@IntRange(from = 0) int timeout) {
    // 0 or more is declared by annotation only, and the int reaches timeout_3 unchanged.
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).timeout_3(timeout);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).timeout_3(timeout);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transform_2(@NonNull Transformation<Bitmap> transformation) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).transform_4(transformation);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).transform_4(transformation);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transforms_2(@NonNull Transformation<Bitmap>... transformations) {
    if(getMutableOptions() instanceof GlideOptions ) {
      // The varargs array is passed on as one argument, so the transformations keep the order the
      // caller listed them in.
      requestOptions = ((GlideOptions) getMutableOptions()).transforms_3(transformations);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).transforms_3(transformations);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> useAnimationPool_2(boolean toggle) {
    if(getMutableOptions() instanceof GlideOptions ) {
      requestOptions = ((GlideOptions) getMutableOptions()).useAnimationPool_3(toggle);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).useAnimationPool_3(toggle);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool_2(boolean enabled) {
    if(getMutableOptions() instanceof GlideOptions ) {
      // Last of the suffixed setters. It follows the same pattern: reuse a GlideOptions if
      // present, otherwise copy first, then store and return this.
      requestOptions = ((GlideOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool_3(enabled);
    } else {
      requestOptions = new GlideOptions().apply_2(requestOptions).useUnlimitedSourceGeneratorsPool_3(enabled);
    }
    return this;
  }

}
