/*
 * Keeps a banner's aspect ratio by taking the width from the parent's measure spec and deriving an
 * exact height from it.
 */
package cn.ixdania.admobgensdk.toutiao.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdContainerLayout extends RelativeLayout {
    private int width,height;
    public AdContainerLayout(Context context){
        super(context);
    }
    public AdContainerLayout(Context context,int w,int h) {
        super(context);
        width=w;
        height=h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height;
        if(this.height>0&&this.width>0){
            // For w=600, h=150 and a measured width of 1080, the height is 150*1080/600 = 270.
            // With no size given, 1080*5/32 = 168 after integer division. Under an UNSPECIFIED
            // spec the width is 0, so the height is 0 too.
            height = this.height*width/this.width;
        }else{
            //默认宽高比例 32：5
            height=width*5/32;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
