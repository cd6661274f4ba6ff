/*
 * Shows a bottom sheet inviting the user to review the app. The image, heading, subheading and
 * button labels come from Firebase Remote Config and are filled in by setupView once the fetch
 * completes. Close only dismisses the sheet. Go dismisses it and opens the store page for this
 * package. Both buttons log an event carrying the button's current label.
 */
package com.telrozo.core.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.util.ImageUtils;
import com.squareup.picasso.Picasso;

public class ReviewBottomSheet extends BottomSheetDialogFragment {

    @BindView(R.id.review_top_image)
    AppCompatImageView reviewImageView;

    @BindView(R.id.btn_close)
    Button btnClose;

    @BindView(R.id.btn_go)
    Button btnGo;

    private BottomSheetBehavior behavior;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final View contentView = View.inflate(getContext(), R.layout.bottom_sheet_review, null);
        dialog.setContentView(contentView);

        // Binding must happen before the listeners below, because they use btnClose and btnGo.
        ButterKnife.bind(this, contentView);

        firebaseRemoteConfig = SMApplicationCore.getInstance().getFirebaseRemoteConfig();
        // setupView runs on success and failure alike, so the view always gets filled with
        // whatever values are currently active; after a successful fetch, once they are activated.
        // The minimum fetch interval is in seconds: one hour.
        firebaseRemoteConfig.fetch(3600).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activate().addOnCompleteListener(activated -> setupView(contentView));
                    return;
                }
                setupView(contentView);
            }
        });

        btnClose.setOnClickListener((view) -> {
            dismiss();
            // The logged label is whatever the button shows: the remote value if setupView has
            // run, otherwise the layout's text.
            SMApplicationCore.getInstance().trackFBEvent("Review Selection", "Review Option Selected", btnClose.getText().toString());
        });

        btnGo.setOnClickListener((view) -> {
            startReview();
            SMApplicationCore.getInstance().trackFBEvent("Review Selection", "Review Option Selected", btnGo.getText().toString());
        });

        // The parent of contentView is the container the dialog created in setContentView, and the
        // behaviour is attached to that container.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());

        return dialog;
    }

    private void setupView(View contentView) {
        String reviewTopImageRemoteConfig = firebaseRemoteConfig.getString("review_top_image");
        // A 72x72 versioned URL is built from the remote image value. If the load fails, the
        // bundled five-star drawable is shown.
        Picasso.get().load(ImageUtils.createVersionedImageUrl(getActivity(), reviewTopImageRemoteConfig, "72x72")).error(R.drawable.android_raiting_ic_five_stars).into(reviewImageView);

        //For text
        String headingText = firebaseRemoteConfig.getString("review_heading_text");
        // The remote heading is a format string that receives the app name, falling back to
        // app_name when the remote-config name resource is empty. Fragment.getResources throws
        // IllegalStateException when the fragment is no longer attached, and the catch then sets a
        // fixed English heading instead.
        try {
            String appName = getResources().getString(R.string.remote_config_app_name);
            ((TextView) contentView.findViewById(R.id.txt_welcome_heading)).setText(String.format(headingText, TextUtils.isEmpty(appName) ? getString(R.string.app_name) : appName));
        } catch (IllegalStateException ignored) {
            ((TextView) contentView.findViewById(R.id.txt_welcome_heading)).setText("Enjoying our App?");
        }

        // The subheading and both button labels are set straight from their remote keys, without
        // fallbacks.
        String subText = firebaseRemoteConfig.getString("review_subheading_text");
        ((TextView) contentView.findViewById(R.id.txt_welcome_subheading)).setText(subText);

        String rightText = firebaseRemoteConfig.getString("review_right_button_text");
        ((Button) contentView.findViewById(R.id.btn_go)).setText(rightText);

        String leftText = firebaseRemoteConfig.getString("review_left_button_text");
        ((Button) contentView.findViewById(R.id.btn_close)).setText(leftText);
    }

    private void startReview() {
        // The sheet is dismissed before the store page is launched.
        dismiss();

        // The store URL is formatted with this app's own package.
        String url = getResources().getString(R.string.play_store_url, requireContext().getPackageName());
        // ACTION_VIEW with the store URL lets the system choose which app opens the listing.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }
}
