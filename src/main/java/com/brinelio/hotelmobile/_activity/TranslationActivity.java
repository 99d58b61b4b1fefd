/*
 * Lets the user type Chinese text, pick a target language from a drop-down popup, and translate
 * the text with the Youdao online translator, showing each returned translation on its own line.
 * The language label mConvertTypeTv is the shared state: the popup reorders its items around it,
 * each popup item writes back to it, and translation() reads it as the target language name. The
 * popup is built on first open and then reused, and while it is showing, the next touch anywhere
 * only dismisses it. Translator callbacks are posted to the UI thread before they touch views or
 * the progress dialog.
 */
package com.brinelio.hotelmobile._activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.PushMessageBean;
import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.LanguageUtils;
import com.youdao.sdk.ydonlinetranslate.TranslateErrorCode;
import com.youdao.sdk.ydonlinetranslate.TranslateListener;
import com.youdao.sdk.ydonlinetranslate.TranslateParameters;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译
 */
public class TranslationActivity extends BaseActionBarActivity implements View.OnClickListener {
	private EditText mInputEt;
	private TextView mConvertTypeTv;
	private TextView mResultTv;
	
	/**
	 * Created on the first call to showConvertTypePop and reused on every later open.
	 */
	private PopupWindow mConvertPop;
    /**
     * Filled by initConvertPopWindow with the popup's TextView children in layout order; index i
     * displays entry i of mLanguageList.
     */
    private List<TextView> mPopLanguageTvList;
    /**
     * Display names of the supported languages, in the order the popup shows them; bindTvListText
     * reorders this list in place on every open.
     */
    private List<String> mLanguageList; // 语言列表
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_translation;
	}
	
	@Override
	protected void initView() {
		super.initView();
		setActionbarLeftDrawable(R.drawable.back);
		setActionbarTitle(getString(R.string.str_translation));
		
		mPopLanguageTvList = new ArrayList<>();
		mInputEt = (EditText) findViewById(R.id.translation_content_et);
		mConvertTypeTv = (TextView) findViewById(R.id.translation_convert_tv);
		mResultTv = (TextView) findViewById(R.id.translation_result_tv);
		
		mConvertTypeTv.setOnClickListener(this);
		findViewById(R.id.translation_translate_tv).setOnClickListener(this);
		
		// Must run here so that mLanguageList exists before the popup can be opened.
		initLanguageList();
	}
	
	/**
	 * 初始化支持翻译语言
	 */
	private void initLanguageList() {
		// bindTvListText writes one entry into each popup TextView, so the popup layout needs at
		// least as many TextView children as this list has entries.
		mLanguageList = new ArrayList<>();
		
		mLanguageList.add(getString(R.string.str_chinese));
		mLanguageList.add(getString(R.string.str_english));
		mLanguageList.add(getString(R.string.str_japanese));
		mLanguageList.add(getString(R.string.str_korean));
		mLanguageList.add(getString(R.string.str_franch));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.translation_convert_tv:	// 切换翻译语言
				showConvertTypePop();
				break;
				
			case R.id.translation_translate_tv:	// 翻译按钮
				translation();
				break;
		}
	}

	private void sendNotification() {
		NotificationManager nm = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));


		Intent intent = new Intent("action_receive_push_message");
		PushMessageBean bean = new PushMessageBean();
		bean.title = "推送标题";
		bean.content = "推送内容推送内容推送内容推送内容";
		BannerEvent event = new BannerEvent();
		event.type = "guide_service";
		bean.event = event;
		intent.putExtra("data",bean);

		PendingIntent pi = PendingIntent.getBroadcast(this, (int)System.currentTimeMillis(),intent,PendingIntent.FLAG_UPDATE_CURRENT);


		// 通过Builder构建通知
		NotificationManager mManager= (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("最简单的Notification")
				.setContentText("只有小图标、标题、内容")
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setContentIntent(pi);//设置PendingIntent
		mManager.notify((int) System.currentTimeMillis(), mBuilder.build());
	}
	
	/**
	 * 显示语言列表
	 */
	private void showConvertTypePop() {
		if (mConvertPop == null) {
			initConvertPopWindow();
		}
		
		// Rebound on every open because the selected language may have changed since the popup was
		// last shown.
		bindTvListText();
		// The negative y offset of the anchor's height lifts the popup so it starts over the label
		// instead of below it, and -6 shifts it slightly left.
		mConvertPop.showAsDropDown(mConvertTypeTv, -6, -mConvertTypeTv.getHeight());
	}
	
	/**
	 * 初始化语言列表
	 */
    private void initConvertPopWindow() {
        mConvertPop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_translation_convert_type, null);
        mConvertPop.setContentView(contentView);
        mConvertPop.setBackgroundDrawable(new BitmapDrawable());
        
        // Only direct TextView children are made clickable and collected, so other views in the
        // layout are skipped and the list order follows the layout.
        for (int index = 0; index < contentView.getChildCount(); index++) {
            View childAt = contentView.getChildAt(index);
            if (childAt instanceof TextView) {
                childAt.setOnClickListener(new OnConvertItemListener());
                mPopLanguageTvList.add((TextView)childAt);
            }
        }
    }
	
    /**
     * Copies the tapped item's text into the label, which makes it the target language for the
     * next translation, then closes the popup.
     */
    private class OnConvertItemListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String language = ((TextView)v).getText().toString();
            mConvertTypeTv.setText(language);
            if (mConvertPop != null && mConvertPop.isShowing()) {
                mConvertPop.dismiss();
            }
        }
    }
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is visible, the first touch anywhere only closes it and is consumed, so
        // it never reaches the input, the label or the translate button.
        if (mConvertPop != null && mConvertPop.isShowing()) {
            mConvertPop.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 绑定语言TextView显示的内容
     */
    private void bindTvListText() {
        // Moves the current label to the front, then writes the list into the popup items in
        // order. For example, with the label set to the third entry the list becomes [third,
        // first, second, fourth, fifth], so the current choice sits at the top. remove drops only
        // the first equal entry.
        String from = mConvertTypeTv.getText().toString();
		mLanguageList.remove(from);
		mLanguageList.add(0, from);
		
		for (int index = 0; index < mLanguageList.size(); index++) {
			String languageStr = mLanguageList.get(index);
			mPopLanguageTvList.get(index).setText(languageStr);
		}
    }
    
    /**
     * 翻译
     */
    private void translation() {
    	// The label text is used as the target language; the source language is fixed to Chinese
    	// below.
    	String from = mConvertTypeTv.getText().toString();
    	String content = mInputEt.getText().toString();
    	
    	// Empty input shows a hint and returns before the progress dialog opens, so nothing needs
    	// closing.
    	if (TextUtils.isEmpty(content)) {
    		showToast(getString(R.string.str_input_translate_contents));
    		return;			// 没有输入翻译的内容
    	}
    	
    	Language fromLanguage = LanguageUtils.getLangByName("中文");
    	Language toLanguage = LanguageUtils.getLangByName(from);
    	
    	// Opened before the lookup; both the result path and the error path close it.
    	showProgressDialog(getString(R.string.str_translating));
    	TranslateParameters tps = new TranslateParameters.Builder()
    			.source("优游宝")				// 自定义应用名称
    			.from(fromLanguage)			// 源语言
    			.to(toLanguage)				// 目标语言
    			.build();
    	
    	Translator translator = Translator.getInstance(tps);
    	// Both callbacks hand their work to runOnUiThread, so view and dialog updates run on the
    	// main thread whichever thread the translator reports on.
    	translator.lookup(content, new TranslateListener() {
			@Override
			public void onResult(final Translate result, String input) {
				// 翻译成功，获取结果
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mResultTv.setText(listStr(result.getTranslations()));
						closeProgressDialog();
					}
				});
			}
			
			@Override
			public void onError(final TranslateErrorCode error) {
				// 翻译失败
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						// The error code's enum constant name is appended to the localized failure
						// message.
						showToast(getString(R.string.str_translate_error) + error.name());
					}
				});
			}
		});
    }
    
    /**
     * 将列表转换成字符串
     */
    private String listStr(List<String> list) {
    	// Appends a newline after every element, so ["a", "b"] gives "a\nb\n"; a null list gives
    	// an empty string, which clears the result view.
    	StringBuilder builder = new StringBuilder();
    	
    	if (list != null) {
    		for (String s : list) {
            	builder.append(s).append("\n");
            }
    	}
    	
    	return builder.toString();
    }
	
}
