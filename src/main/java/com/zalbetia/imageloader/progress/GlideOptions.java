/*
 * Gives each listed RequestOptions setter a twin that returns GlideOptions. Every twin forwards
 * its arguments to the base method of the same root name and casts the result, so a chain built
 * from these calls stays typed as GlideOptions. The twins carry suffixed names such as
 * centerCrop_3, so they overload and override nothing in RequestOptions. Calling a plain base name
 * on this class still returns the base type; only the suffixed calls keep the subtype. The cast
 * holds only while the base method hands back an object whose runtime class is GlideOptions, as it
 * does when it returns the receiver or an Object.clone copy of it.
 */
package com.zalbetia.imageloader.progress;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's generated options beside GlideRequest and GlideRequests: each setter of RequestOptions,
 * typed as GlideOptions so that the request's option chain keeps this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Merges the settings of the given options into these through the base apply. The argument may
   * be a plain RequestOptions, but the result is cast back, so the chain continues as
   * GlideOptions.
   */
  @NonNull
  @CheckResult
  public GlideOptions apply_2(@NonNull RequestOptions options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * centerCrop_3, centerInside_3, circleCrop_3 and fitCenter_3 route to the base methods of those
   * names. The optional twins further down route to the base optional methods instead, so the two
   * families differ in more than their names.
   */
  @NonNull
  @CheckResult
  public GlideOptions centerCrop_3() {
    return (GlideOptions) super.centerCrop();
  }

  @NonNull
  @CheckResult
  public GlideOptions centerInside_3() {
    return (GlideOptions) super.centerInside();
  }

  @NonNull
  @CheckResult
  public GlideOptions circleCrop_3() {
    return (GlideOptions) super.circleCrop();
  }

  /**
   * The wildcard accepts any class at compile time. A class that does not suit the request's
   * target type is therefore not caught by the compiler here.
   */
  @NonNull
  @CheckResult
  public GlideOptions decode_3(@NonNull Class<?> clazz) {
    return (GlideOptions) super.decode(clazz);
  }

  @NonNull
  @CheckResult
  public GlideOptions disallowHardwareConfig_3() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  @NonNull
  @CheckResult
  public GlideOptions diskCacheStrategy_3(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  public GlideOptions dontAnimate_3() {
    return (GlideOptions) super.dontAnimate();
  }

  @NonNull
  @CheckResult
  public GlideOptions dontTransform_3() {
    return (GlideOptions) super.dontTransform();
  }

  @NonNull
  @CheckResult
  public GlideOptions downsample_3(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  public GlideOptions encodeFormat_3(@NonNull Bitmap.CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  /**
   * The 0 to 100 bound on quality is an androidx annotation that lint reads. It is not checked at
   * run time, so a value outside it reaches the base encodeQuality unchanged; the same holds for
   * the bounds on frame_3 and timeout_3.
   */
  @NonNull
  @CheckResult
  public GlideOptions encodeQuality_3(@IntRange(from = 0, to = 100) int quality) {
    return (GlideOptions) super.encodeQuality(quality);
  }

  /**
   * The Drawable and resource-id forms of error, fallback and placeholder each get their own
   * suffix (_4 and _5). The caller therefore picks the form by name rather than by overload
   * resolution, and a null Drawable is passed through the _4 form.
   */
  @NonNull
  @CheckResult
  public GlideOptions error_4(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @NonNull
  @CheckResult
  public GlideOptions error_5(@DrawableRes int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @NonNull
  @CheckResult
  public GlideOptions fallback_4(@Nullable Drawable drawable) {
    return (GlideOptions) super.fallback(drawable);
  }

  @NonNull
  @CheckResult
  public GlideOptions fallback_5(@DrawableRes int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
  }

  @NonNull
  @CheckResult
  public GlideOptions fitCenter_3() {
    return (GlideOptions) super.fitCenter();
  }

  @NonNull
  @CheckResult
  public GlideOptions format_3(@NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  @NonNull
  @CheckResult
  public GlideOptions frame_3(@IntRange(from = 0) long value) {
    return (GlideOptions) super.frame(value);
  }

  @NonNull
  @CheckResult
  public GlideOptions onlyRetrieveFromCache_3(boolean onlyFromCache) {
    return (GlideOptions) super.onlyRetrieveFromCache(onlyFromCache);
  }

  @NonNull
  @CheckResult
  public GlideOptions optionalCenterCrop_3() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  public GlideOptions optionalCenterInside_3() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  public GlideOptions optionalCircleCrop_3() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @NonNull
  @CheckResult
  public GlideOptions optionalFitCenter_3() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  public GlideOptions optionalTransform_4(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  /**
   * T binds the resource class to the transformation's type, so a Transformation<Bitmap> can only
   * be paired with Bitmap.class; transform_5 keeps the same pairing.
   */
  @NonNull
  @CheckResult
  public <T> GlideOptions optionalTransform_5(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    return (GlideOptions) super.optionalTransform(resourceClass, transformation);
  }

  /**
   * override_4 sets width and height apart, while override_5 hands one size to the base
   * override(int), which uses it for both sides.
   */
  @NonNull
  @CheckResult
  public GlideOptions override_4(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @NonNull
  @CheckResult
  public GlideOptions override_5(int size) {
    return (GlideOptions) super.override(size);
  }

  @NonNull
  @CheckResult
  public GlideOptions placeholder_4(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @NonNull
  @CheckResult
  public GlideOptions placeholder_5(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  public GlideOptions priority_3(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  /**
   * T makes the compiler reject a value whose type does not match the option's declared type.
   */
  @NonNull
  @CheckResult
  public <T> GlideOptions set_3(@NonNull Option<T> option, @NonNull T value) {
    return (GlideOptions) super.set(option, value);
  }

  @NonNull
  @CheckResult
  public GlideOptions signature_3(@NonNull Key key) {
    return (GlideOptions) super.signature(key);
  }

  /**
   * The multiplier is marked for the closed range 0.0 to 1.0, which this class does not enforce.
   */
  @NonNull
  @CheckResult
  public GlideOptions sizeMultiplier_3(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  public GlideOptions skipMemoryCache_3(boolean skip) {
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  @NonNull
  @CheckResult
  public GlideOptions theme_3(@Nullable Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @NonNull
  @CheckResult
  public GlideOptions timeout_3(@IntRange(from = 0) int timeout) {
    return (GlideOptions) super.timeout(timeout);
  }

  @NonNull
  @CheckResult
  public GlideOptions transform_4(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @NonNull
  @CheckResult
  public <T> GlideOptions transform_5(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    return (GlideOptions) super.transform(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @SafeVarargs
  public final GlideOptions transforms_3(@NonNull Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  @NonNull
  @CheckResult
  public GlideOptions useAnimationPool_3(boolean toggle) {
    return (GlideOptions) super.useAnimationPool(toggle);
  }

  @NonNull
  @CheckResult
  public GlideOptions useUnlimitedSourceGeneratorsPool_3(boolean enabled) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(enabled);
  }
}
