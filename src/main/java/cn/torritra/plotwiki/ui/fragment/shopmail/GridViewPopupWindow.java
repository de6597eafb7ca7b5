/*
 * Shows a popup grid of LableItem choices tied to a SpinnerView. Any of the show methods marks the
 * spinner open. Dismissing marks it closed, and update() marks it selected when any item in the
 * list is selected. Tapping a cell highlights it through the adapter. When a Check callback is
 * set, the tap also writes the item's name to the spinner, makes it the only selected item, passes
 * its shop, auth and sort labels to the callback and dismisses the popup. The popup keeps the
 * caller's list and changes its selected flags in place.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.view.GridViewInScroll;

import java.util.List;

public class GridViewPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private Context context;
    List<LableItem> list;
    GridViewInScroll gridview;
    LinearLayout layout;
    SpinnerViewAdapter adapter;
    private SpinnerView spinnerView;

    /**
     * Callback for a chosen item. While it is null, a tap only moves the highlight and the popup
     * stays open.
     */
    private Check check;

    /**
     * 构造方法
     *
     * @param context
     * @param list
     * @param spinnerView
     * @param width
     * @param height
     */
    public GridViewPopupWindow(Context context, List<LableItem> list, SpinnerView spinnerView, int width,
                               int height) {
        super(context);
        this.context = context;
        this.list = list;
        this.spinnerView = spinnerView;
        setWidth(width);
        setHeight(height);

        initView();
        // The popup listens to its own dismissal so the spinner's open and selected states stay in
        // step with it.
        this.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        spinnerView.setOpen(false);
        update();
    }

    //初始化View
    void initView() {
        View rootView = View.inflate(context, R.layout.shopmail_takeout_popup3, null);
        gridview = (GridViewInScroll) rootView.findViewById(R.id.gridview);
        adapter = new SpinnerViewAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clickTemp records the tapped cell, and notifyDataSetChanged makes getView redraw
                // that cell with the darker background.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                if (check != null) {
                    LableItem item = list.get(position);
                    spinnerView.setText(item.getName());
                    // Selects the tapped item and then clears every other one, leaving this item
                    // as the only selected one.
                    item.setSelected(true);
                    clear(item);
                    check.check(GridViewPopupWindow.this, item.getShop_label(), item.getAuth_label(), item.getSort_label());
                    // dismiss triggers onDismiss, which closes the spinner and calls update;
                    // because this item is now selected, the spinner is marked selected.
                    GridViewPopupWindow.this.dismiss();
                }
            }
        });

        this.setContentView(rootView);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A non-null background together with outside touch lets a tap outside the window dismiss
        // it.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    //清除其他Item的选中状态
    void clear(LableItem item) {
        // Compares by reference, so only the exact instance passed in keeps its flag. A null list
        // is skipped.
        if (list != null) {
            for (LableItem temp : list) {
                if (temp != item) {
                    temp.setSelected(false);
                }
            }
        }
    }

    /**
     * Each show override calls the framework method first and then show(), so the spinner is
     * marked open however the popup is displayed.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        show();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        show();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        show();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        show();
    }

    void show() {
        //使显示SpinnerView字体颜色为选中状态
        spinnerView.setOpen(true);
    }

    //检查当前SpinnerView是否存在选中的Item
    boolean checkSelected() {
        // Returns true at the first selected item. An empty list gives false.
        for (LableItem item : list) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public Check getCheck() {
        return check;
    }

    /**
     * 选中的item点击Check
     *
     * @param check
     */

    public void setCheck(Check check) {
        this.check = check;
    }

    /**
     * Receives the popup that fired it, then the chosen item's shop, auth and sort labels, in that
     * order.
     */
    public interface Check {
        public void check(GridViewPopupWindow popupWindow, String shop_label, String auth_label, String sort_label);
    }


    /**
     * Does not call the framework update, so it only syncs the spinner's selected state with the
     * list.
     */
    @Override
    public void update() {
        if (checkSelected()) {
            spinnerView.setSelect(true);
        } else {
            spinnerView.setSelect(false);
        }
    }

    /**
     * Unselects every item and shows the first item's name in the spinner. The list must not be
     * empty, since list.get(0) throws on an empty list. The adapter's highlight and the spinner's
     * selected state are left unchanged.
     */
    public void clear() {
        for (LableItem item : list) {
            item.setSelected(false);
        }
        LableItem item = list.get(0);
        spinnerView.setText(item.getName());
    }

    class SpinnerViewAdapter extends BaseAdapter {
        /**
         * -1 matches no position, so no cell is highlighted until the first tap.
         */
        private int clickTemp = -1;

        //标识选择的Item
        public void setSeclection(int position) {
            clickTemp = position;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position and convertView is not reused, so each
            // cell starts from the layout's defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopmail_takeout_popup3, null);
            // The shared layout field ends up holding the cell from the most recent getView call.
            layout = (LinearLayout) convertView.findViewById(R.id.layout);
            final ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
            final TextView categoryName = (TextView) convertView.findViewById(R.id.category_item_name);
            // Darkens the label while it is pressed and restores it on release. Returning false
            // leaves the event to the grid, so item clicks still fire.
            categoryName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            categoryName.setBackgroundColor(Color.parseColor("#454545"));
                            break;
                        case MotionEvent.ACTION_UP:
                            categoryName.setBackgroundColor(Color.parseColor("#595959"));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            final ImageView stateView = (ImageView) convertView.findViewById(R.id.category_item_state);
            LableItem item = (LableItem) getItem(position);
            // The logo is made visible only when the item has an image resource id.
            if (item.getImage_resource() != null) {
                logo.setVisibility(View.VISIBLE);
                logo.setImageResource(item.getImage_resource());
            }
            categoryName.setText(item.getName());
            // A selected item hides its state image.
            if (item.isSelected()) {
                stateView.setVisibility(View.GONE);
            }
            // The background follows clickTemp, the last tapped position, rather than the item's
            // selected flag.
            if (clickTemp == position) {
                categoryName.setBackgroundColor(Color.parseColor("#454545"));
            } else {
                categoryName.setBackgroundColor(Color.parseColor("#595959"));
            }
            convertView.setTag(stateView);
            return convertView;
        }
    }

}
