/*
 * Builds one StringTable per available language from a ByteRecordStore. load must run first and
 * only once: it reads the index record of default strings and their numeric keys, then loads a
 * translation record for each language code in LocalizedStrings.languageStringIds that exists in
 * the store. Every table shares the same defaults array and key map, and tables are looked up by
 * language code afterwards.
 */
package com.brasaren.android.jamaican;

import static com.brasaren.android.jamaican.MoveFormatter.closeQuietly;
import static com.brasaren.android.jamaican.MoveFormatter.readShort;
import static com.brasaren.android.jamaican.MoveFormatter.readString;
import static com.brasaren.android.jamaican.Assertions.check;
import static com.brasaren.android.jamaican.Assertions.checkIntEquals;
import static com.brasaren.android.jamaican.Assertions.checkIsNull;
import static com.brasaren.android.jamaican.Assertions.checkNotNull;
import static com.brasaren.android.jamaican.Assertions.utf8Charset;
import static com.brasaren.android.jamaican.Utils.replaceAll;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class StringTableLoader {

    private String[] entries;
    private Map stringIndex;
    /**
     * Only languages whose record was found in the store have a table, so getTable returns null
     * for any other code.
     */
    private final Map tablesByLanguage = new HashMap();
    
    public StringTableLoader() {
        
        // Maps each string key to its position in entries and in every translations array.
        stringIndex = new TreeMap();
    }
        
    private void loadTable(String language, InputStream stream) throws IOException {
        checkNotNull(entries);
        checkNotNull(language);
        checkNotNull(stream);
        // Translation lines are matched to default entries by position, so line i translates
        // entries[i].
        String[] translations = new String[entries.length];

        // Load text contents of the stream, one translation per line.

        try {
            String line;
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(stream, utf8Charset));
            int lines = 0;
            while((line = reader.readLine()) != null) {
                check(lines < translations.length);
                checkNotNull(line);
                // The two characters backslash and n become a real newline, so one stored line can
                // hold a string of several lines.
                translations[lines++] = replaceAll(line, "\\n", "\n");
            }
            // The record must have exactly one line per entry: the check in the loop stops extra
            // lines, and this check stops too few.
            checkIntEquals(lines, translations.length);
        } finally {
            closeQuietly(stream);
        }

        // Add the table to collection

        tablesByLanguage.put(language, new StringTable(entries, stringIndex, translations));
    }

    public final void load(ByteRecordStore store) throws IOException {

        // Load index. Must do it before loading tables.

        checkIsNull(entries);
        byte[] indexBytes = store.get(999);
        checkNotNull(indexBytes);
        ByteArrayInputStream stream = new ByteArrayInputStream(indexBytes);
        // The index record starts with a short count, followed by that many pairs of a short key
        // and a string.
        entries = new String[readShort(stream)];
        for(int i = 0; i < entries.length; i++) {
            int key = readShort(stream);
            // put returns the earlier position for a key it has already seen, so a repeated key
            // fails this check.
            checkIsNull(stringIndex.put(key, i));
            entries[i] = readString(stream);
            checkNotNull(entries[i]);
        }
        // Bytes left over after the last entry mean the record does not match its count, so they
        // fail the check.
        checkIntEquals(stream.available(), 0);

        // Load available translations

        for(Iterator iterator = LocalizedStrings.languageStringIds.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String language = (String)entry.getKey();
            int recordId = ((Integer)entry.getValue()).intValue();
            byte[] languageBytes = store.get(recordId);
            // A language with no record in the store is skipped and gets no table.
            if(languageBytes != null) {
                loadTable(language, new ByteArrayInputStream(languageBytes));
            }
        }
    }
    
    public final StringTable getTable(String language) {
        return (StringTable)tablesByLanguage.get(language);
    }

    public final Set getLanguages() {
        return tablesByLanguage.keySet();
    }
}
