/*
 * Runs the Home, worker-list and search calls of Api against the BackendServer of BackendTestCase
 * and checks the parsed results. The Home call checks only the shapes the app reads: sizes, URL
 * prefixes and a price that parses as a number. The list tests use the workers helper, which
 * always queries from position 120.13, 30.26 with an empty keyword, and compare worker names in
 * order, so a test captures both the filter and the sort. Paging past the last result gives an
 * empty list, both for the list and for search.
 */
package com.lanletix.upfitter.api;

import com.lanletix.upfitter.entity.BannerEntity;
import com.lanletix.upfitter.entity.BroadcastEntity;
import com.lanletix.upfitter.entity.CompanyOrderEntity;
import com.lanletix.upfitter.entity.ImageEntity;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.entity.WorkerListMenuEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home and the worker list and search of Api against the backend replacement. */
public class WorkerApiTest extends BackendTestCase {

    private List<Worker> workers(String area, String type, String price, String age, String county, int page) throws Exception {
        // The fixed position makes the sort order and distances repeatable; any failed call stops
        // the test with the server's message.
        Answer<List<Worker>> a = call(cb -> api.fetchWorkerList("", area, type, price, age, county, "120.13", "30.26", page, null, cb));
        assertTrue(a.msg, a.success);
        return a.data;
    }

    /**
     * Reduces workers to their names in order, so a single assertEquals checks both membership and
     * sort.
     */
    private static List<String> names(List<Worker> list) {
        List<String> names = new ArrayList<>();
        for (Worker w : list) {
            names.add(w.getName());
        }
        return names;
    }

    @Test
    public void homeCallsAnswerInTheShapesTheAppReads() throws Exception {
        List<BannerEntity> banners = call((Callback<List<BannerEntity>> cb) -> api.fetchHomeBanner(cb)).data;
        List<CompanyOrderEntity> orders = call((Callback<List<CompanyOrderEntity>> cb) -> api.fetchCompanyOrderList(cb)).data;
        ImageEntity steps = call((Callback<ImageEntity> cb) -> api.fetchThreeStepImage(cb)).data;
        WorkerListMenuEntity menu = call((Callback<WorkerListMenuEntity> cb) -> api.fetchWorkerTypeListMenu(cb)).data;
        // Thumbnails must be absolute http URLs for the app to load them directly.
        assertTrue(banners.get(0).getThumb().startsWith("http://"));
        assertEquals(3, orders.size());
        assertTrue(steps.getThumbUrl().startsWith("http://"));
        assertEquals(3, menu.getXinzi().size());
        assertEquals(3, call((Callback<List<BroadcastEntity>> cb) -> api.fetchBroadcastList(cb)).data.size());
        // The phone price arrives as a string and must parse to 10.0, the price OrderApiTest
        // charges per worker.
        assertEquals(10.0, Double.parseDouble(call((Callback<String> cb) -> api.fetchWorkerPhonePrice(cb)).data), 0);
    }

    @Test
    public void filtersTheWorkerListByAreaTypePriceAgeAndCounty() throws Exception {
        // Hangzhou, nearest first from Xihu
        assertEquals(asList("李师傅", "王师傅", "张师傅", "刘师傅"), names(workers("3301", "", "", "", "", 1)));
        // The query point is LI's own position, so the first entry shows a distance of 0m.
        assertEquals("0m", workers("3301", "", "", "", "", 1).get(0).getDistance());
        // Each added filter narrows the list further: type "1" leaves LI and LIU, and adding price
        // "3" leaves only LI.
        assertEquals(asList("李师傅", "刘师傅"), names(workers("3301", "1", "", "", "", 1)));
        assertEquals(asList("李师傅"), names(workers("3301", "1", "3", "", "", 1)));
        assertEquals(asList("王师傅"), names(workers("3301", "", "", "1", "", 1)));
        // County 330108 keeps ZHANG and LIU, and area 3201 holds two other workers.
        assertEquals(asList("张师傅", "刘师傅"), names(workers("3301", "", "", "", "330108", 1)));
        assertEquals(2, workers("3201", "", "", "", "", 1).size());
    }

    @Test
    public void pagingPastTheEndGivesAnEmptyList() throws Exception {
        // All four Hangzhou workers fit on page 1, so page 2 must come back empty rather than
        // fail.
        assertTrue(workers("3301", "", "", "", "", 2).isEmpty());
    }

    @Test
    public void searchesNamesTypesAndPlaces() throws Exception {
        // One keyword can match workers in both cities, listed here as WANG and then the worker
        // 赵师傅.
        Answer<List<Worker>> byType = call(cb -> api.fetchSearch("水电", "", "", "", 1, cb));
        assertEquals(asList("王师傅", "赵师傅"), names(byType.data));
        Answer<List<Worker>> byCity = call(cb -> api.fetchSearch("南京", "", "", "", 1, cb));
        assertEquals(2, byCity.data.size());
        // Both matches for the city keyword fit on page 1, so page 2 is empty.
        assertTrue(call((Callback<List<Worker>> cb) -> api.fetchSearch("南京", "", "", "", 2, cb)).data.isEmpty());
    }
}
