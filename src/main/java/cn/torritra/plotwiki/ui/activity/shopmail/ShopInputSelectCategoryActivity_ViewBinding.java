/*
 * Connects the three category-screen views to the activity's fields by id, and disconnects them on
 * unbind. The constructor fails through findRequiredViewAsType if a view is missing or has another
 * type. unbind nulls the same fields and then the target.
 */
package cn.torritra.plotwiki.ui.activity.shopmail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.torritra.plotwiki.R;

public class ShopInputSelectCategoryActivity_ViewBinding<T extends ShopInputSelectCategoryActivity> implements Unbinder {
  protected T target;

  public ShopInputSelectCategoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.shopinputSelectcategoryChooseTv = Utils.findRequiredViewAsType(source, R.id.shopinput_selectcategory_choose_tv, "field 'shopinputSelectcategoryChooseTv'", TextView.class);
    target.shopinputSelectcategoryListLv = Utils.findRequiredViewAsType(source, R.id.shopinput_selectcategory_list_lv, "field 'shopinputSelectcategoryListLv'", ListView.class);
    target.shopinputSelectcategorySaveTv = Utils.findRequiredViewAsType(source, R.id.shopinput_selectcategory_save_tv, "field 'shopinputSelectcategorySaveTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.shopinputSelectcategoryChooseTv = null;
    target.shopinputSelectcategoryListLv = null;
    target.shopinputSelectcategorySaveTv = null;

    this.target = null;
  }
}
