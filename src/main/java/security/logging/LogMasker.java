/*
 * Log helpers that write plain or partly masked messages to the Android error and info logs.
 * Masking keeps the first of every two matching characters and stars the next, and leaves other
 * characters as they are. buildLogMessage appends a masked sensitive part to an unmasked prefix,
 * and formatValue chooses masked or plain output.
 */
package security.logging;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * 日志脱敏工具类
 */
public class LogMasker {

    // 用于匹配数字、字母和汉字的正则表达式
    public static final Pattern pattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4E00-\u9FA5]*");

    /**
     * 格式化值，如果masked为true则对值进行脱敏处理，否则返回原始值。
     *
     * @param value  需要处理的字符串值
     * @param masked 是否需要脱敏
     * @return 处理后的字符串值
     */
    public static String formatValue(String value, boolean masked) {
        StringBuilder sb = new StringBuilder(512);
        // Null or empty input yields an empty result.
        if (!TextUtils.isEmpty(value)) {
            if (masked) {
                sb.append(maskString(value));
            } else {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * 记录脱敏后的错误日志。消息的第二部分将被脱敏处理。
     *
     * @param tag     日志标签
     * @param message 第一部分消息（未脱敏）
     * @param sensitive 第二部分消息（需脱敏）
     */
    public static void logMaskedError(String tag, String message, String sensitive) {
        // Nothing is logged only when both parts are empty; the two parts are joined with no
        // separator.
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(sensitive)) {
            return;
        }
        Log.e(tag, buildLogMessage(message, sensitive));
    }

    /**
     * 构建日志消息，message未脱敏处理，sensitive将被脱敏处理。
     *
     * @param message 第一部分消息（未脱敏）
     * @param sensitive 第二部分消息（需脱敏）
     * @return 构建完成的日志消息
     */
    public static String buildLogMessage(String message, String sensitive) {
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        if (!TextUtils.isEmpty(sensitive)) {
            sb.append(maskString(sensitive));
        }
        return sb.toString();
    }

    /**
     * 记录普通的错误日志（不进行脱敏处理）。
     *
     * @param tag 日志标签
     * @param msg 错误消息
     */
    public static void logPlainError(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e(tag, formatValue(msg, false));
    }

    /**
     * 记录普通的信息日志（不进行脱敏处理）。
     *
     * @param tag 日志标签
     * @param msg 信息消息
     */
    public static void logPlainInfo(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.i(tag, formatValue(msg, false));
    }

    /**
     * 对字符串进行脱敏处理。
     * 如果字符串长度为1，则返回星号。否则，对匹配数字、字母或汉字的字符依次计数，
     * 计数为偶数的字符被替换为星号，其余字符保留。
     *
     * @param value 需要脱敏的字符串
     * @return 脱敏后的字符串
     */
    public static String maskString(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        int length = value.length();
        // A one-character value becomes "*" even when it is not a letter or digit.
        if (1 == length) {
            return String.valueOf('*');
        }

        StringBuilder ret = new StringBuilder(length);
        // index counts only matching characters, starting from 1, so separators don't shift the
        // pattern. Example: "ab-12" gives a(1) kept, b(2) starred, '-' kept and not counted, 1(3)
        // kept, 2(4) starred, so the result is "a*-1*".
        int index = 1;
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (pattern.matcher(String.valueOf(c)).matches()) {
                if ((index % 2) == 0) {
                    c = '*';
                }
                index++;
            }
            ret.append(c);
        }

        return ret.toString();
    }
}
