package cc.evdedor.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainerUtilTest {
    @Test
    public void isEmptyTreatsNullAndEmptyAlike() {
        // The casts pick an overload; a bare null would be ambiguous.
        assertTrue(ContainerUtil.isEmpty((List<String>) null));
        assertTrue(ContainerUtil.isEmpty(new ArrayList<String>()));
        assertFalse(ContainerUtil.isEmpty(Collections.singletonList("a")));
        assertTrue(ContainerUtil.isEmpty(new HashMap<String, String>()));
        assertTrue(ContainerUtil.isEmpty((String[]) null));
        assertTrue(ContainerUtil.isEmpty(new Integer[0]));
        // Only the length counts, so an array holding an empty string is not empty.
        assertFalse(ContainerUtil.isEmpty(new String[]{""}));
    }

    @Test
    public void toStringListsElementsAndSurvivesNull() {
        assertEquals("[a, b]", ContainerUtil.toString(Arrays.asList("a", "b")));
        assertEquals("[1, 2]", ContainerUtil.toString(new Integer[]{1, 2}));
        // Null gives the text "null" rather than an exception.
        assertEquals("null", ContainerUtil.toString((List<?>) null));
        assertEquals("null", ContainerUtil.toString((Object[]) null));
    }

    @Test
    public void listToArrayGivesArrayOfTheElementClass() {
        // The result is passed on as String... varargs, so it must really be a String[].
        String[] array = ContainerUtil.listToArray(String.class, Arrays.asList("a", "b"));
        assertEquals(String[].class, array.getClass());
        assertArrayEquals(new String[]{"a", "b"}, array);
        // An empty list gives a zero-length array, but a null list gives null.
        assertEquals(0, ContainerUtil.listToArray(String.class, new ArrayList<String>()).length);
        assertNull(ContainerUtil.listToArray(String.class, null));
    }
}
