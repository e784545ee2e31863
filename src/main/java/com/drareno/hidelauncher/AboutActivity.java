/*
 * Shows an about screen with a team image and the app's version name. The image's alpha is the
 * open/closed state shared by three handlers: a long press plays the about_img animator while
 * alpha is under 0.5, and a tap or the back key plays about_img_back while alpha is exactly 1.
 */
package com.drareno.hidelauncher;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

public class AboutActivity extends Activity {

    ImageView teamImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        teamImage = (ImageView) findViewById(R.id.iv_team);

        // The image starts at alpha 0, scaled to 0.12 around its top-left corner. The tap and back
        // handlers act only when alpha is exactly 1, so changing the animators' final alpha
        // changes when they fire.
        teamImage.setAlpha(0f);
        teamImage.setPivotX(0);
        teamImage.setPivotY(0);
        teamImage.setScaleX(0.12f);
        teamImage.setScaleY(0.12f);

        teamImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v.getAlpha() < 0.5){
                    AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(AboutActivity.this
                            , R.anim.about_img);
                    animatorSet.setTarget(v);
                    animatorSet.start();
                    // Returning true consumes the long press. Once the image is shown, the press
                    // returns false and the system handles it as usual.
                    return true;
                }
                return false;
            }
        });

        teamImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getAlpha() == 1){
                    AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(AboutActivity.this
                            , R.anim.about_img_back);
                    animatorSet.setTarget(v);
                    animatorSet.start();
                }
            }
        });

        TextView info = (TextView) findViewById(R.id.tv_about_info);
        PackageManager manager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(getPackageName(),0);
            // The version name fills the about_info format string. If the package lookup fails,
            // the text keeps its layout value and only a stack trace is printed.
            info.setText(getString(R.string.about_info,packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While the image is fully shown, a back press only plays the closing animator. A later
        // press, with alpha below 1, leaves the activity.
        if (teamImage.getAlpha() == 1){
            AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(AboutActivity.this
                    , R.anim.about_img_back);
            animatorSet.setTarget(teamImage);
            animatorSet.start();
        }else
            super.onBackPressed();

    }
}
