package com.ixvivik.ixvivik.ui.social.my;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.items;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.MapAlbumListDTO;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * My photos on the map album, one marker per place they were taken (a photo without a
 * place has none); a marker opens the per-place lists with its place first, "see all" the lists in
 * the server's order, a photo its detail view; the lists again after a rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAlbumJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** A JPEG whose EXIF block says where it was taken, as a phone camera writes it. */
    private static byte[] takenAt(int rgb, double latitude, double longitude) throws Exception {
        File file = File.createTempFile("gps", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), AlbumJobSupport.jpeg(rgb));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setLatLong(latitude, longitude);
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    /** The per-place list a MapAlbumListActivity shows, once loaded. */
    private static RecyclerView places(MapAlbumListActivity list) {
        AppTestSupport.waitUntil("the places", () -> list.findViewById(R.id.rv_map_album_list) != null
                && items(list.findViewById(R.id.rv_map_album_list)) == 2);
        return list.findViewById(R.id.rv_map_album_list);
    }

    @Test
    public void markersOpenThePerPlaceLists() throws Exception {
        MainActivity main = AlbumJobSupport.startToMain().get();
        long me = AppTestSupport.signIn(server, "13800000022", "album22");
        // two places within the map's first view (Beijing), and a photo that tells no place
        server.addAlbum(me, "旅行", true, takenAt(0x3366CC, 39.90, 116.40), takenAt(0x6633CC, 39.90, 116.40),
                takenAt(0xCC6633, 39.99, 116.31), AlbumJobSupport.jpeg(0x33CC66));
        AlbumJobSupport.openAlbumTab(main, 1);

        main.findViewById(R.id.ll_map_album).performClick();
        MapAlbumActivity map = AppTestSupport.follow(main, MapAlbumActivity.class);
        AMap amap = ((MapView) map.findViewById(R.id.mv_map)).getMap();
        AppTestSupport.waitUntil("two markers", () -> amap.getMapScreenMarkers().size() == 2);
        Marker haidian = null;
        for (Marker marker : amap.getMapScreenMarkers()) {
            MapAlbumListDTO.MapAlbumDTO place = (MapAlbumListDTO.MapAlbumDTO) marker.getObject();
            assertEquals(place.getAddress().startsWith("39.99") ? 1 : 2, place.getPhotoList().size());
            assertEquals(Double.parseDouble(place.getAddress().split(",")[0]), marker.getPosition().latitude, 0.01);
            haidian = place.getAddress().startsWith("39.99") ? marker : haidian;
        }

        // a marker tapped: its place first, in six columns; the menu switches to three
        map.onMarkerClick(haidian);
        MapAlbumListActivity list = AppTestSupport.follow(map, MapAlbumListActivity.class);
        RecyclerView places = places(list);
        assertEquals("39.99,116.31", text(cell(places, 0), R.id.tv_location));
        RecyclerView photos = cell(places, 0).findViewById(R.id.rv_map_album_grid_list);
        assertEquals(1, items(photos));
        assertEquals(6, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        list.onOptionsItemSelected(list.getTopBar().getMenu().findItem(R.id.switch_list));
        assertTrue(list.findViewById(R.id.switch_list).isSelected());
        RecyclerView threeColumns = places(list);
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) cell(threeColumns, 0)
                .findViewById(R.id.rv_map_album_grid_list)).getLayoutManager()).getSpanCount());

        // a photo opens the detail view, titled with its place
        cell(cell(threeColumns, 0).findViewById(R.id.rv_map_album_grid_list), 0).findViewById(R.id.iv_photo).performClick();
        SocialAlbumPhotosDetailActivity detail = AppTestSupport.follow(list, SocialAlbumPhotosDetailActivity.class);
        assertEquals("39.99,116.31  (1/1)", text(detail, R.id.tv_title));

        // "see all": the server's order, the place with two photos first
        map.findViewById(R.id.tv_see_all).performClick();
        RecyclerView all = places(AppTestSupport.follow(map, MapAlbumListActivity.class));
        assertEquals("39.90,116.40", text(cell(all, 0), R.id.tv_location));
        assertEquals(2, items(cell(all, 0).findViewById(R.id.rv_map_album_grid_list)));

        // the marker's lists built again after a rotation: its place still first
        assertEquals("39.99,116.31", text(cell(places(AppTestSupport.recreate(list)), 0), R.id.tv_location));
    }
}
