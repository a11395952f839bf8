/*
 * Hosts a Google Maps MapView inside a Fragment, forwards the lifecycle calls to it, and floats a
 * semi-transparent overlay layout on top of it. Once onMapReady delivers the map, it clears the
 * map, starts the activity's server sync, asks for location permission, configures the map, adds a
 * fixed yellow marker, moves the my-location button, and restores the camera. Once the map
 * finishes loading, move history from MoveHistoryDao is drawn as two polylines, and refreshMap
 * redraws the server markers and paths through the static instance. Camera moves are saved to
 * SettingsManager under cam_lati, cam_longi and cam_zoom, and configureMap and
 * restoreCameraPosition read those keys back.
 */
package com.fenvenix.gmap.map;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cengalabs.flatui.views.FlatButton;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fenvenix.AppApplication;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.CheckProgressDialog;
import com.fenvenix.database.MoveHistoryDao;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.ArrowArcTextView;
import com.fenvenix.gmap.MarkerInfoAdapter;
import com.fenvenix.gmap.MarkerLoadTask;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.SettingsManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MapFragment extends Fragment implements OnMapReadyCallback {

	/**
	 * Created eagerly when the class loads; getInstance and refreshMap both work on this object.
	 */
	public static MapFragment instance = new MapFragment();
	public static MapFragment getInstance(){
		if(instance == null) {
			new MapFragment().setArguments(new Bundle());
		}

		return instance;
	}

	/**
	 * Package-visible and assigned in onCreateView; every lifecycle forwarder checks it for null.
	 */
	MapView mapView;
	private GoogleMap googleMap;
	private NumberProgressBar progressBar;
	private LinearLayout markerLayout;
	/**
	 * Set in onCreateView; addMarker draws nothing while this is still null.
	 */
	private ArrowArcTextView markerText;
	private LinearLayout overlayLayout = null;
	private ViewTreeObserver layoutObserver;
	/**
	 * Lets the onCreateView layout listener add the overlay only on the first global layout.
	 */
	private boolean firstLayout = true;
	private float zoomLevel = 11.0F;

	/**
	 * Static and set from onCreateView; setupOverlay inflates with it and configureMap hands it to
	 * MarkerInfoAdapter.
	 */
	public static LayoutInflater layoutInflater = null;
	public static FrameLayout rootLayout = null;

	public TextView descriptionText;

	/**
	 * When set, server markers whose id2 is at least this value get a violet hue; null turns the
	 * highlight off.
	 */
	public static Integer highlightThreshold;
	private LatLng cameraTarget = new LatLng(37.4081763274866, 126.75128110713229);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapView != null) mapView.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mapView != null) mapView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mapView != null) mapView.onResume();		
		// Re-registers the map-loaded callback so move paths are drawn again after a resume, but
		// only once googleMap has been assigned.
		setupCameraListener();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mapView != null) mapView.onLowMemory();
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		final FrameLayout root = (FrameLayout)inflater.inflate(R.layout.fr_gmap_frag, container, false);
		layoutInflater = inflater;
				
		mapView = (MapView) root.findViewById(R.id.gmap);
		// MapView needs its own onCreate and onResume calls before it shows a map; the later
		// lifecycle methods forward the rest.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();

		try {
			// Any failure here is only printed, and getMapAsync is still called.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map arrives later through onMapReady, so googleMap stays null until then.
		mapView.getMapAsync(MapFragment.this);
		
		progressBar = (NumberProgressBar) root.findViewById(R.id.check_progress); 
		progressBar.setOnProgressBarListener(new OnProgressBarListener() {
			@Override
			public void onProgressChange(int current, int max) {

			}
		});

		
		// 조사시작 
		FlatButton btn_start = (FlatButton) root.findViewById(R.id.btn_check_start2);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is shown first so that MarkerLoadTask can report into the dialog's
				// progressBar.
				CheckProgressDialog.getInstance().show(M1Activity.getInstance().getSupportFragmentManager(), "dlg_check_progress");
				// googleMap is read at click time, so the task gets whatever map onMapReady has
				// assigned by then.
				MarkerLoadTask task = new MarkerLoadTask(MapFragment.this.getActivity(), CheckProgressDialog.getInstance().progressBar, googleMap, markerLayout, markerText);
				task.execute();
			}
		});

		// 마커 프레임 
		markerLayout = (LinearLayout) inflater.inflate(R.layout.numbermarker, null);
		// 마커 텍스트
		markerText = (ArrowArcTextView) markerLayout.findViewById(R.id.marker_text);

		// 상단 오버레이
		overlayLayout = (LinearLayout) inflater.inflate(R.layout.gmapoverlay2, null);//일반 버튼 레이아웃 전개 
		
		// Separate params object from the one in setupOverlay, so the margins set on each do not
		// affect the other.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		layoutObserver = root.getViewTreeObserver();
		layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(firstLayout) {
				firstLayout = false;
				// A top margin of minus the root's height pulls the overlay up over the map; a
				// 1200-pixel root gives a margin of -1200.
				params.setMargins(0, root.getHeight() * -1, 0, 0);
				// Adds whatever overlayLayout holds when the listener runs, which by then is the
				// layout that setupOverlay inflated.
				root.addView(overlayLayout, params);
				}
			}
		});

		rootLayout = root;

		setupOverlay(layoutInflater, rootLayout);

		return root;
	}

	/**
	 * Only runs when both arguments are non-null, but it inflates through the static
	 * layoutInflater and attaches to rootLayout. The listener fires on every global layout: unless
	 * the overlay already sits in rootLayout without a top margin, it detaches the overlay from any
	 * parent and adds it back as the last child of rootLayout (re-adding every time would lay out
	 * forever).
	 */
	public void setupOverlay(LayoutInflater inflater, FrameLayout layout) {
		if(inflater != null && layout != null) {
			overlayLayout = (LinearLayout) layoutInflater.inflate(R.layout.gmapoverlay2, null);//일반 버튼 레이아웃 전개
			// Makes the overlay 60% opaque, so the map stays visible beneath it.
			overlayLayout.setAlpha(0.6F);

			// Public so that other code can write into the overlay's description line.
			descriptionText = (TextView) overlayLayout.findViewById(R.id.gmap_descript);


			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			layoutObserver = rootLayout.getViewTreeObserver();
			layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(overlayLayout.getParent() == rootLayout && ((ViewGroup.MarginLayoutParams) overlayLayout.getLayoutParams()).topMargin == 0)
						return;
					params.setMargins(0, 0, 0, 0);
					if(overlayLayout.getParent() != null)
						((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);

					rootLayout.addView(overlayLayout, params);
				}
			});
		}
	}
	
	@Override
	public void onMapReady(GoogleMap _googleMap) {

		googleMap = _googleMap;
		// Removes markers, circles and polylines left from an earlier map before anything is added
		// again.
		googleMap.clear();

		if(M1Activity.isActive) {
			// The flag is cleared as it is read, so "0" is written under "maxcurid" once each time
			// the flag is set, and always before the sync starts.
			M1Activity.isActive = false;
			SettingsManager.getInstance().putString("maxcurid", "0");
		}
		M1Activity.getInstance().startServerSync(null);


		// The location layer is turned on here only when fine or coarse location is already
		// granted; if neither is, both are requested with the same request code and the layer
		// stays off.
		if (ContextCompat.checkSelfPermission(M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
				ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 33434);

			} else {
				ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 33434);

			}

			if (ActivityCompat.shouldShowRequestPermissionRationale(M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
				ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 33434);

			} else {
				// Request permission. It's possible this can be auto answered if device policy
				// sets the permission in a given state or the user denied the permission
				// previously and checked "Never ask again".
				ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 33434);

			}

		} else {
			googleMap.setMyLocationEnabled(true);
		}

		// configureMap returns early without permission, so setupCameraListener is called after it
		// to make sure the map-loaded callback is still registered.
		configureMap();
		setupCameraListener();
		// 특정위치에 독도 마커표시
		LatLng latLon = new LatLng(37.241200, 131.866561);

		MarkerOptions markerOption = new MarkerOptions();

		markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
		markerOption.position(latLon);
		markerOption.title("독도[Dokdo]");
		markerOption.snippet("Land of KOREA, 못찾으시는 분이 많아 등록합니다.");

		googleMap.addMarker(markerOption);

		// Find the my-location button inside the map view
		View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

		// position on right bottom
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		buttonParams.setMargins(0, 0, 30, 380);

		// Moves the camera to the saved position even on the path where configureMap returned
		// before doing so.
		restoreCameraPosition();
	}


	/**
	 * Adds nothing when markerPos is null or markerText has not been inflated yet. A null hue
	 * falls back to orange, and isDirect adds a translucent blue circle whose radius is in metres,
	 * so radius must be non-null in that case.
	 */
	public void addMarker(LatLng markerPos, String markerTitle, String descript, Float hue, boolean isDirect, Integer radius) {
		if(markerPos == null) return;

		MarkerOptions markerOption = new MarkerOptions();

		if (markerText != null) { // 좌표에 마커 표시
			markerOption.icon(BitmapDescriptorFactory.defaultMarker(hue == null ? BitmapDescriptorFactory.HUE_ORANGE : hue.floatValue()));
			markerOption.position(markerPos);
			markerOption.title(markerTitle);
			markerOption.snippet(descript);

			googleMap.addMarker(markerOption);

			if (isDirect) {
				// 현재 내가 있는 위치 반경 표시
				CircleOptions circleOptions = new CircleOptions();
				circleOptions.center(markerPos);        // 원점 좌표
				circleOptions.radius(radius.intValue());      // 반경 m단위
				circleOptions.fillColor(Color.argb(50, 0, 0, 230));

				googleMap.addCircle(circleOptions);
			}
		}
	}

	/**
	 * Only registers the map-loaded callback that draws move paths; without a map it does nothing.
	 */
	public void setupCameraListener() {
		if(googleMap != null) {
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					loadMoveMarkers();
				}
			});
		}
	}

	/**
	 * Draws two polylines from MoveHistoryDao: the first covers the range starting at
	 * AppUtils.formatDateAfterDays(now, -2), the second covers the range starting at midnight
	 * today. Both ranges end at AppUtils.nowDateTime(). The second is blue with zIndex 10, so it
	 * draws above the first, which has zIndex 5, where the two overlap. A polyline is added only
	 * when its query returned at least one row.
	 */
	public void loadMoveMarkers() {
		int count1 = 0;

		Cursor cursor1 = MoveHistoryDao.getInstance(AppApplication.getContext()).queryByTimeRange(AppUtils.formatDateAfterDays(new Date(), -2), AppUtils.nowDateTime());

		LatLngBounds.Builder latLonBuilder = new LatLngBounds.Builder();
		PolylineOptions line1 = new PolylineOptions();
		while(cursor1.moveToNext()) {
			count1++;

			Long moveId = cursor1.getLong(cursor1.getColumnIndex("move_id"));
			String getInType = cursor1.getString(cursor1.getColumnIndex("getinfo_type"));
			double latitude = cursor1.getDouble(cursor1.getColumnIndex("latitude"));
			double longitude = cursor1.getDouble(cursor1.getColumnIndex("longitude"));
			double altitude = cursor1.getDouble(cursor1.getColumnIndex("altitude"));
			String getInTime = cursor1.getString(cursor1.getColumnIndex("get_in_time"));
			String getOutTime = cursor1.getString(cursor1.getColumnIndex("get_out_time"));

			LatLng point = new LatLng(latitude, longitude);
			// Rows are joined in cursor order, so the line follows the order the query returns
			// them in.
			line1.add(point);
			line1.width(3.0F);
			line1.color(0xaa00d8cc);
			line1.geodesic(true);
			line1.zIndex(5.0F);
			latLonBuilder.include(point);
		}
		cursor1.close();

		if(count1 > 0) {
			googleMap.addPolyline(line1);
		}

		Date today = new Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		// Zeroing hour, minute and second turns the current time into the start of today for the
		// second query.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		Date startDay = cal.getTime();

		int count2 = 0;
		Cursor cursor2 = MoveHistoryDao.getInstance(getActivity()).queryByTimeRange(
				AppUtils.formatDateAfterDays(startDay, 0),
				AppUtils.nowDateTime());

		PolylineOptions line2 = new PolylineOptions();
		while(cursor2.moveToNext()) {
			count2++;

			Long moveId = cursor2.getLong(cursor2.getColumnIndex("move_id"));
			String getInType = cursor2.getString(cursor2.getColumnIndex("getinfo_type"));
			double latitude = cursor2.getDouble(cursor2.getColumnIndex("latitude"));
			double longitude = cursor2.getDouble(cursor2.getColumnIndex("longitude"));
			double altitude = cursor2.getDouble(cursor2.getColumnIndex("altitude"));
			String getInTime = cursor2.getString(cursor2.getColumnIndex("get_in_time"));
			String getOutTime = cursor2.getString(cursor2.getColumnIndex("get_out_time"));

			LatLng point = new LatLng(latitude, longitude);
			line2.add(point);
			line2.width(3.0F);
			line2.color(0xaa2572eb);
			line2.geodesic(true);
			line2.zIndex(10.0F);

			latLonBuilder.include(point);
		}
		cursor2.close();

		if(count2 > 0) {
			googleMap.addPolyline(line2);
		}

	}

	public void clearMap() {
		// Clears everything, including the fixed yellow marker added in onMapReady and any
		// circles.
		googleMap.clear();
	}

	public void refreshMap() {
		// Works on the static instance rather than on this, and in a fixed order: clear, then
		// server markers, then move paths.
		instance.clearMap();
		instance.loadSickerMarkers();
		instance.loadMoveMarkers();
	}

	/**
	 * Moves the camera to the saved cam_lati and cam_longi at the saved integer cam_zoom, or to a
	 * fixed default target at zoom 5 when either coordinate is missing or empty.
	 */
	public void restoreCameraPosition() {
		CameraPosition pos = null;

		String lati = SettingsManager.getInstance().getString("cam_lati");
		String longi = SettingsManager.getInstance().getString("cam_longi");
		String zoom = SettingsManager.getInstance().getString("cam_zoom");


		if((lati != null && longi != null) && (!"".equals(lati) && !"".equals(longi))) {
			// Coordinates are now stored in Locale.US form; a value saved earlier in the default
			// locale may hold a decimal comma. For example, "37,408176" becomes "37.408176" before
			// parsing.
			lati = lati.replace(",", ".");
			longi = longi.replace(",", ".");
			zoom = zoom.replace(",", ".");

			// If zoom does not parse as an integer, for example "abc", the error is logged and
			// zoom 7 is used; "12" gives 12.
			Integer savedZoom = 7;
			try {
				savedZoom = Integer.parseInt(zoom);
			} catch(Exception e) {
				Log.e("error", e.getMessage());
			}

			CameraPosition.Builder camBuilder = new CameraPosition.Builder();
			camBuilder.target(new LatLng(Double.parseDouble(lati), Double.parseDouble(longi)));
			camBuilder.zoom(savedZoom.intValue());
			pos = camBuilder.build();

		} else {
			CameraPosition.Builder camBuilder = new CameraPosition.Builder();
			camBuilder.target(new LatLng(37.4081763274866, 126.75128110713229));
			camBuilder.zoom(5.0F);//5
			pos = camBuilder.build();
		}

		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
	}

	/**
	 * Walks ServerDataDb.queryVisible and adds a marker through addMarker for each row whose
	 * visible column equals "show". The row's text and title are picked in Korean or English by
	 * the default locale.
	 */
	public void loadSickerMarkers() {
	
		Cursor sickerCursor = ServerDataDb.getInstance(AppApplication.getContext()).queryVisible();

		while(sickerCursor.moveToNext()) {
			String sickerId1 = sickerCursor.getString(sickerCursor.getColumnIndex("id1"));
			int sickerId2 = sickerCursor.getInt(sickerCursor.getColumnIndex("id2"));
			int radius = sickerCursor.getInt(sickerCursor.getColumnIndex("check_radius"));
			String sickerType = sickerCursor.getString(sickerCursor.getColumnIndex("sicker_type"));
			String title = sickerCursor.getString(sickerCursor.getColumnIndex("title"));
			String referUrl = sickerCursor.getString(sickerCursor.getColumnIndex("refer_url"));
			String content = sickerCursor.getString(sickerCursor.getColumnIndex("content"));

			String sickerTypeEn = sickerCursor.getString(sickerCursor.getColumnIndex("sicker_type_eng"));
			String titleEn = sickerCursor.getString(sickerCursor.getColumnIndex("title_eng"));
			String contentEn = sickerCursor.getString(sickerCursor.getColumnIndex("content_eng"));

			String address = sickerCursor.getString(sickerCursor.getColumnIndex("address"));
			String visible = sickerCursor.getString(sickerCursor.getColumnIndex("visible"));

			String getInType = sickerCursor.getString(sickerCursor.getColumnIndex("getinfo_type"));
			String getOutTime = sickerCursor.getString(sickerCursor.getColumnIndex("get_out_time"));
			double latitude = sickerCursor.getDouble(sickerCursor.getColumnIndex("latitude"));
			double longitude = sickerCursor.getDouble(sickerCursor.getColumnIndex("longitude"));
			String getInTime = sickerCursor.getString(sickerCursor.getColumnIndex("get_in_time"));

			AppUtils.parseDateTime(getInTime);

			// 서버로 부터 받은 데이터 중 visible : 'hide'인 데이터는 표시하지 않습니다.

			if(visible != null && visible.equals("show")) {

				String lang = Locale.getDefault().getLanguage();
				boolean isKo;
				// An empty or missing language code is treated as Korean.
				if (lang == null || lang.equals("") || lang.equals("ko")) {
					isKo = true;
				} else {
					isKo = false;
				}

				// Builds the snippet one "label:value" line at a time and skips empty fields;
				// exposure time appears only when both in and out times are present.
				String descript = "";
				if(address != null && !address.equals("")) {
					descript += getResources().getString(R.string.Adress) + ":" + address + "\n";
				}

				if(sickerType != null && !sickerType.equals("")) {
					if (isKo) {
						descript += getResources().getString(R.string.Type) + ":" + sickerType + "\n";
					} else {
						descript += getResources().getString(R.string.Type) + ":" + sickerTypeEn + "\n";
					}

				}

				if(getInTime != null && !getInTime.equals("") && getOutTime != null && !getOutTime.equals("")) {
					descript += getResources().getString(R.string.ExposureTime) + ":" + getInTime + "~" + getOutTime + "\n";
				}

				if(referUrl != null && !referUrl.equals("")) {
					descript += getResources().getString(R.string.Source) + ":" + referUrl + "\n";
				}

				if(content != null && !content.equals("")) {
					if (isKo) {
						// Whether content is appended depends on the Korean field being non-empty,
						// even when the English field is the one appended.
						descript += "" + content;
					} else {
						descript += "" + contentEn;
					}
				}

				LatLng markerPos = new LatLng(latitude, longitude);
				String markerTitle = "";
				if (isKo) {
					markerTitle = title;
				} else {
					markerTitle = titleEn;
				}
				Float hue = null;
				// For example, with a threshold of 10, a row with id2 15 turns violet and a row
				// with id2 9 keeps the default orange.
				if(highlightThreshold != null && sickerId2 >= highlightThreshold) {
					hue = BitmapDescriptorFactory.HUE_VIOLET;
				}

				boolean isDirect = false;
				// The "mydirect" id1 overrides any violet highlight with azure and makes addMarker
				// draw the radius circle.
				if(sickerId1.equals("mydirect")) {
					isDirect = true;
					hue = BitmapDescriptorFactory.HUE_AZURE;
				}

				addMarker(markerPos, markerTitle, descript, hue, isDirect, radius);
			}
		}//end while


		sickerCursor.close();
	}

	
	/**
	 * Sets the info window adapter, then stops at once if neither location permission is granted.
	 * Otherwise it enables the location layer and compass, hides the map toolbar, moves the camera
	 * the same way restoreCameraPosition does, and registers the load and camera listeners.
	 */
	public void configureMap() {
		MarkerInfoAdapter markerAdapter = new MarkerInfoAdapter(layoutInflater);

		googleMap.setInfoWindowAdapter(markerAdapter);
		
		if (ContextCompat.checkSelfPermission(M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// TODO: Consider calling
			//    ActivityCompat#requestPermissions
			// here to request the missing permissions, and then overriding
			//   public void onRequestPermissionsResult(int requestCode, String[] permissions,
			//                                          int[] grantResults)
			// to handle the case where the user grants the permission. See the documentation
			// for ActivityCompat#requestPermissions for more details.
			return;
		}
		
		googleMap.setMyLocationEnabled(true);

		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setMapToolbarEnabled(false);


		CameraPosition pos = null;
		String lati = SettingsManager.getInstance().getString("cam_lati");
		String longi = SettingsManager.getInstance().getString("cam_longi");
		String zoom = SettingsManager.getInstance().getString("cam_zoom");

		if((lati != null && longi != null) && (!"".equals(lati) && !"".equals(longi))) {
			lati = lati.replace(",", ".");
			longi = longi.replace(",", ".");
			zoom = zoom.replace(",", ".");

			Integer savedZoom = 7;
			try {
				savedZoom = Integer.parseInt(zoom);
			} catch(Exception e) {
				Log.e("error", e.getMessage());
			}

			CameraPosition.Builder camBuilder = new CameraPosition.Builder();
			camBuilder.target(new LatLng(Double.parseDouble(lati), Double.parseDouble(longi)));
			camBuilder.zoom(savedZoom.intValue());
			pos = camBuilder.build();

		} else {
			CameraPosition.Builder camBuilder = new CameraPosition.Builder();
			camBuilder.target(new LatLng(37.4081763274866, 126.75128110713229));
			camBuilder.zoom(5.0F);//5
			pos = camBuilder.build();
		}


		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));

		// Only the last map-loaded callback set on the map is kept, so this one and the one from
		// setupCameraListener replace each other; both draw the move paths.
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				loadMoveMarkers();
			}
		});

		// 지도 이동 시 카메라 위치 저장
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Each camera move overwrites the saved position, so the next restore returns to
				// the last place viewed.
				zoomLevel = cameraPosition.zoom;
				cameraTarget = cameraPosition.target;

				if(cameraTarget != null) {
					// Locale.US forces a decimal point, and %f keeps six decimals.
					SettingsManager.getInstance().putString("cam_lati", String.format(Locale.US, "%f", cameraTarget.latitude));
					SettingsManager.getInstance().putString("cam_longi", String.format(Locale.US, "%f", cameraTarget.longitude));
					// The zoom is truncated before saving, so 11.7 is stored as "11", which is the
					// integer form restoreCameraPosition parses.
					SettingsManager.getInstance().putString("cam_zoom", "" + (int) zoomLevel);
				}
			}
		});

	}
	
}// end class
