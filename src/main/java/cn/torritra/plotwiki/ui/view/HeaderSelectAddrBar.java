/*
 * Builds a header that inflates header_select_addr into itself and offers only a settable title;
 * each constructor inflates the layout, keeps the context and looks up the title view.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;

/**
 * 选择区域控件
 */
public class HeaderSelectAddrBar extends LinearLayout {

    private TextView title;
    Context context;

    public HeaderSelectAddrBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.header_select_addr, this, true);
        this.context=context;
        init();
    }

    public HeaderSelectAddrBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.header_select_addr, this, true);
        this.context=context;
        init();
    }

    public HeaderSelectAddrBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.header_select_addr, this, true);
        this.context=context;
        init();
    }


    private void init(){
        // Runs after the inflate in each constructor, because the title view exists only once the
        // layout is attached to this bar.
        title=(TextView)findViewById(R.id.headbar_selectadd_title);
    }

    //设置标题
    public void setTitle(String string){
        // Relies on init having found headbar_selectadd_title; if the layout lacks that id, title
        // is null and this throws.
        title.setText(string);
    }

}
