/*
 * Holds one process-wide instance of each model object: the suggestion list, the preference data
 * groups, the auto text store, the current word and the dictionaries. Each instance is created
 * once, when the class is initialised. The static getters return that same instance on every call,
 * so anything one caller changes or observes is shared with every other caller. There are no
 * setters, so the references stay fixed for the life of the class.
 */
package com.peltatix.magickeyboardfree.model;

public class AppData {

    /**
     * These are static fields initialised at class load, so the first use of any getter creates
     * all twelve objects at once.
     */
    private static SuggestionList suggestionList = new SuggestionList();

    private static AppearancePreferenceData appearance = new AppearancePreferenceData();

    private static TypingPreferenceData typing = new TypingPreferenceData();

    private static VoicePreferenceData voice = new VoicePreferenceData();

    private static SuggestionsPreferenceData suggestions = new SuggestionsPreferenceData();

    private static KeyboardPreferenceData keyboard = new KeyboardPreferenceData();

    private static SpecialEffectsPreferenceData specialEffects = new SpecialEffectsPreferenceData();

    private static DictionarySizePreferenceData dictionarySize = new DictionarySizePreferenceData();

    private static PopupKeysPreferenceData popupKeys = new PopupKeysPreferenceData();

    private static AutoTextStore autoText = new AutoTextStore();

    private static CurrentWord currentWord = new CurrentWord();

    private static Dictionaries dictionaries = new Dictionaries();

    public static SuggestionList getSuggestionList() {
        return suggestionList;
    }

    public static AppearancePreferenceData getAppearance() {
        return appearance;
    }

    public static TypingPreferenceData getTyping() {
        return typing;
    }

    public static VoicePreferenceData getVoice() {
        return voice;
    }

    public static SuggestionsPreferenceData getSuggestions() {
        return suggestions;
    }

    public static KeyboardPreferenceData getKeyboard() {
        return keyboard;
    }

    public static SpecialEffectsPreferenceData getSpecialEffects() {
        return specialEffects;
    }

    public static DictionarySizePreferenceData getDictionarySize() {
        return dictionarySize;
    }

    public static PopupKeysPreferenceData getPopupKeys() {
        return popupKeys;
    }

    public static AutoTextStore getAutoText() {
        return autoText;
    }

    public static CurrentWord getCurrentWord() {
        return currentWord;
    }

    public static Dictionaries getDictionaries() {
        return dictionaries;
    }

}
