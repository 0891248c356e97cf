/*
 * Controller screen for the second copter model: it uses the same layout and PulseFrameEncoder,
 * shows the fire and turbo controls, and hides the trim buttons. The fire button drives
 * control.primaryAction in two ways. A VibrateOnTouchListener on the button handles plain down and
 * up events, and handleTouch hit-tests every pointer against the button so pointer-down and
 * pointer-up events also count. The flag stays set until release, since PulseFrameEncoder does not
 * clear it.
 */
package com.nordatra.rd2.icontroller.jxd.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.midavan.robovation.icontroller.screen.iCon;
import com.nordatra.rd2.icontroller.encoder.PulseFrameEncoder;
import com.nordatra.rd2.icontroller.jxd.R;

public class iConJXD353 extends iCon {
    protected boolean trimBackState = false;
    protected boolean trimFrontState = false;

    Vibrator vibrator;
    // btnfire
    private ImageButton fireButton;
    private ImageButton fireButtonRef;

    @Override
    protected final boolean handleTouch(MotionEvent event) {
        // The base handling runs first, even for a null event, which then ends here with true.
        super.handleTouch(event);

        if (event == null)
            return true;

        int pointerCount = event.getPointerCount();
        for (int p = 0; p < pointerCount; p++) {
            int curX = (int) event.getX(p);
            int curY = (int) event.getY(p);

            // Strict comparisons leave the button's edge pixels outside the hit area.
            if (curX > fireButtonRef.getLeft() && curX < fireButtonRef.getLeft() + fireButtonRef.getWidth()
                    && curY > fireButtonRef.getTop() && curY < fireButtonRef.getTop() + fireButtonRef.getHeight()) {
                // getAction() is compared whole, pointer index bits included, so only the first
                // pointer's POINTER_DOWN/UP or the second pointer's POINTER_2_DOWN/UP matches. A
                // plain ACTION_DOWN is left to VibrateOnTouchListener.
                if (p == 0 && MotionEvent.ACTION_POINTER_DOWN == event.getAction()
                        || p == 1 && MotionEvent.ACTION_POINTER_2_DOWN == event.getAction()) {
                    control.primaryAction = true;

                } else if (p == 0 && MotionEvent.ACTION_POINTER_UP == event.getAction()
                        || p == 1 && MotionEvent.ACTION_POINTER_2_UP == event.getAction()) {
                    control.primaryAction = false;
                }
                // Vibrates for any event with a pointer inside the button, moves included.
                vibrator.vibrate(20);
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                startActivity(new Intent(this, HelpJXD.class));
                break;
            case R.id.back:
                finish();
                break;
        }
        // Fire clicks have no case here and go straight to the base class.
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.main_jxd);

        // Setup framework
        setupFramework();

        encoder = new PulseFrameEncoder();

        jogSize = (int) (27 * density);

        jogRangeMin = (int) (220 * density);
        jogRangeMax = (int) (260 * density);

        // The fire button gets both this click listener and, further down, the touch listener.
        findViewById(R.id.btnfire).setOnClickListener(this);
        fireButton = findViewById(R.id.btnfire);
        findViewById(R.id.btn2).setVisibility(View.INVISIBLE); // Hide unused Button 2
        findViewById(R.id.btn2_).setVisibility(View.VISIBLE);
        findViewById(R.id.white_turbo).setVisibility(View.VISIBLE);
        findViewById(R.id.btnfire).setVisibility(View.VISIBLE);
        findViewById(R.id.trim_b).setVisibility(View.INVISIBLE);
        findViewById(R.id.trim_f).setVisibility(View.INVISIBLE);

        // Vibration feed back
        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        findViewById(R.id.btnfire).setOnTouchListener(new VibrateOnTouchListener(this));
        // handleTouch reads this reference for its hit test.
        fireButtonRef = findViewById(R.id.btnfire);

    }
}
