/*
 * Builds a bar of two image buttons with a flash index between them, inflated through the hosting
 * WindowsManager. The XML attributes choose the initial left and right button ids. Each id maps to
 * a drawable whose variant depends on AppState.touchScaleY. setLeftButton, setRightButton and
 * rebuildLeftButton change the buttons later and attach the shared click listener. createLayout
 * also hands the inflated FlashIndex to the WindowsManager, so every rebuild replaces that
 * reference.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.dongfangzq.dzh.R;
import com.dongfangzq.dzh.StyleableAttrs;

/**
 * The context must be a WindowsManager, because the constructor casts it to that type.
 */
public class TaskBar extends LinearLayout {
    WindowsManager windowsManager;
    private ImageView leftImage;
    private ImageView rightImage;
    private TaskBarClickListener clickListener;



    /**
     * Button ids: a negative value hides the button, 14 hides it through setButtonImage, and 0 to
     * 13 select an image.
     */
    private int rightButtonId;
    private int leftButtonId;


    public TaskBar(Context context) {
        this(context, null);
    }

    public TaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowsManager = (WindowsManager) context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.TASK_BAR);

        // Reads attributes 5 and 6 of StyleableAttrs.TASK_BAR. The right button defaults to id 5
        // and the left to id 0.
        rightButtonId = a.getInt(5, 5);
        leftButtonId = a.getInt(6, 0);
        a.recycle();
        createLayout();
    }

    /**
     * Sets images without attaching click listeners; the setters and rebuildLeftButton attach
     * them. The layout is added last, after both images are set.
     */
    public void createLayout() {
        LinearLayout layout = (LinearLayout) windowsManager.inflateLayout(R.layout.button_bar_layout);
        leftImage = (ImageView) layout.findViewById(R.id.left_image_view);
        rightImage = (ImageView) layout.findViewById(R.id.right_image_view);
        windowsManager.flashIndex = (FlashIndex) layout.findViewById(R.id.flashindex);

        clickListener = new TaskBarClickListener(this);
        setButtonImage(leftImage, leftButtonId);
        setButtonImage(rightImage, rightButtonId);
        addView(layout);
    }

    /**
     * A negative id hides the right image. Any other id sets its image and makes it clickable
     * through the shared listener.
     */
    public void setRightButton(int rightButtonId) {
        this.rightButtonId = rightButtonId;
        if (this.rightButtonId < 0) {
            rightImage.setVisibility(View.GONE);

        } else {
            setButtonImage(rightImage, rightButtonId);
            rightImage.setClickable(true);
            rightImage.setOnClickListener(clickListener);
        }
    }


    /**
     * Negative ids are ignored. Other ids also become the view's id. A touchScaleY below 1 picks
     * the plain drawables and anything else picks the "_b" variants. Ids 2 and 3 share one image,
     * 14 hides the view, and ids above 14 change only the view id.
     */
    public void setButtonImage(ImageView imageView, int id) {
        if (id >= 0) {
            imageView.setId(id);
            if (AppState.touchScaleY < 1) {
                switch (id) {
                    case 0:
                        imageView.setImageResource(R.drawable.img_btn_zx);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.img_btn_bj);
                        break;
                    case 2:
                    case 3:
                        imageView.setImageResource(R.drawable.img_btn_tjzx);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.img_btn_sczx);
                        break;
                    case 5:
                        imageView.setImageResource(R.drawable.img_btn_sx);
                        break;
                    case 6:
                        imageView.setImageResource(R.drawable.img_btn_bdg);
                        break;
                    case 7:
                        imageView.setImageResource(R.drawable.img_btn_qqzs);
                        break;
                    case 8:
                        imageView.setImageResource(R.drawable.img_btn_gnzs);
                        break;
                    case 9:
                        imageView.setImageResource(R.drawable.img_btn_kfjj);
                        break;
                    case 10:
                        imageView.setImageResource(R.drawable.img_btn_fbjj);
                        break;
                    case 11:
                        imageView.setImageResource(R.drawable.img_btn_shgz);
                        break;
                    case 12:
                        imageView.setImageResource(R.drawable.img_btn_szgz);
                        break;
                    case 13:
                        imageView.setImageResource(R.drawable.img_btn_zdsz);
                        break;
                    case 14:
                        imageView.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            } else {
                switch (id) {
                    case 0:
                        imageView.setImageResource(R.drawable.img_btn_zx_b);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.img_btn_bj_b);
                        break;
                    case 2:
                    case 3:
                        imageView.setImageResource(R.drawable.img_btn_tjzx_b);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.img_btn_sczx_b);
                        break;
                    case 5:
                        imageView.setImageResource(R.drawable.img_btn_sx_b);
                        break;
                    case 6:
                        imageView.setImageResource(R.drawable.img_btn_bdg_b);
                        break;
                    case 7:
                        imageView.setImageResource(R.drawable.img_btn_qqzs_b);
                        break;
                    case 8:
                        imageView.setImageResource(R.drawable.img_btn_gnzs_b);
                        break;
                    case 9:
                        imageView.setImageResource(R.drawable.img_btn_kfjj_b);
                        break;
                    case 10:
                        imageView.setImageResource(R.drawable.img_btn_fbjj_b);
                        break;
                    case 11:
                        imageView.setImageResource(R.drawable.img_btn_shgz_b);
                        break;
                    case 12:
                        imageView.setImageResource(R.drawable.img_btn_szgz_b);
                        break;
                    case 13:
                        imageView.setImageResource(R.drawable.img_btn_zdsz_b);
                        break;
                    case 14:
                        imageView.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public int getLeftButton() {
        return leftButtonId;
    }

    public void setLeftButton(int leftButtonId) {
        this.leftButtonId = leftButtonId;
        if (this.leftButtonId < 0) {
            leftImage.setVisibility(View.GONE);

        } else {
            setButtonImage(leftImage, leftButtonId);
            leftImage.setClickable(true);
            leftImage.setOnClickListener(clickListener);

        }
    }

    /**
     * Unlike setLeftButton, this throws away the inflated layout and inflates it again with the
     * new id. The right button gets its listener back only when its id is non-negative.
     */
    public void rebuildLeftButton(int leftButtonId) {
        this.leftButtonId = leftButtonId;
        if (this.leftButtonId < 0) {
            leftImage.setVisibility(View.GONE);

        } else {
            // Removing the views first keeps the bar at a single child, which onLayout and
            // onMeasure expect at index 0.
            removeAllViews();
            createLayout();

            leftImage.setClickable(true);
            leftImage.setOnClickListener(clickListener);
            if (rightButtonId >= 0) {
                rightImage.setClickable(true);
                rightImage.setOnClickListener(clickListener);
            }

        }
    }

    /**
     * Stretches the first child, the inflated layout, over the bar's full size after the normal
     * LinearLayout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View topTab = getChildAt(0);
        if (topTab.getVisibility() != View.GONE)
            topTab.layout(0, 0, getWidth(), getHeight());
    }


    /**
     * Measures the inflated layout again with the bar's own specs, so it is sized like the bar
     * itself.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
    }

}
