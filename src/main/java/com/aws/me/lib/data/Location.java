/*
 * Holds one place's identifiers and names together with its geometry, kept as a center point plus
 * upper-left and lower-right corners. Center x is read as latitude and y as longitude. setCenter
 * and both constructors make all three points equal, so isPoint stays true until setBoundingBox is
 * called. equals and hashCode both key on the center. The static methods convert between degrees
 * and Mercator pixel coordinates at a zoom level, using series approximations built here from pow,
 * factorial, eToTheX, logIdentity and asinChebyshevPade.
 */
package com.aws.me.lib.data;

import com.aws.android.lib.data.Data;


public class Location extends Data {
	public final static double CONVERT_FACTOR = 1000000.0;
	/**
	 * Width in pixels of one tile; the whole world at zoom z spans TILESIZE * 2^z pixels, e.g. 512
	 * at zoom 1.
	 */
	private final static double TILESIZE = 256f;
	private final static double PI = 3.141592654;
	private static final long serialVersionUID = -6642613979892802267L;
	/**
	 * All three points are replaced rather than mutated by setCenter and setBoundingBox.
	 */
	private Point center;
	private Point upperLeft;
	private Point lowerRight;
	private long id = 0;
	private String zipCode;
	private String stationId;
	private String city;
	private String state;
	private String cityCode;
	private String country;
	private String locationName;
	private String username;
	private boolean us;
	private int index;
	/**
	 * Only NWS and PWS have their own string in getStationTypeAsString; every other id, MAD and
	 * UNK included, reports "AWS".
	 */
	public final static int STATION_TYPE_ID_AWS = 1;
	public final static int STATION_TYPE_ID_NWS = 2;
	public final static int STATION_TYPE_ID_PWS = 4;
	public final static int STATION_TYPE_ID_MAD = 5;
	public final static int STATION_TYPE_ID_UNK = 0;

	public final static String STATION_TYPE_STRING_AWS = "AWS";
	public final static String STATION_TYPE_STRING_NWS = "NWS";
	public final static String STATION_TYPE_STRING_PWS = "PWS";

	public final static String PROTECT_LOCATION_ID_NO_ALERTS = "#";
	private String protectLocationId;
	private int stationType;
	private boolean alertNotificationActive;
	private String dma;

	/**
	 * Every point starts at (0,0), so isLatLonValid is false and isPoint is true until a center is
	 * set.
	 */
	public Location() {
		locationName = "";
		id = 0;
		index = -1;
		alertNotificationActive = true;
		center = new Point(0, 0);
		upperLeft = new Point(0, 0);
		lowerRight = new Point(0, 0);
		username = null;
	}
	
	/**
	 * All three points come from the parser's center, so a parsed location is always a single
	 * point with no bounding box.
	 */
	public Location(com.aws.me.lib.data.LocationParser lp) {
		center = new Point(lp.getCenterLat(), lp.getCenterLon());
		upperLeft = new Point(lp.getCenterLat(), lp.getCenterLon());
		lowerRight = new Point(lp.getCenterLat(), lp.getCenterLon());
		zipCode = lp.getZipCode();
		stationId = lp.getStationId();
		locationName = lp.getLocationName();
		username = lp.getUsername();
		id = lp.getId();
		city = lp.getCity();
		state = lp.getState();
		country = lp.getCountry();
		cityCode = lp.getCityCode();
		us = lp.isUs();
		protectLocationId = lp.getProtectLocationId();
		stationType = lp.getStationType();
		index = lp.getIndex();
		alertNotificationActive = lp.isAlertNotificationActive();
		dma = lp.getDma();
	}

	/**
	 * The copy holds the same Point references as this object, so it shares them rather than
	 * having its own points.
	 */
	public Data copy() {
		Location l = new Location();
		l.center = this.center;
		l.lowerRight = this.lowerRight;
		l.upperLeft = this.upperLeft;
		l.stationId = this.stationId;
		l.zipCode = this.zipCode;
		l.city = city;
		l.state = state;
		l.cityCode = cityCode;
		l.country = country;
		l.locationName = this.locationName;
		l.username = username;
		l.id = id;
		l.us = us;
		l.protectLocationId = protectLocationId;
		l.stationType = this.stationType;
		l.index = this.index;
		l.alertNotificationActive = alertNotificationActive;
		l.dma = this.dma;
		return l;
	}

