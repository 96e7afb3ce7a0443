/*
 * Text field control for a native-driven UI, built on EditText. It rejects input that contains
 * characters outside a fixed set of ranges, can regroup typed letters and digits with a separator
 * pattern fetched from native code, and can grow in height line by line. create builds the field,
 * registers it by id, and wires a focus listener that reports focus changes and may raise the soft
 * keyboard. The watcher installed by the four-argument constructor does the editing work:
 * beforeTextChanged records the text and cursor, onTextChanged rejects or reformats, and
 * afterTextChanged re-arms formatting and resizes. The format is read once, on the first edit,
 * after which setMaxLen widens the length limit to leave room for separators.
 */
package com.calritro.control;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calritro.control.listener.BerFocusChangeListener;
import com.calritro.control.listener.BerTextWatcher;
import com.calritro.view.CalritroView.CalritroViewUtil;
import com.calleto.BerTools;
import com.calleto.calleto;

public class BerEditText1 extends EditText {
	
	private boolean isSetSingleLine=false;
	/**
	 * Length limit, -1 until setMaxLen is called; once a format is known it also includes room for
	 * the separators.
	 */
	private int maxInputLen=-1;
	/**
	 * Pattern taken from the native format string minus its last character, which is stored
	 * separately as the separator.
	 */
	private String formatString;
	private Character formatSeparate;
	/**
	 * Despite the name, this holds the text as it was before the current edit, so a rejected edit
	 * can be undone.
	 */
	private String inputAfterText;
	/**
	 * Cursor end before the current edit; onTextChanged takes it as the start of the inserted
	 * characters.
	 */
	private int cursorPos;
	private Toast mToast;
	
	/**
	 * Set after the first edit so the native format is looked up only once, even when the lookup
	 * returns null.
	 */
	private boolean gettedFormatString =false;
	
	private String beforeStr="";//当前显示文本
	/**
	 * Cursor end before the user's edit, read by setFormatString to tell where text was typed or
	 * deleted.
	 */
	private int formatStringSelection=0;
	/**
	 * Set when setFormatString rewrote the text, telling the cursor code to recompute the keyboard
	 * type.
	 */
	private boolean isSetFormateChar =false;//格式化恢复标记
	int maxLine =0;
	public int lineCount=0;
	boolean isAutoHeight=false;
	boolean isSetPassword=false;
	/**
	 * Last code passed to setEdtInputType, kept so setIsPassword can reapply it; -1 means none
	 * yet.
	 */
	int type=-1;
	boolean isSetMultLine=false;
	
	public BerEditText1 (Context context)
	{
		super(context);
	}

	/**
	 * Returns true as soon as one char falls outside the ranges accepted by isEmojiCharacter, and
	 * false for empty input. A Java char is 16 bits, so each half of a surrogate pair lies in
	 * 0xD800–0xDFFF and is rejected; any character stored as a surrogate pair therefore makes this
	 * true.
	 */
	public static boolean containsEmoji(String source) {
	    int len = source.length();
	     for (int i = 0; i < len; i++) {
	        char codePoint = source.charAt(i);
	         if (!isEmojiCharacter(codePoint)) { 
	            //如果不能匹配,则该字符是Emoji表情
	             return true;
	         }
	     }
	     return false;
	}
 
