/*
 * Puts a custom on-screen keyboard inside the app for this auto-complete text field, shown in a
 * dialog in place of the system input method. attachActivity, or setUp once an activity is
 * attached, must run first: it builds the keyboards and the dialog that show, close, onClick and
 * onTouchEvent all use. KeyboardView sends each key press to onKey, which routes it to a handler.
 * Every handler writes into this view through one shared BaseInputConnection. The key code 10000
 * closes the dialog and brings up the system keyboard instead.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import com.dongfangzq.dzh.R;

/**
 * Acts as the text field and also as the keyboard's action listener, so the keyboard it builds
 * writes straight back into itself.
 */
public class SoftInput extends AutoCompleteTextView implements KeyboardView.OnKeyboardActionListener, View.OnClickListener {
    private Activity activity;
    InputMethodManager inputMethodManager;
    private Keyboard symbolsKeyboard;
    private Keyboard symbolsShiftKeyboard;
    private Keyboard qwertyKeyboard;

    /**
     * Text being composed; handleDelete and onText read it, and a length of 0 means nothing is
     * pending.
     */
    private StringBuilder composingText = new StringBuilder();
    private String wordSeparators;
    /**
     * Time of the last unpaired shift tap, in milliseconds; 0 means no tap is waiting for a second
     * one.
     */
    private long lastShiftTime;
    /**
     * Sticky shift, toggled by a double tap; while true, the qwerty keyboard stays shifted.
     */
    private boolean shifted;
    KeyboardDialog inputDialog;
    LayoutInflater layoutInflater;
    View inputView;
    ViewGroup fullscreenArea;
    FrameLayout extractArea, candidatesArea, inputArea;
    KeyboardView keyboardView;
    InputConnection inputConnection;

    EditorInfo editorInfo;
    boolean initialized;
    /**
     * Parallel to marketPrefixes: the key code at index i commits the string at index i, so both
     * arrays must keep the same length and order.
     */
    private int[] marketCodes = new int[]{99003, 99004, 99060, 99000, 99300};
    private String[] marketPrefixes = new String[]{"03", "04", "600", "000", "300"};


    public SoftInput(Context context) {
        super(context);
    }


    public SoftInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * A market key never reaches the letter branch, because isLetterCode rejects market codes; for
     * example 99300 commits "300". Other non-letters commit their own character, and only letters
     * refresh the shift state afterwards.
     */
    private void commitCharacter(int primaryCode, int[] keyCodes) {

        // Upper-cases only while the keyboard is on screen and shifted, so taps made while it is
        // hidden stay as typed.
        if (keyboardView.isShown() && keyboardView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
        }
        if (!isLetterCode(primaryCode)) {
            boolean found = false;
            // market keys commit their code prefix instead of a character
            for (int i = 0; i < marketCodes.length; i++) {
                if (primaryCode == marketCodes[i]) {
                    getInputConnection().commitText(marketPrefixes[i], 1);
                    found = true;
                    break;
                }
            }
            if (!found) {
                getInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            }
        } else {
            getInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            updateShiftState(getEditorInfo());
        }
    }

