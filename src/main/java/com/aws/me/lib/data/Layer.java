/*
 * Holds one map layer's settings: id, display name, vector flag, draw order, animation limits,
 * legend support, and active and worldwide flags. Values are fixed at construction; the
 * three-argument constructor leaves the field defaults in place, while the six-argument one fills
 * the rest as active, not worldwide, with zero frames and zero skip count.
 */
package com.aws.me.lib.data;

/**
 * A map layer.
 *
 */
public class Layer{
	private String id;
	private String userName;
	private boolean isVector=false;
	private boolean isActive=true;
	private boolean animate=false;
	private boolean supportsLegend;
	private int order=0, maxAnimationIndex=32;
	private boolean worldWide=false;

	private int numAnimationFrames=0, animationSkipCount=0;

	public Layer(String id, String userName, int order, boolean animate, boolean supportsLegend,
			boolean isActive, int maxAnimationIndex, boolean worldWide, int numAnimationFrames, int animationSkipCount){
		this.id = id;
		this.userName = userName;
		this.isVector = false;
		this.order = order;
		this.animate = animate;
		this.supportsLegend = supportsLegend;
		this.isActive = isActive;
		this.maxAnimationIndex = maxAnimationIndex;

		this.worldWide=worldWide;
		this.numAnimationFrames=numAnimationFrames;
		this.animationSkipCount=animationSkipCount;
	}
    
    public Layer(String id, String userName, boolean isVector){
    	this.id = id;
		this.userName = userName;
		this.isVector = isVector;
    }
    
    public Layer(String id, String userName, int order, boolean animate, boolean supportsLegend,
    		int maxAnimationIndex){
    	this(id, userName, order, animate, supportsLegend, true, maxAnimationIndex, false, 0, 0);
    }    
    
    /**
     * Compares ids only, and overloads rather than overrides equals(Object), so callers passing an
     * Object, such as collections, still compare by identity; a layer with a null id equals
     * nothing.
     */
    public boolean equals(Layer _l){
		if (_l != null && id != null){
			return id.equals(_l.id);
		}
		return false;
    }
    
    public boolean isWorldWide(){
    	return worldWide;
    }
    
    /**
     * A layer cannot animate if its id is 26, -1 or 19
     * @param layer
     * @return boolean
     */
    public static boolean canAnimate(Layer layer) {
        // Decides by id alone, independent of the animate flag that the instance method
        // canAnimate() returns.
        return (layer != null && !("19".equals(layer.id)) && !("26".equals(layer.id)) && !("-1".equals(layer.id)));
    }    
    
    /**
     * The maximum animation index for this layer
     * @return int
     */
    public int getMaxAnimationIndex(){
    	return maxAnimationIndex;
    	
    }
    
    public boolean supportsLegend(){
    	return supportsLegend;
    }
    
    public boolean canAnimate(){
    	return animate;
    }
    
    public boolean isActive(){
    	return isActive;
    }
    
    public int getOrder(){
    	return order;
    }
    
    /**
     * Each listed id maps to a historical identifier; any other id, null included, is returned as
     * it is.
     */
    public String getHistoricalId(){
    	String histId = id;    	
    	if ("45".equals(id)){
    		histId = "Streamer_1_20201";    		
    	} else if ("1".equals(id)){
    		histId = "Streamer_1_10000";
    	} else if ("52".equals(id)){
    		histId = "Streamer_1_20000";
    	} else if ("14".equals(id)){
    		histId = "Streamer_1_10007";
    	} else if ("11".equals(id)){
    		histId = "Streamer_1_10011";
    	} else if ("19".equals(id)){
    		histId = "Streamer_1_10401";
    	} else if ("26".equals(id)){
    		histId = "Streamer_1_10408";
    	} else if ("17".equals(id)){
    		histId = "Streamer_1_10018";
    	}
    	return histId;
    }
    
	public String getId() {
		return id;
	}
	
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Copies only id, userName and isVector through the three-argument constructor, so order,
	 * animation limits and the other flags go back to their field defaults, for example
	 * maxAnimationIndex 32.
	 */
	public Object clone(){
		return new Layer(id,userName,isVector);
	}
	
	public boolean isVector(){
		return isVector;
	}
	
	public int getNumAnimationFrames(){
		return numAnimationFrames;
	}
	
	public int getAnimationSkipCount(){
		return animationSkipCount;
	}
}
