/*
 * Returns the text between the last occurrence of a start tag and the last occurrence of an end
 * tag in a string. The two index helpers each scan for their tag, and subStringBetween passes both
 * results to String.substring.
 */
package dravoto.schoolerp.sacredheart.parent;

public class SubStringBetween {

    /**
     * substring throws StringIndexOutOfBoundsException when the end index comes before the start
     * index, for example when the last end tag appears before the last start tag.
     */
    public static String subStringBetween(String original_str, String startTag, String endTag) {

        return original_str.substring(SubStringBetween.subStringStartIndex(original_str,startTag), SubStringBetween.subStringEndIndex(original_str,endTag));
    }
    /**
     * Returns the index just after the last full match of startTag, or 0 if there is none. For
     * "a[x]b[y]c" with "[", the matches are at 1 and 5, so the result is 6.
     */
    public static int subStringStartIndex(String original_str,String startTag){
        String temp = "";
        int startIndex = 0;
        for (int i = 0; i < original_str.length(); i++) {
            if (original_str.charAt(i) == startTag.charAt(0)) {
                int j = i;
                temp = "";
                for (int k = 0; k < startTag.length(); k++) {
                    // A tag that would run past the end of the string makes charAt throw; the
                    // exception is swallowed, so that partial match never equals the tag.
                    try {
                        if (original_str.charAt(j) == startTag.charAt(k)) {
                            temp = temp + original_str.charAt(j);
                        }
                        j++;
                    } catch (Exception e) {

                    }
                }
                // temp holds only the characters that matched, so it equals the tag only when
                // every position matched.
                if (temp.equals(startTag)) {
                    startIndex = j;
                }
            }
        }
        return startIndex;
    }
    /**
     * Returns the index where the last full match of endTag begins, or 0 if there is none. For
     * "a[x]b[y]c" with "]", the result is 7, which makes subStringBetween return "y".
     */
    public static int subStringEndIndex(String original_str,String endTag){
        String temp="";
        int endIndex=0;
        for (int i = 0; i < original_str.length(); i++) {
            if (original_str.charAt(i) == endTag.charAt(0)) {
                int j = i;
                temp = "";
                for (int k = 0; k < endTag.length(); k++) {
                    try {
                        if (original_str.charAt(j) == endTag.charAt(k)) {
                            temp = temp + original_str.charAt(j);
                        }
                        j++;
                    } catch (Exception e) {

                    }
                }
                if (temp.equals(endTag)) {
                    endIndex =  j - endTag.length();
                }
            }
        }
        return endIndex;
    }
}
