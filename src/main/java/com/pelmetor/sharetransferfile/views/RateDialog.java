/*
 * Shows a five-face rating dialog and routes the user by score. Tapping a face stores the score in
 * rate, recolours the faces and heart animations, and updateView then picks the message for that
 * score. On OK, a score of 5 notifies the optional OnRateClick and opens the store page via
 * rateus; any other score opens an email draft via feedback. Cancel notifies the callback and
 * closes. Views are bound in onCreateView, which onClick depends on. shareApp is a static helper,
 * separate from the dialog, that offers a plain-text recommendation through the system share
 * sheet.
 */
package com.pelmetor.sharetransferfile.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.utils.DeviceUtils;
import com.pelmetor.sharetransferfile.utils.PrefUtil;

import java.util.Locale;

public class RateDialog extends DialogFragment implements View.OnClickListener {
    ImageView imgFace1, imgFace2, imgFace3, imgFace4, imgFace5;
    LottieAnimationView imgHeart, imgHeart5;
    TextView tvContent;
    /**
     * Selected score, 1 to 5 once a face is tapped; it stays 0 until then, so pressing OK before
     * choosing takes the feedback branch.
     */
    int rate;
    /**
     * Optional listener; every call on it is null-checked, so the dialog also works when none is
     * set.
     */
    OnRateClick onRateClick;

    public void setOnRateClick(OnRateClick onRateClick) {
        this.onRateClick = onRateClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rate_sharef, container, false);
        imgFace1 = rootView.findViewById(R.id.imgFace1);
        imgFace2 = rootView.findViewById(R.id.imgFace2);
        imgFace3 = rootView.findViewById(R.id.imgFace3);
        imgFace4 = rootView.findViewById(R.id.imgFace4);
        imgFace5 = rootView.findViewById(R.id.imgFace5);
        tvContent = rootView.findViewById(R.id.tvContent);
        imgHeart = rootView.findViewById(R.id.imgHeart);
        imgHeart5 = rootView.findViewById(R.id.imgHeart5);


