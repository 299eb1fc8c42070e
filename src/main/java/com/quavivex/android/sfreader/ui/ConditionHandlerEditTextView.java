/*
 * Provides a labelled input-field panel whose label, hint, error tip, input type, maximum length
 * and password toggle come from methods that subclasses can override. The constructor only
 * inflates the layout; onCreate finds the child views and then fills them, so getInputET and the
 * error-tip methods need onCreate to have run first. Subclasses must also supply the label and
 * three condition checks, which are package-private abstract methods and so can only be
 * implemented in this package.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.widgets.DefferentBgETViewByFocus;

public abstract class ConditionHandlerEditTextView extends BasePanelView {
	private DefferentBgETViewByFocus mInputET;
	private TextWatcher mTextWatcher;
	private TextView labelTV,errorTV,insteadTV;
	/**
	 * Character limit applied through a LengthFilter unless getInputMaxLine is overridden.
	 */
	private static final int MAX_INPUT_LENGTH = 11;
	
	public EditText getInputET(){
		return mInputET;
	}
	
	public ConditionHandlerEditTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.condition_handler_lay, this, true);
	}
	
	@Override
	public void onCreate() {
		initView();
		fillData();
	}
	
    private void initView(){
    	errorTV = (TextView)findViewById(R.id.input_error_tip);
    	labelTV = (TextView)findViewById(R.id.input_label_tv);
    	insteadTV = (TextView)findViewById(R.id.instead_tv);
    	mInputET = (DefferentBgETViewByFocus)findViewById(R.id.input_et);
    	
    }
    
    private void fillData(){
    	labelTV.setText(getLabelStr());
    	// The label text goes into both the label view and the instead_tv view.
    	insteadTV.setText(getLabelStr());
    	errorTV.setText(getErrorStr());
    	mInputET.setHint(getHintStr());
    	mInputET.setInputType(getInputType());
        // setFilters replaces any filters already on the field, so this length limit is the only
        // one; with the default of 11, a 12th character is cut off.
        mInputET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                getInputMaxLine()) });
		setPassWordState();
    }
    
    private void setPassWordState(){
    	// With the toggle enabled the field starts as plain text; each tap flips between masked
    	// and plain, swaps the icon to match, then puts the cursor after the last character.
    	if(isPassWordShow()){
    		mInputET.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
    		final ImageView passWordLookBtn = (ImageView)findViewById(R.id.show_passwrod_mode_or_text_mode);
    		passWordLookBtn.setVisibility(View.VISIBLE);
    		passWordLookBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Compared against the shared PasswordTransformationMethod instance, so any
					// other transformation counts as visible and a tap masks it.
					if (mInputET.getTransformationMethod().equals(
							PasswordTransformationMethod.getInstance())) {
						mInputET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						passWordLookBtn.setBackgroundResource(R.drawable.pass_word_visible);
					} else {
						mInputET.setTransformationMethod(PasswordTransformationMethod.getInstance());
						passWordLookBtn.setBackgroundResource(R.drawable.pass_word_no_visible);
					}
					Editable editable = mInputET.getEditableText();
					Selection.setSelection(editable, editable.length());
				}
			});
    	}
    }
    
    public void wakeConditionLimit(){
    	setCondtions();
    }
	
	private void setCondtions() {
		// Removes the stored text watcher, if one is set, only when isOpenTextChangedListener
		// returns true; no watcher is added here.
		if(isOpenTextChangedListener()){
			if(mTextWatcher != null){
				mInputET.removeTextChangedListener(mTextWatcher);
			}
		}
	}
	
	public String getETContentStr(){
		// The value is trimmed but keeps its case, since password fields use it as typed.
		return mInputET.getText().toString().trim();
	}
	
	protected boolean isOpenFocusChangeListener(){
		return true;
	}
	
	protected boolean isOpenTextChangedListener(){
		return true;
	}
	
	protected boolean isOpenCommitButtonListener(){
		return true;
	}

	/**
	 * 重设错误提示框
	 * @param msg 需要显示的内容
	 */
	public void resetErrorTip(String msg){
		errorTV.setText(msg);
	}
	/**
	 * 恢复原先的错误提示框
	 */
	public void reCoverErrorTip(){
		// Restores the subclass's error text; with the default getErrorStr returning null the tip
		// becomes empty.
		errorTV.setText(getErrorStr());
	}

	abstract String getLabelStr();
	
	protected String getHintStr(){
		return null;
	}
	
	protected String getErrorStr(){
		return null;
	}
	
	/**
	 * 输入框的输入类型
	 * @return 输入类型
	 */
	protected int getInputType(){
		return EditorInfo.TYPE_CLASS_TEXT;
	}
	
	/**
	 * 输入框中内容的最大数
	 * @return 最大数
	 */
	protected int getInputMaxLine(){
		return MAX_INPUT_LENGTH;
	}
	
	/**
	 * 是否可明文显示内容
	 * @return
	 */
	protected boolean isPassWordShow(){
		return false;
	}
	
	@Override
	public void onDestroy() {
		
	}
	/**
	 * 焦点监听，重写方法时，需要设置监听
	 */
	abstract boolean onFocusChangeCondition(boolean isFocus);
	/**
	 * 文本监听，重写方法时，需要设置监听
	 */
	abstract boolean onTextChangedCondition(String s);
	/**
	 * 提交按钮的监听，重写方法时，需要设置监听
	 */
	abstract boolean onCommitCondition();
	
	/**
	 * 在提交按钮事件时，会自动调用condition，并得到当前是否符合所有注册条件
	 * @param isCondition 是否符合所有注册条件
	 */
	public void handlerOnCommitCondition(boolean isCondition){};
}
