/*
 * Holds one static apply method whose body is empty, so calls change nothing.
 */
package cc.evdedor.c1.widget;

import android.widget.TextView;

public class TextViewUtil {

    public static void apply(TextView tv) {
    }
}
