/*
 * Builds the longest mention label that fits a pixel width. The label lists names joined by ", ",
 * then "+N" for the mentions not shown, optionally placed into the first %s of formatString.
 * preSequenceGenerator grows the label one name at a time and measures each candidate with the
 * given Paint. When a full name does not fit, it takes progressively longer truncated forms of
 * that name from generateCombo.
 */
package us.zoom.androidlib.utils;

import android.graphics.Paint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

public class ZmChatTopicUtils {
    public static String preSequenceGenerator(@NonNull List<String> mentionChatNames, int width,
                                              Paint paint, int curMentionSize,
                                              @Nullable String formatString) {
        if (mentionChatNames.isEmpty()) {
            return "";
        }

        String prefix = "";
        if (formatString == null || TextUtils.isEmpty(formatString)) {
            prefix = "";
        } else {
            prefix = formatString.replaceFirst("%s", "");
        }

        // Fallback for when not even the first name fits: the format text with its placeholder
        // removed, plus the total. For example, "Topic: %s" with 3 mentions gives "Topic: +3".
        String maxString = prefix;
        // The total may be larger than the number of names supplied, but it is never allowed below
        // the list size.
        if (curMentionSize < mentionChatNames.size()) {
            curMentionSize = mentionChatNames.size();
        }
        maxString = maxString + "+" + curMentionSize;

        String finalString = "";
        for (int id = 0; id < mentionChatNames.size(); ++id) {
            // Counts the mentions left after this one. For example, names [Ann, Bob] with a total
            // of 3 give "Ann, +2" and then "Ann, Bob, +1". With a total of 2 they give "Ann, +1"
            // and then "Ann, Bob".
            int rest_s = curMentionSize - id - 1;
            String curOb;
            if (id < curMentionSize - 1) {
                curOb = mentionChatNames.get(id) + ", ";
            } else {
                curOb = mentionChatNames.get(id);
            }

            String nextString = finalString + curOb;
            String labelString;

            if (rest_s > 0) {
                labelString = nextString + "+" + rest_s;
            } else {
                labelString = nextString;
            }

            if (formatString != null && !TextUtils.isEmpty(formatString)) {
                // quoteReplacement keeps any "$" or "\" in names literal, so they are not read as
                // group references.
                labelString = formatString.replaceFirst("%s", Matcher.quoteReplacement(labelString));
            }

            if (paint.measureText(labelString) <= (float) width) {
                maxString = labelString;
            } else {
                // the whole name does not fit: try truncated forms of it
                List<String> truncatedLabels = generateCombo(mentionChatNames.get(id), finalString, rest_s, formatString);
                if (truncatedLabels != null) {
                    for (String str : truncatedLabels) {
                        if (paint.measureText(str) <= (float) width) {
                            maxString = str;
                        } else {
                            // The first truncated form that overflows ends the whole search. The
                            // result is the widest fitting label measured so far.
                            return maxString;
                        }
                    }
                }
            }
            // The next name is appended after this name in full, not after a truncated form of it.
            finalString = nextString;
        }
        return maxString;
    }

    @Nullable
    private static List<String> generateCombo(String name, String finalString, int rest_s, @Nullable String formatString) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        List<String> roomName_combo_list = new LinkedList<>();
        for (int i = 1; i < name.length() - 1; i++) {
            // i从1开始则包含第一个必然大于等于1
            CharSequence roomName_combo_1 = name.subSequence(0, i);
            String roomName_combo = finalString + roomName_combo_1.toString() + "\u2026";

            String curOb_combo;
            if (rest_s > 0) {
                curOb_combo = roomName_combo + ", ";
            } else {
                curOb_combo = roomName_combo;
            }

            if (rest_s > 0) {
                String labelString_combo = curOb_combo + "+" + rest_s;
                if (formatString == null || TextUtils.isEmpty(formatString)) {
                    roomName_combo_list.add(labelString_combo);
                } else {
                    roomName_combo_list.add(formatString.replaceFirst("%s", Matcher.quoteReplacement(labelString_combo)));
                }
            } else {
                if (formatString == null || TextUtils.isEmpty(formatString)) {
                    roomName_combo_list.add(roomName_combo);
                } else {
                    roomName_combo_list.add(formatString.replaceFirst("%s", Matcher.quoteReplacement(roomName_combo)));
                }
            }
        }
        return roomName_combo_list;
    }
}
