/*
 * Binds group-buy items into list rows showing name, current price, struck-through market price,
 * picture and a day/hour/minute countdown to the item's expiry. Each row's Holder owns at most one
 * Timer. getView cancels any timer left on a recycled row, then starts a new one if the expiry is
 * still ahead. The timer ticks once a second on a background thread and posts text updates to the
 * UI thread through the parent's context, which must be an Activity. Once the count runs out, the
 * timer writes zeros and cancels itself.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.GroupBuy;
import cn.torritra.plotwiki.utils.DateUtils;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商圈-团购
 *
 */
public class GroupPurchaseAdapter extends BaseAdapter {
    private static final String TAG = GroupPurchaseAdapter.class.getSimpleName();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Held by reference, so changes to the caller's list show here after the adapter is notified.
     */
    List<GroupBuy> groupPurchaseList;

    public GroupPurchaseAdapter(List<GroupBuy> groupPurchaseList) {
        this.groupPurchaseList = groupPurchaseList;
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    @Override
    public int getCount() {
        return groupPurchaseList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupPurchaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views, stored as the row tag, plus the countdown timer currently driving
     * them.
     */
    private class Holder {
        TextView productName;
        TextView nowPrice;
        TextView formerPrice;
        ImageView productImage;
        TextView day;
        TextView hour;
        TextView minute;
        TextView second;
        Timer timer;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_shopmail_group_purchase, null);
            holder.productName = (TextView) convertView.findViewById(R.id.product_name);
            holder.nowPrice = (TextView) convertView.findViewById(R.id.now_price);
            holder.formerPrice = (TextView) convertView.findViewById(R.id.former_price);
            holder.day = (TextView) convertView.findViewById(R.id.day);
            holder.hour = (TextView) convertView.findViewById(R.id.hour);
            holder.minute = (TextView) convertView.findViewById(R.id.minute);
            holder.second = (TextView) convertView.findViewById(R.id.second);
            holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A recycled row's old timer would keep writing the previous item's countdown into these
        // views, so it is stopped before rebinding.
        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
        GroupBuy groupPurchase = (GroupBuy) getItem(position);

        holder.productName.setText(groupPurchase.getProduct_name());
        holder.nowPrice.setText("￥" + groupPurchase.getUnit_price());
        holder.formerPrice.setText("￥" + groupPurchase.getMarket_price());
        // OR-ing in the strike-through flag keeps the paint's other flags; repeating it on a
        // recycled row changes nothing.
        holder.formerPrice.getPaint().setFlags(holder.formerPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Date d1 = DateUtils.parseTimeS(groupPurchase.getExpired_time());
        if (d1 != null) {
            // Milliseconds left until expiry; zero or less takes the else branch and shows zeros
            // right away.
            final long gap = d1.getTime() - System.currentTimeMillis();
            if (gap > 0) {
                // A daemon timer, so its thread does not keep the process alive.
                Timer timer = new Timer(true);
                holder.timer = timer;
                // Final copies so the anonymous task can capture this row's holder and timer.
                final Holder tempHodler = holder;
                final Timer tempTimer = timer;
                TimerTask task = new TimerTask() {
                    // Starts one second above gap so the first tick can set the calendar and step
                    // it back to exactly gap.
                    long count = gap + 1000l;
                    // Uses GMT so a Date built from a millisecond count reads as that span from
                    // the epoch, with no zone offset.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The epoch is day 1 of the year, so DAY_OF_YEAR minus 1 gives whole
                            // days; this reading holds while the span is under a year.
                            tempHodler.day.setText((calendar.get(Calendar.DAY_OF_YEAR) - 1) + "天");
                            tempHodler.hour.setText(calendar.get(Calendar.HOUR_OF_DAY) + "时");
                            tempHodler.minute.setText(calendar.get(Calendar.MINUTE) + "分");
                        }
                    };

                    @Override
                    public void run() {
                        // Only true on the first tick. E.g. gap 90,061,000 ms: the calendar is set
                        // to 90,062,000, then count drops to gap and the calendar steps back one
                        // second, showing 1天 1时 1分. Later ticks only subtract a second.
                        if (count > gap) {
                            calendar.setTime(new Date(count));
                        }
                        count -= 1000l;
                        if (count > 0) {
                            calendar.add(Calendar.SECOND, -1);
                            // Views may only be touched on the UI thread, and TimerTask runs on
                            // the timer's thread.
                            Activity context = (Activity) parent.getContext();
                            context.runOnUiThread(runnable);
                        } else {
                            Activity context = (Activity) parent.getContext();
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tempHodler.day.setText("0天");
                                    tempHodler.hour.setText("0时");
                                    tempHodler.minute.setText("0分");
                                }
                            });
                            // Stops further ticks once the zero text has been posted.
                            tempTimer.cancel();
                        }
                    }
                };
                // Delay 0, so the first tick and its display come at once, then repeat every 1000
                // ms.
                timer.schedule(task, 0, 1000);
            } else {
                holder.day.setText("0天");
                holder.hour.setText("0时");
                holder.minute.setText("0分");
            }
        }

        ImageUtils.displayImage(groupPurchase.getPicture(), holder.productImage);

        return convertView;
    }

    /**
     * Returns the same value as getCount.
     */
    public int getDataCount() {
        return groupPurchaseList.size();
    }
}
