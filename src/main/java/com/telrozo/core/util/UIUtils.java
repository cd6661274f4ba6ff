package com.telrozo.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.Team;

public class UIUtils {

    /** Position types of a card in a pager: first, last, any other. */
    public static final int POSITION_FIRST = 0;
    public static final int POSITION_LAST = 1;
    public static final int POSITION_MIDDLE = 2;

    public static int getPixelsForDip(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isNightModeOn(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Devices from Lollipop on, which draw the header bitmaps. */
    public static boolean isNewDevice(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Multiplies the colour's brightness by factor, e.g. 0.8 gives a colour 20% darker. */
    public static int colorDarker(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = clamp(hsv[2] * factor, 0f, 1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int[] colors) {
        return new GradientDrawable(orientation, colors);
    }

    /**
     * A screen-wide header of the given height: the drawable (the team colour) shaded from
     * clear at the top to 40% black at the bottom.
     */
    public static Bitmap createHeaderPatternBitmap(Resources resources, Drawable background, int height) {
        int width = Math.max(1, resources.getDisplayMetrics().widthPixels);
        height = Math.max(1, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        Paint shade = new Paint();
        shade.setShader(new LinearGradient(0, 0, 0, height, Color.TRANSPARENT, Color.argb(102, 0, 0, 0), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, shade);
        return bitmap;
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Top and bottom padding of the vertical video pager: what is left of the screen height
     * around a full-width 16:9 video, split in two.
     */
    public static int getVerticalViewPagerPadding(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return Math.max(0, (height - width * 9 / 16) / 2);
    }

    /** Sets the status bar to the colour ("#RRGGBB"). An empty colour changes nothing. */
    public static void setStatusBarColor(Activity activity, String color) {
        setStatusBarColor(activity, color, 0f);
    }

    /**
     * Sets the status bar to the colour ("#RRGGBB") made darker by the given share, 0 to 1. An
     * empty colour changes nothing.
     */
    public static void setStatusBarColor(Activity activity, String color, float darker) {
        if (activity == null || TextUtils.isEmpty(color)) {
            return;
        }
        int statusColor = colorDarker(Color.parseColor(color), 1f - darker);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(statusColor);
    }

    /** The jumper text colour of the team with this id, null when the team is unknown. */
    public static String getTeamJumperTextColor(String teamId) {
        Team team = SMApplicationCore.getInstance().getTeamById(teamId);
        return team != null ? team.getJumperTextColor() : null;
    }

    /**
     * Puts the first line of the team's two-line name in txtTeamName and the second in
     * txtTeamNick. Without a nick view, or with a one-line name, the whole name goes in
     * txtTeamName.
     */
    public static void setupTwoLineTeamName(Team team, TextView txtTeamName, TextView txtTeamNick) {
        if (team == null) {
            return;
        }
        String twoLineName = team.getTwoLineName();
        if (TextUtils.isEmpty(twoLineName)) {
            twoLineName = team.getName();
        }
        if (twoLineName == null) {
            twoLineName = "";
        }
        int lineBreak = twoLineName.indexOf('\n');
        if (txtTeamNick == null || lineBreak < 0) {
            txtTeamName.setText(twoLineName.replace('\n', ' '));
            if (txtTeamNick != null) {
                txtTeamNick.setText("");
            }
        } else {
            txtTeamName.setText(twoLineName.substring(0, lineBreak));
            txtTeamNick.setText(twoLineName.substring(lineBreak + 1));
        }
    }

    /** Loads the image URL into the view, showing the placeholder while loading or without one. */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Picasso.get().load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * On tablets, wraps the view in a titled card (id card_view) that is hidden until the caller
     * reveals it once its data is shown. On phones, returns the view as it is.
     */
    public static View inflateCardViewWrapperIfTablet(ViewGroup container, View view, int titleRes, int positionType) {
        return inflateCardViewWrapperIfTablet(container, view, view.getContext().getString(titleRes), positionType, false);
    }

    /**
     * On tablets, wraps the view in a card (id card_view) with the title above it (none when
     * null). positionType gives the first card in a pager a wider start margin and the last a
     * wider end margin; visible shows the card at once, otherwise it stays hidden until the
     * caller reveals it. On phones, returns the view as it is.
     */
    public static View inflateCardViewWrapperIfTablet(ViewGroup container, View view, String title, int positionType, boolean visible) {
        Context context = view.getContext();
        if (!context.getResources().getBoolean(R.bool.tablet)) {
            return view;
        }
        int small = getPixelsForDip(context, 8);
        int large = getPixelsForDip(context, 16);

        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setPadding(positionType == POSITION_FIRST ? large : small, large,
                positionType == POSITION_LAST ? large : small, large);

        CardView card = new CardView(context);
        card.setId(R.id.card_view);
        card.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        wrapper.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        card.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!TextUtils.isEmpty(title)) {
            TextView txtTitle = new TextView(context);
            txtTitle.setText(title);
            txtTitle.setPadding(large, large, large, small);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.addView(txtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return wrapper;
    }
}
