/*
 * Static helpers shared across the package: assertion checks, bit-table lookups, strict integer
 * parsing, string splitting and trimming, hash combining, and wrappers for zlib inflation and
 * base64. Every check method sends a failure to handleError. That method throws a RuntimeException
 * unless setErrorHandler has installed a handler; if one is installed, the handler is called and
 * the caller carries on. The static initializer fills the tables that powerOfTwo, lowMask and
 * bitLength read. The shared Random is seeded from monotonicMillis, which keeps its last reading
 * under a lock.
 */
package com.brasaren.android.jamaican;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.InflaterInputStream;

public final class Assertions {

	private static volatile ResultCallback errorHandler;

    private static final Object lock = new Object();
    /**
     * Must stay after lock, because static fields initialize in order and monotonicMillis
     * synchronizes on lock, which would still be null if this line came first.
     */
    private static final Random random = new Random(monotonicMillis());
    /**
     * powersOfTwo[i] holds 2 to the power i; index 31 holds Integer.MIN_VALUE, the int with only
     * the sign bit set.
     */
    private static final int powersOfTwo[] = new int[32];

    /**
     * lowMasks[n] has the n lowest bits set, so index 0 is 0 and index 32 is -1.
     */
    private static final int lowMasks[] = new int[33];

    private static long lastTimestamp;
    
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    // Fills the power-of-two table and the table of masks with the n lowest bits set.
    static {
        int power = 1;
        int mask = 1;
        for (int i = 0; i < 32; i++) {
            powersOfTwo[i] = power;
            // Storing at i + 1 leaves lowMasks[0] at its default 0.
            lowMasks[i + 1] = mask;
            mask = (mask << 1) | 1;
            power <<= 1;
        }
    }

    /**
     * A millisecond clock that never goes backwards between calls: a reading not above the last
     * one returned is replaced by that last one. Calls within the same millisecond therefore
     * return equal values.
     */
    private static long monotonicMillis() {
        long now = System.nanoTime() / 1000000;
        synchronized(lock) {
	        if (now > lastTimestamp) {
	            lastTimestamp = now;
	        } else {
	            now = lastTimestamp;
	        }
        }

        return now;
    }

    /**
     * Replaces each "%s" in turn with the string form of the next argument. Placeholders left over
     * once args run out stay as they are, and extra args are ignored. For format("%s-%s", 1, 2),
     * the first pass gives "1-%s" with from 1, and the second gives "1-2".
     */
    public static String format(String formatStr, Object... args) {
        int i = 0;
        int l;
        int from = 0;
        String formated = formatStr;
        while ((l = formated.indexOf("%s", from)) >= 0 && i < args.length) {
            String s = formated.substring(0, l) + args[i] + 
            	formated.substring(l + 2);
            // Resumes just past the inserted text, so a "%s" inside an argument's own text is
            // never substituted.
            from = s.length() - (formated.length() - l - 2);
            i++;
            formated = s;
        }
        
        return formated;
    }

    /**
     * Returns the low size bits of i in reverse order and drops all higher bits; reverseBits(6, 3)
     * reads 110 from the bottom and builds 011, which is 3.
     */
    public static int reverseBits(int i, int size) {
        int result = 0;
        for (int index = 0; index < size; index++) {
            result = (result << 1) | (i & 1);
            i >>>= 1;
        }
        return result;
    }

    public static int powerOfTwo(int i) {
        return powersOfTwo[i];
    }

    /**
     * Returns the smallest n whose n-bit low mask covers i. For example, bitLength(5) is 3 and
     * bitLength(0) is 0, while any negative i gives 32 because no mask below index 32 covers the
     * sign bit.
     */
    public static int bitLength(int i) {
        int j = 0;
        while (j < 32) {
            if ((lowMasks[j] & i) == i) {
                return j;
            }
            j++;
        }
        return 32;
    }

    public static int lowMask(int i) {
        return lowMasks[i];
    }

    public static int absolute(int i) {
        if (i < 0) {
            return -i;
        } else {
            return i;
        }
    }

    /**
     * nextInt() % i lies strictly between -i and i, so the absolute value falls from 0 to i - 1
     * for positive i; an i of zero makes the remainder throw ArithmeticException.
     */
    public static int randomBelow(int i) {
        return absolute(random.nextInt() % i);
    }

    public static int signum(int i) {
        return i != 0 ? ((i <= 0) ? -1 : 1) : 0;
    }

