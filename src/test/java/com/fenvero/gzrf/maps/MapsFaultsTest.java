package com.fenvero.gzrf.maps;

import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.db.dao.AccidentDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapsFaultsTest extends MapsTestBase {

    /** The push compares the distance in metres with affect in metres (the accident is 581 m away). */
    @Test
    public void accidentPushIsStoredOnlyWithinItsRange() {
        final AccidentDao dao = new AccidentDao(app);
        pushAccident("E1", 106.7135, 26.5832, "500");
        TestSupport.idleFor(1000);
        assertNull(dao.getAccidentByEid("E1").getEid());

        pushAccident("E2", 106.7135, 26.5832, "700");
        assertTrue(TestSupport.waitFor(() -> dao.getAccidentByEid("E2").getEid() != null));
        assertEquals(1, dao.getAccidentListByDb().size());
    }

    @Test
    public void accidentDaoKeepsOneRowPerEid() {
        store("E1", "旧标题", 106.7135, 26.5832, "500");
        store("E1", "新标题", 106.7135, 26.5832, "500");
        store("E2", "南明区道路塌陷", 106.6940, 26.5610, "300");
        AccidentDao dao = new AccidentDao(app);
        assertEquals(2, dao.getAccidentListByDb().size());
        assertEquals("新标题", dao.getAccidentByEid("E1").getTitle());
        assertNull(dao.getAccidentByEid("E9").getEid());
    }
}
