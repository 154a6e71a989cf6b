/*
 * Dagger factory that returns a new PhotoView from CallModule on each get. A null result makes
 * checkNotNull throw a NullPointerException, and b returns the same view without its type.
 */
package com.solrador.android.patient.flow.visitation.call.di;

import com.solrador.android.patient.flow.visitation.call.view.PhotoView;

public final class PhotoViewFactory implements dagger.internal.Factory {
  private final CallModule module;

  public PhotoViewFactory(CallModule module) {
    assert module != null;
    this.module = module;
  }

  public PhotoView get() {
    return (PhotoView) dagger.internal.Preconditions.checkNotNull(
        module.newPhotoView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public Object b() {
    return get();
  }

  public static dagger.internal.Factory create(CallModule module) {
    return new PhotoViewFactory(module);
  }
}
