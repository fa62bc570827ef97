package com.brasaren.android.jamaican;

import static com.brasaren.android.jamaican.Assertions.checkNotNull;

import java.util.Map;

public final class StringTable {
    
    private final String[] defaults, translations;
    private final Map indexMap;

    /**
     * Stores the text entries for the given translation index
     * and default values for retrieving the default strings.
     */
    StringTable(String[] defaults, Map indexMap, String[] translations) {
        checkNotNull(defaults);
        checkNotNull(indexMap);
        checkNotNull(translations);
        this.defaults = defaults;
        this.indexMap = indexMap;
        this.translations = translations;
    }

    /**
     * Formats and returns a string
     * @param key key value
     * @param args arguments
     * @return the formatted translation, or the default string followed by " ###"
     * 		if the translation is not available
     */
    public final String format(int key, Object... args) {
        Integer indexValue = (Integer)indexMap.get(key);
        checkNotNull(indexValue);
        int index = indexValue.intValue();
        String translation = translations[index];
        return translation == null ? defaults[index] + " ###" : Assertions.format(translation, args);
    }

    /**
     * Returns whether the string table has translations for all supported keys
     * @return whether the string table has translations for all supported keys
     */
    public final boolean isComplete() {
        for(int i = 0; i < translations.length; i++) {
            if(translations[i] == null || translations[i].endsWith(" ###")) {
                return false;
            }
        }
        return true;
    }
}
