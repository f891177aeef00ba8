package modules.main.core.listener;

/** What the keyboard view reports its layout changes to: the input method service. */
public interface ChangeKeyboardTypeListener {
}