	/**
	 * Non-Location arguments, null included, are unequal; anything else goes to the typed overload
	 * below.
	 */
	public boolean equals(Object object) {
		if (object instanceof Location) {
			return this.equals((Location) object);
		} else {
			return false;
		}
	}

	/**
	 * Two locations are equal if their centers match, or else if both station IDs are non-null and
	 * equal. hashCode uses only the center, so locations matched only by station ID can still hash
	 * differently.
	 */
	public boolean equals(Location loc) {
		boolean returnVal = false;
		if (loc == null) {
			returnVal = false;
		} else if (this.center.equals(loc.center)) {
			returnVal = true;
		} else if ((this.stationId != null) && (loc.stationId != null))
			returnVal = (this.stationId.equals(loc.stationId));

		return returnVal;
	}
	
	public int getStationType() {
		return stationType;
	}

	public void setStationType(int stationType) {
		this.stationType = stationType;
	}

	/**
	 * Starts from "AWS" so any unmatched station type falls back to it.
	 */
	public String getStationTypeAsString() {
		String stationTypeStr = STATION_TYPE_STRING_AWS;
		switch (this.stationType) {
		case STATION_TYPE_ID_NWS:
			stationTypeStr = STATION_TYPE_STRING_NWS;
			break;
		case STATION_TYPE_ID_PWS:
			stationTypeStr = STATION_TYPE_STRING_PWS;
			break;
		}

		return stationTypeStr;
	}
	
	public String getProtectLocationId() {
		return protectLocationId;
	}

	public void setProtectLocationId(String protectLocationId) {
		this.protectLocationId = protectLocationId;
	}

	/**
	 * True after setCenter or either constructor, because those make the corners equal.
	 */
	public boolean isPoint() {
		return (this.upperLeft.equals(this.lowerRight));
	}

	public String getStationId() {
		return this.stationId;
	}
	
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getZipCode() {
		return this.zipCode;
	}
	
	public boolean isAlertNotificationActive() {
		return alertNotificationActive;
	}

	public void setAlertNotificationActive(boolean alertNotificationActive) {
		this.alertNotificationActive = alertNotificationActive;
	}
	