        imgFace1.setOnClickListener(this);
        imgFace2.setOnClickListener(this);
        imgFace3.setOnClickListener(this);
        imgFace4.setOnClickListener(this);
        imgFace5.setOnClickListener(this);

        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.btnOk).setOnClickListener(this);

        // Makes the dialog window background transparent so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    /**
     * Handles every registered view. Tapping face n sets rate to n, shows faces 1 to n with the
     * image of face n and grays the rest; for example face 3 lights faces 1 to 3 and grays faces 4
     * and 5.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFace1:
                rate = 1;
                imgFace1.setImageResource(R.drawable.ic_face1);
                imgFace2.setImageResource(R.drawable.ic_face2_gray);
                imgFace3.setImageResource(R.drawable.ic_face3_gray);
                imgFace4.setImageResource(R.drawable.ic_face4_gray);
                imgFace5.setImageResource(R.drawable.ic_face5_gray);
                // Scores 1 to 4 show the plain heart animation; the swap runs only when imgHeart
                // is gone, such as after a score of 5 was picked.
                if (imgHeart.getVisibility() == View.GONE) {
                    imgHeart5.setVisibility(View.GONE);
                    imgHeart.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgFace2:
                rate = 2;
                imgFace1.setImageResource(R.drawable.ic_face2);
                imgFace2.setImageResource(R.drawable.ic_face2);
                imgFace3.setImageResource(R.drawable.ic_face3_gray);
                imgFace4.setImageResource(R.drawable.ic_face4_gray);
                imgFace5.setImageResource(R.drawable.ic_face5_gray);
                if (imgHeart.getVisibility() == View.GONE) {
                    imgHeart5.setVisibility(View.GONE);
                    imgHeart.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgFace3:
                rate = 3;
                imgFace1.setImageResource(R.drawable.ic_face3);
                imgFace2.setImageResource(R.drawable.ic_face3);
                imgFace3.setImageResource(R.drawable.ic_face3);
                imgFace4.setImageResource(R.drawable.ic_face4_gray);
                imgFace5.setImageResource(R.drawable.ic_face5_gray);
                if (imgHeart.getVisibility() == View.GONE) {
                    imgHeart5.setVisibility(View.GONE);
                    imgHeart.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgFace4:
                rate = 4;
                imgFace1.setImageResource(R.drawable.ic_face4);
                imgFace2.setImageResource(R.drawable.ic_face4);
                imgFace3.setImageResource(R.drawable.ic_face4);
                imgFace4.setImageResource(R.drawable.ic_face4);
                imgFace5.setImageResource(R.drawable.ic_face5_gray);
                if (imgHeart.getVisibility() == View.GONE) {
                    imgHeart5.setVisibility(View.GONE);
                    imgHeart.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgFace5:
                rate = 5;
                imgFace1.setImageResource(R.drawable.ic_face5);
                imgFace2.setImageResource(R.drawable.ic_face5);
                imgFace3.setImageResource(R.drawable.ic_face5);
                imgFace4.setImageResource(R.drawable.ic_face5);
                imgFace5.setImageResource(R.drawable.ic_face5);
                // Only a perfect score shows the second heart animation in place of the first.
                imgHeart5.setVisibility(View.VISIBLE);
                imgHeart.setVisibility(View.GONE);
                break;
            case R.id.btnOk:
                // Only a 5 leads to the store and the OK callback; scores 0 to 4 go to email
                // feedback without notifying the callback.
                if (rate == 5) {
                    if (onRateClick != null) onRateClick.onClickRateOk();
                    rateus();
                    dismiss();
                } else {
                    feedback();
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                if (onRateClick != null) onRateClick.onClickRateCancel();
                dismiss();
                break;
        }
        // Runs after every click, including OK and Cancel, so the message always matches the
        // current rate.
        updateView();
    }

    /**
     * Two messages only: one for a perfect score, one shared by all lower scores including 0.
     */
    private void updateView() {
        if (rate == 5) {
            tvContent.setText(getString(R.string.dialog_msg_score_perfect));
        } else {
            tvContent.setText(getString(R.string.dialog_msg_score_not_good));
        }
    }

    public void feedback() {
        String deviceName = DeviceUtils.getDeviceName();
        String country = Locale.getDefault().getDisplayCountry();
        String language = Locale.getDefault().getDisplayLanguage();

        // Five leading newlines leave room for the user's own text above a banner-framed block of
        // six label and value lines: app version, package name, device, country, language and SDK
        // level.
        String emailBody = String.format("\n\n\n\n\n%s\n%s\n%s\n%s%s\n%s%s\n%s%s\n%s%s\n%s%s\n%s%s\n",
                "******************************************", getString(R.string.feedback_send_email_body_extra_info), "******************************************",
                getString(R.string.info_app_version), "2.0.8",
                getString(R.string.info_app_package_name), "com.example.sharef",
                getString(R.string.info_product), deviceName,
                getString(R.string.info_location), country,
                getString(R.string.info_language), language,
                getString(R.string.info_system_version), String.valueOf(Build.VERSION.SDK_INT));

        // ACTION_SENDTO with a mailto URI limits the targets to email apps, and the chooser lets
        // the user pick one each time.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.parse("mailto:" + Uri.encode("feedback@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_send_email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        emailIntent.setData(data);
        getActivity().startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_send_email_subject)));
    }

    public void rateus() {
        // The preference is written before launching, so it is set even if no store app or browser
        // can open the page.
        PrefUtil.putBoolean(getContext(), "RATE_US", true);
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack once it is left, and MULTIPLE_TASK
        // with NEW_DOCUMENT opens it as its own task rather than inside this app's task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Tries the store app's URI scheme first; the web page is used only when starting it
        // throws.
        try {
            getActivity().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed, fall back to the store web page
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    /**
     * Implemented by the host to learn whether the user accepted the store rating or cancelled; a
     * low score sent to email calls neither method.
     */
    public interface OnRateClick {
        void onClickRateOk();

        void onClickRateCancel();
    }

    /**
     * Needs only an Activity, so it can be called without showing the dialog. Any exception while
     * building or starting the share intent is caught and ignored.
     */
    public static void shareApp(Activity activity) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));

            // The message is a short recommendation followed by the store link for a fixed package
            // name, each padded with blank lines.
            String shareMessage = "\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.example.sharef" + " \n\n";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            activity.startActivity(Intent.createChooser(sharingIntent, "Share App"));
        } catch (Exception e) {
        }
    }
}
