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
     * Matches text between two "#" signs; the class also excludes "|" and ".", so "#a.b#" does not
     * match.
     */
    private static final Pattern topicPattern = Pattern.compile("#([^\\#|.]+)#");
    /**
     * Scheme plus word characters, dots, hyphens, slashes and colons; query strings stop the match
     * at "?".
     */
    private static final Pattern urlPattern = Pattern.compile("(http|https)://[\\w\\.\\-/:]+");

    /**
     * Mentions and topics share one color; links use a second color.
     */
    public static SpannableString highlight(Context context, String text) {
        SpannableString spanString = new SpannableString(text);

        ArrayList<String> arrMention = findMentions(text);
        ArrayList<String> arrTopic = findTopics(text);
        ArrayList<String> arrLink = findUrls(text);

        Resources res = context.getResources();
        int topicColor = res.getColor(R.color.color_weibo_topic_tag);
        int i, n;
        for (i = 0, n = arrMention.size(); i < n; i++) {
            String mention = arrMention.get(i);
            // indexOf finds only the first occurrence, so a repeated mention colors its first
            // place each time, not later ones.
            int begin = text.indexOf(mention);
            if (begin != -1) {
                int end = begin + mention.length();
                spanString.setSpan(new ForegroundColorSpan(topicColor), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        for (i = 0, n = arrTopic.size(); i < n; i++) {
            String topic = arrTopic.get(i);
            int begin = text.indexOf(topic);
            if (begin != -1) {
                int end = begin + topic.length();
                spanString.setSpan(new ForegroundColorSpan(topicColor), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        int linkColor = res.getColor(R.color.color_weibo_short_url);
        for (i = 0, n = arrLink.size(); i < n; i++) {
            String link = arrLink.get(i);
            // Same first-occurrence rule: if a URL appears twice, only the first copy is colored.
            int begin = text.indexOf(link);
            if (begin != -1) {
                int end = begin + link.length();
                spanString.setSpan(new ForegroundColorSpan(linkColor), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spanString;
    }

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