    /**
     * Acts only while the qwerty keyboard is the current one, and does nothing when the EditorInfo
     * is null. The keyboard ends up shifted if sticky shift is on or if the cursor position asks
     * for capitals.
     */
    private void updateShiftState(EditorInfo attribute) {
        if (attribute != null && keyboardView != null && qwertyKeyboard == keyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getEditorInfo();
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getInputConnection().getCursorCapsMode(attribute.inputType);
            }
            keyboardView.setShifted(shifted || caps != 0);
        }
    }

    /**
     * Commits any pending composed text and leaves the buffer's length unchanged.
     */
    private void flushComposing(InputConnection ic) {
        if (composingText.length() > 0) {
            ic.commitText(composingText, composingText.length());
        }
    }

    /**
     * A newline becomes an ENTER key press. A digit becomes its key event: '7' gives KEYCODE_0 +
     * 7, which is KEYCODE_7, because the digit key codes are consecutive. Anything else is
     * committed as text.
     */
    private void sendCharacter(int keyCode) {
        switch (keyCode) {
            case '\n':
                sendKeyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (keyCode >= '0' && keyCode <= '9') {
                    sendKeyDownUp(KeyEvent.KEYCODE_0 + (keyCode - '0'));
                } else {
                    getInputConnection().commitText(String.valueOf((char) keyCode), 1);
                }
                break;
        }
    }

    /**
     * Sends a down event and then an up event, so the view sees one full key press.
     */
    private void sendKeyDownUp(int keyEventCode) {
        getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Checks market codes first so that these large codes are never treated as letters, whatever
     * Character.isLetter would say about them.
     */
    private boolean isLetterCode(int primaryCode) {
        for (int code : marketCodes) {
            if (primaryCode == code) {
                return false;
            }
        }
        return Character.isLetter(primaryCode);
    }

    /**
     * Needs activity to be non-null. Builds the three keyboards and the dialog, and puts the
     * keyboard view into the dialog's input area.
     */
    private void initialize() {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardView = (KeyboardView) activity.getLayoutInflater().inflate(R.layout.input, null);
        qwertyKeyboard = new Keyboard(activity, R.xml.qwerty);
        symbolsKeyboard = new Keyboard(activity, R.xml.symbols);
        symbolsShiftKeyboard = new Keyboard(activity, R.xml.symbols_shift);
        keyboardView.setKeyboard(symbolsKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        wordSeparators = activity.getResources().getString(R.string.word_separators);

        inputDialog = new KeyboardDialog(activity, android.R.style.Theme_InputMethod);
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputView = layoutInflater.inflate(R.layout.input_method, null);
        inputDialog.setContentView(inputView);
        fullscreenArea = (ViewGroup) inputView.findViewById(R.id.fullscreenArea);
        extractArea = (FrameLayout) inputView.findViewById(android.R.id.extractArea);
        candidatesArea = (FrameLayout) inputView
                .findViewById(android.R.id.candidatesArea);
        inputArea = (FrameLayout) inputView.findViewById(android.R.id.inputArea);
        setInputView(keyboardView);
        // Shows the dialog once, sets qwerty and then symbols, and closes it again, so the dialog
        // starts hidden with the symbols layout current.
        if (!inputDialog.isShowing()) {
            show();
            keyboardView.setKeyboard(qwertyKeyboard);
            keyboardView.setKeyboard(symbolsKeyboard);
        }
        close();
        initialized = true;
        // Registered only here, so a field that is never initialized gets no layout listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new SoftInputLayoutListener(this));
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * Two taps within 800 ms toggle sticky shift. For example, taps at 1000 and 1500 ms toggle it,
     * because 1000 + 800 > 1500. Resetting lastShiftTime to 0 means a third tap starts a new pair.
     */
    private void handleShiftTap() {
        long now = System.currentTimeMillis();
        if (lastShiftTime + 800 > now) {
            shifted = !shifted;
            lastShiftTime = 0;
        } else {
            lastShiftTime = now;
        }
    }

    /**
     * Trims the composed text when there is any, and otherwise deletes through a DEL key press.
     * For example, "ab" becomes "a" and is re-composed; "a" is cleared and an empty string is
     * committed; an empty buffer sends KEYCODE_DEL.
     */
    private void handleDelete() {
        final int length = composingText.length();
        if (length > 1) {
            composingText.delete(length - 1, length);
            getInputConnection().setComposingText(composingText, 1);
        } else if (length > 0) {
            composingText.setLength(0);
            getInputConnection().commitText("", 0);
        } else {
            sendKeyDownUp(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState(getEditorInfo());
    }

    /**
     * On qwerty the shift state flips, unless sticky shift holds it on. The symbol keyboards
     * instead swap with each other, and each is marked shifted to match its role.
     */
    private void toggleShift() {
        if (keyboardView != null) {
            Keyboard cur = keyboardView.getKeyboard();
            if (qwertyKeyboard == cur) {
                handleShiftTap();
                keyboardView.setShifted(shifted || !keyboardView.isShifted());
            } else if (cur == symbolsKeyboard) {
                symbolsKeyboard.setShifted(true);
                keyboardView.setKeyboard(symbolsShiftKeyboard);
                symbolsShiftKeyboard.setShifted(true);
            } else if (cur == symbolsShiftKeyboard) {
                symbolsShiftKeyboard.setShifted(false);
                keyboardView.setKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        }
    }

    /**
     * Does nothing unless the custom dialog is visible. Returning the field to TYPE_CLASS_TEXT
     * undoes show's TYPE_NULL before the system keyboard is asked for.
     */
    private void switchToSystemInput() {
        if (inputDialog.isShowing()) {
            inputDialog.dismiss();
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            inputMethodManager.showSoftInput(SoftInput.this, 0);
        }
    }


    public void setUp() {
        initialize();
    }

    /**
     * Stores the activity before initialize runs, because initialize reads it on its first line.
     */
    public void attachActivity(Activity a) {
        this.activity = a;
        initialize();
    }

    /**
     * Replaces whatever the input area held, so only one keyboard view is ever inside it.
     */
    void setInputView(View view) {
        inputArea.removeAllViews();
        inputArea.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        // Looks the key's character up in the word_separators string resource; this needs
        // initialize to have loaded that resource.
        return separators.contains(String.valueOf((char) code));
    }

    /**
     * TYPE_NULL is set before the dialog appears; switchToSystemInput restores TYPE_CLASS_TEXT.
     */
    public void show() {
        if (!inputDialog.isShowing()) {
            setInputType(InputType.TYPE_NULL);
            inputArea.setVisibility(View.VISIBLE);
            inputDialog.show();
        }
    }

    public boolean isShowing() {
        return inputDialog.isShowing();
    }

    /**
     * Created on first use and reused after that; dummy mode is off, so commits edit this view's
     * text directly.
     */
    public InputConnection getInputConnection() {
        if (inputConnection == null) {
            inputConnection = new BaseInputConnection(this, false);
        }
        return inputConnection;
    }

    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    /**
     * Tells the keyboard view it is closing before the dialog goes away.
     */
    public void close() {
        keyboardView.closing();
        inputDialog.dismiss();
    }

    public void hideSystemKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void dismissDialog() {
        inputDialog.dismiss();
    }

    /**
     * A tap on the field brings up the custom dialog and hides any system keyboard that the tap
     * may have raised.
     */
    @Override
    public void onClick(View v) {
        if (!inputDialog.isShowing()) {
            show();
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Word separators are checked first, so a separator code is sent as a character before any
     * special code is considered. Codes that match no case are committed as characters.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (isWordSeparator(primaryCode)) {
            sendCharacter(primaryCode);
            updateShiftState(getEditorInfo());
        } else if (primaryCode == 10000) {
            switchToSystemInput();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleDelete();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            close();
        } else if (primaryCode == -100) {
            // key code -100 is ignored
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
            // Either symbol keyboard switches to qwerty, and qwerty switches to symbols, which is
            // always left unshifted.
            Keyboard current = keyboardView.getKeyboard();
            Keyboard toBeSet;
            if (current == symbolsKeyboard || current == symbolsShiftKeyboard) {
                toBeSet = qwertyKeyboard;
            } else {
                toBeSet = symbolsKeyboard;
            }
            keyboardView.setKeyboard(toBeSet);
            if (toBeSet == symbolsKeyboard) {
                toBeSet.setShifted(false);
            }
        } else {
            commitCharacter(primaryCode, keyCodes);
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    /**
     * Flushes pending composed text and then commits the key's text inside one batch edit, so the
     * view sees a single change.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        if (composingText.length() > 0) {
            flushComposing(ic);
        }
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShiftState(getEditorInfo());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inputDialog.isShowing()) {
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Swiping down closes the keyboard, and swiping left acts as a delete.
     */
    @Override
    public void swipeDown() {
        close();
    }

    @Override
    public void swipeLeft() {
        handleDelete();
    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }


}