    /**
     * Multiplies the running C(n, i - 1) by n - i + 1 and divides by i. The division is exact
     * because the product equals i * C(n, i); binomial(5, 2) goes 5, then 20 / 2 = 10. Swapping k
     * for n - k first shortens the loop.
     */
    public static long binomial(int n, int k) {
        if (k > n / 2) {
        	k = n - k;
        }

        long result = 1L;
        for (int i = 1; i <= k; i++) {
            long g1 = (n - i) + 1;
            long g2 = result * g1;
            // If the product wrapped around, dividing it back by g1 no longer gives result, so the
            // overflow reaches handleError.
            check(g1 == 0L || g2 / g1 == result);
            check(result != 0x8000000000000000L && g1 != -1L);
            result = g2 / i;
        }

        return result;
    }

    /**
     * A value outside int range changes when narrowed and widened back, and that mismatch is
     * reported through handleError.
     */
    public static int toIntExact(long l) {
        int i = (int)l;
        checkLongEquals(i, l);
        return i;
    }

    /**
     * Accepts only an optional leading minus followed by decimal digits without leading zeros,
     * within int range. "0" is the only zero form, so "-0", "007", "+5" and " 5" all throw.
     */
    public static int parseStrictInt(String s) throws DecodeException {
    	int n;
        if (s == null) {
            throw new DecodeException((new StringBuilder()).append("Invalid integer ").append(s).toString());
        }
        
        int stringLength = s.length();
        // Eleven characters is the longest valid form, "-2147483648"; the limit also keeps the
        // long accumulator from overflowing.
        if (stringLength == 0 || stringLength > 11) {
            throw new DecodeException((new StringBuilder()).append("Invalid integer ").append(s).toString());
        }
        
        long intValue = 0L;
        boolean noDigits = true;
        boolean negative = false;
        for (int i = 0; i < stringLength; i++) {
            n = s.charAt(i);
            if (n >= 48 && n <= 57) {
                if (noDigits) {
                    if (n == 48) {
                    	if (stringLength == 1) {
                        	return 0;
                    	}
                    	throw new DecodeException((new StringBuilder()).append("Invalid integer ").append(s).toString());
                    }
                    
                    noDigits = false;
                }
                intValue = intValue * 10L + (n - 48);
            } else if (i != 0 || n != 45) {
                throw new DecodeException((new StringBuilder()).append("Invalid integer ").append(s).toString());
            } else {
                negative = true;
            }
        }

        // Rejects "-" on its own, which passes the loop without a digit.
        if (noDigits) {
            throw new DecodeException((new StringBuilder()).append("Invalid integer ").append(s).toString());
        }
        
        if (negative) {
            intValue = -intValue;
        }
        
        // The range is checked after the sign is applied, so -2147483648 passes even though its
        // magnitude exceeds Integer.MAX_VALUE.
        if (intValue < -2147483648L || intValue > 2147483647L) {
            throw new DecodeException((new StringBuilder()).append("Invalid integer ").append(s).toString());
        }
        
        return (int)intValue;
    }

    public static int max(int i, int j) {
        return i < j ? j : i;
    }

    public static int min(int i, int j) {
        return i < j ? i : j;
    }

    public static void check(boolean flag) {
        if (!flag) {
            handleError(null);
        }
    }

