/*
 * Subclasses Glide's RequestManager so that the builders it gives out are GlideRequest objects and
 * the options it keeps are GlideOptions. as() is the only place here where a GlideRequest is
 * constructed. The other as*, download and load overrides call the superclass and cast its result,
 * which works only while those superclass paths build through as(). setRequestOptions converts
 * plain RequestOptions before storing them.
 */
package com.zalbetia.imageloader.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 修改 RequestManager 对象返回值，使得 GlideOption/GlideRequest 链式调用
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @Override
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Uses the manager's inherited glide and context fields and passes this manager, so every
    // builder made here belongs to this manager.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    // No builder is made in this method. The cast relies on the superclass creating it through the
    // as() override above.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<File> download(@Nullable Object model) {
    // Returns a File-typed builder with the model set. Its cast depends on as() in the same way as
    // the as* methods.
    return (GlideRequest<File>) super.download(model);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @NonNull
  @Override
  @Deprecated
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Object model) {
    // Every load overload returns a Drawable-typed builder and casts the superclass result. Each
    // depends on the builder having been made by as().
    return (GlideRequest<Drawable>) super.load(model);
  }

  // 设置请求配置时统一转换为 GlideOptions
  @Override
  public void setRequestOptions(@NonNull RequestOptions toSet) {
    // Whatever reaches super.setRequestOptions through this override is a GlideOptions. A plain
    // RequestOptions is first carried into a fresh GlideOptions via apply_2, while a GlideOptions is
    // passed on as the same object.
    if(toSet instanceof GlideOptions ) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply_2(toSet));
    }
  }

  @NonNull
  @Override
  @SuppressLint("CheckResult")
  public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
    // Returned typed as GlideRequests so that chaining keeps the subclass type. The cast assumes
    // the superclass returns this manager.
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  @Override
  public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
    // Same cast as setDefaultRequestOptions above. It assumes the superclass returns this manager.
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

}
