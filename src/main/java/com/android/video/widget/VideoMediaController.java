/*
 * Builds a horizontal control bar in code, with a play toggle, a seek bar, a time text and a page
 * toggle, and forwards taps and finished seeks to one MediaControlImpl. The owner pushes state
 * back through setPlayState, setPageType and setProgress. Nothing here touches a player, and with
 * no MediaControlImpl set, taps and seeks are ignored.
 */
package com.android.video.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 视频播放控制条：播放/暂停、进度条、时间、全屏/退出全屏按钮。
 * 用户操作通过MediaControlImpl交给播放器。
 */
public class VideoMediaController extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 页面类型：EXPAND为全屏，SHRINK为列表中的小窗
     */
    public enum PageType {
        EXPAND, SHRINK
    }

    /**
     * 控制条的操作
     */
    public interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        void onProgressTurn(int progress);
    }

    private TextView playView;
    private SeekBar seekBar;
    private TextView timeView;
    private TextView pageView;
    private MediaControlImpl mediaControl;

    public VideoMediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        playView = createText(context, "▶");
        playView.setOnClickListener(this);
        addView(playView);
        seekBar = new SeekBar(context);
        // The bar works in thousandths of the duration, so progress 250 means a quarter of the way
        // through whatever the video length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 lets the seek bar take all the room the three texts leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = createText(context, "00:00/00:00");
        addView(timeView);
        pageView = createText(context, "全屏");
        pageView.setOnClickListener(this);
        addView(pageView);
    }

    private TextView createText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xffffffff);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setMediaControl(MediaControlImpl mediaControl) {
        this.mediaControl = mediaControl;
    }

    public void setPageType(PageType pageType) {
        pageView.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
    }

    public void setPlayState(boolean playing) {
        playView.setText(playing ? "❚❚" : "▶");
    }

    /**
     * 更新进度和时间（毫秒）
     */
    public void setProgress(int position, int duration) {
        if (duration > 0) {
            // The long multiply keeps position * 1000 from overflowing int for positions past
            // about 35 minutes; e.g. 45,000 of 180,000 ms gives 250. A duration of 0 or less, as
            // before preparing, sets the bar to 0 instead of dividing by zero.
            seekBar.setProgress((int) (position * 1000L / duration));
        } else {
            seekBar.setProgress(0);
        }
        timeView.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int millis) {
        // Negative values show as 00:00, and minutes are not folded into hours, so 3,725,000 ms
        // prints 62:05.
        int totalSeconds = Math.max(0, millis / 1000);
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (mediaControl == null) {
            return;
        }
        if (v == playView) {
            mediaControl.onPlayTurn();
        } else if (v == pageView) {
            mediaControl.onPageTurn();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaControl != null) {
            mediaControl.onProgressTurn(seekBar.getProgress());
        }
    }
}
