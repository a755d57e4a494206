/*
 * Emergency-call screen with four rows, each bound to a fixed phone number, plus a back button.
 * onCreate binds every view to this one listener and asks once for the call grant. onClick checks
 * the grant again on every tap. A grant given after the screen opened therefore takes effect from
 * the next tap without restarting the activity.
 */
package com.brivatix.naviatticn.sos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivatix.naviatticn.R;

/**
 * Emergency contact screen. Each row starts a phone call straight away, or opens the dialer with
 * the number where calls are not granted.
 */
public class SOSActivity extends Activity implements View.OnClickListener {

    private Button backBtn;
    private LinearLayout embassyLl, consulateLl, c112Ll, c119Ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold all five ids used below. findViewById returns null for a missing
        // id, and the following setOnClickListener call would then throw.
        setContentView(R.layout.activity_sos);

        backBtn = (Button) findViewById(R.id.sos_back_btn);
        backBtn.setOnClickListener(this);

        embassyLl = (LinearLayout) findViewById(R.id.cn_embassy_ll);
        embassyLl.setOnClickListener(this);

        consulateLl = (LinearLayout) findViewById(R.id.cn_consulate_ll);
        consulateLl.setOnClickListener(this);

        c112Ll = (LinearLayout) findViewById(R.id.c112_ll);
        c112Ll.setOnClickListener(this);

        c119Ll = (LinearLayout) findViewById(R.id.c119_ll);
        c119Ll.setOnClickListener(this);

        // The CALL_PHONE grant is asked for at run time where the system wants it so.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    /**
     * Runs for the back button and all four rows, and ids not in the switch do nothing. Below API
     * 23 the grant comes with installation, so the check here passes and ACTION_CALL is used.
     */
    @Override
    public void onClick(View v) {
        // ACTION_CALL needs the CALL_PHONE grant; without it the dialer takes the number instead.
        String call = checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        switch (v.getId()) {
            case R.id.sos_back_btn:
                // overridePendingTransition must follow finish directly so its animations replace
                // the default ones for this close.
                SOSActivity.this.finish();
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_left_out);
                break;
            case R.id.cn_embassy_ll:
                // Each row builds its own intent with the action chosen above. A tel: URI carries
                // the number for both ACTION_CALL and ACTION_DIAL.
                Intent intent1 = new Intent(call, Uri.parse("tel:02-738-1038"));
                startActivity(intent1);
                break;
            case R.id.cn_consulate_ll:
                Intent intent2 = new Intent(call, Uri.parse("tel:02-756-7300"));
                startActivity(intent2);
                break;
            case R.id.c112_ll:
                Intent intent3 = new Intent(call, Uri.parse("tel:112"));
                startActivity(intent3);
                break;
            case R.id.c119_ll:
                Intent intent4 = new Intent(call, Uri.parse("tel:119"));
                startActivity(intent4);
                break;
        }
    }
}
