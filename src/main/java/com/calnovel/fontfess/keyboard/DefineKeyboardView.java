/*
 * Swaps between letter, symbol and number layouts, and draws and commits characters looked up from
 * key-set data instead of each key's own output. The field mode selects the layout: 0 for letters,
 * 1 for symbols, 2 for numbers. For letters and symbols, a key's code is an index into a string or
 * JSON array fetched from AppUtils, under a name built from the current KeysBean and shift state
 * or from the symbol page. An index past the end falls back to the code itself as a character.
 * onDraw and KeyActionListener.onKey use the same lookups, so a key commits the text it shows;
 * onDraw also records the symbol page in previewBean for onKey to read.
 */
package com.calnovel.fontfess.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.calnovel.Fontfess.R;

import common.shared.util.app.AppUtils;

import modules.main.core.bean.KeysBean;
import modules.main.core.listener.ChangeKeyboardTypeListener;

import java.util.List;

import org.json.JSONArray;

public class DefineKeyboardView extends KeyboardView {

    public Keyboard letterKeyboard;
    public KeysBean keysBean;
    public Keyboard numKeyboard;
    public Keyboard symbolKeyboard;
    /**
     * Symbol page, 0 to 5; the shift key advances it in symbol mode and shows it as 1/6 to 6/6.
     */
    public int pageIndex = 0;
    /**
     * Toggled only when the current set supports shift, and cleared by setKeysBean.
     */
    public boolean shifted;
    /**
     * 0 for letters, 1 for symbols, 2 for numbers; it is always set together with the layout
     * shown.
     */
    public int mode;
    /**
     * Rebuilt on every symbol-mode draw. onKey reads it in symbol mode, so a draw must have
     * happened after entering that mode.
     */
    public KeysBean previewBean;
    public ChangeKeyboardTypeListener typeListener;



