/*
 * What Scene gives its layer handler for each actor, obstacle or empty slot: position, size,
 * z-order and layer.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.graphics.Point;

public interface SceneObject {

	Point getTopLeftCorner(); 
			
	void updateLayer(int updatedLayer); // guaranteed no-op on null implementing instances
	
	float getZOrder();
	
	int getLayer();
	
	float getWidth();
	
	float getHeight();

}
