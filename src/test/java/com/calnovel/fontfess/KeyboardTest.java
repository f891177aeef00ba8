/*
 * Runs the keyboard service under Robolectric against the testing screen's field: startInput
 * builds the service and a laid-out input view and points its input connection at the field, press
 * feeds codes through the view's own key listener and returns the field's text, and check picks a
 * key set on the type row. Each code means what the assertions show: -1 shift or next symbol page,
 * -2 numbers, -102 letters, -103 symbols.
 */
package com.calnovel.fontfess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calnovel.Fontfess.R;
import com.calnovel.fontfess.keyboard.AppKeyboardInputService;
import com.calnovel.fontfess.keyboard.DefineKeyboardView;

import common.shared.util.app.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The input method service and typing, into the testing screen's text field. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.PickerShadow.class)
public class KeyboardTest {
    private AppKeyboardInputService service;
    private DefineKeyboardView view;
    private EditText field;
    private final List<Integer> sentKeys = new ArrayList<>();

    /** Creates the service and its input view, and starts an input connection to a text field. */
    private void startInput() {
        field = Robolectric.buildActivity(IptTestingActivity.class).setup().get().findViewById(R.id.et_input);
        service = Robolectric.buildService(AppKeyboardInputService.class).create().get();
        // Robolectric hands a service the application's base context; on a device its inflater,
        // and so the input view, has the service as context, which DefineKeyboardView's onKey needs.
        ReflectionHelpers.setField(service, "mInflater", service.getLayoutInflater().cloneInContext(service));
        View input = service.onCreateInputView();
        // A fixed 1080 px width and free height give the view real bounds, which the drawing check
        // needs for its bitmap and key positions.
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        view = service.keyboardView;
        // Replaces the service's started input connection, the one getCurrentInputConnection
        // returns, with a wrapper that writes into the field and records each key event's code in
        // sentKeys.
        ReflectionHelpers.setField(service, "mStartedInputConnection",
                new InputConnectionWrapper(field.onCreateInputConnection(new EditorInfo()), true) {
                    @Override
                    public boolean sendKeyEvent(KeyEvent event) {
                        sentKeys.add(event.getKeyCode());
                        return super.sendKeyEvent(event);
                    }
                });
    }

    @Before
    public void keyDataLoadedAtStart() throws Exception {
        // Drains the background work, which loads the key data, as the no-data test shows, so each
        // test starts with it.
        TestHost.drainBackground();
    }

