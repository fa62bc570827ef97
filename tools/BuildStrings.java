import com.brasaren.android.jamaican.ByteRecordStore;
import com.brasaren.android.jamaican.MoveFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the strings store (raw resource "strings", 0x7f03000d) from the readable source
 * src/main/stores/strings.txt: record 999 = index (id, name), record 1001 = English texts.
 * Usage: java -cp target/classes:<android-all jar> tools/BuildStrings.java src/main/stores/strings.txt target/generated-res/raw
 * (the project's classes link against the Android jar; the pom passes its compile classpath)
 * writes <out dir>/strings (raw resource name "strings").
 */
public class BuildStrings {
    public static void main(String[] args) throws IOException {
        List<String[]> entries = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        int lineNo = 0;
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            lineNo++;
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", 3);
            if (fields.length != 3 || fields[2].contains("\r") || !ids.add(Integer.valueOf(fields[0]))
                    || Integer.parseInt(fields[0]) > 65535) {
                throw new IOException(args[0] + ":" + lineNo + ": bad or duplicate entry");
            }
            entries.add(fields);
        }

        ByteArrayOutputStream index = new ByteArrayOutputStream();
        StringBuilder english = new StringBuilder();
        MoveFormatter.writeLong(index, entries.size(), 2);
        for (String[] entry : entries) {
            MoveFormatter.writeLong(index, Integer.parseInt(entry[0]), 2);
            MoveFormatter.writeString(index, entry[1]);
            english.append(entry[2]).append('\n');
        }

        ByteRecordStore store = new ByteRecordStore();
        store.put(999, index.toByteArray());
        store.put(1001, english.toString().getBytes(StandardCharsets.UTF_8));

        File raw = new File(args[1]);
        raw.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(raw, "strings"))) {
            store.save(out);
        }
        System.out.println("strings: " + entries.size() + " texts -> " + new File(raw, "strings"));
    }
}
