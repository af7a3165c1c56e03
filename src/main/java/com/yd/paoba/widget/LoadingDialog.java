/*
 * Wraps a Dialog whose ImageView is redrawn every 500 ms as a gray circle filled from the bottom
 * in ten steps. show starts the redraw loop and dismiss stops it. updateProgress also stops by
 * itself once the dialog is no longer showing. An optional percent label and an optional close
 * button are turned on by their setters.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class LoadingDialog {
    private Dialog mDialog;
    private ViewGroup.LayoutParams layoutParams;
    private ImageView loadBackgrond;
    private Context context;
    /**
     * Fill level in tenths of the image height, cycling from 1 to 10.
     */
    private int part = 1;
    private TextView pross,tipsTV;
    private View line;
    private ImageView close;
    private boolean cancelable;

	public LoadingDialog(Context context) {
		this(context,false);
	}

	public LoadingDialog(Context context,boolean cancelAble) {
	    this.cancelable = cancelAble;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_loading, null, false);
        loadBackgrond=(ImageView) view.findViewById(R.id.load_background);
        line = (View)view.findViewById(R.id.view);
        close = (ImageView)view.findViewById(R.id.close_iv);
        pross=(TextView)view.findViewById(R.id.pross);
		tipsTV=(TextView)view.findViewById(R.id.tips);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
		layoutParams = view.getLayoutParams();

	}

	public Dialog create() {
		return mDialog;
	}

	public void setShowText(String tip){
		tipsTV.setText(tip);
	}
	
	public void show() {
		mDialog.show();
		// The first frame is drawn 100 ms after showing; later frames come every 500 ms.
		myHandler.sendEmptyMessageDelayed(0, 100);
	}

	public void dismiss() {
		// Pending frames are removed so no redraw runs after dismissal.
		myHandler.removeMessages(0);
		mDialog.dismiss();
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener){
		mDialog.setOnCancelListener(listener);
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		mDialog.setOnDismissListener(listener);
	}
	
	public void setBackgroundNOBack(){
		// Sets how dark the area behind the dialog is made.
		mDialog.getWindow().getAttributes().dimAmount=0.7f;
	}
	
	private Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				updateProgress();
			}
		};
	};
	
	
	/**
	 * Draws a rectangle over the bottom part/10 of a square as tall as the ImageView, clips it to
	 * a circle with SRC_IN, and swaps it into the view. Example: size 100 gives perheight 10, and
	 * part 3 fills y 70 to 100. Integer division matters: size 95 gives perheight 9, so even at
	 * part 10 the top 5 px stay empty.
	 */
	private void updateProgress() {
		if(!mDialog.isShowing()){
			return;
		}
		// After the full frame the cycle starts again at one tenth, so one cycle takes ten frames,
		// about five seconds.
		if(part>10){
			part = 1;
		}
		//以ImageView的高为边长，产生一个长和宽都相同的空bitmap
		int size = loadBackgrond.getHeight();
		int perheight = size/10;
		Bitmap rectbitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(context.getResources().getColor(R.color.gray3));
		Canvas canvas = new Canvas(rectbitmap);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRect(0,size-(part*perheight), size, size, mPaint);

		Bitmap circlebitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
		Paint mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setColor(context.getResources().getColor(R.color.gray3));
		Canvas canvas2 = new Canvas(circlebitmap);
		canvas2.drawARGB(0, 0, 0, 0);
		canvas2.drawCircle(size/2, size/2, size/2, mPaint2);
		// SRC_IN keeps the rectangle's pixels only where the circle was drawn, which gives the
		// rising-level circle.
		mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas2.drawBitmap(rectbitmap, 0, 0, mPaint2);
		Drawable drawable = loadBackgrond.getDrawable();
		if(drawable != null && drawable instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			if(bitmap != null && !bitmap.isRecycled()){
				// The old bitmap is removed from the view before it is recycled, so the view never
				// draws a recycled bitmap.
				loadBackgrond.setImageBitmap(null);
				bitmap.recycle();
			}
		}
		loadBackgrond.setImageBitmap(circlebitmap);
		part++;
		myHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	public void setProcess(int process){
	    pross.setVisibility(View.VISIBLE);
	    // For example, 40 is shown as "40%".
	    pross.setText(process+"%");
	}
	
	public void setCloseListener(View.OnClickListener onClickListener) {
        // The divider and the close icon stay hidden until a close action is given.
        line.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(onClickListener);
    }

}
