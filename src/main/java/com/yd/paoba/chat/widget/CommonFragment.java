/*
 * Builds a chat input bar that switches between text entry, voice recording, a paged emoji panel
 * and a media tool grid by changing the visibility of its views. Emoji taps append image spans to
 * the input field, the send button passes its text to the OnSendMessageListener, and tool-grid
 * taps pass the tapped position to the OnComMediaClickListener. Emoji resource ids are cut into
 * pages of 21 cells, and curPage, kept up to date by the page indicator, maps a tapped cell back
 * to its global index. Both listeners are read while the view is built or used, so they should be
 * set before onCreateView runs.
 */
package com.yd.paoba.chat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.service.OnSendMessageListener;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.Expressions;
import com.yd.paoba.util.SoftInputUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.widget.CirclePageIndicator;
import com.yd.paoba.widget.RecordButton;
import com.zennolia.paoba.R;

import java.util.LinkedList;
import java.util.List;

public class CommonFragment extends Fragment implements View.OnClickListener {
	public LinearLayout conversatioinLinear;
	public GridView toolGridView;
	public EditText inputEdittext;
	private ImageView roomBiaoqingImage;
	private Button btnSend;
	private Context context;
	private View view;
	/**
	 * 录音按钮显示
	 */
	private ImageView voice;
	/**
	 * 键盘按钮显示图标
	 */
	private ImageView keyboard;
	/**
	 * 语音按钮
	 */
	private RecordButton record;
	/**
	 * 更多的按钮
	 */
	private ImageView msgAdd;
	/**
	 * 消息发送监听
	 */
	private OnSendMessageListener listener;
	/**
	 * 点击事件
	 */
	private ConversationWidget.OnComMediaClickListener mediaClickListener;

	/**
	 * 聊天扩展部分的小图标内容
	 */
	private String[] toolName = { "图片", "视频", "成为会员" };
	/**
	 * 聊天扩展部分的小图标图片资源
	 */
	private int[] toolIconArray = { R.drawable.com_media_img, R.drawable.com_media_video, R.drawable.member_vip_chat };

