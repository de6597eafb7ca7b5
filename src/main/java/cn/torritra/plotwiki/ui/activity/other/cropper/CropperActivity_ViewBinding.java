/*
 * Fills the two button fields of a CropperActivity from a view tree by id and clears them again.
 * The constructor does the lookups; unbind nulls both fields and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package cn.torritra.plotwiki.ui.activity.other.cropper;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.torritra.plotwiki.R;

public class CropperActivity_ViewBinding<T extends CropperActivity> implements Unbinder {
  protected T target;

  public CropperActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The required-view lookup fails when the id is absent or is not a Button, rather than leaving
    // the field null.
    target.imageCropSaveBtn = Utils.findRequiredViewAsType(source, R.id.image_crop_save_btn, "field 'imageCropSaveBtn'", Button.class);
    target.imageCropCancelBtn = Utils.findRequiredViewAsType(source, R.id.image_crop_cancel_btn, "field 'imageCropCancelBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageCropSaveBtn = null;
    target.imageCropCancelBtn = null;

    this.target = null;
  }
}
