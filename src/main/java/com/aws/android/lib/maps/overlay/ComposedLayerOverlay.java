/*
 * Draws a tiled raster layer over a map view, fetching 256-pixel Mercator tiles over HTTP on a
 * background thread and optionally animating a fixed set of frames per tile. Each draw call places
 * the loaded tiles using getBounds, paints a timestamp band and frame ticker, then calls
 * checkForValidTiles, which works out the visible tile range, queues missing tiles, evicts
 * off-screen or other-layer tiles and wakes TileClient. TileClient drains the queue through
 * nextTile, downloads each tile, adds it to the shared tiles list (guarded by its own monitor) and
 * requests a repaint. The client does nothing until reset has set currentZoom, because currentZoom
 * starts at -1. AnimationThread only moves animationIndex, which draw reads to choose the frame.
 */
package com.aws.android.lib.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.aws.me.lib.data.Layer;
import com.aws.me.lib.device.ByteUtils;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ComposedLayerOverlay extends BaseOverlay {
	String layers;
	public Layer layer = null;
	/**
	 * Loaded tiles, shared by the draw thread and TileClient; every read or write is done under
	 * synchronized (tiles).
	 */
	private List<Tile> tiles = new ArrayList<Tile>();
	/**
	 * Tile-index rectangle of the last visible range; null means the next checkForValidTiles
	 * queues the whole view from scratch.
	 */
	private Rect mapBounds;
	/**
	 * Zoom captured by reset; -1 keeps TileClient idle.
	 */
	private int currentZoom = -1;
	/**
	 * Pixel width of the equator at currentZoom; -1 makes the next draw recompute it.
	 */
	private int equatorDistance = -1;
	/**
	 * Tiles waiting to be fetched, filled by the draw path and drained by TileClient, so it may
	 * hold duplicates that nextTile filters out.
	 */
	private ConcurrentLinkedQueue<Tile> tileQueue = new ConcurrentLinkedQueue<Tile>();
	private AnimationThread animationThread;
	private final Object animationLock = new Object();
	
	private static final int TILE_SIZE = 256;
	private static final int NUMBER_OF_METERS_ALONG_EQUATOR = 40075000;
	
	public static final String CHANGE_LAYER = "LayerOverlay.ChangeLayer";
	public static final String LAYER_ID = "LayerOverlay.LayerId";
	public static final String LAYER_OVERLAY_REQUEST = "Typhoon.LayerOverlay";
	/**
	 * Pixel width of the whole map, set as a side effect of getBounds and used by draw for the
	 * wrapped copy.
	 */
	int mapWidth = 0;
	
	Paint tilePaint;
	Paint timestampPaint;
	
	//TODO: Move the animation frames and skip count into a settings reader
	private static final int ANIMATION_FRAMES = 12;
	private static final int ANIMATION_SKIP_COUNT = 2;
	private static final int ANIMATION_TICKER_HEIGHT = 25;
	
	private static final int ANIMATION_IDLE = 0;
	private static final int ANIMATION_ANIMATING = 1;
	private static final int ANIMATION_PAUSED = 2;
	private int animationState = ANIMATION_IDLE;
	private int animationIndex = 0;
	
	/**
	 * Per-zoom pixel amounts that getBounds adds above the top and below the bottom of the
	 * projected world rectangle.
	 */
	private int[] MAP_HACK = {29, 58, 115, 230, 460, 920, 1840, 3680, 7359, 14715, 29430, 58856, 117712, 235425,
			470850, 941700, 1883400, 3766800};
	
	public int getAnimationState(){
		return animationState;
	}
	
	/**
	 * reset drops existing tiles so TileClient refetches them with animation frames, since it
	 * checks animationState per tile.
	 */
	public void startAnimating(){
		animationState = ANIMATION_ANIMATING;
		reset();
		
		if(animationThread != null){
			animationThread.stopAnimation();
			animationThread = null;
		}
		// Any earlier thread is only flagged to stop; it may still wake once, but no longer moves
		// the frame index.
		animationThread = new AnimationThread();
		animationThread.start();
		
		((MapInterface)getMapView()).relayout();
	}
	public void stopAnimating(){
		animationState = ANIMATION_IDLE;
		if(animationThread != null){
			animationThread.stopAnimation();
			animationThread = null;
		}
		reset();
		
		((MapInterface)getMapView()).relayout();
	}
	
	/**
	 * Only the state changes: draw falls back to each tile's static image and hides the ticker,
	 * while AnimationThread keeps moving the index.
	 */
	public void pauseAnimation(){
		animationState = ANIMATION_PAUSED;
	}
	
	private String tileUrl = PreferencesManager.getManager().getTileLink();
	private String appId = PreferencesManager.getManager().getExodusClientId();
	
	private int alpha = PreferencesManager.getManager().getMapLayerOpacity();
	
	/**
	 * client is a field initializer, so it exists before client.start() runs here; the URL and
	 * client ID fields are likewise read once at construction.
	 */
	public ComposedLayerOverlay(Context context, MapInterface mapView) {
		super(context, mapView);
		client.start();
		
		tilePaint = new Paint();
		tilePaint.setAlpha(alpha);
		
		timestampPaint = new Paint();
		timestampPaint.setAntiAlias(true);
	}

	/**
	 * Animatable layers turn the map's animation control on; others stop any running animation and
	 * turn it off. Either way reset drops the tiles of the old layer.
	 */
	public void setLayer(Layer l){
		layer = l;
		if(layer != null && layer.canAnimate()){
			enableAnimation(true);
		} else {
			stopAnimating();
			enableAnimation(false);
		}
		reset();
	}

	public void setLayers(String l){
		layers = l;
	}
	
	private void enableAnimation(boolean aState){
		if(getMapView() != null){
			((MapInterface)getMapView()).enableMapAnimation(aState);
		}
	}
	
	public String getLayerId() {
		return layer == null ? "" : layer.getId();
	}
	
	public Layer getLayer() {
		return layer;
	}

	public String getLayers() {
		return layers;
	}
	
	/**
	 * Sets the alpha on each loaded static drawable and repaints; draw itself paints through
	 * tilePaint, whose alpha reset reloads from preferences.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		synchronized (tiles) {
			for (Tile tile : tiles) {
				if (tile.data != null) {
					tile.data.setAlpha(this.alpha);
				}
			}
			if (getMapView() != null) {
				getMapView().invalidateMap();
			}
		}
	}
	
	/**
	 * Recycles and drops every tile and empties the queue before clearing equatorDistance and
	 * mapBounds, so the next draw recomputes both and requeues the full view at the newly captured
	 * zoom.
	 */
	public void reset() {
		alpha = PreferencesManager.getManager().getMapLayerOpacity();
		if (tilePaint != null) {
			tilePaint.setAlpha(alpha);
		}
		if(getMapView() != null){
			currentZoom = getMapView().getZoom();
		}
		destroyTiles();
		clearTiles();
		equatorDistance = -1; // equator distance will be different for each zoom
		mapBounds = null;
		if(getMapView() != null){
			getMapView().setRepaintRequired();
		}
	}
	
	/**
	 * Background loader: drains tileQueue, downloads each tile and then waits on its own monitor
	 * until checkForValidTiles notifies it.
	 */
	private class TileClient extends Thread {
		private boolean run = true;
		
		public void Run(boolean aflag) {
			run = aflag;
		}

		@Override
		public void run() {
			while (run) {
				// A null from nextTile ends this drain, so tiles still queued wait for the next
				// notify.
				while(layers != null && currentZoom >= 0) {
					Tile tile = nextTile();
					if (tile == null) {
						break;
					}
					String url = null;
					if(animationState == ANIMATION_ANIMATING){
						url = PreferencesManager.getManager().getTileAnimationLink();
						if(url == null || url.length() == 0){
							url = "http://tiles.weather-service.example/DataService/GetTile_v2.aspx";
						}
						tile.animationData = new BitmapDrawable[ANIMATION_FRAMES];
						tile.animationTimeStamps = new long[ANIMATION_FRAMES];
						int count = 0;
						// i steps by ANIMATION_SKIP_COUNT, so "as" takes 0, 2, ..., 22 for the 12
						// frames. Each frame and its timestamp are stored at index count; a failed
						// fetch leaves a null entry.
						for(int i=0; i<ANIMATION_FRAMES * ANIMATION_SKIP_COUNT; i+=ANIMATION_SKIP_COUNT){ //frames to animate
							try{
								url = tileUrl + "?pid=ANIMATION_PARTNER_ID"
								+ "&width="
								+ TILE_SIZE
								+ "&height="
								+ TILE_SIZE
								+ "&as="
								+ i
								+ "&cid="
								+ appId
								+ "&lid="
								+ layer.getId()
								+ "&tx="
								+ tile.x
								+ "&ty="
								+ tile.y
								+ "&zm=" + currentZoom;
								layer.getId();
								LogImpl.getLog().error("Url: "+url);
								
								byte[] image = Http.getAsByteArray(url);
								tile.animationData[count] = createImageFromBytes(image, 0, image.length);
								tile.animationTimeStamps[count] = getTimestamp(image);
							} catch(Exception e) {
								LogImpl.getLog().error(e.getMessage());
							}
							count++;
						}
					} else {
						try {
							// The current view's bounding box corners are sent as the in/ie/is/iw
							// edges of the request.
							com.aws.me.lib.data.Point tl = getMapView().getMapBoundingBoxTopLeft();
							com.aws.me.lib.data.Point br = getMapView().getMapBoundingBoxBottomRight();
							//TODO: Add app ID and client ID
							url = tileUrl + "?pid=TILE_PARTNER_ID&cid=" + appId + "&"
								+ "layers=" + layers 
								+ "&x=" + tile.x
								+ "&y=" + tile.y 
								+ "&in=" + tl.getY() 
								+ "&ie=" + br.getX()
								+ "&is=" + br.getY()
								+ "&iw=" + tl.getX()
								+ "&width=256" 
								+ "&height=256"
								+ "&time=300000"
								+ "&projection=mercator"
								+ "&protocol=1"
								+ "&animation=none"
								+ "&zoom=" + currentZoom;
							LogImpl.getLog().error("TileClient - Grabbing tile: " + url);
							
							byte[] image = Http.getAsByteArray(url);
							
							// The response starts with a status byte, an image count byte and a
							// 4-byte little-endian image length, so images begin at offset 6, each
							// totalTileLength bytes long.
							byte status = image[0];
							tile.timeStamp = getTimestamp(image);
							byte imageCount = image[1];
							int totalTileLength = convertFromBinaryToInt(image, 2);
							
							// Every embedded image is decoded, and the last one that yields a
							// drawable becomes the tile's data.
							for (int i=0; i<imageCount;i++) {
								BitmapDrawable bmp = createImageFromBytes(image, (i * totalTileLength) + 6, totalTileLength);
								if (bmp != null) {
									tile.data = bmp;
									tile.data.setAlpha(alpha);
								}
							}
						} catch(Exception e) {
							LogImpl.getLog().error(e.getMessage());
						}
					}

					// The tile is added even when its fetch failed, leaving null data that draw
					// skips; it stays until evicted or reset.
					synchronized (tiles) {
						tiles.add(tile); // add tile here so we don't get multiple requests for the same tile
					}
					LogImpl.getLog().debug("TileClient - Done Grabbing tile: " + url);
					if(getMapView() != null){
						getMapView().setRepaintRequired();
					}
				}
				try {
					synchronized (this) {
						this.wait();
					}
				} catch (InterruptedException e) {
					run = false;
				}
			}
		}

		/**
		 * Returns the next queued tile only if it is not already loaded and lies inside mapBounds;
		 * otherwise the tile is consumed and null is returned.
		 */
		private Tile nextTile() {
			if (tileQueue.size() <= 0) {
				return null;
			}
			Tile tryTile = tileQueue.remove();
			synchronized (tiles) {
				for (Tile t : tiles) {
					// Tile.equals needs a non-null type on both sides, so tiles with no layer ID
					// never count as already loaded.
					if (t.equals(tryTile)) {
						return null; // already got this tile
					}
				}
				
				if (mapBounds != null) {
					if (mapBounds.left < mapBounds.right) {
						if (tryTile.x >= mapBounds.left
								&& tryTile.x <= mapBounds.right
								&& tryTile.y >= mapBounds.top
								&& tryTile.y <= mapBounds.bottom) {
							return tryTile;
						}
					} else {
						double maxTile = (int)Math.pow(2, currentZoom);
						if (tryTile.y >= mapBounds.top
								&& tryTile.y <= mapBounds.bottom
								&& ((tryTile.x >= mapBounds.left && tryTile.x <= maxTile)
										|| (tryTile.x <= mapBounds.right && tryTile.x >= 0))) {
							return tryTile;
						}
					}
				}
				return null;
			}
		}
	}
	
	private TileClient client = new TileClient();

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		// Computed once per reset, since the equator's pixel length depends only on the zoom.
		if (equatorDistance == -1) {
			equatorDistance = (int)mapView.getProjection().metersToEquatorPixels((float)NUMBER_OF_METERS_ALONG_EQUATOR);
		}
		// Pixel rectangle of the whole world; tile (x, y) is drawn at its top-left plus x and y
		// times 256.
		Rect r = getBounds();
		
		synchronized (tiles) {
			BitmapDrawable d;
			long timestamp = 0;
			for (Tile tile : tiles) {
				if(tile != null){
					d = null;
					if(animationState == ANIMATION_ANIMATING){
						if(tile.animationData != null){
							// animationIndex is written by AnimationThread under animationLock. Its
							// range 0..ANIMATION_FRAMES-1 matches the array length.
							d = tile.animationData[animationIndex];
							timestamp = tile.animationTimeStamps[animationIndex];
						}
					} else {
						d = tile.data;
					}
					
					if (d != null && d.getBitmap() != null && !d.getBitmap().isRecycled()) {
						Rect dest = new Rect(
								r.left + (tile.x * TILE_SIZE),
								r.top + (tile.y * TILE_SIZE),
								r.left + ((tile.x + 1) * TILE_SIZE),
								r.top + ((tile.y + 1) * TILE_SIZE));
						canvas.drawBitmap(d.getBitmap(), new Rect(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight()), new RectF(dest),tilePaint);
						// draw a second copy one map width to the left for horizontal wrapping
						dest.offset(-mapWidth, 0);
						canvas.drawBitmap(d.getBitmap(), new Rect(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight()), new RectF(dest),tilePaint);
						
						// The timestamp of the last drawn tile wins; in animation it comes from
						// the current frame of the last tile with frames.
						if(tile.timeStamp != 0){
							timestamp = tile.timeStamp;
						}
					}
				}
			}
			
			if(layers != null) {
				int height = getMapView().getLegendHeight();
				//TODO: Easy place to localize stuff
				DateFormat df = new SimpleDateFormat("h:mm aa");
				String tString = df.format(new Date(timestamp));
				int translucentHack = getTimestampHeight();
				// A translucent black band getTimestampHeight pixels tall (22 at text size 20)
				// sits just below the legend.
				Rect r2 = new Rect(0,height,canvas.getWidth(),height + translucentHack);
				timestampPaint.setStyle(Style.FILL);
				timestampPaint.setColor(Color.BLACK);
				timestampPaint.setAlpha(180);
				canvas.drawRect(r2, timestampPaint);
				
				timestampPaint.setTextSize(20);
				timestampPaint.setColor(Color.WHITE);
				timestampPaint.setTextAlign(Align.LEFT);
				
				int y = (int)timestampPaint.getTextSize() + 2;
								
				if(timestamp > 0){
					timestampPaint.setTextSize(15);
					timestampPaint.setColor(Color.WHITE);
					timestampPaint.setTextAlign(Align.RIGHT);
					// Right-aligned at the canvas's right edge, with the baseline lifted by the
					// descent so the text fits inside the band.
					canvas.drawText(tString, canvas.getWidth(), height + translucentHack - timestampPaint.descent(), timestampPaint);
				}
				
				if(animationState == ANIMATION_ANIMATING){
					int padding = 6;
					int animationBoxSize = 10;
					int animationOffsetX = getMapView().getWidth();
					// Twelve boxes of 10 plus 6 padding span 192 pixels, centred by adding half of
					// that to mid-width. With a 480-pixel map, offsetX is 336, box 0 covers x 326
					// to 336 and box 11 covers 150 to 160, so frame 0 is rightmost.
					animationOffsetX = animationOffsetX/2 + ((animationBoxSize + padding) * ANIMATION_FRAMES)/2;
					int animationOffsetY = height + getTimestampHeight() + y + 5;
					for(int i=0; i<ANIMATION_FRAMES; i++){
						Rect rect = new Rect(animationOffsetX - animationBoxSize - (i*(animationBoxSize + padding)),
								animationOffsetY,
								animationOffsetX - (i*(animationBoxSize + padding)),
								animationOffsetY + animationBoxSize);
						if(i == animationIndex){
							if(timestamp > 0){
								timestampPaint.setStyle(Style.FILL);
								timestampPaint.setColor(Color.BLUE);
								canvas.drawRect(rect, timestampPaint); //hilite animationing box
							}
						}
						timestampPaint.setStyle(Style.STROKE);
						timestampPaint.setColor(Color.BLACK);
						canvas.drawRect(rect, timestampPaint);
						// Outlining again one pixel larger gives each box a 2-pixel border.
						rect.inset(-1, -1);
						canvas.drawRect(rect, timestampPaint);
					}
				}
			}
		}
		
		// Runs after the tiles lock is released, since it takes that lock itself.
		checkForValidTiles();
		return false;
	}
	
	/**
	 * Reads 4 bytes as a little-endian unsigned value by adding each set bit's power of two. Bytes
	 * 0x10, 0x01, 0, 0 give 16 + 256 = 272.
	 */
	private int convertFromBinaryToInt(byte[] packet, int start) {
			int result = 0;
			int j = 0;
			for(int i=0; i<4; i++) {
				byte b = packet[start+i];
				if((b & 0x01) != 0) result += (int)Math.pow(2, 0+j);
				if((b & 0x02) != 0) result += (int)Math.pow(2, 1+j);
				if((b & 0x04) != 0) result += (int)Math.pow(2, 2+j);
				if((b & 0x08) != 0) result += (int)Math.pow(2, 3+j);
				
				if((b & 0x10) != 0) result += (int)Math.pow(2, 4+j);
				if((b & 0x20) != 0) result += (int)Math.pow(2, 5+j);
				if((b & 0x40) != 0) result += (int)Math.pow(2, 6+j);
				if((b & 0x80) != 0) result += (int)Math.pow(2, 7+j);
				j+=8;
			}
			
			return result;
	}

	/**
	 * Returns null for a null or empty array; the offset and length choose the part of the array
	 * to decode.
	 */
	public static BitmapDrawable createImageFromBytes(byte[] image, int offset, int length) {
		Bitmap bitmap = null;
		BitmapDrawable bd = null;
		try {
			if (image != null && image.length > 0) {
				bitmap = BitmapFactory.decodeByteArray(image, offset, length);
				bd = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			LogImpl.getLog().error(e.getMessage());
		}
		return bd;
	}
	
	/**
	 * Sets timestampPaint's text size to 20 as a side effect, so callers must set their own size
	 * afterwards; returns 0 before the paint exists.
	 */
	public int getTimestampHeight()
	{
		int translucentHack = 0;
		if(timestampPaint != null)
		{
			timestampPaint.setTextSize(20);
			translucentHack = (int)timestampPaint.getTextSize() + 2;
		}		
		return translucentHack;
	}
			
			
	/**
	 * Finds the PNG text chunk keyword for creation time and parses a "year:month:day
	 * hour:minute:second" value in GMT. The date starts 17 bytes past the match (16 keyword bytes
	 * plus one separator) and runs 10 characters; the time starts 11 bytes later and runs 8. Any
	 * parse failure returns 0, which draw treats as no timestamp.
	 */
	private long getTimestamp(byte[] image) {
		long timestamp = 0;
		try {
			String pattern = "tEXtCreationTime";
			byte[] patternBytes = pattern.getBytes();
			
			int index = ByteUtils.indexOf(image, patternBytes);
			
			if(index > 0){ //can't be at the beginning of the file
				index = index + 17;
				
				String datePart = new String(image, index, 10, "US-ASCII");
				index = index + 11;
				
				String timePart = new String(image, index, 8, "US-ASCII");
				String[] dateSplit = datePart.split(":");
				String[] timeSplit = timePart.split(":");
				
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				calendar.set(Calendar.YEAR, Integer.parseInt(dateSplit[0]));
				int month = Integer.parseInt(dateSplit[1]);
				// Calendar months are zero-based, so a month of 1 becomes 0; a month of 0 is kept.
				if(month > 0){
					month = month - 1;
				}
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateSplit[2]));
				
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeSplit[0]));
				calendar.set(Calendar.MINUTE, Integer.parseInt(timeSplit[1]));
				calendar.set(Calendar.SECOND, Integer.parseInt(timeSplit[2]));
				
				timestamp = calendar.getTime().getTime();
			}
		} catch (Exception ex) {
			LogImpl.getLog().error("Failed to parse date format - " + ex.getMessage());
		}
		
		return timestamp;
	}
	
	/**
	 * Leaves loaded tiles in place; only the pending queue and the bounds are dropped, so the next
	 * checkForValidTiles queues the whole view again.
	 */
	private void clearTiles() {
		mapBounds = null;
		tileQueue.clear();
		if (getMapView() != null) {
			getMapView().setRepaintRequired();
		}
	}
	
	/**
	 * Converts a screen pixel to a Web Mercator tile index: x = (lon + 180) / 360 times 2^zoom, y
	 * = (1 - ln(tan(lat) + sec(lat)) / pi) / 2 times 2^zoom. At zoom 2, the point at latitude 0
	 * and longitude 0 gives tile (2, 2).
	 */
	private android.graphics.Point getGoogleTilePoint(int x, int y) {
		GeoPoint p = ((MapView)getMapView()).getProjection().fromPixels(x, y);
		double tiles = (int)Math.pow(2, currentZoom);
		
		double e = (p.getLatitudeE6()/1e6);
		double yy = (1.0-Math.log(Math.tan(e*Math.PI/180.0) + 1/Math.cos(e*Math.PI/180.0))/Math.PI)/2.0;
		yy *= tiles;
		
		double xx = (p.getLongitudeE6()/1e6);
		xx = ((180+xx)/360)*tiles;
		
		return new android.graphics.Point((int)xx, (int)yy);
	}
	
	/**
	 * Top-left is the projection of latitude 85, longitude -180; the right edge is one equator
	 * length away rather than projected, which keeps the width positive across the wrap.
	 */
	private Rect getBounds() {
		Rect bounds = null;
		MapView mapView = (MapView)getMapView();
		if (mapView != null) {
			android.graphics.Point tl = new android.graphics.Point(mapView.getProjection().toPixels(new GeoPoint(85000000, -180000000), null));
			// MAP_HACK is indexed by zoom and holds 18 entries; getMapHack doubles the last entry
			// for higher zooms.
			int zoom = currentZoom >= 0 ? currentZoom : getMapView().getZoom();
			tl.y -= getMapHack(zoom);
			
			android.graphics.Point br = new android.graphics.Point(mapView.getProjection().toPixels(new GeoPoint(-85000000, 180000000), null));
			br.x = tl.x + equatorDistance;
			br.y += getMapHack(zoom);
			
			mapWidth = br.x - tl.x; 
			bounds = new Rect(tl.x, tl.y, br.x, br.y);
		}
		return bounds;
	}
	
	/**
	 * Zoom 19 returns the last entry shifted left by 2, that is, four times it.
	 */
	private int getMapHack(int zoom) {
		int last = MAP_HACK.length - 1;
		return zoom <= last ? MAP_HACK[zoom] : MAP_HACK[last] << (zoom - last);
	}
	
	/**
	 * Compares the tiles under the screen corners with the previous mapBounds, queues what the
	 * view needs, evicts what it no longer shows, stores the new range and wakes TileClient.
	 */
	private void checkForValidTiles() {
		if (getMapView() != null) {
	        android.graphics.Point tl = getGoogleTilePoint(0, 0);
	        android.graphics.Point br = getGoogleTilePoint(getMapView().getWidth(), getMapView().getHeight());
			
			if (mapBounds == null) {
				mapBounds = new Rect(tl.x, tl.y, br.x, br.y);
				if (tl.x > br.x) {
					// The view wraps the 180th meridian: queue from left to the last column and
					// from 0 to right.
					int maxTile = (int)Math.pow(2, currentZoom);
					for (int x = 0; x < maxTile; x++) {
						if (x > br.x && x < tl.x) {
							continue;
						}
						for (int y = tl.y; y <= br.y; y++) {
							tileQueue.add(new Tile(x, y, layer == null ? null : layer.getId()));
						}
					}
				}
				// When the view wraps, tl.x > br.x and this loop does not run, so only the loop
				// above queues.
				for (int x = tl.x; x <= br.x; x++) {
					for (int y = tl.y; y <= br.y; y++) {
						Tile t = new Tile(x, y, layer == null ? null : layer.getId());
						tileQueue.add(t);
					}
				}
			} else {
				// make sure we have the right tiles
				synchronized (mapBounds) {
					if (mapBounds != null) {
						double maxTile = (int)Math.pow(2, currentZoom);
						// When both edges fall in the same column, every column of the visible
						// rows is queued.
						if (tl.x == br.x) {
							for (int x = 0; x < maxTile; x++) {
								for (int y = tl.y; y <= br.y; y++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
						} else if (tl.x >= br.x) {
							for (int x = tl.x; x < maxTile; x++) {
								for (int y = tl.y; y <= br.y; y++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
						
							for (int x = 0; x <= br.x; x++) {
								for (int y = tl.y; y <= br.y; y++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
							
							// In the wrapped case, new rows above or below the old bounds are
							// queued only for columns 0 through br.x.
							for (int y = tl.y; y < mapBounds.top; y++) {
								for (int x = 0; x <= br.x; x++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
							
							for (int y = br.y; y > mapBounds.bottom; y--) {
								for (int x = 0; x <= br.x; x++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
						} else {
							// Only the columns and rows newly exposed since the last call are
							// queued; already loaded tiles are filtered out later by nextTile.
							for (int x = tl.x; x < mapBounds.left; x++) {
								for (int y = tl.y; y <= br.y; y++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
							
							for (int x = br.x; x > mapBounds.right; x--) {
								for (int y = tl.y; y <= br.y; y++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
							
							for (int y = tl.y; y < mapBounds.top; y++) {
								for (int x = tl.x; x <= br.x; x++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
							
							for (int y = br.y; y > mapBounds.bottom; y--) {
								for (int x = tl.x; x <= br.x; x++) {
									Tile t = new Tile(x, y, layer == null ? null : layer.getId());
									tileQueue.add(t);
								}
							}
						}
					}
				}

				synchronized (tiles) {
					boolean delete;
					for (int i = 0; i < tiles.size(); i++) {
						delete = false;
						// When both edges share a column no tile is evicted by position; only the
						// layer check below applies.
						if (tl.x != br.x) {
							if (tl.x > br.x) { // starting tile greater than ending tile, we have wrapped the map
								if ((tiles.get(i).x < tl.x && tiles.get(i).x > br.x)
										|| tiles.get(i).y < tl.y
										|| tiles.get(i).y > br.y) {
									delete = true;
								}
							} else if (tiles.get(i).x < tl.x
									|| tiles.get(i).x > br.x
									|| tiles.get(i).y < tl.y
									|| tiles.get(i).y > br.y) {
								delete = true;
							}
						}
						
						if (!delete && tiles.get(i).type != null && layer != null) {
							if (!tiles.get(i).type.equals(layer.getId())) {
								delete = true;
							}
						}
						if (delete) {
							Tile deleteTile = tiles.remove(i);
							// Only the static bitmap is recycled here; animation frame bitmaps are
							// recycled by destroyTiles.
							if (deleteTile.data instanceof BitmapDrawable && deleteTile.data.getBitmap() != null) {
								deleteTile.data.getBitmap().recycle();
							}
							deleteTile = null;
							// Stepping back keeps the next tile, which shifted into slot i, from
							// being skipped.
							i--;
						}					
					}
				}
				
				if (mapBounds != null) {
					mapBounds.set(tl.x, tl.y, br.x, br.y);
				}
				
			}
			
			synchronized (client) {
				client.notify();
			}
		}
	}

	/**
	 * Recycles every static and frame bitmap before clearing the list, so no drawable left in
	 * tiles points at a recycled bitmap.
	 */
	private void destroyTiles() {
		synchronized (tiles) {
			for (Tile tile : tiles) {
				if (tile != null) {					
					if (tile.data != null && tile.data.getBitmap() != null){
						tile.data.getBitmap().recycle();
					}
					if(tile.animationData != null){
						for(int j=0;j<tile.animationData.length;j++){
							if(tile.animationData[j] != null && tile.animationData[j].getBitmap() != null){
								tile.animationData[j].getBitmap().recycle();
							}
						}
					}
				}
			}
			
			tiles.clear();
		}
	}
	
	@Override
	public void onDestroy() {
		// Interrupting wakes the client from wait, which ends its loop; client is then nulled, so
		// no later call may notify it.
		client.interrupt();
		client = null;
		destroyTiles();
		tileQueue.clear();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		// The R key makes the next draw queue the whole view again without dropping loaded tiles.
		if (keyCode == KeyEvent.KEYCODE_R) {
			clearTiles();
		}
		
		return false;
	}

	/**
	 * One map tile at index (x, y) for a layer ID, holding either one static drawable or arrays of
	 * animation frames and their timestamps.
	 */
	private class Tile {
		public int x;
		public int y;
		public String type;
		public BitmapDrawable data;
		public BitmapDrawable[] animationData;
		public long timeStamp;
		public long[] animationTimeStamps;

		public Tile(int tx, int ty, String tType) {
			x = tx;
			y = ty;
			type = tType;
		}
		
		@Override
		public boolean equals(Object o) {
			if (o instanceof Tile) {
				Tile other = (Tile) o;
				return type != null && other.type != null && other.x == x && other.y == y && type.equals(other.type);
			}
			return false;
		}
	}

	/**
	 * Moves animationIndex down from 11 to 0 and back around, resting 1500 ms on frame 0 and 300
	 * ms on the others, and asks for a repaint after each step.
	 */
	private class AnimationThread extends Thread {
		
		private boolean stop = false;
		
		public void stopAnimation(){
			synchronized (animationLock) {
				stop = true;
			}
		}
		
		@Override
		public void run() {
			while(!stop){
				try{
					if(animationIndex == 0){
						Thread.sleep(1500);
					} else {
						Thread.sleep(300);
					}
					synchronized (animationLock) {
						if(!stop){
							animationIndex = animationIndex == 0 ? ANIMATION_FRAMES-1 : animationIndex - 1;
						}
					}
					
				} catch(Exception e){}
				
				// With no map view the thread ends after this pass.
				if(getMapView() != null){
					getMapView().setRepaintRequired();
				} else {
					stop = true;
				}
			}
		}
		
	}
}