	/**
	 * Holds the last value returned by record.PopWinShow(); it is refreshed each time
	 * recordIsOnclick() is called.
	 */
	private boolean recordIsOnclick = false;

	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	// 表情翻页的各页视图
	private List<View> viewPagerItems;
	/**
	 * Image resource ids from Expressions.getImgList(), cut into consecutive pages of 21 entries
	 * by initViewPager.
	 */
	private List<Integer> dynamicList;
	/**
	 * Index of the emoji page on screen, set by the indicator's page-change callback and read when
	 * a cell is tapped.
	 */
	private int curPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chat_com_widget, container, false);
		context = getActivity();


		// Must run before the adapter and indicator are set, because init() looks up viewPager and
		// indicator.
		init();

		viewPager.setAdapter(new Adapter());
		// The indicator takes the pager's page-change events, so page callbacks are registered on
		// the indicator and not on the pager.
		indicator.setViewPager(viewPager, 0);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curPage = position;
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		/**
		 * 下面是工具栏的内容
		 * */
		toolGridView.setAdapter(new ToolGridapter(context, toolName, toolIconArray));
		toolGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// Position follows the toolName order, so tapping the third cell sends 2. The grid
				// is then hidden.
				mediaClickListener.onClick(position);
				if (toolGridView.getVisibility() == View.VISIBLE) {
					toolGridView.setVisibility(View.GONE);
				}
			}
		});
		// The record button only gets the listener that is set when the view is built. A listener
		// set later reaches the send button but not voice messages.
		if (listener != null) {
			record.setOnSendMessageListener(listener);
		}


		return view;
	}

	public boolean recordIsOnclick() {
		// Re-reads the popup state each time instead of trusting the cached field.
		recordIsOnclick = record.PopWinShow();
		return recordIsOnclick;
	}

	/**
	 * 初始化layout
	 */
	private void init() {
		voice = (ImageView) view.findViewById(R.id.chat_voice_iv);
		keyboard = (ImageView) view.findViewById(R.id.chat_keyboard_iv);
		record = (RecordButton) view.findViewById(R.id.chat_press_speak);
		roomBiaoqingImage = (ImageView) view.findViewById(R.id.room_biaoqing_image);
		inputEdittext = (EditText) view.findViewById(R.id.input_edittext);
		// 以表情图片的高度确定输入框的最小高度
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.f000);
        // The emoji bitmap height is the basis for the input's minimum height, so one line of
        // emoji fits.
        int bp_height = bitmap.getHeight();

        // Minimum height is top padding counted twice plus the emoji height. For example, 10 px
        // padding and a 40 px bitmap give 60 px. The keyboard icon gets the same value so both
        // line up.
        inputEdittext.setMinHeight(inputEdittext.getPaddingTop()*2+bp_height);
		keyboard.setMinimumHeight(inputEdittext.getPaddingTop()*2+bp_height);
		btnSend = (Button) view.findViewById(R.id.btn_send);
		conversatioinLinear = (LinearLayout) view.findViewById(R.id.conversatioin_linear);

		viewPager = (ViewPager) view.findViewById(R.id.comm_viewpager);
		indicator = (CirclePageIndicator) view.findViewById(R.id.comm_indicator);

		msgAdd = (ImageView) view.findViewById(R.id.msg_add);
		toolGridView = (GridView) view.findViewById(R.id.chat_input_tool_grid);

		// 添加监听
		roomBiaoqingImage.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		msgAdd.setOnClickListener(this);
		voice.setOnClickListener(this);
		keyboard.setOnClickListener(this);
		// Tapping the field closes the emoji panel and the tool grid and hides the activity's
		// iv_supend view.
		inputEdittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ChatActivity) context).iv_supend.setVisibility(View.GONE);
				conversatioinLinear.setVisibility(View.GONE);
				if (toolGridView.getVisibility() == View.VISIBLE) {
					toolGridView.setVisibility(View.GONE);
				}
			}
		});
		// textWatcher is a field set at construction, so it already exists when init() runs.
		inputEdittext.addTextChangedListener(textWatcher);
		initViewPager();
		// Gaining focus closes the same panels as a tap, which also covers focus arriving without
		// a click.
		inputEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((ChatActivity) context).iv_supend.setVisibility(View.GONE);
				if (toolGridView.getVisibility() == View.VISIBLE) {
						toolGridView.setVisibility(View.GONE);
					}
				if (conversatioinLinear.getVisibility() == View.VISIBLE) {
						conversatioinLinear.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		viewPagerItems = new LinkedList<>();
		dynamicList = Expressions.getImgList();

		// Ceiling division by 21. For example, 45 ids give (45 + 20) / 21 = 3 pages, and 0 ids
		// give no pages.
		int count = (dynamicList.size() + 20) / 21;

		for (int i = 0; i < count; i++) {
			View viewPagerItem = inflater.inflate(R.layout.expression_common_gridview, null);
			GridView gridView = (GridView) viewPagerItem.findViewById(R.id.gridview);
			// Each page takes 21 ids, and the last one takes the rest. With 45 ids, page 2 runs
			// from 42 to 45 (3 ids). The sublist is a view backed by dynamicList.
			List<Integer> subList = dynamicList.subList(i * 21, (i == count - 1 ? dynamicList.size() - (i * 21) : 21) + (i * 21));
			gridView.setAdapter(new GridAdapter(subList));
			viewPagerItems.add(viewPagerItem);

			// 单击表情执行的操作
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Cell 20, the 21st and last cell of a full page, acts as a delete key. It
					// sends a KEYCODE_DEL down event to the field. A short last page has no cell
					// 20.
					if (position == 20) {
						KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						inputEdittext.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
					} else {
						// Global emoji index. For example, page 1, cell 3 gives 21 + 3 = 24. It
						// indexes the Expressions id and name arrays in the same order the pages
						// were cut.
						int index = curPage * 21 + position;
						int[] ids = Expressions.getExpressionImgs();
						String[] emojis = Expressions.getExpressionNames();
						// 通过上面匹配得到图片资源id
						Drawable drawable = context.getResources().getDrawable(ids[index]);
						// The drawable is scaled to a 22 dp square so it fits the text line.
						drawable.setBounds(0, 0, DensityUtil.dip2px(22), DensityUtil.dip2px(22));
						// 替换为表情
						ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
						// Text is the emoji name minus its first and last characters. The span
						// covers all of that text: for a 6-character name, 4 characters from 0 to
						// 4.
						SpannableString spannableString = new SpannableString(emojis[index].substring(1, emojis[index].length() - 1));
						spannableString.setSpan(imageSpan, 0, emojis[index].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Appends at the end of the text, not at the cursor.
						inputEdittext.append(spannableString);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Keyboard mode: shows the text field and voice icon, hides the record button and both
			// panels, then opens the soft keyboard.
			case R.id.chat_keyboard_iv:
				// 显示文字输入框，隐藏键盘图标、显示录音图标、隐藏录音按钮
				record.setVisibility(View.GONE);
				keyboard.setVisibility(View.GONE);
				voice.setVisibility(View.VISIBLE);
				inputEdittext.setVisibility(View.VISIBLE);
				conversatioinLinear.setVisibility(View.GONE);
				toolGridView.setVisibility(View.GONE);
				SoftInputUtil.showSoftInPut(getActivity());
				break;
			// Voice mode: the reverse of keyboard mode, and the soft keyboard is closed.
			case R.id.chat_voice_iv:
				// 隐藏文字输入框，显示键盘图标、显示录音按钮、隐藏录音图标
				voice.setVisibility(View.GONE);
				record.setVisibility(View.VISIBLE);
				keyboard.setVisibility(View.VISIBLE);
				inputEdittext.setVisibility(View.GONE);
				conversatioinLinear.setVisibility(View.GONE);
				toolGridView.setVisibility(View.GONE);
				SoftInputUtil.hindSoftInPut(getActivity());
				break;
			// Emoji button: closes the soft keyboard, returns to text mode and toggles the emoji
			// panel, closing the tool grid so only one panel is open.
			case R.id.room_biaoqing_image:
				((ChatActivity) context).iv_supend.setVisibility(View.GONE);
				// 隐藏输入法
				SoftInputUtil.hindSoftInPut(getActivity());
				record.setVisibility(View.GONE);
				keyboard.setVisibility(View.GONE);
				voice.setVisibility(View.VISIBLE);
				inputEdittext.setVisibility(View.VISIBLE);
				if (conversatioinLinear.getVisibility() == View.GONE) {
					conversatioinLinear.setVisibility(View.VISIBLE);
				} else {
					conversatioinLinear.setVisibility(View.GONE);
				}
				if (toolGridView.getVisibility() == View.VISIBLE) {
					toolGridView.setVisibility(View.GONE);
				}

				break;
			case R.id.btn_send:
				// Sends the raw text with type "msg_txt" and 0. The field is not cleared here;
				// setEditEmpty does that.
				listener.onSend("msg_txt", inputEdittext.getText().toString(), 0);
				break;
			// Plus button: the same as the emoji button, but it toggles the tool grid and closes
			// the emoji panel.
			case R.id.msg_add:
				((ChatActivity) context).iv_supend.setVisibility(View.GONE);
				SoftInputUtil.hindSoftInPut(getActivity());
				record.setVisibility(View.GONE);
				keyboard.setVisibility(View.GONE);
				voice.setVisibility(View.VISIBLE);
				inputEdittext.setVisibility(View.VISIBLE);
				if (toolGridView.getVisibility() == View.GONE) {
					toolGridView.setVisibility(View.VISIBLE);
				} else {
					toolGridView.setVisibility(View.GONE);
				}
				if (conversatioinLinear.getVisibility() == View.VISIBLE) {
					conversatioinLinear.setVisibility(View.GONE);
				}
				break;

			default:
				break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String txt = inputEdittext.getText().toString();

			// Whitespace-only text counts as empty. For example, "  " shows the plus button and
			// hides send.
			if (!StringUtil.isEmpty(txt.trim())) {
				msgAdd.setVisibility(View.GONE);
				btnSend.setVisibility(View.VISIBLE);
			} else {
				msgAdd.setVisibility(View.VISIBLE);
				btnSend.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 清除文字
	 */
	public void setEditEmpty() {
		// Setting empty text fires textWatcher, which brings back the plus button and hides send.
		inputEdittext.setText("");
	}

	/**
	 * 添加消息发送监听的方法
	 */
	public void setOnSendMessageListener(OnSendMessageListener listener) {
		this.listener = listener;
	}

	public void setOnComMediaClickListener(ConversationWidget.OnComMediaClickListener listener) {
		this.mediaClickListener = listener;

	}

	/**
	 * 隐藏表情
	 */
	public void hideBiaoqing(int num) {
		// Only num == 1 has any effect. The work is posted to the UI thread, so callers off that
		// thread can use it.
		if (num == 1) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (toolGridView != null) {
						if (toolGridView.getVisibility() == View.VISIBLE) {
							toolGridView.setVisibility(View.GONE);
						}
					}
					conversatioinLinear.setVisibility(View.GONE);
				}
			});
		}
	}

	public void hideKeyPad() {
		// Closes the soft keyboard by using the input field's window token.
		InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(inputEdittext.getWindowToken(), 0);
	}

	/**
	 * Backs the tool grid with two parallel arrays. The count comes from name, and each position
	 * also reads iconarray.
	 */
	public class ToolGridapter extends BaseAdapter {

		String[] name;
		int[] iconarray;
		private LayoutInflater inflater;

		public ToolGridapter(Context context, String[] name, int[] iconarray) {
			inflater = LayoutInflater.from(context);
			this.name = name;
			this.iconarray = iconarray;
		}

		@Override
		public int getCount() {
			return name.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a cell only when none is recycled, and caches its child views in the tag
			// for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chat_tool_grid_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.chat_tool_grid_item_iv);
				holder.tv = (TextView) convertView.findViewById(R.id.chat_tool_grid_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv.setImageResource(iconarray[position]);
			holder.tv.setText(name[position]);
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
			ImageView iv;
		}
	}

	/**
	 * 生成网格的适配器
	 */
	class GridAdapter extends BaseAdapter {
		// 一个ViewHolder,用于缓存GridView的每一个item，包括其子控件，用于提升流畅度
		class ViewHolder {
			private ImageView imageView;
		}

		private List<Integer> toolList;

		/**
		 * Holds the drawable ids for one emoji page.
		 */
		public GridAdapter(List<Integer> toolList) {
			this.toolList = toolList;
		}

		@Override
		public int getCount() {
			// A null list counts as an empty page.
			return toolList != null ? toolList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.singleexpression, null);
				vh.imageView = (ImageView) convertView.findViewById(R.id.image);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.imageView.setImageResource(toolList.get(position));
			return convertView;
		}
	}

	/**
	 * Serves the page views built in advance in viewPagerItems, without inflating anything per
	 * position.
	 */
	class Adapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewPagerItems != null ? viewPagerItems.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the same prebuilt view each time. destroyItem removes it, so a page can be
			// added again later.
			container.addView(viewPagerItems.get(position));
			return viewPagerItems.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged re-create every page.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
