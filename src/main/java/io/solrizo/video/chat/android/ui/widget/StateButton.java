/*
 * A RelativeLayout button that inflates a label, a progress bar and a success icon, and switches
 * between idle, loading and success displays. Construction reads three texts from the StateButton
 * styleable, inflates the children and shows idle. It then colors everything from the theme accent
 * color through ButtonStyler. showLoading and showSuccess make the button unclickable, and
 * showIdle and reset make it clickable again.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;

public class StateButton extends RelativeLayout
{
    TextView statusText;
    ProgressBar progressBar;
    ImageView successIcon;
    CharSequence loadingText;
    CharSequence successText;
    CharSequence idleText;
    ButtonStyler styler;
    int baseColor;


    public StateButton(final Context context, final AttributeSet attr)
    {
        this(context, attr, 0);
    }

    public StateButton(final Context context, final AttributeSet attr, final int styleAttr)
    {
        super(context, attr, styleAttr);
        // Must come before applyStyles, which styles the child views that readAttributes inflates.
        readAttributes(context, attr);
        applyStyles(context);
    }

    void readAttributes(final Context context, final AttributeSet attrs)
    {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
        // Indexes into the StateButton styleable array: 3 for idle, 2 for loading, 1 for success.
        idleText = a.getText(3);
        loadingText = a.getText(2);
        successText = a.getText(1);
        // Runs after the texts are read, because it calls showIdle, which shows the idle text at
        // once.
        initViews();
        a.recycle();
    }

    void applyStyles(final Context context)
    {
        baseColor = ThemeColors.getAccentColor(getResources(), context.getTheme());
        styler = new ButtonStyler(getResources());

        styler.applyFilledBackground(this, baseColor);
        styler.applyTextColors(statusText, baseColor);
        // The icon and the spinner follow the same light/dark choice as the text, so they contrast
        // with the filled background.
        tintIcon();
        applyProgressDrawable();
    }

    void tintIcon()
    {
        // SRC_IN keeps the icon's shape and replaces its colors with the text color.
        successIcon.setColorFilter(getTextColor(), PorterDuff.Mode.SRC_IN);
    }

    void applyProgressDrawable()
    {
        progressBar.setIndeterminateDrawable(getProgressDrawable());
    }

    int getTextColor()
    {
        return styler.getTextColor(baseColor);
    }

    Drawable getProgressDrawable()
    {
        // A light accent gets the dark spinner and a dark accent gets the light one.
        return ThemeColors.isLightColor(baseColor) ?
                getResources().getDrawable(R.drawable.progress_dark) :
                getResources().getDrawable(R.drawable.progress_light);
    }

    void initViews()
    {
        inflate(getContext(), R.layout.dgts__state_button, this);
        statusText = (TextView) findViewById(R.id.dgts__state_button);
        progressBar = (ProgressBar) findViewById(R.id.dgts__state_progress);
        successIcon = (ImageView) findViewById(R.id.dgts__state_success);
        showIdle();
    }

    public void showLoading()
    {
        setClickable(false);
        statusText.setText(loadingText);
        progressBar.setVisibility(VISIBLE);
        successIcon.setVisibility(GONE);
    }

    public void showSuccess()
    {
        setClickable(false);
        statusText.setText(successText);
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
    }

    public void reset()
    {
        showIdle();
    }

    public void showIdle()
    {
        setClickable(true);
        statusText.setText(idleText);
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Passed on to the children so the label's ColorStateList switches to its disabled color.
        super.setEnabled(enabled);
        statusText.setEnabled(enabled);
        progressBar.setEnabled(enabled);
        successIcon.setEnabled(enabled);
    }

}
