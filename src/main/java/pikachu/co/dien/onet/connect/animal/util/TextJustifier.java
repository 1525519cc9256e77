/*
 * Justifies a TextView's lines by widening the spaces between words. justify captures the text,
 * paint and a Spannable (the view's own, or a new copy) and posts applyJustification to run after
 * layout. That method reads each laid-out line, computes a per-gap width and swaps every inner
 * space for an invisible ImageSpan of that width, while the leading and trailing spaces found by
 * findSpaceIndices get zero width. The result is set back on the view.
 */
package pikachu.co.dien.onet.connect.animal.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextJustifier {
    /**
     * Example: for "  ab c " it returns {0, 1, 6}; a string of only spaces returns every index.
     */
    private static Set<Integer> findSpaceIndices(String text) {
        Set<Integer> indices = new HashSet<>();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                break;
            }
            indices.add(i);
        }

        if (indices.size() == text.length()) {
            return indices;
        }

        //ex end of string
        for (int i = text.length() - 1; i > 0; i--) {
            if (text.charAt(i) != ' ') {
                break;
            }
            indices.add(i);
        }
        return indices;
    }

    public static void justify(final TextView textView) {

        final AtomicBoolean justifyDone = new AtomicBoolean(false);
        final String text = textView.getText().toString();

        final TextPaint tvPaint = textView.getPaint();
        final CharSequence tvContent = textView.getText();
        final Spannable spannable = tvContent instanceof Spannable
                ? (Spannable) tvContent
                : new SpannableString(text);

        // Deferred with post because the line count, layout and width are only meaningful once the
        // view has been measured and laid out.
        textView.post(() -> applyJustification(justifyDone, textView, text, tvPaint, spannable));
    }

    private static void applyJustification(AtomicBoolean justifyDone, TextView textView, String text, TextPaint tvPaint, Spannable spannable) {
        if (justifyDone.get()) {
            return;
        }

        final int textViewLineCount = textView.getLineCount();
        final int textViewWidth = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();

        // For each line in the TextView
        for (int lineNum = 0; lineNum < textViewLineCount; lineNum++) {
            final int lineStart = textView.getLayout().getLineStart(lineNum);
            final int lineEnd = textView.getLayout().getLineEnd(lineNum);
            // Offsets come from the layout, so lineStart + charNum addresses the same character in
            // the spannable.
            String line = text.substring(lineStart, lineEnd);

            // Do not justify the last line of a paragraph
            if (lineNum == textViewLineCount - 1 || line.endsWith("\n")) {
                continue;
            }

            // trim drops leading and trailing spaces, so the length difference below counts only
            // the inner spaces.
            final String trimmedLine = line.trim();
            String lineWithoutSpaces = line.replaceAll(" ", "");

            // Free width is split evenly across the inner spaces. Example: 300 px of room with 240
            // px of non-space glyphs and 4 inner spaces gives 15 px per gap.
            float gapWidth = (textViewWidth - tvPaint.measureText(lineWithoutSpaces)) / (trimmedLine.length() - lineWithoutSpaces.length());

            Set<Integer> spaceIndices = findSpaceIndices(line);

            for (int charNum = 0; charNum < line.length(); charNum++) {
                char c = line.charAt(charNum);
                //create a image with invisible color and with width gapWidth.
                Drawable image = new ColorDrawable(0x00FFFFFF);

                if (c == ' ') {
                    if (spaceIndices.contains(charNum)) {
                        //ex end of string
                        image.setBounds(0, 0, 0, 0);
                    } else {
                        image.setBounds(0, 0, (int) gapWidth, 0);
                    }
                    ImageSpan imageSpan = new ImageSpan(image);

                    spannable.setSpan(imageSpan, lineStart + charNum, lineStart + charNum + 1, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Setting the spannable back makes the view lay out again with the widened gaps.
        textView.setText(spannable);

        justifyDone.set(true);
    }
}
