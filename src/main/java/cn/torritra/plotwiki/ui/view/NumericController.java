/*
 * A quantity stepper built in code: a minus button, the number and a plus button in one row. Each
 * tap reads the current number back from the text and steps it by one within 1 to maxNumber. Only
 * when the value really changes does it update the text and notify the listener. The text is the
 * only place the value is kept, so setTextWithNumber changes what the next tap starts from.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件："-"、数字、"+"。数字范围为1到setMaxNumber设置的最大值，
 * 点击加减后显示新数字并回调OnNumberChangedListener。
 */
public class NumericController extends LinearLayout implements View.OnClickListener {
    private TextView minusView;
    private TextView numberView;
    private TextView plusView;
    /**
     * There is no upper limit until setMaxNumber is called, and the lower limit of 1 is fixed in
     * onClick.
     */
    private int maxNumber = Integer.MAX_VALUE;
    private OnNumberChangedListener onNumberChangedListener;

    public NumericController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = createButton(context, "-");
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        numberView.setTextColor(0xff333333);
        numberView.setText("1");
        plusView = createButton(context, "+");
        int size = dp(30);
        addView(minusView, new LayoutParams(size, size));
        addView(numberView, new LayoutParams(dp(40), size));
        addView(plusView, new LayoutParams(size, size));
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setTextColor(0xff666666);
        button.setBackgroundColor(0xffeeeeee);
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        int number = getNumber();
        // Any click other than plus counts as minus. With maxNumber 5 and the text at 5, plus
        // gives min(6, 5) = 5, so nothing is updated or reported. At 1, minus stays at 1 in the
        // same way.
        int newNumber = v == plusView ? Math.min(number + 1, maxNumber) : Math.max(number - 1, 1);
        if (newNumber != number) {
            numberView.setText(String.valueOf(newNumber));
            if (onNumberChangedListener != null) {
                onNumberChangedListener.onNumberChanged(newNumber);
            }
        }
    }

    private int getNumber() {
        try {
            return Integer.parseInt(numberView.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not an integer counts as 1, so the next tap steps from 1.
            return 1;
        }
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    /**
     * The string is shown as given and is not passed to the listener; the next tap parses it.
     */
    public void setTextWithNumber(String number) {
        numberView.setText(number);
    }

    public String getTextWithNumber() {
        return numberView.getText().toString();
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener) {
        this.onNumberChangedListener = listener;
    }

    public interface OnNumberChangedListener {
        void onNumberChanged(int number);
    }
}
