/*
 * Builds a tab made of a label and an image, inflated from a layout and added as this view's only
 * child. The label text comes from index 2 of the MyRadioView styled attributes. A checked flag
 * switches the label between a disabled black title color and an enabled green theme color. Images
 * come either from a resource pair, chosen by the current checked state, or from a URL through
 * Universal Image Loader.
 */
package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;

public class InformationTabView extends RelativeLayout {
    /**
     * setCheck returns early when the value is unchanged, so writing this field directly keeps the
     * label color out of step with it.
     */
    public boolean isCheck = false;

    private TextView text;
    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        this.img = img;
    }

    public TextView getText() {
        return text;
    }

    public void setText(TextView text) {
        this.text = text;
    }


    private ImageView img;
    private int img0Res;
    private int img1Res;

    public InformationTabView(Context context) {
        this(context, null);
    }

    public InformationTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init( context,attrs);
    }

    public InformationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflated with no parent, then attached by addView at the end of init.
        View view = LayoutInflater.from(context).inflate(R.layout.view_information_tab, null);
        text = (TextView) view.findViewById(R.id.myRadio_txt);
        img = (ImageView) view.findViewById(R.id.myRadio_img);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyRadioView);
        // index 2 of MyRadioView holds the label text
        text.setText(getText(a, 2));
        text.setTextColor(getResources().getColor(R.color.common_color_black_text_title));
        // Starts disabled to match the unchecked default of isCheck.
        text.setEnabled(false);
        addView(view);
        a.recycle();

    }

    /**
     * Missing attributes, as with the one-argument constructor passing null attrs, give an empty
     * label instead of null.
     */
    private String getText(TypedArray a, int res) {
        String s = a.getString(res);
        if (s == null) {
            s = "";
        }
        return s;
    }

    public void setCheck(boolean checked) {
        // Skips reloading colors when the state is unchanged.
        if (isCheck == checked)
            return;
        isCheck = checked;
        text.setEnabled(checked);
        if (isCheck) {
            text.setTextColor(getResources().getColor(R.color.common_theme_green));
        } else {
            text.setTextColor(getResources().getColor(R.color.common_color_black_text_title));
        }
    }

    public void setText(String str){
        text.setText(str);
    }

    public void setImgRes(int res0, int res1) {
        this.img0Res = res0;
        this.img1Res = res1;
        // For example, setImgRes(a, b) shows a while unchecked and b while checked.
        img.setImageResource(isCheck ? img1Res : img0Res);
    }

    public void setImgUrl(ImageLoader mImageLoader,DisplayImageOptions options,String url){
       mImageLoader.displayImage(url,img,options);
    }

}
