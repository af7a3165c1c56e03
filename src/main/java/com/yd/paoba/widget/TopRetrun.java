/*
 * Builds a back-style title button as a custom ViewGroup from an icon ImageView and a single-line
 * white TextView, which every constructor creates through initView. Both measuring and layout
 * fetch the children by index, relying on the icon being added at index 0 and the text at index 1.
 * onMeasure measures both children against the parent's specs and either takes the exact spec or
 * wraps the icon, the gap and the text. onLayout then puts the icon at the left padding and the
 * text right after it, vertically centred. setText changes the label afterwards.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class TopRetrun extends ViewGroup {

	/**
	 * XML namespace used by the two-argument constructor to read the "texts" attribute.
	 */
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/com.zennolia.paoba";
	/**
	 * Label read from XML; only the two-argument constructor fills it.
	 */
	private String topRetrunText;
	// 文本
	private android.widget.TextView textView;

	/**
	 * Icon child, always at index 0.
	 */
	private android.widget.ImageView imageView;

	/**
	 * Reads no attributes, so the label stays blank until setText is called.
	 */
	public TopRetrun(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 用于初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public TopRetrun(Context context, AttributeSet attrs) {
		super(context, attrs);

		// If the attribute is absent, getAttributeValue returns null.
		topRetrunText = attrs.getAttributeValue(NAMESPACE, "texts");
		// 我们再将自定义属性的资源id拿出来
		int TextColor = attrs.getAttributeNameResource(R.attr.textColor);

		// Must run before the text is set below, because textView is only created inside initView.
		initView();

		// 按钮默认显示文本
		textView.setText(topRetrunText);
		// 字体大小默认为17
		textView.setTextSize(17);
	}

	public TopRetrun(Context context) {
		super(context);

		initView();
	}

	private void initView() {
		// 设置最大宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Caps the label at two thirds of the screen width, e.g. a 1080 px screen gives a max
		// width of 720.
		int width = wm.getDefaultDisplay().getWidth();
		// 实例化一个按钮
		textView = new TextView(getContext());
		textView.setTextColor(Color.WHITE);
		// 最大宽度为屏幕宽度的2/3
		textView.setMaxWidth(width * 2 / 3);
		textView.setSingleLine();

		imageView = new ImageView(getContext());
		imageView.setBackgroundResource(R.drawable.zone_back);
		imageView.setPadding(0, 0, 5, 0);
		textView.setPadding(0, 0, 2, 0);
		// This insertion order is what onMeasure and onLayout rely on when they call getChildAt(0)
		// and getChildAt(1).
		addView(imageView, 0);
		addView(textView, 1);

		setBackgroundResource(R.drawable.title_back_selector);

	}

	/**
	 * The first setMeasuredDimension call is provisional and is overwritten at the end. For
	 * example, with a non-exact width, a 40 px icon, the text's 2 px right padding, 100 px of text
	 * and 10 px padding on each side, the width is 40+2+100+20=162. The height comes from the
	 * icon's measured height unless the height spec is exact.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取当前控件的PADDING
		int pLeft = getPaddingLeft();
		int pRight = getPaddingRight();

		// 获取SIZE和MODE
		int withSize = MeasureSpec.getSize(widthMeasureSpec);
		int highSize = MeasureSpec.getSize(heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// 当前的宽高
		setMeasuredDimension(withSize + pLeft + pRight, highSize);

		// 按钮的宽高
		int textHight = 0;

		// 获取childCount
		int childCont = getChildCount();

		// 指定子View的大小
		measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
		measureChild(getChildAt(1), widthMeasureSpec, heightMeasureSpec);

		View view0 = getChildAt(0);
		textHight = view0.getMeasuredHeight();

		// 图标的宽高
		View view1 = getChildAt(1);
		int paddingRight = view1.getPaddingRight();

		// 子控件占用的宽度

		int csWidth = view0.getMeasuredWidth() + paddingRight
				+ view1.getMeasuredWidth();

		// 协商：准确模式下使用指定大小，否则取决于子控件的大小
		setMeasuredDimension(
				widthMode == MeasureSpec.EXACTLY ? withSize + pLeft + pRight
						: csWidth + pLeft + pRight,
				heightMode == MeasureSpec.EXACTLY ? highSize : textHight);
	}

	/**
	 * Ignores the icon's measured height and stretches it from 30% to 70% of the height, e.g. 30
	 * to 70 in a 100 px bar. The text is offset from the icon by the icon's own 5 px right
	 * padding, and a 30 px tall label has its top at (100-30)/2=35.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// 获取childView
		View view1 = getChildAt(0);

		// 获取宽高
		int iconWidth = view1.getMeasuredWidth();
		int iconHeigh = view1.getMeasuredHeight();

		// 计算高度 上下左右边距
		int iconLeft = view1.getPaddingRight();
		int leftmargin = getPaddingLeft();
		view1.layout(leftmargin, getMeasuredHeight() * 3 / 10, leftmargin
				+ iconWidth, getMeasuredHeight() * 7 / 10);

		View view2 = getChildAt(1);
		int textheight = view2.getMeasuredHeight();
		int textwidth = view2.getMeasuredWidth();

		view2.layout(leftmargin + iconWidth + iconLeft, (getMeasuredHeight() - textheight)/ 2, leftmargin + iconWidth + textwidth + iconLeft,
						(getMeasuredHeight() - textheight)/ 2 + textheight);
	}

	/**
	 * Can be called at any time after construction, since initView has already created textView.
	 */
	public void setText(String text) {
		textView.setText(text);
	}
}
