/*
 * Pairs an Integer key with a String value, exposing Pair's first and second fields as getKey and
 * getValue.
 */
package jp.ne.talrolor.kintai.utility;

import android.util.Pair;

/**
 * 整数キーと文字列値の組。
 */
public class KeyValuePair extends Pair<Integer, String> {

    public KeyValuePair(Integer key, String value) {
        super(key, value);
    }

    public Integer getKey() {
        return first;
    }

    public String getValue() {
        return second;
    }

}
