/*
 * Wraps the call-status layout's chronometer as a timer that can be shown counting from zero and
 * hidden again.
 */
package com.drareno.hidelauncher.notif;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import com.drareno.SHOUJIYINCANG.R;

/**
 * Call-status bar view. Both constructors inflate the layout and find the chronometer.
 */
public class TelephoneStatusbarView extends FrameLayout{
    private Chronometer chronometer;

    public TelephoneStatusbarView(Context context) {
        super(context);
        initViews(context);
    }

    public TelephoneStatusbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        // Inflating with this view as root attaches the layout's views as children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.statusbar_telephone, TelephoneStatusbarView.this);
        chronometer = ((Chronometer) findViewById(R.id.chronometer));
    }

    public void showTimer(){
        chronometer.setVisibility(View.VISIBLE);
        // Setting the base to the current elapsed time makes each showTimer() count from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    public void hideTimer(){
        // INVISIBLE keeps the chronometer's space, so the rest of the layout does not shift.
        chronometer.setVisibility(View.INVISIBLE);
        chronometer.stop();
    }
}
