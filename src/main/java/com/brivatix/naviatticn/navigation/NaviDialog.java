/*
 * Shows a title-less dialog with a given title and message, where the OK action depends on the
 * mode passed in. Exit and network modes call exitApp, GPS mode calls go2GPSSetting, and any other
 * mode just dismisses. Network mode hides the cancel button, so OK is the only choice.
 */
package com.brivatix.naviatticn.navigation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.network.NaviAttiProtocol;

public class NaviDialog extends Dialog implements View.OnClickListener {

    // ----- control value -----------------------------
    int func;
    // ====== UI =========================================
    TextView titleTv, contentTv;
    Button okBtn, cancleBtn;
    // ----- object variable ---------------------------
    MainActivity naviActivity;
    Context context;

    public NaviDialog(Context context, String title, String content,
            int modeNum, MainActivity naviActivity) {
        super(context);

        // requestWindowFeature must come before setContentView; Android throws if it is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_navi);

        titleTv = (TextView) findViewById(R.id.navi_dl_title_tv);
        titleTv.setText(title);
        contentTv = (TextView) findViewById(R.id.navi_dl_content_tv);
        contentTv.setText(content);
        okBtn = (Button) findViewById(R.id.navi_dl_ok_btn);
        okBtn.setOnClickListener(this);
        cancleBtn = (Button) findViewById(R.id.navi_dl_cancel_btn);
        // In network mode the cancel button is hidden and never gets a listener.
        if (modeNum == NaviAttiProtocol.DIALOG_NETWORK) {
            cancleBtn.setVisibility(View.GONE);
        } else {
            cancleBtn.setOnClickListener(this);
        }

        // Stored for onClick, which reads it only when OK is pressed.
        func = modeNum;
        this.naviActivity = naviActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navi_dl_ok_btn:
            // Every branch dismisses the dialog after its activity call.
            switch (func) {
            case NaviAttiProtocol.DIALOG_EXIT:
            case NaviAttiProtocol.DIALOG_NETWORK:
                naviActivity.exitApp();
                dismiss();
                break;
            case NaviAttiProtocol.DIALOG_GPS:
                naviActivity.go2GPSSetting();
                dismiss();
                break;
            default:
                dismiss();
                break;
            }
            break;
        case R.id.navi_dl_cancel_btn:
            dismiss();
            break;
        default:
            break;
        }

    }
}
