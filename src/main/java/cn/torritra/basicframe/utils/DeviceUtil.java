/*
 * Shows or hides the soft keyboard for a given view. Hiding happens at once. Showing selects all
 * text in an EditText and then asks for the keyboard 200 ms later on the main thread.
 */
package cn.torritra.basicframe.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DeviceUtil {

    /**
     * 控制软键盘隐藏和显示
     *
     * @param isHide true隐藏，false延迟200ms后显示
     */
    public static void toggleSoftInput(Context context, final View view, boolean isHide) {
        // A null view makes the call do nothing, in both directions.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isHide) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                // Selects the whole text, for example a five-character field becomes selection 0
                // to 5, so typing replaces it.
                if (view instanceof EditText) {
                    ((EditText) view).setSelection(0, ((EditText) view).length());
                }

                // Bound to the main looper, so the delayed request runs on the UI thread whichever
                // thread called this method.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Uses the view's own context at run time rather than the context passed
                        // in.
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(view, 0);
                    }
                }, 200);
            }
        }
    }

    private static int reservedA = 0;
    private static int reservedB = 0;

}
