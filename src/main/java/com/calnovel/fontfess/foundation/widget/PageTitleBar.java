/*
 * Builds a title bar that inflates its layout into itself and exposes the back icon, the title
 * text and layout, and the right-hand image, text and layout as public fields, so screens set
 * text, images and click handlers on them directly.
 */
package com.calnovel.fontfess.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovel.Fontfess.R;

public class PageTitleBar extends LinearLayout {
    public ImageView backIcon;
    public TextView titleText;
    public RelativeLayout titleLayout;
    public ImageView rightImage;
    public TextView rightText;
    public LinearLayout rightLayout;

    public PageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to the bar, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar, this);
        this.titleText = findViewById(R.id.bar_tv_title);
        this.titleLayout = findViewById(R.id.bar_title_layout);
        this.backIcon = findViewById(R.id.bar_icon_back);
        this.rightImage = findViewById(R.id.bar_right_img);
        this.rightText = findViewById(R.id.bar_tv_right);
        this.rightLayout = findViewById(R.id.bar_right_layout);
    }
}
