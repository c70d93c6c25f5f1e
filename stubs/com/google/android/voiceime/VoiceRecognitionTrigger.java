/*
 * Stand-in for the voice-typing trigger of the voice input library (package
 * com.google.android.voiceime), which no registry serves. Written from this app's own calls alone:
 * it is made with the input method service, isInstalled() tells whether voice typing can start,
 * and startVoiceRecognition() starts it.
 */
package com.google.android.voiceime;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

public class VoiceRecognitionTrigger {

    private final InputMethodService service;

    public VoiceRecognitionTrigger(InputMethodService service) {
        this.service = service;
    }

    /** Whether an enabled input method offers a voice subtype. */
    public boolean isInstalled() {
        return voiceInputMethod() != null;
    }

    /** Switches to the enabled input method's voice subtype. */
    public void startVoiceRecognition() {
        Object[] voice = voiceInputMethod();
        if (voice != null) {
            service.switchInputMethod(((InputMethodInfo) voice[0]).getId(), (InputMethodSubtype) voice[1]);
        }
    }

    private Object[] voiceInputMethod() {
        InputMethodManager imm = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || imm.getEnabledInputMethodList() == null) {
            return null;
        }
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                if ("voice".equals(subtype.getMode())) {
                    return new Object[] {info, subtype};
                }
            }
        }
        return null;
    }
}