	private static boolean isEmojiCharacter(char codePoint) {
	     return (codePoint == 0x0) || 
	         (codePoint == 0x9) ||                            
	         (codePoint == 0xA) ||
	         (codePoint == 0xD) ||
	         ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || 
	        ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || 
	         ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
	/**
	 * Stores h as the minimum height used by auto-height and installs the watcher that does
	 * rejection, formatting and resizing; the one-argument constructor installs none of this.
	 */
	public BerEditText1 (Context context, int w, int h, int id)
	{
		super(context);	
		oldHeight = h;//设置原始高度
		addTextChangedListener(new BerTextWatcher(id,this) {
			private boolean editTextType=true;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				inputAfterText = s.toString();
				cursorPos = BerEditText1.this.getSelectionEnd();
				if (!gettedFormatString) {// 首次获取格式化样式
					// The tag is cast to Integer and unboxed, so it has to hold an Integer before
					// the first edit.
					String format = getInputFormat((Integer) BerEditText1.this.getTag());
					if (format != null) {
						// Example: a native format "0000-0000-" gives the pattern "0000-0000" and
						// the separator '-'.
						formatString = format.substring(0, format.length() - 1);// 保存格式样式
						formatSeparate = format.charAt(format.length() - 1);// 保存分割符;
						// Recomputes the limit now that the separators are known; -1 means no limit.
						if (BerEditText1.this.maxInputLen != -1)
							setMaxLen(BerEditText1.this.maxInputLen);//按格式重新计算最大长度
					}
					gettedFormatString = true;// 标记已获取格式
				}
				// editTextType is false while setFormatString's own setText runs, so that nested
				// edit does not overwrite the cursor recorded for the user's edit.
				if(editTextType){
    				if(formatString != null) {
    					//设置格式化
    					formatStringSelection = BerEditText1.this.getSelectionEnd();//格式化删除测试标记位置
    				}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Only insertions of two or more chars are checked, which covers a surrogate pair
				// entered as one symbol; the inserted range starts at the cursor recorded before
				// the edit.
				if(count>=2)
				{
					//判断是否是Emoji
					if(cursorPos+count<=s.length())
					{
						CharSequence input=s.subSequence(cursorPos, cursorPos+count);
						if (containsEmoji(input.toString())) {
		                    if (mToast != null) {
		                    	mToast.setText("不支持输入Emoji表情符号");
		                    } else {
		                    	mToast = Toast.makeText(context, "不支持输入Emoji表情符号",
		                    	        Toast.LENGTH_SHORT);
		                    }
	                    	mToast.show();
		                    //不能输入，恢复输入前的文本
							if (ViewOperation.iMFaceProcess.isSuppertFace(getId())) {
								BerEditText1.this.setText(ViewOperation.iMFaceProcess.setContent(inputAfterText,getId()));
							} else {
								BerEditText1.this.setText(inputAfterText);
							}
							// The old cursor position is not kept, so the cursor goes to the end.
							BerEditText1.this.setSelection(BerEditText1.this.getText().toString().length());
		                }
					}
				}
				
				if (formatString != null) {
					// The flag is cleared before formatting so the setText inside setFormatString,
					// which re-enters this watcher, skips formatting; afterTextChanged sets it
					// back.
					if (editTextType) {
						editTextType = false;
						setFormatString(formatString, BerEditText1.this.getText()
								.toString());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				editTextType = true;
				if (isAutoHeight) {// 自适应高度
					if (lineCount != getLineCount()) {// 行高发生改变
						if(ViewOperation.iMFaceProcess.isSuppertFace(getId()))//支持表情显示
						{
							// The new height is the line count capped at maxLine, times the line
							// height, and never less than the initial height. Example: 3 lines of
							// 40 px with maxLine 5 and oldHeight 100 gives 120.
							lineCount = getLineCount();
							if(lineCount>maxLine){
								lineCount = maxLine;
							}
							int mh = lineCount * getLineHeight();
							if(mh<oldHeight){
								mh = oldHeight;
							}
							// The new height goes to native code before the margins are adjusted.
							heightChanged(mh,getId());
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
							if(lp != null){
								if(lp.topMargin>0){
								ViewGroup pparent = (ViewGroup) getParent();
									// Keeps the bottom edge in place. With a parent 800 high, top
									// margin 600 and field 150 high, the bottom margin is 50 and
									// the field is anchored to the parent bottom; a result that is
									// not positive removes the anchor.
									int mbottomMargin = pparent.getMeasuredHeight() - lp.topMargin -getMeasuredHeight();//修正
									if(mbottomMargin>0){
										lp.bottomMargin = mbottomMargin;
										lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									}
									else{
										lp.bottomMargin = 0;
										lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
									}
									setLayoutParams(lp);
								}					
							}
						}
					}
				}
			}
		});	
	}
	
	/**
	 * Returns the view's grandparent, or null when the view has no parent.
	 */
	static ViewParent getpparent(View textview){
	    ViewParent context=null;
	    if(textview.getParent()!=null){
	        context = textview.getParent().getParent();
	    }
	    return context;
	}
	
	/**
	 * Creates the field and passes height - y as its minimum height. It then wires focus handling
	 * and adds the field under parent, returning the generated id that the other calls use.
	 */
	public static int create(int parent, int x, int y, int width, int height) 
	{
		final int id = ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_EDITTEXT);
	    final BerEditText1 editTxt = new BerEditText1(calleto.mContext,width-x,height-y,id);
	    editTxt.setPadding(0, 0, 0, 0);  
		editTxt.setOnFocusChangeListener(new BerFocusChangeListener(id) {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				final InputMethodManager imm = (InputMethodManager) calleto.mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Both timestamps are static and shared by every field. A loss is reported only if
				// the last gain, in any field, was at least 400 ms earlier; a gain is reported
				// only if the last loss was at least 400 ms earlier.
				if (hasFocus == false) {
					editFocusChangedTime1 = System.currentTimeMillis();
				
					if(System.currentTimeMillis() - editFocusChangedTime2 >= 400){//一段时间后出发失去焦点事件，目的过滤一些快捷变化
						triggerKernelEvent(v.getId(), NATIVE_CTRL_CONTENT_CHANGED,0 ,CalritroViewUtil.getEditTextTxtLength(editTxt)); 
					}
				}else{
					editFocusChangedTime2 = System.currentTimeMillis();
					if(System.currentTimeMillis() - editFocusChangedTime1 >= 400){//一段时间后触发获取焦点
						triggerKernelEvent(id, NATIVE_CTRL_CONTENT_CHANGING,0, CalritroViewUtil.getEditTextTxtLength(editTxt));
						triggerKernelEvent(id, NATIVE_CTRL_GETFOCUS,0, 0);//将模拟的点击事件也触发下
						
						int[] location = new int[2];//获取位置
						editTxt.getLocationOnScreen(location);
						
						//增加 虚拟键盘状态判断
						ViewParent parent=getpparent(editTxt);
						boolean isExistViewPager=false;
						if(parent!=null&&parent instanceof ViewPager){
							//父控件是一个viewpager相关
							isExistViewPager=true;
						}
						
						if(!isExistViewPager&&location[1]<BerTools.getScreenSize().y/3){
							
							v.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									imm.showSoftInput(editTxt, 0);
								}
							}, 300);		
							
						}
					}
				}		
			}
		});
		
		CalritroViewUtil.addCalriTroView(parent,  x,  y,  width,  height, editTxt,id);//显示控件
		return id;
	}
	public boolean isSetSingleLine() {
		return isSetSingleLine;
	}
	
	
	/**
	 * Appends at the end whatever the cursor position and rebuilds the content for face-enabled
	 * fields. It then reports code 10 with the new length to the view listener and moves the
	 * cursor to the end.
	 */
	public boolean addString(String str){
	    getText().append(str);
		if(ViewOperation.iMFaceProcess.isSuppertFace(getId()))
			this.setText(ViewOperation.iMFaceProcess.setContent(getText().toString() ,getTextSize(),getLineHeight(),false,getId()));//支持表情显示
		CalritroViewUtil.calritroViewListener.onTouchListener(getId(), 10,0,
				CalritroViewUtil.getEditTextTxtLength(this));
		this.setSelection(this.getText().length());
		return true;
	}
	
	public void clean(){
	    this.setText("");
	}

	/**
	 * Reapplies the last input type so the password flag takes effect at once; before
	 * setEdtInputType has first been called, it only stores the flag.
	 */
	public void setIsPassword(boolean isPassword) {
		isSetPassword=isPassword;
		if(type!=-1){
			setEdtInputType(type);
		}
	}
	
	public void setHintText(String stringHint, int color) {
		
		// Forces full opacity: a color of 0x336699 becomes 0xff336699.
		setHintTextColor(0xff000000|color); 
		setHint(stringHint);	
	}
	
	
	/**
	 * 函数描述: 设置输入类型
	 * @param type 输入类型编号
	 */	
	public void setEdtInputType(int type){
		// Codes 0, 2, 4 and any unknown code give plain text. Codes 1 and 5 give sentence
		// capitalisation, which in the non-password case is set without a class flag. Code 3 gives
		// decimal numbers, with the numeric password variation only on API 11 and later.
		this.type=type;
		switch(type){
		case 0:
			if(isSetPassword){
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
			}		
			break;
		case 1:		
		{	
			if(isSetPassword){
				setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES); 
			}
		}
			break;
		case 2:
			if(isSetPassword){
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{					
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
			}			
			break;
		case 3:		
			if(isSetPassword && Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			}else{
				setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);								
			}
			break;
		case 4:	
			if(isSetPassword){
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
			}
			break;	
		case 5:
			if(isSetPassword){
				setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);		
			}else{				
				setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			}
			break;
		default:
			if(isSetPassword){
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
			}
			break;
		}	
		// Reapplies the multi-line mode chosen through setMultiLine after the input type has
		// changed.
		if(isSetMultLine){
			setSingleLine(isSetMultLine?false:true);//支持多行数据显示
		}
	}

	/**
	 * Stores the limit, widens it by the separators the format would add, and replaces all input
	 * filters with one length filter. Before a format is known the widened value is -1, so the
	 * limit stays as given.
	 */
	public void setMaxLen(int size) {
		maxInputLen=size;
		//格式化时把分隔符计入最大长度
		int newMaxLen = getMaxInputLenWithFormat();
		if(newMaxLen>maxInputLen){
			maxInputLen=newMaxLen;
		}
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLen) });
	}
	
	public int getMaxInputLen(){
	  return  maxInputLen;
	}
	
	//设置焦点及弹出键盘
	public void startInput(){
		this.requestFocus();
		InputMethodManager imm = (InputMethodManager) calleto.mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.showSoftInput(this, 0);
		}  
	}

	/**
	 * A true argument enables multiple lines; isSetSingleLine becomes true either way.
	 */
	public void setMultiLine(boolean isSingleLine) {
		isSetSingleLine = true;
		isSetMultLine = isSingleLine;
		this.setSingleLine(isSingleLine?false:true);//支持多行数据显示	
	}
	public void setIsSingleLine(boolean isSingleLine) {
		this.isSetSingleLine=isSingleLine;
	}
	
	/**
	 * Returns false only when no input method service is available.
	 */
	public boolean setKeyboardHide(boolean ishide){
		InputMethodManager imm = (InputMethodManager) calleto.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm == null)
			return false;
		
		if(ishide){
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
		else{
			imm.showSoftInput(this,0);
		}
		return true;
	}
	private int oldHeight;//最小高度
	/**
	 * A height of 0 keeps the previous minimum height; any other value becomes the new minimum
	 * used by the watcher. Auto-height is enabled only when layout params already exist.
	 */
	public boolean setAutoHeightMaxLine(int maxLine, int height) {
		if(height == 0){
			height = oldHeight;
		}else{
			oldHeight = height;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		if(lp != null) {
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT; 
			isAutoHeight = true;		
			this.maxLine = maxLine;
		}
		this.setLayoutParams(lp);
		this.setSingleLine(false);
		this.setMaxLines(maxLine);
		this.setMinHeight(height);
		// Replaces any input type set by setEdtInputType with multi-line text.
		this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		return true;
	}

	/**
	 * Native callback receiving the new height in pixels and the field id.
	 */
	public native void heightChanged(int h,int id);
	
	/**
	 * 返回格式化后的MaxLen
	 */
	private int getMaxInputLenWithFormat() {
	    // Walks the pattern groups, adding each group's length until maxInputLen is reached, and
	    // counts one separator for each group that ends strictly before the limit; past the last
	    // group it keeps reusing that group. Example: pattern "0000-0000-0000" with a limit of 12
	    // gives i = 4, 8, 12, counting 2 separators, so the result is 14. Returns -1 when no limit
	    // or no format is set.
	    int maxInputWithFormat = -1;
		if (maxInputLen != -1 && formatSeparate != null && formatString != null) {
			// String.split takes a regular expression, so the separator is quoted.
			String[] formatItems = formatString.split(java.util.regex.Pattern.quote(formatSeparate.toString()));
			int i = 0;
			int formatWidth = 0;
			int itemPos = 0;
			while (i < maxInputLen) {
				i += formatItems[itemPos].length();
				if (i < maxInputLen) {
				    formatWidth ++;
				}
				itemPos++;
				if (itemPos >= formatItems.length) {
					itemPos = formatItems.length - 1;
				}
			}
			//加上格式化字符的长度
			maxInputWithFormat = maxInputLen+formatWidth;
		}
		return maxInputWithFormat;
	}
	
	/**
	 * Rebuilds the text from its letters and digits laid over the pattern and restores the cursor
	 * relative to the user's edit. It also switches the keyboard to numbers or text, depending on
	 * the character before the cursor. beforeStr holds the last formatted text and is the
	 * reference for detecting deletions.
	 */
	private void setFormatString(String format, String inputString) {
		char[] forMatToArrary = format.toCharArray();
		char[] tempInputToArrary = inputString.toCharArray();
		String tempInputString = "";
		String tempDeleteSignStrin = "";
		// A one-character deletion of a separator also drops the character before it. Example:
		// "1234-5" with the cursor at 5; backspace removes '-', giving "12345", then index 3 ('4')
		// is dropped, leaving "1235".
		if(beforeStr!=null&&!beforeStr.equals("")&&inputString.length()==beforeStr.length()-1){
				if(!Character.isLetterOrDigit(beforeStr.charAt(formatStringSelection-1>=0?formatStringSelection-1:0))){//退格意向格式化符号
					for (int i=0 ;i<tempInputToArrary.length;i++ ){
						if(i!=formatStringSelection-2){
							tempDeleteSignStrin+=tempInputToArrary[i];//避免影响其他格式化标志
						}
					}
					tempInputToArrary = tempDeleteSignStrin.toCharArray();
				}
		}
		
		// Separators and other symbols are stripped before regrouping.
		for (char ss :tempInputToArrary){//筛选字母和数字
			if(Character.isLetterOrDigit(ss)){
				tempInputString+= ss ;
			}
		}
		if(tempInputString!=null&&!tempInputString.equals("")){
			char[] inputToArrary = tempInputString.toCharArray();	
			String s = mateStringFormat( forMatToArrary, inputToArrary);
			int tempLenth =this.getText().toString().length() ;
			// setText re-enters the watcher, so it is called only when the length changed;
			// isSetFormateChar records that it ran.
			if(tempLenth!=s.length()){//避免不必要的setText
				isSetFormateChar = true;
				this.setText(s);	
			}
			// First input into an empty field: the cursor goes to the end.
			if(formatStringSelection == 0 && (beforeStr==null||beforeStr.equals(""))){
				this.setSelection(s.length());
				if(s.length()>0?Character.isDigit(s.charAt(s.length()-1)):false){
					// A key listener that reports TYPE_CLASS_NUMBER makes the keyboard offer
					// digits when the last character is a digit.
					this.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {	
						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_NUMBER;//设置输入为数字
						}
					});
				}else{
					this.setInputType(InputType.TYPE_CLASS_TEXT);
				}	
			} else if (formatStringSelection == beforeStr.length()) {
				this.setSelection(s.length());
				if(isSetFormateChar){
					isSetFormateChar  = false ;
					if(s.length()>0?Character.isDigit(s.charAt(s.length()-1)):false){//需要设置为数字状态
						this.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {
							@Override
							public int getInputType() {
								return InputType.TYPE_CLASS_NUMBER;
							}
						});	
					}else{
						this.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
			}else if (formatStringSelection < beforeStr.length()) {
				// The cursor was inside the text, so it is placed to keep the same number of
				// letters and digits after it as before. Example: old "1234-5678" with the cursor
				// at 2; typing '9' gives "1293-45678". Six valid chars followed the old cursor,
				// and counting six back from the end lands on index 3.
				int valibSelect = 0;
				int j = 0;
				int i = beforeStr.length() - formatStringSelection;
				int valibSize = getValidSize(beforeStr.substring(formatStringSelection));
				Log.i("", "valibSize"+ valibSize);
				for (i = s.length() - 1; i >= 0; i--) {
					if (Character.isLetterOrDigit(s.charAt(i))) {
						j++;
						valibSelect = i;
					}
					if (j == valibSize) {
						break;
					}
				}
				this.setSelection(valibSelect);
				// The keyboard type follows the nearest letter or digit before the cursor; with
				// none, the default 'a' selects text.
				char tempChar = 'a';
				if(isSetFormateChar){
					isSetFormateChar  = false ;
					for (i=valibSelect-1 ; i>= 0 ;i--) {
						if (Character.isLetterOrDigit(s.charAt(i))) {
							tempChar = s.charAt(i);
							break;
						}
					}
					if(Character.isDigit(tempChar)){//需要设置为数字状态
						this.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {
							@Override
							public int getInputType() {
								return InputType.TYPE_CLASS_NUMBER;
							}
						});	
					}else{
						this.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
			}else{
				// Reached when the recorded cursor lies past the end of the old text; the cursor
				// goes to the end.
				this.setSelection(s.length());
				if(isSetFormateChar){
					isSetFormateChar  = true;
					if(s.length()>0?Character.isDigit(s.charAt(s.length()-1)):false){//需要设置为数字状态
						this.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {
							@Override
							public int getInputType() {
								return InputType.TYPE_CLASS_NUMBER;
							}
						});	
					}else{
						this.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
			}
			// Saved as the reference for the next edit.
			beforeStr  = s ;
		}else{
			// No letters or digits remain, so the field is emptied.
			this.setText("");
			beforeStr  = "";
		}
	}
	
	/**
	 * Lays input chars over the pattern. At a letter or digit position the input char is appended
	 * and k advances by one; at a separator, the separator and then the input char are appended
	 * and k advances by two. Once k passes the end it restarts at 1, or at 0 for single-char
	 * input. Example: pattern "0000-0000" with input "123456" gives "1234-56".
	 */
	private String mateStringFormat(char[] forMatToArrary,
			char[] inputToArrary) {
		String s = "";
		int k = 0;
		for (int i = 0; i < inputToArrary.length; i++) {
			if (k >= forMatToArrary.length) {// 格式用完后重新从头匹配
				if (inputToArrary.length > 1) {
					k = 1;
				} else {
					k = 0;
				}
			}
			if (Character.isLetterOrDigit(inputToArrary[i]) && Character.isLetterOrDigit(forMatToArrary[k])) {
				s = s + inputToArrary[i];
				k++;
			} else if (Character.isLetterOrDigit(inputToArrary[i]) && !Character.isLetterOrDigit(forMatToArrary[k])) {
				s = s + forMatToArrary[k] + inputToArrary[i];
				@SuppressWarnings("unused")
				String strTemp =String.valueOf(forMatToArrary[k]) ;
				k += 2 ;
			}
		}
		return s;
	}
	
	/**
	 * Counts letters and digits; used to measure how many valid chars follow the cursor.
	 */
	private int getValidSize(String s) {
		int i = 0;
		char[] tempString = s.toCharArray();
		for (char ss : tempString) {
			if (Character.isLetterOrDigit(ss)) {
				i++;
			}
		}
		return i;
	}
	
	private String getValidString(String s) {
		String ss = "";
		char[] tempString = s.toCharArray();
		for (char temps : tempString) {
			if (Character.isLetterOrDigit(temps)) {
				ss += temps;
			}
		}
		return ss;
	}
	
	
	/**
	 * Turns formatting off for later edits; gettedFormatString stays set, so the native format is
	 * not fetched again.
	 */
	public void clearFormatParameter(){
		formatString =null;
		beforeStr ="";//当前显示文本
		formatStringSelection=0;
	}
	
	/**
	 * With a format active, separators are stripped: "1234-5678" is returned as "12345678".
	 */
	public String getEditText() {
		String str;
		str = this.getText().toString();
		if(formatString!=null){
			str = getValidString(str);
		}
		return str;
	}
	
	
	// 获取编辑框格式
	public native String getInputFormat(int id);
	// 保存焦点变化的时间，以过滤一些快速的变化
	public static long editFocusChangedTime1 = 0;
	/**
	 * Set whenever any field gains focus and compared against when a field loses focus.
	 */
	public static long editFocusChangedTime2 = 0;

}