    public static void checkIsNull(Object obj) {
        if (obj != null) {
            handleError(null);
        }
    }

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            handleError(null);
        }
    }

    public static void checkIntEquals(int i, int j) {
        if (i != j) {
            handleError(new RuntimeException((new StringBuilder()).append(i).append(" != ").append(j).toString()));
        }
    }

    public static void checkLongEquals(long l, long l1) {
        if (l != l1) {
            handleError(new RuntimeException((new StringBuilder()).append(l).append(" != ").append(l1).toString()));
        }
    }

    public static void checkSame(Enum obj, Enum obj1) {
        if (obj != obj1) {
            handleError(new RuntimeException((new StringBuilder()).append(obj).append(" != ").append(obj1).toString()));
        }
    }

    public static void fail() {
        handleError(null);
    }

    /**
     * Reads the volatile field once, so a concurrent setErrorHandler cannot change it between the
     * null test and the call. With a handler installed, this method returns normally, so code
     * after a failed check keeps running.
     */
    public static void handleError(Throwable exception) {
        ResultCallback handler = errorHandler;
    	if (handler == null) {
        	throw new RuntimeException(exception);
    	}
        handler.onResult(exception);
    }

    public static void truncate(List list, int size) {
        while (list.size() > size) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * Combines values with the same multiply-by-31 scheme as Arrays.hashCode, so order matters and
     * an empty array gives 1.
     */
    public static int hashInts(int... ints) {
        int result = 1;
        for (int i : ints) {
            result = 31 * result + i;
        }
        
        return result;
    }

    public static int hashObjects(Object... objects) {
        int result = 1;
        for (int i = 0; i < objects.length; i++) {
            Object obj = objects[i];
            result = 31 * result + (obj == null ? 0 : obj.hashCode());
        }

        return result;
    }

    public static String[] split(String s, char c) {
        return splitOn(s, c, true);
    }

    /**
     * Splits on '\n' and drops empty pieces, so blank lines are skipped.
     */
    public static String[] splitLines(String s, char c) {
        return splitOn(s, '\n', false);
    }

    /**
     * With withEmpty, empty pieces between adjacent delimiters are kept, while a trailing
     * delimiter adds no final piece and an empty s gives an empty array. So "a,,b" yields "a", "",
     * "b", and "a," yields "a".
     */
    private static String[] splitOn(String s, char c, boolean withEmpty) {
        List<String> lines = new ArrayList();
        for (int i = 0; i < s.length(); i++) {
            int j = s.indexOf(c, i);
            if (j < 0) {
            	j = s.length();
            }
            if (withEmpty || j > i) {
                lines.add(s.substring(i, j));
            }

            // Moving i to the delimiter lets the loop's i++ step over it.
            i = j;
        }

        return lines.toArray(new String[lines.size()]);
    }

    /**
     * An empty string returns true; only ASCII letters and digits are recognized.
     */
    public static boolean isAlphanumeric(String s, boolean smallLetters, boolean capitals, boolean numerals) {
        boolean result = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch >= 'a' && ch <= 'z') {
                if (!smallLetters) return result;
            } else if (ch >= 'A' && ch <= 'Z') {
                if (!capitals) return result;
            } else if (ch >= '0' && ch <= '9') {
                if (!numerals) return result;
            } else {
                return result;
            }
        }
        
        result = true;
        return result;
    }

    public static String substringBetween(String s, String prefix, String postfix, boolean trim) {
        String result;
        // The length test keeps prefix and postfix from sharing characters: "ab" with prefix "ab"
        // and postfix "b" matches both ends yet yields null.
        if (s.length() < prefix.length() + postfix.length() || !s.startsWith(prefix) || !s.endsWith(postfix)) {
            result = null;
        } else {
            result = s.substring(prefix.length(), s.length() - postfix.length());
            if (trim) {
                result = result.trim();
            }
        }

        return result;
    }

    public static void setErrorHandler(ResultCallback errorHandler) {
        Assertions.errorHandler = errorHandler;
    }

    public static String stripBom(String s) {
        String s1 = s;
        if (!s.isEmpty() && s.charAt(0) == '\ufeff') {
            s1 = s.substring(1);
        }
        return s1;
    }

    /**
     * Decompresses zlib-wrapped deflate data held in memory; the stream is closed even when
     * reading throws.
     */
    public static byte[] inflate(byte[] decoded) throws IOException {
        InputStream bais = new ByteArrayInputStream(decoded);
        InputStream iis = new InflaterInputStream(bais);
        byte[] inflated = null;
        try {
        	inflated = MoveFormatter.readAll(iis);
        } finally {
        	iis.close();
        }
        return inflated;
    }

    public static String toBase64(byte[] bytes) {
        Assertions.checkNotNull(bytes);
        return Base64Codec.encode(bytes);
    }

    public static byte[] fromBase64(String s) throws DecodeException {
        Assertions.checkNotNull(s);
        return Base64Codec.decode(s);
    }

    public static String messageOf(Exception e) {
        String s = e.getMessage();
        return s == null ? e.getClass().getName() : s;
    }

    /**
     * Takes alternating key, value arguments and checks the even count, each element's class, and
     * that no key repeats. The map is a LinkedHashMap, so iteration follows argument order.
     */
    public static Map mapOf(Class keyClass, Class valueClass, Object... objects) {
        check(objects.length % 2 == 0);
        Map hashmap = new LinkedHashMap(objects.length / 2 + 1);
        for (int i = 0; i < objects.length; i += 2) {
            Object key = objects[i];
            Object value = objects[i + 1];
            check(keyClass.isInstance(key));
            check(valueClass.isInstance(value));
            // put returns non-null only for a repeated key, since isInstance already rejected null
            // values.
            checkIsNull(hashmap.put(key, value));
        }

        return hashmap;
    }

}
