/*
 * Colors parts of a text for display: mentions and topic tags get one color resource and http or
 * https links another. highlight runs each pattern over the plain text to collect the matched
 * strings in order, then finds each one's position with indexOf and sets a foreground color span
 * over it on a SpannableString of the same text. The three kinds are handled in separate passes,
 * so a span from one pass may overlap a span from another.
 */
package cn.edu.zenberel.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.edu.zenberel.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *          富文本工具类
 */

public class TextHighlighter {

    private static String TAG = TextHighlighter.class.getSimpleName();

    private static final Pattern mentionPattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");
    /**
     * A topic is text between two "#" signs that contains no "#", "|" or "."; the whole match,
     * both "#" signs included, is what gets colored.
     */
    private static final Pattern topicPattern = Pattern.compile("#([^\\#|.]+)#");
    private static final Pattern urlPattern = Pattern.compile("(http|https)://[\\w\\.\\-/:]+");

    public static SpannableString highlight(Context context, String text) {
        SpannableString spanString = new SpannableString(text);

        ArrayList<String> arrMention = findMentions(text);
        ArrayList<String> arrTopic = findTopics(text);
        ArrayList<String> arrLink = findUrls(text);

        Resources res = context.getResources();
        int topicColor = res.getColor(R.color.color_weibo_topic_tag);
        int i, n, from;
        // For "@a hi @a" the list is ["@a", "@a"]; the first is found at 0 and from becomes 2, so
        // the second is found at 6 instead of at 0 again.
        for (i = 0, n = arrMention.size(), from = 0; i < n; i++) {
            String mention = arrMention.get(i);
            // The matches come in text order, so each is looked for after the previous one; a
            // repeated mention colors each of its places.
            int begin = text.indexOf(mention, from);
            if (begin != -1) {
                int end = begin + mention.length();
                from = end;
                spanString.setSpan(new ForegroundColorSpan(topicColor), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Topics and then links use the same ordered search as mentions, with from reset to 0 at
        // the start of each pass.
        for (i = 0, n = arrTopic.size(), from = 0; i < n; i++) {
            String topic = arrTopic.get(i);
            int begin = text.indexOf(topic, from);
            if (begin != -1) {
                int end = begin + topic.length();
                from = end;
                spanString.setSpan(new ForegroundColorSpan(topicColor), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        int linkColor = res.getColor(R.color.color_weibo_short_url);
        for (i = 0, n = arrLink.size(), from = 0; i < n; i++) {
            String link = arrLink.get(i);
            int begin = text.indexOf(link, from);
            if (begin != -1) {
                int end = begin + link.length();
                from = end;
                spanString.setSpan(new ForegroundColorSpan(linkColor), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spanString;
    }

    /**
     * Returns each non-overlapping match in text order, or an empty list when there is none, which
     * makes highlight's loop for that kind do nothing.
     */
    private static ArrayList<String> findMentions(String text) {
        ArrayList<String> result = new ArrayList<String>();
        Matcher m = mentionPattern.matcher(text);

        while (m.find()) {
            result.add(m.group());
        }

        return result;
    }

    private static ArrayList<String> findTopics(String text) {
        ArrayList<String> result = new ArrayList<String>();
        Matcher m = topicPattern.matcher(text);

        while (m.find()) {
            result.add(m.group());
        }

        return result;
    }

    private static ArrayList<String> findUrls(String text) {
        ArrayList<String> result = new ArrayList<String>();
        Matcher m = urlPattern.matcher(text);

        while (m.find()) {
            result.add(m.group());
        }

        return result;
    }
}
