/*
 * Checks how MerchantRepository.csv, called with "US", turns CSV text into a list of rows and a
 * map of merchants.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;

import androidx.core.util.Pair;

import com.microblink.core.Retailer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MerchantRepositoryTest {

    @Test
    public void csvKeepsTheRowsOfTheCountryAndItsNeighbourByName() {
        // The rows cover a quoted name holding a comma and doubled quotes, a CRLF ending, a blank
        // line, a non-numeric banner "x", and a row with no country but a fuel banner and logo
        // text.
        String csv = "Merchant Name,Banner ID,Country,Channel,banner_if_fuel_found,Logo-Text_Merchant_Name\n"
                + "\"Joe's, \"\"Market\"\"\",12,US,store,,\n"
                + "Maple Foods,x,CA,store,,\r\n"
                + "\r\n"
                + "Le Marché,14,FR,store,,\n"
                + "Gas Co,15,,fuel,16,GASCO";

        Pair<List<List<String>>, Map<String, CsvMerchant>> parsed =
                new MerchantRepository(RuntimeEnvironment.getApplication()).csv("US", csv);

        // The outer quotes are stripped and each doubled quote becomes one, while empty trailing
        // fields stay as "" so the row keeps six columns.
        assertEquals(Arrays.asList("Joe's, \"Market\"", "12", "US", "store", "", ""), parsed.first.get(0));
        assertEquals(3, parsed.first.size());
        assertEquals(12, parsed.second.get("Joe's, \"Market\"").bannerId());
        // The unparsable banner "x" falls back to Retailer.UNKNOWN's banner id.
        assertEquals(Retailer.UNKNOWN.bannerId(), parsed.second.get("Maple Foods").bannerId());
        // With logo text present the key is GASCO, while friendlyName still comes from the
        // Merchant Name column.
        assertEquals("Gas Co", parsed.second.get("GASCO").friendlyName());
        assertEquals(16, parsed.second.get("GASCO").fuelBannerIdAsInt());
        assertEquals(3, parsed.second.size());
    }
}