	/**
	 * Valid means exactly five characters that Integer.parseInt accepts, e.g. "02134" passes while
	 * "2134" and "0213a" fail.
	 */
	public boolean isZipCodeValid() {
		if (this.zipCode != null && this.zipCode.length() == 5) {
			try {
				Integer.parseInt(this.zipCode);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean isLatLonValid() {
		// A coordinate of exactly 0 is taken as unset, matching the (0,0) default of the no-arg
		// constructor.
		if (this.getCenterLatitude() == 0 || this.getCenterLongitude() == 0) {
			return false;
		} else {
			return true;
		}
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCenterLatitudeAsString() {
		return String.valueOf(center.getX());
	}

	public String getCenterLongitudeAsString() {
		return String.valueOf(center.getY());
	}

	public double getCenterLatitude() {
		return center.getX();
	}

	public double getCenterLongitude() {
		return center.getY();
	}

	public int getPixelSpaceCenterLatitude(int zoom) {
		return convertLatitudeToPixelsJ2ME(center.getX(), zoom);
	}

	public int getPixelSpaceCenterLongitude(int zoom) {
		return convertLongitudeToPixelsJ2ME(center.getY(), zoom);
	}

	/**
	 * Three separate Point objects are created, so later work on one corner does not touch the
	 * center.
	 */
	public void setCenter(double x, double y) {
		this.center = new Point(x, y);
		this.upperLeft = new Point(x, y);
		this.lowerRight = new Point(x, y);
	}

	/**
	 * The first pair (z, x) becomes lowerRight and the second pair (u, d) becomes upperLeft; the
	 * center is then derived from the two corners, so argument order matters.
	 */
	public void setBoundingBox(double z, double x, double u, double d) {
		this.lowerRight = new Point(z, x);
		this.upperLeft = new Point(u, d);
		this.center = Point.getCenter(upperLeft, lowerRight);
	}

	public Point getUpperLeft() {
		return this.upperLeft;
	}

	public Point getLowerRight() {
		return this.lowerRight;
	}

	public int hashCode() {
		// A location is hashed by its center only, matching the center test in equals.
		return (String.valueOf(this.getCenterLatitude())
				+ String.valueOf(this.getCenterLongitude())).hashCode();
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * Pixel y gives latitude and pixel x gives longitude; this is the inverse of the two pixel
	 * conversions.
	 */
	public static Location getLocation(int x, int y, int zoom) {
		Location location = new Location();
		location.setCenter(convertPixelsToLatitudeJ2ME(y, zoom),
				convertPixelsToLogitudeJ2ME(x, zoom));

		return location;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public String getIndexAsString() {
		return String.valueOf(index);
	}
	
	/**
	 * x = TILESIZE*2^(zoom-1) + (world width/360)*longitude, then truncated by the int cast. For
	 * example, at zoom 1, longitude 0 gives 256, 180 gives 512 and -180 gives 0.
	 */
	public static int convertLongitudeToPixelsJ2ME(double longitude, int zoom){
		
		double tOne=pow(2,(int)(zoom-1));    
		double tTwo=pow(2,(int)(zoom));
		
		double x=((TILESIZE*tOne)+((TILESIZE*tTwo/360)*longitude));
	
		return (int)x;
		}
	
	public static int convertLatitudeToPixelsJ2ME(double latitude, int zoom){
		double exp=Math.sin(PI*latitude/180);
		
		// sin(latitude) is clamped to ±0.9999 so that (1-exp) never reaches 0 at the poles, which
		// would make the log argument infinite.
		if(exp<-0.9999)
		{
			exp=-0.9999;
		}
		
		if(exp>0.9999)
		{
			exp=0.9999;
		}
		
		double tOne=pow(2,(int)(zoom-1));    
		double tTwo=pow(2,(int)(zoom));
			
		// 0.5*ln((1+s)/(1-s)) is the Mercator value for s = sin(latitude). Its negative scaling by
		// world/(2π) puts north at smaller y. At zoom 1, latitude 0 gives s=0 and log 0, so y =
		// 256, the vertical middle.
		double y=((TILESIZE*tOne)+(0.5*logIdentity((1+exp)/(1-exp))*(-TILESIZE*tTwo/(2*PI))));
	
		return (int)y;
		}
	
	public static double convertPixelsToLatitudeJ2ME(int y, int zoom) {
	
		double tOne=pow(2,(int)(zoom-1));    
		double tTwo=pow(2,(int)(zoom));
		
		// exp is twice the Mercator value recovered from y. (e^exp-1)/(e^exp+1) then equals
		// sin(latitude), so x below is that sine.
		double exp=4*PI*((TILESIZE*tOne-y)/(TILESIZE*tTwo));
	 	double pow=eToTheX(exp);
		double x=(pow-1)/(1+pow);
		// Converts the arcsine result from radians to degrees using the file's own PI.
		return asinChebyshevPade(x) / PI * 180;
		}

	public static double convertPixelsToLogitudeJ2ME(int x, int zoom){
		
		double tOne=pow(2,(int)(zoom-1));    
		double tTwo=pow(2,(int)(zoom));
	
		// Linear inverse of convertLongitudeToPixelsJ2ME; at zoom 1, x=512 gives (512-256)/512*360
		// = 180.
		return ((x-(TILESIZE*tOne))/((TILESIZE*tTwo)))*360;
		}
	
	/**
	 * Computes π/2 minus sqrt(1-x) times a cubic; at x=1 the root is 0 and the result is exactly
	 * PI/2, and for x>1 Math.sqrt returns NaN.
	 */
	public static double asinTaylor(double x){
		double a0=1.5707288;
		double a1=-0.2121144;
		double a2=0.074261;
		double a3=-0.0187293;
	
		return (PI/2)-(Math.sqrt(1-x))*(a0+(a1*x)+a2*pow(x,2)+a3*pow(x,3));}
	
	/**
	 * Adds a linear term in x to powers of t = 2x-1; at x=0 (t=-1) it evaluates to about 0.006.
	 */
	public static double asinChebyshev(double x) {
		
		double t = 2 * x - 1;

		double a0 = -0.09902914304;
		double a1 = 1.235307436;
		double a2 = 0.2237105937;
		double a3 = -0.1746904021;
		double a4 = -0.4249117619;
		double a5 = 0.3087064694;
		double a6 = 0.4401081267;

		 return a1*x+a0+a2*pow(t, 2)+ a3*pow(t, 3)+ a4*pow(t, 4)+ a5*pow(t, 5)+ a6*pow(t, 6);
	}
		
	/**
	 * Rational fit in x and t = 2x-1. At x=0 the numerator is about 0 and the result about 0; at
	 * x=1 it is about 0.031/0.020 ≈ 1.54, near π/2.
	 */
	public static double asinChebyshevPade(double x) {
		
		double t = 2 * x - 1;

		double n0 = 0.5689111419;
		double n1 = 0.2644381021;
		double n2 = 0.4212611542;
		double n3 = 0.1475622352;

		double d0 = 2.006022274;
		double d1 = 2.343685222;
		double d2 = 0.331640675;
		double d3 = 0.02607135626;
	
		double num=n0 - n1*x - n2*pow(t, 2) + n3*pow(t, 3);
		double dem=d0 - d1*x + d2*pow(t, 2) + d3*pow(t, 3);
		return num/dem;
	}
	
	// ln(x) = 2y * (1 + y^2/3 + y^4/5 + ...), with y = (x-1)/(x+1)
	private static double logIdentity(double x)
	{

		// For x > 0, y lies in (-1,1) and 2y(1 + y²/3 + …) equals ln x; x=1 gives y=0 and a result
		// of 0.
		double y=(x-1)/(1+x);
		double result=2*y;
		double sum=1;
		// Terms are summed until they no longer change the sum. The sum converges slowly as |y|
		// nears 1, which is the case near the clamped poles.
		double y2=y*y;
		double mul=1;
		for(int i=2;;i+=2)
		{
			double temp=1/((double)i+1); 
			mul*=y2;
			double term=temp*mul;
			if(!(sum+term>sum))
				break;
			sum+=term;
		}
		
		return result*sum;
	}
	
	/**
	 * Sums the alternating series u - u²/2 + u³/3 - … with u = x-1 for 39 terms; x=1 gives 0, and
	 * the series only settles for x in (0,2].
	 */
	public static double log(double x)
	{
		double num=(x-1);
		double result=num;
		boolean subtract=true;
		for(int i=2;i<40;i++)
		{
			double temp=(double)pow(num,(int)i);
			temp/=i;
			if(subtract)
				result-=temp;
			else
				result+=temp;
			// Flips the sign every term so the series alternates.
			if(subtract==true)
				subtract=false;
			else
				subtract=true;
		}
		return result;
	}

	  /**
	   * Taylor series for e^x through the x^9/9! term; x=0 gives 1 and x=1 about 2.71828.
	   */
	  public static double eToTheX(double x){
		double result;
		
		result = 1+x;
		for(int i=2;i<10;i++){
			double num=pow(x,i);
			double dem=factorial(i);
			result+=(num/dem);
		}
		return result;
	}
	  
	  /**
	   * An arg of 0 or less returns 1. The int result overflows past 12!, while eToTheX only asks
	   * up to 9! = 362880.
	   */
	  public static int factorial(int arg){
			int result=1;
			for(int i=arg;i>0;i--){
				result*=i;
			}
			return result;
		}
	  
      /**
       * Repeated multiplication; times of 0 or less returns 1, so pow(2,-1) is 1, which is what
       * zoom 0 produces for tOne in the pixel conversions.
       */
      public static double pow(double arg,int times){
	  
		double ret=1;
		for (int i=1; i<=times; i++){
		ret=ret*arg;
		}
		return ret;
	  }	
	  
	/**
	 * Returns the first non-empty value among username, locationName and stationId, else "", so
	 * the result is never null.
	 */
	public String getUsername() {
		if ((username != null) && (username.length() > 0))
			return username;
		else if ((locationName != null) && (locationName.length() > 0))
			return locationName;
		else if ((stationId != null) && (stationId.length() > 0))
			return stationId;
		else
			return "";
	}

	/**
	 * Drops every '|' character, e.g. "a|b" becomes "ab"; a null argument throws
	 * NullPointerException at username.length().
	 */
	public void setUsername(String username) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<username.length(); i++) {
			if(username.charAt(i)!='|') {
				sb.append(username.charAt(i));
			}
		}
		this.username = sb.toString();
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public boolean isUs() {
		return us;
	}

	public void setUs(boolean us) {
		this.us = us;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIdAsString() {
		return String.valueOf(id);
	}

	public String getDma() {
		return dma;
	}
	
	/**
	 * US locations render as "city, state" and others as "city, country"; if either part is null
	 * the result is "".
	 */
	public String toString() {
		String string = "";
		if (isUs()) {
			if (city != null && state != null) {
				string = city + ", " + state;
			}
		} else {
			if (city != null && country != null) {
				string = city + ", " + country;
			}
		}
		return string;
	}

	public String toDebugString() {
		return center.toString();
	}
}