    /**
     * Builds all three layouts from XML up front, so switching only calls setKeyboard; the letter
     * layout is shown first. keysBean stays null until setKeysBean runs, and letter keys read it
     * both when drawn and when pressed.
     */
    public DefineKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numKeyboard = new Keyboard(context, R.xml.kbd_num);
        letterKeyboard = new Keyboard(context, R.xml.kbd_abcd);
        symbolKeyboard = new Keyboard(context, R.xml.kbd_symbol);
        Log.i("aaa", "");
        setKeyboard(letterKeyboard);
        setOnKeyboardActionListener(new DefineKeyboardView.KeyActionListener());
    }

    /**
     * Updates the sticky shift key of the given layout to match the view's state. In symbol mode
     * its label becomes the page, e.g. pageIndex 2 gives "3/6"; in letter mode its icon shows
     * pressed or normal according to shifted; in number mode it is left unchanged. Other keys are
     * not touched.
     */
    public static void refreshStickyKeys(DefineKeyboardView defineKeyboardView, Keyboard keyboard) {
        Resources res = defineKeyboardView.getContext().getResources();

        List<Keyboard.Key> keys = keyboard.getKeys();

        for (Keyboard.Key key : keys) {
            if (key.sticky) {

                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    if (defineKeyboardView.mode == 1) {
                        key.label = (defineKeyboardView.pageIndex + 1) + "/6";
                    } else if (defineKeyboardView.mode == 0) {
                        key.icon = res.getDrawable(defineKeyboardView.shifted ? R.mipmap.key_shift_down : R.mipmap.key_shift_normal);
                    }
                }
            }
        }
    }

    /**
     * Draws label centred on the key in bold at 14 sp, white on the done key and keys_color
     * elsewhere. It draws only when the key has its own label from the layout XML, but the text
     * drawn is the label argument.
     */
    public final void drawLabel(Canvas canvas, Keyboard.Key key, String label) {
        Rect bounds = new Rect();
        bounds.set(key.x, key.y, key.x + key.width, key.y + key.height);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Converts 14 sp to pixels, rounded to nearest: with a scaled density of 3.0 this is
        // (int)(42 + 0.5) = 42.
        int sp = (int) (14F * metrics.scaledDensity + 0.5F);
        paint.setTextSize(sp);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        int color = Keyboard.KEYCODE_DONE == key.codes[0] ? Color.WHITE : getResources().getColor(R.color.keys_color);
        paint.setColor(color);

        if (key.label != null) {
            SpannableString string = new SpannableString(label);
            int textLength = string.toString().length();
            // The key rectangle set above is overwritten here with the text's bounds, and their
            // height is used to lower the baseline.
            paint.getTextBounds(string.toString(), 0, textLength, bounds);
            float centerX = key.width / 2 + key.x;
            // Putting the baseline half the text height below the key's vertical centre centres
            // the glyphs. It uses integer division, e.g. a key at y 100 of height 81 with text
            // height 30 gives 100 + 40 + 15 = 155.
            float baselineY = key.height / 2 + key.y + bounds.height() / 2;
            canvas.drawText(string.toString(), centerX, baselineY, paint);
        }
    }

    /**
     * Stretches the drawable over the whole key. Its state follows the key's pressed state, except
     * on a key whose code is 0.
     */
    public final void drawIcon(int resId, Canvas canvas, Keyboard.Key key) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        int[] drawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            drawable.setState(drawableState);
        }

        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Keyboard.Key> keys = this.getKeyboard().getKeys();

        for (Keyboard.Key k : keys) {
            int keyCode = k.codes[0];
            Log.i("TAG", "Drawing key with code " + keyCode);

            // The shift key is not painted here; only its icon is swapped to match shifted. In
            // symbol mode it keeps the page label set by refreshStickyKeys instead.
            if (keyCode == Keyboard.KEYCODE_SHIFT) {
                if (this.mode != 1) {
                    if (this.shifted) {
                        k.icon = this.getResources().getDrawable(R.mipmap.key_shift_down);
                    } else {
                        k.icon = this.getResources().getDrawable(R.mipmap.key_shift_normal);
                    }
                }
            } else if (keyCode == Keyboard.KEYCODE_DELETE) {
                drawIcon(R.drawable.kbd_delete, canvas, k);
            } else {
                if (keyCode == -102) {
                    // nothing is drawn for this key
                } else {
                    if (keyCode != Keyboard.KEYCODE_DONE) {
                        // Key -105 opens the input method picker in onKey and is drawn here with
                        // the label Settings.
                        if (keyCode == -105) {
                            drawLabel(canvas, k, "Settings");
                        } else {
                            if (keyCode == -101) {
                                drawIcon(R.drawable.keyboard_select_switch, canvas, k);
                            } else {
                                if (keyCode == Keyboard.KEYCODE_MODE_CHANGE) {
                                    // nothing is drawn for this key
                                } else {
                                    String label;
                                    String text;
                                    if (keyCode == 44) {
                                        label = ",";
                                        drawLabel(canvas, k, label);
                                    } else {
                                        if (keyCode == 46) {
                                            label = ".";
                                            drawLabel(canvas, k, label);
                                        } else {
                                            // Code 54 is the space key, which onKey commits as a
                                            // space. Its image keeps its natural width instead of
                                            // being stretched as drawIcon does.
                                            if (keyCode == 54) {
                                                Drawable spaceDrawable = this.getContext().getResources().getDrawable(R.mipmap.key_space);
                                                int[] drawableState = k.getCurrentDrawableState();
                                                if (k.codes[0] != 0) {
                                                    spaceDrawable.setState(drawableState);
                                                }

                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                // Decoding fills options with the bitmap's pixel
                                                // size; only outWidth is used, and the height comes
                                                // from the key.
                                                BitmapFactory.decodeResource(this.getResources(), R.mipmap.key_space, options);
                                                int width = k.width;
                                                int height = k.height;
                                                int imageWidth = options.outWidth;
                                                int bottom = k.y + height;
                                                int top = k.y;
                                                // center the space image horizontally inside the key
                                                int left = k.x + (Math.abs(width - imageWidth) / 2);
                                                // Example: a key at x 40 of width 300 with a
                                                // 200-pixel image gives left 40 + 50 = 90 and right
                                                // 290.
                                                spaceDrawable.setBounds(left, top, left + imageWidth, bottom);
                                                spaceDrawable.draw(canvas);
                                            } else {
                                                // Number mode is handled in the else branch; here
                                                // symbol mode reads the page data and letter mode
                                                // reads the key set.
                                                if (this.mode != 2) {
                                                    if (this.mode == 1) {
                                                        int page = this.pageIndex;
                                                        text = "";
                                                        KeysBean pageBean = new KeysBean();
                                                        // Page data lives under "10-" plus the page and a
                                                        // fixed suffix, e.g. page 2 gives "10-2-0-0-0".
                                                        // Pages 0 and 1 are plain strings and pages 2 to 5
                                                        // are JSON arrays.
                                                        String pageKey = "10-" + page + "-0-0-0";
                                                        if (page > 1) {
                                                            pageBean.useJsonArray = true;
                                                        }

                                                        pageBean.keyId = pageKey;
                                                        // Kept so that onKey commits from the same page this
                                                        // draw showed, without rebuilding the name.
                                                        this.previewBean = pageBean;
                                                        if (pageBean.useJsonArray) {
                                                            JSONArray pageArray = AppUtils.getJsonArray(pageKey);
                                                            // The code indexes the page data; outside it, the
                                                            // code's own character is shown, e.g. code 97 past
                                                            // the end shows "a".
                                                            if (keyCode < pageArray.length() && keyCode >= 0) {
                                                                try {
                                                                    // A failed getString leaves text empty, and empty
                                                                    // text draws nothing.
                                                                    text = pageArray.getString(keyCode);
                                                                } catch (Exception ignored) {
                                                                }
                                                            } else {
                                                                text = String.valueOf((char) keyCode);
                                                            }
                                                        } else {
                                                            String pageString = AppUtils.getKeyString(pageKey);
                                                            if (keyCode < pageString.length() && keyCode >= 0) {
                                                                text = pageString.substring(keyCode, keyCode + 1);
                                                            } else {
                                                                text = String.valueOf((char) keyCode);
                                                            }
                                                        }

                                                        if (!TextUtils.isEmpty(text)) {
                                                            this.drawLabel(canvas, k, text);
                                                        }
                                                    } else if (keyCode >= 0) {
                                                        text = "";
                                                        String keyBeanString;
                                                        // The set's data lives under its keyId plus "-1"
                                                        // when shift is on for a set that supports shift,
                                                        // else plus "-0"; e.g. keyId 3 while shifted gives
                                                        // "3-1".
                                                        if (this.keysBean.useJsonArray) {
                                                            if (this.keysBean.supportsShift && this.shifted) {
                                                                keyBeanString = this.keysBean.keyId + "-1";
                                                            } else {
                                                                keyBeanString = this.keysBean.keyId + "-0";
                                                            }

                                                            JSONArray keyArray = AppUtils.getJsonArray(keyBeanString);
                                                            if (keyCode < keyArray.length() && keyCode >= 0) {
                                                                try {
                                                                    text = keyArray.getString(keyCode);
                                                                } catch (Exception ignored) {
                                                                }
                                                            } else {
                                                                text = String.valueOf((char) keyCode);
                                                            }
                                                        } else {
                                                            if (this.keysBean.supportsShift && this.shifted) {
                                                                keyBeanString = this.keysBean.keyId + "-1";
                                                            } else {
                                                                keyBeanString = this.keysBean.keyId + "-0";
                                                            }

                                                            // Example: if this string is "qwerty", code 2 shows
                                                            // "e", and code 10 falls back to the character with
                                                            // code 10.
                                                            String keyString = AppUtils.getKeyString(keyBeanString);
                                                            if (keyCode < keyString.length() && keyCode >= 0) {
                                                                text = keyString.substring(keyCode, keyCode + 1);
                                                            } else {
                                                                text = String.valueOf((char) keyCode);
                                                            }
                                                        }

                                                        this.drawLabel(canvas, k, text);
                                                    }
                                                } else {
                                                    // Number mode maps codes 0 to 13 onto
                                                    // "1234567890,-@.", e.g. code 10 shows "," and code
                                                    // 13 shows ".".
                                                    if (keyCode < 14 && keyCode >= 0) {
                                                        label = "1234567890,-@.".substring(keyCode, keyCode + 1);
                                                        drawLabel(canvas, k, label);
                                                    } else if (keyCode == -105) {
                                                        Log.i("aaa", "绘制切换输入法按钮");
                                                        this.drawLabel(canvas, k, "Settings");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // The done key gets the enter selector drawable, stretched over the key.
                        drawIcon(R.drawable.slt_key_enter, canvas, k);
                    }
                }
            }
        }

    }

    /**
     * Switches to a key set: it clears shift, returns to letter mode and the letter layout, and
     * redraws so the labels come from the new set. pageIndex is left as it is, so the symbol page
     * is kept across sets.
     */
    public void setKeysBean(KeysBean keysBean){
        this.keysBean = keysBean;
        shifted = false;
        mode = 0;

        Log.i("aaa", "");
        setKeyboard(letterKeyboard);
        invalidate();
    }

    /**
     * Turns key presses into text or key events on the service's current input connection, or into
     * layout switches; character keys use the same lookups as onDraw.
     */
    public class KeyActionListener implements KeyboardView.OnKeyboardActionListener {

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // The view's context must be the AppKeyboardInputService hosting it, as it is when the
            // service inflates the view with its own layout inflater.
            AppKeyboardInputService kbdInputService = (AppKeyboardInputService) getContext();


            InputConnection inputConnection = kbdInputService.getCurrentInputConnection();

            switch (primaryCode) {

                // Key -105 opens the system input method picker.
                case -105:
                    InputMethodManager ims =
                            (InputMethodManager) kbdInputService .getSystemService(Context.INPUT_METHOD_SERVICE);
                    ims.showInputMethodPicker();
                    break;
                case 44:
                    inputConnection.commitText(",", 1);
                    break;
                case 46:
                    inputConnection.commitText(".", 1);
                    break;
                case 54:
                    inputConnection.commitText(" ", 1);
                    break;

                // Key -103 enters symbol mode on the page last shown; the shift key there pages
                // through the symbols.
                case -103:
                    setKeyboard(symbolKeyboard);
                    mode = 1;
                    break;

                // Key -102 returns from symbols to letters and shows the set buttons again.
                // typeListener must be the service, since it is cast to reach typeGroup.
                case -102:
                    if (typeListener == null) {
                        return;
                    }

                    setKeyboard(letterKeyboard);
                    ((AppKeyboardInputService)typeListener).typeGroup.setVisibility(View.VISIBLE);
                    mode = 0;
                    break;

                // Delete and done are sent as key-down events on the input connection rather than
                // as committed text.
                case Keyboard.KEYCODE_DELETE:
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL));
                    break;

                case Keyboard.KEYCODE_DONE:
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_ENTER));
                    break;

                // The mode-change key opens the number layout and hides the set buttons; key -102
                // or a fresh onStartInputView shows them again.
                case Keyboard.KEYCODE_MODE_CHANGE:
                    if (typeListener == null) {
                        return;
                    }

                    setKeyboard(numKeyboard);
                    ((AppKeyboardInputService)typeListener).typeGroup.setVisibility(View.GONE);
                    mode = 2;

                    break;

                // In symbol mode, shift pages through six pages, e.g. pageIndex 5 becomes (5 + 1)
                // % 6 = 0, shown as "1/6". Otherwise it toggles shifted, but only for sets that
                // support shift, and refreshStickyKeys updates the key.
                case Keyboard.KEYCODE_SHIFT:
                    if (mode == 1) {
                        pageIndex = (pageIndex + 1) % 6;
                        refreshStickyKeys(DefineKeyboardView.this, symbolKeyboard);
                    } else {
                        if (!keysBean.supportsShift) {
                            return;
                        }
                        shifted = !shifted;
                        refreshStickyKeys(DefineKeyboardView.this, letterKeyboard);
                    }
                    break;
                default:
                    // A control key not handled above, such as the switch key -101, commits
                    // nothing.
                    if (primaryCode < 0) {
                        return;
                    }

                    // Character keys: each branch finds value the same way onDraw found the label,
                    // so what is committed matches what is shown.
                    String value = null;
                    JSONArray jsonArray;
                    // The number layout's codes must stay within 0 to 13, the index range of this
                    // string.
                    if (mode == 2) {
                        value = "1234567890,-@.".substring(primaryCode, primaryCode + 1);
                    } else {
                        if (mode == 1) {

                            // Uses the page recorded by the last symbol-mode draw.
                            boolean isJson = previewBean.useJsonArray;
                            String previewKey = previewBean.keyId;
                            if (!isJson) {
                                String previewString = AppUtils.getKeyString(previewKey);
                                if (primaryCode < previewString.length()) {
                                    value = previewString.substring(primaryCode, primaryCode + 1);
                                } else {
                                    value = String.valueOf((char)primaryCode);
                                }
                            } else {
                                jsonArray = AppUtils.getJsonArray(previewKey);
                                if (primaryCode < jsonArray.length()) {
                                    commitFromArray(inputConnection, jsonArray, primaryCode);
                                    return;
                                } else {
                                    value = String.valueOf((char)primaryCode);
                                }
                            }
                        } else {
                            String lookupKey;
                            if (keysBean.useJsonArray) {
                                // Only shifted is checked here. That is enough, because shifted
                                // can only become true on a set that supports shift, and
                                // setKeysBean clears it.
                                if (shifted) {
                                    lookupKey = keysBean.keyId + "-1";
                                } else {
                                    lookupKey = keysBean.keyId + "-0";
                                }

                                jsonArray = AppUtils.getJsonArray(lookupKey);
                                Log.i("--->", "key:" + lookupKey + ";d:" + jsonArray);
                                // A null array, or a code past its end, commits the code's own
                                // character.
                                if (jsonArray != null && primaryCode < jsonArray.length()) {
                                    commitFromArray(inputConnection, jsonArray, primaryCode);
                                    return;
                                } else {
                                    value = String.valueOf((char) primaryCode);
                                }

                            } else {
                                if (shifted) {
                                    lookupKey = keysBean.keyId + "-1";
                                } else {
                                    lookupKey = keysBean.keyId + "-0";
                                }

                                String keyString = AppUtils.getKeyString(lookupKey);
                                if (keyString != null && primaryCode < keyString.length()) {
                                    value = keyString.substring(primaryCode, primaryCode + 1);
                                } else {
                                    value = String.valueOf((char)primaryCode);
                                }
                            }
                        }
                    }

                    // Reached by every branch that does not commit from a JSON array itself.
                    inputConnection.commitText(value, 1);
            }
        }

        // Commits the array entry at the index; a failed lookup or commit is ignored.
        private void commitFromArray(InputConnection inputConnection, JSONArray jsonArray, int index) {
            String value;
            try {
                value = jsonArray.getString(index);
            } catch (Exception e) {
                return;
            }
            try {
                inputConnection.commitText(value, 1);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    }


    /**
     * The service passes itself here. The -102 and mode-change keys cast it back to reach the
     * button row, and they do nothing while it is null.
     */
    public void setChangeKeyBoardTypeListener(ChangeKeyboardTypeListener typeListener){
        this.typeListener = typeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a finger moves, the key preview popup is turned off, and nothing in this class turns
        // it back on.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.setPreviewEnabled(false);
        }

        return super.onTouchEvent(event);
    }
}
