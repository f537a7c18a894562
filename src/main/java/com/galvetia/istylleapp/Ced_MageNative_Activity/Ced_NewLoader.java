/*
 * Dialog that shows the loader layout in a transparent style, centred horizontally, without
 * blocking touches outside it.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvetia.istylleapp.R;

public class Ced_NewLoader extends Dialog {
    View view;
    Context context_new;
    LinearLayout layout;
    private ImageView iv;

    public Ced_NewLoader(Context context) {
        super(context, R.style.TransparentProgressDialog);
        context_new = context;
        WindowManager.LayoutParams wlmp = this.getWindow().getAttributes();
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH also reports them to the dialog as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        // The attributes object is changed after the flags are set and then written back, so the
        // gravity change is applied.
        getWindow().setAttributes(wlmp);
        setTitle(null);
        // The back key can cancel it, and no listener runs on cancel.
        setCancelable(true);
        setOnCancelListener(null);

        addContentView(View.inflate(context_new, R.layout.loader, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    /**
     * show and dismiss only delegate to Dialog.
     */
    public void show()
    {
        super.show();
    }
    public void dismiss()
    {
        super.dismiss();
    }
}
