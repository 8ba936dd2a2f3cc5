/*
 * Checks HotSpotBean.isMutilChoose: it is true when an action names more than one object id, false
 * when an action's id array is null, and false for a bean from the no-argument constructor.
 */
package com.symetor.maestro.bean;

import com.symetor.maestro.bean.HotSpotBean.HotSpotActions;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class HotSpotBeanTest {

    /**
     * The other five arguments are fixed, so only the number of ids differs between cases.
     */
    private static HotSpotActions action(String... ids) {
        return new HotSpotActions(ids, "1", "0", "0", null, null);
    }

    @Test
    public void multiChoiceWhenAnActionNeedsSeveralObjects() {
        assertTrue(new HotSpotBean(new String[]{"o1"}, new ArrayList<>(Arrays.asList(action("o1"), action("o1", "o2")))).isMutilChoose());
        // A null id array neither throws nor counts toward multi-choice.
        assertFalse(new HotSpotBean(new String[]{"o1"}, new ArrayList<>(Arrays.asList(action("o1"), action((String[]) null)))).isMutilChoose());
        assertFalse(new HotSpotBean().isMutilChoose());
    }
}