    /** Presses the keys through the view's own key listener; returns the field's text. */
    private String press(int... codes) {
        // The getter is protected in KeyboardView, hence reflection; the code also goes as the
        // sole entry of the codes array.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        for (int code : codes) {
            keys.onKey(code, new int[] {code});
        }
        // The whole field, so repeated presses accumulate.
        return field.getText().toString();
    }

    private String commitOf(int code) {
        field.setText("");
        return press(code);
    }

    /**
     * Type-row index equals key-set index, as the type-row test shows by matching button texts
     * with keyList names.
     */
    private void check(int button) {
        ((RadioButton) service.typeGroup.getChildAt(button)).setChecked(true);
    }

    /** Draws the keyboard and checks that each character key shows what it commits. */
    private void assertDrawnAsCommitted() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int checked = 0;
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Negative codes switch layouts or send key events and 54 commits a space, so none of
            // them has a character label.
            if (key.codes[0] < 0 || key.codes[0] == 54) {
                continue;
            }
            String label = null;
            for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
                // The label is the last text drawn at the key's horizontal centre with its
                // baseline inside the key: a key at x 0 and 108 wide needs text at x 54.
                if (text.x == key.x + key.width / 2 && text.y > key.y && text.y <= key.y + key.height) {
                    label = text.text;
                }
            }
            assertEquals(commitOf(key.codes[0]), label);
            checked++;
        }
        // Makes sure there were character keys to compare at all.
        assertTrue(checked >= 14);
    }

    @Test
    public void theTypeRowHoldsOneButtonPerKeySetAndSwitchesTheKeyboard() {
        startInput();
        assertEquals(4, service.keyList.size());
        assertEquals(4, service.typeGroup.getChildCount());
        assertTrue(((RadioButton) service.typeGroup.getChildAt(0)).isChecked());
        assertEquals(service.keyList.get(2).name, ((RadioButton) service.typeGroup.getChildAt(2)).getText().toString());
        assertSame(service.keyList.get(0), view.keysBean);
        check(2);
        assertSame(service.keyList.get(2), view.keysBean);
        press(-2);
        // New input resets to the first set and the letter layout, even from the number layout.
        service.onStartInputView(new EditorInfo(), false);
        assertSame(service.keyList.get(0), view.keysBean);
        assertSame(view.letterKeyboard, view.getKeyboard());
        assertEquals(View.VISIBLE, service.typeGroup.getVisibility());
    }

    @Test
    public void withoutKeyDataTheInputViewLoadsItInTheBackground() throws Exception {
        AppUtils.keysJson = null;
        startInput();
        // Without key data the type row starts empty; draining the background work fills it with
        // the four sets.
        assertEquals(0, service.typeGroup.getChildCount());
        TestHost.drainBackground();
        assertEquals(4, service.typeGroup.getChildCount());
        check(1);
        assertSame(service.keyList.get(1), view.keysBean);
    }

    @Test
    public void letterKeysCommitTheSetsCharactersAndShiftOnlyWhereTheSetHasIt() {
        startInput();
        // Codes 0, 1 and 25 give a, b and z; after -1, sets 0 and 2 commit a capital while sets 1
        // and 3 keep the small letter.
        assertEquals("ⓐⓑⓩ", press(0, 1, 25));
        assertEquals("ⓐⓑⓩⒶ", press(-1, 0));
        check(1);
        assertEquals("ⓐⓑⓩⒶｚ", press(-1, 25));
        check(2);
        field.setText("");
        assertEquals("𝔞ℭ", press(0, -1, 2));
        check(3);
        assertEquals("𝔞ℭb̶", press(-1, 1));
    }

    @Test
    public void numberAndSymbolLayoutsAndTheirPages() {
        startInput();
        // On the number layout 0 commits 1 and 13 a period, and the type row is hidden until -102
        // returns to letters.
        assertEquals("1.", press(-2, 0, 13));
        assertSame(view.numKeyboard, view.getKeyboard());
        assertEquals(View.GONE, service.typeGroup.getVisibility());
        press(-102);
        assertSame(view.letterKeyboard, view.getKeyboard());
        assertEquals(View.VISIBLE, service.typeGroup.getVisibility());

        press(-103);
        assertSame(view.symbolKeyboard, view.getKeyboard());
        // The seventh entry repeats the first: six -1 presses wrap the symbol pages round.
        String[] firstOfPage = {"1", "[", "❤", "←", "(◕‿◕)", "😀", "1"};
        for (String first : firstOfPage) {
            assertDrawnAsCommitted();
            assertEquals(first, commitOf(0));
            press(-1);
        }
    }

    @Test
    public void theDrawnKeysShowWhatTheyCommit() {
        startInput();
        assertDrawnAsCommitted();
        check(2);
        press(-1);
        assertDrawnAsCommitted();
        press(-2);
        assertDrawnAsCommitted();
    }

    @Test
    public void spaceCommaPeriodDeleteEnterTheSettingsKeyAndTheUnhandledSwitchKey() {
        startInput();
        // -101 commits nothing, here and on the symbol layout.
        assertEquals(" ,.", press(54, 44, 46, -101));
        press(-103);
        assertEquals(" ,.", press(-101));
        press(-5, -4);
        // Delete (-5) and enter (-4) arrive as key events, not committed text.
        assertEquals(List.of(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER), sentKeys);
        int shown = TestHost.PickerShadow.pickersShown;
        // -105 shows one more picker, as PickerShadow counts.
        press(-105);
        assertEquals(shown + 1, TestHost.PickerShadow.pickersShown);
    }
}
