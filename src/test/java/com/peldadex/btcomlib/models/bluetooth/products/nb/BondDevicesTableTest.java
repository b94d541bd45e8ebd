/*
 * Exercises the table adapter for bound devices against a real database under Robolectric. It
 * covers creating the table twice, save assigning an id, exists and load keyed by that id, saving
 * again to update the row, and ids counting up.
 */
package com.peldadex.btcomlib.models.bluetooth.products.nb;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BondDevicesTableTest {

    @Test
    public void createSaveFindAndReadBack() {
        BondDevices_Table table = new BondDevices_Table(new DatabaseDefinition(RuntimeEnvironment.getApplication(), "bond.db"));
        table.createTable();
        // A second create on an existing table must not throw.
        table.createTable();
        BondDevices device = new BondDevices();
        device.type = 3;
        device._id = 7;
        device.create_time = "2024-01-02 03:04:05";
        // Quotes, a semicolon and backticks in a value must come back unchanged.
        device.device_id = "dev'1; DROP TABLE `BondDevices`";
        device.user_id = "u1";
        assertFalse(table.exists(device));
        assertTrue(table.save(device));
        // save fills in the id, which exists and load then key on.
        assertTrue(device.id > 0);
        assertTrue(table.exists(device));

        BondDevices back = new BondDevices();
        back.id = device.id;
        assertTrue(table.load(back));
        assertEquals(3, back.type);
        assertEquals(7, back._id);
        assertEquals("2024-01-02 03:04:05", back.create_time);
        assertEquals(device.device_id, back.device_id);
        // A field left null is stored and read back as null.
        assertNull(back.sn_number);
        assertEquals("u1", back.user_id);

        // saving a stored device updates its row
        back.sn_number = "SN-9";
        assertTrue(table.save(back));
        BondDevices again = new BondDevices();
        again.id = device.id;
        table.load(again);
        assertEquals("SN-9", again.sn_number);

        BondDevices other = new BondDevices();
        assertTrue(table.save(other));
        // The next saved row takes the next id.
        assertEquals(device.id + 1, other.id);
        other.id = 99;
        // For an id with no row, exists is false and load reports false.
        assertFalse(table.exists(other));
        assertFalse(table.load(other));
    }
}
