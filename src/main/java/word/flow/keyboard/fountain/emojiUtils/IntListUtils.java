/*
 * Boxes the given ints, in order, into a new mutable list; passing no arguments returns an empty
 * list.
 */
package word.flow.keyboard.fountain.emojiUtils;

import java.util.ArrayList;

public class IntListUtils {
    public static final ArrayList<Integer> listOf(int... i) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int n : i)
            list.add(n);
        return list;
    }
}
