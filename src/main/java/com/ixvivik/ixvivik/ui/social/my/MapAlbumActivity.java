/*
 * Shows the user's social albums as photo markers on an AMap map view. initWidget creates the map,
 * registers for EventBus messages and calls loadData. loadData fetches the album list off the main
 * thread, converts each album's degree-minute-second coordinates to decimal degrees and passes
 * them to addMarkers. addMarkers loads the album's first photo with Glide and, once the bitmap
 * arrives, draws it with a count badge through GetRoundedCornerBitmap and adds a marker that
 * carries the album as its object. Tapping a marker or the see-all text opens
 * MapAlbumListActivity, and a photo-deleted message reloads the markers.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.MapAlbumListDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapAlbumActivity extends BaseTopBarActivity implements AMap.OnMarkerClickListener {

    private AMap aMap;
    @BindView(R.id.mv_map)
    MapView mvMap;
    @BindView(R.id.tv_see_all)
    TextView tvSeeAll;

    /**
     * Intent extra key under which onMarkerClick passes the tapped album's address to
     * MapAlbumListActivity.
     */
    public static final String STRING_ADDRESS = "address";

    private void configToolbar() {
        setTitle(getResources().getString(R.string.map_album));
        enableDefaultLeftIconBtn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_album;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        configToolbar();
        // The MapView must get onCreate with the saved state before getMap is used; onResume,
        // onPause, onSaveInstanceState and onDestroy forward the other lifecycle calls.
        mvMap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mvMap.getMap();
        }
        aMap.setOnMarkerClickListener(this);
        // Paired with the unregister in onDestroy; it lets onMessageEvent reload the map.
        EventBus.getDefault().register(this);
        loadData();
    }


    private void loadData() {
        // disposeLater keeps the subscription so it can be disposed with the activity's other
        // work.
        disposeLater(SocialAlbumServiceWrapper.mapAlbumList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapAlbumListDTO -> {
                            // Clearing first keeps a reload from stacking new markers on top of
                            // the old ones.
                            aMap.clear();
                            List<MapAlbumListDTO.MapAlbumDTO> mapAlbumDTOList = mapAlbumListDTO.getMapAlbumList();
                            for (int i = 0; i < mapAlbumDTOList.size(); i++) {
                                MapAlbumListDTO.MapAlbumDTO mySocialAlbumDTO = mapAlbumDTOList.get(i);
                                // Albums with an empty latitude or longitude string are skipped
                                // and get no marker.
                                if (!"".equals(mySocialAlbumDTO.getLatitude()) && !"".equals(mySocialAlbumDTO.getLongitude())) {
                                    String latitude = mySocialAlbumDTO.getLatitude();
                                    String longitude = mySocialAlbumDTO.getLongitude();

                                    // Coordinates come as "degrees,minutes,seconds"
                                    String[] la = latitude.trim().split(",");
                                    String[] lo = longitude.trim().split(",");

                                    // Each string must split into at least three numeric parts.
                                    // For example, "39,54,27" gives 39 + 54/60 + 27/3600 =
                                    // 39.9075.
                                    Double d1 = Double.parseDouble(la[0]) + Double.parseDouble(la[1]) / 60 + Double.parseDouble(la[2]) / 3600;
                                    Double d2 = Double.parseDouble(lo[0]) + Double.parseDouble(lo[1]) / 60 + Double.parseDouble(lo[2]) / 3600;

                                    // Latitude goes first, matching the LatLng built in
                                    // addMarkers.
                                    addMarkers(d1, d2, mySocialAlbumDTO);//添加点标靶
                                }
                            }
                        },
                        e -> {
                            ToastUtils.showInCenter(MapAlbumActivity.this, e);
                        },
                        () -> {
                        }));
    }

    private void addMarkers(double lat, double lon, MapAlbumListDTO.MapAlbumDTO mySocialAlbumDTO) {

        LatLng latLng = new LatLng(lat, lon);

        final MarkerOptions markerOption = new MarkerOptions().position(latLng);
        int width = DensityUtils.dp2px(this, 58);
        int height = DensityUtils.dp2px(this, 58);

        markerOption.draggable(false);//标记不可拖动
        // The marker is added only when Glide delivers the first photo, so markers appear
        // asynchronously and an album whose image never loads gets no marker. The album's photo
        // list must not be empty.
        Glide.with(this)
                .asBitmap()
                .load(((SocialPhotoDTO) mySocialAlbumDTO.getPhotoList().get(0)).getUrl())
                .into(new SimpleTarget<Bitmap>(width, height) {
                          @Override
                          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                              String size;
                              // The badge text is capped, so 150 photos show as "99+" while 12
                              // show as "12".
                              if (mySocialAlbumDTO.getPhotoList().size() > 99) {
                                  size = "99+";
                              } else {
                                  size = mySocialAlbumDTO.getPhotoList().size() + "";
                              }
                              BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(GetRoundedCornerBitmap(resource, size));
                              markerOption.icon(bitmapDescriptor);
                              Marker marker = aMap.addMarker(markerOption);
                              // Attaching the album lets onMarkerClick recover it from the marker.
                              marker.setObject(mySocialAlbumDTO);
                          }
                      }
                );

    }

    /**
     * Draws the photo onto an 80 dp transparent canvas, first filling a rounded rectangle with 4
     * dp corners as a mask. The mask runs from (11 dp, 11 dp) to the source bitmap's width and
     * height, and SRC_IN keeps only the photo pixels inside that mask. It then adds an 11 dp
     * circle centred at (69 dp, 11 dp) with the count text. Any exception returns the input bitmap
     * unchanged.
     */
    public Bitmap GetRoundedCornerBitmap(Bitmap bitmap, String size) {
        try {
            int roundPx = DensityUtils.dp2px(this, 4);
            int bitmapWidth = DensityUtils.dp2px(this, 80);
            int bitmapHeight = DensityUtils.dp2px(this, 80);
            int cercleRadius = DensityUtils.dp2px(this, 11);
            int cercleX = DensityUtils.dp2px(this, 69);
            int textSize = DensityUtils.sp2px(this, 8);

            Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(cercleRadius, cercleRadius, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(cercleRadius, cercleRadius, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(cercleRadius, cercleRadius, bitmap.getWidth(), bitmap.getHeight()), rect, paint);

            // Badge with the photo count in the top right corner
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setColor(getColor(R.color.page_bg3));
            // The circle's centre y equals its radius, so the badge touches the top edge of the
            // canvas.
            canvas.drawCircle(cercleX, cercleRadius, cercleRadius, paint2);

            Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint3.setColor(getColor(R.color.white));
            paint3.setTextSize(textSize);
            Rect bounds = new Rect();
            paint3.getTextBounds(size, 0, size.length(), bounds);
            // The text is shifted left by a quarter radius per character. With a 33 px radius,
            // cercleX of 207 and "12", it is drawn at x = 207 − 8·2 = 191 and baseline y = 33 + 8
            // = 41.
            canvas.drawText(size, cercleX - (cercleRadius / 4) * size.length(), cercleRadius + (cercleRadius / 4), paint3);

            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mvMap.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MapAlbumListDTO.MapAlbumDTO object = (MapAlbumListDTO.MapAlbumDTO) marker.getObject();
        Intent intent = new Intent(this, MapAlbumListActivity.class);
        intent.putExtra(STRING_ADDRESS, object.getAddress());
        startActivity(intent);
        // Returning false does not mark the click as consumed, so the map keeps its own
        // marker-click handling as well.
        return false;
    }

    @OnClick({R.id.tv_see_all})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_see_all) {
            Intent intent = new Intent(this, MapAlbumListActivity.class);
            // Unlike a marker tap, this intent carries no address extra.
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        // Only photo-deletion messages refetch the album list; all other types are ignored.
        if (message.type == EventBusMessage.Type.MY_SOCIAL_PHOTO_DELETED) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        mvMap.onDestroy();
        super.onDestroy();
        // Unregisters the subscription made in initWidget, so no further messages reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
