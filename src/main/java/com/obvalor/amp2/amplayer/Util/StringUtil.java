/*
 * Helpers for string checks, list sorting and choosing a layout for a dialog list adapter. The
 * sort helpers convert between ArrayList and array so that Arrays.sort and Collections.sort can be
 * used. sortWithUpperCase returns original indices, not values, so a caller maps them back into
 * its own list. The longest-string helpers supply the length that sizedStringAdapter uses to pick
 * its layout.
 */
package com.obvalor.amp2.amplayer.Util;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.obvalor.amp2.amplayer.R;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StringUtil {
    public static boolean isEnglish(String checking) {
        CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();
        CharsetEncoder latinEncoder = Charset.forName("ISO-8859-1").newEncoder();
        // True when every character fits in US-ASCII or ISO-8859-1: "café" is true, Hangul text is
        // false, and an empty string is true.
        return asciiEncoder.canEncode(checking) || latinEncoder.canEncode(checking);
    }


    public static ArrayList<String> sortStringArray(ArrayList<String> folderList) {
        return new ArrayList<>();
    }

    public static String[] arrayFromList(ArrayList<String>  folderList) {
        return folderList.toArray(new String[folderList.size()]);
    }

    public static ArrayList<String> listFromArray(String[] folderArray) {
        return new ArrayList<String>(Arrays.asList(folderArray));
    }

    public static ArrayList<String> arraySortDesc(ArrayList<String> folderList) {
        String[] folders = arrayFromList(folderList);
        // Reverse natural order is case-sensitive: ["B","a","c"] becomes ["c","a","B"], because
        // lowercase letters have higher codes than uppercase ones.
        Arrays.sort(folders, Collections.<String>reverseOrder());

        return listFromArray(folders);
    }
    // Sorts upper-cased values tagged with their original index and returns those indices in sorted order
    public static ArrayList<String> sortWithUpperCase(ArrayList<String> orderList) {
        ArrayList<String> sortUpperAppendedNumList = new ArrayList<>();
        String[] valuelist = new String[orderList.size()];
        int i;

        for(i = 0; i < orderList.size(); i++) {
            String str = orderList.get(i);
            // The "\0" + index suffix is part of the sort key. "\0" sorts before any character,
            // so a value comes before the longer values it begins. Equal upper-cased values are
            // then ordered by index as text, so "10" sorts before "2".
            sortUpperAppendedNumList.add(str.toUpperCase() + "\0" + String.valueOf(i));
        }

        // Upper-casing before this natural-order sort makes it ignore case for ordinary letters,
        // so "apple" and "Apple" compare on their index suffixes.
        Collections.sort(sortUpperAppendedNumList);

        for(i = 0;  i < orderList.size(); i ++) {
            String sortedValueAppendedWithUpperNum = sortUpperAppendedNumList.get(i);
            // A value that itself contains "\0" splits into more pieces, which is why only the
            // final piece can be trusted to be the index.
            String[] sortedValueAppendedNumListSplit = sortedValueAppendedWithUpperNum.split("\0");
            // Takes the piece after the last "\0", so the result holds indices, e.g. ["b","a"]
            // gives ["1","0"].
            valuelist[i] = sortedValueAppendedNumListSplit[sortedValueAppendedNumListSplit.length -1];
        }
        return listFromArray(valuelist);
    }


    private static String longestString(ArrayList<String> strinArray) {

        String out = "";
        if(strinArray != null && strinArray.size() >=1) {
            // Compares by length alone. A null or empty list skips this and returns "".
            out = Collections.max(strinArray, new Comparator<String>() {
                @Override
                public int compare(String o1, String t1) {
                    return o1.length()- t1.length();
                }
            });

        }
        return out;
    }

    public static int longestStringNumber(ArrayList<String> strinArray) {
        // Returns -1 for a null or empty list, otherwise the greatest length: ["ab","abcd"] gives
        // 4.
        int longestNum = -1;
        if(strinArray != null && strinArray.size() >=1) {
            String longestStr = longestString(strinArray);
            longestNum = longestStr.length();
        }
        return longestNum;
    }

    public static ArrayAdapter<String> sizedStringAdapter( Activity act, ArrayList<String> array) {
        ArrayAdapter<String> out = null;
        if(act != null && array != null && array.size() >= 1) {
            int longestNum = longestStringNumber(array);
            // A longest item under 13 characters uses the platform select_dialog_item layout, and
            // one of 15 uses the app's spinner_item. When act is null or the list is null or
            // empty, this returns null, so callers must check for null.
            out = new ArrayAdapter<String>(act,
                    (longestNum < 13 ? android.R.layout.select_dialog_item : R.layout.spinner_item), array);
        }
        return out;
    }

}
