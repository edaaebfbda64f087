/*
 * Walks the nested classes of both R classes by reflection. Each field whose name resolves in the
 * app's resource table under com.landalia.unilauncher must hold the id the table gives it.
 */
package com.landalia.unilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /** Every R constant that names a resource of res/ equals the id that the resource table gives it. */
    @Test
    public void rConstantsMatchTheResourceTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> r : new Class<?>[] {R.class, com.garteTra.base.R.class}) {
            for (Class<?> type : r.getClasses()) {
                // styleable holds int arrays and attribute indexes, not resource ids, so it is
                // skipped.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field f : type.getFields()) {
                    int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.landalia.unilauncher");
                    // getIdentifier gives 0 for names the table lacks; such fields are skipped
                    // rather than failed.
                    if (id == 0) continue;
                    assertEquals(type.getSimpleName() + "/" + f.getName(), id, f.getInt(null));
                    checked++;
                }
            }
        }
        // Fails a run in which no field matched at all, e.g. if every lookup gave 0.
        assertTrue(checked > 0);
    }
}
