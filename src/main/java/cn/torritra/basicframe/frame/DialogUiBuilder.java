/*
 * Lets callers supply a dialog's content view, built from a given inflater.
 */
package cn.torritra.basicframe.frame;

import android.view.LayoutInflater;
import android.view.View;

public  interface DialogUiBuilder {
	View createView(LayoutInflater inflater);
}
